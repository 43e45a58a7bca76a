/*
 * Decodes incoming game packets by `type`, reading each field from the packet's input stream in a
 * fixed order, and hands the result to the active `PhomGame` or to a `MessageHandler`. Most cases
 * read the whole payload first and only apply it when its room and table bytes match the active
 * game, so messages for another table are read and dropped. `accepts` claims packets carrying
 * marker 13, and `setup` installs this object as `SessionController.protocol`.
 */
import java.util.Vector;

public final class PacketDispatcher2 implements PacketHandler {
	/**
	 * Receives the member-removal (14) and deal (20) messages.
	 */
	private MessageHandler dispatcher = new MessageHandler();

	public final void handlePacket(Packet packet) {
		// Any exception thrown while reading or applying a packet, including reading past the end
		// of the data, is caught and dropped, so processing of that packet just stops.
		try {
			switch (packet.type) {
			// Full table state: room, table and two ints, then member records until no bytes
			// remain.
			case 8: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int type = packet.getInput().readInt();
				int myPlayerId = packet.getInput().readInt();
				Vector members = new Vector();

				while (packet.getInput().available() > 0) {
					Member member;
					(member = new Member()).type = packet.getInput().readInt();
					// A member id of -1 is an empty seat. Only its id is read and its name is set
					// to "", so the next record starts right after those 4 bytes.
					if (member.type == -1) {
						member.setName("");
					} else {
						// A filled record is an int id, a UTF name (2-byte length plus its bytes),
						// a long for money, a short for the icon, an int for experience and a
						// boolean for selection.
						member.setName(packet.getInput().readUTF());
						member.setMoney(packet.getInput().readLong());
						member.iconIndex = packet.getInput().readShort();
						member.setExp(packet.getInput().readInt());
						member.selected = packet.getInput().readBoolean();
						// The local user's own record also refreshes the stored experience and
						// money.
						if (member.type == AppController.selectedEntry.type) {
							AppController.selectedEntry.setExp(member.getExp());
							AppController.selectedEntry.setMoney(member.getMoney());
						}
					}

					members.addElement(member);
				}

				// The third and fourth ints go to `applyState` as `ownerId` and `stake`.
				MessageHandler.applyState(room, table, type, myPlayerId, members);
				break;
			}
			// Chat text shown in the sender's bubble.
			case 9: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int playerId = packet.getInput().readInt();
				String text = packet.getInput().readUTF();
				if (((PhomGame) AppController.activeTask).roomId == room && ((PhomGame) AppController.activeTask).tableId == table) {
					((PhomGame) AppController.activeTask).setBubbleText(playerId, text);
				}
				break;
			}
			// A player left the table: the seat is cleared and the game is told of the removal.
			case 11: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int playerId = packet.getInput().readInt();
				if (((PhomGame) AppController.activeTask).roomId == room && ((PhomGame) AppController.activeTask).tableId == table) {
					((PhomGame) AppController.activeTask).clearPlayer(playerId);
					((PhomGame) AppController.activeTask).onPlayerKicked(playerId);
				}
				break;
			}
			// One seat filled in: `setElementAt` replaces `players` at `slot`, so `slot` must be
			// below the current list size. No room or table check is done.
			case 12: {
				Member member = new Member();
				byte slot = packet.getInput().readByte();
				member.type = packet.getInput().readInt();
				member.setName(packet.getInput().readUTF());
				member.setMoney(packet.getInput().readLong());
				member.iconIndex = packet.getInput().readShort();
				member.setExp(packet.getInput().readInt());
				member.selected = false;
				member.state = -1;
				member.selected = false;
				PhomGame game = (PhomGame) AppController.activeTask;
				game.players.setElementAt(member, slot);
				break;
			}
			case 14: {
				int playerId = packet.getInput().readInt();
				int myPlayerId = packet.getInput().readInt();
				this.dispatcher.selectItem(playerId, myPlayerId);
				break;
			}
			// If the local user's ready state changed, any open dialog is closed before the game
			// is updated.
			case 16: {
				int playerId = packet.getInput().readInt();
				boolean ready = packet.getInput().readBoolean();
				if (playerId == AppController.selectedEntry.type) {
					Display2.getCurrent().closeActiveDialog();
				}

				((PhomGame) AppController.activeTask).setPlayerReady(playerId, ready);
				break;
			}
			case 19: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int bet = packet.getInput().readInt();
				if (((PhomGame) AppController.activeTask).roomId == room && ((PhomGame) AppController.activeTask).tableId == table) {
					((PhomGame) AppController.activeTask).setBet(bet);
				}
				break;
			}
			// Each byte left after the two ints becomes one `Cell` in the order received.
			case 20: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				byte state = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				Vector cells = new Vector();

				while (packet.getInput().available() > 0) {
					byte cellValue = packet.getInput().readByte();
					cells.addElement(new Cell(cellValue));
				}

				this.dispatcher.applyBatch(table, room, state, cells, firstValue, secondValue);
				break;
			}
			// The dialog is closed and a non-game screen popped before the room and table check,
			// so that happens even when the meld is for another table.
			case 21: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				byte firstFlag = packet.getInput().readByte();
				byte secondFlag = packet.getInput().readByte();
				Display2.getCurrent().closeActiveDialog();
				if (Display2.currentScreen != PhomGame.getInstance()) {
					Screen.popScreen((Screen) null);
				}

				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).playMeld(firstValue, secondValue, firstFlag, secondFlag);
				}
				break;
			}
			case 49: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).setTurn(firstValue, secondValue);
				}
				break;
			}
			// After the two values one int is read and skipped. The `count` byte sizes `groups`,
			// and every remaining byte fills it in order.
			case 51: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				packet.getInput().readInt();
				byte count = packet.getInput().readByte();
				int[] groups = new int[count];
				int index = 0;

				while (packet.getInput().available() > 0) {
					groups[index] = packet.getInput().readByte();
					++index;
				}

				Display2.getCurrent().closeActiveDialog();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).setScoreState(firstValue, secondValue, groups);
				}
				break;
			}
			case 52: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				String text = packet.getInput().readUTF();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).updatePlayerMoney(firstValue, secondValue, text);
				}
				break;
			}
			case 54: {
				// here the table byte comes before the room byte
				byte table = packet.getInput().readByte();
				byte room = packet.getInput().readByte();
				String message = packet.getInput().readUTF();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).onActionError(message);
				}
				break;
			}
			// Per-seat state for up to 4 seats. Each seat is an int id, a length byte with that
			// many first-list bytes (up to 4), then a length byte with that many second-list bytes
			// (up to 3).
			case 62: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				byte kind = packet.getInput().readByte();
				int firstValue = packet.getInput().readInt();
				int secondValue = packet.getInput().readInt();
				int[] ids = new int[4];
				int[][] firstRows = new int[4][4];
				int[][] secondRows = new int[4][3];

				// Both tables start filled with -1 so unused slots read as empty. For example, the
				// bytes id, 2, a, b, 1, c give firstRows[0] = {a, b, -1, -1} and secondRows[0] =
				// {c, -1, -1}.
				for (int row = 0; row < 4; ++row) {
					for (int column = 0; column < 4; ++column) {
						firstRows[row][column] = -1;
						if (column < 3) {
							secondRows[row][column] = -1;
						}
					}
				}

				for (int row = 0; packet.getInput().available() > 0; ++row) {
					ids[row] = packet.getInput().readInt();
					byte length = packet.getInput().readByte();

					int column;
					for (column = 0; column < length; ++column) {
						firstRows[row][column] = packet.getInput().readByte();
					}

					length = packet.getInput().readByte();

					for (column = 0; column < length; ++column) {
						secondRows[row][column] = packet.getInput().readByte();
					}
				}

				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).restoreGame(kind, firstValue, firstRows, secondRows, secondValue);
				}
				break;
			}
			// One int is skipped, and then a single card byte is dealt to the local hand.
			case 63: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				packet.getInput().readInt();
				byte tile = packet.getInput().readByte();
				Display2.getCurrent().closeActiveDialog();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).receiveCard(tile);
				}
				break;
			}
			case 64: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int handSize = packet.getInput().readInt();
				Display2.getCurrent().closeActiveDialog();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).layMeld(handSize);
				}
				break;
			}
			// Up to 10 card bytes; slots with no byte stay -1.
			case 65: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int[] candidate = new int[10];

				for (int i = 0; i < 10; ++i) {
					candidate[i] = -1;
				}

				for (int i = 0; packet.getInput().available() > 0; ++i) {
					candidate[i] = packet.getInput().readByte();
				}

				Display2.getCurrent().closeActiveDialog();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).applyMelds(candidate);
				}
				break;
			}
			// Up to 12 card bytes for the player; slots with no byte keep the array default of 0.
			case 66: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int playerId = packet.getInput().readInt();
				byte kind = packet.getInput().readByte();
				int[] hand = new int[12];

				for (int i = 0; packet.getInput().available() > 0; ++i) {
					hand[i] = packet.getInput().readByte();
				}

				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).setBubbleState(playerId, kind, hand);
				}
				break;
			}
			// The inner loop drains every remaining byte into `runs`, so the outer loop runs at
			// most once. Only `ids[0]` is set, and `kind` stays -1 when the payload is empty.
			case 67: {
				byte room = packet.getInput().readByte();
				byte table = packet.getInput().readByte();
				int[] ids = new int[4];
				int idIndex = 0;

				for (int i = 0; i < 4; ++i) {
					ids[i] = -1;
				}

				byte kind = -1;
				byte[] runs = new byte[12];
				int runIndex = 0;

				for (int i = 0; i < 12; ++i) {
					runs[i] = -1;
				}

				while (packet.getInput().available() > 0) {
					ids[idIndex] = packet.getInput().readInt();
					kind = packet.getInput().readByte();

					while (packet.getInput().available() > 0) {
						runs[runIndex] = packet.getInput().readByte();
						++runIndex;
					}

					++idIndex;
				}

				Display2.getCurrent().closeActiveDialog();
				if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
					((PhomGame) AppController.activeTask).applySideRun(ids, kind, runs);
				}
				break;
			}
			// With action 0, two ints and up to 4 ids go to the `PhomGame` singleton without a
			// room or table check. With action 1 a text message is shown. Other action values are
			// ignored.
			case 101: {
				byte action;
				if ((action = packet.getInput().readByte()) == 0) {
					int firstValue = packet.getInput().readInt();
					int secondValue = packet.getInput().readInt();
					int[] ids = new int[4];

					for (int i = 0; i < 4; ++i) {
						ids[i] = -1;
					}

					int index = 0;

					while (packet.getInput().available() > 0) {
						ids[index] = packet.getInput().readInt();
						++index;
					}

					PhomGame.getInstance().setBackground(firstValue, ids, secondValue);
					break;
				}

				if (action == 1) {
					AppController.showMessage(packet.getInput().readUTF());
				}

				return;
			}
			default:
				return;
			}
		} catch (Exception e) {
		}
	}

	public final boolean accepts(byte marker) {
		return marker == 13;
	}

	/**
	 * Switches to display mode 1, sets the localized title, and routes session packets to this
	 * handler.
	 */
	public final void setup() {
		Config.displayMode = 1;
		AppController.title = LocalizedStrings.getString(254);
		SessionController.protocol = this;
	}
}
