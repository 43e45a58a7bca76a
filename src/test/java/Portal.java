import java.util.Vector;

import org.junit.AfterClass;

import portal.PortalServer;

/** Test fixture: one stand-in per test class with activated accounts (password "secret") and the clients it started. */
abstract class Portal {
    static PortalServer server;
    /**
     * Every client made by client() is closed in stopAll.
     */
    private static final Vector started = new Vector();

    static void serve(String... nicks) throws Exception {
        StringBuffer accounts = new StringBuffer();
        for (String nick : nicks) {
            // For example, serve("alice", "bob") sets "alice:secret,bob:secret".
            accounts.append(accounts.length() > 0 ? "," : "").append(nick).append(":secret");
        }
        // The accounts reach the server through this system property, set before it starts.
        System.setProperty("portal.accounts", accounts.toString());
        server = PortalServer.start(0, 0);
    }

    /** A client at the login screen, closed with the class. */
    static Client client() throws Exception {
        Client client = new Client(server);
        started.addElement(client);
        return client;
    }

    /** A client for each nick (all started first), each logged in and at its home screen. */
    static Client[] logIn(String... nicks) throws Exception {
        Client[] clients = new Client[nicks.length];
        // All clients are started before any of them logs in.
        for (int i = 0; i < nicks.length; i++) {
            clients[i] = client();
        }
        for (int i = 0; i < nicks.length; i++) {
            clients[i].login(nicks[i], "secret");
        }
        return clients;
    }

    @AfterClass
    public static void stopAll() {
        for (int i = 0; i < started.size(); i++) {
            ((Client) started.elementAt(i)).close();
        }
        started.removeAllElements();
        server.stop();
        // The seed is cleared so that one class's fixed deal does not carry over to the next
        // class.
        System.clearProperty("portal.seed");
    }
}
