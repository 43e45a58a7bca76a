import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: iWinMidlet, headless against the stand-in, shows the splash and then the login screen. */
public class StartTest extends Portal {
    @Test
    public void startReachesTheLoginScreen() throws Exception {
        serve();
        Client client = client();
        client.await(Client.SCREEN, "LOGIN");
        assertTrue(client.output(), !client.output().contains("Exception"));
    }
}
