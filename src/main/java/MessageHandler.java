/*
 * Applies decoded table messages to the card game. The static `applyState` opens a table and then
 * updates its member list. The instance methods cast `AppController.activeTask` to `PhomGame`, so
 * a `PhomGame` must be the active task before they are called.
 */
import java.util.Vector;

public final class MessageHandler {
	/**
	 * Opens the table first, then walks the members. The member whose `type` equals `ownerId` is
	 * flagged selected, and the entry matching the local user copies its money into
	 * `AppController.selectedEntry`.
	 */
	public static void applyState(byte room, byte table, int ownerId, int stake, Vector members) {
		AppController.openPhomTable(room, table, ownerId, stake, members);
		for (int i = 0; i < members.size(); ++i) {
			Member member;
			if ((member = (Member) members.elementAt(i)).type == ownerId) {
				member.selected = true;
			}

			if (member.type == AppController.selectedEntry.type) {
				AppController.selectedEntry.setMoney(member.getMoney());
			}
		}
	}

	/**
	 * Clears the given player, records the local seat, removes the selected flag from every
	 * player, then sets `state` to 3 on each player whose `type` matches `playerId`.
	 */
	public final void selectItem(int playerId, int myPlayerId) {
		((PhomGame) AppController.activeTask).clearPlayer(playerId);
		((PhomGame) AppController.activeTask).setOwnSeat(myPlayerId);

		for (int i = 0; i < ((PhomGame) AppController.activeTask).players.size(); ++i) {
			Member member;
			(member = (Member) ((PhomGame) AppController.activeTask).players.elementAt(i)).selected = false;
		}

		for (int i = 0; i < ((PhomGame) AppController.activeTask).players.size(); ++i) {
			Member member;
			if ((member = (Member) ((PhomGame) AppController.activeTask).players.elementAt(i)).type == playerId) {
				member.state = 3;
			}
		}

	}

	/**
	 * Closes any open dialog and leaves a screen other than the game. Only when `table` and `room`
	 * match the active game does it clear every selected flag and start the game with `state`,
	 * `cells` and `secondValue`.
	 */
	public final void applyBatch(byte table, byte room, byte state, Vector cells, int firstValue, int secondValue) {
		Display2.getCurrent().closeActiveDialog();
		if (Display2.currentScreen != PhomGame.getInstance()) {
			Screen.popScreen((Screen) null);
		}

		if (((PhomGame) AppController.activeTask).tableId == table && ((PhomGame) AppController.activeTask).roomId == room) {
			for (int i = 0; i < ((PhomGame) AppController.activeTask).players.size(); ++i) {
				Member member;
				(member = (Member) ((PhomGame) AppController.activeTask).players.elementAt(i)).selected = false;
			}

			((PhomGame) AppController.activeTask).startGame(state, cells, secondValue);
		}
	}
}
