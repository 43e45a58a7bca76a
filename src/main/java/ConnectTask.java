/*
 * Runnable that resets a SocketConnection and opens its socket to the given host and port. On
 * success it calls the connection listener's onStart. On an IOException it resets the connection
 * again and calls onClose. Both calls are skipped when no listener is set.
 */
import java.io.IOException;

final class ConnectTask implements Runnable {
	private final String host;
	private final int port;
	private final SocketConnection owner;

	ConnectTask(SocketConnection connection, String hostname, int port) {
		owner = connection;
		host = hostname;
		this.port = port;
	}

	public final void run() {
		owner.resetState();
		try {
			SocketConnection.connectSocket(owner, host, port);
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
