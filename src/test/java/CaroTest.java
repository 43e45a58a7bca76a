import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Caro: two clients at one table play against the stand-in through their own keys (ready
 * and unready, start, cursor and Fire, the menu's Undo and Please lose, the owner's stake) until the end packets,
 * the results dialog and the money reach both screens.
 */
public class CaroTest extends BoardTable {
    /**
     * Counts the pieces on the board; place() waits for it on both screens.
     */
    private static final String STATE = T + ".board.state";

    @BeforeClass
    public static void seat() throws Exception {
        // Caro is game 7, its seat list "players", its board flag "inGame".
        seat(7, "CARO", "players", "inGame");
    }

    /** Places a piece with the keys and waits for both boards to hold pieces. */
    private static void place(Client c, String keys, int pieces) throws Exception {
        c.keys(keys);
        both(STATE, "" + pieces);
    }

    /**
     * Read from the owner's screen at the end, because the stake may still be what an earlier test
     * set.
     */
    private static int stake() throws Exception {
        return Integer.parseInt(alice.get(T + ".stake"));
    }

    @Test
    public void fiveInARowWinsAfterAnUndo() throws Exception {
        long[] money = start("inProgress", 3);
        place(alice, "F", 1);
        place(bob, "DF", 2);
        place(alice, "RF", 3);
        place(bob, "RF", 4);
        bob.keys("[DDF"); // menu: Undo
        alice.await(DIALOG + ".lines[0]", "Đối thủ xin đi lại.*");
        alice.keys("["); // yes: bob's last piece leaves both boards and bob plays again
        // Bob's undone piece leaves 3 on both boards.
        both(STATE, "3");
        // The turn goes back to bob.
        bob.await(T + ".currentPlayerId", bob.get("AppController.selectedEntry.type"));
        place(bob, "DF", 4);
        place(alice, "URF", 5);
        place(bob, "RF", 6);
        place(alice, "RF", 7);
        place(bob, "RF", 8);
        alice.keys("RF"); // the fifth piece in row 10
        both(T + ".inProgress", "false");
        // The winning piece is the ninth.
        assertEquals("9", bob.get(STATE));
        // The aim fields start at 10,10 and run along direction 1,0.
        assertEquals("10 10 1 0", bob.get(T + ".aimX") + " " + bob.get(T + ".aimY") + " " + bob.get(T + ".aimDx") + " "
                + bob.get(T + ".aimDy"));
        results(money, stake());
    }

    @Test
    public void stakeUnreadyRefusedUndoAndResign() throws Exception {
        alice.keys("[DFF"); // menu: Option..., Bet
        alice.type("300");
        alice.keys("[");
        both(T + ".stake", "300");
        bob.key(Client.FIRE); // ready, then unready once the key is offered again
        alice.await(T + ".players[1].selected", "true");
        bob.await(T + ".centerListener.label", "Không s.sàng");
        bob.key(Client.FIRE);
        alice.await(T + ".players[1].selected", "false");
        long[] money = start("inProgress", 3);
        place(alice, "F", 1);
        alice.keys("[DDF"); // menu: Undo
        bob.await(DIALOG + ".lines[0]", "Đối thủ xin đi lại.*");
        bob.keys("]"); // no
        alice.await(DIALOG + ".lines[0]", "Đối thủ không chấp nhận.*");
        alice.key(Client.FIRE);
        assertEquals("1", alice.get(STATE));
        bob.keys("[DF"); // menu: Please lose
        both(T + ".inProgress", "false");
        results(money, stake());
    }

    @Test
    public void ownerBelowTheStakeCannotStart() throws Exception {
        stake("[DFF", "stake", 30000);
        long[] money = start("inProgress", 3);
        alice.keys("[DF"); // menu: Please lose
        both(T + ".inProgress", "false");
        // Resigning costs alice the 30000 stake, after which she no longer covers it.
        results(money, -30000);
        startRefused("inProgress", 3);
        // Puts the stake back to 300 for the other tests at this table.
        stake("[DFF", "stake", 300);
    }
}
