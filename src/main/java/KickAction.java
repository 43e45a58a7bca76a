/**
 * Stores the game's room and table as pending, and the given member's type as the first selected
 * id, then calls requestItems(8, 0, 0).
 */
final class KickAction implements Callback {
    KickAction(TetrisGame player, Member unit) {
        this.player = player;
        this.unit = unit;
    }
    public final void onCommand(Object o) {
        ListScreen.pendingSlot = this.player.roomId;
        ListScreen.pendingIndex = this.player.tableId;
        ListScreen.selectedIds[0] = this.unit.type;
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
    }
    private final TetrisGame player;
    private final Member unit;
}
