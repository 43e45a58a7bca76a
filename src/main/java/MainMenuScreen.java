/**
 * A focusable, wrapping container with an opaque panel background and a selection frame drawn over
 * its border. Only the right command (key 0) is wired to onCommand, which hides the current
 * display's menu through returnToMain; key 1 does the same if it ever arrives. The centre and left
 * commands carry no callback. Left and right arrow keys are consumed here without any action, and
 * every other key goes to the base container.
 */
public final class MainMenuScreen extends Container implements Callback {

    public TextRenderer font;
    public Item2 menuBar;
    public TextRenderer selectedFont;

    public MainMenuScreen() {
        this.font = Fonts.font;
        this.selectedFont = Fonts.font;
        this.opaque = true;
        this.rightItem = new MenuItem2(0, Resources.getString(0), this);
        this.centerItem = new MenuItem2(2, Resources.getString(7), null);
        this.leftItem = new MenuItem2(1, "", null);
        this.wrap = true;
        this.focusable = true;
        this.margin = 1;
        this.innerPadding = 3;
    }

    protected final void paintBorder() {
        super.paintBorder();
        Palette.drawSelectionFrame(this);
    }

    public final void paintBackground() {
        Palette.drawPanelBackground(this);
    }

    public static void returnToMain() {
        Display2.getCurrent().hideMenu();
    }

    public final boolean handleKey(int evType, int keyCode) {
        // Left (-3) and right (-4) keys are swallowed.
        if (keyCode == -3 || keyCode == -4) {
            return true;
        }
        return super.handleKey(evType, keyCode);
    }

    public final void onCommand(Object params) {
        MenuItem2 item = (MenuItem2) ((Object[]) params)[0];
        switch (item.itemKey) {
            case 0:
                returnToMain();
                return;
            case 1:
                Display2.getCurrent().hideMenu();
                break;
        }
    }
}
