import java.util.Vector;

/** The Bài cào request of the player's turned-up cards (21). */
public final class Shop {

    /** The player's three cards as turned up so far: packet 21 room, table, card x3 (-1 = still face down). */
    public static void sendItems(byte room, byte table, Vector cards) {
        // Writes one byte per card in vector order with no count, so the vector's size sets the
        // length.
        Packet packet = new Packet(21);
        packet.writeByte(room);
        packet.writeByte(table);
        for (int i = 0; i < cards.size(); i++) {
            packet.writeByte(((Cell) cards.elementAt(i)).value);
        }
        ServerDirectory.connection.send(packet);
    }
}
