public final class NetworkSender3 {
   private static NetworkSender3 instance;

   public static NetworkSender3 getInstance() {
      if(instance == null) {
         instance = new NetworkSender3();
      }

      return instance;
   }

   public static void sendFlags(byte first, byte second, boolean flag) {
      Packet packet;
      (packet = new Packet(24)).writeByte(first);
      packet.writeByte(second);
      packet.writeBoolean(flag);
      ServerDirectory.connection.send(packet);
   }

   public static void sendBytes(byte first, byte second, byte third) {
      Packet packet;
      (packet = new Packet(105)).writeByte(first);
      packet.writeByte(second);
      packet.writeByte(third);
      ServerDirectory.connection.send(packet);
   }
}
