/*
 * A dialog that works in one of three modes, fixed by the constructor used. Mode 0 is a profile
 * card: the portrait named by the shared portraitId, then six label-and-value rows taken from the
 * public string fields, which callers fill before it is shown. Mode 1 lists the given options
 * under a title. Mode 3 shows a battle summary whose data and bounds come from open(). paint
 * dispatches on mode. The one command key this class handles itself, -1 (set by open), closes the
 * dialog.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends Dialog implements Callback {

    /**
     * Static and shared by every instance; a mode-0 card draws whichever image id was stored here
     * last, for example by ApplyUnitAction.
     */
    public static int portraitId;
    public String playerName;
    public String rank;
    public String attack;
    public String critRate;
    public String hp;
    public String mana;
    public String gold;
    public int resultCode;
    private String[] options;
    private String title = null;
    /**
     * Holds 0 for the profile card, 1 for the option list or 3 for the battle summary; only the
     * constructors set it, and paint and paintBackground test it.
     */
    private byte mode;
    private Member[] units = null;
    private int currentTurn = 0;
    private int maxTurns = 0;
    private long battleCount = 0L;
    private int spacing;

    public BattleScreen() {
        super();
        this.mode = 0;
        this.spacing = 2;
        ShowMessageAction action = new ShowMessageAction(this);
        this.leftItem = new MenuItem2(LocalizedStrings.getString(7), action);
        this.rightItem = AppController.cancelItem;
        // Room for a 40-pixel portrait band, six text rows and a margin on each side.
        this.height = 40 + 6 * Palette.rowHeight + 2 * this.margin;
        this.width = Display2.width - 2 * this.margin;
        this.x = this.margin;
        // Starts fully above the top edge; homeY is vertically centred within the screen height
        // less two rows.
        this.y = -this.height;
        this.homeX = this.x;
        this.homeY = (Display2.height - (Palette.rowHeight << 1)) / 2 - this.height / 2;
    }

    public BattleScreen(String title, String[] options) {
        super();
        this.spacing = 2;
        this.title = title;
        this.options = options;
        this.mode = 1;
        // Height is the title row, one small-font row plus spacing per option, 6 pixels and two
        // spacings. Example: font 16, small font 12, spacing 2, three options give 6 + 4 + 16 + 36
        // + 6 = 68.
        int h = 6 + (spacing << 1) + Fonts.font.getHeight()
                + Fonts.smallFont.getHeight() * options.length
                + spacing * options.length;
        // Subtraction binds tighter than the shift, so the y value is (screen height - h) / 2,
        // which centres the dialog vertically.
        this.setBounds(10, Display2.height - h >> 1, Display2.width - 20, h);
        this.centerItem = AppController.cancelItem;
    }

    /**
     * The argument is not stored; a mode-3 dialog has no bounds or data until open() is called.
     */
    public BattleScreen(byte isBattle) {
        super();
        this.spacing = 2;
        this.mode = 3;
    }

    public final void open(int battleCount, byte currentTurn, byte maxTurns, Member[] units) {
        this.battleCount = battleCount;
        this.currentTurn = currentTurn;
        this.maxTurns = maxTurns;
        this.units = units;
        this.width = Display2.width - (Display2.width >= 240 ? 20 : 6);
        this.margin = 3;
        this.innerPadding = 3;
        this.gap = 2;
        // Counts one small-font row plus gap for each turn in currentTurn. Example: turn 3, small
        // font 12, gap 2 gives 42.
        int contentHeight = currentTurn * (Fonts.smallFont.getHeight() + this.gap);
        // Adds the header row and twice (innerPadding + margin), because + binds before <<. With
        // font 16 that is 42 + 16 + 12 = 70.
        int totalHeight = contentHeight + (Fonts.font.getHeight() + (this.innerPadding + this.margin << 1));
        // Sits 3 pixels above the soft-key bar. The left inset of 10 or 3 is half of the 20 or 6
        // taken off the width, so the side gaps match.
        this.setBounds(Display2.width >= 240 ? 10 : 3, Display2.height - Palette.softKeyHeight - 3 - totalHeight, this.width, totalHeight);
        // Command key -1 is the only case onCommand handles, and it closes the dialog.
        this.centerItem = new MenuItem2(-1, LocalizedStrings.getString(50), this);
    }

    public final void paintBackground() {
        super.paintBackground();
        if (this.mode == 1) {
            // Separator under the title band, 5 pixels in from each side, just below the top of
            // the first option row.
            GraphicsUtil.drawSeparator(5, (this.spacing << 1) + Fonts.font.getHeight() + 2, this.width - 5, true);
        }
    }

    public final void paint() {
        super.paint();

        // The first row uses a literal 40, which equals y at that point; each later row advances y
        // by one rowHeight.
        if (this.mode == 0) {
            Image portrait = ImageCache.getImage(BattleScreen.portraitId);
            if (portrait != null) {
                Display2.graphics.drawImage(portrait, Display2.centerX, Palette.padding, Graphics.TOP | Graphics.HCENTER);
            }

            int y = 40;
            Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(209)).append(" ").append(this.playerName).toString(), Palette.padding, Palette.padding + 40, Graphics.TOP | Graphics.LEFT);
            y += Palette.rowHeight;
            Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(200)).append(" ").append(this.rank).append(LocalizedStrings.getString(395)).toString(), Palette.padding, Palette.padding + y, Graphics.TOP | Graphics.LEFT);
            y += Palette.rowHeight;
            // The attack row reads as "attack+critRate%".
            Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(185)).append(" ").append(this.attack).append("+").append(this.critRate).append("%").toString(), Palette.padding, Palette.padding + y, Graphics.TOP | Graphics.LEFT);
            y += Palette.rowHeight;
            Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(396)).append(" ").append(this.hp).toString(), Palette.padding, Palette.padding + y, Graphics.TOP | Graphics.LEFT);
            y += Palette.rowHeight;
            Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(193)).append(" ").append(this.mana).toString(), Palette.padding, Palette.padding + y, Graphics.TOP | Graphics.LEFT);
            y += Palette.rowHeight;
            Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(150)).append(" ").append(this.gold).toString(), Palette.padding, Palette.padding + y, Graphics.TOP | Graphics.LEFT);
        }

        if (this.mode == 1) {
            Fonts.font.drawText(Display2.graphics, this.title, this.width >> 1, this.spacing, Graphics.TOP | Graphics.HCENTER);
            for (int optionIndex = 0; optionIndex < this.options.length; optionIndex++) {
                // Each option gets a " - " prefix and is stacked below the title at small-font
                // height plus spacing.
                Fonts.smallFont.drawText(Display2.graphics, new StringBuffer().append(" - ").append(this.options[optionIndex]).toString(), 5, Fonts.font.getHeight() + (this.spacing << 1) + optionIndex * (Fonts.smallFont.getHeight() + this.spacing), Graphics.TOP | Graphics.LEFT);
            }
        }

        if (this.mode == 3) {
            this.drawUnits();
        }
    }

    private void drawUnits() {
        // Header: the battle count on the left and "current/max" turns right-aligned to the inner
        // width.
        ImageCache.boldFont.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(60)).append(" ").append(this.battleCount).toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
        // The right edge is width minus twice (innerPadding + margin), which is 12 pixels with the
        // values set in open().
        ImageCache.boldFont.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(519)).append(": ").append(this.currentTurn).append("/").append(this.maxTurns).toString(), this.width - (this.innerPadding + this.margin << 1), 0, Graphics.TOP | Graphics.RIGHT);
        int y = ImageCache.boldFont.getHeight() + this.gap;

        // If units is null, only the header is drawn.
        if (this.units != null) {
            for (int unitIndex = 0; unitIndex < this.units.length; unitIndex++) {
                Fonts.smallFont.drawText(Display2.graphics, this.units[unitIndex].name, 0, y, Graphics.TOP | Graphics.LEFT);
                // Level is right-aligned at the horizontal middle, between the left-aligned name
                // and the shortSize at the right edge.
                Fonts.smallFont.drawText(Display2.graphics, new StringBuffer().append("Lv: ").append(this.units[unitIndex].pages.level).toString(), this.width >> 1, y, Graphics.TOP | Graphics.RIGHT);
                Fonts.smallFont.drawText(Display2.graphics, this.units[unitIndex].shortSize, this.width - (this.innerPadding + this.margin << 1), y, Graphics.TOP | Graphics.RIGHT);
                y += Fonts.smallFont.getHeight() + this.gap;
            }
        }
    }

    public final void onCommand(Object params) {
        // params must be an Object[] whose first element is the pressed MenuItem2; any key other
        // than -1 is ignored.
        MenuItem2 item = (MenuItem2) ((Object[]) params)[0];
        switch (item.itemKey) {
            case -1:
                this.close();
                break;
        }
    }
}
