/*
 * Shop or gift menu entry: icon looked up by iconId, stored title and subtitle, a side icon
 * showing whether the selected entry's money covers level, and a price label.
 */
import javax.microedition.lcdui.Image;

public final class ShopItem implements MenuItem {
    public int iconId;
    public String title;
    public String subtitle;
    public int level;
    private String levelLabel;
    /** A gift of the gift dialog (ListScreen): item id, name and price. */
    public int id;
    public String name;
    public int amount;

    public final Image getIcon() {
        return ImageCache.getImage(this.iconId);
    }

    public final Image getSideIcon() {
        // A level equal to the money counts as affordable and picks state icon 3; otherwise icon
        // 2.
        if (this.level <= AppController.selectedEntry.getMoney()) return ImageCache.stateIcons[3];
        return ImageCache.stateIcons[2];
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getLabel() {
        // Checked before the cache, so level 0 always yields string 124.
        if (this.level == 0) return LocalizedStrings.getString(124);
        // Built once and cached; a later change to a non-zero level keeps the old label.
        if (this.levelLabel == null) this.levelLabel = new StringBuffer().append(TextUtil.formatNumber((long) this.level)).append(LocalizedStrings.getString(202)).toString();
        return this.levelLabel;
    }

    public final String getDescription() {
        return "";
    }
}
