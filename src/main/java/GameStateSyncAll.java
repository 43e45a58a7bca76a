// Chess "All" entry of the gift menu: selects every seated player (cf. SelectionSyncCallback).
final class GameStateSyncAll implements Callback {
	private final ChessGame state;

	GameStateSyncAll(ChessGame room) {
		state = room;
	}

	public final void onCommand(Object item) {
		ListScreen.pendingSlot = state.roomId;
		ListScreen.pendingIndex = state.tableId;
		for (int i = 0; i < state.players.size(); i++) {
			Member member = (Member) state.players.elementAt(i);
			if (member != null && member.type != -1) {
				// selectedIds follows the seat index; empty seats (null or type -1) leave their
				// entry as it was.
				ListScreen.selectedIds[i] = member.type;
			}
		}
		ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
	}
}
