public final class NetworkSender2
{
    private static NetworkSender2 instance;
    
    public static NetworkSender2 getInstance() {
        if (NetworkSender2.instance == null) {
            NetworkSender2.instance = new NetworkSender2();
        }
        return NetworkSender2.instance;
    }
    
    public static void sendRequest(final byte b, final byte b2, final boolean flag) {
        final Packet packet = new Packet(24);
        packet.writeByte(b);
        packet.writeByte(b2);
        packet.writeBoolean(flag);
        ServerDirectory.connection.send(packet);
    }
}
