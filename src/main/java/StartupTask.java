/**
 * Runs start-up work: creates the controller, loads and shuffles the server list, loads fonts and
 * images, derives `Palette.rowHeight`, opens the start menu, then marks the splash screen
 * finished.
 */
final class StartupTask implements Runnable {
	private final SplashScreen loader;

	StartupTask(SplashScreen screen) {
		this.loader = screen;
	}

	public final void run() {
		AppController.instance = new AppController();
		String servers;
		if ((servers = Packet.loadString("server_list")) != null) {
			ServerDirectory.serverList = ServerDirectory.parseServerList(servers);
		}

		ServerDirectory.serverList = ServerDirectory.shuffleServers(ServerDirectory.serverList);
		Fonts.init();
		ImageCache.loadImages();
		Palette.rowHeight = (byte) (Fonts.font.getHeight() + (Palette.padding << 1));
		AppController.startMenu();
		this.loader.finished = true;
	}
}
