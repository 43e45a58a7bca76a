import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Phỏm: two clients at one table play a whole game against the stand-in through their own keys (ready, start,
 * draw, eat, picking and discarding a card, laying down, sending cards) until the results and the money reach
 * both screens. The stand-in deals from a fixed deck (portal.seed 366): alice (first, 10 cards) lays down two
 * sets, 3♠ 3♣ 3♥ and 4♠ 4♦ 4♥, bob eats alice's 5♦ with his 6♦ 7♦, lays down, sends 3♦ and 4♣ onto alice's two
 * sets, bob wins. Three players at fresh tables, dealt from portal.seed 782 (carol first), eat after one left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhomTest extends Portal {
    private static final String GAME = "AppController.activeTask";
    private static Client[] clients;
    /**
     * Each client's own id, indexed like clients (alice, bob, carol). It is compared with
     * currentPlayerId to tell whose turn it is.
     */
    private static int[] ids = new int[3];

    @BeforeClass
    public static void logIn() throws Exception {
        serve("alice", "bob", "carol");
        clients = logIn("alice", "bob", "carol");
        for (int i = 0; i < 3; i++) {
            ids[i] = Integer.parseInt(clients[i].get("AppController.selectedEntry.type"));
        }
    }

    @Test
    public void gameIsPlayedToTheEnd() throws Exception {
        // The seed must be set before the table opens so that the deal is fixed. It stays set
        // until stopAll clears it.
        System.setProperty("portal.seed", "366");
        long[] before = new long[2];
        for (int i = 0; i < 2; i++) {
            // Table 0 is used here. seatThree uses tables 1 and 2, so each three-player game
            // starts at a fresh table.
            clients[i].openTable(4, 0);
            clients[i].await(Client.SCREEN, "PHOM");
            before[i] = Long.parseLong(clients[i].get("AppController.selectedEntry.getMoney()"));
        }
        Client owner = clients[0], guest = clients[1];
        // The guest's Fire marks it ready. The owner starts only after its own screen shows that.
        guest.key(Client.FIRE);
        owner.await(GAME + ".players[1].selected", "true");
        owner.key(Client.FIRE);
        for (int i = 0; i < 2; i++) {
            clients[i].await(GAME + ".inRound", "true");
            // The first player is dealt 10 cards, the others 9.
            assertEquals(i == 0 ? "10" : "9", clients[i].get(GAME + ".countPlaced()"));
        }
        // Loops until both clients wait for a choice after the results. The cap of 400 polls at 50
        // ms keeps a stuck game from hanging the run.
        for (int steps = 0; !"true".equals(owner.get(GAME + ".awaitingChoice"))
                || !"true".equals(guest.get(GAME + ".awaitingChoice")); steps++) {
            assertTrue("game did not end", steps < 400);
            for (int i = 0; i < 2; i++) {
                Client c = clients[i];
                // A move is made only on this client's own turn, with no action pending, no insert
                // animation and no card moving. Keys sent earlier could be lost.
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
            // Only the start of the melds is fixed by the seed. -1 marks an empty slot.
            assertTrue(laid, laid.startsWith("[[10, 8, 9, 11, -1, 12, 14, 15, 13, -1, -1, -1], [18, 22, 26, -1, 44, 45,"));
            // own hand: the sent cards left bob's (alice keeps three)
            assertEquals(i == 0 ? "3" : "1", c.get(GAME + ".countPlaced()"));
            // points of the cards left (packet 51), bob lowest; the stake moved once (52)
            assertEquals("8", c.get(GAME + ".pointsChanged[0]"));
            assertEquals("1", c.get(GAME + ".pointsChanged[1]"));
            assertEquals("1", c.get(GAME + ".lowestScorePlayer"));
            long stake = Long.parseLong(c.get(GAME + ".betAmount"));
            // The loser pays the stake once and the winner gets it, so alice ends at before minus
            // stake and bob at before plus stake.
            assertEquals(String.valueOf(before[0] - stake), c.get(GAME + ".players[0].getMoney()"));
            assertEquals(String.valueOf(before[1] + stake), c.get(GAME + ".players[1].getMoney()"));
            // An exception printed by the client fails the test even if the screens look right.
            assertFalse(c.output(), c.output().contains("Exception"));
            // Fire closes the results, so the next tests start outside a round.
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
        // Fire eats only when the client has marked a candidate. The command is read again because
        // an eat changes it. Draw only if it is still 6 and nothing is pending.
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
            // A negative tile is an empty slot. Group 0 means the card is in no meld. The highest
            // such card is discarded.
            int target = -1, high = -1;
            for (int k = 0; k < 10; k++) {
                int tile = Integer.parseInt(c.get(GAME + ".handTiles[" + k + "].tile"));
                if (tile >= 0) {
                    if (tile > high && "0".equals(c.get(GAME + ".handTiles[" + k + "].group"))) {
                        target = k;
                        high = tile;
                    }
                }
            }
            if (c == clients[0]) {
                cursorTo(c, target);
                c.key(Client.UP);
            } else {
                String tile = GAME + ".handTiles[" + target + "]";
                // The tap lands at an offset from the card's recorded x and y.
                c.tap(Integer.parseInt(c.get(tile + ".x")) - 20, Integer.parseInt(c.get(tile + ".y")) - 30);
            }
            // The picked card must have lockedSlots 0 before Fire discards it.
            assertEquals("0", c.get(GAME + ".lockedSlots[" + target + "]"));
            c.key(Client.FIRE);
        } else {
            // Any other command means nothing to do yet. Return without the pause.
            return;
        }
        // Gives the client time to act before the next poll reads its state.
        Thread.sleep(300);
    }

    /**
     * portal.seed 782: carol (first) holds 9♠, alice 7♠ 10♠ J♣ J♠ in a row; alice moves 7♠ between J♣ and J♠. Carol
     * discards 9♠: alice's client marks 10♠ J♠ (not 7♠, the nearer but no run) to eat it. Carol leaves; alice eats:
     * 9♠ joins her hand although its discarder's seat is empty.
     */
    @Test
    public void discarderLeavesBeforeTheEat() throws Exception {
        Client carol = clients[2], alice = clients[0];
        seatThree(1);
        // alice is not first, so she holds 9 cards.
        alice.await(GAME + ".countPlaced()", "9");
        cursorTo(alice, slotOf(alice, 24));
        alice.key(Client.DOWN);
        alice.keys("RRU");
        // After the move, slots 6 and 7 must hold tiles 24 and 40.
        assertEquals("24 40", alice.get(GAME + ".handTiles[6].tile") + " " + alice.get(GAME + ".handTiles[7].tile"));
        discard(carol, 32);
        alice.await(GAME + ".hasCandidate", "true");
        // Slots 4 and 7 read 0 and the moved card in slot 6 reads -1. This shows which two cards
        // were marked for the eat.
        assertEquals("0 -1 0", alice.get(GAME + ".lockedSlots[4]") + " " + alice.get(GAME + ".lockedSlots[6]") + " "
                + alice.get(GAME + ".lockedSlots[7]"));
        leave(carol, true);
        // Carol's seat, players[0], reads -1 once she has gone. Only then does alice eat.
        alice.await(GAME + ".players[0].type", "-1");
        alice.key(Client.FIRE);
        // A count of 10 shows the eaten card joined her hand.
        alice.await(GAME + ".countPlaced()", "10");
        leave(alice, true);
        // bob is the one left at the table, so he waits for the results before leaving.
        leave(clients[1], false);
    }

    /**
     * portal.seed 782: carol (first) discards 9♠, alice draws and discards 3♥; carol, the first player (whose last
     * discard an eat moves to the discarder's row), leaves; bob eats the 3♥ with his 3♣ 3♦ and it joins his hand.
     */
    @Test
    public void firstPlayerLeavesBeforeAnEat() throws Exception {
        Client carol = clients[2], alice = clients[0], bob = clients[1];
        seatThree(2);
        discard(carol, 32);
        alice.await(GAME + ".hasCandidate", "true");
        // alice draws instead of eating, which brings her to 10 cards before she discards.
        alice.key(Client.SOFT_RIGHT);
        alice.await(GAME + ".countPlaced()", "10");
        discard(alice, 11);
        bob.await(GAME + ".hasCandidate", "true");
        leave(carol, true);
        bob.await(GAME + ".players[0].type", "-1");
        bob.key(Client.FIRE);
        // The eaten card joining bob's hand takes him from 9 to 10 cards.
        bob.await(GAME + ".countPlaced()", "10");
        leave(bob, true);
        leave(alice, false);
    }

    /** Carol opens the table, alice and bob sit down after her and are ready, carol starts with portal.seed 782. */
    private static void seatThree(int table) throws Exception {
        System.setProperty("portal.seed", "782");
        // i runs 2, 3, 4, so i % 3 seats carol, then alice, then bob. Carol opens the table and
        // plays first.
        for (int i = 2; i < 5; i++) {
            clients[i % 3].openTable(4, table);
            clients[i % 3].await(Client.SCREEN, "PHOM");
        }
        clients[0].key(Client.FIRE);
        clients[1].key(Client.FIRE);
        clients[2].await(GAME + ".players[1].selected", "true");
        clients[2].await(GAME + ".players[2].selected", "true");
        // Carol starts only after both seats show ready.
        clients[2].key(Client.FIRE);
        for (int i = 0; i < 3; i++) {
            clients[i].await(GAME + ".inRound", "true");
        }
    }

    /** Discards this card: the cursor to it, pick it (Up), discard (Fire). */
    private static void discard(Client c, int tile) throws Exception {
        c.await(GAME + ".centerListener.itemKey", "1");
        cursorTo(c, slotOf(c, tile));
        c.key(Client.UP);
        c.key(Client.FIRE);
    }

    private static int slotOf(Client c, int tile) throws Exception {
        // Only the 10 hand slots are searched. A card not found there fails the test.
        for (int k = 0; k < 10; k++) {
            if (c.get(GAME + ".handTiles[" + k + "].tile").equals(String.valueOf(tile))) {
                return k;
            }
        }
        throw new AssertionError("no card " + tile);
    }

    /** Moves the cursor right (round the hand) to this slot. */
    private static void cursorTo(Client c, int slot) throws Exception {
        int n = Integer.parseInt(c.get(GAME + ".countPlaced()"));
        // Counts the Right presses with wrap-around. For example, n 9, cursor 7 and slot 2 give (2
        // - 7 + 9) % 9 = 4 presses. An empty hand (n 0) would divide by zero.
        for (int k = (slot - Integer.parseInt(c.get(GAME + ".cursorSlot")) + n) % n; k > 0; k--) {
            c.key(Client.RIGHT);
        }
    }

    /** Leaves the table by the menu (in a round, yes to the warning), or after the results of a game that ended. */
    private static void leave(Client c, boolean playing) throws Exception {
        if (!playing) {
            // After a game ends, the results are closed first, so the menu acts outside a round.
            c.await(GAME + ".awaitingChoice", "true");
            c.key(Client.FIRE);
            c.await(GAME + ".inRound", "false");
        }
        c.key(Client.SOFT_LEFT);
        c.choose(LocalizedStrings.getString(111));
        if (playing) {
            // In a round, the second soft key answers yes to the warning.
            c.key(Client.SOFT_LEFT);
        }
        c.backHome();
    }
}
