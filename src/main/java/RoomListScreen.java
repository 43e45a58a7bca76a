/*
 * Shows rooms grouped under header labels and turns soft-key and menu commands into server
 * requests. populateRooms builds or reuses one scrolling Container from a Vector of MemberInfo. It
 * inserts a header from the shared labels array each time the group index rises, so the input must
 * be sorted by imageIndex. The constructor and refreshDialog call ImageCache.prepare, and onShown
 * calls ImageCache.release. onCommand handles keys 1 to 9: keys 1 and 4 open menus of other items,
 * and most of the rest show a notice through AppController before sending a ServerDirectory
 * request.
 */
import java.util.Vector;

public final class RoomListScreen extends Screen implements Callback
{
    /**
     * Three group headers indexed by MemberInfo.imageIndex, so that index must be 0 to 2. Filled
     * when the class loads.
     */
    public static String[] labels;
    private Container roomList;
    private MenuItem2 updateListCmd;
    private MenuItem2 moreCmd;
    /**
     * These items are static, so each new RoomListScreen replaces them and they report to the
     * newest instance.
     */
    public static MenuItem2 achievementCmd;
    public static MenuItem2 topStrongestCmd;
    public static MenuItem2 topRichestCmd;
    public static MenuItem2 friendListCmd;
    private static MenuItem2 questCmd;
    
    static {
        RoomListScreen.labels = loadLabels();
    }
    
    /**
     * Reading the strings again replaces the shared array. Rooms populated afterwards get headers
     * from the current LocalizedStrings values.
     */
    public static String[] loadLabels() {
        return RoomListScreen.labels = new String[] { LocalizedStrings.getString(291), LocalizedStrings.getString(292), LocalizedStrings.getString(293) };
    }
    
    public RoomListScreen() {
        super(true);
        this.caption = "ROOMLIST";
        ImageCache.prepare();
        this.leftListener = new MenuItem2(1, LocalizedStrings.getString(197), this);
        this.rightListener = new MenuItem2(2, LocalizedStrings.getString(50), this);
        this.updateListCmd = new MenuItem2(3, LocalizedStrings.getString(375), this);
        this.moreCmd = new MenuItem2(4, LocalizedStrings.getString(249), this);
        RoomListScreen.achievementCmd = new MenuItem2(5, LocalizedStrings.getString(387), this);
        RoomListScreen.topStrongestCmd = new MenuItem2(6, LocalizedStrings.getString(347), this);
        RoomListScreen.topRichestCmd = new MenuItem2(7, LocalizedStrings.getString(287), this);
        RoomListScreen.friendListCmd = new MenuItem2(8, LocalizedStrings.getString(127), this);
        RoomListScreen.questCmd = new MenuItem2(9, LocalizedStrings.getString(269), this);
    }
    
    public final void populateRooms(final Vector vector) {
        // An empty Vector leaves the current list and tasks unchanged.
        if (vector.isEmpty()) {
            return;
        }
        this.tasks.removeAllElements();
        this.rootPanel.remove(this.roomList);
        // The container is created only once: one row below the top and two rows shorter than the
        // display. Later calls clear and refill it.
        if (this.roomList == null) {
            this.roomList = new Container(0, Palette.rowHeight, Display2.width, Display2.height - 2 * Palette.rowHeight);
            this.roomList.looping = true;
            this.roomList.scrollable = true;
        }
        this.roomList.clear();
        int n = -1;
        for (int size = vector.size(), i = 0; i < size; ++i) {
            final MemberInfo memberInfo = (MemberInfo)vector.elementAt(i);
            // Each MemberInfo's label is overwritten with string 290 followed by its kind.
            memberInfo.label = new StringBuffer().append(LocalizedStrings.getString(290)).append(memberInfo.kind).toString();
            final int imageIndex = memberInfo.imageIndex;
            // one header label per group, emitted when the group index increases
            if (n < imageIndex) {
                // Example: imageIndex values 0,0,1,2 give the children header, row, row, header,
                // row, header, row.
                final Label label = new Label(RoomListScreen.labels[imageIndex]);
                label.visible = false;
                label.setBounds(0, 0, this.roomList.width, Palette.rowHeight);
                this.roomList.add(label, false);
                n = imageIndex;
            }
            final ItemRow function = new ItemRow((MemberInfo)vector.elementAt(i), 0, 0, this.roomList.width, Palette.leftMargin);
            function.priceFont = ImageCache.priceFont;
            // Each row gets a button whose LoadCallback holds this screen and that row.
            function.button = new MenuItem2(LocalizedStrings.getString(171), new LoadCallback(this, function));
            this.roomList.add(function, false);
        }
        this.roomList.setColumns(1);
        this.rootPanel.add(this.roomList, false);
        // Index 0 is always a header, because n starts at -1 and the first room always emits one.
        // So index 1 is the first room row.
        this.roomList.setSelectedIndex(1);
        this.roomList.getItem(1).layout();
    }
    
    public final void onCommand(final Object o) {
        final MenuItem2 menuItem = (MenuItem2)((Object[])o)[0];
        // There is no default case, so an unknown key is ignored and never reaches
        // Screen.onCommand.
        switch (menuItem.itemKey) {
            case 1: {
                final Vector vector = new Vector();
                vector.addElement(this.updateListCmd);
                vector.addElement(RoomListScreen.questCmd);
                vector.addElement(this.moreCmd);
                // The left soft key opens a menu with update, quest and more.
                this.showMenu(vector, 0);
                break;
            }
            case 2: {
                if (AppController.menuButtons == null) {
                    // came by an invitation: the game list is fetched first (81)
                    AppController.showSystemMessage(true);
                    ServerDirectory.requestGameList();
                    break;
                }
                // When menuButtons already exists, a GameMenu opens directly and no request is
                // sent.
                new GameMenu().select(-1);
                break;
            }
            case 3: {
                AppController.showAlert(LocalizedStrings.getString(145));
                // Shows alert 145, then asks the server for the room list again.
                ServerDirectory.requestRooms();
                break;
            }
            case 4: {
                final Vector vector = new Vector();
                vector.addElement(RoomListScreen.achievementCmd);
                vector.addElement(RoomListScreen.topStrongestCmd);
                vector.addElement(RoomListScreen.topRichestCmd);
                vector.addElement(RoomListScreen.friendListCmd);
                // transferItem is shared from AppController; this screen does not own it.
                vector.addElement(AppController.transferItem);
                this.showMenu(vector, 0);
                break;
            }
            case 5: {
                AppController.showHelp();
                ServerDirectory.requestProfile(AppController.selectedEntry.type);
                break;
            }
            case 6: {
                AppController.showHelp();
                // Both ranking requests start at page 0. Only the strongest list also sends the
                // current mode.
                ServerDirectory.requestStrongestPage(0, AppController.currentMode);
                break;
            }
            case 7: {
                AppController.showHelp();
                ServerDirectory.requestRichestPage(0);
                break;
            }
            case 8: {
                AppController.showHelp();
                ServerDirectory.requestFriendList();
                break;
            }
            case 9: {
                AppController.showHelp();
                ServerDirectory.requestQuests();
                break;
            }
        }
    }
    
    public final void onShown() {
        // Frees what the constructor prepared. refreshDialog prepares it again after the
        // superclass refresh.
        ImageCache.release();
    }
    
    public final void refreshDialog() {
        super.refreshDialog();
        ImageCache.prepare();
    }
}
