/**
 * Row of tab labels above a container holding one page per tab.
 */
public class ListPanel extends Container {
    public Callback listener;
    /**
     * Row of tab labels; tab i pairs with page i of commandBar.
     */
    public SelectionList itemList;
    public Container commandBar;

    public ListPanel(int x, int y, int width, int height) {
        this(x, y, width, height, Palette.rowHeight);
    }

    private ListPanel(int x, int y, int width, int height, int rowHeight) {
        super(x, y, width, height);
        bordered = false;
        scrollable = false;
        itemList = new SelectionList(0, 0, width, rowHeight);
        // Pages fill what is left below the tab row and a 2-pixel gap, e.g. height 200 with
        // rowHeight 20 puts this container at y 22 with height 178.
        commandBar = new Container(0, rowHeight + 2, width, height - rowHeight - 2);
        add(itemList, false);
        add(commandBar, false);
        itemList.selectionListener = new ItemListener(this);
        itemList.bordered = true;
    }

    public ListPanel() {
        this(0, 0, Display2.width, Display2.height);
    }

    public final void addItem(String label, Item2 item) { addItem(label, item, Fonts.font); }

    public final void addItem(String label, Item2 item, TextRenderer textRenderer) {
        // the new tab starts right after the last one
        int x = 0;
        if (itemList.itemCount() > 0) {
            TextItem last;
            // Start the new tab where the last one ends; layoutItems at the end reassigns every x
            // anyway.
            x = (last = (TextItem) itemList.items[itemList.items.length - 1]).x + last.width;
        }
        TextItem textItem;
        textItem = new TextItem(label);
        textItem.textRenderer = textRenderer;
        // Width fits the label in whichever of the two renderers draws it wider, plus one margin
        // on each side.
        textItem.setBounds(x, 0,
                Math.max(textItem.textRenderer.textWidth(label),
                textItem.smallRenderer.textWidth(label)) + (textItem.margin << 1), Palette.rowHeight);
        ToggleItem toggleItem = textItem;
        checkIndex(0);
        if (item != null) {
            itemList.add(textItem, false);
            // The page fills the container minus its margin on every side.
            item.setBounds(0, 0, commandBar.width - (commandBar.margin << 1), commandBar.height - (commandBar.margin << 1));
            commandBar.add(item, false);
            // Set after the add, so the count already includes the new tab, e.g. a third tab gives
            // scrollIndex 4.
            itemList.scrollIndex = itemList.itemCount() + 1;
            itemList.scroll.offset += toggleItem.width;
            item.focusable = false;
            toggleItem.itemRenderer = new ItemRenderer(this, toggleItem);
        }
        layoutItems();
    }

    public final Item2 getItem(int i) {
        checkIndex(i);
        return commandBar.get(i);
    }

    /**
     * Rejects negative indices and those above the page count; an index equal to the count passes.
     */
    private void checkIndex(int i) {
        if (i < 0 || i > commandBar.itemCount())
            throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(i).toString());
    }

    /**
     * The first argument sets each tab's background and the second its focused colour.
     */
    public final void setItemColors(int colorFG, int colorBG, int colorFG2) {
        for (int i = 0; i < itemList.itemCount(); i++) {
            TextItem textItem;
            (textItem = (TextItem) itemList.items[i]).bgColor = colorFG;
            textItem.focusedColor = colorBG;
        }
    }

    public final int getSelectedIndex() { return itemList != null ? itemList.selectedIndex : -1; }

    public final void removeItem(int i) {
        checkIndex(i);
        commandBar.setDirty(false);
        commandBar.remove(commandBar.get(i));
        itemList.setDirty(false);
        itemList.remove(itemList.get(i));
        layoutItems();
        // If the removed tab was selected and another now sits at i, that one is focused; a
        // selection after i shifts down to keep its tab; a removed last selected tab hands focus
        // to its left neighbour, e.g. tabs 0..3 with 3 selected end with 2 selected.
        if (itemList.selectedIndex == i && i < itemList.itemCount()) {
            itemList.selectedIndex = -1;
            selectItem(i);
        } else if (itemList.selectedIndex > i)
            itemList.selectedIndex--;
        else if (itemList.selectedIndex == i && i > 0)
            selectItem(i - 1);
    }

    /**
     * Ignores its argument and selects the first tab.
     */
    public final void clearItems(int i) {
        checkIndex(0);
        itemList.select(0);
    }

    public final void selectItem(int i) {
        checkIndex(i);
        itemList.get(i).focus();
    }

    /**
     * Focuses the tab with this label and reports whether one was found; nothing is removed.
     */
    public final boolean removeItemByName(String str) {
        int index;
        if ((index = indexOfItem(str)) == -1)
            return false;
        else {
            selectItem(index);
            return true;
        }
    }

    public final int indexOfItem(String label) {
        // Scans from the last tab, so among duplicate labels the highest index wins.
        for (int i = itemList.itemCount(); --i >= 0;)
            if (label.equals(((TextItem) itemList.get(i)).text))
                return i;
        return -1;
    }

    protected final void paintBorder() {
        Display2.graphics.setColor(0x6aaaf9);
        // Outline two pixels tall along the bottom edge of the tab row, across the page width.
        Display2.graphics.drawRect(0, itemList.height, commandBar.width - 1, 1);

    }

    public final void onResize() {
        super.onResize();
        itemList.focus();
    }

    public final void layoutItems() {
        // Pinned tabs keep the widths set in addItem and are only packed left to right.
        if (!itemList.pinned) {
            // tabs share the available width equally
            int x = 0;
            for (int i = 0; i < itemList.items.length; i++) {
                // Integer division drops any remainder, e.g. width 240 with inset 2 and margin 3
                // gives 230 / 3 = 76 per tab at x 0, 76 and 152; with no tabs the loop never
                // divides.
                itemList.items[i].width = (itemList.width - 2 * (inset + margin))
			/ itemList.items.length;
                itemList.items[i].x = x;
                itemList.items[i].offsetX = x;
                x += itemList.items[i].width;
            }
        } else {
            int x = 0;
            for (int i = 0; i < itemList.items.length; i++) {
                itemList.items[i].x = x;
                itemList.items[i].offsetX = x;
                x += itemList.items[i].width;
            }
        }
    }

}
