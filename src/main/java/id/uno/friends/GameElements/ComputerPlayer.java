/*
 * Plays a seat automatically. Turn and color requests from the controller each set a flag and
 * schedule one delayed task. That task moves through the first registered CardRules listener.
 * onTurnStarted tracks whose turn it is, so a resumed game reschedules only for this seat.
 */
package id.uno.friends.GameElements;

import com.badlogic.gdx.utils.Timer;

import id.uno.friends.GameHelpers.BaseTurnController;
import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.CardPlay;
import id.uno.friends.Utilities.CardRules;

/**
 * A seat played by the program. It moves through the same CardRules listener as touch and network
 * input, each move after a short pause so that it shows.
 */
public class ComputerPlayer extends Player {
    private static int created = 0;
    /**
     * Seconds between being handed the turn and moving.
     */
    public static float thinkTime = 1.5f;
    private CardPlay state;
    private boolean myTurn = false;
    private boolean colorOwed = false;
    private Timer.Task pendingMove;

    public ComputerPlayer(ResourceManager res) {
        super(null, "computer" + created, res);
        // Avatars and names go by the order in which the seats were filled.
        int position = created++ % ResourceManager.avatarAssets.size();
        name = "Computer " + (position + 1);
        setTexture(resources.assetManager.get(ResourceManager.avatarAssets.get(position)));
    }

    @Override
    public void onTurnGiven(CardPlay c) {
        state = c;
        myTurn = true;
        schedule();
    }

    @Override
    public void onTurnStarted(String playerId) {
        myTurn = label.equals(playerId);
    }

    @Override
    public void onColorRequested() {
        colorOwed = true;
        schedule();
    }

    @Override
    public void onColorChosen(Card.CardColor color) {
        colorOwed = false;
    }

    /**
     * The game resumes after a pause, in which the controller refused every move.
     */
    @Override
    public void onResumed() {
        if (myTurn && (colorOwed || state != null))
            schedule();
    }

    private void schedule() {
        // Cancels the earlier task first, so at most one move is waiting at a time.
        if (pendingMove != null)
            pendingMove.cancel();
        pendingMove = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (listeners.isEmpty()) return;
                // An owed color is answered before any card move, and only the first listener is
                // ever asked.
                if (colorOwed)
                    listeners.get(0).chooseColor(ComputerPlayer.this, mostHeldColor());
                else if (state != null)
                    move(listeners.get(0));
            }
        }, thinkTime);
    }

    private void move(CardRules rules) {
        // Challenges every other player who can still make the one-card call before moving.
        for (Player opponent : state.players) {
            if (opponent != this && opponent.canClaimUno())
                rules.challenge(this, opponent);
        }
        Card card = null;
        for (int i = 0; i < getCardCount() && card == null; i++) {
            if (isPlayable(getCard(i)))
                card = getCard(i);
        }
        // With no playable card it draws once. A playable drawn card is played; otherwise the turn
        // is passed.
        if (card == null && rules.draw(this)) {
            if (isPlayable(getLastCard()))
                card = getLastCard();
            else
                rules.pass(this);
        }
        if (card != null && rules.play(this, card) && canClaimUno())
            rules.claimUno(this);
    }

    private boolean isPlayable(Card card) {
        return BaseTurnController.isPlayable(state.discardPile.getTopCard(), state.color, card);
    }

    private Card.CardColor mostHeldColor() {
        int[] counts = new int[Card.CardColor.VALUES.length];
        Card.CardColor most = Card.CardColor.RED;
        for (int i = 0; i < getCardCount(); i++) {
            Card.CardColor color = getCard(i).color;
            // Wild cards are not counted, and the strict comparison keeps the earlier leader on a
            // tie. For RED, BLUE, BLUE the result is BLUE; for a hand of only wilds it stays RED.
            if (color != Card.CardColor.WILD && ++counts[color.ordinal()] > counts[most.ordinal()])
                most = color;
        }
        return most;
    }
}
