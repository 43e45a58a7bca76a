/**
 * Puts the player's room and table into ListScreen's pending fields and the selected entry's type
 * as the first selected id, then calls requestItems(8, 0, 0).
 */
final class CloseAction implements Callback {
    CloseAction(TetrisGame player) {
        this.player = player;
    }
    public final void onCommand(Object o) {
        ListScreen.pendingSlot = this.player.roomId;
        ListScreen.pendingIndex = this.player.tableId;
        ListScreen.selectedIds[0] = AppController.selectedEntry.type;
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
    }
    private final TetrisGame player;
}
