/*
 * Checks that building a ResultScreen for a finished network game updates the shared win and loss
 * statistics: a win when the local player "me" won, a loss when the remote "you" did, and no extra
 * loss for a winner matching neither player.
 */
package id.uno.friends.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.OrthographicCamera;

import id.uno.friends.GameElements.Player;
import id.uno.friends.GameElements.RemotePlayer;
import id.uno.friends.GameHelpers.NetworkGameController;
import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Headless;
import id.uno.friends.Utilities.NetworkMessage;
import id.uno.friends.Utilities.NetworkMessageSerializer;

import org.junit.Test;

import java.util.ArrayList;

public class ResultScreenTest {
    private final ResourceManager res = Headless.resources();

    /**
     * Builds a two-seat network game with the local player first and a remote one second, then
     * feeds it one serialized message with code 7 carrying the given winner string.
     */
    private NetworkGameController gameWonBy(String winner) {
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player("me", "me", res));
        players.add(new RemotePlayer("you", "you", res));
        NetworkGameController game = new NetworkGameController(new OrthographicCamera(), players, res);
        game.onBytesReceived(NetworkMessageSerializer.serialize(new NetworkMessage(7, winner)));
        return game;
    }

    @Test
    public void winsAndLossesAreCounted() {
        // The statistics belong to the shared ResourceManager and may already hold counts, so
        // every assertion compares against these starting values rather than zero.
        int wins = res.stats.getTotalWins(), losses = res.stats.getTotalLosses();
        new ResultScreen(gameWonBy("me"), res);
        assertEquals(wins + 1, res.stats.getTotalWins());
        assertEquals(losses, res.stats.getTotalLosses());
        new ResultScreen(gameWonBy("you"), res);
        assertEquals(wins + 1, res.stats.getTotalWins());
        assertEquals(losses + 1, res.stats.getTotalLosses());
        // Only losses are rechecked here; the unknown winner must leave them at one above the
        // start.
        new ResultScreen(gameWonBy("nobody"), res);
        assertEquals(losses + 1, res.stats.getTotalLosses());
    }
}
