package id.uno.friends.GameHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;

import id.uno.friends.GameElements.Card;
import id.uno.friends.GameElements.Card.CardColor;
import id.uno.friends.GameElements.Card.Number;
import id.uno.friends.GameElements.Player;
import id.uno.friends.GameElements.RemotePlayer;
import id.uno.friends.Headless;
import id.uno.friends.Utilities.NetworkMessage;
import id.uno.friends.Utilities.NetworkMessageSerializer;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The copy that runs a game (LocalGameController with a RemotePlayer) and the copy that follows it
 * (NetworkGameController), joined by messages.
 */
public class NetworkGameTest {
    private final ResourceManager res = Headless.resources();

    @Test
    public void serializerRoundTripsAndRefusesOtherBytes() {
        NetworkMessage message = new NetworkMessage(256, new Card(CardColor.BLUE, Number.SKIP, res), "a");
        message.sequence = 42;
        NetworkMessage copy = NetworkMessageSerializer.deserialize(NetworkMessageSerializer.serialize(message));
        assertEquals(256, copy.messageId);
        assertEquals("a", copy.participantId);
        assertNull(copy.otherParticipantId);
        assertEquals(CardColor.BLUE.ordinal(), copy.cardColor);
        assertEquals(Number.SKIP.ordinal(), copy.cardNumber);
        assertEquals(42, copy.sequence);
        assertEquals("b", NetworkMessageSerializer.deserialize(NetworkMessageSerializer.serialize(
                new NetworkMessage(1280, "a", "b"))).otherParticipantId);
        assertNull(NetworkMessageSerializer.deserialize(new byte[] {1, 2, 3}));
        assertNull(NetworkMessageSerializer.deserialize(null));
    }

    @Test
    public void aCardMessageAheadOfItsSequenceWaits() {
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player("me", "me", res));
        players.add(new RemotePlayer("host", "host", res));
        NetworkGameController follower = new NetworkGameController(new OrthographicCamera(), players, res);
        Card first = follower.drawPile.getCard(0), second = follower.drawPile.getCard(1);
        NetworkMessage early = new NetworkMessage(1, second, "me");
        early.sequence = 1;
        follower.onBytesReceived(NetworkMessageSerializer.serialize(early));
        assertEquals(0, follower.humanPlayer.getCardCount());
        follower.onBytesReceived(NetworkMessageSerializer.serialize(new NetworkMessage(1, first, "me")));
        assertEquals(2, follower.humanPlayer.getCardCount());
        assertTrue(follower.humanPlayer.canPlayCard(second));
    }

    private static String cards(Player player) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < player.getCardCount(); i++)
            text.append(player.getCard(i).color).append(player.getCard(i).number).append(' ');
        return text.toString();
    }

    private static void assertSameTable(BaseTurnController host, BaseTurnController follower) {
        for (int i = 0; i < 2; i++)
            assertEquals(cards(host.players.get(i)), cards(follower.players.get(1 - i)));
        assertEquals(host.drawPile.size(), follower.drawPile.size());
        Card top = host.discardPile.getTopCard();
        assertEquals(top.color + " " + top.number, follower.discardPile.getTopCard().color + " "
                + follower.discardPile.getTopCard().number);
        assertEquals(host.getCurrentPlayer().label, follower.getCurrentPlayer().label);
        assertEquals(host.roundStarted, follower.roundStarted);
        if (!host.roundStarted)
            assertEquals(host.getCurrentColor(), follower.getCurrentColor());
    }

    /**
     * Challenges, or plays a card it can, or draws; owes a color, it chooses red; makes its call.
     */
    private static void move(BaseTurnController copy) {
        Player me = copy.humanPlayer, other = copy.players.get(1);
        if (other.canClaimUno()) {
            copy.isPlayerEligible(other);
            return;
        }
        if (copy.isPlayerTurn()) {
            copy.canChooseColor(CardColor.RED);
            return;
        }
        for (int i = 0; i < me.getCardCount(); i++) {
            if (copy.isPlayable(me.getCard(i))) {
                copy.isSelectable(i);
                if (me.canClaimUno())
                    copy.canDraw();
                return;
            }
        }
        copy.canAct();
    }

    @Test
    public void theFollowingCopySeesTheSameGameToTheEnd() {
        ArrayList<Player> hostPlayers = new ArrayList<Player>(), followerPlayers = new ArrayList<Player>();
        hostPlayers.add(new Player("Ann", "a", res));
        hostPlayers.add(new RemotePlayer("Bob", "b", res));
        followerPlayers.add(new Player("Bob", "b", res));
        followerPlayers.add(new RemotePlayer("Ann", "a", res));
        LocalGameController host = new LocalGameController(new OrthographicCamera(), hostPlayers, res, true);
        NetworkGameController follower = new NetworkGameController(new OrthographicCamera(), followerPlayers, res);
        Headless.services.copies.put("a", host);
        Headless.services.copies.put("b", follower);

        host.startTurn();
        assertEquals("no deal before the ready message", 0, hostPlayers.get(0).getCardCount());
        Headless.services.deliver();
        assertTrue(hostPlayers.get(1).ready);
        while (!host.autoPlay) {
            host.startTurn();
            Headless.services.deliver();
        }
        assertSameTable(host, follower);

        for (int turn = 0; turn < 500 && !host.isOver(); turn++) {
            move(host.getCurrentPlayer() == host.humanPlayer ? host : follower);
            Headless.services.deliver();
            if (!host.isOver())
                assertSameTable(host, follower);
        }
        assertTrue(host.isOver());
        assertTrue(follower.isOver());
        assertEquals(host.getNextPlayer().label, follower.getNextPlayer().label);
        assertEquals(0, host.getNextPlayer().getCardCount());
    }
}
