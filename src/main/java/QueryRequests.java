public final class QueryRequests {
    private static QueryRequests instance = null;

    public static QueryRequests getInstance() {
        if (instance == null) {
            instance = new QueryRequests();
        }
        return instance;
    }

    public static QueryRequests prepare() {
        return getInstance();
    }

    public static void sendQuery(byte first, byte second, byte third) {
        Packet packet = new Packet(105);
        packet.writeByte(first);
        packet.writeByte(second);
        packet.writeByte(third);
        ServerDirectory.connection.send(packet);
    }
}
