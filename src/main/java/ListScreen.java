/*
 * Gift dialog. The constructor builds a panel with one page per ListEntry and records each entry's
 * count as its id. setEntries fills a two-column grid of toggle rows from a list of ShopItem
 * objects. On each tick, rows get their item icons, the focused row's name and amount go into the
 * title, and its id is held as pendingId. The center button closes the dialog and, when an item is
 * focused, sends it as a gift with the static slot, index and selected ids, then resets all of
 * them to -1; the right button only closes.
 */
import java.util.Vector;

/**
 * Dialog listing item entries; confirming sends the focused entry.
 */
public final class ListScreen extends Dialog implements Callback
{    
    ListPanel               canvas;
    private Container       listContainer;
    private Container       rootContainer;
    private Vector           entries;
    private ToggleItem[]      rows;
    private Label           titleLabel;
    /**
     * pendingSlot, pendingIndex and selectedIds are static, so they keep their values between
     * dialogs until a gift is sent, which sets them back to -1.
     */
    public static byte      pendingSlot;
    public static byte      pendingIndex;
    public static int[]     selectedIds;
    /**
     * A value of -1 means no item is focused; a gift is sent only when this is not -1.
     */
    private static int      pendingId;
    private int[]           ids;
    private String          currentName;
    private int             currentAmount;
    private int             currentId;
    
    
    public ListScreen(Vector itemList) {
        entries = new Vector();
        rightButton = new MenuItem2(LocalizedStrings.getString(31), this);
        centerButton = new MenuItem2(LocalizedStrings.getString(241), this);
        height = Display2.height >> 1;
        width = Display2.width - 2 * padding;
        originY = originX = padding;
        screenY =  Display2.height - Palette.rowHeight - height;
        hiddenOffset = -height;
        // Because << binds looser than +, the inner size is the dialog size minus 2 × (gap +
        // padding). For example, width 200 with gap 2 and padding 4 gives 188.
        canvas = new ColoredBarItem(this, 0, 0, width - (gap + padding << 1), height - (gap + padding << 1));
        canvas.wrap = true;
        titleLabel = new Label("");
        titleLabel.alignment = 17;
        rootContainer = new Container(0, 0, canvas.width - (canvas.gap + canvas.padding << 1), canvas.height - (canvas.gap + canvas.padding << 1) - Palette.rowHeight);
        rootContainer.add(titleLabel, false);
        listContainer = new Container(0, 0, canvas.width - (canvas.gap + canvas.padding << 1), canvas.height - (canvas.gap + canvas.padding << 1) - Palette.rowHeight - titleLabel.height);
        listContainer.vertical = true;
        listContainer.gap = 3;
        rootContainer.add(listContainer, false);
        rootContainer.setColumns(1);
        
        // ids runs parallel to the panel pages: ids[i] holds the count of the i-th entry, and
        // getIds reads it.
        ids = new int[itemList.size()];
        int i = 0;
        for (int i2 = i; i2 < itemList.size(); ++i2) {
            ListEntry item = (ListEntry)itemList.elementAt(i2);
            canvas.addItem(item.text, rootContainer, Fonts.font);
            ids[i2] = item.count;
        }
        
        canvas.setItemColors(Palette.darkRedColor, 6124744, 3889560);
        canvas.listener = new SelectItemCommand(this);
        canvas.clearItems(0);
        add(canvas, false);
    }
    
    public final boolean onKey(int key, int action) {
        // When a row has focus and the key is 0, action -3 moves focus one step with false and -4
        // one step with true. At the first or last row, the Dialog handler also runs before the
        // move.
        if (listContainer.getFocusIndex() >= 0 && action == -3 && key == 0) {
            if (listContainer.getFocusIndex() == 0) {
                super.onKey(key, action);
            }
            listContainer.moveFocus(false, listContainer.getFocusIndex(), 1);
            return true;
        }
        if (listContainer.getFocusIndex() >= 0 && action == -4 && key == 0) {
            if (listContainer.getFocusIndex() == listContainer.itemCount() - 1) {
                super.onKey(key, action);
            }
            listContainer.moveFocus(true, listContainer.getFocusIndex(), 1);
            return true;
        }
        return super.onKey(key, action);
    }
    
    public final void setEntries(Vector list) {
        entries = list;
        int i2;
        // An empty list clears rows, the title and pendingId, and shows a single localized label
        // instead of rows.
        if ((i2 = list.size()) == 0) {
            rows = null;
            listContainer.clear();
            titleLabel.text = "";
            pendingId = -1;
            Label emptyLabel = new Label(LocalizedStrings.getString(98), Fonts.font);
            emptyLabel.alignment = 17;
            listContainer.add(emptyLabel, false);
        }
        else {
            rows = new ToggleItem[i2];
            listContainer.clear();
            int j = 0;
            for (j = 0; j < i2; ++j) {
                rows[j] = new ToggleItem();
                // Each entry gets one fixed 38 by 40 toggle. After the loop, the first row is
                // focused and selected.
                rows[j].setBounds(0, 0, 38, 40);
                rows[j].gap = 1;
                rows[j].bgColor = -7552257;
                rows[j].fgColor = -19894;
                listContainer.add(rows[j], false);
            }
            listContainer.focusIndex = 0;
            listContainer.setColumns(2);
            listContainer.setSelectedIndex(0);
        }
    }
    
    public final void tick() {
        super.tick();
        // There is nothing to refresh while rows is null, which setEntries sets for an empty list.
        if (rows == null || rows.length == 0) {
            return;
        }
        int i = rows.length;
        // Walks the rows from last to first. entries must hold ShopItem objects and have at least
        // rows.length elements; setEntries ensures this by sizing rows from the same list.
        while (--i >= 0) {

            currentName = ((ShopItem)entries.elementAt(i)).name;
            currentAmount = ((ShopItem)entries.elementAt(i)).amount;
            currentId = ((ShopItem)entries.elementAt(i)).id;
            if (rows[i] != null) {

                rows[i].setIcon(ImageCache.getItemIcon(currentId));
            }
            // The title and pendingId follow whichever row is focused on this tick, showing the
            // name, a dash, the formatted amount and a dollar sign.
            if (currentName != null && listContainer.get(i).focused) {
                
                titleLabel.text = currentName + " - " + TextUtil.formatNumber((long) currentAmount) + "$";
                pendingId = currentId;
            }
        }
    }
    
    public final void onCommand(Object actionInfo) {
        MenuItem2 item;
        if ((item = (MenuItem2)((Object[])actionInfo)[0]) == rightButton) {
            close();
            return;
        }
        if (item == centerButton) {
            close();
            // When no item is focused, confirming only closes the dialog.
            if (pendingId != -1) {
                ServerDirectory.sendGift(pendingSlot, pendingIndex, pendingId, selectedIds);
                pendingSlot = -1;
                pendingIndex = -1;
                pendingId = -1;
                int j = 0;
                // selectedIds is reset in place, so the shared array keeps its length.
                for (j = 0; j < selectedIds.length; ++j) {
                    selectedIds[j] = -1;
                }
            }
        }
    }
    
    static int[] getIds(ListScreen listScreen) {
        return listScreen.ids;
    }

    public final void paintFrame() {
        Display2.graphics.setColor(3889560);
        Display2.graphics.fillRect(3, 3, width - 6, height - 6);
    }

    public static void clearId(int targetId) {
    // Every slot holding the id is set to -1; a null array is skipped.
    for (int i = 0; selectedIds != null && i < selectedIds.length; i++) {
        if (selectedIds[i] == targetId) {
            selectedIds[i] = -1;
        }
    }
}

static {
    // -1 marks an unset slot, index, item id and selection.
    pendingSlot = -1;
    pendingIndex = -1;
    selectedIds = new int[]{-1, -1, -1, -1};
    pendingId = -1;
}

}
