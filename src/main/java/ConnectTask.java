import java.io.IOException;

final class ConnectTask implements Runnable {
	private final String url;
	private final int timeout;
	private final SocketConnection owner;

	ConnectTask(SocketConnection connection, String hostname, int port) {
		owner = connection;
		url = hostname;
		timeout = port;
	}

	public final void run() {
		owner.resetState();
		try {
			SocketConnection.connectSocket(owner, url, timeout);
			if (owner.listener != null) {
				owner.listener.onStart();
			}
		} catch (IOException e) {
			if (owner.listener != null) {
				owner.resetState();
				owner.listener.onClose();
			}
		}
	}
}
