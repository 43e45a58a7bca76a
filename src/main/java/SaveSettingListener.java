final class SaveSettingListener implements Callback {
	private final int value;
	private final String name;
	private final AppController owner;

	SaveSettingListener(AppController ct, String val1, int val2) {
		owner = ct;
		name = val1;
		value = val2;
	}

	public final void onCommand(Object item) {
		ServerDirectory.sendTransfer(name, value);
		owner.refreshSettings();
	}
}
