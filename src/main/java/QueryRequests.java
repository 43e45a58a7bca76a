public final class QueryRequests {
    private static QueryRequests instance = null;

    public static QueryRequests getInstance() {
        if (instance == null) {
            instance = new QueryRequests();
        }
        return instance;
    }

    public static void sendTakeBack(byte room, byte table, byte answer) {
        Packet packet = new Packet(105);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeByte(answer);
        ServerDirectory.connection.send(packet);
    }
}
