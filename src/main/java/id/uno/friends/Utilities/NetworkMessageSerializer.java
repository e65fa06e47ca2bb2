/*
 * Converts a NetworkMessage to bytes and back with DataOutputStream and DataInputStream, reading
 * fields in exactly the order they are written. deserialize answers null input, short input or
 * input with extra bytes with null instead of throwing.
 */
package id.uno.friends.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a NetworkMessage as fixed fields: id, both participant ids (each after a presence flag),
 * color, number and sequence.
 */
public class NetworkMessageSerializer {
    public static byte[] serialize(NetworkMessage message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(message.messageId);
            writeId(out, message.participantId);
            writeId(out, message.otherParticipantId);
            out.writeInt(message.cardColor);
            out.writeInt(message.cardNumber);
            out.writeInt(message.sequence);
        } catch (IOException e) {
            // writeUTF throws for an id whose encoded form exceeds 65535 bytes, and that surfaces
            // here as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * @return the message, or null when the bytes are not one whole message
     */
    public static NetworkMessage deserialize(byte[] data) {
        if (data == null) return null;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            // Java evaluates arguments left to right, so the message id, participantId and
            // otherParticipantId are read in their written order.
            NetworkMessage message = new NetworkMessage(in.readInt(), readId(in), readId(in));
            message.cardColor = in.readInt();
            message.cardNumber = in.readInt();
            message.sequence = in.readInt();
            // Trailing bytes mean a different layout. A message with ids "a" and null takes
            // exactly 21 bytes: 4 + 1 + 2 + 1 + 1 + 12.
            return in.available() == 0 ? message : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeId(DataOutputStream out, String id) throws IOException {
        out.writeBoolean(id != null);
        if (id != null) out.writeUTF(id);
    }

    private static String readId(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
