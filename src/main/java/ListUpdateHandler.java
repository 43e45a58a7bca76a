/*
 * Applies decoded server updates to the battle screen held in AppController.activeTask, cast to
 * BattleScreen2 on every call. Methods carrying a room and table id act only when both match the
 * screen's own, so updates for another table are dropped; those without ids apply unconditionally.
 * refreshItems closes the dialog and returns from other screens before its check, and signed
 * amounts are mirrored into AppController.selectedEntry when its type matches.
 */
import java.util.Vector;

public final class ListUpdateHandler {

    public final void applyItemList(byte roomId, byte tableId, int ownerId, int stake, Vector entries) {
        // The casts below expect the active task to be a BattleScreen2 once openXiDachTable has
        // run.
        AppController.openXiDachTable(roomId, tableId, ownerId, stake, entries);
        ((BattleScreen2) AppController.activeTask).dirty = false;
        // Marks the entry whose type equals ownerId as selected and copies any matching entry's
        // money into the local selected entry; busy is cleared only after every entry is seen.
        for (int i = 0; i < entries.size(); i++) {
            ScreenMetrics entry = (ScreenMetrics) entries.elementAt(i);
            if (entry.type == ownerId) {
                entry.selected = true;
            }
            if (entry.type == AppController.selectedEntry.type) {
                AppController.selectedEntry.setMoney(entry.getMoney());
            }
        }
        ((BattleScreen2) AppController.activeTask).setBusy(false);
    }

    public final void addItem(int targetSlot, ScreenMetrics newPlayer) {
        // A joining player always starts unselected before taking targetSlot.
        newPlayer.selected = false;
        ((BattleScreen2) AppController.activeTask).replaceSlot(targetSlot, newPlayer);
    }

    /**
     * Any slot still holding slotId after clearSlot is set to state 3; the bar image is rebuilt
     * before targetSlot is marked active.
     */
    public final void resetItem(int slotId, int targetSlot) {
        ((BattleScreen2) AppController.activeTask).clearSlot(slotId);
        ((BattleScreen2) AppController.activeTask).createBarImage();
        ((BattleScreen2) AppController.activeTask).markActive(targetSlot);
        for (int i = 0; i < ((BattleScreen2) AppController.activeTask).slots.size(); i++) {
            ScreenMetrics player = (ScreenMetrics) ((BattleScreen2) AppController.activeTask).slots.elementAt(i);
            if (player.type == slotId) {
                player.state = 3;
            }
        }
    }

    public final void setItemFlag(int slotId, boolean show) {
        // Only an update for the local selected entry closes the open dialog.
        if (slotId == AppController.selectedEntry.type) {
            Display2.getCurrent().closeActiveDialog();
        }
        ((BattleScreen2) AppController.activeTask).setSlotFlag(slotId, show);
    }

    public final void updateAmount(byte roomId, byte tableId, int slotId, int amount) {
        if (((BattleScreen2) AppController.activeTask).roomId == roomId && ((BattleScreen2) AppController.activeTask).tableId == tableId) {
            ((BattleScreen2) AppController.activeTask).setSlotCost(slotId, amount);
        }
    }

    public final void updateStat(byte roomId, byte tableId, int slotId, int value) {
        if (((BattleScreen2) AppController.activeTask).roomId == roomId && ((BattleScreen2) AppController.activeTask).tableId == tableId) {
            ((BattleScreen2) AppController.activeTask).setSlotValue(slotId, value);
        }
    }

    /**
     * direction is passed through unchanged to beginMove; this check tests table before room, with
     * the same outcome as the other order.
     */
    public final void setItemByte(byte roomId, byte tableId, int targetId, byte direction) {
        if (((BattleScreen2) AppController.activeTask).tableId == tableId && ((BattleScreen2) AppController.activeTask).roomId == roomId) {
            ((BattleScreen2) AppController.activeTask).beginMove(targetId, direction);
        }
    }

    public final void setItemByteStat(byte roomId, byte tableId, int targetId, byte direction) {
        if (((BattleScreen2) AppController.activeTask).tableId == tableId && ((BattleScreen2) AppController.activeTask).roomId == roomId) {
            ((BattleScreen2) AppController.activeTask).setTurn(targetId, direction);
        }
    }

    public final void setItemText(byte roomId, byte tableId, String text, int slotId) {
        if (((BattleScreen2) AppController.activeTask).roomId == roomId && ((BattleScreen2) AppController.activeTask).tableId == tableId) {
            ((BattleScreen2) AppController.activeTask).showMessage(slotId, text);
        }
    }

    public final void removeItem(byte roomId, byte tableId, int slotId) {
        if (((BattleScreen2) AppController.activeTask).roomId == roomId && ((BattleScreen2) AppController.activeTask).tableId == tableId) {
            ((BattleScreen2) AppController.activeTask).clearSlot(slotId);
            ((BattleScreen2) AppController.activeTask).onSlotChanged(slotId);
        }
    }

    public final void refreshItems(byte side, byte tableId, byte index, Vector entries, int resultSlot) {
        // Dialog closing and popping back from a non-battle screen happen even when side and table
        // do not match; side is compared against the screen's roomId.
        Display2.getCurrent().closeActiveDialog();
        if (Display2.currentScreen != BattleScreen2.getInstance()) {
            Screen.popScreen((Screen) null);
        }
        if (((BattleScreen2) AppController.activeTask).tableId == tableId && ((BattleScreen2) AppController.activeTask).roomId == side) {
            // Every slot is deselected before startBattle receives the entries, index and
            // resultSlot.
            for (int i = 0; i < ((BattleScreen2) AppController.activeTask).slots.size(); i++) {
                ScreenMetrics entry = (ScreenMetrics) ((BattleScreen2) AppController.activeTask).slots.elementAt(i);
                entry.selected = false;
            }
            ((BattleScreen2) AppController.activeTask).startBattle(entries, index, resultSlot);
        }
    }

    public final void setItemsList(byte roomId, byte tableId, int gameResultIndex, Vector items) {
        if (((BattleScreen2) AppController.activeTask).tableId == tableId && ((BattleScreen2) AppController.activeTask).roomId == roomId) {
            ((BattleScreen2) AppController.activeTask).applyUnits(gameResultIndex, items);
        }
    }

    public final void setItemArrayByte(byte roomId, byte tableId, int[][] equips, byte rows) {
        Display2.getCurrent().closeActiveDialog();
        if (((BattleScreen2) AppController.activeTask).tableId == tableId && ((BattleScreen2) AppController.activeTask).roomId == roomId) {
            ((BattleScreen2) AppController.activeTask).loadUnits(rows, equips);
        }
    }

    public final void updateItemName(byte roomId, byte tableId, int slotId, int targetSlot, String text) {
        if (((BattleScreen2) AppController.activeTask).roomId == roomId && ((BattleScreen2) AppController.activeTask).tableId == tableId) {
            // targetSlot is used as a signed amount here: added to the selected entry when slotId
            // matches, then to the first slot entry of that type only.
            String name = "";
            if (AppController.selectedEntry.type == slotId) {
                AppController.selectedEntry.addMoney(targetSlot);
            }
            for (int i = 0; i < ((BattleScreen2) AppController.activeTask).slots.size(); i++) {
                ScreenMetrics player = (ScreenMetrics) ((BattleScreen2) AppController.activeTask).slots.elementAt(i);
                if (player.type == slotId) {
                    player.addMoney(targetSlot);
                    name = player.getName();
                    break;
                }
            }
            // The message and hint show only when a matching slot had a non-empty name; the hint
            // renders 300 as "+300" and -50 as "-50".
            if (!name.equals("")) {
                ((BattleScreen2) AppController.activeTask).showMessage(slotId, text);
                ((BattleScreen2) AppController.activeTask).showHint(slotId, targetSlot > 0 ? "+" + targetSlot : "" + targetSlot);
            }
        }
    }

    public final void updateItemGrid(byte roomId, byte tableId, int gameResultIndex, byte index, int[][] gameData) {
        if (((BattleScreen2) AppController.activeTask).tableId == tableId && ((BattleScreen2) AppController.activeTask).roomId == roomId) {
            ((BattleScreen2) AppController.activeTask).loadReplay(gameResultIndex, index, gameData);
        }
    }

    /**
     * No room or table check: the name is set on whatever battle screen is active.
     */
    public final void setItemLabel(int gameResultIndex, String notice) {
        ((BattleScreen2) AppController.activeTask).setSlotName(gameResultIndex, notice);
    }
}
