import java.util.Vector;

public final class GameUpdater {
	public static void setSelectedByIndex(byte first, byte second, int type, int value, Vector members) {
		AppController.startImageTask(first, second, type, value, members);
		for (int i = 0; i < members.size(); ++i) {
			Member member;
			if ((member = (Member) members.elementAt(i)).type == type) {
				member.selected = true;
			}
		}
	}

	public static void applyOrderState(byte groupId, byte unitId, int first, int second, int ownerPriority, int otherPriority) {
		if (Screen.screen != CoTuongGame.topLayer()) {
			GameScreen.popScreen((GameScreen) null);
		}
		if (BoardState.getInstance().groupId != groupId || BoardState.getInstance().unitId != unitId) {
			((GameScreen) Screen.current()).closeActiveDialog();
			return;
		}
		MessagePopup.activePopups.removeAllElements();
		BoardState.getInstance().members = BoardState.getInstance().members;
		BoardState.getInstance().unitId = BoardState.getInstance().unitId;
		BoardState.getInstance().groupId = BoardState.getInstance().groupId;
		for (int i = 0; i < BoardState.getInstance().members.size(); ++i) {
			PlayerSlot playerSlot;
			if ((playerSlot = (PlayerSlot) BoardState.getInstance().members.elementAt(i)).playerId == BoardState.getInstance().getOwnerId()) {
				playerSlot.priority = ownerPriority;
			} else {
				playerSlot.priority = otherPriority;
			}
		}
		BoardState.getInstance().updateStats(first, second);
		BoardState.getInstance().setFlag(0);
	}

	public static void applyProgressUpdates(Vector vector) {
		for (int i = 0; i < vector.size(); ++i) {
			ItemData itemData;
			if ((itemData = (ItemData) vector.elementAt(i)).id == AppController.selectedEntry.type) {
				AppController.selectedEntry.setExtra(itemData.height);
				int count;
				if ((count = AppController.selectedEntry.getCount() + itemData.width) < 0) {
					count = 0;
				}
				AppController.selectedEntry.setCount(count);
			}
			for (int j = 0; j < BoardState.getInstance().members.size(); ++j) {
				Member member = (Member) BoardState.getInstance().members.elementAt(j);
				if (itemData.id == member.type) {
					itemData.name = member.name;
					itemData.x = member.iconIndex;
					itemData.y = itemData.width * 100 / member.pages.max;
					int memberCount;
					if ((memberCount = member.getCount() + itemData.width) < 0) {
						memberCount = 0;
					}
					member.setCount(memberCount);
					member.setExtra(itemData.height);
				}
			}
		}
		if (vector.size() > 0) {
			AppController.showHistoryList(vector);
		}
	}

	public static void showDamageMessage(byte unitId, byte groupId, int memberType, int delta, String label) {
		if (BoardState.getInstance().unitId != unitId || BoardState.getInstance().groupId != groupId) {
			return;
		}
		for (int i = 0; i < BoardState.getInstance().members.size(); ++i) {
			Member member;
			if ((member = (Member) BoardState.getInstance().members.elementAt(i)) != null && member.type != -1) {
				if (member.type == memberType) {
					member.setExtra(delta);
					member.getTitle();
					BoardState.getInstance().setLabel(memberType, label);
					BoardState.getInstance().showDelta(memberType, (delta > 0) ? ("+" + delta) : ("" + delta));
					return;
				}
			}
		}
	}
}
