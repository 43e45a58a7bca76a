/**
 * Callback that stores the screen's room and table ids in ListScreen, puts the app's selected
 * entry type first among the selected ids, and requests items with arguments 8, 0, 0.
 */
final class ScreenSelectListener implements Callback {
  private final BattleScreen2 screen;

  ScreenSelectListener(BattleScreen2 gs) {
    screen = gs;
  }

  public final void onCommand(Object item) {
    ListScreen.pendingSlot = screen.roomId;
    ListScreen.pendingIndex = screen.tableId;
    ListScreen.selectedIds[0] = AppController.selectedEntry.type;
    ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
  }
}
