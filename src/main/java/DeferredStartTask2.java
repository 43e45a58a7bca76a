/**
 * When run, requests the server list, reporting through a DialogCallback wrapping this task.
 */
final class DeferredStartTask2 implements Runnable {

    DeferredStartTask2(StartWorkerCallback owner) {
    }

    public final void run() {
        ServerDirectory.fetchServerList(ServerListScreen.exitHandler, new DialogCallback(this));
    }
}
