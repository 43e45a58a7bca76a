public final class CommandSender {

    /** The owner sets the number of players: packet 56 room, table, 4/3/2. */
    public static void sendMaxPlayers(byte room, byte table, int count) {
        Packet packet = new Packet(56);
        packet.writeByte(room);
        packet.writeByte(table);
        // The count goes out as one byte, so values above 127 would not survive.
        packet.writeByte(count);
        ServerDirectory.connection.send(packet);
    }

    /** A move: packet 21 room, table, the move (Phỏm: the tile; Xì Dách: 0 = hit, draw a card / 1 = stand). */
    public static void sendMove(byte room, byte table, byte move) {
        Packet packet = new Packet(21);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(move);
        ServerDirectory.connection.send(packet);
    }

    /**
     * Packet 63 carries only room and table, with no third byte, unlike the move packet above.
     */
    public static void sendDraw(byte room, byte table) {
        Packet packet = new Packet(63);
        packet.writeByte(room);
        packet.writeByte(table);
        ServerDirectory.connection.send(packet);
    }
}
