// Stands in for the iWin portal's game server (the real one can't be had): the Co tuong (xiangqi) engine.
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Co tuong (game 5): the owner moves first and has red. Squares as the client codes them (BoardState,
 * CoordinateCodec): (rank + 3) * 16 + file + 3, rank 0 = black's back rank; pieces 8 red / 16 black + kind
 * (0 general, 1 advisor, 2 elephant, 3 horse, 4 chariot, 5 cannon, 6 soldier). The server follows the board but
 * does not check the rules (the client does); taking the general ends the game. Every packet starts with R,T:
 * <ul>
 * <li>C20 → S20 i turnMillis, i firstPlayerId, i ownerClock, i guestClock (clocks: each player's time left for the
 * game, ms).</li>
 * <li>C21 b from, b to → S21 i moverId, b from, b to, i nextPlayerId, i moverClock to both (bytes unchanged).</li>
 * <li>A move that takes the general → S22 i winnerId, b from, b to (instead of S21), 37.</li>
 * <li>C24 z true → S24 to the opponent; its C24 z → S25 to both (draw, 37) or S26 to the offerer (refused).</li>
 * <li>C27 → S27 i resignerId, 37. Move or game clock out → S23 i loserId, 37. Leaving loses: 37
 * (and S27 i leaverId to the other when a guest leaves).</li>
 * <li>C105 b 0 → S105 i askerId, b 0 to the opponent; C105 b 1 → S105 i askerId, b 1, b fromA, b toA, i pieceA,
 * b fromB, b toB, i pieceB to both (B, the newest move, is taken back first; from 0 = none; piece = what the move
 * took, 0 none); b 2 → S105 i refuserId, b 2.</li>
 * </ul>
 */
public final class CoTuongEngine extends Duel {
    private static final int TURN_MILLIS = 120000;
    private static final int GAME_MILLIS = 900000;
    private static final int GRACE = 2000;
    private static final int RED = 8;
    private static final int BLACK = 16;
    private static final int[] BACK_RANK = {4, 3, 2, 1, 0, 1, 2, 3, 4};

    private final int[] squares = new int[256];
    /** Moves made, oldest first: int[] {mover index, from, to, captured piece}. */
    private final Vector history = new Vector();
    private final int[] clocks = {GAME_MILLIS, GAME_MILLIS};
    /** Index in players of red (moves first). */
    private int red;
    private int current;
    private long turnStart;
    private int turnNo;

    private static int square(int file, int rank) {
        return ((rank + 3) << 4) + file + 3;
    }

    protected void start(DataInputStream args) {
        for (int x = 0; x < 9; x++) {
            squares[square(x, 0)] = BLACK + BACK_RANK[x];
            squares[square(x, 9)] = RED + BACK_RANK[x];
        }
        for (int x = 0; x < 9; x += 2) {
            squares[square(x, 3)] = BLACK + 6;
            squares[square(x, 6)] = RED + 6;
        }
        squares[square(1, 2)] = squares[square(7, 2)] = BLACK + 5;
        squares[square(1, 7)] = squares[square(7, 7)] = RED + 5;
        red = Math.max(0, index(table.owner));
        current = red;
        int owner = Math.max(0, index(table.owner));
        sendAll(packet(20).i(TURN_MILLIS).i(players[red].id).i(clocks[owner]).i(clocks[1 - owner]));
        startTurn();
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int me = index(player);
        switch (type) {
            case 21:
                play(me, in.readByte(), in.readByte());
                break;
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
                PortalServer.log("co tuong: packet " + type + " ignored");
        }
    }

    private int side(int i) {
        return i == red ? RED : BLACK;
    }

    /** A move as the client sent it (from, to relayed as they came). */
    private void play(int me, byte fromByte, byte toByte) {
        int from = fromByte & 0xff;
        int to = toByte & 0xff;
        if (me != current || (squares[from] & side(me)) == 0 || (squares[to] & side(me)) != 0 || !onBoard(to)) {
            PortalServer.log("co tuong: move " + from + "-" + to + " of " + players[me].nick + " refused");
            return;
        }
        clocks[me] = (int) Math.max(0, clocks[me] - (System.currentTimeMillis() - turnStart));
        int captured = squares[to];
        squares[to] = squares[from];
        squares[from] = 0;
        history.addElement(new int[] {me, from, to, captured});
        undoAsker = null;
        if (captured != 0 && (captured & 7) == 0) {
            sendAll(packet(22).i(players[me].id).b(fromByte).b(toByte));
            win(players[me], players[1 - me]);
            return;
        }
        current = 1 - me;
        sendAll(packet(21).i(players[me].id).b(fromByte).b(toByte).i(players[current].id).i(clocks[me]));
        startTurn();
    }

    private static boolean onBoard(int sq) {
        int file = (sq & 15) - 3;
        int rank = (sq >> 4) - 3;
        return file >= 0 && file < 9 && rank >= 0 && rank < 10;
    }

    /** C105: 0 ask, 1 accept, 2 refuse. Taking back returns to just before the asker's last move. */
    private void undo(int me, int action) {
        int n = history.size();
        if (!undoAccepted(me, action, mover(n - 1) == me || mover(n - 2) == me)) {
            return;
        }
        // B: the newest move; A: the asker's move before it when the answerer moved last
        boolean two = mover(history.size() - 1) == me;
        int[] b = takeBack();
        int[] a = two ? takeBack() : new int[] {0, 0, 0, 0};
        current = 1 - me;
        sendAll(packet(105).i(players[1 - me].id).b(1).b(a[1]).b(a[2]).i(a[3]).b(b[1]).b(b[2]).i(b[3]));
        startTurn();
    }

    /** Undoes the newest move on the board and returns it. */
    private int[] takeBack() {
        int[] m = (int[]) history.lastElement();
        history.removeElementAt(history.size() - 1);
        squares[m[1]] = squares[m[2]];
        squares[m[2]] = m[3];
        return m;
    }

    /** Index in players of who made move k, -1 if none. */
    private int mover(int k) {
        return k >= 0 && k < history.size() ? ((int[]) history.elementAt(k))[0] : -1;
    }

    /** The turn of players[current] begins: it loses when its move time or game clock runs out. */
    private void startTurn() {
        final int no = ++turnNo;
        turnStart = System.currentTimeMillis();
        later(Math.min(TURN_MILLIS, clocks[current]) + GRACE, new Runnable() {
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
