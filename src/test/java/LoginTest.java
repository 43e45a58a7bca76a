import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Server list, log in, register, forgot password, connection loss and reconnect, log out, exit. */
public class LoginTest extends Portal {
    @BeforeClass
    public static void startServer() throws Exception {
        serve("alice", "bob");
    }

    /** The server list text: entries "name|host:port" separated by ';', a trailing ';' or one alone. */
    @Test
    public void serverListParsing() {
        // The spaces around the port are trimmed, and the trailing ';' adds no empty entry, so
        // this text gives two entries.
        Vector list = ServerDirectory.parseServerList("A|10.0.0.1:1;B|10.0.0.2: 2 ;");
        assertEquals(2, list.size());
        ServerEntry b = (ServerEntry) list.elementAt(1);
        assertEquals("B 10.0.0.2 2", b.name + " " + b.address + " " + b.port);
        // A single entry needs no trailing ';'. An empty text gives an empty list, not an error.
        assertEquals(1, ServerDirectory.parseServerList("A|10.0.0.1:1").size());
        assertEquals(0, ServerDirectory.parseServerList("").size());
    }

    /** The stand-in sends the server list in two parts: the client reads it whole before it parses it. */
    @Test
    public void serverListInPartsIsReadWhole() throws Exception {
        // System properties are shared by the whole JVM. The finally block clears this one so that
        // later tests get the list in one part.
        System.setProperty("portal.http.split", "true");
        try (Client client = new Client(server)) {
            client.await(Client.SCREEN, "LOGIN");
            // The first list entry must point at the server's own socket port.
            assertEquals("127.0.0.1:" + server.socketPort(), client.get("ServerDirectory.serverList[0].address")
                    + ":" + client.get("ServerDirectory.serverList[0].port"));
        } finally {
            System.clearProperty("portal.http.split");
        }
    }

    /**
     * Waits until the dialog's first line is not empty, then returns that line.
     */
    private static String dialog(Client client) throws Exception {
        return client.await("Screen.currentDialog.lines[0]", ".+");
    }

    /** Register → activation SMS → 57 logs the new account in; log out; log in again with it. */
    @Test
    public void registerActivatesBySmsThenLogsInAgain() throws Exception {
        try (Client client = new Client(server)) {
            client.await(Client.SCREEN, "LOGIN");
            assertEquals("127.0.0.1", client.get("ServerDirectory.serverList[0].address"));
            client.key(Client.SOFT_LEFT);
            // Menu entries are chosen by their localized text, so this id must match what the menu
            // shows.
            client.choose(LocalizedStrings.getString(276));
            client.type("carol");
            client.key(Client.DOWN);
            client.type("pw");
            client.key(Client.DOWN);
            client.type("pw");
            client.key(Client.FIRE);
            assertTrue(dialog(client).contains("carol"));
            client.key(Client.FIRE);
            client.await(Client.SCREEN, "HOME");
            // The activation message shows only in the client's output, not on a screen.
            assertTrue(client.output().contains("SMS to sms://8077: IWIN KH carol"));
            assertEquals("127.0.0.1", client.get("ServerDirectory.currentServer.address"));
            client.key(Client.SOFT_RIGHT);
            client.login("carol", "pw");
            assertEquals("carol", client.get("AppController.userName"));
        }
    }

    /** A wrong password comes back to the login form with the server's text; then "forgot password" sends its SMS. */
    @Test
    public void wrongPasswordThenForgotPassword() throws Exception {
        try (Client client = new Client(server)) {
            client.await(Client.SCREEN, "LOGIN");
            client.type("alice");
            client.key(Client.DOWN);
            client.type("nope");
            client.key(Client.FIRE);
            // Fire is sent only once the loading flag has cleared and the server's reply is in.
            client.await("Screen.currentDialog.loading", "false");
            client.key(Client.FIRE);
            client.await("Screen.currentDialog.lines[0]", "Sai mat khau.");
            client.await(Client.SCREEN, "LOGIN");
            client.key(Client.FIRE);
            client.key(Client.SOFT_LEFT);
            client.choose(LocalizedStrings.getString(121));
            client.type("bob");
            client.key(Client.SOFT_LEFT);
            // Only a prefix is compared, because lines[0] holds just the first line of a dialog
            // that may wrap.
            assertEquals(LocalizedStrings.getString(255).substring(0, 10), dialog(client).substring(0, 10));
            client.key(Client.SOFT_LEFT);
            client.await("Screen.currentDialog.lines[0]", LocalizedStrings.getString(252).substring(0, 20) + ".*");
            // The message carries "alice", left in the login form, directly followed by the "bob"
            // typed here.
            assertTrue(client.output().contains("SMS to sms://8077: IWIN MK alicebob\n"));
        }
    }

    /** On a screen narrower than 240 the hint takes two labels: register hides both, back to log in shows both again. */
    @Test
    public void narrowScreenRegisterAndBackShowsHint() throws Exception {
        // At 176 wide the screen is below the 240 width where the hint takes two labels.
        try (Client client = new Client(server, 176, 220)) {
            client.await(Client.SCREEN, "LOGIN");
            client.key(Client.SOFT_LEFT);
            client.choose(LocalizedStrings.getString(276));
            client.await("Display2.currentScreen.hintLabel.visible", "false");
            client.key(Client.SOFT_LEFT);
            client.choose(LocalizedStrings.getString(192));
            client.await("Display2.currentScreen.footerLabel.visible", "true");
            assertEquals("true", client.get("Display2.currentScreen.hintLabel.visible"));
        }
    }

    /** Logging in elsewhere drops this connection: the client offers to reconnect and logs in again; exit ends it. */
    @Test
    public void connectionLossReconnectsAndExit() throws Exception {
        // Both clients log in as bob, so each login drops the connection made before it.
        try (Client first = new Client(server); Client second = new Client(server)) {
            first.login("bob", "secret");
            second.login("bob", "secret");
            first.await("Screen.currentDialog.lines[0]", LocalizedStrings.getString(195).substring(0, 20) + ".*");
            // first accepts the reconnect. That login drops second in turn, which is why second
            // gets the same dialog.
            first.key(Client.FIRE);
            first.await(Client.SCREEN, "HOME");
            first.await("Screen.currentDialog", "null");
            second.await("Screen.currentDialog.lines[0]", LocalizedStrings.getString(195).substring(0, 20) + ".*");
            // second declines the reconnect and goes back to the login form.
            second.key(Client.SOFT_RIGHT);
            second.await(Client.SCREEN, "LOGIN");
            second.key(Client.SOFT_LEFT);
            second.choose(LocalizedStrings.getString(109));
            second.key(Client.SOFT_LEFT);
            // A null Display2.instance means the application has exited.
            second.await("Display2.instance", "null");
        }
    }
}
