/**
 * Callback that stores the game's room and table, copies the type of each occupied player slot
 * into selectedIds at the same index, leaving earlier values where a slot is null or -1, then
 * calls ServerDirectory.requestItems(8, 0, 0).
 */
final class ItemsRefreshAction implements Callback {

    private final CoTuongGame state;

    ItemsRefreshAction(CoTuongGame state) {
        this.state = state;
    }

    public final void onCommand(Object obj) {
        ListScreen.pendingSlot = state.roomId;
        ListScreen.pendingIndex = state.tableId;
        for (int i = 0; i < state.playerSlots.size(); i++) {
            Member slot = (Member) state.playerSlots.elementAt(i);
            if (slot != null && slot.type != -1) {
                ListScreen.selectedIds[i] = slot.type;
            }
        }
        ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
    }
}
