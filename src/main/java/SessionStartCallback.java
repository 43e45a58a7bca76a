/**
 * On command, refreshes the owning screen, sets the captured session as the directory's current
 * server and the screen's back handler as its callback, shows a localized alert, then reconnects
 * after those fields are set.
 */
final class SessionStartCallback implements Callback {
    SessionStartCallback(ServerListScreen owner, ServerEntry session) {
        this.owner = owner;
        this.session = session;
    }

    public final void onCommand(Object param) {
        this.owner.refresh();
        ServerDirectory.currentServer = this.session;
        ServerDirectory.callback = ServerListScreen.backHandler;
        AppController.showAlert(LocalizedStrings.getString(55));
        ServerDirectory.reconnect();
    }

    private final ServerEntry session;

    private final ServerListScreen owner;
}
