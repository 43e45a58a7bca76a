/**
 * Callback that sends a kick for the captured item's type at the screen's room and table;
 * this.item is needed because the parameter hides the field.
 */
final class ItemActionListener implements Callback {
	private final ScreenMetrics item;
	private final BattleScreen2 screen;

	ItemActionListener(BattleScreen2 bs, ScreenMetrics ii) {
		screen = bs;
		item = ii;
	}

	public final void onCommand(Object item) {
		ServerDirectory.sendKick(screen.roomId, screen.tableId, this.item.type);
	}
}
