import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Chess: two clients at one table play against the stand-in, moving pieces by tapping
 * their squares and using the menu (Undo, Please draw, Please lose, the owner's stake) and the promotion chooser,
 * until the end packets, the results dialog and the money reach both screens. Alice (owner) has white; bob sees
 * the board turned round.
 */
public class ChessTest extends BoardTable {
    private static String aliceId, bobId;

    @BeforeClass
    public static void seat() throws Exception {
        seat(6, "COVUA", "players", "fullScreen");
        aliceId = alice.get("AppController.selectedEntry.type");
        bobId = bob.get("AppController.selectedEntry.type");
    }

    /** Waits until both boards hold the pieces given as "e4=11 d5=0" (squares from white's side). */
    private static void boards(String squares) throws Exception {
        for (int side = 0; side < 2; side++) {
            String[] cell = new String[64];
            // Squares not given may hold any piece code, including a negative one.
            java.util.Arrays.fill(cell, "-?\\d+");
            for (String s : squares.split(" ")) {
                int file = s.charAt(0) - 'a', rank = s.charAt(1) - '1';
                // Alice reads white's side, bob the turned board: e4 is 36 for alice and 27 for
                // bob.
                cell[side == 0 ? (7 - rank) * 8 + file : rank * 8 + 7 - file] = s.substring(3);
            }
            StringBuilder re = new StringBuilder("\\[");
            for (int i = 0; i < 64; i++) {
                // Matches the board printed as eight bracketed rows of eight cells separated by ",
                // ".
                re.append(i == 0 ? "\\[" : i % 8 == 0 ? "\\], \\[" : ", ").append(cell[i]);
            }
            (side == 0 ? alice : bob).await(T + ".board", re.append("\\]\\]").toString());
        }
    }

    /** The player taps a square (algebraic) of its board. */
    private static void tap(Client c, String square) throws Exception {
        int cell = Integer.parseInt(c.get(T + ".cellSize"));
        int file = square.charAt(0) - 'a', rank = square.charAt(1) - '1';
        boolean white = c == alice;
        int col = white ? file : 7 - file, row = white ? 7 - rank : rank;
        // Taps the centre of the square's cell.
        c.tap(Integer.parseInt(c.get(T + ".boardOffsetX")) + col * cell + cell / 2,
                Integer.parseInt(c.get(T + ".boardOffsetY")) + row * cell + cell / 2);
    }

    /** On its turn the player taps from and to; both boards then show the squares given (see boards). */
    private static void move(Client c, String from, String to, String after) throws Exception {
        c.await(T + ".sideToMoveId", c == alice ? aliceId : bobId);
        // A tap during the move animation could be lost, so the test waits for it to end.
        c.await(T + ".animating", "false");
        tap(c, from);
        tap(c, to);
        // The turn passing to the other player shows the move was accepted.
        both(T + ".sideToMoveId", c == alice ? bobId : aliceId);
        if (after != null) {
            boards(after);
        }
    }

    @Test
    public void undoCheckPromotionAndTakingTheKing() throws Exception {
        long[] money = start("gameStarted", 3);
        move(alice, "e2", "e4", "e2=0 e4=11");
        move(bob, "d7", "d5", "d7=0 d5=21");
        move(alice, "e4", "d5", "e4=0 d5=11");
        bob.keys("[DDDF"); // menu: Undo
        alice.await(DIALOG + ".lines[0]", "Đối thủ xin đi lại.*");
        // Undo takes back both last moves, so the turn returns to bob.
        alice.keys("["); // yes: both last moves leave both boards, the black pawn comes back
        both(T + ".sideToMoveId", bobId);
        boards("e4=11 d5=0 d7=21");
        move(bob, "d7", "d5", "d5=21");
        move(alice, "e4", "d5", "d5=11");
        move(bob, "c7", "c6", null);
        move(alice, "d5", "c6", "c6=11");
        move(bob, "g8", "f6", "f6=22");
        move(alice, "c6", "b7", "b7=11 c6=0");
        move(bob, "d8", "d2", "d2=25"); // check
        both(T + ".blackInCheck", "true");
        alice.await(T + ".sideToMoveId", aliceId);
        tap(alice, "b7");
        // Taking on the last rank opens the promotion chooser before the move is sent.
        tap(alice, "a8"); // the pawn takes the rook: the stand-in asks for the piece
        alice.await(DIALOG, "ResultDialog@.*");
        alice.keys("RF"); // rook
        both(T + ".sideToMoveId", bobId);
        boards("a8=14 b7=0");
        bob.await(T + ".sideToMoveId", bobId);
        tap(bob, "d2");
        // Taking the king ends the game.
        tap(bob, "e1"); // the king is taken: bob wins
        both(T + ".gameStarted", "false");
        boards("e1=25 d2=0");
        // Alice loses exactly the entry fee.
        results(money, -Integer.parseInt(alice.get(T + ".entryFee"))); // bob wins the stake
    }

    @Test
    public void drawOfferRefusedThenAccepted() throws Exception {
        long[] money = start("gameStarted", 3);
        alice.keys("[DF"); // menu: Please draw
        bob.await(DIALOG + ".lines[0]", "Đối thủ muốn xin hòa.*");
        bob.keys("]"); // no
        alice.await(DIALOG + ".lines[0]", "Đối thủ không đồng ý");
        alice.key(Client.FIRE);
        assertEquals("true", bob.get(T + ".gameStarted"));
        alice.keys("[DF");
        bob.await(DIALOG + ".lines[0]", "Đối thủ muốn xin hòa.*");
        bob.keys("["); // yes
        both(T + ".gameStarted", "false");
        results(money, 0);
    }

    @Test
    public void stakeThenResign() throws Exception {
        alice.keys("[DFF"); // menu: Option..., Bet
        alice.type("300");
        alice.keys("[");
        both(T + ".entryFee", "300");
        long[] money = start("gameStarted", 3);
        // Resigning is accepted even when it is not bob's turn.
        bob.keys("[DF"); // menu on alice's turn: Please lose
        both(T + ".gameStarted", "false");
        results(money, 300);
    }
}
