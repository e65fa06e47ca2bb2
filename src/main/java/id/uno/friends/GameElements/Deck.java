package id.uno.friends.GameElements;

import id.uno.friends.GameHelpers.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A pile or a hand of cards; the top card is the last one.
 */
public class Deck {
    private final ArrayList<Card> cards;

    public Deck(ResourceManager res) {
        this(new ArrayList<Card>(), res);
    }

    /**
     * Starts shuffled, so that every game deals other hands.
     */
    public Deck(List<Card> cards, ResourceManager res) {
        // Copies the list, so shuffling and removing never change the caller's list.
        this.cards = new ArrayList<Card>(cards);
        shuffle();
    }

    /**
     * The 108 cards: per color one 0 and two each of 1-9, skip, reverse and plus two; four color
     * changes and four plus fours.
     */
    public static ArrayList<Card> createStandardCards(ResourceManager res) {
        // 4 colors × (one 0 + 2 × 12 cards from 1 to plus two) = 100, plus 8 wilds = 108.
        ArrayList<Card> standard = new ArrayList<Card>();
        for (Card.CardColor color : Card.CardColor.VALUES) {
            if (color == Card.CardColor.WILD) continue;
            standard.add(new Card(color, Card.Number.ZERO, res));
            // Relies on ONE through PLUS_TWO being contiguous in Number.
            for (int n = Card.Number.ONE.ordinal(); n <= Card.Number.PLUS_TWO.ordinal(); n++) {
                standard.add(new Card(color, Card.Number.VALUES[n], res));
                standard.add(new Card(color, Card.Number.VALUES[n], res));
            }
        }
        for (int i = 0; i < 4; i++) {
            standard.add(new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, res));
            standard.add(new Card(Card.CardColor.WILD, Card.Number.PLUS_FOUR, res));
        }
        return standard;
    }

    public int size() {
        return cards.size();
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    /**
     * @return the card at i, or null outside the pile
     */
    public Card getCard(int i) {
        return i >= 0 && i < cards.size() ? cards.get(i) : null;
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    public void removeCard(Card card) {
        cards.remove(card);
    }

    public boolean contains(Card card) {
        return cards.contains(card);
    }

    public Card takeCard(int i) {
        // Unlike getCard, an index outside the pile throws IndexOutOfBoundsException.
        return cards.remove(i);
    }

    public Card getTopCard() {
        // Null on an empty pile.
        return getCard(cards.size() - 1);
    }

    public Card takeTopCard() {
        // Null on an empty pile, with nothing removed.
        return cards.isEmpty() ? null : cards.remove(cards.size() - 1);
    }

    /**
     * Orders a hand by color, then number.
     */
    public void sort() {
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card a, Card b) {
                // Follows the enum order RED, YELLOW, GREEN, BLUE, WILD, so wilds sort last.
                int byColor = a.color.compareTo(b.color);
                return byColor != 0 ? byColor : a.number.compareTo(b.number);
            }
        });
    }

    public void shuffle() {
        Collections.shuffle(cards);
    }

    /**
     * Stacks every card on the top card, so that a card taken from the pile starts where the pile
     * is drawn.
     */
    public void update() {
        // The pile must not be empty, because the top card's position is read.
        Card top = getTopCard();
        for (Card card : cards) {
            card.setPosition(top.getX(), top.getY());
        }
    }
}
