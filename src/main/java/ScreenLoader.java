final class ScreenLoader implements Runnable {
	ScreenLoader(ServerListScreen screen) {}

	public final void run() {
		ServerDirectory.open(ServerListScreen.exitHandler, new AlertHandler(this));
	}
}
