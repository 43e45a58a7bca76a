public final class RequestSender {

    private static RequestSender instance;

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public static void sendRequest(byte type, byte x, int y) {
        Packet packet = new Packet(67);
        try {
            packet.getOutput().writeByte(type);
            packet.getOutput().writeByte(x);
            packet.getOutput().writeInt(y);
        } catch (Exception ex) {
        }
        ServerDirectory.connection.send(packet);
    }

    public static void sendUpdate(byte x, byte y, int z) {
        Packet packet = new Packet(56);
        try {
            packet.getOutput().writeByte(x);
            packet.getOutput().writeByte(y);
            packet.getOutput().writeByte(z);
        } catch (Exception _ex) {
        }
        ServerDirectory.connection.send(packet);
    }
}
