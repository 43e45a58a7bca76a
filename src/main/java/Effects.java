import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/** Tiến Lên requests (pass 49, player count 56) and the table's sound. */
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

    public static Effects reset() {
        return getInstance();
    }

    /** Skip the turn: packet 49 room, table. */
    public static void pass(byte room, byte table) {
        sendTwoBytes(room, table);
    }

    /** Owner sets the number of players: packet 56 room, table, 4/3/2. */
    public static void sendChoice(byte room, byte table, int players) {
        sendThreeBytes(room, table, players);
    }

    /** Sound for a special hand dealt (instant win). */
    public static void playSound() {
        AlertType.INFO.playSound(Display.getDisplay(Display2.instance.midlet));
    }
}
