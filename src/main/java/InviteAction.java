/**
 * Copies the game's room, table and every seated player's type into ListScreen's shared static
 * fields, then calls requestItems(8, 0, 0).
 */
final class InviteAction implements Callback {
    InviteAction(TetrisGame player) {
        this.player = player;
    }
    public final void onCommand(Object o) {
        ListScreen.pendingSlot = this.player.roomId;
        ListScreen.pendingIndex = this.player.tableId;
        for (int i = 0; i < this.player.players.size(); ++i) {
            Member unit;
            // Empty or -1 slots are skipped and that index keeps its old value, so selected ids
            // stay aligned with player positions.
            if ((unit = (Member)this.player.players.elementAt(i)) != null && unit.type != -1) {
                ListScreen.selectedIds[i] = unit.type;
            }
        }
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
    }
    private final TetrisGame player;
}
