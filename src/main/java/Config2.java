/**
 * Home screen after login: the icon grid of AppController.iconButtons (Games, Shop, Recharge,
 * Chat, Event, Message, Setting, Ranking, Profile). The screens it opens set mode to their icon
 * before they go back here, so that icon has the focus again.
 */
public final class Config2 extends Screen implements Callback {
    /** Index of the home icon that gets the focus when the home screen is shown. */
    public static int mode = 0;
    /** 2: icon labels under the icons (screens tall enough for three rows of them). */
    public static int layoutMode = Display2.height >= 300 ? 2 : 0;
    private Container grid;

    public Config2() {
        super(true);
        this.caption = "HOME";
        this.statusText = AppController.userName;
        ImageCache.loadMenuImages();
        this.leftListener = AppController.introItem;
        this.rightListener = new MenuItem2(1, LocalizedStrings.getString(334), this);
        if (AppController.iconButtons == null) {
            AppController.initCommandLists();
        }
        // The grid fills the space between the title row and the command row.
        this.grid = new Container(0, Palette.rowHeight, Display2.width, Display2.height - (Palette.rowHeight << 1));
        IconButton[] buttons = AppController.iconButtons;
        // The icon buttons are shared by every home screen. Their focus flags are reset so an old
        // focus does not carry over when they are added here.
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].layout();
            buttons[i].focused = false;
            this.grid.add(buttons[i], false);
        }
        this.rootPanel.add(this.grid, false);
        this.grid.wrap = true;
        this.grid.vertical = true;
        this.grid.padding = Palette.padding;
        this.grid.setColumns(3);
        this.focusIcon();
        tasks.removeAllElements();
    }

    private void focusIcon() {
        // A mode outside the icon range falls back to the first icon.
        Item2 icon = this.grid.get(mode >= 0 && mode < this.grid.itemCount() ? mode : 0);
        if (icon != null) {
            icon.focus();
        }
    }

    /** Shows the home screen sliding in from the side of dir. */
    public final void applyValue(int dir) {
        this.display(dir);
    }

    public final void onCommand(Object params) {
        if (((MenuItem2) ((Object[]) params)[0]).itemKey == 1) {
            AppController.resetSession();
            return;
        }
        super.onCommand(params);
    }

    public final void onShown() {
        // Menu images are released once the screen is on display, and refreshDialog loads them
        // again.
        ImageCache.releaseMenuImages();
    }

    public final void refreshDialog() {
        super.refreshDialog();
        // Each refresh puts the focus back on the icon named by mode.
        this.focusIcon();
        ImageCache.loadMenuImages();
    }
}
