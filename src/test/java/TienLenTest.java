import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tiến Lên miền Nam and miền Bắc: two clients at one table play a whole game against the stand-in through their
 * own keys (ready, start, picking cards, quick select, play, pass) until the end packets and the money reach
 * both screens. The stand-in deals from a fixed deck (portal.seed 5: alice holds 3♠, no hand wins at once).
 */
public class TienLenTest extends Portal {
    private static final String TABLE = "AppController.activeTask";
    private static Client[] clients;
    private static int[] ids = new int[2];

    @BeforeClass
    public static void logIn() throws Exception {
        System.setProperty("portal.seed", "5");
        serve("alice", "bob");
        clients = logIn("alice", "bob");
        for (int i = 0; i < 2; i++) {
            ids[i] = Integer.parseInt(clients[i].get("AppController.selectedEntry.type"));
        }
    }

    @Test
    public void southernGameIsPlayedToTheEnd() throws Exception {
        playGame(0, "1");
    }

    @Test
    public void northernGameIsPlayedToTheEnd() throws Exception {
        playGame(1, "2");
    }

    /** portal.seed 72 deals alice the four twos: her client claims the win at once (53), the stand-in grants it. */
    @Test
    public void fourTwosWinAtTheDeal() throws Exception {
        System.setProperty("portal.seed", "72");
        try {
            String[] seat = new String[2];
            long[] before = new long[2];
            start(0, 1, seat, before);
            long stake = Long.parseLong(clients[0].get(TABLE + ".stake"));
            for (int i = 0; i < 2; i++) {
                Client c = clients[i];
                c.await(TABLE + ".passed", "true");
                String popups = "";
                for (int k = Integer.parseInt(c.get("MessagePopup.activePopups.size()")); --k >= 0;) {
                    popups += c.get("MessagePopup.activePopups[" + k + "].text");
                }
                assertTrue(popups, popups.contains(c.get("LocalizedStrings.getString(120)")));
                assertEquals("4", c.get(seat[0] + ".state"));
                assertEquals("3", c.get(seat[1] + ".state"));
                assertEquals(String.valueOf(before[0] + 2 * stake), c.get(seat[0] + ".getMoney()"));
                assertEquals(String.valueOf(before[1] - 2 * stake), c.get(seat[1] + ".getMoney()"));
                assertEquals(c.get(seat[i] + ".getMoney()"), c.get("AppController.selectedEntry.getMoney()"));
            }
            close();
        } finally {
            System.setProperty("portal.seed", "5");
        }
    }

    /**
     * The owner (alice, first in) starts once bob is ready; each player in turn leads with his lowest card (picked
     * by key), else takes the quick select, else passes, until one hand is empty; then both screens show the
     * places (51), the loser's cards (50), the stake moved once (52) and the closed round (50 R,T).
     */
    private static void playGame(int game, String mode) throws Exception {
        String[] seat = new String[2];
        long[] before = new long[2];
        start(game, 0, seat, before);
        assertEquals(mode, clients[0].get("AppController.currentMode"));
        Client owner = clients[0];
        // the first game of a table: alice leads and must play 3♠ (her lowest card); her second card is refused;
        // she takes it back and touches the 3♠
        owner.await(TABLE + ".turnSeat", String.valueOf(ids[0]));
        owner.key(Client.RIGHT);
        owner.key(Client.UP);
        owner.key(Client.FIRE);
        String popup = owner.get("MessagePopup.activePopups.lastElement().text");
        assertTrue(popup, popup.endsWith(owner.get("LocalizedStrings.getString(414)")));
        assertEquals(String.valueOf(ids[0]), owner.get(TABLE + ".turnSeat"));
        owner.key(Client.UP);
        String card = seat[0] + ".cells[0]";
        owner.tap(Integer.parseInt(owner.get(card + ".x")) - 20, Integer.parseInt(owner.get(card + ".y")));
        assertEquals("true", owner.get(card + ".selected"));
        owner.key(Client.FIRE);
        owner.await(TABLE + ".pileValues[0]", "0");
        for (int moves = 0; !"true".equals(owner.get(TABLE + ".passed")); moves++) {
            assertTrue("game did not end", moves < 300);
            for (int i = 0; i < 2; i++) {
                if (Integer.parseInt(clients[i].get(TABLE + ".turnSeat")) == ids[i]) {
                    move(clients[i], ids[i]);
                }
            }
            Thread.sleep(50);
        }
        long stake = Long.parseLong(owner.get(TABLE + ".stake"));
        int winner = "0".equals(owner.get(seat[0] + ".lastBid")) ? 0 : 1;
        for (int i = 0; i < 2; i++) {
            Client c = clients[i];
            c.await(TABLE + ".passed", "true");
            assertEquals("0", c.get(seat[winner] + ".lastBid"));
            assertEquals("1", c.get(seat[1 - winner] + ".lastBid"));
            assertEquals(String.valueOf(before[winner] + stake), c.get(seat[winner] + ".getMoney()"));
            assertEquals(String.valueOf(before[1 - winner] - stake), c.get(seat[1 - winner] + ".getMoney()"));
            assertEquals(c.get(seat[i] + ".getMoney()"), c.get("AppController.selectedEntry.getMoney()"));
            assertTrue(Integer.parseInt(c.get(TABLE + ".handCards.size()")) > 0);
        }
        close();
    }

    /** Both open the table, bob gets ready, alice starts; both hold 13 cards. Fills the seat paths and money. */
    private static void start(int game, int table, String[] seat, long[] before) throws Exception {
        for (int i = 0; i < 2; i++) {
            clients[i].openTable(game, table);
            clients[i].await(Client.SCREEN, "TIENLEN");
            seat[i] = TABLE + ".seats[" + clients[i].get(TABLE + ".mySeat") + "]";
            before[i] = Long.parseLong(clients[i].get("AppController.selectedEntry.getMoney()"));
        }
        clients[1].key(Client.FIRE);
        clients[0].await(seat[1] + ".selected", "true");
        clients[0].key(Client.FIRE);
        for (int i = 0; i < 2; i++) {
            clients[i].await(TABLE + ".inRound", "true");
            assertEquals("13", clients[i].get(seat[i] + ".cells.size()"));
        }
    }

    /** Closes the results (back to the ready state), leaves the table and goes back to the home screen. */
    private static void close() throws Exception {
        for (int i = 0; i < 2; i++) {
            Client c = clients[i];
            assertFalse(c.output(), c.output().contains("Exception"));
            c.key(Client.FIRE);
            c.await(TABLE + ".inRound", "false");
            c.key(Client.SOFT_LEFT);
            c.key(Client.UP);
            c.key(Client.FIRE);
            c.backHome();
        }
    }

    /** One turn: lead with the lowest card (picked by key), else the quick select; pass when nothing is played. */
    private static void move(Client c, int id) throws Exception {
        if ("0".equals(c.get(TABLE + ".pileCards.size()"))) {
            c.key(Client.UP);
        } else {
            c.key(Client.SOFT_RIGHT);
        }
        if (!"-1".equals(c.get(TABLE + ".selectedKind"))) {
            c.key(Client.FIRE);
        }
        if (Integer.parseInt(c.get(TABLE + ".turnSeat")) == id) {
            c.key(Client.FIRE);
            c.key(Client.SOFT_LEFT);
        }
    }
}
