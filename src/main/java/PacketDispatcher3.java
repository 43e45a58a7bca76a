/*
 * Decodes one packet per handlePacket call by switching on pkt.type and reading its fields in wire
 * order from pkt.getInput(). The result goes to the ListUpdateHandler held in session, except type
 * 101, which goes to BattleScreen2 or shows a message. setup fixes the display mode and title and
 * registers this object as SessionController.protocol; accepts answers true only for 2. Any
 * exception while reading or applying ends the packet silently, so nothing after the failing read
 * is applied.
 */
import java.util.Vector;

public final class PacketDispatcher3 implements PacketHandler {
    /**
     * One ListUpdateHandler for this dispatcher's lifetime; every list case below updates this
     * same instance, so state carries from one packet to the next.
     */
    private ListUpdateHandler session = new ListUpdateHandler();
    /**
     * Reads are strictly sequential, so each case must read fields in exactly the order they were
     * written; one read out of order shifts every later value.
     */
    public final void handlePacket(Packet pkt)
    {
        try {
            // Types without a case are left unread and change nothing.
            switch (pkt.type) {
            case 101:
                // Result 0 carries capacity, max and trailing ints; result 1 carries a message
                // string; any other result is read and ignored.
                byte result = pkt.getInput().readByte();
                if (result == 0) {
                    int capacity = pkt.getInput().readInt();
                    int max = pkt.getInput().readInt();
                    // Unfilled slots stay -1, so two trailing ints a and b give items = {a, b, -1,
                    // -1}.
                    int[] items = new int[4];
                    for (int i = 0; i < 4; i++)
                        items[i] = -1;
                    int cnt = 0;
                    // Reads ints until the input is empty; a fifth int overflows items, the
                    // exception is caught and setBackground is skipped.
                    while (pkt.getInput().available() > 0) {
                        items[cnt] = pkt.getInput().readInt();
                        cnt++;
                    }
                    BattleScreen2.getInstance().setBackground(capacity, items, max);
                }
                else if (result == 1)
                    AppController.showMessage(pkt.getInput().readUTF());
                break;

            case 80:
                // Fields: object type, slot, total and filled amount, passed on unchanged.
                byte objectType = pkt.getInput().readByte();
                byte slotId = pkt.getInput().readByte();
                int total = pkt.getInput().readInt();
                int filled = pkt.getInput().readInt();
                session.updateAmount(objectType,
                                           slotId, total, filled);
                break;

            case 21:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                // updateKind picks the setter: 0 a single byte, 1 a byte stat, 2 a list of bytes;
                // any other kind reads only type, slot, kind and entry id and changes nothing.
                byte updateKind = pkt.getInput().readByte();
                int entryId = pkt.getInput().readInt();
                if (updateKind == 0) {
                    byte newValue = pkt.getInput().readByte();
                    session.setItemByte(objectType,
                                               slotId, entryId,
                                               newValue);
                }
                else if (updateKind == 1) {
                    byte newValue = pkt.getInput().readByte();
                    session.setItemByteStat(objectType,
                                                  slotId,
                                                  entryId, newValue);
                }
                else if (updateKind == 2) {
                    // count is a signed byte, so zero or a negative value yields an empty entries
                    // vector.
                    byte count = pkt.getInput().readByte();
                    Vector entries = new Vector();
                    for (int i = 0; i < count; i++) {
                        entries.addElement(new Cell(pkt.getInput().readByte(),
                                                               true));
                    }

                    session.setItemsList(objectType,
                                               slotId, entryId,
                                               entries);
                }
                break;

            case 20:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                int secondaryId = pkt.getInput().readInt();
                byte order = pkt.getInput().readByte();
                // Exactly two bytes follow order, each wrapped in a Cell, and the pair is passed
                // on with secondaryId last.
                Vector slots = new Vector();
                for (int i = 0; i < 2; i++)
                    slots.addElement(new Cell(pkt.getInput().readByte(),
                                                           true));
                session.refreshItems(objectType,
                                       slotId, order,
                    slots, secondaryId);
                break;

            case 52:
                // Name update: type, slot, two int ids and a UTF string.
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                entryId = pkt.getInput().readInt();
                String nameValue = pkt.getInput().readUTF();
                session.updateItemName(objectType,
                                                    slotId, secondaryId, entryId, nameValue);
                break;

            case 24:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                // Stat update: type, slot, then stat id and value as ints.
                int statId = pkt.getInput().readInt();
                int statValue = pkt.getInput().readInt();
                session.updateStat(objectType, slotId,
                                                statId, statValue);
                break;

            case 50:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                // Builds rowCount rows of seven ints: column 0 an id, column 1 a byte count n,
                // columns 2 to n+1 the bytes, unused columns left at -1. Example: id 5, n 3, bytes
                // 7 8 9 give {5, 3, 7, 8, 9, -1, -1}. An n above 5 or a negative rowCount throws
                // and drops the packet.
                byte rowCount = pkt.getInput().readByte();
                int[][] rows = new int[rowCount][7];
                // statId is reused as the column counter; it was declared in case 24, and all
                // cases share one switch scope.
                for (int i = 0; i < rowCount; i++)
                    for (statId = 0; statId < 7; statId++)
                        rows[i][statId] = -1;
                for (int i = 0; i < rowCount; i++) {
                    rows[i][0] = pkt.getInput().readInt();
                    rows[i][1] = pkt.getInput().readByte();
                    for (statId = 0; statId < rows[i][1]; statId++)
                        rows[i][statId +
                            2] = pkt.getInput().readByte();

                }

                session.setItemArrayByte(objectType,
                    slotId, rows, rowCount);
                break;

            case 62:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                // Same row layout as case 50, with an extra capId byte before the row count.
                byte capId = pkt.getInput().readByte();
                byte gridRows = pkt.getInput().readByte();
                int[][] matrix = new int[gridRows][7];
                for (int i = 0; i < gridRows; i++)
                    for (statId = 0; statId < 7; statId++)
                        matrix[i][statId] = -1;
                for (int i = 0; i < gridRows; i++) {
                    matrix[i][0] = pkt.getInput().readInt();
                    matrix[i][1] = pkt.getInput().readByte();
                    for (statId = 0; statId < matrix[i][1]; statId++)
                        matrix[i][statId +
                            2] = pkt.getInput().readByte();

                }

                session.updateItemGrid(objectType,
                    slotId, capId, gridRows, matrix);
                break;

            case 16:
                // Flag update keyed only by an entry id, with no type or slot.
                int entry = pkt.getInput().readInt();
                boolean flag = pkt.getInput().readBoolean();
                session.setItemFlag(entry, flag);
                break;

            case 14:
                // Reset carries two ints, the second read into statId.
                secondaryId = pkt.getInput().readInt();
                statId = pkt.getInput().readInt();
                session.resetItem(secondaryId, statId);
                break;

            case 91:
                secondaryId = pkt.getInput().readInt();
                String label = pkt.getInput().readUTF();
                session.setItemLabel(secondaryId, label);
                break;

            case 11:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                session.removeItem(objectType, slotId, secondaryId);
                break;

            case 9:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                String text = pkt.getInput().readUTF();
                // setItemText takes the text before secondaryId, the reverse of the wire order.
                session.setItemText(objectType,
                                           slotId, text, secondaryId);
                break;

            case 8:
                objectType = pkt.getInput().readByte();
                slotId = pkt.getInput().readByte();
                secondaryId = pkt.getInput().readInt();
                int extraId = pkt.getInput().readInt();
                Vector itemList = new Vector();
                // After type, slot and two ids, entries are read one after another until the input
                // is empty.
                while (pkt.getInput().available() > 0) {
                    ScreenMetrics entry_ = new ScreenMetrics();
                    entry_.type = pkt.
                        getInput().readInt();
                    // Type -1 marks an empty slot: only the name is set, to an empty string, and
                    // no further fields are read for it.
                    if (entry_.type == -1)
                        entry_.setName("");
                    else {
                        entry_.setName(pkt.
                            getInput().readUTF());
                        entry_.setMoney(pkt.
                            getInput().readLong());
                        entry_.iconIndex = pkt.
                            getInput().
                            readShort();
                        entry_.setExp(pkt.
                            getInput().readInt());
                        entry_.selected = pkt.
                            getInput().readBoolean();
                        // An entry whose type equals AppController.selectedEntry.type copies its
                        // exp and money onto that selected entry, keeping the local record in step
                        // with the list.
                        if (entry_.type ==
                            AppController.selectedEntry.type) {
                            AppController.selectedEntry.setExp(entry_.
                                getExp());
                            AppController.selectedEntry.setMoney(entry_.
                                getMoney());
                        }

                    }

                    itemList.
                        addElement(entry_);
                }

                session.applyItemList(objectType,
                    slotId, secondaryId, extraId, itemList);
                break;

            case 12:
                // Added entry: object type, then entry type, name, money, icon index and exp;
                // selected is forced false and state -1 locally.
                ScreenMetrics addedEntry = new ScreenMetrics();
                objectType = pkt.getInput().readByte();
                addedEntry.type = pkt.
                    getInput().readInt();
                addedEntry.setName(pkt.
                    getInput().readUTF());
                addedEntry.setMoney(pkt.
                    getInput().readLong());
                addedEntry.iconIndex = pkt.getInput().
                    readShort();
                addedEntry.setExp(pkt.getInput().
                    readInt());
                addedEntry.selected = false;
                addedEntry.state = -1;
                session.addItem(objectType,
                    addedEntry);
                break;
            }
        } catch (Exception exception) {
            // malformed packets are ignored
        }
    }

    /**
     * True only for the value 2; every other byte is refused.
     */
    public final boolean accepts(byte packetType)
    {
        if (packetType == 2)
            return true;
        return false;
    }

    public final void setup()
    {
        // Sets display mode 1 and localized title 398, then makes this the current
        // SessionController.protocol.
        Config.displayMode = 1;
        AppController.title = LocalizedStrings.
            getString(398);
        SessionController.protocol = this;
    }
}
