/**
 * Callback that stores the screen's room and table in ListScreen, copies each occupied slot's type
 * into the same position of selectedIds, and then requests items.
 */
final class SetItemsListener implements Callback {
  private final BattleScreen2 screen;

  SetItemsListener(BattleScreen2 gs) {
    screen = gs;
  }

  public final void onCommand(Object item) {
    ListScreen.pendingSlot = screen.roomId;
    ListScreen.pendingIndex = screen.tableId;

    for (int i = 0; i < screen.slots.size(); ++i) {
      ScreenMetrics ii;
      // A null slot or a type of -1 is skipped and leaves that position as it was; selectedIds
      // must be at least as long as slots.
      if ((ii = (ScreenMetrics) screen.slots.elementAt(i)) != null && ii.type != -1) {
        ListScreen.selectedIds[i] = ii.type;
      }
    }

    ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
  }
}
