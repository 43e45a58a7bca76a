import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/** The Tiến Lên request to pass (49) and the table's sound. */
public final class Effects {
    /** Skip the turn: packet 49 room, table. */
    public static void pass(byte room, byte table) {
        Packet packet = new Packet(49);
        // Write failures are ignored, so the packet is still sent even if incomplete.
        try {
            packet.getOutput().writeByte(room);
            packet.getOutput().writeByte(table);
        } catch (Exception exception) {
        }
        ServerDirectory.connection.send(packet);
    }

    /** Sound for a special hand dealt (instant win). */
    public static void playSound() {
        // Uses the platform INFO alert sound; no alert is shown.
        AlertType.INFO.playSound(Display.getDisplay(Display2.instance.midlet));
    }
}
