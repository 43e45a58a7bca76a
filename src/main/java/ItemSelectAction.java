/**
 * Callback that stores the game's room and table, puts the chosen member's type first in
 * selectedIds, and calls ServerDirectory.requestItems(8, 0, 0).
 */
final class ItemSelectAction implements Callback {

    private final Member item;
    private final CoTuongGame state;

    ItemSelectAction(CoTuongGame state, Member item) {
        this.state = state;
        this.item = item;
    }

    public final void onCommand(Object o) {
        ListScreen.pendingSlot = state.roomId;
        ListScreen.pendingIndex = state.tableId;
        ListScreen.selectedIds[0] = item.type;
        ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
    }
}
