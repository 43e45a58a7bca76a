/*
 * Static handlers that apply server game events to the ChessGame singleton, its players Vector and
 * AppController.selectedEntry, whose type identifies the local player in every comparison below.
 * Each player is a Member matched by its type field, and the handlers change those Members in
 * place. clearSelection, leaveGame, setEnabledFlag, clearMessage, clearStatus and showFloatingText
 * act only when the event's roomId and tableId match ChessGame's current ones; refreshItems,
 * applyView, setSelected, moveUnit and applyResults do not check.
 */
import java.util.Vector;

public final class GameActions {

    /**
     * Opens the table through AppController first, then walks the same entries Vector and sets
     * selected on each Member whose type equals ownerId, leaving the other entries' flags as they
     * were decoded.
     */
    public static void refreshItems(byte roomId, byte tableId, int ownerId, int stake, Vector entries) {
        AppController.openChessTable(roomId, tableId, ownerId, stake, entries);
        for (int i = 0; i < entries.size(); i++) {
            Member member = (Member) entries.elementAt(i);
            if (member.type == ownerId) {
                member.selected = true;
            }
        }
    }

    /**
     * Shows message 244 only while a game is started, then removes the viewType player, makes
     * direction the current player and clears ready state, in that order, before vibrating.
     */
    public static void applyView(int viewType, int direction) {
        if (ChessGame.getInstance().gameStarted) {
            ChessGame.getInstance().showGameMessage(LocalizedStrings.getString(244));
        }
        ChessGame.getInstance().removePlayer(viewType);
        ChessGame.getInstance().setCurrentPlayer(direction);
        ChessGame.getInstance().resetReady();
        AppController.vibrate();
    }

// Handler for setSelected action (0x10)
    public static void setSelected(int type, boolean toggle) {
        // A change for the local player closes the active dialog, any other vibrates; then every
        // player whose type matches gets the new flag.
        if (type == AppController.selectedEntry.type) {
            Display2.getCurrent().closeActiveDialog();
        } else {
            AppController.vibrate();
        }
        for (int i = 0; i < ChessGame.getInstance().players.size(); i++) {
            Member member = (Member) ChessGame.getInstance().players.elementAt(i);
            if (member.type == type) {
                member.selected = toggle;
                if (member.selected) {
                    String text = member.name + LocalizedStrings.getString(272);
                    ChessGame _this = ChessGame.getInstance();
                    // lastMessageTime is stamped only while it is still zero, so an earlier
                    // timestamp is kept.
                    if (_this.lastMessageTime == 0L) {
                        _this.lastMessageTime = System.currentTimeMillis();
                    }
                    // A popup appears only when repaintRequested is set, and the flag is cleared
                    // right after, so several selections before the next request give at most one
                    // popup.
                    if (_this.repaintRequested) {
                        MessagePopup popup = new MessagePopup();
                        // Row y depends on whose entry it is and on fullScreen: the local player
                        // gives 8, or 0 in full screen; another player gives 10, or 2 in full
                        // screen.
                        int y = AppController.selectedEntry.type == member.type ? !_this.fullScreen ? 8 : 0 : !_this.fullScreen ? 10 : 2;
                        popup.setText(text);
                        popup.layout(30, y);
                        _this.repaintRequested = false;
                    }
                }
            }
        }

    }

    public static void clearSelection(byte roomId, byte tableId, int type) {
        // Vibrates even when the event is for another table.
        AppController.vibrate();
        if (ChessGame.getInstance().tableId == tableId && ChessGame.getInstance().roomId == roomId) {
            // type is stored as the entry fee, and every player's selected flag is cleared, not
            // only the matching one.
            ChessGame.getInstance().entryFee = type;
            for (int i = 0; i < ChessGame.getInstance().players.size(); i++) {
                Member member = (Member) ChessGame.getInstance().players.elementAt(i);
                member.selected = false;
            }
        }

    }

    public static void leaveGame(byte roomId, byte tableId, int type) {
        if (ChessGame.getInstance().roomId == roomId && ChessGame.getInstance().tableId == tableId) {
            ChessGame.getInstance().removePlayer(type);
            // Only the local player's own leave closes an open ListScreen, hides the game menu and
            // shows message 404 with the observe item.
            if (type == AppController.selectedEntry.type) {
                if (Screen.currentDialog instanceof ListScreen) {
                    Screen.currentDialog.close();
                }
                if (ChessGame.getInstance().menu != null) {
                    ChessGame.getInstance().hideMenu();
                }
                Dialog.show(LocalizedStrings.getString(404), null, ChessGame.getInstance().menuItemObserve, null);
            }
        }
    }

    public static void moveUnit(int type, byte fromIndex, byte toIndex, int fromRotation, int toRotation) {
        AppController.vibrate();
        // scans up to the moving player; the result is not used
        Member member;
        for (int i = 0; i < ChessGame.getInstance().players.size()
                && (member = (Member) ChessGame.getInstance().players.elementAt(i)).type != type; i++) {
        }
        // toRotation sets a clock: timeLeftB when the mover is the white player, timeLeftA
        // otherwise; fromRotation is passed on to applyMove.
        if (ChessGame.getInstance().getWhitePlayerId() == type) {
            ChessGame.getInstance().setTimeLeftB(toRotation);
        } else {
            ChessGame.getInstance().setTimeLeftA(toRotation);
        }
        ChessGame.getInstance().applyMove(type, fromIndex, toIndex, fromRotation);
    }

    public static void setEnabledFlag(byte roomId, byte tableId) {
        // Shows message 136 and resets ready state, only for the current table.
        if (ChessGame.getInstance().tableId == tableId && ChessGame.getInstance().roomId == roomId) {
            ChessGame.getInstance().showGameMessage(LocalizedStrings.getString(136));
            ChessGame.getInstance().resetReady();
        }
    }

    public static void clearMessage(byte roomId, byte tableId) {
        // Clears the game message and resets ready state for the current table; clearStatus takes
        // the same steps.
        if (ChessGame.getInstance().tableId == tableId && ChessGame.getInstance().roomId == roomId) {
            ChessGame.getInstance().showGameMessage(null);
            ChessGame.getInstance().resetReady();
        }
    }

    public static void clearStatus(byte roomId, byte tableId) {
        if (ChessGame.getInstance().tableId == tableId && ChessGame.getInstance().roomId == roomId) {
            ChessGame.getInstance().showGameMessage(null);
            ChessGame.getInstance().resetReady();
        }
    }

    public static void applyResults(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            ItemData item = (ItemData) items.elementAt(i);
            // The local player's totals change here as well as through the matching Member: money
            // adds height with no floor, while exp adds width and is clamped at zero, e.g. exp 10
            // with width -15 gives 0.
            if (item.id == AppController.selectedEntry.type) {
                AppController.selectedEntry.setMoney(AppController.selectedEntry.getMoney() + item.height);
                int count = AppController.selectedEntry.getExp() + item.width;
                AppController.selectedEntry.setExp(count < 0 ? 0 : count);
            }
            for (int j = 0; j < ChessGame.getInstance().players.size(); j++) {
                Member member = (Member) ChessGame.getInstance().players.elementAt(j);
                if (item.id == member.type) {
                    // The result item is filled for display from the matching player: name,
                    // iconIndex in x, and y as width scaled by 100 over pages.max, e.g. width 50
                    // with max 200 gives 25.
                    item.name = member.name;
                    item.x = member.iconIndex;
                    item.y = item.width * 100 / member.pages.max;
                    int count = member.getExp() + item.width;
                    member.setExp(count < 0 ? 0 : count);
                    member.setMoney(member.getMoney() + item.height);
                }
            }
        }
        // The history list is shown only for a non-empty result set.
        if (items.size() > 0) {
            AppController.showHistoryList(items);
        }
    }

    public static void showFloatingText(byte roomId, byte tableId, int type, int playerType, String text) {
        if (ChessGame.getInstance().tableId == tableId && ChessGame.getInstance().roomId == roomId) {
            ChessGame _this = ChessGame.getInstance();
            for (int i = 0; i < _this.players.size(); i++) {
                Member member = (Member) _this.players.elementAt(i);
                // Null slots and empty seats (type -1) are skipped.
                if (member != null && member.type != -1 && member.type == type) {
                    // addMoney runs for every match, even with a zero amount; only a nonzero
                    // amount spawns a floating label.
                    member.addMoney(playerType);
                    if (playerType != 0) {
                        String sign = "";
                        // Negative values already carry their minus sign from string
                        // concatenation, so only positive ones get a plus, e.g. 30 gives +30 and
                        // -30 gives -30.
                        if (playerType > 0) {
                            sign = sign + "+";
                        }
                        String label = sign + playerType;
                        // own player's value floats up from the bottom, others' float down from the top
                        int side;
                        if (AppController.selectedEntry.type == member.type) {
                            side = 0;
                        } else {
                            side = 2;
                        }
                        int direction;
                        int y;
                        int x;
                        switch (side) {
                            case 2:
                                direction = 1;
                                // frameCount modulo 4 shifts y by 0 to 15 pixels, so labels
                                // spawned in different frames are staggered.
                                y = 20 + 5 * (Display2.frameCount % 4);
                                x = _this.fullScreen ? Display2.width - 30 : Display2.width - 40;
                                break;
                            default:
                                y = Display2.height - 100 + 5 * (Display2.frameCount % 4);
                                // Outside full screen the local label's x cycles from 52 to 102 in
                                // steps of 10 with frameCount modulo 6.
                                x = _this.fullScreen ? Display2.width - 30 : 52 + 10 * (Display2.frameCount % 6);
                                direction = -1;
                                break;
                        }
                        Particle.spawn(label, x, y, direction);
                    }
                    // The message text is shown for each matching member whether or not a label
                    // was spawned.
                    _this.showMessage(member.type, text);
                }
            }
        }
    }
}
