import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The Cờ tướng rules the client checks itself (BoardState): which moves of the local player's pieces the cursor
 * and Fire turn into a move to send. Files x 0..8 from the left, ranks y 0..9 from black's back rank; the local
 * player has red (bottom) unless black is said.
 */
public class BoardStateTest {
    private BoardState board;
    /**
     * Must match the new board's starting cursor, since fireAt only counts steps.
     */
    private int cursorX = 4, cursorY = 7;

    @Before
    public void newBoard() {
        Fonts.font = ImageCache.smallFont = new TextRenderer("", new byte[0], 10, null, 0);
        board = new BoardState();
    }

    private static int square(int x, int y) {
        // A 16-wide padded board with a 3-square margin: x 4, y 9 gives (12 << 4) + 7 = 199.
        return ((y + 3) << 4) + x + 3;
    }

    /** The square shown at x,y: black sees the board turned round. */
    private static int shown(int x, int y) {
        // While waiting is true the local player is black.
        return BoardState.waiting ? square(8 - x, 9 - y) : square(x, y);
    }

    /** A move relayed by the server (no rule is checked): sets up a position. */
    private void relay(int fx, int fy, int tx, int ty) {
        board.applyMove((byte) square(fx, fy), (byte) square(tx, ty));
    }

    private void fireAt(int x, int y) {
        // Each call moves the cursor one file right and wraps after 8; -2 moves it one rank down
        // and wraps after 9; -5 fires.
        for (; cursorX != x; cursorX = (cursorX + 1) % 9) {
            board.handleTouch(0, -4);
        }
        for (; cursorY != y; cursorY = (cursorY + 1) % 10) {
            board.handleTouch(0, -2);
        }
        board.handleTouch(0, -5);
    }

    /** "x,y-x,y ..." → one letter per move: L legal (the move waits to be sent), - not. */
    private String check(String moves) {
        StringBuffer result = new StringBuffer();
        String[] list = moves.split(" ");
        for (int i = 0; i < list.length; i++) {
            String m = list[i];
            fireAt(m.charAt(0) - '0', m.charAt(2) - '0');
            fireAt(m.charAt(4) - '0', m.charAt(6) - '0');
            // pendingMove is set only when the pair of Fires makes a legal move.
            boolean legal = board.pendingMove != null;
            if (legal) {
                // Squares are bytes, so 199 reads as -57 without the mask.
                assertEquals(shown(m.charAt(0) - '0', m.charAt(2) - '0'), board.pendingMove[0] & 0xff);
                assertEquals(shown(m.charAt(4) - '0', m.charAt(6) - '0'), board.pendingMove[1] & 0xff);
            }
            result.append(legal ? 'L' : '-');
        }
        return result.toString();
    }

    @Test
    public void generalAndAdvisorsStayInThePalace() {
        // general one step straight, not two, not aslant; advisor one step aslant, not straight, not out
        assertEquals("L---", check("4,9-4,8 4,9-4,7 4,9-5,8 4,9-3,9"));
        assertEquals("L--", check("3,9-4,8 3,9-3,8 5,9-6,8"));
        relay(4, 9, 3, 7);
        assertEquals("L--", check("3,7-4,7 3,7-2,7 3,7-3,6"));
    }

    @Test
    public void elephantAndHorseAreBlockedByEyeAndLeg() {
        // elephant two aslant, not over its eye, not across the river; horse not over its leg
        assertEquals("LL-", check("2,9-4,7 2,9-0,7 2,9-3,8"));
        assertEquals("LL-", check("1,9-2,7 1,9-0,7 1,9-3,8"));
        relay(2, 9, 4, 5);
        assertEquals("L-L", check("4,5-2,7 4,5-2,3 1,9-3,8"));
        relay(3, 9, 3, 6);
        assertEquals("-", check("4,5-2,7"));
        relay(1, 9, 1, 6);
        assertEquals("L-", check("1,6-0,4 1,6-3,5"));
    }

    @Test
    public void chariotSlidesAndCannonJumpsOneScreenToTake() {
        assertEquals("LL--", check("0,9-0,8 0,9-0,7 0,9-0,6 0,9-1,8"));
        relay(0, 0, 0, 7);
        // The relayed black chariot stands on 0,7: the red chariot can take it but not pass it.
        assertEquals("-L", check("0,9-0,5 0,9-0,7"));
        // cannon: slides to an empty square, takes only over exactly one piece
        assertEquals("L-L--", check("1,7-1,3 1,7-1,2 1,7-1,0 1,7-1,1 1,7-2,8"));
        assertEquals("LL-", check("7,7-4,7 7,7-7,0 7,7-7,2"));
    }

    @Test
    public void soldierGoesSidewaysOnlyAcrossTheRiver() {
        assertEquals("L--", check("4,6-4,5 4,6-3,6 4,6-4,7"));
        relay(4, 6, 4, 4);
        assertEquals("LL-L", check("4,4-3,4 4,4-5,4 4,4-4,5 4,4-4,3"));
    }

    @Test
    public void blackMovesOnTheTurnedBoardAfterRedOnly() {
        BoardState.waiting = true;
        // the view is turned: view x,y is square 8-x,9-y; black soldier 4,3 is at view 4,6
        assertEquals("-", check("4,6-4,5"));
        relay(1, 7, 4, 7);
        assertEquals("L-", check("4,6-4,5 4,6-4,7"));
        assertEquals("-", check("4,2-4,1")); // red's cannon stays red's
    }
}
