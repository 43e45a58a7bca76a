/** Takes the camera snapshot off the event thread. */
final class TaskRunner implements Runnable {
    private final AppController owner;

    TaskRunner(AppController owner) {
        this.owner = owner;
    }

    /**
     * Nothing here catches, so anything captureSnapshot throws ends this thread.
     */
    public final void run() {
        owner.captureSnapshot();
    }
}
