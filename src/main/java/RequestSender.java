public final class RequestSender {

    public static void sendCheck(byte room, byte table, int userId) {
        Packet packet = new Packet(67);
        try {
            packet.getOutput().writeByte(room);
            packet.getOutput().writeByte(table);
            packet.getOutput().writeInt(userId);
        } catch (Exception ex) {
        }
        ServerDirectory.connection.send(packet);
    }

    public static void sendMaxPlayers(byte room, byte table, int count) {
        Packet packet = new Packet(56);
        try {
            packet.getOutput().writeByte(room);
            packet.getOutput().writeByte(table);
            packet.getOutput().writeByte(count);
        } catch (Exception _ex) {
        }
        ServerDirectory.connection.send(packet);
    }

    /** A Xì Dách move of the player whose turn it is: packet 21 room, table, 0 = hit (draw a card) / 1 = stand. */
    public static void sendMove(byte room, byte table, byte kind) {
        Packet packet = new Packet(21);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(kind);
        ServerDirectory.connection.send(packet);
    }

    /** The player's bet for the next round: packet 24 room, table, amount. */
    public static void sendBet(byte room, byte table, int amount) {
        Packet packet = new Packet(24);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeInt(amount);
        ServerDirectory.connection.send(packet);
    }
}
