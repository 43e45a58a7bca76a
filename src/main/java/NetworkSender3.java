public final class NetworkSender3 {
   public static void sendDrawOffer(byte room, byte table, boolean offer) {
      Packet packet = new Packet(24);
      packet.writeByte(room);
      packet.writeByte(table);
      packet.writeBoolean(offer);
      ServerDirectory.connection.send(packet);
   }

   public static void sendTakeBack(byte room, byte table, byte answer) {
      Packet packet = new Packet(105);
      packet.writeByte(room);
      packet.writeByte(table);
      packet.writeByte(answer);
      ServerDirectory.connection.send(packet);
   }
}
