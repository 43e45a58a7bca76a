import static org.junit.Assert.assertTrue;

import org.junit.Test;

import portal.PortalServer;

/** The start: iWinMidlet, headless against the stand-in, shows the splash and then the login screen. */
public class StartTest {
    @Test
    public void startReachesTheLoginScreen() throws Exception {
        PortalServer server = PortalServer.start(0, 0);
        try (Client client = new Client(server)) {
            client.await("Display2.currentScreen.caption", "LOGIN");
            assertTrue(client.output(), !client.output().contains("Exception"));
        } finally {
            server.stop();
        }
    }
}
