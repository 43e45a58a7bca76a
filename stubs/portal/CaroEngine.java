// Stands in for the iWin portal's game server (the real one can't be had): the Caro engine.
package portal;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Caro (game 1): two players on a 20x20 board, five or more in a row wins; the owner moves first. Layouts as
 * the client parses them (PacketDispatcher4, CaroScreen), every packet starting with R,T:
 * <ul>
 * <li>C20 b speed (0 fast 15 s, 1 normal 30 s, 2 slow 60 s per move) → S20 i turnMillis, i firstPlayerId,
 * z true (true: the first player reads "You first", the other "Opponent first").</li>
 * <li>C21 b col, b row → S21 i moverId, b col, b row, i nextPlayerId to both (the mover has claimed the square
 * already).</li>
 * <li>Five in a row → S22 i winnerId, b col, b row, b startCol, b startRow, b dCol, b dRow (the line runs from
 * start to start + 4·d; S22 also places the last piece), then 37.</li>
 * <li>C24 z true once the board is full → S25 (draw), 37.</li>
 * <li>C27 (resign) → S27 i resignerId, 37. Turn clock out → S23 i loserId, 37. A player who leaves
 * loses: 37 (and S27 i leaverId to the other when a guest leaves).</li>
 * <li>C105 b 0 (ask undo) → the opponent gets S105 i askerId, b 0; its C105 b 1 → S105 i askerId (to move), b 1,
 * i col1, i row1, i col2, i row2 (the squares to clear, -1 none) to both; b 2 → S105 i refuserId, b 2.</li>
 * </ul>
 * The loser pays the table stake to the winner, counted in 37 (no 52: see win).
 */
public final class CaroEngine extends Duel {
    private static final int SIZE = 20;
    private static final int[] TURN_MILLIS = {15000, 30000, 60000};
    /** Time allowed beyond the client's clock for the network. */
    private static final int GRACE = 2000;
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    /** 0 empty, else the owner's index in players + 1. */
    private final int[][] board = new int[SIZE][SIZE];
    /** Claimed squares in order: col * SIZE + row. */
    private final int[] history = new int[SIZE * SIZE];
    private int moves;
    private int turnMillis;
    /** Index in players of the player to move. */
    private int current;
    private int turnNo;
    /** Who asked to take back a move, null if nobody. */

    protected void start(DataInputStream args) throws IOException {
        int speed = args.available() > 0 ? args.readByte() : 1;
        turnMillis = TURN_MILLIS[speed >= 0 && speed < TURN_MILLIS.length ? speed : 1];
        current = Math.max(0, index(table.owner));
        sendAll(packet(20).i(turnMillis).i(players[current].id).z(true));
        startTurn();
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int me = index(player);
        switch (type) {
            case 21:
                claim(me, in.readByte(), in.readByte());
                break;
            case 24:
                if (in.readBoolean() && moves == SIZE * SIZE) {
                    sendAll(packet(25));
                    draw();
                }
                break;
            case 27:
                resign(player);
                break;
            case 105:
                undo(me, in.readByte());
                break;
            default:
                PortalServer.log("caro: packet " + type + " ignored");
        }
    }

    private void claim(int me, int col, int row) {
        if (me != current || col < 0 || col >= SIZE || row < 0 || row >= SIZE || board[col][row] != 0) {
            PortalServer.log("caro: move " + col + "," + row + " of " + players[me].nick + " refused");
            return;
        }
        board[col][row] = me + 1;
        history[moves++] = col * SIZE + row;
        undoAsker = null;
        for (int d = 0; d < DIRECTIONS.length; d++) {
            int dc = DIRECTIONS[d][0];
            int dr = DIRECTIONS[d][1];
            int back = run(me, col, row, -dc, -dr);
            int ahead = run(me, col, row, dc, dr);
            if (back + 1 + ahead >= 5) {
                // five squares of the run that hold the new piece
                int shift = Math.min(back, 4);
                sendAll(packet(22).i(players[me].id).b(col).b(row).b(col - shift * dc).b(row - shift * dr).b(dc).b(dr));
                win(players[me], players[1 - me]);
                return;
            }
        }
        current = 1 - me;
        sendAll(packet(21).i(players[me].id).b(col).b(row).i(players[current].id));
        if (moves < SIZE * SIZE) {
            startTurn();
        } else {
            turnNo++; // full board: no clock, the clients claim the draw with C24
        }
    }

    /** Squares of player me in a row from (col, row) in direction (dc, dr), the square itself not counted. */
    private int run(int me, int col, int row, int dc, int dr) {
        int n = 0;
        int c = col + dc;
        int r = row + dr;
        while (c >= 0 && c < SIZE && r >= 0 && r < SIZE && board[c][r] == me + 1) {
            n++;
            c += dc;
            r += dr;
        }
        return n;
    }

    /** C105: 0 ask, 1 accept, 2 refuse. Taking back returns to just before the asker's last move. */
    private void undo(int me, int action) {
        if (!undoAccepted(me, action, owner(moves - 1) == me || owner(moves - 2) == me)) {
            return;
        }
        int[] cleared = {-1, -1, -1, -1};
        int taken = owner(moves - 1) == 1 - me ? 1 : 2;
        for (int k = 0; k < taken; k++) {
            int sq = history[--moves];
            board[sq / SIZE][sq % SIZE] = 0;
            cleared[2 * k] = sq / SIZE;
            cleared[2 * k + 1] = sq % SIZE;
        }
        current = 1 - me;
        sendAll(packet(105).i(players[1 - me].id).b(1).i(cleared[0]).i(cleared[1]).i(cleared[2]).i(cleared[3]));
        startTurn();
    }

    /** Index in players of who claimed the k-th square, -1 if none. */
    private int owner(int k) {
        if (k < 0 || k >= moves) {
            return -1;
        }
        return board[history[k] / SIZE][history[k] % SIZE] - 1;
    }

    private void startTurn() {
        final int no = ++turnNo;
        later(turnMillis + GRACE, new Runnable() {
            public void run() {
                if (no == turnNo) {
                    Account loser = players[current];
                    sendAll(packet(23).i(loser.id));
                    win(players[1 - current], loser);
                }
            }
        });
    }
}
