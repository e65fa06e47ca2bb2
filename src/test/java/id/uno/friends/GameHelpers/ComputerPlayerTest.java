/*
 * Runs ComputerPlayer inside LocalGameController on the headless render thread. One test has four
 * computers play a whole game. The other checks that a computer holding a wild and two greens
 * plays the wild and names green. thinkTime is set to zero once, before any test in the class
 * runs.
 */
package id.uno.friends.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.graphics.OrthographicCamera;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Card.CardColor;
import id.uno.friends.GameElements.Card.Number;
import id.uno.friends.GameElements.ComputerPlayer;
import id.uno.friends.GameElements.Player;
import id.uno.friends.Headless;

import org.junit.Test;

import java.util.ArrayList;

public class ComputerPlayerTest {
    private final ResourceManager res = Headless.resources();

    static {
        ComputerPlayer.thinkTime = 0;
    }

    @Test
    public void computerPlayersAlonePlayAGameToTheEnd() throws Exception {
        ArrayList<Player> players = new ArrayList<Player>();
        for (int i = 0; i < 4; i++)
            players.add(new ComputerPlayer(res));
        final LocalGameController game = new LocalGameController(new OrthographicCamera(), players, res, false);
        // update() runs once per frame until isOver() is true, and the test fails after 60
        // seconds.
        Headless.runUntil(() -> {
            game.update();
            return game.isOver();
        }, 60);
        assertNotNull(game.getWinner());
        // The winner is the player who emptied their hand.
        assertEquals(0, game.getWinner().getCardCount());
    }

    @Test
    public void computerPlaysItsWildAndChoosesTheColorItHoldsMost() throws Exception {
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player("human", "human", res));
        ComputerPlayer computer = new ComputerPlayer(res);
        players.add(computer);
        // The helper deals a red nine and a blue nine to each player and puts a red five on the
        // discard pile; the human moves first.
        final LocalGameController game = new LocalGameControllerTest().game(players);
        // The computer's two nines are replaced with a green one, a green two and a wild. The
        // greens cannot follow the red five, so the wild is its only play, and green is the colour
        // it holds most (two to none).
        computer.removeCard(computer.getCard(0));
        computer.removeCard(computer.getCard(0));
        computer.addCard(new Card(CardColor.GREEN, Number.ONE, res));
        computer.addCard(new Card(CardColor.GREEN, Number.TWO, res));
        computer.addCard(new Card(CardColor.WILD, Number.COLOR_CHANGE, res));
        // A blue three matches neither red nor five, so the human's draw yields an unplayable card
        // and the turn passes to the computer.
        game.drawPile.addCard(new Card(CardColor.BLUE, Number.THREE, res));
        Headless.runUntil(() -> game.drawCard(), 5);
        // The turn coming back to index 0 means the computer has finished its move.
        Headless.runUntil(() -> game.currentIndex == 0, 20);
        assertEquals(Number.COLOR_CHANGE, game.discardPile.getTopCard().number);
        assertEquals(CardColor.GREEN, game.getCurrentColor());
    }
}
