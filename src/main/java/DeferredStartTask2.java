final class DeferredStartTask2 implements Runnable {

    DeferredStartTask2(TaskOwner owner) {
    }

    public final void run() {
        ServerDirectory.fetchWithCallback(RequestConfig.requestId, new DialogCallback(this));
    }
}
