import javax.microedition.lcdui.Image;

/**
 * A user: the logged-in player (AppController.selectedEntry), a seat at a table (-1 = empty seat)
 * or a row of a player list. Money and experience are kept with their display forms.
 */
public class Member implements MenuItem {
    /** User id; -1 = empty seat. */
    public int type;
    public String name;
    /** Name as drawn at a seat. */
    public String shortName;
    /** Avatar id. */
    public int iconIndex;
    /** Ready at a table; online in friend lists. */
    public boolean selected;
    public String description;
    /** Place / last-seen text of list rows (parent.address). */
    public PlayerRecord parent;
    /** Seat state of a round (-1 just seated). */
    public int state;
    /** Cờ tướng: the player's clock, in milliseconds. */
    public int playTime;
    /** Money as drawn at a seat (compact) and in messages (full). */
    public String shortSize;
    public String longSize;
    /** Level, percent of the level done and the level's span in experience. */
    public final IntTriple pages = new IntTriple();
    private long money;
    private int exp;
    private Label seatLabel;

    public Member() {
        setMoney(0L);
        setExp(0);
    }

    public void setName(String name) {
        this.name = name;
        // The seat name goes through TextUtil.truncate with a limit of 10.
        this.shortName = name == null ? null : TextUtil.truncate(name, 10);
    }

    public String getName() { return name; }

    public void setMoney(long money) {
        this.money = money;
        this.longSize = TextUtil.formatNumber(money) + LocalizedStrings.getString(202);
        long a = money < 0 ? -money : money;
        // The threshold uses the absolute value and the division keeps the sign. 2,500,000 gives
        // "2M", -2,500,000 gives "-2M", 150,000 gives "150K", and below 100,000 the full number is
        // shown.
        String s = a >= 1000000000L ? money / 1000000000L + "B" : a >= 1000000L ? money / 1000000L + "M" : a >= 100000L ? money / 1000L + "K" : TextUtil.formatNumber(money);
        this.shortSize = s + LocalizedStrings.getString(202);
    }

    public long getMoney() { return money; }

    /**
     * The int delta is added as a long.
     */
    public void addMoney(int delta) { setMoney(money + delta); }

    /** Sets the experience and works out level, percent of the level done and the level's span. */
    public void setExp(int exp) {
        this.exp = exp;
        // Level spans grow by 100: 100, 200, 300. Example: exp 250 gives level 1, rest 150 of 200,
        // so 75 percent and max 200. Negative experience counts as 0.
        int level = 0, span = 100, rest = exp < 0 ? 0 : exp;
        while (rest >= span) {
            rest -= span;
            level++;
            span += 100;
        }
        pages.level = level;
        pages.percent = rest * 100 / span;
        pages.max = span;
    }

    public int getExp() { return exp; }

    /** The avatar/name bubble shown for this seat on a game screen. */
    public Label getSeatLabel() {
        if (seatLabel == null) seatLabel = new Label();
        return seatLabel;
    }

    public Image getIcon() {
        return ImageCache.getAvatar(type, iconIndex);
    }

    public Image getSideIcon() {
        if (ImageCache.stateIcons == null) return null;
        return ImageCache.stateIcons[selected ? 1 : 0];
    }

    public String getTitle() { return name; }

    public String getSubtitle() { return parent == null ? null : parent.address; }

    public String getLabel() { return longSize; }

    public String getDescription() { return description; }
}
