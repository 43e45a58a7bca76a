import java.util.Vector;

/**
 * Table list of a room ("BOARDLIST", packet 7): a grid of the room's tables (AvatarInfo: number,
 * player-count icon, locked, stake). Fire joins the selected table (8), asking for the password
 * of a locked one; the menu joins with a password, shows who sits at the table (1300) or
 * refreshes the list (7).
 */
public final class Config extends Screen implements Callback {
    /** The room chosen in the room list (kind = room number, imageIndex = room group). */
    public static MemberInfo selectedMember;
    /** Table icons of the current game: 0 board games, 1 card games (set by the game's handler). */
    public static int displayMode;
    /** Icon set of the tables (the room's group). */
    public static ItemSet itemSet = new ItemSet();
    /** Index of the selected table in the grid. */
    public int selectedIndex;
    /**
     * Pixel edge of one table cell, read through cellSize.
     */
    private int size;
    private Vector boards;
    private ItemGridPanel grid;
    /**
     * Locked table waiting for its password dialog; it is cleared once the join is sent.
     */
    private AvatarInfo pending;
    private final MenuItem2 passwordCommand;
    private final MenuItem2 infoCommand;
    private final MenuItem2 refreshCommand;

    static int cellSize(Config config) {
        return config.size;
    }

    public Config() {
        super(true);
        this.caption = "BOARDLIST";
        this.leftListener = new MenuItem2(1, LocalizedStrings.getString(197), this);
        this.rightListener = new MenuItem2(2, LocalizedStrings.getString(50), this);
        this.passwordCommand = new MenuItem2(3, LocalizedStrings.getString(173), this);
        this.infoCommand = new MenuItem2(4, LocalizedStrings.getString(441), this);
        this.refreshCommand = new MenuItem2(5, LocalizedStrings.getString(374), this);
    }

    /** Shows the tables of packet 7 (and this screen, when it comes back from a table). */
    public final void setBoards(Vector boards) {
        this.boards = boards;
        // Packet 7 can arrive while another screen is shown, for example after leaving a table, so
        // this screen is brought up first.
        if (Display2.getCurrent() != this) {
            this.navigate(-1, false);
        }
        // Table icons follow the room's group, or group 0 when no room is chosen.
        itemSet.setIndex = selectedMember == null ? 0 : selectedMember.imageIndex;
        // Without removing the old grid, each refresh would stack another grid on the panel.
        if (this.grid != null) {
            this.rootPanel.remove(this.grid);
        }
        // Displays 240 or more pixels wide get 4 columns, narrower ones 3.
        int columns = Display2.width >= 240 ? 4 : 3;
        this.grid = new ItemGridPanel(this, columns, boards);
        this.grid.columns = columns;
        this.grid.gap = 4;
        this.grid.setBounds(0, Palette.rowHeight, Display2.width, Display2.height - 2 * Palette.rowHeight);
        // Cells are square and leave a gap on both outer edges and between columns. At width 240
        // with 4 columns and gap 4, the size is (240 - 20) / 4 = 55.
        this.size = (this.grid.width - (columns + 1) * this.grid.gap) / columns;
        // Rows are rounded up, so 9 tables in 4 columns make 3 rows of size pixels each.
        this.grid.contentSize.height = (boards.size() + columns - 1) / columns * this.size;
        this.grid.scrollable = true;
        this.grid.centerCommand = new MenuItem2(LocalizedStrings.getString(171), new SelectItemAction(this, boards));
        // A refresh that shortens the list moves a selection past the end back to the first table.
        if (this.selectedIndex >= boards.size()) {
            this.selectedIndex = 0;
        }
        this.rootPanel.add(this.grid, false);
        this.grid.focus();
    }

    /** Joins the table; a locked table asks for its password first. */
    public final void select(AvatarInfo table) {
        // Here an active flag means the table is locked.
        if (table.active) {
            this.askPassword(table);
            return;
        }
        this.join(table, "");
    }

    private void askPassword(AvatarInfo table) {
        this.pending = table;
        AppController.createMenuScreen(LocalizedStrings.getString(165), new MenuItem2(6, LocalizedStrings.getString(241), this), null, 0);
    }

    private void join(AvatarInfo table, String password) {
        // the game screen replaces this one without remembering it; leaving the table comes back here
        if (backStack.empty() || backStack.peek() != this) {
            backStack.push(this);
        }
        AppController.showAlert(LocalizedStrings.getString(172));
        // An unlocked table is joined with an empty password.
        ServerDirectory.sendJoinTable(selectedMember.kind, table.type, password);
    }

    private AvatarInfo selectedTable() {
        // Null before the first list arrives or when the selection is out of range. The password
        // and member commands then do nothing.
        if (this.boards == null || this.selectedIndex < 0 || this.selectedIndex >= this.boards.size()) {
            return null;
        }
        return (AvatarInfo) this.boards.elementAt(this.selectedIndex);
    }

    public final void onCommand(Object params) {
        AvatarInfo table = this.selectedTable();
        // Item keys: 1 menu, 2 back, 3 password join, 4 members, 5 refresh, 6 password confirmed.
        switch (((MenuItem2) ((Object[]) params)[0]).itemKey) {
            case 1: {
                Vector menu = new Vector();
                menu.addElement(this.passwordCommand);
                menu.addElement(this.infoCommand);
                menu.addElement(this.refreshCommand);
                this.showMenu(menu, 0);
                return;
            }
            case 2:
                // The entry that join pushed is dropped first, so the next entry below shows where
                // this screen came from.
                if (!backStack.empty() && backStack.peek() == this) {
                    backStack.pop();
                }
                if (!backStack.empty() && backStack.peek() instanceof RoomListScreen) {
                    Screen.popScreen(null);
                } else {
                    // came by an invitation: the room list is not behind this screen
                    AppController.showAlert(LocalizedStrings.getString(145));
                    ServerDirectory.requestRooms();
                }
                return;
            case 3:
                if (table != null) {
                    this.askPassword(table);
                }
                return;
            case 4:
                if (table != null) {
                    AppController.showAlert(LocalizedStrings.getString(441));
                    ServerDirectory.requestTableMembers(selectedMember.kind, table.type);
                }
                return;
            case 5:
                AppController.showAlert(LocalizedStrings.getString(143));
                ServerDirectory.requestTables(selectedMember.kind);
                return;
            case 6: {
                // The text is read before the dialog closes, while it is still the current dialog.
                String password = ((TextInputScreen) Screen.currentDialog).getItemText(0);
                this.closeActiveDialog();
                if (this.pending != null) {
                    this.join(this.pending, password);
                    // Clearing pending after the join keeps a second confirm from joining again.
                    this.pending = null;
                }
                return;
            }
            default:
                super.onCommand(params);
        }
    }
}
