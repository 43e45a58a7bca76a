import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Phỏm: two clients at one table play a whole game against the stand-in through their own keys (ready, start,
 * draw, eat, picking and discarding a card, laying down, sending cards) until the results and the money reach
 * both screens. The stand-in deals from a fixed deck (portal.seed 366): alice (first, 10 cards) lays down two
 * sets, 3♠ 3♣ 3♥ and 4♠ 4♦ 4♥, bob eats alice's 5♦ with his 6♦ 7♦, lays down, sends 3♦ and 4♣ onto alice's two
 * sets, bob wins.
 */
public class PhomTest extends Portal {
    private static final String GAME = "AppController.activeTask";
    private static Client[] clients;
    private static int[] ids = new int[2];

    @BeforeClass
    public static void logIn() throws Exception {
        System.setProperty("portal.seed", "366");
        serve("alice", "bob");
        clients = logIn("alice", "bob");
        for (int i = 0; i < 2; i++) {
            ids[i] = Integer.parseInt(clients[i].get("AppController.selectedEntry.type"));
        }
    }

    @Test
    public void gameIsPlayedToTheEnd() throws Exception {
        long[] before = new long[2];
        for (int i = 0; i < 2; i++) {
            clients[i].openTable(4, 0);
            clients[i].await(Client.SCREEN, "PHOM");
            before[i] = Long.parseLong(clients[i].get("AppController.selectedEntry.getSize()"));
        }
        Client owner = clients[0], guest = clients[1];
        guest.key(Client.FIRE);
        owner.await(GAME + ".players[1].selected", "true");
        owner.key(Client.FIRE);
        for (int i = 0; i < 2; i++) {
            clients[i].await(GAME + ".inRound", "true");
            assertEquals(i == 0 ? "10" : "9", clients[i].get(GAME + ".countPlaced()"));
        }
        for (int steps = 0; !"true".equals(owner.get(GAME + ".awaitingChoice"))
                || !"true".equals(guest.get(GAME + ".awaitingChoice")); steps++) {
            assertTrue("game did not end", steps < 400);
            for (int i = 0; i < 2; i++) {
                Client c = clients[i];
                if (c.get(GAME + ".currentPlayerId").equals(String.valueOf(ids[i]))
                        && (c.get(GAME + ".actionPending") + c.get(GAME + ".insertAnimating")
                        + c.get(GAME + ".movingTile")).equals("falsefalsefalse")) {
                    move(c);
                }
            }
            Thread.sleep(50);
        }
        for (int i = 0; i < 2; i++) {
            Client c = clients[i];
            // laid melds: alice's two sets, each with a card bob sent, bob's run with the eaten card and his set
            String laid = c.get(GAME + ".sideRuns");
            assertTrue(laid, laid.startsWith("[[10, 8, 9, 11, -1, 12, 14, 15, 13, -1, -1, -1], [18, 22, 26, -1, 44, 45,"));
            // own hand: the sent cards left bob's (alice keeps three)
            assertEquals(i == 0 ? "3" : "1", c.get(GAME + ".countPlaced()"));
            // points of the cards left (packet 51), bob lowest; the stake moved once (52)
            assertEquals("8", c.get(GAME + ".pointsChanged[0]"));
            assertEquals("1", c.get(GAME + ".pointsChanged[1]"));
            assertEquals("1", c.get(GAME + ".lowestScorePlayer"));
            long stake = Long.parseLong(c.get(GAME + ".betAmount"));
            assertEquals(String.valueOf(before[0] - stake), c.get(GAME + ".players[0].getSize()"));
            assertEquals(String.valueOf(before[1] + stake), c.get(GAME + ".players[1].getSize()"));
            assertFalse(c.output(), c.output().contains("Exception"));
            c.key(Client.FIRE);
            c.await(GAME + ".inRound", "false");
        }
    }

    /**
     * One step of the player whose turn it is, by the centre command offered: eat the discard with the two cards
     * the client marks (else draw), lay down, send cards, or discard the highest card in no meld (alice picks it
     * with the keys, bob touches it).
     */
    private static void move(Client c) throws Exception {
        String center = c.get(GAME + ".centerListener.itemKey");
        if ("6".equals(center)) {
            if ("true".equals(c.get(GAME + ".hasCandidate"))) {
                c.key(Client.FIRE);
            }
            if ("6".equals(c.get(GAME + ".centerListener.itemKey")) && "false".equals(c.get(GAME + ".actionPending"))) {
                c.key(Client.SOFT_RIGHT);
            }
        } else if ("8".equals(center) || "19".equals(center)) {
            c.key(Client.FIRE);
        } else if ("1".equals(center)) {
            int target = -1, n = 0, high = -1;
            for (int k = 0; k < 10; k++) {
                int tile = Integer.parseInt(c.get(GAME + ".handTiles[" + k + "].tile"));
                if (tile >= 0) {
                    n++;
                    if (tile > high && "0".equals(c.get(GAME + ".handTiles[" + k + "].group"))) {
                        target = k;
                        high = tile;
                    }
                }
            }
            if (c == clients[0]) {
                for (int k = (target - Integer.parseInt(c.get(GAME + ".cursorSlot")) + n) % n; k > 0; k--) {
                    c.key(Client.RIGHT);
                }
                c.key(Client.UP);
            } else {
                String tile = GAME + ".handTiles[" + target + "]";
                c.tap(Integer.parseInt(c.get(tile + ".x")) - 20, Integer.parseInt(c.get(tile + ".y")) - 30);
            }
            assertEquals("0", c.get(GAME + ".lockedSlots[" + target + "]"));
            c.key(Client.FIRE);
        } else {
            return;
        }
        Thread.sleep(300);
    }
}
