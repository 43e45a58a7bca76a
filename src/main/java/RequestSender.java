/**
 * Static helpers that build a packet of room, table and request fields and send it on the shared
 * ServerDirectory connection.
 */
public final class RequestSender {

    public static void sendCheck(byte room, byte table, int userId) {
        Packet packet = new Packet(67);
        // A write failure is swallowed and the packet is still sent with whatever was written.
        try {
            packet.getOutput().writeByte(room);
            packet.getOutput().writeByte(table);
            packet.getOutput().writeInt(userId);
        } catch (Exception ex) {
        }
        ServerDirectory.connection.send(packet);
    }

    /** The player's bet for the next round: packet 24 room, table, amount. */
    public static void sendBet(byte room, byte table, int amount) {
        Packet packet = new Packet(24);
        packet.writeByte(room);
        packet.writeByte(table);
        packet.writeInt(amount);
        ServerDirectory.connection.send(packet);
    }
}
