import java.util.Vector;

/**
 * Tab change in ListScreen2: the first tab is the list of players; the others are chat threads,
 * shown with the chat bar and sent to the player of the tab.
 */
final class ScrollHandler implements Callback {
    private final ListScreen2 screen;
    private final Container itemsPanel;
    private final Vector members;

    ScrollHandler(ListScreen2 screen, Container itemsPanel, Vector members) {
        this.screen = screen;
        this.itemsPanel = itemsPanel;
        this.members = members;
    }

    public final void onCommand(Object source) {
        ListPanel panel = ListScreen2.getListPanel(screen);
        int selected = panel.getSelectedIndex();
        if (selected <= 0) {
            if (screen.softKeyBar != null) {
                panel.remove(screen.softKeyBar);
                screen.softKeyBar = null;
            }
            return;
        }
        ToggleItem tab = (ToggleItem) panel.itemList.get(selected);
        tab.pinned = false;
        for (int i = 0; i < members.size(); i++) {
            Member m = (Member) members.elementAt(i);
            if (m.name != null && m.name.equals(tab.text)) ListScreen2.setMessageId(screen, m.type);
        }
        Vector replies = ListScreen2.getReplies(screen);
        ReplyPanel thread = ListScreen2.getReplyItem(screen);
        if (thread != null && selected - 1 < replies.size()) thread.setReplies((Vector) replies.elementAt(selected - 1));
        screen.createBarImage();
    }
}
