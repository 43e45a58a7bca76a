/**
 * Callback that stores the game's room and table ids in ListScreen, puts the member's type first
 * among the selected ids, and then requests items with arguments 8, 0, 0.
 */
final class GameStateSync implements Callback {
	private final Member source;
	private final ChessGame state;

	GameStateSync(ChessGame room, Member member) {
		state = room;
		source = member;
	}

	public final void onCommand(Object item) {
		ListScreen.pendingSlot = state.roomId;
		ListScreen.pendingIndex = state.tableId;
		ListScreen.selectedIds[0] = source.type;
		ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
	}
}
