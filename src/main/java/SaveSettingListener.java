/**
 * Callback that sends a transfer of the stored amount to the stored nick, then has the owning
 * controller refresh its settings; both values are fixed at construction.
 */
final class SaveSettingListener implements Callback {
	private final int amount;
	private final String nick;
	private final AppController owner;

	SaveSettingListener(AppController controller, String nick, int amount) {
		owner = controller;
		this.nick = nick;
		this.amount = amount;
	}

	public final void onCommand(Object item) {
		ServerDirectory.sendTransfer(nick, amount);
		owner.refreshSettings();
	}
}
