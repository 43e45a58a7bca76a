/*
 * Decodes incoming game packets by their type, reading each packet's fields from its input stream
 * in a fixed order and then either updating ChessGame, AppController and dialogs directly or
 * passing the values to GameActions. Many branches act only when the packet's room and table bytes
 * match ChessGame's current roomId and tableId. Any exception thrown while reading or handling is
 * caught and printed, ending handling of that one packet. accepts reports type 0x09 as the only
 * chat packet, and setup installs this object as SessionController.protocol.
 */
import java.util.Vector;

public final class PacketHandler2 implements PacketHandler {
    private GameActions actions = new GameActions();

    /**
     * Handle data packet
     *
     * @param packet Packet
     */
    public final void handlePacket(Packet packet) {
        // One try covers all branches, so a short read stops that packet's handling at that field,
        // while state already changed before it stays changed.
        try {
            switch (packet.type) {
                // Table snapshot: room, seat, owner type and stake, followed by member records
                // until the input is exhausted.
                case 8: {
                    byte roomId = packet.getInput().readByte();
                    byte seat = packet.getInput().readByte();
                    int viewType = packet.getInput().readInt();
                    int total = packet.getInput().readInt();

                    Vector v = new Vector();
                    while (packet.getInput().available() > 0) {
                        Member entry = new Member();
                        entry.type = packet.getInput().readInt();
                        // A type of -1 marks an empty seat; such a record carries no more fields,
                        // so the next int starts the next record.
                        if (entry.type == -1) {
                            entry.name = "";
                        } else {
                            entry.name = packet.getInput().readUTF();
                            entry.setMoney(packet.getInput().readLong());
                            entry.iconIndex = packet.getInput().readShort();
                            entry.setExp(packet.getInput().readInt());
                            entry.selected = packet.getInput().readBoolean();
                            // The local player's record also refreshes
                            // AppController.selectedEntry's exp and money.
                            if (entry.type == AppController.selectedEntry.type) {
                                AppController.selectedEntry.setExp(entry.getExp());
                                AppController.selectedEntry.setMoney(entry.getMoney());
                            }
                        }
                        v.addElement(entry);
                    }
                    GameActions.refreshItems(roomId, seat, viewType, total, v);
                    break;
                }
                case 0x09: {
                    byte roomId = packet.getInput().readByte();
                    byte seat = packet.getInput().readByte();
                    int playerType = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();

                    // Chat is shown only for the current room and table.
                    if (ChessGame.getInstance().roomId == roomId && ChessGame.getInstance().tableId == seat) {
                        ChessGame.getInstance().showMessage(playerType, message);
                    }
                    break;
                }
                case 0x0B: {
                    // Java evaluates arguments left to right, so the reads consume room, table and
                    // type in wire order.
                    GameActions.leaveGame(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    break;
                }
                // A joining member replaces the Vector slot at seatIndex and starts unselected;
                // only someone else joining vibrates.
                case 0x0C: {
                    Member member = new Member();
                    byte seatIndex = packet.getInput().readByte();
                    member.type = packet.getInput().readInt();
                    member.name = packet.getInput().readUTF();
                    member.setMoney(packet.getInput().readLong());
                    member.iconIndex = packet.getInput().readShort();
                    member.setExp(packet.getInput().readInt());
                    member.selected = false;
                    ChessGame.getInstance().players.setElementAt(member, seatIndex);
                    if (member.type != AppController.selectedEntry.type) {
                        AppController.vibrate();
                    }
                    break;
                }
                case 0x0E: {
                    // Reading the first int into a local before the call keeps it as the view type
                    // and the second as the direction.
                    int d = packet.getInput().readInt();
                    GameActions.applyView(d, packet.getInput().readInt());
                    break;
                }
                case 0x10: {
                    int d = packet.getInput().readInt();
                    boolean b = packet.getInput().readBoolean();
                    GameActions.setSelected(d, b);
                    break;
                }
                case 0x13: {
                    GameActions.clearSelection(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    break;
                }
                case 0x14: { // start game;
                    byte roomId = packet.getInput().readByte();
                    byte seatIndex = packet.getInput().readByte();
                    int frameRate = packet.getInput().readInt();
                    int iconSize = packet.getInput().readInt();
                    int reset2 = packet.getInput().readInt();
                    int reset3 = packet.getInput().readInt();

                    // Any other screen shown instead of the game is popped first.
                    if (Display2.currentScreen != ChessGame.getInstance()) {
                        Screen.popScreen((Screen) null);
                    }
                    // For the current table old popups are cleared, both clocks set (reset2 to B,
                    // reset3 to A), the view reset and setupGame called with iconSize then
                    // frameRate; the return skips the dialog close below, which runs only for
                    // other tables.
                    if (ChessGame.getInstance().tableId == seatIndex && ChessGame.getInstance().roomId == roomId) {
                        MessagePopup.activePopups.removeAllElements();
                        ChessGame.getInstance().setTimeLeftB(reset2);
                        ChessGame.getInstance().setTimeLeftA(reset3);
                        ChessGame.getInstance().navigate(0, false);
                        ChessGame.getInstance().setupGame(iconSize, frameRate);
                        return;
                    }
                    Display2.getCurrent().closeActiveDialog();
                    break;
                }
                case 0x15: { // move piece;
                    // Any check marker is cleared before the move is read and applied.
                    ChessGame.getInstance().clearCheck();
                    int type = packet.getInput().readInt();
                    byte fromIndex = packet.getInput().readByte();
                    byte toIndex = packet.getInput().readByte();
                    int rot1 = packet.getInput().readInt();
                    int rot2 = packet.getInput().readInt();
                    byte currentSeat = packet.getInput().readByte();
                    // The trailing byte picks the follow-up: 8 starts move animation 1, 9 starts
                    // animation 2, 0 does nothing and any other value is stored in moveCounter.
                    if (currentSeat == 0x08) {
                        ChessGame.getInstance().startMoveAnimation((byte) 1);
                    } else if (currentSeat == 0x09) {
                        ChessGame.getInstance().startMoveAnimation((byte) 2);
                    } else if (currentSeat != 0x00) {
                        ChessGame _this = ChessGame.getInstance();
                        _this.moveCounter = 0;
                        _this.moveCounter = currentSeat;
                    }
                    // rot1 reaches applyMove as the starting rotation and rot2 becomes a clock
                    // value in moveUnit.
                    GameActions.moveUnit(type, fromIndex, toIndex, rot1, rot2);
                    break;
                }
                case 0x17: { // clear status;
                    byte roomId = packet.getInput().readByte();
                    byte seatIndex = packet.getInput().readByte();
                    int colorIndex = packet.getInput().readInt();
                    GameActions.clearStatus(roomId, seatIndex);
                    break;
                }
                case 0x18: {
                    byte roomId = packet.getInput().readByte();
                    byte seatIndex = packet.getInput().readByte();

                    byte b = roomId;
                    // Vibrates for any table, but the dialog with the options and help items
                    // appears only for the current one.
                    AppController.vibrate();
                    if (ChessGame.getInstance().tableId == seatIndex && ChessGame.getInstance().roomId == b) {
                        ChessGame _this = ChessGame.getInstance();
                        Dialog.show(LocalizedStrings.getString(245), _this.menuItemOptions, null, _this.menuItemHelp);
                    }
                    break;
                }
                case 0x19: { // enable
                    GameActions.setEnabledFlag(packet.getInput().readByte(), packet.getInput().readByte());
                    break;
                }
                case 0x1a: {
                    byte roomId = packet.getInput().readByte();
                    byte seatIndex = packet.getInput().readByte();
                    // For the current table message 242 is shown through AppController and also
                    // set as a new popup's text.
                    if (ChessGame.getInstance().tableId == seatIndex && ChessGame.getInstance().roomId == roomId) {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(242), false);
                        MessagePopup popup = new MessagePopup();
                        popup.setText(LocalizedStrings.getString(242));
                    }
                    break;
                }
                case 0x1b: {
                    byte roomId = packet.getInput().readByte();
                    byte seatIndex = packet.getInput().readByte();
                    int colorIndex = packet.getInput().readInt();
                    GameActions.clearMessage(roomId, seatIndex);
                    break;
                }
                case 0x25: {
                    // Result records of byte type, int id, int width and int height repeat until
                    // the input is exhausted.
                    Vector v = new Vector();
                    while (packet.getInput().available() > 0) {
                        ItemData data = new ItemData();
                        data.type = packet.getInput().readByte();
                        data.id = packet.getInput().readInt();
                        data.width = packet.getInput().readInt();
                        data.height = packet.getInput().readInt();
                        v.addElement(data);
                    }
                    GameActions.applyResults(v);
                    break;
                }
                case 0x34: {
                    // Arguments are read left to right: room, table, member type, amount and
                    // message text.
                    GameActions.showFloatingText(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt(), packet.getInput().readInt(), packet.getInput().readUTF());
                    break;
                }
                case 0x3e: { // check
                    ChessGame _this = ChessGame.getInstance();
                    // flag is set and checkedSide holds the side byte taken from the packet.
                    byte b = packet.getInput().readByte();
                    _this.flag = true;
                    _this.checkedSide = b;
                    break;
                }
                case 0x5b: {
                    byte roomId = packet.getInput().readByte();
                    int type = packet.getInput().readInt();
                    // pendingSelect is set for every such packet, but only a packet naming the
                    // local player reaches ResultDialog.
                    ChessGame.getInstance().pendingSelect = true;
                    if (type == AppController.selectedEntry.type) {
                        ResultDialog.getInstance().handleResult(null);
                    }
                    break;
                }
                case 0x65: {
                    byte type = packet.getInput().readByte();
                    // Subtype 0 carries two ints followed by avatar ints; subtype 1 carries a
                    // message string.
                    if (type == 0x00) {
                        int d = packet.getInput().readInt();
                        int d2 = packet.getInput().readInt();
                        int[] is = new int[4];
                        // Slots the packet does not fill stay -1, e.g. two trailing ints fill
                        // slots 0 and 1 and leave 2 and 3 at -1.
                        for (int i = 0; i < 4; i++) {
                            is[i] = -1;
                        }
                        int i2 = 0;
                        while (packet.getInput().available() > 0) {
                            is[i2] = packet.getInput().readInt();
                            i2++;
                        }
                        ChessGame.getInstance().updateAvatars(d, is, d2);
                    } else if (type == 0x01) {
                        AppController.showMessage(packet.getInput().readUTF());
                    }
                    break;
                }
                case 0x69: {
                    // The current screen is refreshed before the packet's fields are read.
                    AppController.refreshCurrentScreen();
                    byte roomId = packet.getInput().readByte();
                    byte seatIndex = packet.getInput().readByte();

                    int type = packet.getInput().readInt();
                    // A trailing byte selects the action: 0 and 2 react only to another player's
                    // action, 1 carries a move.
                    switch (packet.getInput().readByte()) {
                        case 0x00:
                            // Another player's action on the current table opens a dialog with the
                            // info and hint items.
                            if (type != AppController.selectedEntry.type) {

                                byte b = roomId;
                                if (ChessGame.getInstance().tableId == seatIndex && ChessGame.getInstance().roomId == b) {
                                    ChessGame _this = ChessGame.getInstance();
                                    Dialog.show(LocalizedStrings.getString(438), _this.menuItemInfo, null, _this.menuItemHint);
                                }

                            }
                            break;
                        case 0x02:
                            if (type != AppController.selectedEntry.type) {
                                AppController.showErrorMessage(LocalizedStrings.getString(437), true);
                            }
                            break;
                        case 0x01:
                            // The six move ints are always read, but applyRemoteMove runs only for
                            // the current table.
                            int index = packet.getInput().readInt();
                            int x0 = packet.getInput().readInt();
                            int y0 = packet.getInput().readInt();
                            int x1 = packet.getInput().readInt();
                            int y1 = packet.getInput().readInt();
                            int rotation = packet.getInput().readInt();
                            if (ChessGame.getInstance().tableId == seatIndex && ChessGame.getInstance().roomId == roomId) {
                                ChessGame.getInstance().applyRemoteMove(type, index, x0, y0, x1, y1, rotation);
                            }
                            break;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // The stack trace is printed and handlePacket returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Determine if packet is a chat packet
     *
     * @param msgType Message type
     * @return boolean true if data is string
     */
    public final boolean accepts(byte msgType) {
        // Only type 0x09 is treated as chat.
        switch (msgType) {
            case 0x09:
                return true;
        }
        return false;
    }

    /**
     * Setup default protocol options
     */
    public final void setup() {
        // Sets display mode 0, the title from string 59 and registers this handler as the session
        // protocol, in that order.
        Config.displayMode = 0;
        AppController.title = LocalizedStrings.getString(59);
        SessionController.protocol = this;
    }
}
