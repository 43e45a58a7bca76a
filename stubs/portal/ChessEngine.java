// Stands in for the iWin portal's game server (the real one can't be had): the chess engine.
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Chess (game 9): the owner has white and moves first. Squares as the client codes them (ChessGame):
 * file * 10 + rank, file 0..7 = a..h, rank 0..7 = 1..8; pieces color * 10 + kind (color 1 white, 2 black; kind
 * 1 pawn, 2 knight, 3 bishop, 4 rook, 5 queen, 6 king). The server follows the board (castling moves the rook,
 * promotion asks for the piece, check is announced) but does not check the rules: the client does. Taking the
 * king ends the game; otherwise it ends by resign, draw or clock.
 * <ul>
 * <li>C20 R,T, b 1 → S20 R,T, i turnSeconds, i whiteId, i whiteClock, i blackClock (seconds left for the game).</li>
 * <li>C21 R,T, b from, b to → S21 i moverId, b from, b to, i nextPlayerId, i moverClock, b special to both, no
 * R,T (special 8 = O-O, 9 = O-O-O: the client moves the rook; 2..5 = the promoted piece; else 0). A move that is
 * not the sender's to make is refused with S21 whose next player is the mover, to the mover only.</li>
 * <li>A pawn on the last rank: S91 b room, i moverId to both first; the mover's C91 R,T, i 8, i piece (2..5) then
 * releases the S21 (special = piece).</li>
 * <li>S62 b side (0 the white king, 1 the black king is in check) goes before the S21 that gives check.</li>
 * <li>Taking the king: S21, then S23 R,T, i loserId, 37.</li>
 * <li>C24 R,T, z true → S24 R,T to the opponent; its C24 z → S25 R,T to both (draw, 37) or S26 R,T to the
 * offerer.</li>
 * <li>C27 → S27 R,T, i resignerId, 37. Move or game clock out → S23 R,T, i loserId, 37. Leaving loses: 37
 * (and S27 R,T, i leaverId to the other when a guest leaves).</li>
 * <li>C105 R,T, b 0 → S105 R,T, i askerId, b 0 to the opponent; C105 b 1 → S105 R,T, i askerId, b 1, i from1,
 * i to1, i piece1, i from2, i to2, i piece2 to both: square changes, the second applied first, each moving the
 * piece on "from" to "to" and leaving "piece" (0 empty) on "from", -1 = none; from = to just sets the piece.
 * Taking back more than two changes (castling, promotion) sends several such packets. b 2 → S105 i refuserId,
 * b 2.</li>
 * </ul>
 */
public final class ChessEngine extends Duel {
    private static final int TURN_SECONDS = 120;
    private static final int GAME_MILLIS = 900000;
    private static final int GRACE = 2000;
    private static final int[] BACK_RANK = {4, 2, 3, 5, 6, 3, 2, 4};
    private static final int[][] KNIGHT = {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}};
    private static final int[][] LINES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    /** [file][rank], 0 empty. */
    private final int[][] board = new int[8][8];
    /** Moves made, oldest first: int[] {mover index, from, to, captured, special, moved piece}. */
    private final Vector history = new Vector();
    private final int[] clocks = {GAME_MILLIS, GAME_MILLIS};
    /** Index in players of white. */
    private int white;
    private int current;
    private long turnStart;
    private int turnNo;
    /** A pawn move waiting for the C91 choice: {from, to}, or null. */
    private int[] promotion;

    protected void start(DataInputStream args) {
        for (int f = 0; f < 8; f++) {
            board[f][0] = 10 + BACK_RANK[f];
            board[f][1] = 11;
            board[f][6] = 21;
            board[f][7] = 20 + BACK_RANK[f];
        }
        white = Math.max(0, index(table.owner));
        current = white;
        sendAll(packet(20).i(TURN_SECONDS).i(players[white].id).i(clocks[white] / 1000).i(clocks[1 - white] / 1000));
        startTurn();
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int me = index(player);
        switch (type) {
            case 21:
                play(me, in.readByte(), in.readByte());
                break;
            case 91: {
                in.readInt();
                int piece = in.readInt();
                if (promotion != null && me == current) {
                    int[] m = promotion;
                    promotion = null;
                    finish(me, m[0], m[1], piece >= 2 && piece <= 5 ? piece : 5);
                }
                break;
            }
            case 24:
                offerDraw(player, in.readBoolean());
                break;
            case 27:
                resign(player);
                break;
            case 105:
                undo(me, in.readByte());
                break;
            default:
                PortalServer.log("chess: packet " + type + " ignored");
        }
    }

    private int color(int i) {
        return i == white ? 1 : 2;
    }

    private static int file(int sq) {
        return sq / 10;
    }

    private static int rank(int sq) {
        return sq % 10;
    }

    private static boolean valid(int sq) {
        return sq >= 0 && sq < 80 && rank(sq) < 8;
    }

    private int at(int sq) {
        return board[file(sq)][rank(sq)];
    }

    private void put(int sq, int piece) {
        board[file(sq)][rank(sq)] = piece;
    }

    private void play(int me, int from, int to) {
        if (me != current || promotion != null || !valid(from) || !valid(to) || at(from) / 10 != color(me)
                || at(to) / 10 == color(me)) {
            PortalServer.log("chess: move " + from + "-" + to + " of " + players[me].nick + " refused");
            send(players[me], new Out(21).i(players[me].id).b(from).b(to).i(players[me].id)
                    .i(clocks[me] / 1000).b(0));
            return;
        }
        if (at(from) % 10 == 1 && rank(to) == (color(me) == 1 ? 7 : 0)) {
            promotion = new int[] {from, to};
            sendAll(new Out(91).b(table.room.no).i(players[me].id));
            return;
        }
        finish(me, from, to, 0);
    }

    /** Makes the move (promoting to {@code promote} if not 0), announces check, relays it, passes the turn. */
    private void finish(int me, int from, int to, int promote) {
        clocks[me] = (int) Math.max(0, clocks[me] - (System.currentTimeMillis() - turnStart));
        int piece = at(from);
        int captured = at(to);
        int special = promote;
        put(to, promote != 0 ? color(me) * 10 + promote : piece);
        put(from, 0);
        if (piece % 10 == 6 && file(from) == 4 && Math.abs(file(to) - 4) == 2) {
            // castling: the rook jumps over the king
            boolean kingSide = file(to) == 6;
            int r = rank(from);
            board[kingSide ? 5 : 3][r] = board[kingSide ? 7 : 0][r];
            board[kingSide ? 7 : 0][r] = 0;
            special = kingSide ? 8 : 9;
        }
        history.addElement(new int[] {me, from, to, captured, special, piece});
        undoAsker = null;
        int other = 1 - me;
        if (captured % 10 != 6 && attacked(king(color(other)), color(me))) {
            sendAll(new Out(62).b(color(other) == 1 ? 0 : 1));
        }
        current = other;
        sendAll(new Out(21).i(players[me].id).b(from).b(to).i(players[other].id).i(clocks[me] / 1000).b(special));
        if (captured % 10 == 6) {
            sendAll(packet(23).i(players[other].id));
            win(players[me], players[other]);
            return;
        }
        startTurn();
    }

    /** The square of a color's king, -1 if gone. */
    private int king(int color) {
        for (int f = 0; f < 8; f++) {
            for (int r = 0; r < 8; r++) {
                if (board[f][r] == color * 10 + 6) {
                    return f * 10 + r;
                }
            }
        }
        return -1;
    }

    /** Whether a piece of {@code color} attacks square sq. */
    private boolean attacked(int sq, int color) {
        if (sq < 0) {
            return false;
        }
        int f = file(sq);
        int r = rank(sq);
        int pawnRank = color == 1 ? r - 1 : r + 1;
        if (piece(f - 1, pawnRank) == color * 10 + 1 || piece(f + 1, pawnRank) == color * 10 + 1) {
            return true;
        }
        for (int i = 0; i < KNIGHT.length; i++) {
            if (piece(f + KNIGHT[i][0], r + KNIGHT[i][1]) == color * 10 + 2) {
                return true;
            }
        }
        for (int i = 0; i < LINES.length; i++) {
            int slider = i < 4 ? 4 : 3;
            for (int k = 1; k < 8; k++) {
                int p = piece(f + k * LINES[i][0], r + k * LINES[i][1]);
                if (p == 0) {
                    continue;
                }
                if (p / 10 == color && (p % 10 == slider || p % 10 == 5 || (k == 1 && p % 10 == 6))) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /** The piece on (file, rank), 0 if empty, -1 off the board. */
    private int piece(int f, int r) {
        return f >= 0 && f < 8 && r >= 0 && r < 8 ? board[f][r] : -1;
    }

    /** C105: 0 ask, 1 accept, 2 refuse. Taking back returns to just before the asker's last move. */
    private void undo(int me, int action) {
        int n = history.size();
        if (!undoAccepted(me, action, promotion == null && (mover(n - 1) == me || mover(n - 2) == me))) {
            return;
        }
        Vector changes = new Vector();
        boolean two = mover(history.size() - 1) == me;
        takeBack(changes);
        if (two) {
            takeBack(changes);
        }
        current = 1 - me;
        for (int k = 0; k < changes.size(); k += 2) {
            int[] first = (int[]) changes.elementAt(k);
            int[] second = k + 1 < changes.size() ? (int[]) changes.elementAt(k + 1) : new int[] {-1, -1, 0};
            // the client applies the second triple of the packet first
            sendAll(packet(105).i(players[1 - me].id).b(1).i(second[0]).i(second[1]).i(second[2])
                    .i(first[0]).i(first[1]).i(first[2]));
        }
        startTurn();
    }

    /** Undoes the newest move on the board; adds the client's square changes {from, to, piece left on from}. */
    private void takeBack(Vector changes) {
        int[] m = (int[]) history.lastElement();
        history.removeElementAt(history.size() - 1);
        int from = m[1];
        int to = m[2];
        put(from, m[5]);
        put(to, m[3]);
        changes.addElement(new int[] {to, from, m[3]});
        if (m[4] == 8 || m[4] == 9) {
            int r = rank(from);
            int rookFrom = (m[4] == 8 ? 7 : 0) * 10 + r;
            int rookTo = (m[4] == 8 ? 5 : 3) * 10 + r;
            put(rookFrom, at(rookTo));
            put(rookTo, 0);
            changes.addElement(new int[] {rookTo, rookFrom, 0});
        } else if (m[4] != 0) {
            changes.addElement(new int[] {from, from, m[5]});
        }
    }

    /** Index in players of who made move k, -1 if none. */
    private int mover(int k) {
        return k >= 0 && k < history.size() ? ((int[]) history.elementAt(k))[0] : -1;
    }

    /** The turn of players[current] begins: it loses when its move time or game clock runs out. */
    private void startTurn() {
        final int no = ++turnNo;
        turnStart = System.currentTimeMillis();
        later(Math.min(TURN_SECONDS * 1000, clocks[current]) + GRACE, new Runnable() {
            public void run() {
                if (no == turnNo) {
                    Account loser = players[current];
                    clocks[current] = 0;
                    sendAll(packet(23).i(loser.id));
                    win(players[1 - current], loser);
                }
            }
        });
    }
}
