/**
 * Runnable that fetches the server list using the screen's exit handler and an AlertHandler
 * wrapping itself.
 */
final class ScreenLoader implements Runnable {
	ScreenLoader(ServerListScreen screen) {}

	public final void run() {
		ServerDirectory.fetchServerList(ServerListScreen.exitHandler, new AlertHandler(this));
	}
}
