import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cờ tướng: two clients at one table play against the stand-in through their own keys (ready,
 * start, cursor and Fire to select and move, the menu's Undo, Please draw and Please lose) until the end packets,
 * the results dialog and the money reach both screens. Alice (owner) has red; bob sees the board turned round.
 */
public class CoTuongTest extends BoardTable {
    /**
     * Move count read on both clients after every move; the accepted undo takes it from 4 back to
     * 2.
     */
    private static final String MOVES = T + ".board.moves.count";

    @BeforeClass
    public static void seat() throws Exception {
        seat(5, "COTUONG_GAME", "playerSlots", "inBattleMode");
    }

    /** Selects and moves a piece with the keys and waits for both boards to hold the move. */
    private static void move(Client c, String keys, int moves) throws Exception {
        c.keys(keys);
        both(MOVES, "" + moves);
    }

    private static int stake() throws Exception {
        return Integer.parseInt(alice.get(T + ".stakeGold"));
    }

    @Test
    public void cannonTakesTheGeneralAfterAnUndo() throws Exception {
        long[] money = start("inBattle", 2);
        move(alice, "LLLFRRRF", 1); // cannon 1,7 - 4,7
        move(bob, "RDDFLUF", 2); // advisor 3,0 - 4,1
        move(alice, "FUUUUF", 3); // the cannon jumps the soldier on 4,6 and takes 4,3
        move(bob, "RRRRUUFUF", 4); // soldier 0,3 - 0,4
        alice.keys("[DDDF"); // menu: Undo
        bob.await(DIALOG + ".lines[0]", "Đối thủ xin đi lại.*");
        bob.keys("["); // yes: the last two moves leave both boards
        both(MOVES, "2");
        both(T + ".board.squares[103]", "22"); // the black soldier is back on 4,3
        move(alice, "DDDDFUUUUF", 3);
        move(bob, "DFUF", 4);
        alice.keys("FUUUF"); // the cannon jumps the advisor and takes the general on 4,0
        both(T + ".inBattle", "false");
        both(T + ".board.squares[55]", "13");
        results(money, stake());
    }

    @Test
    public void drawOfferRefusedThenAccepted() throws Exception {
        long[] money = start("inBattle", 2);
        alice.keys("[DF"); // menu: Please draw
        bob.await(DIALOG + ".lines[0]", "Đối thủ muốn xin hòa.*");
        bob.keys("]"); // no
        alice.await("MessagePopup.activePopups.lastElement().text", ".*Đối thủ không đồng ý");
        alice.keys("[DF");
        bob.await(DIALOG + ".lines[0]", "Đối thủ muốn xin hòa.*");
        bob.keys("["); // yes
        both(T + ".inBattle", "false");
        results(money, 0);
    }

    @Test
    public void resignLoses() throws Exception {
        long[] money = start("inBattle", 2);
        bob.keys("[DF"); // menu: Please lose
        both(T + ".inBattle", "false");
        results(money, stake());
    }

    @Test
    public void ownerBelowTheStakeCannotStart() throws Exception {
        // The stake is raised for this test only and put back to 300 at the end, because every
        // test plays at the table seated once for the class.
        stake("[DFF", "stakeGold", 30000);
        long[] money = start("inBattle", 2);
        alice.keys("[DDF"); // menu (her turn): Please lose
        both(T + ".inBattle", "false");
        // The owner loses the whole 30000 stake, and the next start is then refused.
        results(money, -30000);
        startRefused("inBattle", 2);
        stake("[DFF", "stakeGold", 300);
    }
}
