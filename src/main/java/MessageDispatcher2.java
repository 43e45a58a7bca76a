/*
 * Decodes incoming server packets by type and hands each one to an ItemUpdateHandler, or for type
 * 101 straight to the shop screen or a message box. Each case reads its fields in a fixed order
 * from the packet's input stream. Any exception, including one from a short or malformed packet,
 * is swallowed, so the packet is dropped, possibly after earlier side effects. setup makes this
 * instance the session protocol, and accepts reports interest only in type 11.
 */
import java.util.Vector;

/**
 * Dispatches incoming packets to an ItemUpdateHandler.
 */
public final class MessageDispatcher2 implements PacketHandler {

	private ItemUpdateHandler handler;

	public MessageDispatcher2() {
		this.handler = new ItemUpdateHandler();
	}

	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				case 8: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int playerId = packet.getInput().readInt();
					int currentCount = packet.getInput().readInt();
					Vector itemList = new Vector();
					// Entries are read until the stream is empty; a type of -1 marks an empty seat
					// with a blank name and no further fields, while other entries carry name,
					// money, icon, exp and selected flag.
					while (packet.getInput().available() > 0) {
						ScreenMetrics entry = new ScreenMetrics();
						entry.type = packet.getInput().readInt();
						if (entry.type == -1) {
							entry.setName("");
						} else {
							entry.setName(packet.getInput().readUTF());
							entry.setMoney(packet.getInput().readLong());
							entry.iconIndex = packet.getInput().readShort();
							entry.setExp(packet.getInput().readInt());
							entry.selected = packet.getInput().readBoolean();
							// The local selected entry picks up the title and money of its own
							// record from the list.
							if (entry.type == AppController.selectedEntry.type) {
								AppController.selectedEntry.setName(entry.getTitle());
								AppController.selectedEntry.setMoney(entry.getMoney());
							}
						}
						itemList.addElement(entry);
					}
					handler.applyItemList(group, sub, playerId, currentCount, itemList);
					break;
				}
				// Types 9, 11, 24, 52 and 80 start with room and table bytes that the handler
				// checks against the open screen.
				case 9: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int slotIndex = packet.getInput().readInt();
					String message = packet.getInput().readUTF();
					handler.setItemText(group, sub, message, slotIndex);
					break;
				}
				case 11: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int slotIndex = packet.getInput().readInt();
					handler.removeItem(group, sub, slotIndex);
					break;
				}
				case 12: {
					ScreenMetrics entry = new ScreenMetrics();
					// The leading byte becomes the target slot for addItem; a new entry is
					// unselected with state -1.
					byte group = packet.getInput().readByte();
					entry.type = packet.getInput().readInt();
					entry.setName(packet.getInput().readUTF());
					entry.setMoney(packet.getInput().readLong());
					entry.iconIndex = packet.getInput().readShort();
					entry.setExp(packet.getInput().readInt());
					entry.selected = false;
					entry.state = -1;
					handler.addItem(group, entry);
					break;
				}
				case 14: {
					int slotIndex = packet.getInput().readInt();
					int sideId = packet.getInput().readInt();
					handler.resetItem(slotIndex, sideId);
					break;
				}
				case 16: {
					int slotIndex = packet.getInput().readInt();
					boolean highlight = packet.getInput().readBoolean();
					handler.setItemFlag(slotIndex, highlight);
					break;
				}
				case 20: {
					byte state = packet.getInput().readByte();
					byte mapX = packet.getInput().readByte();
					byte mapY = packet.getInput().readByte();
					Vector itemList = new Vector();
					// Exactly three one-byte cells follow the header; the three header bytes go to
					// replaceItems as room, table and page.
					for (int i = 0; i < 3; i++) {
						itemList.addElement(new Cell(packet.getInput().readByte(), true));
					}
					handler.replaceItems(state, mapX, mapY, itemList);
					break;
				}
				case 21: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int itemId = packet.getInput().readInt();
					Vector itemList = new Vector();
					int count = 0;
					for (int i = 0; i < 3; i++) {
						byte cellValue = packet.getInput().readByte();
						itemList.addElement(new Cell(cellValue, true));
					}
					handler.setItemsList(group, sub, itemId, itemList);
					break;
				}
				case 24: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int slotIndex = packet.getInput().readInt();
					int stat = packet.getInput().readInt();
					handler.updateStat(group, sub, slotIndex, stat);
					break;
				}
				case 50: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					byte rowNum = packet.getInput().readByte();
					// Each row is one int followed by three bytes stored sign-extended, so 2 rows
					// take 2 × (4 + 3) = 14 bytes; a negative count throws and the packet is
					// dropped. The row count is also passed as itemId.
					int[][] tileData = new int[rowNum][4];
					for (int row = 0; row < rowNum; row++) {
						tileData[row][0] = packet.getInput().readInt();
						for (int col = 1; col < 4; col++) {
							byte px = packet.getInput().readByte();
							tileData[row][col] = px;
						}
					}
					handler.setItemArray(group, sub, rowNum, tileData);
					break;
				}
				case 52: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int itemId = packet.getInput().readInt();
					int slotIndex = packet.getInput().readInt();
					String message = packet.getInput().readUTF();
					handler.updateItemName(group, sub, itemId, slotIndex, message);
					break;
				}
				case 62: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					byte slotIndex = packet.getInput().readByte();
					byte rowNum = packet.getInput().readByte();
					// Same row layout as type 50; here slotIndex goes in as itemId and rowNum as
					// totalPages.
					int[][] tileData = new int[rowNum][4];
					for (int row = 0; row < rowNum; row++) {
						tileData[row][0] = packet.getInput().readInt();
						for (int col = 1; col < 4; col++) {
							byte px = packet.getInput().readByte();
							tileData[row][col] = px;
						}
					}
					handler.updateItemGrid(group, sub, slotIndex, rowNum, tileData);
					break;
				}
				case 80: {
					byte group = packet.getInput().readByte();
					byte sub = packet.getInput().readByte();
					int itemId = packet.getInput().readInt();
					int slotIndex = packet.getInput().readInt();
					handler.updateAmount(group, sub, itemId, slotIndex);
					break;
				}
				case 91: {
					int slotIndex = packet.getInput().readInt();
					String message = packet.getInput().readUTF();
					handler.setItemLabel(slotIndex, message);
					break;
				}
				case 101: {
					byte subType = packet.getInput().readByte();
					if (subType == 0) {
						int headerX = packet.getInput().readInt();
						int numWinners = packet.getInput().readInt();
						// Up to four ids are read and unread places stay -1; a fifth int overflows
						// the array and the catch drops the packet before setBackground.
						int[] winnerIds = new int[4];
						for (int i = 0; i < 4; i++) {
							winnerIds[i] = -1;
						}
						int count = 0;
						while (packet.getInput().available() > 0) {
							winnerIds[count] = packet.getInput().readInt();
							count++;
						}
						ShopScreen.getInstance().setBackground(headerX, winnerIds, numWinners);
					} else if (subType == 1) {
						String message = packet.getInput().readUTF();
						AppController.showMessage(message);
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception _ex) {
		}
	}

	public final boolean accepts(byte b) {
		if (b == 11) {
			return true;
		}
		return false;
	}

	public final void setup() {
		// Besides display mode and title, registering this instance as SessionController.protocol
		// routes later packets here.
		Config.displayMode = 1;
		AppController.title = LocalizedStrings.getString(20);
		SessionController.protocol = this;
	}
}
