/*
 * Decodes incoming game packets for one board game table and applies them to the shared CaroScreen
 * instance, the player record in AppController.selectedEntry and BoardUpdater's static methods.
 * handlePacket reads each packet's fields in order from packet.getInput() and branches on
 * packet.type. Most table events first compare the room and table bytes in the packet with
 * CaroScreen's roomId and tableId, and drop the event when they differ. accepts reports which
 * packet category this handler takes, and setup sets the display mode and title.
 */
import java.util.Vector;

public final class PacketDispatcher4 implements PacketHandler
{
	private BoardUpdater session;
	
	public PacketDispatcher4()
	{
		this.session = new BoardUpdater();
	}
	
	/**
	 * All fields must be read in the exact order and sizes the sender wrote them, because the
	 * input is a sequential stream and a skipped or extra read shifts every later field.
	 */
	public final void handlePacket(final Packet packet)
	{
		// Any exception thrown while reading or handling is caught below and ignored, so steps
		// already done for that packet stay applied and the remaining steps are skipped.
		try
		{
			switch (packet.type)
			{
				case 8:
				{
					// Header: room byte, table byte, selected index and stake, followed by one
					// seat record per loop pass until the stream is empty.
					final byte roomZone = packet.getInput().readByte();
					final byte roomIndex = packet.getInput().readByte();
					final int selectedIndex = packet.getInput().readInt();
					final int stake = packet.getInput().readInt();
					
					final Vector data = new Vector();
					
					while(packet.getInput().available() > 0)
					{
						final Member entry = new Member();
						entry.type = packet.getInput().readInt();
						// A type of -1 marks an empty seat, which carries no further fields, so
						// only the type is read and the name is set to "".
						if (entry.type == -1)
							entry.name = "";
						else
						{
							entry.name = packet.getInput().readUTF();
							entry.setMoney(packet.getInput().readLong());
							entry.iconIndex = packet.getInput().readShort();
							entry.setExp(packet.getInput().readInt());
							entry.selected = packet.getInput().readBoolean();
							
							// When the record describes the local player, the server's exp and
							// money are copied into AppController.selectedEntry so the local
							// figures follow the table list.
							if (entry.type == AppController.selectedEntry.type)
							{
								AppController.selectedEntry.setExp(entry.getExp());
								AppController.selectedEntry.setMoney(entry.getMoney());
							}
						}
						data.addElement(entry);
					}
					
					BoardUpdater.updateBoard(roomZone, roomIndex, selectedIndex, stake, data);
					break;
				}
				case 9:
				{
					final byte roomZone = packet.getInput().readByte();
					final byte roomIndex = packet.getInput().readByte();
					final int type = packet.getInput().readInt();
					final String text = packet.getInput().readUTF();
					
					// The first byte is compared with roomId and the second with tableId, so chat
					// for another table is read but not shown.
					if (CaroScreen.getInstance().roomId == roomZone && CaroScreen.getInstance().tableId == roomIndex)
					{
						CaroScreen.getInstance();
						CaroScreen.showBubble(type, text);
					}
					break;
				}
				case 11:
				{
					final byte roomZone = packet.getInput().readByte();
					final byte roomIndex = packet.getInput().readByte();
					final int type = packet.getInput().readInt();
					
					if (CaroScreen.getInstance().roomId == roomZone && CaroScreen.getInstance().tableId == roomIndex)
					{
						CaroScreen.getInstance().removePlayer(type);
						CaroScreen.getInstance().onPlayerLeft(type);
					}
					break;
				}
				case 12:
				{
					final Member member = new Member();
					// A seat index byte comes before the member fields, and the new member always
					// starts with selected set to false.
					final byte selectedIndex = packet.getInput().readByte();
					member.type = packet.getInput().readInt();
					member.name = packet.getInput().readUTF();
					member.setMoney(packet.getInput().readLong());
					member.iconIndex = packet.getInput().readShort();
					member.setExp(packet.getInput().readInt());
					member.selected = false;
					
					CaroScreen.getInstance().setPlayer(selectedIndex, member);
					// Vibrates only when someone other than the local player takes the seat.
					if (member.type != AppController.selectedEntry.type)
						AppController.vibrate();
					break;
				}
				case 14:
				{
					final int playerType = packet.getInput().readInt();
					final int ownerType = packet.getInput().readInt();
					
					// Removing a player while a game runs ends that game first with a localized
					// message, and then the owner and bar image are updated; this case is not
					// checked against the current room.
					if (CaroScreen.getInstance().inProgress)
						CaroScreen.getInstance().endGame(LocalizedStrings.getString(244));
					
					CaroScreen.getInstance().removePlayer(playerType);
					CaroScreen.getInstance().setOwnerPlayer(ownerType);
					CaroScreen.getInstance().createBarImage();
					AppController.vibrate();
					break;
				}
				case 16:
				{
					final int playerType = packet.getInput().readInt();
					final boolean isReady = packet.getInput().readBoolean();
					
					// When the ready change is the local player's own, any open dialog is closed
					// instead of vibrating.
					if (playerType == AppController.selectedEntry.type)
						Display2.getCurrent().closeActiveDialog();
					else
						AppController.vibrate();
					CaroScreen.getInstance().setPlayerReady(playerType, isReady);
					break;
				}
				case 19:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int stake = packet.getInput().readInt();
					// Vibration happens before the room check, so a stake change at any table
					// vibrates, while only a match with the current room updates the stake.
					AppController.vibrate();
					if (CaroScreen.getInstance().roomId == roomIndex && CaroScreen.getInstance().tableId == roomZone)
						CaroScreen.getInstance().setStake(stake);
					break;
				}
				case 20:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int playerType = packet.getInput().readInt();
					final int timer = packet.getInput().readInt();
					// waitingForMove is set straight from the packet before the room check, so it
					// changes even when the turn belongs to another table.
					CaroScreen.getInstance().waitingForMove = packet.getInput().readBoolean();
					AppController.vibrate();
					Display2.getCurrent().closeActiveDialog();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
					{
						// When some other screen is on top, it is popped and all active popups are
						// cleared, so the board is visible when the turn timer starts.
						if (Display2.currentScreen != CaroScreen.getInstance())
							Screen.popScreen((Screen)null);
						MessagePopup.activePopups.removeAllElements();
						CaroScreen.getInstance().startTurn(timer, playerType);
					}
					break;
				}
				
				case 21:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int timer = packet.getInput().readInt();
					final byte ownerIndex = packet.getInput().readByte();
					final byte opponentIndex = packet.getInput().readByte();
					final int ownerType = packet.getInput().readInt();
					// The vibration depends only on the mover being the local player, not on the
					// table matching.
					if (ownerType == AppController.selectedEntry.type)
						AppController.vibrate();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
						CaroScreen.getInstance().jumpToCell(timer, ownerIndex, opponentIndex, ownerType);
					break;
				}
				
				case 22:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int winnerType = packet.getInput().readInt();
					// Game-over data: winner type, two aim bytes and the two endpoints (x1,y1) and
					// (x2,y2), all passed to setAim before the game is ended with no message.
					final byte aim1 = packet.getInput().readByte();
					final byte aim2 = packet.getInput().readByte();
					final byte x1 = packet.getInput().readByte();
					final byte y1 = packet.getInput().readByte();
					final byte x2 = packet.getInput().readByte();
					final byte y2 = packet.getInput().readByte();
					AppController.vibrate();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
					{
						CaroScreen.getInstance().setAim(winnerType, aim1, aim2, x1, y1, x2, y2);
						CaroScreen.getInstance().endGame((String)null);
						CaroScreen.getInstance().createBarImage();
					}
					break;
				}
				case 23:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int type = packet.getInput().readInt();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
					{
						CaroScreen.getInstance().endGame((String)null);
						CaroScreen.getInstance().createBarImage();
					}
					break;
				}
				case 25:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
					{
						CaroScreen.getInstance().endGame(LocalizedStrings.getString(136));
						CaroScreen.getInstance().createBarImage();
					}
					break;
				}
				case 26:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
					{
						CaroScreen.getInstance();
						// The same localized text is shown twice, once as an alert and once as
						// info.
						CaroScreen.showAlert(LocalizedStrings.getString(242));
						CaroScreen.getInstance();
						CaroScreen.showInfo(LocalizedStrings.getString(242));
					}
					break;
				}
				case 27:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int type = packet.getInput().readInt();
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
					{
						CaroScreen.getInstance().endGame((String)null);
						CaroScreen.getInstance().createBarImage();
					}
					break;
				}
				case 37:
				{
					final Vector data = new Vector();
					// Each record is exactly 13 bytes (one type byte and three ints), read until
					// the stream is empty, and the whole list is then passed to applyChanges.
					while (packet.getInput().available() > 0)
					{
						final ItemData item = new ItemData();
						item.type = packet.getInput().readByte();
						item.id = packet.getInput().readInt();
						item.width = packet.getInput().readInt();
						item.height = packet.getInput().readInt();
						data.addElement(item);
					}
					BoardUpdater.applyChanges(data);
					break;
				}
				case 52:
				{
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int playerId = packet.getInput().readInt();
					final int points = packet.getInput().readInt();
					final String insult = packet.getInput().readUTF();
					
					if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
						CaroScreen.getInstance().applyScore(playerId, points, insult);
					break;
				}
				case 105:
				{
					// The current screen is refreshed before any field is read, for every sub
					// type.
					AppController.refreshCurrentScreen();
					final byte roomIndex = packet.getInput().readByte();
					final byte roomZone = packet.getInput().readByte();
					final int playerType = packet.getInput().readInt();
					final byte subType = packet.getInput().readByte();
					
					switch (subType)
					{
						case 0:
						{
							// Sub type 0 opens the choice dialog only for other players' requests
							// and only at the current table.
							if (playerType != AppController.selectedEntry.type)
							{
								if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
									CaroScreen.getInstance().showChoiceDialog();
							}
							break;
						}
						case 1:
						{
							// The four ints are always read, even when the table does not match,
							// then forwarded with the player type to moveSelection.
							final int value = packet.getInput().readInt();
							final int wins = packet.getInput().readInt();
							final int draws = packet.getInput().readInt();
							final int losses = packet.getInput().readInt();
							
							if (CaroScreen.getInstance().tableId == roomZone && CaroScreen.getInstance().roomId == roomIndex)
								CaroScreen.getInstance().moveSelection(playerType, value, wins, draws, losses);
							break;
						}
						case 2:
						{
							// Sub type 2 shows the error to every player except the sender, with
							// no room check.
							if (playerType != AppController.selectedEntry.type)
								AppController.showErrorMessage(LocalizedStrings.getString(437), true);
							break;
						}
						default:
							break;
					}
					break;
				}
				case 101:
				{
					final byte subType = packet.getInput().readByte();
					if (subType == 0) // Update board
					{
						final int boardSpeed = packet.getInput().readInt();
						final int boardStake = packet.getInput().readInt();
						// Slots default to -1, so a packet holding two figure ints gives [a, b,
						// -1, -1] and the unused slots stay at -1.
						final int[] boardFigures = new int[4];
						for (int i = 0; i < 4; ++i)
							boardFigures[i] = -1;
						int idx = 0;
						while(packet.getInput().available() > 0)
							boardFigures[idx++] = packet.getInput().readInt();
						CaroScreen.getInstance().applyBoardTheme(boardSpeed, boardFigures, boardStake);
					}
					else if (subType == 1)
						AppController.showMessage(packet.getInput().readUTF());
					break;
				}
				default:
					break;
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Only value 1 is accepted; every other value gives false.
	 */
	public final boolean accepts(final byte value)
	{
		if (1 == value)
			return true;
		return false;
	}
	
	public final void setup()
	{
		// Resets the display mode to 0 and sets the app title from a localized string.
		Config.displayMode = 0;
		AppController.title = LocalizedStrings.getString(38);
	}
}
