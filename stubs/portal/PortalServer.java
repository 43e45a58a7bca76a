// Stands in for the iWin portal's game server (the real one can't be had): entry point and shared state.
package portal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A plain stand-in for the iWin portal's game server, on 127.0.0.1 only: an HTTP side (acting as the HTTP proxy
 * of the client's JVM: server list, help and rules texts) and a socket side, keeping all state
 * in memory. Usage: {@code java portal.PortalServer [httpPort [socketPort]]} (defaults 8880 and 19125), then run
 * the client with {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<httpPort>}. {@code -Dportal.log=true}
 * prints every packet; {@code -Dportal.accounts=nick:pass,...} creates activated accounts at start.
 * Every packet is handled under this object's lock, one at a time.
 */
public final class PortalServer {
    static final boolean LOG = Boolean.getBoolean("portal.log");
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private ServerSocket httpListener;
    private ServerSocket socketListener;
    private volatile boolean stopped;
    private Thread socketAccept;
    final Vector sessions = new Vector();
    /** Accounts by lower-case nick and by id (Integer). */
    final Hashtable byNick = new Hashtable();
    final Hashtable byId = new Hashtable();
    private int nextId = 1001;
    final Lobby lobby = new Lobby(this);
    final Services services = new Services(this);
    private final Http http = new Http(this);

    public static void main(String[] args) throws IOException, InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8880;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 19125;
        PortalServer server = start(httpPort, socketPort);
        System.out.println("iWin portal stand-in ready: http 127.0.0.1:" + server.httpPort()
                + ", socket 127.0.0.1:" + server.socketPort());
        System.out.flush();
        server.socketAccept.join();
    }

    /** Starts both listeners (0 = any free port) and returns at once; stop() ends it. */
    public static PortalServer start(int httpPort, int socketPort) throws IOException {
        PortalServer server = new PortalServer();
        String seed = System.getProperty("portal.accounts", "");
        String[] pairs = seed.length() == 0 ? new String[0] : seed.split(",");
        for (int i = 0; i < pairs.length; i++) {
            int colon = pairs[i].indexOf(':');
            if (colon > 0) {
                server.newAccount(pairs[i].substring(0, colon), pairs[i].substring(colon + 1)).active = true;
            }
        }
        server.httpListener = new ServerSocket(httpPort, 50, LOOPBACK);
        server.socketListener = new ServerSocket(socketPort, 50, LOOPBACK);
        server.accept(server.httpListener, true);
        server.accept(server.socketListener, false);
        return server;
    }

    /** A test's own purchase: the scratch card serial/pin is paid and credits 10,000 win once. */
    public void payCard(String serial, String pin) {
        services.paidCards.put(serial, pin);
    }

    public int httpPort() {
        return httpListener.getLocalPort();
    }

    public int socketPort() {
        return socketListener.getLocalPort();
    }

    /** Closes the listeners and every client connection. */
    public void stop() {
        stopped = true;
        try {
            httpListener.close();
            socketListener.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (this) {
            for (int i = 0; i < sessions.size(); i++) {
                ((Session) sessions.elementAt(i)).close();
            }
        }
    }

    private void accept(final ServerSocket listener, final boolean isHttp) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!stopped) {
                    try {
                        Socket socket = listener.accept();
                        Runnable worker;
                        if (isHttp) {
                            worker = http.serve(socket);
                        } else {
                            Session session = new Session(PortalServer.this, socket);
                            synchronized (PortalServer.this) {
                                sessions.addElement(session);
                            }
                            worker = session;
                        }
                        Thread w = new Thread(worker, isHttp ? "portal-http" : "portal-client");
                        w.setDaemon(true);
                        w.start();
                    } catch (IOException e) {
                        if (!stopped) {
                            log("accept failed: " + e);
                        }
                    }
                }
            }
        }, isHttp ? "portal-http-accept" : "portal-socket-accept");
        t.setDaemon(true);
        t.start();
        if (!isHttp) {
            socketAccept = t;
        }
    }

    /** One frame from a client: dispatched under the lock; a malformed packet is dropped. */
    void receive(Session s, byte[] payload) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        synchronized (this) {
            int type = -1;
            try {
                type = in.readShort();
                log("<- " + s + " " + type + " (" + (payload.length - 2) + " bytes)");
                if (s.account == null && !Services.beforeLogin(type)) {
                    log("not logged in: " + type + " ignored");
                } else if (!services.handle(s, type, in) && !lobby.handle(s, type, in)) {
                    log("no handler for " + type + " from " + s);
                }
            } catch (IOException e) {
                log("malformed packet " + type + " from " + s + ": " + e);
            } catch (RuntimeException e) {
                log("packet " + type + " from " + s + " failed: " + e);
                if (LOG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The connection ended: the player leaves its table and goes offline. */
    synchronized void closed(Session s) {
        sessions.removeElement(s);
        logout(s);
    }

    void logout(Session s) {
        Account a = s.account;
        if (a == null) {
            return;
        }
        lobby.leave(s, false);
        if (a.session == s) {
            a.session = null;
            a.playMillis += System.currentTimeMillis() - a.loginTime;
        }
        s.account = null;
    }

    Account account(String nick) {
        return nick == null ? null : (Account) byNick.get(nick.trim().toLowerCase());
    }

    Account account(int id) {
        return (Account) byId.get(Integer.valueOf(id));
    }

    Account newAccount(String nick, String password) {
        Account a = new Account(nextId++, nick.trim().toLowerCase(), password);
        a.money = 50000;
        byNick.put(a.nick, a);
        byId.put(Integer.valueOf(a.id), a);
        return a;
    }

    /** Logged-in accounts, in login order of their sessions. */
    Vector online() {
        Vector v = new Vector();
        for (int i = 0; i < sessions.size(); i++) {
            Account a = ((Session) sessions.elementAt(i)).account;
            if (a != null && !v.contains(a)) {
                v.addElement(a);
            }
        }
        return v;
    }

    static void log(String text) {
        if (LOG) {
            System.err.println("[portal] " + text);
        }
    }
}
