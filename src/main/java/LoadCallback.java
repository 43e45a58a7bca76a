final class LoadCallback implements Callback {
	private final ItemRow data;

	LoadCallback(RoomListScreen screen, ItemRow row) {
		this.data = row;
	}

	public final void invoke(Object object) {
		Config.selectedMember = (MemberInfo) data.item;
		AppController.showAlert(Strings.getString(143));
		ServerDirectory.sendCommand(Config.selectedMember.kind);
	}
}
