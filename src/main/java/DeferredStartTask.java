/**
 * Runnable that fetches the text at ServerDirectory.helpUrl, handing over an IntroHandler and an
 * IntroDefaultHandler built around this task.
 */
final class DeferredStartTask implements Runnable {
	DeferredStartTask(AppController ct) {
	}

	public final void run() {
		ServerDirectory.fetchText(ServerDirectory.helpUrl, new IntroHandler(this), new IntroDefaultHandler(this));
	}
}
