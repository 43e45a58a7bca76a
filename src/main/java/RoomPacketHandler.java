/*
 * Decodes room and game packets by switching on pkt.type, reading fields in wire order, and drives
 * the TetrisGame singleton directly; list, selection and item updates go to the ItemUpdater in
 * roomState. Several cases act only when the packet's room and table bytes equal TetrisGame's
 * roomId and tableId, yet still read every field first so the stream stays aligned. An exception
 * prints its stack trace and abandons the rest of the packet; setup selects display mode 0 and
 * registers this handler as SessionController.protocol.
 */
import java.util.Vector;

public final class RoomPacketHandler implements PacketHandler {
    /**
     * One ItemUpdater shared by the selection, list and item cases for this handler's lifetime.
     */
    private ItemUpdater roomState = new ItemUpdater();
    public final void handlePacket(Packet pkt)
    {
        try {
            switch (pkt.type) {
            case 101:
                // Result 0 brings capacity, max and up to four trailing ints, unfilled slots
                // staying -1; result 1 brings a message string.
                byte result = pkt.getInput().readByte();
                if (result == 0) {
                    int capacity = pkt.getInput().readInt();
                    int max = pkt.getInput().readInt();
                    int[] items = new int[4];
                    for (int i = 0; i < 4; i++)
                        items[i] = -1;
                    int cnt = 0;
                    // A fifth trailing int overflows items; the exception is printed and
                    // applyBackground skipped.
                    while (pkt.getInput().available() > 0) {
                        items[cnt] = pkt.getInput().readInt();
                        cnt++;
                    }
                    TetrisGame.getInstance().applyBackground(capacity,
                        items, max);
                }
                else if (result == 1)
                    AppController.showMessage(pkt.getInput().readUTF());
                break;

            case 80:
                // action 0 is a score with optional garbage bytes, 1 a level, 2 a bonus; other
                // actions read nothing more.
                byte action = pkt.getInput().readByte();
                if (action == 0) {
                    byte scoreValue = pkt.getInput().readByte();
                    int memberId = pkt.getInput().readInt();
                    byte dataLength = pkt.getInput().readByte();
                    // dataLength is a signed byte; a negative value throws
                    // NegativeArraySizeException and the packet is dropped.
                    byte[] replayData = new byte[dataLength];
                    pkt.getInput().read(replayData);
                    // Score and garbage apply only when memberId is the local selected entry's
                    // type; otherwise the bytes are consumed and discarded. Garbage is appended
                    // only for a positive length.
                    if (memberId == AppController.selectedEntry.type) {
                        TetrisGame.getInstance().addScore(scoreValue);
                        if (dataLength > 0)
                            TetrisGame.getInstance().appendGarbage(dataLength,
                                replayData);
                    }
                }
                else if (action == 1) {
                    byte level = pkt.getInput().readByte();
                    TetrisGame.getInstance().setLevel(level);
                }
                else if (action == 2) {
                    byte option = pkt.getInput().readByte();
                    TetrisGame.getInstance().addBonus(option);
                }
                break;

            case 52:
                byte roomId = pkt.getInput().readByte();
                byte playerId = pkt.getInput().readByte();
                int secondaryId = pkt.getInput().readInt();
                int statIndex = pkt.getInput().readInt();
                String text = pkt.getInput().readUTF();
                // Score text is shown only for the current table and room; the fields are read
                // either way.
                if (TetrisGame.getInstance().tableId == playerId && TetrisGame.getInstance().roomId == roomId)
                    TetrisGame.getInstance().showScoreDelta(secondaryId, statIndex,
                        text);
                break;

            case 24:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                // This packet carries only room and table; statIndex takes the room byte, so the
                // check below is the usual room and table match. The vibrate runs for any room.
                statIndex = roomId;
                AppController.vibrate();
                if (TetrisGame.getInstance().tableId == playerId && TetrisGame.getInstance().roomId == statIndex)
                    TetrisGame.getInstance().showConfirmDialog();
                break;

            case 25:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                // A matching room and table ends the game with localized text 136 and then calls
                // resetReady.
                if (TetrisGame.getInstance().tableId == playerId && TetrisGame.getInstance().roomId == roomId) {
                    TetrisGame.getInstance().endGame(LocalizedStrings
                        .getString(136));
                    TetrisGame.getInstance().resetReady();
                }
                break;

            case 26:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                if (TetrisGame.getInstance().tableId == playerId && TetrisGame.getInstance().roomId == roomId) {
                    // Text 242 is shown through both the static TetrisGame.showInfo and a
                    // MessagePopup.
                    TetrisGame.getInstance();
                    TetrisGame.showInfo(LocalizedStrings
                        .getString(242));
                    MessagePopup.showMessage(LocalizedStrings.getString(242));
                }
                break;

            case 19:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                statIndex = pkt.getInput().readInt();
                // Vibrates for any room, but sets the required score only for the current room and
                // table.
                AppController.vibrate();
                if (TetrisGame.getInstance().roomId == roomId && TetrisGame.getInstance().tableId == playerId)
                    TetrisGame.getInstance().setRequiredScore(statIndex);
                break;

            case 23:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                statIndex = pkt.getInput().readInt();
                // Cases 23 and 27 read the same three fields and both only clear the selection for
                // that room and table.
                roomState.clearSelection(roomId, playerId);
                break;

            case 27:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                statIndex = pkt.getInput().readInt();
                roomState.clearSelection(roomId, playerId);
                break;

            case 14:
                secondaryId = pkt.getInput().readInt();
                statIndex = pkt.getInput().readInt();
                // No room check here: an active game is ended with text 244, then player
                // secondaryId is cleared, statIndex becomes the active slot, resetReady runs and
                // the device vibrates.
                if (TetrisGame.getInstance().inGame)
                    TetrisGame.getInstance().endGame(
                        LocalizedStrings.getString(244));
                TetrisGame.getInstance().clearPlayer(secondaryId);
                TetrisGame.getInstance().setActiveSlot(statIndex);
                TetrisGame.getInstance().resetReady();
                AppController.vibrate();
                break;

            case 9:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                String labelValue = pkt.getInput().readUTF();
                // The bubble for player secondaryId is shown only on the current room and table.
                if (TetrisGame.getInstance().roomId == roomId && TetrisGame.getInstance().tableId == playerId)
                    TetrisGame.getInstance().showChatBubble(secondaryId,
                        labelValue);
                break;

            case 11:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                // For the current room and table, clears the player and then calls onPlayerLeft
                // with the same id.
                if (TetrisGame.getInstance().roomId == roomId && TetrisGame.getInstance().tableId == playerId) {
                    TetrisGame.getInstance().clearPlayer(secondaryId);
                    TetrisGame.getInstance().onPlayerLeft(secondaryId
                        );
                }
                break;

            case 8:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                statIndex = pkt.getInput().readInt();
                Vector itemList = new Vector();
                // Reads Member records until the input is empty; type -1 marks an empty slot that
                // gets an empty name and carries no further fields.
                while (pkt.getInput().available() > 0) {
                    Member member = new Member();
                    member
                        .type = pkt.
                        getInput().readInt();
                    if (member.type == -1)
                        member.name =
                            "";
                    else {
                        member.name =
                            pkt.
                            getInput().
                            readUTF();
                        member.setMoney(pkt.
                            getInput().
                            readLong());
                        member.iconIndex = pkt.
                            getInput()
                            .readShort();
                        member
                            .setExp(pkt.
                                getInput()
                                .readInt());
                        member.selected =
                            pkt.getInput()
                            .readBoolean();
                        // When a record is the local selected entry, its exp and money are copied
                        // onto AppController.selectedEntry so the local copy follows the packet.
                        if (member.type ==
                            AppController.selectedEntry.type) {
                            AppController.selectedEntry.setExp(member.
                                getExp());
                            AppController.selectedEntry.setMoney(member.
                                getMoney());
                        }
                    }

                    itemList.
                        addElement(member);
                }

                // The whole list is applied in one call after the loop, not record by record.
                roomState.applyUpdates(roomId, playerId,
                    secondaryId, statIndex, itemList);
                break;

            case 12:
                Member memberEntry = new Member();
                // The first byte, read into roomId, is the first argument of setPlayer; selected
                // is forced false for the new member.
                roomId = pkt.getInput().readByte();
                memberEntry
                    .type = pkt.
                    getInput().readInt();
                memberEntry.name = pkt.
                    getInput().readUTF();
                memberEntry.setMoney(pkt.
                    getInput().
                    readLong());
                memberEntry.iconIndex = pkt.getInput().
                    readShort();
                memberEntry
                    .setExp(pkt.getInput()
                        .readInt());
                memberEntry.selected = false;
                TetrisGame.getInstance().setPlayer(roomId,
                    memberEntry);
                // Vibrates only when the added member is not the local selected entry.
                if (memberEntry.type !=
                    AppController.selectedEntry.type)
                    AppController.vibrate();
                break;

            case 20:
                roomId = pkt.getInput().readByte();
                playerId = pkt.getInput().readByte();
                // Length-prefixed bytes: one signed length byte, then that many bytes handed to
                // the static setPieceSequence.
                byte[] statsValues = new byte[pkt.getInput()
                    .readByte()];
                pkt.getInput().read(statsValues);
                TetrisGame.getInstance();
                TetrisGame.setPieceSequence(statsValues);
                // Sequence, vibration and dialog closing happen for any room; the game is
                // displayed and started only for the current room and table.
                AppController.vibrate();
                Display2.getCurrent().closeActiveDialog();
                // If another screen is current, popScreen(null) is called before the match check.
                if (Display2.currentScreen != TetrisGame.getInstance())
                    Screen.popScreen((Screen) null);
                if (TetrisGame.getInstance().tableId == playerId && TetrisGame.getInstance().roomId == roomId) {
                    // Active popups are removed before display(1) and startGame.
                    MessagePopup.activePopups.removeAllElements();
                    TetrisGame.getInstance().display(1);
                    TetrisGame.getInstance().startGame();
                }
                break;

            case 16:
                int entry = pkt.getInput().readInt();
                boolean newFlag = pkt.getInput().readBoolean();
                // For the local selected entry the open dialog is closed, for anyone else the
                // device vibrates; setReady runs in both cases.
                if (entry == AppController.selectedEntry.type)
                    Display2.getCurrent().closeActiveDialog();
                else
                    AppController.vibrate();
                TetrisGame.getInstance().setReady(entry, newFlag);
                break;

            case 37:
                Vector itemSlots = new Vector();
                // Each ItemData record is 13 bytes, a type byte then ints for id, width and
                // height, read until the input is empty; 26 bytes give two records, while a
                // cut-off record throws and applyItems is skipped.
                while (pkt.getInput().available() > 0) {
                    ItemData itemSlot = new ItemData();
                    itemSlot.type = pkt.getInput().
                        readByte();
                    itemSlot.id = pkt.getInput().
                        readInt();
                    itemSlot.width = pkt.getInput().
                        readInt();
                    itemSlot.height = pkt.getInput()
                        .readInt();
                    itemSlots.addElement(itemSlot);
                }

                roomState.applyItems(itemSlots);
                break;
            }
        } catch (Exception exception) {
            // The trace is printed; updates made before the failing read stay in effect.
            exception.printStackTrace();
        }
    }

    public final boolean accepts(byte packetType)
    {
        // True only for the value 8; every other byte is refused.
        if (8 == packetType)
            return true;
        return false;
    }

    public final void setup()
    {
        // Selects display mode 0 and localized title 351 and installs this handler as
        // SessionController.protocol.
        Config.displayMode = 0;
        AppController.title = LocalizedStrings.
            getString(351);
        SessionController.protocol = this;
    }
}
