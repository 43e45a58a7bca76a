import javax.microedition.lcdui.Image;

/**
 * Popup container shown over the current screen (Screen.showDialog / closeDialog), with its own
 * soft-key commands; also the factory of the message boxes (PopupMenu).
 * Hooks: paintFrame() background, paintContent()/drawContent() content.
 */
public class Dialog extends Container {
    /** Stays open when the screen changes. */
    public boolean persistent;
    /** false = layout must be redone before the next paint. */
    public boolean valid = true, overlay, centered;
    public Item2 previousFocus, focusItem, body = new Item2();
    public MenuItem2 emptyButton = new MenuItem2(-1, "", null), backButton, okButton;
    public int barHeight, barWidth, indent = Palette.indent, originY, screenY, hiddenOffset, posY, scrollOffset;
    public Image background;
    public Content content = new Content();

    public Dialog() {
        // Full screen width less padding on each side; with width 240 and padding 4 the dialog is
        // at x 4 and is 232 wide.
        this(Palette.padding, 0, Display2.width - 2 * Palette.padding, 0);
    }

    public Dialog(int x, int y, int width, int height) {
        super(x, y, width, height);
        margin = 3;
        padding = Palette.padding;
    }

    // ---- message boxes ----

    public static Dialog show(String text, MenuItem2 left, MenuItem2 center, MenuItem2 right) {
        return show(text, left, center, right, false);
    }

    public static Dialog show(String text, MenuItem2 left, MenuItem2 center, MenuItem2 right, boolean replace) {
        PopupMenu box = new PopupMenu(text, left, center, right, 0);
        box.showDialog(replace);
        return box;
    }

    /** Message box on a red background. */
    public static Dialog showError(String text, MenuItem2 left, MenuItem2 center, MenuItem2 right, boolean replace) {
        PopupMenu box = new PopupMenu(text, left, center, right, 1);
        box.showDialog(replace);
        return box;
    }

    // ---- showing and closing ----

    /** Shows this dialog over the current screen; replace closes the dialogs already shown. */
    public void showDialog(boolean replace) {
        Screen s = Display2.getCurrent();
        // With no screen shown nothing happens and the dialog stays unshown.
        if (s == null) return;
        // A screen without a root panel gets a full-screen one here.
        if (s.rootPanel == null) s.rootPanel = new Container(0, 0, Display2.width, Display2.height);
        // replace closes the dialogs already open before this one is placed, focused and added.
        if (replace) s.closeAllDialogs();
        place();
        if (focusItem != null) focusItem.focus();
        updateLabels();
        s.showDialog(this);
    }

    /**
     * Sets the resting place of the dialog (originX, screenY, posY, topY, centered, else its own place
     * or homeY when that is off the screen); it slides there from above when offsetY/hiddenOffset
     * says so or when it starts off the screen.
     */
    private void place() {
        int screenH = Display2.height;
        // label/field pairs one under the other
        if (height <= 0 || columns > 1) arrange(1);
        int rx = originX != 0 ? originX : x;
        // off: the dialog's own place does not fit wholly on the screen.
        boolean off = y < 0 || y + height > screenH;
        // First nonzero of screenY, posY, topY wins; centered with screen 320, row 20 and height
        // 100 gives (320 - 20 - 100) >> 1 = 100.
        int ry = screenY != 0 ? screenY : posY != 0 ? posY : topY != 0 ? topY
                : centered ? (screenH - Palette.rowHeight - height) >> 1 : off ? homeY : y;
        // A place still off the screen is clamped above the bottom row: screen 320, row 20 and
        // height 100 give 200, never below 0.
        if (ry < 0 || ry + height > screenH) ry = Math.max(0, screenH - Palette.rowHeight - height);
        x = rx;
        // offsetY wins over hiddenOffset; a dialog that started off the screen keeps its y and
        // moves from there; otherwise it sits at its place at once.
        if (offsetY != 0) y = ry + offsetY;
        else if (hiddenOffset != 0) y = ry + hiddenOffset;
        else if (!off) y = ry;
        targetX = homeX = rx;
        targetY = homeY = ry;
        valid = true;
    }

    public void arrange(int mode) {
        super.arrange(mode);
        // content's height follows the laid-out contents after every arrange.
        content.contentHeight = contentSize.height;
    }

    public void close() {
        Screen s = Display2.getCurrent();
        if (s != null) s.closeDialog(this);
    }

    public MenuItem2 getCenterCommand() {
        MenuItem2 c = super.getCenterCommand();
        // Without a center command of its own the key falls back to okButton, which may be null.
        return c != null ? c : okButton;
    }

    public MenuItem2 getRightCommand() {
        MenuItem2 c = super.getRightCommand();
        return c != null ? c : backButton;
    }

    /** Soft-key labels; called every frame. */
    public void updateLabels() {
    }

    public void tick() {
        if (!valid) {
            // Layout is redone at most once a tick after valid is cleared, not on every change.
            layoutItems();
            valid = true;
        }
        updateLabels();
        super.tick();
    }

    // ---- painting ----

    public void refresh() {
        paintFrame();
    }

    public void paintFrame() {
        Palette.fillBackground(this);
        // Anchor 3 is HCENTER | VCENTER: the image is centered on half the dialog's width and
        // height.
        if (background != null) Display2.graphics.drawImage(background, width >> 1, height >> 1, 3);
    }

    protected void relayout() {
        Palette.drawRoundFrame(x, y, width, height);
    }

    public void paint() {
        paintContent();
    }

    public void paintContent() {
        drawContent();
    }

    public void drawContent() {
        super.paint();
    }
}
