/**
 * Callback that stores the screen's room and table in ListScreen, makes the captured item's type
 * the first selected id, and requests items with arguments 8, 0, 0.
 */
final class SetSelectedItemListener implements Callback {
  private final ScreenMetrics item;
  private final BattleScreen2 screen;

  SetSelectedItemListener(BattleScreen2 gs, ScreenMetrics ii) {
    screen = gs;
    item = ii;
  }

  public final void onCommand(Object item) {
    ListScreen.pendingSlot = screen.roomId;
    ListScreen.pendingIndex = screen.tableId;
    // this.item is needed here because the onCommand parameter, also named item, hides the field.
    ListScreen.selectedIds[0] = this.item.type;
    ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
  }
}
