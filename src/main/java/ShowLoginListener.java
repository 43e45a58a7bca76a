/**
 * After the splash: the login screen starts the program. Without a saved server list the list is
 * fetched first, so that no connection goes to the built-in servers (the splash stays meanwhile).
 */
final class ShowLoginListener implements Callback, Runnable {
    private boolean started;

    public final void onCommand(Object item) {
        // the splash calls this on every tick until the login screen replaces it
        if (!started) {
            started = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        if (Packet.loadString("server_list") == null) {
            ServerDirectory.fetchServerList(null, null);
        }
        AppController.resetSession();
    }
}
