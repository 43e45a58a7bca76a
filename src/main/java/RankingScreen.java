/*
 * Builds a ranking selection screen: a wrapping, focusable one-column list with one toggle item
 * per ranking row, each wired to a selection action, and a back command on the right.
 */
import java.util.Vector;

public final class RankingScreen extends Screen {

    public static String lastRanking = null;

    public RankingScreen(Vector rankings) {
        super(true);
        this.statusText = LocalizedStrings.getString(270);
        this.caption = "RANKING_SELECTION";
        this.rightListener = new MenuItem2(LocalizedStrings.getString(50), new BackAction(this));
        // The list starts one row down and is two rows shorter than the display, leaving a
        // row-height band above and below it.
        Container itemList = new Container(0, Palette.rowHeight, Display2.width, Display2.height - 2 * Palette.rowHeight);
        itemList.focusable = true;
        itemList.wrap = true;
        int count = rankings.size();
        for (int i = 0; i < count; i++) {
            Object[] row = (Object[]) rankings.elementAt(i);
            ToggleItem toggleItem = new ToggleItem(row[1].toString());
            toggleItem.setIcon(ImageCache.defaultIcon);
            toggleItem.action = new MenuItem2(LocalizedStrings.getString(300), new SelectRankingAction(this, row, toggleItem));
            itemList.add(toggleItem, false);
        }
        itemList.setColumns(1);
        this.rootPanel.add(itemList, false);
        lastRanking = null;
    }
}
