package id.uno.friends.Utilities;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Player;

/**
 * The moves a player can ask of the game controller; each returns true when the move was applied.
 */
public interface CardRules {
    /** The one-card call of turnOwner. */
    boolean claimUno(Player turnOwner);

    /** Passes the turn after a draw. */
    boolean pass(Player turnOwner);

    /** challenger makes challenged, who missed the one-card call, draw two cards. */
    boolean challenge(Player challenger, Player challenged);

    /**
     * After a false return the turn stays with turnOwner, and ComputerPlayer makes no uno call.
     */
    boolean play(Player turnOwner, Card picked);

    /**
     * Answers a color request after a wild card.
     */
    boolean chooseColor(Player turnOwner, Card.CardColor selectedColor);

    /** Draws a card from the draw pile. */
    boolean draw(Player turnOwner);
}
