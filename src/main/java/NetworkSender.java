public final class NetworkSender {

    private static NetworkSender instance;

    public static NetworkSender getInstance() {
        if (instance == null) {
            instance = new NetworkSender();
        }
        return instance;
    }

    public static void sendAction(byte value1, byte value2, byte value3, byte value4) {
        Packet packet = new Packet(21);
        packet.writeByte(value1);
        packet.writeByte(value2);
        packet.writeByte(value3);
        packet.writeByte(value4);
        ServerDirectory.connection.send(packet);
    }

    public static void sendFlag(byte value1, byte value2, boolean flag) {
        Packet packet = new Packet(24);
        packet.writeByte(value1);
        packet.writeByte(value2);
        packet.writeBoolean(flag);
        ServerDirectory.connection.send(packet);
    }

    public static void sendTarget(byte relPos, byte arrIdx, byte value) {
        Packet packet = new Packet(105);
        packet.writeByte(relPos);
        packet.writeByte(arrIdx);
        packet.writeByte(value);
        ServerDirectory.connection.send(packet);
    }
}
