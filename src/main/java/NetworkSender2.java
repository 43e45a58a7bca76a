public final class NetworkSender2
{
    public static void sendDrawOffer(final byte room, final byte table, final boolean offer) {
        final Packet packet = new Packet(24);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeBoolean(offer);
        ServerDirectory.connection.send(packet);
    }
}
