/*
 * Opens and keeps the TCP link to the game server and frames outgoing packets. connect hands the
 * opening to a ConnectTask thread; connectSocket opens the socket and both data streams, marks the
 * link connected and starts a ReaderTask. send writes each packet as an int length, a flag byte 0
 * and the body. A write failure tells the listener once and drops the link; close clears the
 * listener first so nothing is told.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * TCP connection to the game server. Frames both ways: int length (1 + body), byte flag (1 = coded), body.
 */
public final class SocketConnection {
    /** The key exchange is not in the client; frames are sent plain (flag 0). */
    private static final long CIPHER_KEY = 0L;

    /**
     * Set only after both streams are open; send does nothing while it is false.
     */
    public boolean connected;
    public GameCallback listener;
    public int bytesReceived;
    public int sentBytes;
    private StreamConnection socket;
    private DataInputStream input;
    private DataOutputStream output;
    private XteaCipher decoder;

    static void connectSocket(SocketConnection c, String host, int port) throws IOException {
        c.socket = (StreamConnection) Connector.open("socket://" + host + ":" + port);
        c.input = c.socket.openDataInputStream();
        c.output = c.socket.openDataOutputStream();
        c.connected = true;
        new Thread(new ReaderTask(c)).start();
    }

    public final void connect(String host, int port) {
        new Thread(new ConnectTask(this, host, port)).start();
    }

    public final void send(Packet packet) {
        DataOutputStream out = output;
        if (!connected || out == null) {
            return;
        }
        byte[] body = packet.toBytes();
        try {
            // The lock keeps the writes of one frame together when several threads send.
            synchronized (this) {
                out.writeInt(1 + body.length);
                out.writeByte(0);
                out.write(body);
                out.flush();
            }
            // Four length bytes, one flag byte and the body: a 10-byte body writes length 11 and
            // adds 15 here.
            sentBytes += 5 + body.length;
        } catch (IOException e) {
            // Only the first failure reaches the listener, since disconnect clears connected.
            if (connected) {
                if (listener != null) {
                    listener.onStop();
                }
                disconnect();
            }
        }
    }

    public final DataInputStream getInput() {
        return input;
    }

    public final XteaCipher getDecoder() {
        // Built on first use, then reused.
        if (decoder == null) {
            decoder = new XteaCipher(CIPHER_KEY);
        }
        return decoder;
    }

    /** Back to the unconnected state, before (re)connecting or after a failed attempt. */
    public final void resetState() {
        disconnect();
        bytesReceived = 0;
        sentBytes = 0;
    }

    public final void disconnect() {
        connected = false;
        closeStreams();
    }

    /** Closes for good: no listener hears of it. */
    public final void close() {
        listener = null;
        disconnect();
    }

    private void closeStreams() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        // The fields are nulled even when a close throws.
        input = null;
        output = null;
        socket = null;
    }
}
