/*
 * Static helpers that apply server table data to the Tetris game and to the logged-in player.
 * applyUpdates closes the active dialog, opens the table and marks the owner's member as selected.
 * clearSelection ends and resets the game only when room and table match the current ones.
 * applyItems adds each item's width to exp and its height to money, with exp never going below
 * zero. It does this both for the logged-in player and for any table player whose type equals the
 * item id, then shows the list if it is not empty.
 */
import java.util.Vector;

/**
 * Applies server updates to the current game's players and items.
 */
public final class ItemUpdater
{
    public static void applyUpdates(byte room, byte table, int ownerId, int stake, Vector items) {
    Display2.getCurrent().closeActiveDialog();
    AppController.openTetrisTable(room, table, ownerId, stake, items);
    for (int i2 = 0; i2 < items.size(); i2++) {
        Member data = (Member)items.elementAt(i2);
        if (data.type == ownerId) {
            data.selected = true;
        }
    }
}

public static void clearSelection(byte room, byte table) {
    if (TetrisGame.getInstance().tableId == table && TetrisGame.getInstance().roomId == room) {
        TetrisGame.getInstance().endGame(null);
        TetrisGame.getInstance().resetReady();
    }
}

public static void applyItems(Vector items) {
    for (int i2 = 0; i2 < items.size(); i2++) {
        ItemData data = (ItemData)items.elementAt(i2);
        if (data.id == AppController.selectedEntry.type) {
            AppController.selectedEntry.setMoney(AppController.selectedEntry.getMoney() + data.height);
            int i3 = AppController.selectedEntry.getExp() + data.width;
            if (i3 < 0) {
                i3 = 0;
            }
            AppController.selectedEntry.setExp(i3);
        }
        for (int i4 = 0; i4 < TetrisGame.getInstance().players.size(); i4++) {
            Member player = (Member)TetrisGame.getInstance().players.elementAt(i4);
            if (data.id == player.type) {
                data.name = player.name;
                data.x = player.iconIndex;
                // y is the exp change as a percentage of the player's pages.max. For example,
                // width 30 with max 200 gives 30 * 100 / 200 = 15.
                data.y = data.width * 100 / player.pages.max;
                int i5 = player.getExp() + data.width;
                if (i5 < 0) {
                    i5 = 0;
                }
                player.setExp(i5);
                player.setMoney(player.getMoney() + data.height);
            }
        }
    }
    if (items.size() > 0) {
        AppController.showHistoryList(items);
    }
}

}
