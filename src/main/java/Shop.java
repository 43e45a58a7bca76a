import java.util.Vector;

/** Bài cào requests: the number of players (56) and the player's turned-up cards (21). */
public final class Shop {
    /** Owner sets the number of players: packet 56 room, table, 4/3/2. */
    public static void sendAction(byte room, byte table, int players) {
        Packet packet = new Packet(56);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(players);
        ServerDirectory.connection.send(packet);
    }

    /** The player's three cards as turned up so far: packet 21 room, table, card x3 (-1 = still face down). */
    public static void sendItems(byte room, byte table, Vector cards) {
        Packet packet = new Packet(21);
        packet.writeByte(room);
        packet.writeByte(table);
        for (int i = 0; i < cards.size(); i++) {
            packet.writeByte(((Cell) cards.elementAt(i)).value);
        }
        ServerDirectory.connection.send(packet);
    }
}
