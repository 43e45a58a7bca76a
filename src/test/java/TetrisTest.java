import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tetris: two clients at one table play against the stand-in through their own keys
 * (ready, start, the owner's stake, move, rotate, drop; the key binding screen) until a player tops out and the end
 * packets, the results dialog and the money reach both screens. The stand-in deals the pieces I I O O O O O over
 * and over.
 */
public class TetrisTest extends BoardTable {
    @BeforeClass
    public static void seat() throws Exception {
        System.setProperty("portal.tetris.pieces", "0033333");
        seat(8, "TETRIS", "players", "inLobby");
    }

    @AfterClass
    public static void pieces() {
        System.clearProperty("portal.tetris.pieces");
    }

    /** Waits for piece number piece (of the sequence) to fall, moves it with the keys and drops it. */
    private static void drop(Client c, int piece, String keys) throws Exception {
        c.await(T + ".lastPieceIndex", "" + piece);
        c.await(T + ".pieceActive", "true");
        c.keys(keys + "F");
        c.await(T + ".packetCounter", "" + (piece + 1));
    }

    /** The player drops pieces where they fall until the game is over. */
    private static void topOut(Client c) throws Exception {
        for (int i = 0; i < 60 && c.get(T + ".inGame").equals("true"); i++) {
            c.key(Client.FIRE);
        }
        both(T + ".inGame", "false");
    }

    @Test
    public void twoRowsClearedSendGarbageUntilBobTopsOut() throws Exception {
        long[] money = start("inGame", 3);
        drop(alice, 0, "URRRRR"); // upright I in column 9
        drop(alice, 1, "URRRR"); // and in column 8
        drop(alice, 2, "LLLL"); // O pieces in columns 0-1, 2-3, 4-5, 6-7: the two bottom rows are full
        drop(alice, 3, "LL");
        drop(alice, 4, "");
        drop(alice, 5, "RR");
        alice.await(T + ".score", "2");
        bob.await(T + ".scoreCounter.value", "2"); // alice's rows reach bob with one garbage row
        bob.await(T + ".pieceActive", "true");
        int locked = Integer.parseInt(bob.get(T + ".packetCounter"));
        bob.key(Client.FIRE); // bob's next piece pushes the garbage row in under his board
        bob.await(T + ".packetCounter", (locked + 1) + "|" + (locked + 2)); // (or his piece had just landed)
        int holes = 0;
        for (int col = 0; col < 10; col++) {
            String cell = T + ".board[21].slots[" + col + "]";
            if (bob.get(cell).equals("null")) {
                holes++;
            } else {
                assertEquals("7", bob.get(cell + ".color"));
            }
        }
        assertEquals(1, holes);
        topOut(bob);
        results(money, Integer.parseInt(alice.get(T + ".requiredScore"))); // alice wins the stake
    }

    @Test
    public void boundKeyMovesThePiece() throws Exception {
        bob.keys("[DFF"); // menu: Option..., Config Key
        bob.await(DIALOG, "KeyBindingScreen@.*");
        bob.keys("DDF"); // Left: Edit
        bob.key('4');
        bob.keys("]"); // Cancel keeps the saved key
        bob.await(DIALOG, "null");
        assertEquals("-3", bob.get("SoundSettings.getInstance().trackVolumes[2]"));
        bob.keys("[DFF");
        bob.await(DIALOG, "KeyBindingScreen@.*");
        bob.keys("DDF");
        bob.key('4');
        bob.keys("["); // Save
        bob.await(DIALOG, "null");
        assertEquals("52", bob.get("SoundSettings.getInstance().trackVolumes[2]"));
        alice.keys("[DFF"); // menu: Option..., Bet
        alice.type("300");
        alice.keys("[");
        both(T + ".requiredScore", "300");
        long[] money = start("inGame", 3);
        bob.keys("[DF"); // menu: Chat Off, the bound keys work
        bob.await(T + ".controlsEnabled", "false");
        bob.await(T + ".pieceActive", "true");
        int x = Integer.parseInt(bob.get(T + ".currentPiece.x"));
        bob.key('4');
        bob.await(T + ".currentPiece.x", "" + (x - 1));
        topOut(bob);
        results(money, 300);
    }

    @Test
    public void ownerBelowTheStakeCannotStart() throws Exception {
        stake("[DFF", "requiredScore", 30000);
        long[] money = start("inGame", 3);
        topOut(alice);
        results(money, -30000);
        startRefused("inGame", 3);
        stake("[DFF", "requiredScore", 300);
    }
}
