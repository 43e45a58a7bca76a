import java.util.Vector;

public final class RoomListScreen extends Screen implements Callback
{
    public static String[] labels;
    private Container roomList;
    private MenuItem2 joinCmd;
    private MenuItem2 refreshCmd;
    public static MenuItem2 createCmd;
    public static MenuItem2 leaveCmd;
    public static MenuItem2 inviteCmd;
    public static MenuItem2 kickCmd;
    private static MenuItem2 startCmd;
    
    static {
        RoomListScreen.labels = topLayer();
    }
    
    public static String[] topLayer() {
        return RoomListScreen.labels = new String[] { LocalizedStrings.getString(291), LocalizedStrings.getString(292), LocalizedStrings.getString(293) };
    }
    
    public RoomListScreen() {
        super(true);
        this.caption = "ROOMLIST";
        ImageCache.prepare();
        this.leftListener = new MenuItem2(1, LocalizedStrings.getString(197), this);
        this.rightListener = new MenuItem2(2, LocalizedStrings.getString(50), this);
        this.joinCmd = new MenuItem2(3, LocalizedStrings.getString(375), this);
        this.refreshCmd = new MenuItem2(4, LocalizedStrings.getString(249), this);
        RoomListScreen.createCmd = new MenuItem2(5, LocalizedStrings.getString(387), this);
        RoomListScreen.leaveCmd = new MenuItem2(6, LocalizedStrings.getString(347), this);
        RoomListScreen.inviteCmd = new MenuItem2(7, LocalizedStrings.getString(287), this);
        RoomListScreen.kickCmd = new MenuItem2(8, LocalizedStrings.getString(127), this);
        RoomListScreen.startCmd = new MenuItem2(9, LocalizedStrings.getString(269), this);
    }
    
    public final void populateRooms(final Vector vector) {
        if (vector.isEmpty()) {
            return;
        }
        this.tasks.removeAllElements();
        this.rootPanel.remove(this.roomList);
        if (this.roomList == null) {
            this.roomList = new Container(0, Palette.rowHeight, Display2.width, Display2.height - 2 * Palette.rowHeight);
            this.roomList.looping = true;
            this.roomList.scrollable = true;
        }
        this.roomList.clear();
        int n = -1;
        for (int size = vector.size(), i = 0; i < size; ++i) {
            final MemberInfo memberInfo = (MemberInfo)vector.elementAt(i);
            memberInfo.label = new StringBuffer().append(LocalizedStrings.getString(290)).append(memberInfo.kind).toString();
            final int imageIndex = memberInfo.imageIndex;
            // one header label per group, emitted when the group index increases
            if (n < imageIndex) {
                final Label label = new Label(RoomListScreen.labels[imageIndex]);
                label.visible = false;
                label.setBounds(0, 0, this.roomList.width, Palette.rowHeight);
                this.roomList.add(label, false);
                n = imageIndex;
            }
            final ItemRow function = new ItemRow((MemberInfo)vector.elementAt(i), 0, 0, this.roomList.width, Palette.leftMargin);
            function.priceFont = ImageCache.priceFont;
            function.button = new MenuItem2(LocalizedStrings.getString(171), new LoadCallback(this, function));
            this.roomList.add(function, false);
        }
        this.roomList.setColumns(1);
        this.rootPanel.add(this.roomList, false);
        this.roomList.setSelectedIndex(1);
        this.roomList.getItem(1).layout();
    }
    
    public final void onCommand(final Object o) {
        final MenuItem2 menuItem = (MenuItem2)((Object[])o)[0];
        switch (menuItem.itemKey) {
            case 1: {
                final Vector vector = new Vector();
                vector.addElement(this.joinCmd);
                vector.addElement(RoomListScreen.startCmd);
                vector.addElement(this.refreshCmd);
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
                new GameMenu().select(-1);
                break;
            }
            case 3: {
                AppController.showAlert(LocalizedStrings.getString(145));
                ServerDirectory.requestRooms();
                break;
            }
            case 4: {
                final Vector vector = new Vector();
                vector.addElement(RoomListScreen.createCmd);
                vector.addElement(RoomListScreen.leaveCmd);
                vector.addElement(RoomListScreen.inviteCmd);
                vector.addElement(RoomListScreen.kickCmd);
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
        ImageCache.release();
    }
    
    public final void refreshDialog() {
        super.refreshDialog();
        ImageCache.prepare();
    }
}
