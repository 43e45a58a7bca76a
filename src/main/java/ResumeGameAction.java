/**
 * Callback that stores the game's room and table, puts the local selected entry's type first in
 * selectedIds, and calls ServerDirectory.requestItems(8, 0, 0).
 */
final class ResumeGameAction implements Callback {

    private final CoTuongGame game;

    ResumeGameAction(CoTuongGame game) {
        this.game = game;
    }

    public final void onCommand(Object o) {
        ListScreen.pendingSlot = game.roomId;
        ListScreen.pendingIndex = game.tableId;
        ListScreen.selectedIds[0] = AppController.selectedEntry.type;
        ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
    }
}
