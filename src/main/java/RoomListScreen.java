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
        return RoomListScreen.labels = new String[] { Texts.getString(291), Texts.getString(292), Texts.getString(293) };
    }
    
    public RoomListScreen() {
        super(true);
        this.caption = "ROOMLIST";
        ImageCache.prepare();
        this.leftListener = new MenuItem2(1, Texts.getString(197), this);
        this.rightListener = new MenuItem2(2, Texts.getString(50), this);
        this.joinCmd = new MenuItem2(3, Texts.getString(375), this);
        this.refreshCmd = new MenuItem2(4, Texts.getString(249), this);
        RoomListScreen.createCmd = new MenuItem2(5, Texts.getString(387), this);
        RoomListScreen.leaveCmd = new MenuItem2(6, Texts.getString(347), this);
        RoomListScreen.inviteCmd = new MenuItem2(7, Texts.getString(287), this);
        RoomListScreen.kickCmd = new MenuItem2(8, Texts.getString(127), this);
        RoomListScreen.startCmd = new MenuItem2(9, Texts.getString(269), this);
    }
    
    public final void populateRooms(final Vector vector) {
        if (vector.isEmpty()) {
            return;
        }
        this.tasks.removeAllElements();
        this.rootPanel.remove(this.roomList);
        if (this.roomList == null) {
            this.roomList = new Container(0, LayoutMetrics.rowHeight, Display2.width, Display2.height - 2 * LayoutMetrics.rowHeight);
            this.roomList.looping = true;
            this.roomList.scrollable = true;
        }
        this.roomList.clear();
        int n = -1;
        for (int size = vector.size(), i = 0; i < size; ++i) {
            final MemberInfo memberInfo = (MemberInfo)vector.elementAt(i);
            memberInfo.label = new StringBuffer().append(Texts.getString(290)).append(memberInfo.kind).toString();
            final int imageIndex = memberInfo.imageIndex;
            // one header label per group, emitted when the group index increases
            if (n < imageIndex) {
                final Label label = new Label(RoomListScreen.labels[imageIndex]);
                label.visible = false;
                label.setBounds(0, 0, this.roomList.width, LayoutMetrics.rowHeight);
                this.roomList.add(label, false);
                n = imageIndex;
            }
            final ItemRow function = new ItemRow((MemberInfo)vector.elementAt(i), 0, 0, this.roomList.width, LayoutMetrics.leftMargin);
            function.priceFont = ImageCache.priceFont;
            function.button = new MenuItem2(Texts.getString(171), new LoadCallback(this, function));
            this.roomList.add(function, false);
        }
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
                new GameMenu().select(-1);
                break;
            }
            case 3: {
                UiManager.showAlert(Texts.getString(145));
                Requests.sendCommand6();
                break;
            }
            case 4: {
                final Vector vector = new Vector();
                vector.addElement(RoomListScreen.createCmd);
                vector.addElement(RoomListScreen.leaveCmd);
                vector.addElement(RoomListScreen.inviteCmd);
                vector.addElement(RoomListScreen.kickCmd);
                vector.addElement(UiManager.settingsCommand);
                this.showMenu(vector, 0);
                break;
            }
            case 5: {
                UiManager.showHelp();
                Requests.sendIntValueJ(UiManager.selectedEntry.id);
                break;
            }
            case 6: {
                UiManager.showHelp();
                Requests.sendIntByte(0, UiManager.currentMode);
                break;
            }
            case 7: {
                UiManager.showHelp();
                Requests.sendIntValueE(0);
                break;
            }
            case 8: {
                UiManager.showHelp();
                Requests.sendRequestFive();
                break;
            }
            case 9: {
                UiManager.showHelp();
                Requests.sendRequestOneZeroTwo();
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
