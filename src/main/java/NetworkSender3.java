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
      (packet = new Packet(24)).writeByte2(first);
      packet.writeByte2(second);
      packet.writeBoolean2(flag);
      ServerDirectory.connection.send(packet);
   }

   public static void sendBytes(byte first, byte second, byte third) {
      Packet packet;
      (packet = new Packet(105)).writeByte2(first);
      packet.writeByte2(second);
      packet.writeByte2(third);
      ServerDirectory.connection.send(packet);
   }
}
