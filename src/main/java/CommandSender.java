public final class CommandSender {

    private static CommandSender instance;

    public static CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    public static void sendSetting(byte index, byte selected, int value) {
        Packet packet = new Packet(56);
        packet.writeByte2(index);
        packet.writeByte2(selected);
        packet.writeByte2(value);
        ServerDirectory.connection.send(packet);
    }

    public static void sendCommand(byte command, byte arg1, byte arg2) {
        Packet packet = new Packet(21);
        packet.writeByte2(command);
        packet.writeByte2(arg1);
        packet.writeByte2(arg2);
        ServerDirectory.connection.send(packet);
    }

    public static void sendAction(byte first, byte second) {
        Packet packet = new Packet(63);
        packet.writeByte2(first);
        packet.writeByte2(second);
        ServerDirectory.connection.send(packet);
    }
}
