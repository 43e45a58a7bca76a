import static org.junit.Assert.assertEquals;

/**
 * Test helper for the two-player board games: alice owns table 0 and bob sits down; both get ready and start
 * through their own keys, and both screens are read for the end of a game.
 */
abstract class BoardTable extends Portal {
    static final String T = "AppController.activeTask";
    static final String DIALOG = "Screen.currentDialog";
    /**
     * Shared by every test of a class, so each test starts at the table the previous one left.
     */
    static Client alice, bob;
    /** The screen's seat list and the field that is true while the board is shown. */
    private static String seats, onBoard;

    static void seat(int game, String caption, String seatList, String boardShown) throws Exception {
        seats = seatList;
        onBoard = boardShown;
        serve("alice", "bob");
        Client[] clients = logIn("alice", "bob");
        alice = clients[0];
        bob = clients[1];
        alice.openTable(game, 0);
        alice.await(Client.SCREEN, caption);
        bob.openTable(game, 0);
        bob.await(Client.SCREEN, caption);
    }

    static void both(String path, String regex) throws Exception {
        alice.await(path, regex);
        bob.await(path, regex);
    }

    static long money(Client c) throws Exception {
        return Long.parseLong(c.get("AppController.selectedEntry.money"));
    }

    /** Bob gets ready, alice (owner) starts; returns both players' money before the game. */
    static long[] start(String playing, int startKey) throws Exception {
        long[] before = {money(alice), money(bob)};
        bob.key(Client.FIRE);
        // Fire starts only when bob is ready and the centre key carries the start command.
        alice.await(T + "." + seats + "[1].selected", "true");
        alice.await(T + ".centerListener.itemKey", "" + startKey);
        alice.key(Client.FIRE);
        both(T + "." + playing, "true");
        return before;
    }

    /** The owner sets the stake through the menu keys that open its input; both screens show it in field. */
    static void stake(String keys, String field, int stake) throws Exception {
        alice.keys(keys);
        alice.type("" + stake);
        alice.keys("[");
        both(T + "." + field, "" + stake);
    }

    /**
     * Bob gets ready and alice (owner), who no longer covers the stake, presses start: she is told so and no game
     * starts. Her OK closes the message and bob unreadies.
     */
    static void startRefused(String playing, int startKey) throws Exception {
        bob.key(Client.FIRE);
        alice.await(T + "." + seats + "[1].selected", "true");
        alice.await(T + ".centerListener.itemKey", "" + startKey);
        alice.key(Client.FIRE);
        // The refusal must come before checking that no game began on bob's screen.
        alice.await(DIALOG + ".lines[0]", "Bạn không thể bắt đầu.*");
        assertEquals("false", bob.get(T + "." + playing));
        alice.key(Client.FIRE);
        alice.await(DIALOG, "null");
        // Bob's centre key now offers unready, so his Fire clears the ready flag.
        bob.await(T + ".centerListener.label", "Không s.sàng");
        bob.key(Client.FIRE);
        alice.await(T + "." + seats + "[1].selected", "false");
    }

    /**
     * Both screens show the results dialog, and alice's money moved by won (bob's by -won) once: in the player's
     * money and in both seats on both screens. OK closes the dialog and the next key leaves the board.
     */
    static void results(long[] before, int won) throws Exception {
        // Zero-sum: alice gains won and bob loses it.
        long[] after = {before[0] + won, before[1] - won};
        Client[] clients = {alice, bob};
        for (int i = 0; i < 2; i++) {
            Client c = clients[i];
            c.await(DIALOG, "ItemListView@.*");
            assertEquals(after[i], money(c));
            // Both seats on both screens must show the new money, not just the player's own.
            assertEquals("" + after[0], c.get(T + "." + seats + "[0].money"));
            assertEquals("" + after[1], c.get(T + "." + seats + "[1].money"));
            c.key(Client.FIRE);
            c.await(DIALOG, "null");
            // The second Fire leaves the board; the first only closes the results dialog.
            c.key(Client.FIRE);
            c.await(T + "." + onBoard, "false");
        }
    }
}
