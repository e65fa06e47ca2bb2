package id.uno.friends.Utilities;

import id.uno.friends.GameElements.Card;

/**
 * A real-time message between the copies of a network game. Cards and colors travel as the
 * ordinals of Card.CardColor and Card.Number; sequence orders the card messages 0, 1 and 2.
 */
public class NetworkMessage {
    public int messageId;
    public String participantId;
    public String otherParticipantId;
    /**
     * -1 means no card or color. Otherwise the value is an ordinal, so both ends need the same
     * enum order.
     */
    public int cardColor = -1;
    public int cardNumber = -1;
    public int sequence;

    public NetworkMessage(int messageId, String participantId) {
        this.messageId = messageId;
        this.participantId = participantId;
    }

    public NetworkMessage(int messageId, String participantId, String otherParticipantId) {
        this(messageId, participantId);
        this.otherParticipantId = otherParticipantId;
    }

    public NetworkMessage(int messageId, String participantId, Card.CardColor color) {
        this(messageId, participantId);
        cardColor = color.ordinal();
    }

    public NetworkMessage(int messageId, Card card, String participantId) {
        // Sets cardColor through the color constructor, then adds the number.
        this(messageId, participantId, card.color);
        cardNumber = card.number.ordinal();
    }
}
