/*
 * Tests both networked sides through serialized NetworkMessages. Messages go straight into
 * onBytesReceived or through Headless's queue. The follower's message ids are checked for the
 * effects the asserts show, including sequence ordering and a remote play held back while the
 * follower's own play waits. The host's message ids are checked against a RemotePlayer's actions.
 * A full game then runs with both sides compared after every move.
 */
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
        // Id 256 carries a card and one participant. The round trip keeps the id, participant,
        // colour and number (as ordinals) and sequence, and otherParticipantId stays null when
        // none was given.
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
        // Bytes in any other format, and null, decode to null.
        assertNull(NetworkMessageSerializer.deserialize(new byte[] {1, 2, 3}));
        assertNull(NetworkMessageSerializer.deserialize(null));
    }

    /**
     * Sets the sequence before serializing, so the receiver sees it.
     */
    private static void send(BaseTurnController copy, NetworkMessage message, int sequence) {
        message.sequence = sequence;
        copy.onBytesReceived(NetworkMessageSerializer.serialize(message));
    }

    @Test
    public void followerActsOnMessagesZeroToSevenInSequenceOrder() {
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player("me", "me", res));
        players.add(new RemotePlayer("host", "host", res));
        NetworkGameController follower = new NetworkGameController(new OrthographicCamera(), players, res);
        Player me = players.get(0), host = players.get(1);
        Card[] cards = new Card[5];
        for (int i = 0; i < cards.length; i++)
            cards[i] = follower.drawPile.getCard(i);
        // Sequence 1 arrives before 0 and is held, so the hand stays empty. Once 0 arrives, both
        // messages are applied and the hand holds 2.
        send(follower, new NetworkMessage(1, cards[1], "me"), 1);
        assertEquals("ahead of its sequence", 0, me.getCardCount());
        send(follower, new NetworkMessage(1, cards[0], "me"), 0);
        assertEquals(2, me.getCardCount());
        send(follower, new NetworkMessage(1, cards[2], "host"), 2);
        send(follower, new NetworkMessage(1, cards[3], "host"), 3);
        // Sequence 4 finishes the deal: the follower starts and puts the card on the discard pile.
        send(follower, new NetworkMessage(0, cards[4], null), 4);
        assertTrue(follower.started);
        assertEquals(cards[4], follower.discardPile.getTopCard());
        send(follower, new NetworkMessage(3, "me"), 0);
        me.addCard(new Card(CardColor.WILD, Number.COLOR_CHANGE, res));
        // The follower's own wild is played at once and shown on top.
        assertTrue(follower.playCard(me.getCardCount() - 1));
        Card mine = follower.discardPile.getTopCard();
        // The host's card is read while it is still in the host's hand on this side.
        Card played = host.getCard(0);
        // This play by the host is not applied yet, because the follower's own play is still
        // waiting for its answer.
        send(follower, new NetworkMessage(2, played, "host"), 6);
        assertEquals("held while the own play awaits its answer", mine, follower.discardPile.getTopCard());
        // Once message 3 names the host, the held play is applied. The host's card goes on top and
        // leaves the host with one card, so its call is open.
        send(follower, new NetworkMessage(3, "host"), 0);
        assertEquals(host, follower.getCurrentPlayer());
        assertEquals(played, follower.discardPile.getTopCard());
        assertTrue(host.canClaimUno());
        send(follower, new NetworkMessage(6, "host"), 0);
        assertFalse(host.canClaimUno());
        send(follower, new NetworkMessage(5, "host"), 0);
        assertTrue(follower.choosingColor);
        // Id 5 puts the follower in colour choosing, and id 4 carries the colour and ends it.
        send(follower, new NetworkMessage(4, "host", CardColor.GREEN), 0);
        assertEquals(CardColor.GREEN, follower.currentColor);
        assertFalse(follower.choosingColor);
        // Id 7 naming "me" ends the game with that player as the winner.
        send(follower, new NetworkMessage(7, "me"), 0);
        assertTrue(follower.isOver());
        assertEquals(me, follower.getWinner());
    }

    @Test
    public void hostActsOnARemotePlayersMessages() {
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(new Player("Ann", "a", res));
        players.add(new RemotePlayer("Bob", "b", res));
        LocalGameController host = new LocalGameControllerTest().game(players);
        Player ann = players.get(0), bob = players.get(1);
        // Id 1536 from b marks Bob ready.
        bob.ready = false;
        send(host, new NetworkMessage(1536, "b"), 0);
        assertTrue(bob.ready);

        // Gives Bob the turn so his play is accepted. Id 256 puts his wild on top, and id 768 sets
        // green and passes the turn to Ann.
        host.currentIndex = 1;
        Card wild = new Card(CardColor.WILD, Number.COLOR_CHANGE, res);
        bob.addCard(wild);
        send(host, new NetworkMessage(256, wild, "b"), 0);
        assertEquals(wild, host.discardPile.getTopCard());
        send(host, new NetworkMessage(768, "b", CardColor.GREEN), 0);
        assertEquals(CardColor.GREEN, host.getCurrentColor());
        assertEquals(ann, host.getCurrentPlayer());

        // Ann draws a blue three, which cannot follow green, so her turn passes to Bob.
        host.drawPile.addCard(new Card(CardColor.BLUE, Number.THREE, res));
        assertTrue(host.drawCard());
        host.drawPile.addCard(new Card(CardColor.YELLOW, Number.ONE, res));
        // Bob draws the yellow one, which cannot follow green: 2 + 1 = 3, and the turn returns to
        // Ann.
        send(host, new NetworkMessage(512, "b"), 0);
        assertEquals("drew, could not play and passed", 3, bob.getCardCount());
        assertEquals(ann, host.getCurrentPlayer());

        bob.removeCard(bob.getCard(0));
        bob.removeCard(bob.getCard(0));
        // Bob is down to one card, and id 1024 from b clears his open call.
        send(host, new NetworkMessage(1024, "b"), 0);
        assertFalse(bob.canClaimUno());
        ann.removeCard(ann.getCard(0));
        ann.removeCard(ann.getCard(0));
        // Id 1280 from b names Ann, who has one card and has not called; she draws two: 1 + 2 = 3.
        send(host, new NetworkMessage(1280, "b", "a"), 0);
        assertEquals(3, ann.getCardCount());
    }

    /**
     * Each side has its own Card objects, so hands are compared by colour and number as text.
     */
    private static String cards(Player player) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < player.getCardCount(); i++)
            text.append(player.getCard(i).color).append(player.getCard(i).number).append(' ');
        return text.toString();
    }

    /**
     * Each side lists its own player first, so host player i matches follower player 1 - i. The
     * current colour is compared only when no colour is owed.
     */
    private static void assertSameTable(BaseTurnController host, BaseTurnController follower) {
        for (int i = 0; i < 2; i++)
            assertEquals(cards(host.players.get(i)), cards(follower.players.get(1 - i)));
        assertEquals(host.drawPile.size(), follower.drawPile.size());
        Card top = host.discardPile.getTopCard();
        assertEquals(top.color + " " + top.number, follower.discardPile.getTopCard().color + " "
                + follower.discardPile.getTopCard().number);
        assertEquals(host.getCurrentPlayer().label, follower.getCurrentPlayer().label);
        assertEquals(host.choosingColor, follower.choosingColor);
        if (!host.choosingColor)
            assertEquals(host.getCurrentColor(), follower.getCurrentColor());
    }

    /**
     * Challenges, or plays a card it can, or draws; owes a color, it chooses red; makes its call.
     */
    private static void move(BaseTurnController copy) {
        // Index 1 is always the other side's player on either copy.
        Player me = copy.humanPlayer, other = copy.players.get(1);
        if (other.canClaimUno()) {
            copy.challenge(other);
            return;
        }
        if (copy.isHumanChoosingColor()) {
            copy.chooseColor(CardColor.RED);
            return;
        }
        for (int i = 0; i < me.getCardCount(); i++) {
            if (copy.isPlayable(me.getCard(i))) {
                copy.playCard(i);
                // After a play that leaves one card, the call is made at once, so the other side
                // has nothing to challenge.
                if (me.canClaimUno())
                    copy.sayUno();
                return;
            }
        }
        copy.drawCard();
    }

    @Test
    public void theFollowingCopySeesTheSameGameToTheEnd() {
        // Clears the shared services first. With no copies registered, deliver() drops any
        // messages left over from earlier tests.
        Headless.services.copies.clear();
        Headless.services.deliver();
        ArrayList<Player> hostPlayers = new ArrayList<Player>(), followerPlayers = new ArrayList<Player>();
        hostPlayers.add(new Player("Ann", "a", res));
        hostPlayers.add(new RemotePlayer("Bob", "b", res));
        followerPlayers.add(new Player("Bob", "b", res));
        followerPlayers.add(new RemotePlayer("Ann", "a", res));
        LocalGameController host = new LocalGameController(new OrthographicCamera(), hostPlayers, res, true);
        NetworkGameController follower = new NetworkGameController(new OrthographicCamera(), followerPlayers, res);
        // Each copy is registered under its own human's id, so a message sent to "b" reaches the
        // follower.
        Headless.services.copies.put("a", host);
        Headless.services.copies.put("b", follower);

        // The first update sends a message to the follower, and the deal waits until the
        // follower's reply arrives.
        host.update();
        assertEquals("no deal before the ready message", 0, hostPlayers.get(0).getCardCount());
        Headless.services.deliver();
        assertTrue(hostPlayers.get(1).ready);
        // update() and deliver() alternate until the deal is done on both sides.
        while (!host.started) {
            host.update();
            Headless.services.deliver();
        }
        assertSameTable(host, follower);

        // At most 500 moves are made. Each move is made by the copy whose own human holds the
        // turn, and deliver() runs after every move so both sides stay level.
        for (int turn = 0; turn < 500 && !host.isOver(); turn++) {
            move(host.getCurrentPlayer() == host.humanPlayer ? host : follower);
            Headless.services.deliver();
            if (!host.isOver())
                assertSameTable(host, follower);
        }
        assertTrue(host.isOver());
        assertTrue(follower.isOver());
        assertEquals(host.getWinner().label, follower.getWinner().label);
        assertEquals(0, host.getWinner().getCardCount());
    }
}
