public final class CommandSender {

    public static void sendMaxPlayers(byte room, byte table, int count) {
        Packet packet = new Packet(56);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(count);
        ServerDirectory.connection.send(packet);
    }

    public static void sendMove(byte room, byte table, byte tile) {
        Packet packet = new Packet(21);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(tile);
        ServerDirectory.connection.send(packet);
    }

    public static void sendDraw(byte room, byte table) {
        Packet packet = new Packet(63);
        packet.writeByte(room);
        packet.writeByte(table);
        ServerDirectory.connection.send(packet);
    }
}
