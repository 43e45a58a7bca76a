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
        packet.writeByte(index);
        packet.writeByte(selected);
        packet.writeByte(value);
        ServerDirectory.connection.send(packet);
    }

    public static void sendCommand(byte command, byte arg1, byte arg2) {
        Packet packet = new Packet(21);
        packet.writeByte(command);
        packet.writeByte(arg1);
        packet.writeByte(arg2);
        ServerDirectory.connection.send(packet);
    }

    public static void sendAction(byte first, byte second) {
        Packet packet = new Packet(63);
        packet.writeByte(first);
        packet.writeByte(second);
        ServerDirectory.connection.send(packet);
    }
}
