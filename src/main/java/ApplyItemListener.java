final class ApplyItemListener implements Callback {
	private final ScreenMetrics item;

	ApplyItemListener(BattleScreen2 gs, ScreenMetrics ii) {
		item = ii;
	}

	public final void onCommand(Object itemIndex) {
		AppController.showHelp();
		ServerDirectory.sendIntValueJ(item.type);
		BattleScreen.portraitId = item.iconIndex;
	}
}
