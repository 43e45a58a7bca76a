/** Focus on a tab of a ListPanel selects that tab. */
final class ItemRenderer implements Callback {
    private final ListPanel panel;
    private final ToggleItem tab;

    ItemRenderer(ListPanel panel, ToggleItem tab) {
        this.panel = panel;
        this.tab = tab;
    }

    public final void onCommand(Object source) {
        int i = panel.itemList.indexOf(tab);
        if (i >= 0) panel.itemList.select(i);
    }
}
