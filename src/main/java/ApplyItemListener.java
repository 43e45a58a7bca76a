/**
 * Callback that calls AppController.showHelp, requests the profile for the captured item's type,
 * and stores that item's icon index as BattleScreen's portraitId.
 */
final class ApplyItemListener implements Callback {
	private final ScreenMetrics item;

	ApplyItemListener(BattleScreen2 gs, ScreenMetrics ii) {
		item = ii;
	}

	public final void onCommand(Object itemIndex) {
		AppController.showHelp();
		ServerDirectory.requestProfile(item.type);
		BattleScreen.portraitId = item.iconIndex;
	}
}
