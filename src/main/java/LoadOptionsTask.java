/**
 * Runnable that fetches the text at ServerDirectory.legalUrl, handing over a LegalHandler and a
 * LegalNoticeListener built around this task.
 */
final class LoadOptionsTask implements Runnable {
	LoadOptionsTask(AppController ct) {
	}

	public final void run() {
		ServerDirectory.fetchText(ServerDirectory.legalUrl, new LegalHandler(this), new LegalNoticeListener(this));
	}
}
