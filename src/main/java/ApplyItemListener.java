final class ApplyItemListener implements Callback {
	private final ScreenMetrics item;

	ApplyItemListener(BattleScreen2 gs, ScreenMetrics ii) {
		item = ii;
	}

	public final void onEvent(Object itemIndex) {
		AppController.showHelp();
		ServerDirectory.sendIntValueJ(item.id);
		BattleScreen.portraitId = item.portraitId;
	}
}
