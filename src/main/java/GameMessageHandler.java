/*
 * Decodes incoming game packets by type and applies each one to the singleton CoTuongGame, to the
 * static GameUpdater helpers or to the logged-in player's entry in AppController. accepts lets
 * only unit type 5 through. setup sets the title and display mode and stores this handler in
 * SessionController.protocol. Each case reads its fields from the packet input in a fixed order
 * that must match the sender. Most table-scoped cases read a room byte and a table byte first and
 * act only when those match the game's current roomId and tableId. Any exception raised while
 * reading or applying a packet is caught and printed, so it stops handling of that packet only.
 */
import java.util.Vector;

/**
 * Game message dispatcher (board state, moves, turn changes).
 */
public final class GameMessageHandler implements PacketHandler
{
    private GameUpdater gameLogic = new GameUpdater();
    
    public final void handlePacket(Packet packet) {
        try {
            // Packet types with no case here match nothing in the switch and are ignored without
            // any reads.
            switch (packet.type) {
                
                case 8: {
                    // Case 8 describes a whole table: room, slot, bet and ante, then one player
                    // record after another until available() reports no input left.
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int bet = packet.getInput().readInt();
                    int ante = packet.getInput().readInt();
                    Vector players = new Vector();
                    
                    while (packet.getInput().available() > 0) {
                        Member member = new Member();
                        member.type = packet.getInput().readInt();
                        
                        // A type of -1 marks an empty seat. Only the int is read and the name is
                        // set to empty, so the next record begins right after that int.
                        if (member.type == -1) {
                            member.name = "";
                        } else {
                            member.name = packet.getInput().readUTF();
                            member.setMoney(packet.getInput().readLong());
                            member.iconIndex = packet.getInput().readShort();
                            member.setExp(packet.getInput().readInt());
                            member.selected = packet.getInput().readBoolean();
                            // When a record belongs to the logged-in player, its exp and money are
                            // copied into AppController.selectedEntry so the player's own totals
                            // follow the server.
                            if (member.type == AppController.selectedEntry.type) {
                                AppController.selectedEntry.setExp(member.getExp());
                                AppController.selectedEntry.setMoney(member.getMoney());
                            }
                        }
                        players.addElement(member);
                    }
                    // The full list goes to GameUpdater with the table header, including empty
                    // seats, so a seat's position in the Vector matches its order in the packet.
                    GameUpdater.setSelectedByIndex(roomType, slotId, bet, ante, players);
                    break;
                }
                case 9: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();
                    
                    // Chat is shown only when the room and table match the game on screen.
                    // Messages for other tables are read and then dropped.
                    if (CoTuongGame.getInstance().roomId == roomType && 
                        CoTuongGame.getInstance().tableId == slotId) {
                        CoTuongGame.getInstance().showChatBubble(playerId, message);
                    }
                    break;
                }
                case 11: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    
                    if (CoTuongGame.getInstance().roomId == roomType && 
                        CoTuongGame.getInstance().tableId == slotId) {
                        // The slot is cleared first, and onPlayerLeft runs afterwards for the same
                        // id.
                        CoTuongGame.getInstance().clearPlayerSlot(playerId);
                        CoTuongGame.getInstance().onPlayerLeft(playerId);
                    }
                    break;
                }
                // Case 12 has no table byte. A room byte and a player record without a ready flag
                // are read, selected is forced to false, and the member is passed to
                // setPlayerSlot.
                case 12: {
                    Member playerData = new Member();
                    byte roomType = packet.getInput().readByte();
                    playerData.type = packet.getInput().readInt();
                    playerData.name = packet.getInput().readUTF();
                    playerData.setMoney(packet.getInput().readLong());
                    playerData.iconIndex = packet.getInput().readShort();
                    playerData.setExp(packet.getInput().readInt());
                    playerData.selected = false;
                    CoTuongGame.getInstance().setPlayerSlot(roomType, playerData);
                    break;
                }
                case 14: {
                    // Case 14 has no room or table check. The given player's slot is cleared, the
                    // owner id is replaced and all ready flags are reset.
                    int currentPlayer = packet.getInput().readInt();
                    int ownerId = packet.getInput().readInt();
                    
                    int currentPlayer2 = currentPlayer;
                    // The localized idle message is shown only if a battle is running, and it is
                    // shown before the slot and owner change.
                    if (CoTuongGame.getInstance().inBattle) {
                        String statusMessage = LocalizedStrings.getString(244);
                        CoTuongGame.getInstance().showIdleState(statusMessage);
                    }
                    
                    CoTuongGame.getInstance().clearPlayerSlot(currentPlayer2);
                    CoTuongGame.getInstance().setOwnerId(ownerId);
                    CoTuongGame.getInstance().clearAllReady();
                    break;
                }
                case 16: {
                    int playerId = packet.getInput().readInt();
                    boolean isReady = packet.getInput().readBoolean();
                    
                    int playerId2 = playerId;
                    // If the ready change concerns the logged-in player, the current screen's
                    // active dialog is closed before the ready flag is stored.
                    if (playerId == AppController.selectedEntry.type) {
                        Display2.getCurrent().closeActiveDialog();
                    }
                    
                    CoTuongGame.getInstance().setPlayerReady(playerId2, isReady);
                    break;
                }
                case 19: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int betAmount = packet.getInput().readInt();
                    
                    // The stake is changed only on the matching table. Case 19 uses the opposite
                    // comparison order to the move cases, but both checks must hold either way.
                    if (CoTuongGame.getInstance().roomId == roomType && 
                        CoTuongGame.getInstance().tableId == slotId) {
                        CoTuongGame.getInstance().setStakeGold(betAmount);
                    }
                    break;
                }
                case 20: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int wins = packet.getInput().readInt();
                    int losses = packet.getInput().readInt();
                    int win = packet.getInput().readInt();
                    int draw = packet.getInput().readInt();
                    // The read order is room, slot, then four ints, but GameUpdater receives slot
                    // before room and the second int before the first.
                    GameUpdater.applyOrderState(slotId, roomType, losses, wins, win, draw);
                    break;
                }
                case 21: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    // Case 21 reads two coordinate bytes and then two ints. The second int is not
                    // part of the move; it is stored as the mover's playTime.
                    byte fromX = packet.getInput().readByte();
                    byte fromY = packet.getInput().readByte();
                    int toX = packet.getInput().readInt();
                    int toY = packet.getInput().readInt();
                    
                    int toX2 = toX;
                    byte fromY2 = fromY;
                    byte fromX2 = fromX;
                    int playerId2 = playerId;
                    byte slotId2 = slotId;
                    byte roomType2 = roomType;
                    
                    // The device vibrates for every move packet, including packets for tables
                    // other than the current one.
                    AppController.vibrate();
                    
                    if (CoTuongGame.getInstance().tableId == slotId2 && 
                        CoTuongGame.getInstance().roomId == roomType2) {
                        Member player = CoTuongGame.getInstance().getPlayerSlot(playerId2);
                        // If the player has no slot, only the playTime update is skipped; the move
                        // below is still applied.
                        if (player != null) {
                            player.playTime = toY;
                        }
                        // The two bytes and the first int are passed as the move arguments in the
                        // order they were read.
                        CoTuongGame.getInstance().applyRemoteMove(playerId2, fromX2, fromY2, toX2);
                    }
                    break;
                }
                case 22: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int ownerId = packet.getInput().readInt();
                    byte targetX = packet.getInput().readByte();
                    byte targetY = packet.getInput().readByte();
                    
                    byte targetY2 = targetY;
                    byte targetX2 = targetX;
                    int ownerId2 = ownerId;
                    if (CoTuongGame.getInstance().tableId == slotId && 
                        CoTuongGame.getInstance().roomId == roomType) {
                        // Case 22 applies a final move with -1 as the last argument, then shows
                        // the idle state with no message and clears all ready flags.
                        CoTuongGame.getInstance().applyRemoteMove(ownerId2, targetX2, targetY2, -1);
                        CoTuongGame.getInstance().showIdleState((String) null);
                        CoTuongGame.getInstance().clearAllReady();
                    }
                    break;
                }
                case 23: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    // The int is read only to move past it in the input; its value is discarded.
                    packet.getInput().readInt();
                    
                    if (CoTuongGame.getInstance().tableId == slotId && 
                        CoTuongGame.getInstance().roomId == roomType) {
                        CoTuongGame.getInstance().showIdleState((String) null);
                        CoTuongGame.getInstance().clearAllReady();
                    }
                    break;
                }
                case 24: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    
                    if (CoTuongGame.getInstance().tableId == slotId && 
                        CoTuongGame.getInstance().roomId == roomType) {
                        // Case 24 only rebuilds the bar image, and only for the current table.
                        CoTuongGame.getInstance().createBarImage();
                    }
                    break;
                }
                case 25: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    
                    if (CoTuongGame.getInstance().tableId == slotId && 
                        CoTuongGame.getInstance().roomId == roomType) {
                        // Case 25 shows the idle state with a localized message, while cases 22,
                        // 23 and 27 pass null.
                        String paused = LocalizedStrings.getString(136);
                        CoTuongGame.getInstance().showIdleState(paused);
                        CoTuongGame.getInstance().clearAllReady();
                    }
                    break;
                }
                case 26: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    
                    if (CoTuongGame.getInstance().tableId == slotId && 
                        CoTuongGame.getInstance().roomId == roomType) {
                        String resetMessage = LocalizedStrings.getString(242);
                        // Case 26 shows its notice through a static method on CoTuongGame, not
                        // through the instance.
                        CoTuongGame.showNotice3(resetMessage);
                    }
                    break;
                }
                case 27: {
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    packet.getInput().readInt();
                    
                    if (CoTuongGame.getInstance().tableId == slotId && 
                        CoTuongGame.getInstance().roomId == roomType) {
                        // The table is reset only when it matches, but the item list below is
                        // parsed and applied either way.
                        CoTuongGame.getInstance().showIdleState((String) null);
                        CoTuongGame.getInstance().clearAllReady();
                    }
                    // falls through: the rest of the packet is an item list
                }
                case 37: {
                    // Each item takes 13 bytes: one type byte (1) plus three ints (3 × 4 = 12),
                    // stored in id, width and height. Reading stops when no input is left.
                    Vector itemList = new Vector();
                    
                    while (packet.getInput().available() > 0) {
                        ItemData item = new ItemData();
                        item.type = packet.getInput().readByte();
                        item.id = packet.getInput().readInt();
                        item.width = packet.getInput().readInt();
                        item.height = packet.getInput().readInt();
                        itemList.addElement(item);
                    }
                    
                    // The list is passed on even when it is empty, for example when the packet
                    // ends right after its header.
                    GameUpdater.applyProgressUpdates(itemList);
                    break;
                }
                case 52: {
                    byte roomType = packet.getInput().readByte();
                    byte zone = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    int amount = packet.getInput().readInt();
                    String value = packet.getInput().readUTF();
                    
                    GameUpdater.showDamageMessage(roomType, zone, playerId, amount, value);
                    break;
                }
                case 101: {
                    // Case 101 branches on a sub-command byte. A value of 0 carries two ints and
                    // then unit ids, 1 carries a text message, and any other value reads nothing
                    // more.
                    byte broadcastCommand = packet.getInput().readByte();
                    
                    byte broadcastCommand2 = broadcastCommand;
                    if (broadcastCommand == 0) {
                        int unit1 = packet.getInput().readInt();
                        int unit11 = packet.getInput().readInt();
                        // Positions with no id stay -1. For example, after the two leading ints,
                        // three ids fill the array as [a, b, c, -1].
                        int[] currentUnits2 = new int[4];
                        
                        for (int i2 = 0; i2 < 4; i2++) {
                            currentUnits2[i2] = -1;
                        }
                        
                        int unitIndex = 0;
                        while (packet.getInput().available() > 0) {
                            currentUnits2[unitIndex] = packet.getInput().readInt();
                            unitIndex++;
                        }
                        
                        // The first int and the second int go in the first and last argument
                        // positions, with the unit array between them.
                        CoTuongGame.getInstance().drawPlayerImages(unit1, currentUnits2, unit11);
                        break;
                    } else if (broadcastCommand2 == 1) {
                        String message2 = packet.getInput().readUTF();
                        AppController.showMessage(message2);
                    }
                    break;
                }
                case 105: {
                    // The current screen is refreshed before any field of case 105 is read,
                    // whatever the sub-type turns out to be.
                    AppController.refreshCurrentScreen();
                    byte roomType = packet.getInput().readByte();
                    byte slotId = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    byte subType = packet.getInput().readByte();
                    
                    byte subType2 = subType;
                    byte slotId2 = slotId;
                    byte roomType2 = roomType;
                    int playerId2 = playerId;
                    switch (subType) {
                    
                        case 0: {
                            // Sub-type 0 opens the quit dialog only when the event concerns
                            // another player and is for the current table.
                            if (playerId2 != AppController.selectedEntry.type) {
                                int playerId3 = playerId2;
                                if (CoTuongGame.getInstance().tableId == slotId2 && 
                                    CoTuongGame.getInstance().roomId == roomType2) {
                                    CoTuongGame.getInstance().showQuitDialog();
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        case 1: {
                            // Sub-type 1 carries two byte pairs, each followed by an int. They are
                            // passed to applyMoveData in read order, after the player id.
                            byte fromX = packet.getInput().readByte();
                            byte fromY = packet.getInput().readByte();
                            int status = packet.getInput().readInt();
                            byte toX = packet.getInput().readByte();
                            byte toY = packet.getInput().readByte();
                            int code = packet.getInput().readInt();
                            byte toX2 = toX;
                            byte fromY2 = fromY;
                            byte fromX2 = fromX;
                            int status2 = status;
                            byte toY2 = toY;
                            int code2 = code;
                            int playerId3 = playerId2;
                            if (CoTuongGame.getInstance().tableId == slotId2 && 
                                CoTuongGame.getInstance().roomId == roomType2) {
                                CoTuongGame.getInstance().applyMoveData(playerId3, fromX2, fromY2, status2, toX2, toY2, code2);
                            }
                            break;
                        }
                        case 2: {
                            // Sub-type 2 has no table check. A localized error is shown only when
                            // the event concerns someone other than the logged-in player.
                            if (playerId2 != AppController.selectedEntry.type) {
                                String leftMessage = LocalizedStrings.getString(437);
                                AppController.showErrorMessage(leftMessage, true);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception error) {
            Exception e = error;
            // Printing the stack trace is the only handling. Any state already changed before the
            // failing read is kept.
            error.printStackTrace();
        }
    }
    public final boolean accepts(byte unitType) {
        // Only unit type 5 is routed to this handler; every other value returns false.
        if (5 == unitType) {
            return true;
        }
        return false;
    }
    
    public final void setup() {

        // The title and display mode are set before this handler is stored as
        // SessionController.protocol.
        AppController.title = LocalizedStrings.getString(58);
        Config.displayMode = 0;
        SessionController.protocol = this;
    }
}
