public final class QueryRequests {
    public static void sendTakeBack(byte room, byte table, byte answer) {
        Packet packet = new Packet(105);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(answer);
        ServerDirectory.connection.send(packet);
    }
}
