import java.util.Vector;

/**
 * Server list: one row per server of ServerDirectory.serverList. Choosing a row connects to that server and,
 * once connected, runs backHandler (login 1 or register 35); "Update list" fetches the list again over HTTP.
 */
public final class ServerListScreen extends Screen {
    /** Runs once connected to the chosen server: sends login (1) or register (35). */
    public static Callback backHandler = new ModeChoiceListener();
    /** Receives {null, serverList} after a successful list update: the open list shows it. */
    public static Callback exitHandler;
    private Container serverRows;

    public ServerListScreen() {
        super(true);
        this.caption = "SERVERLIST";
        this.statusText = LocalizedStrings.getString(316);
        this.leftListener = new MenuItem2(LocalizedStrings.getString(375), new StartWorkerCallback(this));
        this.rightListener = new MenuItem2(99, LocalizedStrings.getString(50), this);
        exitHandler = this;
        listServers();
    }

    /** Leaves the list for the screen below it before connecting to the chosen server. */
    public final void refresh() {
        popScreen(null);
    }

    private void listServers() {
        if (this.serverRows != null) {
            this.rootPanel.remove(this.serverRows);
        }
        this.serverRows = new Container(0, Palette.rowHeight, Display2.width, Display2.height - 2 * Palette.rowHeight);
        this.serverRows.focusable = true;
        this.serverRows.wrap = true;
        Vector servers = ServerDirectory.serverList;
        for (int i = 0; i < servers.size(); i++) {
            ServerEntry entry = (ServerEntry) servers.elementAt(i);
            ToggleItem row = new ToggleItem(entry.name);
            row.setIcon(ImageCache.defaultIcon);
            row.action = new MenuItem2(LocalizedStrings.getString(300), new SessionStartCallback(this, entry));
            this.serverRows.add(row, false);
        }
        this.serverRows.setColumns(1);
        this.rootPanel.add(this.serverRows, false);
    }

    public final void onCommand(Object data) {
        Object[] args = (Object[]) data;
        if (args[0] == null) {
            // the fetched list (ServerDirectory.fetchServerList success)
            listServers();
        } else if (((MenuItem2) args[0]).itemKey == 99) {
            popScreen(null);
        } else {
            super.onCommand(data);
        }
    }
}
