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
        packet.writeByte2(value1);
        packet.writeByte2(value2);
        packet.writeByte2(value3);
        packet.writeByte2(value4);
        ServerDirectory.connection.send(packet);
    }

    public static void sendFlag(byte value1, byte value2, boolean flag) {
        Packet packet = new Packet(24);
        packet.writeByte2(value1);
        packet.writeByte2(value2);
        packet.writeBoolean2(flag);
        ServerDirectory.connection.send(packet);
    }

    public static void sendTarget(byte relPos, byte arrIdx, byte value) {
        Packet packet = new Packet(105);
        packet.writeByte2(relPos);
        packet.writeByte2(arrIdx);
        packet.writeByte2(value);
        ServerDirectory.connection.send(packet);
    }
}
