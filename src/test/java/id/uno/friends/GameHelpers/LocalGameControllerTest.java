/*
 * Tests the rules in LocalGameController on tables dealt by game(...): matching cards, action
 * cards, the turn timer, one-card calls and challenges, drawing and reshuffling, shuffled decks,
 * and winning. Each move goes through play(), which adds the card to the human's hand before
 * playing it. Hand sizes in the asserts therefore count that added card. game(...) is
 * package-visible and is also used by the other controller tests.
 */
package id.uno.friends.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Card.CardColor;
import id.uno.friends.GameElements.Card.Number;
import id.uno.friends.GameElements.Player;
import id.uno.friends.Headless;

import org.junit.Test;

import java.util.ArrayList;

public class LocalGameControllerTest {
    private final ResourceManager res = Headless.resources();

    private Card card(CardColor color, Number number) {
        return new Card(color, number, res);
    }

    /**
     * A dealt game of n players: each holds a red nine and a blue nine, and a red five is on the
     * discard pile; the first player is to move.
     */
    LocalGameController game(int n) {
        ArrayList<Player> players = new ArrayList<Player>();
        for (int i = 0; i < n; i++)
            players.add(new Player("p" + i, "p" + i, res));
        return game(players);
    }

    /**
     * The two nines are added before the controller is built, and the red five is placed on the
     * discard pile after it. started is then set directly, without running update().
     */
    LocalGameController game(ArrayList<Player> players) {
        for (Player player : players) {
            player.addCard(card(CardColor.RED, Number.NINE));
            player.addCard(card(CardColor.BLUE, Number.NINE));
        }
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, 800, 480);
        LocalGameController game = new LocalGameController(camera, players, res, false);
        game.discardPile.addCard(card(CardColor.RED, Number.FIVE));
        game.started = true;
        return game;
    }

    /**
     * The card is added first, so a refused card is left in the hand and the hand grows by one.
     */
    private boolean play(LocalGameController game, CardColor color, Number number) {
        game.humanPlayer.addCard(card(color, number));
        return game.playCard(game.indexOfCard(game.humanPlayer, color, number));
    }

    @Test
    public void isPlayableFollowsTopCardOrChosenColor() {
        LocalGameController game = game(2);
        // Red two matches the colour, blue five matches the number, and a plus four is a wild;
        // blue two matches neither.
        assertTrue(game.isPlayable(card(CardColor.RED, Number.TWO)));
        assertTrue(game.isPlayable(card(CardColor.BLUE, Number.FIVE)));
        assertTrue(game.isPlayable(card(CardColor.WILD, Number.PLUS_FOUR)));
        assertFalse(game.isPlayable(card(CardColor.BLUE, Number.TWO)));

        game.discardPile.addCard(card(CardColor.WILD, Number.COLOR_CHANGE));
        // With a wild on top and no colour chosen yet, a card of any colour is accepted.
        assertTrue("no color chosen yet", game.isPlayable(card(CardColor.BLUE, Number.TWO)));
        game.currentColor = CardColor.GREEN;
        assertEquals(CardColor.GREEN, game.getCurrentColor());
        assertTrue(game.isPlayable(card(CardColor.GREEN, Number.TWO)));
        assertTrue(game.isPlayable(card(CardColor.WILD, Number.COLOR_CHANGE)));
        assertFalse(game.isPlayable(card(CardColor.BLUE, Number.TWO)));
    }

    @Test
    public void invalidCardIsRefusedAndStaysInHand() {
        LocalGameController game = game(2);
        // 2 dealt + 1 refused = 3 cards, and the turn stays at index 0.
        assertFalse(play(game, CardColor.BLUE, Number.TWO));
        assertEquals(3, game.humanPlayer.getCardCount());
        assertEquals(0, game.currentIndex);
        assertTrue(play(game, CardColor.RED, Number.TWO));
        assertEquals(Number.TWO, game.discardPile.getTopCard().number);
        assertEquals(1, game.currentIndex);
    }

    @Test
    public void actionCardsChangeTurnOrderAndHands() {
        LocalGameController game = game(3);
        // With three players, a skip goes from 0 past 1 to 2.
        assertTrue(play(game, CardColor.RED, Number.SKIP));
        assertEquals(2, game.currentIndex);

        game = game(2);
        assertTrue(play(game, CardColor.RED, Number.REVERSE));
        // With two players, reverse skips the only other player, so the turn returns to 0 and the
        // direction flag stays true.
        assertEquals("with two players reverse plays again", 0, game.currentIndex);
        assertTrue(game.clockwise);

        game = game(3);
        assertTrue(play(game, CardColor.RED, Number.REVERSE));
        assertFalse(game.clockwise);
        // Counter-clockwise from 0 among three players is index 2.
        assertEquals(2, game.currentIndex);

        game = game(3);
        assertTrue(play(game, CardColor.RED, Number.PLUS_TWO));
        // The next player draws two (2 + 2 = 4) and loses the turn, so play moves to 2.
        assertEquals(4, game.players.get(1).getCardCount());
        assertEquals(2, game.currentIndex);

        game = game(3);
        assertTrue(play(game, CardColor.WILD, Number.PLUS_FOUR));
        // 2 + 4 = 6. The turn stays with the human until a colour is chosen.
        assertEquals(6, game.players.get(1).getCardCount());
        assertTrue("a color is owed", game.isHumanChoosingColor());
        assertFalse("no card while a color is owed", play(game, CardColor.RED, Number.ONE));
        assertTrue(game.chooseColor(CardColor.GREEN));
        assertEquals(CardColor.GREEN, game.getCurrentColor());
        assertEquals("the player who drew four is skipped", 2, game.currentIndex);
        // A second choice after the colour is applied is refused.
        assertFalse("a color is applied once", game.chooseColor(CardColor.RED));

        game = game(3);
        assertTrue(play(game, CardColor.WILD, Number.COLOR_CHANGE));
        // A colour change keeps the turn at 0 until the choice is made, then passes it to 1 with
        // no skip.
        assertEquals(0, game.currentIndex);
        assertTrue(game.chooseColor(CardColor.BLUE));
        assertEquals(CardColor.BLUE, game.getCurrentColor());
        assertEquals(1, game.currentIndex);
    }

    @Test
    public void timerRunningOutDrawsOrLeavesTheColorUnchosenAndPassesTheTurn() {
        LocalGameController game = game(3);
        // A single update() runs the clock out from 1: the human draws (2 + 1 = 3) and the turn
        // passes.
        game.timeLeft = 1;
        game.update();
        assertEquals("drew", 3, game.humanPlayer.getCardCount());
        assertEquals(1, game.currentIndex);

        game = game(3);
        assertTrue(play(game, CardColor.WILD, Number.PLUS_FOUR));
        game.timeLeft = 1;
        game.update();
        // When time runs out while a colour is owed, the colour stays WILD and no card is drawn: 3
        // - 1 = 2.
        assertEquals(CardColor.WILD, game.getCurrentColor());
        assertEquals("no card drawn", 2, game.humanPlayer.getCardCount());
        assertEquals("the player who drew four is skipped", 2, game.currentIndex);
    }

    @Test
    public void oneCardCallAndChallenge() {
        LocalGameController game = game(3);
        Player human = game.humanPlayer;
        Player other = game.players.get(2);
        other.removeCard(other.getCard(0));
        assertTrue(other.canClaimUno());
        assertFalse("nobody challenges himself", game.challenge(human));
        // The challenged player has one card and has not called, so they draw two: 1 + 2 = 3, and
        // the call is no longer open.
        assertTrue(game.challenge(other));
        assertEquals(3, other.getCardCount());
        assertFalse(other.canClaimUno());

        human.removeCard(human.getCard(0));
        assertTrue(human.canClaimUno());
        assertTrue(game.sayUno());
        assertFalse(human.canClaimUno());
        assertFalse("a call protects from the challenge", game.challenge(human));
    }

    @Test
    public void drawingPassesAnUnplayableCardAndRefillKeepsTheTopCard() {
        LocalGameController game = game(2);
        // A green three cannot follow the red five, so it is kept and the turn passes.
        game.drawPile.addCard(card(CardColor.GREEN, Number.THREE));
        assertTrue(game.drawCard());
        assertEquals(3, game.humanPlayer.getCardCount());
        assertEquals(1, game.currentIndex);

        Card top = card(CardColor.RED, Number.SIX);
        game.discardPile.addCard(top);
        while (game.drawPile.size() > 6) game.drawPile.takeTopCard();
        game.reshuffleDiscard();
        assertEquals(1, game.discardPile.size());
        assertSame(top, game.discardPile.getTopCard());
        assertEquals(7, game.drawPile.size());
    }

    @Test
    public void everyGameDealsFromAShuffledPile() {
        StringBuilder first = new StringBuilder(), second = new StringBuilder();
        LocalGameController one = game(2), other = game(2);
        // The dealt nines were made separately, so the draw pile still holds all 108 cards.
        assertEquals(108, one.drawPile.size());
        for (int i = 0; i < one.drawPile.size(); i++) {
            first.append(one.drawPile.getCard(i).color).append(one.drawPile.getCard(i).number);
            second.append(other.drawPile.getCard(i).color).append(other.drawPile.getCard(i).number);
        }
        // The two games' draw piles are compared card by card as text.
        assertFalse(first.toString().equals(second.toString()));
    }

    @Test
    public void playingTheLastCardWins() {
        LocalGameController game = game(2);
        // The human has no cards before the added red one is played, so that play empties the
        // hand.
        game.humanPlayer.removeCard(game.humanPlayer.getCard(0));
        game.humanPlayer.removeCard(game.humanPlayer.getCard(0));
        assertTrue(play(game, CardColor.RED, Number.ONE));
        assertTrue(game.isOver());
        assertSame(game.humanPlayer, game.getWinner());
    }
}
