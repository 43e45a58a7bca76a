/**
 * Callback that sends a check for the screen's room and table, naming the captured item's type;
 * this.item avoids the parameter of the same name.
 */
final class ShowDialogListener implements Callback {
  private final ScreenMetrics item;
  private final BattleScreen2 screen;

  ShowDialogListener(BattleScreen2 bs, ScreenMetrics ii) {
    screen = bs;
    item = ii;
  }

  public final void onCommand(Object item) {
    RequestSender.sendCheck(screen.roomId, screen.tableId, this.item.type);
  }
}
