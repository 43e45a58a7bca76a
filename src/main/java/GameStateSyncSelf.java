// Chess "Self" entry of the gift menu: selects the local player (cf. DefaultSelectionCallback).
final class GameStateSyncSelf implements Callback {
	private final ChessGame state;

	GameStateSyncSelf(ChessGame room) {
		state = room;
	}

	public final void onCommand(Object item) {
		ListScreen.pendingSlot = state.roomId;
		ListScreen.pendingIndex = state.tableId;
		// Only entry 0 is set; the other selectedIds entries keep earlier values.
		ListScreen.selectedIds[0] = AppController.selectedEntry.type;
		ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
	}
}
