public final class Effects {
    private static Effects instance;

    public static Effects getInstance() {
        if (instance == null) {
            instance = new Effects();
        }
        return instance;
    }

    public static void sendTwoBytes(byte a, byte b) {
        Packet packet = new Packet(49);
        try {
            packet.getOutput().writeByte(a);
            packet.getOutput().writeByte(b);
        } catch (Exception exception) {
        }
        ServerDirectory.connection.send(packet);
    }

    public static void sendThreeBytes(byte a, byte b, int c) {
        Packet packet = new Packet(56);
        try {
            packet.getOutput().writeByte(a);
            packet.getOutput().writeByte(b);
            packet.getOutput().writeByte(c);
        } catch (Exception exception) {
        }
        ServerDirectory.connection.send(packet);
    }
}
