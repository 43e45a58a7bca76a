/*
 * Decodes incoming server packets by type and passes the decoded fields to a GameActions2
 * instance, or, for type 101, to the TienLenTable singleton or an app message. Each case reads its
 * fields from the packet input in a fixed order that must match the sender's layout. Any exception
 * during reading is caught and printed, so the handler call for that packet does not happen.
 * accepts names the codes this dispatcher takes, and setup sets the display mode and a localized
 * title.
 */
import java.util.Vector;

public final class PacketDispatcher implements PacketHandler {
	private GameActions2 handler = new GameActions2();
	static {
		new PacketDispatcher();
	}

	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				// Roster: two header bytes and two ints, then entries until the input runs out. An
				// entry of type -1 has no more fields and gets an empty name; every other entry
				// carries a name, money as a long, a short icon index, an int exp and a selected
				// flag.
				case 8:
					byte a1 = packet.getInput().readByte();
					byte a2 = packet.getInput().readByte();
					int a3 = packet.getInput().readInt();
					int a4 = packet.getInput().readInt();
					Vector arrayList = new Vector();
					while (packet.getInput().available() > 0) {
						Action entry = new Action();
						entry.type = packet.getInput().readInt();
						if (entry.type == -1) {
							entry.setName("");
						} else {
							entry.setName(packet.getInput().readUTF());
							entry.setMoney(packet.getInput().readLong());
							entry.iconIndex = packet.getInput().readShort();
							entry.setExp(packet.getInput().readInt());
							entry.selected = packet.getInput().readBoolean();
							// When an entry matches the app's selected entry, its exp and money
							// are copied there, so that shared object keeps the server's latest
							// values.
							if (entry.type == AppController.selectedEntry.type) {
								AppController.selectedEntry.setExp(entry.getExp());
								AppController.selectedEntry.setMoney(entry.getMoney());
							}
						}
						arrayList.addElement(entry);
					}
					handler.applyRoster(a1, a2, a3, a4, arrayList);
					break;
				case 9:
					byte a5 = packet.getInput().readByte();
					byte a6 = packet.getInput().readByte();
					int a8 = packet.getInput().readInt();
					String a7 = packet.getInput().readUTF();
					// On the wire the int comes before the string, but showMessage takes the
					// string first.
					handler.showMessage(a5, a6, a7, a8);
					break;
				case 11:
					// These locals were declared in case 8; all cases share one switch scope, so
					// later cases assign them without declaring them again.
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					a3 = packet.getInput().readInt();
					handler.removeMember(a1, a2, a3);
					break;
				case 12:
					Action item = new Action();
					a1 = packet.getInput().readByte();
					item.type = packet.getInput().readInt();
					item.setName(packet.getInput().readUTF());
					item.setMoney(packet.getInput().readLong());
					item.iconIndex = packet.getInput().readShort();
					item.setExp(packet.getInput().readInt());
					// Single-item updates always arrive as not selected, with state -1.
					item.selected = false;
					item.state = -1;
					handler.updateItem(a1, item);
					break;
				case 14:
					a3 = packet.getInput().readInt();
					a4 = packet.getInput().readInt();
					handler.setMemberState(a3, a4);
					break;
				case 16:
					a3 = packet.getInput().readInt();
					boolean itemFlag = packet.getInput().readBoolean();
					handler.setItemFlag(a3, itemFlag);
					break;
				case 19:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					a3 = packet.getInput().readInt();
					handler.applyCount(a1, a2, a3);
					break;
				case 20:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					byte a12 = packet.getInput().readByte();
					Vector cells = new Vector();
					// Exactly 13 one-byte cells follow the header. Note that the call below passes
					// the first two header bytes in swapped order and the third one last.
					for (int i = 0; i < 13; i++) {
						Cell cell = new Cell(packet.getInput().readByte());
						cells.addElement(cell);
					}
					a3 = packet.getInput().readInt();
					handler.applyList(a2, a1, cells, a3, a12);
					break;
				case 21:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					a3 = packet.getInput().readInt();
					// The length byte is signed, so a value of 0x80 or more reads as negative; the
					// array allocation then throws, and the packet is dropped by the catch at the
					// end.
					byte length = packet.getInput().readByte();
					byte[] b = new byte[length];
					for (int i = 0; i < length; i++) {
						b[i] = packet.getInput().readByte();
					}
					a4 = packet.getInput().readInt();
					handler.applyData(a1, a2, a3, b, a4);
					break;
				case 49:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					a3 = packet.getInput().readInt();
					a4 = packet.getInput().readInt();
					boolean flag = packet.getInput().readBoolean();
					handler.applyFlag(a1, a2, a3, a4, flag);
					break;
				case 50:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					// When nothing follows the two header bytes, applyBlock receives -1 and null
					// instead of an id and a block.
					if (packet.getInput().available() > 0) {
						a3 = packet.getInput().readInt();
						byte blockLength = packet.getInput().readByte();
						byte[] block = new byte[blockLength];
						for (int i = 0; i < blockLength; i++) {
							block[i] = packet.getInput().readByte();
						}
						handler.applyBlock(a3, block);
					} else {
						handler.applyBlock(-1, (byte[]) null);
					}
					break;
				case 51:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					a3 = packet.getInput().readInt();
					byte kind = packet.getInput().readByte();
					int value = packet.getInput().readInt();
					a4 = packet.getInput().readInt();
					handler.applyUpdate(a1, a2, a3, kind, value, a4);
					break;
				case 52:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					a3 = packet.getInput().readInt();
					a4 = packet.getInput().readInt();
					String scoreText = packet.getInput().readUTF();
					// The two header bytes are passed to applyScore in swapped order.
					handler.applyScore(a2, a1, a3, a4, scoreText);
					break;
				case 53:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					Notice notice = new Notice();
					notice.type = packet.getInput().readInt();
					notice.data = new byte[13];
					// If fewer than 13 data bytes remain, notice.data becomes null instead of
					// holding a partial array, and applyResult is still called.
					try {
						for (int i = 0; i < 13; i++) {
							notice.data[i] = packet.getInput().readByte();
						}
					} catch (Exception e) {
						notice.data = null;
					}
					handler.applyResult(a1, a2, notice);
					break;
				case 54:
					a1 = packet.getInput().readByte();
					a2 = packet.getInput().readByte();
					String text = packet.getInput().readUTF();
					handler.applyText(a1, a2, text);
					break;
				case 101:
					a1 = packet.getInput().readByte();
					int slot;
					// Sub-kind 0 carries a seat list and sub-kind 1 a message to show; any other
					// sub-kind is read but ignored.
					if (a1 == 0) {
						a3 = packet.getInput().readInt();
						a4 = packet.getInput().readInt();
						// Seats start at -1 and fill in order from the remaining ints; for
						// example, two ints leave seats 2 and 3 at -1. A fifth int would overrun
						// the array, and the catch would drop the packet.
						int[] seats = new int[4];
						for (slot = 0; slot < 4; ++slot) {
							seats[slot] = -1;
						}
						slot = 0;
						while (packet.getInput().available() > 0) {
							seats[slot] = packet.getInput().readInt();
							slot++;
						}
						TienLenTable.getInstance().showSeatFrames(a3, seats, a4);
					} else if (a1 == 1) {
						String message = packet.getInput().readUTF();
						AppController.showMessage(message);
					}
					break;
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	public final boolean accepts(byte code) {
		// Only codes 12 and 3 are accepted.
		return 12 == code || 3 == code;
	}

	public final void setup() {
		Config.displayMode = 1;
		// Modes 1 and 2 take their titles from localized strings 357 and 356; any other mode keeps
		// the current title.
		if (AppController.currentMode == 1) {
			AppController.title = LocalizedStrings.getString(357);
		} else if (AppController.currentMode == 2) {
			AppController.title = LocalizedStrings.getString(356);
		}
	}
}
