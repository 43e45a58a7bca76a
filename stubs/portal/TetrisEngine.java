// Stands in for the iWin portal's game server (the real one can't be had): the Tetris (Xep gach) engine.
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * Tetris (game 8): both players drop the same piece sequence on their own 10x22 board; the server replays each
 * locked piece on a copy of the board to count cleared rows, sends garbage rows to the opponent and ends the game
 * when a player tops out (the next piece cannot appear). Pieces and boards as the client has them (TetrisGame,
 * Tetromino): type 0..6 = I J L O S T Z, rotation 0..3 in a 4x4 box whose top-left cell is (x, y), a new piece
 * appears at x 3, y 0, rotation 0.
 * <ul>
 * <li>C20 R,T, b 0 → S20 R,T, b n, b piece×n (the sequence, repeated by the client when it runs out; random, or
 * the digits of the system property portal.tetris.pieces repeated, for tests).</li>
 * <li>C21 R,T, b pieceIndex, b x, b y, b rotation, b row, i counter: a locked piece, not echoed; row = x minus the
 * garbage rows the client pushed in under this piece (they go in before rows are cleared).</li>
 * <li>Rows cleared → the opponent gets S80 b 0, b rowsCleared, i opponentId, b n, b holeColumn×n (no R,T):
 * n = 0/1/2/4 garbage rows for 1/2/3/4 rows, each full but for its hole.</li>
 * <li>Every 10 rows a player clears: S80 b 1, b level (2..5, faster drop) to that player.</li>
 * <li>Top out → S23 R,T, i loserId, 37. C27 → S27 R,T, i resignerId, 37. Leaving loses: 37
 * (and S27 R,T, i leaverId to the other when a guest leaves).</li>
 * <li>C24 R,T, z true → S24 R,T to the opponent; its C24 z → S25 R,T to both (draw, 37) or S26 R,T to the
 * offerer.</li>
 * </ul>
 */
public final class TetrisEngine extends Duel {
    private static final int ROWS = 22;
    private static final int COLS = 10;
    private static final int PIECES = 100;
    private static final int MAX_LEVEL = 5;
    /** 4x4 masks per type and rotation, bit 15 = box row 0 col 0 (the client's Tetromino shapes). */
    private static final int[][] SHAPES = {
        {0x0F00, 0x2222, 0x00F0, 0x4444},
        {0x08E0, 0x0644, 0x00E2, 0x044C},
        {0x02E0, 0x0446, 0x00E8, 0x0C44},
        {0x0660, 0x0660, 0x0660, 0x0660},
        {0x06C0, 0x0462, 0x006C, 0x08C4},
        {0x04E0, 0x0464, 0x00E4, 0x04C4},
        {0x0C60, 0x0264, 0x00C6, 0x04C8}
    };

    private final Random random = new Random();
    private final byte[] sequence = new byte[PIECES];
    /** Per player: [row][col], row 0 at the top. */
    private final boolean[][][] boards = new boolean[2][ROWS][COLS];
    /** Per player: hole columns (Integer) of garbage rows sent to it and not yet pushed into its board. */
    private final Vector[] garbage = {new Vector(), new Vector()};
    private final int[] rows = new int[2];
    private final int[] levels = {1, 1};

    protected void start(DataInputStream args) {
        String fixed = System.getProperty("portal.tetris.pieces", "");
        Out p = packet(20).b(PIECES);
        for (int i = 0; i < PIECES; i++) {
            sequence[i] = (byte) (fixed.length() > 0 ? fixed.charAt(i % fixed.length()) - '0'
                    : random.nextInt(SHAPES.length));
            p.b(sequence[i]);
        }
        sendAll(p);
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int me = index(player);
        switch (type) {
            case 21: {
                int piece = in.readUnsignedByte();
                int x = in.readByte();
                int y = in.readByte();
                int rotation = in.readByte();
                int row = in.readByte();
                in.readInt();
                lock(me, piece % PIECES, x, y, rotation & 3, x - row);
                break;
            }
            case 24:
                offerDraw(player, in.readBoolean());
                break;
            case 27:
                resign(player);
                break;
            default:
                PortalServer.log("tetris: packet " + type + " ignored");
        }
    }

    /** Replays a locked piece: place it, push in the garbage the client took, clear rows, attack, top out. */
    private void lock(int me, int piece, int x, int y, int rotation, int pushed) {
        boolean[][] board = boards[me];
        boolean overlap = !fits(board, sequence[piece], rotation, x, y);
        int mask = SHAPES[sequence[piece]][rotation];
        for (int bit = 0; bit < 16; bit++) {
            int c = x + (bit & 3);
            int r = y + (bit >> 2);
            if ((mask & (0x8000 >> bit)) != 0 && r >= 0 && r < ROWS && c >= 0 && c < COLS) {
                board[r][c] = true;
            }
        }
        int shift = Math.max(0, Math.min(pushed, garbage[me].size()));
        if (shift > 0) {
            for (int r = 0; r < ROWS; r++) {
                if (r < ROWS - shift) {
                    board[r] = board[r + shift];
                } else {
                    int hole = ((Integer) garbage[me].elementAt(r - (ROWS - shift))).intValue();
                    board[r] = new boolean[COLS];
                    for (int c = 0; c < COLS; c++) {
                        board[r][c] = c != hole;
                    }
                }
            }
            for (int k = 0; k < shift; k++) {
                garbage[me].removeElementAt(0);
            }
        }
        int cleared = 0;
        for (int r = 0; r < ROWS; r++) {
            boolean full = true;
            for (int c = 0; c < COLS; c++) {
                full &= board[r][c];
            }
            if (full) {
                for (int k = r; k > 0; k--) {
                    board[k] = board[k - 1];
                }
                board[0] = new boolean[COLS];
                cleared++;
            }
        }
        if (cleared > 0) {
            attack(me, cleared);
        }
        if (overlap || !fits(board, sequence[(piece + 1) % PIECES], 0, 3, 0)) {
            sendAll(packet(23).i(players[me].id));
            win(players[1 - me], players[me]);
        }
    }

    /** Garbage for the opponent and the rows count it shows; the clearer's level goes up every 10 rows. */
    private void attack(int me, int cleared) {
        int other = 1 - me;
        int n = cleared >= 4 ? 4 : cleared - 1;
        Out p = new Out(80).b(0).b(cleared).i(players[other].id).b(n);
        for (int k = 0; k < n; k++) {
            int hole = random.nextInt(COLS);
            garbage[other].addElement(Integer.valueOf(hole));
            p.b(hole);
        }
        send(players[other], p);
        rows[me] += cleared;
        int level = Math.min(MAX_LEVEL, 1 + rows[me] / 10);
        if (level != levels[me]) {
            levels[me] = level;
            send(players[me], new Out(80).b(1).b(level));
        }
    }

    /** Whether a piece fits the board (inside it, on empty cells). */
    private static boolean fits(boolean[][] board, int type, int rotation, int x, int y) {
        int mask = SHAPES[type][rotation];
        for (int bit = 0; bit < 16; bit++) {
            if ((mask & (0x8000 >> bit)) != 0) {
                int c = x + (bit & 3);
                int r = y + (bit >> 2);
                if (c < 0 || c >= COLS || r < 0 || r >= ROWS || board[r][c]) {
                    return false;
                }
            }
        }
        return true;
    }
}
