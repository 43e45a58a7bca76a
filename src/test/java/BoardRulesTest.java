import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * The rules the chess and Tetris screens check themselves, on the screens built in this JVM (MicroEmulator's
 * device without a MIDlet): the squares ChessGame offers a selected piece, Tetromino's turns and TetrisGame's
 * walls, full rows and garbage rows.
 */
public class BoardRulesTest {
    @BeforeClass
    public static void device() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Reads MicroEmulator's private emulator field to set up the device without a MIDlet.
        Common common = (Common) field(new org.microemu.app.Headless(), "emulator");
        common.initParams(new java.util.ArrayList(Arrays.asList("--resizableDevice", "240", "320")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        // Matches the 240x320 device given above.
        Display2.width = 240;
        Display2.height = 320;
        Fonts.init();
        ImageCache.loadImages();
        // Row height is the font height plus padding on both sides; for example, a font of 16 with
        // padding 2 gives 20. Values above 127 wrap in the byte.
        Palette.rowHeight = (byte) (Fonts.font.getHeight() + (Palette.padding << 1));
        // The local player is id 1, which chess() puts to move.
        AppController.selectedEntry = player(1);
        ServerDirectory.connection = new SocketConnection(); // not connected: moves go nowhere
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Member player(int id) {
        Member m = new Member();
        m.type = id;
        return m;
    }

    private static Vector players() {
        return new Vector(Arrays.asList(player(1), player(2)));
    }

    /** A chess game of player 1 against 2, white's id given: the starting position, player 1 to move. */
    private static ChessGame chess(int white) throws Exception {
        ChessGame g = new ChessGame();
        g.players = players();
        g.setupGame(white, 60);
        // Player 1 moves whichever colour it has.
        turn(g, 1);
        return g;
    }

    private static void turn(ChessGame g, int id) throws Exception {
        Field side = ChessGame.class.getDeclaredField("sideToMoveId");
        side.setAccessible(true);
        side.setInt(g, id);
    }

    /** The board index of an algebraic square on g's board (black sees it turned round). */
    private static int[] square(ChessGame g, String sq) {
        int file = sq.charAt(0) - 'a', rank = sq.charAt(1) - '1';
        // White sees rank 8 at row 0, so e2 is {6,4}; black's board is turned round, so e2 is
        // {1,3}.
        return g.isWhite() ? new int[] {7 - rank, file} : new int[] {rank, 7 - file};
    }

    /** Empties the board and puts pieces given as "e1=16 h1=14". */
    private static void position(ChessGame g, String pieces) throws Exception {
        byte[][] board = (byte[][]) field(g, "board");
        for (byte[] row : board) {
            Arrays.fill(row, (byte) 0);
        }
        for (String p : pieces.split(" ")) {
            int[] s = square(g, p);
            // The piece code starts after "e1=". In these tests the tens digit is the side (1
            // white, 2 black) and the units the kind: 1 pawn, 2 knight, 3 bishop, 4 rook, 5 queen,
            // 6 king.
            board[s[0]][s[1]] = Byte.parseByte(p.substring(3));
        }
    }

    /** The squares, sorted, that the game offers the piece on sq for the side to move. */
    private static String moves(ChessGame g, String sq) throws Exception {
        Method m = ChessGame.class.getDeclaredMethod("highlightMoves", int.class, int.class, int.class);
        m.setAccessible(true);
        int[] s = square(g, sq);
        // The mover is the side to move, so only that side's pieces get highlights.
        m.invoke(g, s[0], s[1], field(g, "sideToMoveId"));
        byte[][] h = (byte[][]) field(g, "highlights");
        TreeSet<String> squares = new TreeSet<String>();
        // Walks algebraic squares, so the result does not depend on which side views the board;
        // the TreeSet sorts it, for example "a3 c3".
        for (char f = 'a'; f <= 'h'; f++) {
            for (char r = '1'; r <= '8'; r++) {
                int[] t = square(g, "" + f + r);
                if (h[t[0]][t[1]] == 1) {
                    squares.add("" + f + r);
                }
            }
        }
        return String.join(" ", squares);
    }

    @Test
    public void chessPiecesMoveByKindAndStopAtPieces() throws Exception {
        ChessGame g = chess(1);
        assertEquals("e3 e4", moves(g, "e2"));
        assertEquals("a3 c3", moves(g, "b1"));
        // In the starting position the back-rank pieces shown are hemmed in and offer nothing.
        assertEquals("", moves(g, "c1") + moves(g, "a1") + moves(g, "d1") + moves(g, "e1"));
        position(g, "d4=14 f4=11 d6=21 e1=16");
        assertEquals("a4 b4 c4 d1 d2 d3 d5 d6 e4", moves(g, "d4")); // rook: stops before its own, takes black
        position(g, "d4=13 b2=11 f6=22");
        assertEquals("a7 b6 c3 c5 e3 e5 f2 f6 g1", moves(g, "d4")); // bishop
        position(g, "d4=15 b2=11 f6=22 d6=21 f4=11");
        assertEquals("a4 a7 b4 b6 c3 c4 c5 d1 d2 d3 d5 d6 e3 e4 e5 f2 f6 g1", moves(g, "d4")); // queen
        position(g, "b1=12 d2=11 c3=21");
        assertEquals("a3 c3", moves(g, "b1")); // knight: not onto its own pawn, takes black
        position(g, "e1=16 d1=11 f2=21");
        assertEquals("d2 e2 f1 f2", moves(g, "e1")); // king, no rooks: no castling
        position(g, "e4=11 e5=21 d5=22 f5=12");
        assertEquals("d5", moves(g, "e4")); // pawn: blocked ahead, takes black only, diagonally
        position(g, "b2=11 b4=21");
        assertEquals("b3", moves(g, "b2"));
        g = chess(2); // player 1 has black, seen from its side
        assertEquals("a6 c6", moves(g, "b8"));
        assertEquals("d5 d6", moves(g, "d7"));
    }

    @Test
    public void castlingNeedsFreeUnattackedSquaresAndUnmovedKing() throws Exception {
        ChessGame g = chess(1);
        position(g, "e1=16 a1=14 h1=14");
        // c1 and g1 are the castling squares.
        assertEquals("c1 d1 d2 e2 f1 f2 g1", moves(g, "e1"));
        position(g, "e1=16 a1=14 h1=14 b1=12 g8=24");
        assertEquals("d1 d2 e2 f1 f2", moves(g, "e1")); // b1 taken, g1 attacked
        g.applyMove(1, (byte) 40, (byte) 41, 2); // the king goes e1-e2
        // applyMove hands the turn over, so player 1 is put back to move.
        turn(g, 1);
        // The position is reset but the king's move is remembered, so castling is no longer
        // offered.
        position(g, "e1=16 a1=14 h1=14");
        assertEquals("d1 d2 e2 f1 f2", moves(g, "e1"));
        g = chess(2); // black's side: king e8, rooks a8, h8 at the bottom of its board
        position(g, "e8=26 a8=24 h8=24");
        assertEquals("c8 d7 d8 e7 f7 f8 g8", moves(g, "e8"));
    }

    @Test
    public void tetrominoTurnsInItsBox() {
        Tetromino t = Tetromino.create((byte) 0); // I
        assertEquals("0,1 1,1 2,1 3,1", cells(t));
        t.setRotated(false); // right
        assertEquals("2,0 2,1 2,2 2,3", cells(t));
        t.setRotated(true);
        t.setRotated(true); // left twice
        assertEquals("1,0 1,1 1,2 1,3", cells(t));
        // The copy moves on its own; t keeps its cells, as the second assert shows.
        Tetromino moved = t.copy();
        moved.moveRight();
        moved.moveDown();
        assertEquals("2,1 2,2 2,3 2,4", cells(moved));
        assertEquals("1,0 1,1 1,2 1,3", cells(t));
        t = Tetromino.create((byte) 5); // T
        assertEquals("1,1 0,2 1,2 2,2", cells(t));
        t.setRotation(1);
        assertEquals("1,1 1,2 2,2 1,3", cells(t));
    }

    private static String cells(Tetromino t) {
        StringBuilder s = new StringBuilder();
        for (SlotEffect c : t.cells) {
            s.append(' ').append(c.col).append(',').append(c.row);
        }
        return s.toString().trim();
    }

    @Test
    public void tetrisWallsFullRowsAndGarbage() throws Exception {
        TetrisGame g = new TetrisGame();
        g.players = players();
        // Every piece is an O.
        TetrisGame.setPieceSequence(new byte[] {3}); // O pieces only
        g.startGame();
        TransitionSlots[] board = (TransitionSlots[]) field(g, "board");
        // Rows 20 and 21 are full except for columns 4 and 5.
        for (int row = 20; row <= 21; row++) {
            for (int col = 0; col < 10; col++) {
                board[row].slots[col] = col == 4 || col == 5 ? null : new SlotEffect(7, col, row);
            }
        }
        // This block must fall two rows when the full rows go.
        board[19].slots[0] = new SlotEffect(1, 0, 19);
        MenuItem2 drop = new MenuItem2(1, "", g);
        g.onCommand(new Object[] {drop}); // the O falls into the gap at columns 4-5: two full rows
        Thread.sleep(600);
        g.tick(); // the full rows go, the block above comes down
        // Rows 19 and 20 are empty; the block now sits in row 21, column 0.
        assertEquals("||0", rows(board, 19, 21));
        g.tick(); // the next piece
        // Eight steps are more than the wall allows; the extra ones must be ignored.
        for (int i = 0; i < 8; i++) {
            g.handleKey(0, Client.LEFT);
        }
        // The O's cells start one column into its box, so the box stands at -1 when they touch
        // column 0.
        assertEquals(-1, ((Tetromino) field(g, "currentPiece")).getX()); // stops at the wall
        g.appendGarbage(1, new byte[] {6});
        g.onCommand(new Object[] {drop});
        // Garbage enters as the bottom row and pushes the rest up one row; the O lands on rows
        // 18-19, columns 0-1.
        assertEquals("01|01|0|012345789", rows(board, 18, 21)); // pushed in under the board, hole in 6
    }

    /** The filled columns of board rows from..to, "|" between rows. */
    private static String rows(TransitionSlots[] board, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int row = from; row <= to; row++) {
            s.append(row > from ? "|" : "");
            for (int col = 0; col < 10; col++) {
                s.append(board[row].slots[col] != null ? "" + col : "");
            }
        }
        return s.toString();
    }
}
