package id.uno.friends.GameHelpers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Deck;
import id.uno.friends.GameElements.Player;
import id.uno.friends.GameElements.RuleSet;

import java.util.ArrayList;

public abstract class BaseTurnController {
    /**
     * Ticks left in the current turn; getTimeRatio derives its value from it.
     */
    int timeLeft = 10 * 100;
    int currentIndex = 0;
    boolean choosingColor = false;
    boolean finished = false;
    public boolean started = false;
    public boolean interrupted = false;
    public String statusText = "";
    Sound alertSound;
    Card.CardColor currentColor = Card.CardColor.WILD;
    public boolean clockwise = true;
    Camera camera;
    ResourceManager resources;
    public Player humanPlayer;
    public ArrayList<Player> players;
    public Deck drawPile, discardPile;
    public RuleSet ruleSet;

    BaseTurnController(Camera c,ArrayList<Player> p, ResourceManager r)
    {
        this.camera = c;
        this.resources = r;
        // The first player in the list is taken as the human; an empty list throws here.
        this.humanPlayer = p.get(0);
        players = p;
        drawPile = new Deck(Deck.createStandardCards(r), r);
        discardPile = new Deck(r);
        ruleSet = new RuleSet(r);
    }

    /**
     * Matches on color and number, not identity, and returns the first hit; -1 when there is no
     * match or the player is null.
     */
    int indexOfCard(Player player, Card.CardColor c, Card.Number n)
    {
        if(player != null) {
            for (int j = 0; j < player.getCardCount(); j++) {
                if (player.getCard(j).color == c && player.getCard(j).number == n)
                    return j;
            }
            return -1;
        }
        return -1;
    }

    public Player getCurrentPlayer()
    {
        return players.get(currentIndex);
    }

    Player findPlayer(String name)
    {
        for (int i = 0; i < players.size(); i ++)
        {
            // Compares labels, which default to null with the two-argument Player constructor;
            // such a player throws here.
            if(players.get(i).label.equals(name))
                return players.get(i);
        }
        return null;
    }

    public void onBytesReceived(byte[] arr)
    {

    }

    abstract boolean playCard(int handIndex);

    abstract boolean chooseColor(Card.CardColor color);

    public boolean isPlayable(Card card)
    {
        // Assumes a non-empty discard pile; getTopCard on an empty pile is not guarded here, unlike
        // getCurrentColor.
        return isPlayable(discardPile.getTopCard(), currentColor, card);
    }

    /**
     * The rule for a card on the top card, with the color chosen while the top card is wild; it
     * serves the computer players too.
     */
    public static boolean isPlayable(Card top, Card.CardColor currentColor, Card card)
    {
        if(top.color == Card.CardColor.WILD)   /* the top card is wild and has no color */
        {
            if(
                /* the card matches the color of the chosen color */
                card.color == currentColor
                ||
                /* the chosen card is also a wild which always matches */
                card.color == Card.CardColor.WILD
                ||
                /* the current selected color is also wild we can place another card */
                currentColor == Card.CardColor.WILD
            )
                return true;
            return false;
        }
        else
        {
            /* the top card has a color; the card being evaluated strictly matches the top card */
            /* or it is a wild then the color does not matter */
            if(top.matches(card))
               return true;
            return false;
        }
    }

    abstract boolean challenge(Player p);

    public boolean isHumanChoosingColor()
    {
        return choosingColor && players.get(currentIndex) == humanPlayer;
    }

    public abstract void update ();

    public boolean isOver()
    {
        return finished;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isPaused();

    public Card.CardColor getCurrentColor()
    {
        // An empty pile reports WILD, the same value used for "no color chosen".
        if(discardPile.isEmpty()) return Card.CardColor.WILD;
        if(discardPile.getTopCard().color == Card.CardColor.WILD)
            return currentColor;
        return discardPile.getTopCard().color;
    }

    public float getTimeRatio()
    {
        // With timeLeft 1000 this gives 1000 * 100 / 1000 = 100.
        return (timeLeft * 100f)/1000f;
    }

    public abstract Player getWinner();

    abstract boolean drawCard();

    abstract boolean sayUno();

    abstract boolean canPass();

    //If there is only one card on the discard pile, we simply return; otherwise we
    //add the remaining cards to the draw pile and reshuffle
    void reshuffleDiscard()
    {
        // Refills only once six or fewer cards remain in the draw pile; above that it does
        // nothing.
        if(drawPile.size() <= 6)
        {
            if(discardPile.size() <= 1) return;
            // The top card stays on the discard pile so the card that must be matched does not
            // change.
            Card top = discardPile.takeTopCard();
            while (discardPile.size() > 0) { drawPile.addCard(discardPile.takeTopCard());}
            drawPile.shuffle();
            discardPile.addCard(top);
        }
    }
}
