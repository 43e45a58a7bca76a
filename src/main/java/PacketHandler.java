/**
 * Packet handler of one table game; SessionController.setProtocol installs the one that accepts the game code.
 */
public interface PacketHandler {
    void handlePacket(Packet packet);

    boolean accepts(byte gameCode);

    void setup();
}
