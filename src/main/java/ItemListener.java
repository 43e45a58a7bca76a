/** Tab change of a ListPanel: shows the page of the selected tab and tells the panel's listener. */
final class ItemListener implements Callback {
    private final ListPanel panel;

    ItemListener(ListPanel panel) {
        this.panel = panel;
    }

    public final void onCommand(Object source) {
        int selected = panel.itemList.selectedIndex;
        Container pages = panel.commandBar;
        for (int i = 0; i < pages.itemCount(); i++) {
            pages.get(i).visible = false;
            pages.get(i).focusable = false;
        }
        Item2 page = pages.get(selected);
        if (page != null) {
            page.visible = true;
            page.focusable = true;
        }
        if (panel.listener != null) panel.listener.onCommand(panel);
    }
}
