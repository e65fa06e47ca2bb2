/*
 * Forwards each game event to one remote participant. Every hook builds a NetworkMessage with a
 * fixed message id, serializes it, and sends it through the platform to the participant named by
 * label. Card messages share one counter, so their sequence rises by one per card sent to this
 * participant.
 */
package id.uno.friends.GameElements;

import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.NetworkMessage;
import id.uno.friends.Utilities.NetworkMessageSerializer;

/**
 * A participant on another device. Its hooks send that participant the messages its
 * NetworkGameController reads; the card messages carry a sequence counted from 0.
 */
public class RemotePlayer extends Player {
    /**
     * Counts the card messages sent to this participant; turn, color, call, end and ready messages
     * do not advance it.
     */
    private int sequence = 0;

    public RemotePlayer(String name, String participantId, ResourceManager res) {
        super(name, participantId, res);
        // Ready once the participant's ready message arrives
        ready = false;
    }

    private void send(NetworkMessage message) {
        resources.game.sendMessage(label, NetworkMessageSerializer.serialize(message));
    }

    private void sendCard(int messageId, Card card, String participantId) {
        NetworkMessage message = new NetworkMessage(messageId, card, participantId);
        // Takes the value and then increments, so the first card message carries 0, the next 1,
        // and so on.
        message.sequence = sequence++;
        send(message);
    }

    @Override
    public void onCardPlayed(Card card) {
        sendCard(0, card, null);
    }

    @Override
    public void onCardDealt(Card card, String id) {
        sendCard(1, card, id);
    }

    @Override
    public void onCardPlayedByPlayer(Card card, String id) {
        sendCard(2, card, id);
    }

    @Override
    public void onTurnStarted(String playerId) {
        send(new NetworkMessage(3, playerId));
    }

    @Override
    public void onColorChosen(Card.CardColor color) {
        send(new NetworkMessage(4, label, color));
    }

    @Override
    public void onColorRequested() {
        send(new NetworkMessage(5, label));
    }

    @Override
    public void onPlayerSaidUno(String playerId) {
        send(new NetworkMessage(6, playerId));
    }

    @Override
    public void onGameEnded(String playerId) {
        send(new NetworkMessage(7, playerId));
    }

    @Override
    public void onPlayerReady(String playerId) {
        send(new NetworkMessage(1536, playerId));
    }
}
