/**
 * Runs when a room list row is chosen: it stores that row's item as the selected member, shows a
 * localized alert and asks the server directory for tables of that member's kind.
 */
final class LoadCallback implements Callback {
	private final ItemRow data;

	LoadCallback(RoomListScreen screen, ItemRow row) {
		this.data = row;
	}

	public final void onCommand(Object object) {
		Config.selectedMember = (MemberInfo) data.item;
		AppController.showAlert(LocalizedStrings.getString(143));
		ServerDirectory.requestTables(Config.selectedMember.kind);
	}
}
