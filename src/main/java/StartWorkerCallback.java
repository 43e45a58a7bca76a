/**
 * On command, shows help, then runs DeferredStartTask2 on a newly started thread rather than the
 * caller's.
 */
final class StartWorkerCallback implements Callback {
    StartWorkerCallback(ServerListScreen screen) {}

    public final void onCommand(Object o) {
        AppController.showHelp();
        new Thread(new DeferredStartTask2(this)).start();
    }
}
