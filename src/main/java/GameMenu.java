/**
 * Screen listing available games / categories.
 */
public final class GameMenu extends Screen implements Callback
{    
    /**
     * Column count for the menu container. It is static, so every GameMenu instance shares it.
     */
    private static int columns = 2;
    private Container menuContainer;
    /**
     * Index of the container child that gets focus on construction and on refresh. Being static,
     * it keeps its value across GameMenu instances.
     */
    public static int selectedTab = 0;
    
    public GameMenu() {
        super(true);
        statusText = LocalizedStrings.getString(135);
        caption = "GAMEMENU";
        ImageCache.loadMenuImages();
        leftListener = AppController.introItem;
        rightListener = new MenuItem2(1, LocalizedStrings.getString(50), this);
    
        // Null slots in the shared button array are skipped. Container indexes therefore shift
        // past empty slots, and selectedTab counts only the buttons actually added.
        IconButton[] menuItems = AppController.menuButtons;
        menuContainer = new Container(0, Palette.rowHeight, Display2.width, Display2.height - (Palette.rowHeight << 1));
        menuContainer.focusIndex = 0;
        for (int i2 = 0; i2 < menuItems.length; ++i2) {
            if (menuItems[i2] != null) {
            	menuItems[i2].layout();
                // Every added button is unfocused here, so the only focus set by this constructor
                // is the one applied from selectedTab below.
                menuItems[i2].focused = false;
                menuContainer.add(menuItems[i2], false);
            }
        }
        
        rootPanel.add(menuContainer, false);
        menuContainer.wrap = true;
        menuContainer.vertical = true;
        menuContainer.padding = Palette.padding;
        menuContainer.setColumns(columns);
        // selectedTab must be a valid index among the added buttons, or get cannot return a child
        // to focus.
        menuContainer.get(selectedTab).focus();
        tasks.removeAllElements();
    }

    public final void onCommand(Object actionInfo) {
        MenuItem2 item;
        // Only key 1, the right soft item built in the constructor, is handled here; every other
        // item goes to the Screen handler.
        switch ((item = (MenuItem2)((Object[])actionInfo)[0]).itemKey) {
        
            case 1: {
            // The mode must be set to 0 before the new Config2 applies value -1.
            Config2.mode = 0;
            new Config2().applyValue(-1);
            return;
        }
        default: {
            super.onCommand(actionInfo);
        }
        }
    }

    /** Back to the game menu from a room list. */
    public final void select(int direction) {
        display(direction);
    }

    public final void onShown() {
        // Menu images are released once the menu is shown and loaded again in refreshDialog, after
        // the saved tab is re-focused.
        ImageCache.releaseMenuImages();
    }
    public final void refreshDialog() {
        super.refreshDialog();
        menuContainer.get(selectedTab).focus();
        ImageCache.loadMenuImages();
    }

}
