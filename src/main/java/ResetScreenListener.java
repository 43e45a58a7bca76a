/**
 * Callback that sends a check for the screen's room and table, with -1 where ShowDialogListener
 * passes an item type.
 */
final class ResetScreenListener implements Callback {
  private final BattleScreen2 screen;

  ResetScreenListener(BattleScreen2 bs) {
    screen = bs;
  }

  public final void onCommand(Object item) {
    RequestSender.sendCheck(screen.roomId, screen.tableId, -1);
  }
}
