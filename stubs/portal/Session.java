// Stands in for the iWin portal's game server (the real one can't be had): one client connection.
package portal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One client socket. Frames both ways: int N = 1 + payload length, byte flag, payload
 * (short type, fields). The server sends flag 0; frames with flag 1 (coded, no key is known) are dropped.
 */
public final class Session implements Runnable {
    private final PortalServer server;
    private final Socket socket;
    private final DataOutputStream out;
    /** The logged-in account, null before login. */
    public Account account;
    /** "vi" or "en" (222, 100): the language of the texts this server writes to the client. */
    String lang = "vi";
    /** Game code picked with 61 (0 = none): the rooms 6/7/8/1300 refer to. */
    int game;
    /** The table this player sits at, or null. */
    Table table;

    Session(PortalServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                int n = in.readInt();
                if (n <= 0) {
                    break;
                }
                int flag = in.readUnsignedByte();
                byte[] payload = new byte[n - 1];
                in.readFully(payload);
                if (flag == 1) {
                    PortalServer.log("dropped a coded frame (flag 1) from " + this);
                    continue;
                }
                server.receive(this, payload);
            }
        } catch (IOException e) {
            // the client went away
        }
        close();
        server.closed(this);
    }

    /** Sends one packet; a broken connection is closed (its reader then logs the player out). */
    public void send(Out p) {
        byte[] body = p.body();
        synchronized (out) {
            try {
                out.writeInt(1 + body.length);
                out.writeByte(0);
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
                return;
            }
        }
        PortalServer.log("-> " + this + " " + p.type + " (" + (body.length - 2) + " bytes)");
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The text in this client's language. */
    String t(String vi, String en) {
        return "en".equals(lang) ? en : vi;
    }

    public String toString() {
        return account == null ? "#" + socket.getPort() : account.nick;
    }
}
