/*
 * Applies server updates to the Co Tuong table held by the CoTuongGame singleton: opening a table
 * with its owner marked, starting a battle with per-player time, folding money and experience
 * results into the selected entry and seated members, and showing one member's money change.
 * applyOrderState and showDamageMessage drop updates addressed to another room or table.
 */
import java.util.Vector;

public final class GameUpdater {
	public static void setSelectedByIndex(byte room, byte table, int ownerId, int stake, Vector members) {
		AppController.openCoTuongTable(room, table, ownerId, stake, members);
		for (int i = 0; i < members.size(); ++i) {
			Member member;
			if ((member = (Member) members.elementAt(i)).type == ownerId) {
				member.selected = true;
			}
		}
	}

	public static void applyOrderState(byte groupId, byte unitId, int first, int second, int ownerPriority, int otherPriority) {
		if (Display2.getCurrent() != CoTuongGame.getInstance()) {
			Screen.popScreen((Screen) null);
		}
		// On a room or table mismatch, only the current screen's active dialog is closed and no
		// game state changes.
		if (CoTuongGame.getInstance().tableId != groupId || CoTuongGame.getInstance().roomId != unitId) {
			Display2.getCurrent().closeActiveDialog();
			return;
		}
		MessagePopup.activePopups.removeAllElements();
		// The owner's slot gets ownerPriority as its play time, and every other slot gets
		// otherPriority.
		for (int i = 0; i < CoTuongGame.getInstance().playerSlots.size(); ++i) {
			Member playerSlot;
			if ((playerSlot = (Member) CoTuongGame.getInstance().playerSlots.elementAt(i)).type == CoTuongGame.getInstance().getOwnerId()) {
				playerSlot.playTime = ownerPriority;
			} else {
				playerSlot.playTime = otherPriority;
			}
		}
		CoTuongGame.getInstance().startBattle(first, second);
		CoTuongGame.getInstance().navigate(0, false);
	}

	public static void applyProgressUpdates(Vector vector) {
		for (int i = 0; i < vector.size(); ++i) {
			ItemData itemData;
			if ((itemData = (ItemData) vector.elementAt(i)).id == AppController.selectedEntry.type) {
				AppController.selectedEntry.addMoney(itemData.height);
				int count;
				// Experience is clamped at zero. For example, exp 30 with a width of -50 gives
				// -20, which is stored as 0.
				if ((count = AppController.selectedEntry.getExp() + itemData.width) < 0) {
					count = 0;
				}
				AppController.selectedEntry.setExp(count);
			}
			for (int j = 0; j < CoTuongGame.getInstance().playerSlots.size(); ++j) {
				Member member = (Member) CoTuongGame.getInstance().playerSlots.elementAt(j);
				if (itemData.id == member.type) {
					itemData.name = member.name;
					itemData.x = member.iconIndex;
					// y is the experience change as a percent of the member's pages.max, using
					// integer division. For example, width 25 over a max of 200 gives 12.
					itemData.y = itemData.width * 100 / member.pages.max;
					int memberCount;
					if ((memberCount = member.getExp() + itemData.width) < 0) {
						memberCount = 0;
					}
					member.setExp(memberCount);
					member.addMoney(itemData.height);
				}
			}
		}
		// The history list opens only when there is at least one result.
		if (vector.size() > 0) {
			AppController.showHistoryList(vector);
		}
	}

	public static void showDamageMessage(byte unitId, byte groupId, int memberType, int delta, String label) {
		if (CoTuongGame.getInstance().roomId != unitId || CoTuongGame.getInstance().tableId != groupId) {
			return;
		}
		for (int i = 0; i < CoTuongGame.getInstance().playerSlots.size(); ++i) {
			Member member;
			// Null slots and slots of type -1 are skipped, and the loop returns at the first
			// match.
			if ((member = (Member) CoTuongGame.getInstance().playerSlots.elementAt(i)) != null && member.type != -1) {
				if (member.type == memberType) {
					member.addMoney(delta);
					member.getTitle();
					CoTuongGame.getInstance().showChatBubble(memberType, label);
					// A positive delta gets an explicit plus sign, so 50 shows "+50". A negative
					// delta already carries its minus sign.
					CoTuongGame.getInstance().showTimedMessage(memberType, (delta > 0) ? ("+" + delta) : ("" + delta));
					return;
				}
			}
		}
	}
}
