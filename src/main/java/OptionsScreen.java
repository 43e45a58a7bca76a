/**
 * Server chooser opened when the login form is sent (AppController.openSettings). The first time it
 * fetches the server list over HTTP (ServerDirectory.fetchServerList); then it lists the servers.
 * Choosing one connects to it (SessionStartCallback) and, once connected, logs in or registers
 * (ServerListScreen.backHandler).
 * Left: update the list again; right: close.
 */
public final class OptionsScreen extends Dialog implements Callback, Runnable {
    /** The list was fetched in this run. */
    private static boolean fetched;
    private final MenuItem2 updateCommand, closeCommand;
    private final Label title;
    private boolean loading;

    public OptionsScreen() {
        super(Palette.padding, 0, Display2.width - 2 * Palette.padding, 0);
        centered = true;
        updateCommand = new MenuItem2(1, LocalizedStrings.getString(375), this);
        closeCommand = new MenuItem2(2, LocalizedStrings.getString(19), this);
        leftButton = updateCommand;
        rightButton = closeCommand;
        title = new Label(LocalizedStrings.getString(316), Fonts.font);
        // 17 is Graphics.TOP | Graphics.HCENTER.
        title.alignment = 17;
    }

    /** Lists the servers; the first time the list is fetched first. */
    public void prepare() {
        if (fetched) listServers();
        else fetchList();
    }

    private void fetchList() {
        loading = true;
        title.setText(LocalizedStrings.getString(316) + " - " + LocalizedStrings.getString(262));
        // The list is shown empty under the loading title while the fetch runs on its own thread.
        listServers();
        new Thread(this).start();
    }

    public void run() {
        // This screen is the callback for both outcomes, and the results arrive in onCommand.
        ServerDirectory.fetchServerList(this, this);
    }

    /** Rows of the servers (none while the list is being fetched). */
    private void listServers() {
        clear();
        title.setBounds(0, 0, width - 2 * margin, title.height);
        add(title, false);
        ToggleItem first = null;
        if (!loading) {
            for (int i = 0; i < ServerDirectory.serverList.size(); i++) {
                ServerEntry entry = (ServerEntry) ServerDirectory.serverList.elementAt(i);
                ToggleItem row = new ToggleItem(entry.name);
                row.setBounds(0, 0, width - 2 * margin, Palette.rowHeight);
                row.command = new MenuItem2(LocalizedStrings.getString(300), new SessionStartCallback(new ServerListScreen(), entry));
                add(row, false);
                if (first == null) first = row;
            }
        }
        // Height is reset so arrange can work out the natural height. Above the screen height less
        // two rows it is capped and the list scrolls.
        height = 0;
        arrange(1);
        int max = Display2.height - 2 * Palette.rowHeight;
        if (height > max) {
            height = max;
            scrollable = true;
        }
        x = targetX = homeX = Palette.padding;
        // The dialog is centred vertically in the space above one row.
        y = targetY = homeY = (Display2.height - Palette.rowHeight - height) >> 1;
        focusItem = first;
        if (first != null) first.focus();
    }

    public void onCommand(Object data) {
        Object[] args = data instanceof Object[] ? (Object[]) data : null;
        // A null first element tells a fetch result apart from a command, which passes {command,
        // item}.
        if (args == null || args[0] == null) {
            // end of the list update: {null, list} on success, null on failure
            loading = false;
            // Only a success counts, so after a failure prepare() fetches again.
            if (args != null) fetched = true;
            title.setText(args != null ? LocalizedStrings.getString(316) : LocalizedStrings.getString(376));
            listServers();
            return;
        }
        int key = ((MenuItem2) args[0]).itemKey;
        if (key == 1) {
            // A second update is ignored while a fetch is running.
            if (!loading) fetchList();
        } else if (key == 2) {
            close();
        }
    }
}
