package id.uno.friends.Utilities;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Deck;
import id.uno.friends.GameElements.Player;

import java.util.ArrayList;

/**
 * The state LocalGameController hands to players: the discard pile, the players and the current
 * color.
 */
public class CardPlay {
    public Deck discardPile;
    public ArrayList<Player> players;
    /**
     * WILD means no color has been chosen yet.
     */
    public Card.CardColor color;
}
