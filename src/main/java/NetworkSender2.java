public final class NetworkSender2
{
    private static NetworkSender2 instance;
    
    public static NetworkSender2 getInstance() {
        if (NetworkSender2.instance == null) {
            NetworkSender2.instance = new NetworkSender2();
        }
        return NetworkSender2.instance;
    }
    
    public static void sendDrawOffer(final byte room, final byte table, final boolean offer) {
        final Packet packet = new Packet(24);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeBoolean(offer);
        ServerDirectory.connection.send(packet);
    }
}
