/*
 * Applies decoded server updates to the shop screen held in AppController.activeTask, cast to
 * ShopScreen on every call. Most methods first compare the incoming room and table with the
 * screen's own and drop updates meant for another table. addItem, resetItem, setItemFlag and
 * setItemLabel apply without that check, and replaceItems closes the dialog and leaves other
 * screens before its check. Money changes are mirrored into AppController.selectedEntry whenever
 * an entry's type matches it.
 */
import java.util.Vector;

public final class ItemUpdateHandler {

    public final void applyItemList(byte room, byte table, int ownerId, int stake, Vector entries) {
        // The casts below expect AppController.activeTask to be a ShopScreen once the table has
        // been opened.
        AppController.openBaiCaoTable(room, table, ownerId, stake, entries);
        ((ShopScreen) AppController.activeTask).dirty = false;
        // Marks the entry whose type equals ownerId as selected and copies the matching entry's
        // money into the local selected entry; busy is released only after the loop.
        for (int i = 0; i < entries.size(); i++) {
            ScreenMetrics entry = (ScreenMetrics) entries.elementAt(i);
            if (entry.type == ownerId) {
                entry.selected = true;
            }
            if (entry.type == AppController.selectedEntry.type) {
                AppController.selectedEntry.setMoney(entry.getMoney());
            }
        }
        ((ShopScreen) AppController.activeTask).resetBusy(false);
    }

    public final void addItem(int targetSlot, ScreenMetrics entry) {
        // A newly added entry always starts unselected before it replaces whatever sits at
        // targetSlot.
        entry.selected = false;
        ((ShopScreen) AppController.activeTask).replaceItem(targetSlot, entry);
    }

    public final void resetItem(int itemId, int sideId) {
        ((ShopScreen) AppController.activeTask).removeItem(itemId);
        ((ShopScreen) AppController.activeTask).clearSelections();
        ((ShopScreen) AppController.activeTask).highlightItem(sideId);
        // After removal and re-highlighting, any slot entry still carrying itemId is set to state
        // 3.
        for (int i = 0; i < ((ShopScreen) AppController.activeTask).slots.size(); i++) {
            ScreenMetrics entry = (ScreenMetrics) ((ShopScreen) AppController.activeTask).slots.elementAt(i);
            if (entry.type == itemId) {
                entry.state = 3;
            }
        }
    }

    public final void setItemFlag(int itemId, boolean enabled) {
        // An open dialog is closed only when the flag concerns the local selected entry.
        if (itemId == AppController.selectedEntry.type) {
            Display2.getCurrent().closeActiveDialog();
        }
        ((ShopScreen) AppController.activeTask).setItemHighlight(itemId, enabled);
    }

    public final void updateAmount(byte room, byte table, int itemId, int value) {
        if (((ShopScreen) AppController.activeTask).roomId == room && ((ShopScreen) AppController.activeTask).tableId == table) {
            ((ShopScreen) AppController.activeTask).setItemValue(itemId, value);
        }
    }

    public final void updateStat(byte room, byte table, int itemId, int value) {
        if (((ShopScreen) AppController.activeTask).roomId == room && ((ShopScreen) AppController.activeTask).tableId == table) {
            ((ShopScreen) AppController.activeTask).setPriceById(itemId, value);
        }
    }

    public final void setItemText(byte room, byte table, String px, int itemId) {
        if (((ShopScreen) AppController.activeTask).roomId == room && ((ShopScreen) AppController.activeTask).tableId == table) {
            ((ShopScreen) AppController.activeTask).showPopup(itemId, px);
        }
    }

    public final void removeItem(byte room, byte table, int itemId) {
        if (((ShopScreen) AppController.activeTask).roomId == room && ((ShopScreen) AppController.activeTask).tableId == table) {
            ((ShopScreen) AppController.activeTask).removeItem(itemId);
            ((ShopScreen) AppController.activeTask).onTargetChanged(itemId);
        }
    }

    public final void replaceItems(byte room, byte table, byte page, Vector entries) {
        // The dialog is closed and a non-shop screen popped even when the room and table checks
        // below fail.
        Display2.getCurrent().closeActiveDialog();
        if (Display2.currentScreen != ShopScreen.getInstance()) {
            Screen.popScreen((Screen) null);
        }
        if (((ShopScreen) AppController.activeTask).tableId == table && ((ShopScreen) AppController.activeTask).roomId == room) {
            // Every slot is deselected before the preview of the new entries starts.
            for (int i = 0; i < ((ShopScreen) AppController.activeTask).slots.size(); i++) {
                ScreenMetrics entry = (ScreenMetrics) ((ShopScreen) AppController.activeTask).slots.elementAt(i);
                entry.selected = false;
            }
            ((ShopScreen) AppController.activeTask).beginPreview(entries, page);
        }
    }

    public final void setItemsList(byte room, byte table, int itemId, Vector items) {
        if (((ShopScreen) AppController.activeTask).tableId == table && ((ShopScreen) AppController.activeTask).roomId == room) {
            ((ShopScreen) AppController.activeTask).showMenuItems(itemId, items);
        }
    }

    public final void setItemArray(byte room, byte table, int itemId, int[][] equips) {
        Display2.getCurrent().closeActiveDialog();
        if (((ShopScreen) AppController.activeTask).tableId == table && ((ShopScreen) AppController.activeTask).roomId == room) {
            ((ShopScreen) AppController.activeTask).loadItems(itemId, equips);
        }
    }

    public final void updateItemGrid(byte room, byte table, int itemId, int totalPages, int[][] rows) {
        if (((ShopScreen) AppController.activeTask).tableId == table && ((ShopScreen) AppController.activeTask).roomId == room) {
            ((ShopScreen) AppController.activeTask).loadOffers(itemId, totalPages, rows);
        }
    }

    public final void updateItemName(byte room, byte table, int itemId, int value, String px) {
        if (((ShopScreen) AppController.activeTask).roomId == room && ((ShopScreen) AppController.activeTask).tableId == table) {
            // value is a signed amount: it is added to the selected entry when itemId matches,
            // then to the first slot entry with that type only.
            String name = "";
            if (AppController.selectedEntry.type == itemId) {
                AppController.selectedEntry.addMoney(value);
            }
            for (int i = 0; i < ((ShopScreen) AppController.activeTask).slots.size(); i++) {
                ScreenMetrics entry = (ScreenMetrics) ((ShopScreen) AppController.activeTask).slots.elementAt(i);
                if (entry.type == itemId) {
                    entry.addMoney(value);
                    name = entry.getName();
                    break;
                }
            }
            // Popup and tooltip appear only if a matching slot was found and its name is
            // non-empty; the tooltip shows 500 as "+500", -200 as "-200" and 0 as "0".
            if (!name.equals("")) {
                ((ShopScreen) AppController.activeTask).showPopup(itemId, px);
                ((ShopScreen) AppController.activeTask).showTooltip(itemId, value > 0 ? "+" + value : "" + value);
            }
        }
    }

    public final void setItemLabel(int itemId, String label) {
        ((ShopScreen) AppController.activeTask).setItemLabel(itemId, label);
    }
}
