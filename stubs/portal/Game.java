// Stands in for the iWin portal's game server (the real one can't be had): base of the game engines.
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One running game at one table (one instance per start).
 *
 * How an engine plugs in:
 * 1. Write {@code public final class XxxEngine extends Game} in package portal with a public no-argument
 *    constructor, under the class name Games lists for its code (TLMN 3 and TLMB 12 share one class: read
 *    {@link #code}). Nothing else is registered; a code whose class is absent starts nothing.
 * 2. The owner's C20 creates it once the table may start (sender is the owner, no game runs, at least two
 *    players, every guest ready, everyone holds the stake). The core sets table, code and players (the seated
 *    accounts in seat order) and calls {@link #start} with the rest of C20 after R,T (Caro speed, Chess 1,
 *    Tetris 0, or nothing).
 * 3. While it runs, every move packet a seated player sends (Lobby.MOVES: 21 22 23 24 25 26 27 49 50 51 53 62-68
 *    80 91 105; 24 is a bet in Bai cao/Xi dach only between games) reaches {@link #move} with the stream after
 *    R,T. Echo moves to every seat, the mover too (the client never applies its own move). A type not listed
 *    there is added to Lobby.MOVES.
 * 4. A player who leaves, is dropped or disconnects while it runs: {@link #left} (default: the game ends with no
 *    result). The core counts it as a quit and then sends 11/14 to the rest.
 * 5. {@link #packet} starts a packet with R,T; where the client expects none (chess 21/62/91) or T,R (Phom 54),
 *    build it with {@code new Out(type)}. {@link #send} reaches one player, {@link #sendAll} the whole table.
 * 6. To finish: send the game's own end packets, {@link #results} (37, stats, exp), money through
 *    {@link #pay}/{@link #settle}/{@link #payAll} (52; the board games' clients take it from 37 alone: see Duel),
 *    then {@link #end} (clears the guests' ready flags; C20 is accepted
 *    again). {@link #later} runs a timer task for turn clocks.
 * Every call comes under the server lock: engines need no locking of their own.
 */
public abstract class Game {
    private static final Timer TIMER = new Timer("portal-game-timer", true);

    protected Table table;
    protected int code;
    /** The players dealt in, in seat order (fixed for this game). */
    protected Account[] players;
    private PortalServer server;
    private long started;
    private boolean over;

    /** The game begins: deal, send 20 to each player. {@code args} holds what C20 had after R,T. */
    protected abstract void start(DataInputStream args) throws IOException;

    /** A move packet of {@code player}; {@code in} is after R,T. */
    protected abstract void move(Account player, int type, DataInputStream in) throws IOException;

    /** {@code player} left the table (or the connection) while this game ran. */
    protected void left(Account player) {
        end();
    }

    final void begin(PortalServer server, Table table, int code, Account[] players, DataInputStream args)
            throws IOException {
        this.server = server;
        this.table = table;
        this.code = code;
        this.players = players;
        this.started = System.currentTimeMillis();
        table.game = this;
        start(args);
    }

    public boolean isOver() {
        return over;
    }

    /** A packet that starts with this table's room and table bytes. */
    protected Out packet(int type) {
        return table.packet(type);
    }

    protected void send(Account player, Out p) {
        if (player.session != null) {
            player.session.send(p);
        }
    }

    /** To everyone seated at the table. */
    protected void sendAll(Out p) {
        table.sendAll(p);
    }

    protected void sendOthers(Account except, Out p) {
        table.sendOthers(except, p);
    }

    /** The player's seat index at the table, -1 if gone. */
    protected int seatOf(Account player) {
        return table.seatOf(player);
    }

    /** Changes a player's money and sends 52 (R,T, id, delta, text) to the table, the text in each one's language. */
    protected void pay(Account a, int delta, String vi, String en) {
        a.money += delta;
        for (int i = 0; i < table.capacity(); i++) {
            Account s = table.seat(i);
            if (s != null && s.session != null) {
                s.session.send(packet(52).i(a.id).i(delta).u(s.session.t(vi, en)));
            }
        }
    }

    /** Player {@code from} owes {@code to} up to {@code amount} (no more than it has left): into delta. */
    protected void settle(int from, int to, int amount, int[] delta) {
        int moved = (int) Math.max(0, Math.min(amount, players[from].money + delta[from]));
        delta[from] -= moved;
        delta[to] += moved;
    }

    /** Pays every non-zero delta ("Thang"/"Thua", S52), adds it to paid and clears it. */
    protected void payAll(int[] delta, int[] paid) {
        for (int i = 0; i < players.length; i++) {
            if (delta[i] != 0) {
                pay(players[i], delta[i], delta[i] > 0 ? "Thang" : "Thua", delta[i] > 0 ? "Won" : "Lost");
                paid[i] += delta[i];
                delta[i] = 0;
            }
        }
    }

    /**
     * The end of a banker's round (Bai cao, Xi dach): 37 with each one's outcome by what it was paid, the end, then
     * 80 with the stake for each player still seated but the banker (the bets of the next round start there).
     */
    protected void settleBets(int[] paid, int banker, boolean[] gone) {
        int[] outcome = new int[players.length];
        for (int i = 0; i < players.length; i++) {
            outcome[i] = paid[i] > 0 ? 1 : paid[i] < 0 ? -1 : 0;
        }
        results(players, outcome, paid);
        end();
        for (int i = 0; i < players.length; i++) {
            if (i != banker && !gone[i]) {
                sendAll(packet(80).i(players[i].id).i(table.stake));
            }
        }
    }

    /**
     * Counts outcomes (1 won, 0 draw, -1 lost) in each player's stats for this game, adds exp (3 won, 1 draw,
     * 1 lost) and sends 37 [b outcome, i id, i expDelta, i moneyDelta]* to the table. Money is not moved here.
     */
    protected void results(Account[] who, int[] outcome, int[] moneyDelta) {
        Out p = new Out(37);
        for (int i = 0; i < who.length; i++) {
            int[] st = who[i].stats[code];
            int exp = outcome[i] > 0 ? 3 : 1;
            st[outcome[i] > 0 ? 0 : outcome[i] < 0 ? 1 : 2]++;
            who[i].exp += exp;
            p.b(outcome[i]).i(who[i].id).i(exp).i(moneyDelta[i]);
        }
        sendAll(p);
    }

    /** The game is over: the guests' ready flags clear, the play time is counted, C20 may start a new one. */
    protected void end() {
        if (over) {
            return;
        }
        over = true;
        long spent = System.currentTimeMillis() - started;
        for (int i = 0; i < players.length; i++) {
            players[i].playMillis += spent;
        }
        for (int i = 0; i < table.ready.length; i++) {
            table.ready[i] = false;
            table.bets[i] = 0;
        }
        if (table.game == this) {
            table.game = null;
        }
    }

    /** Runs {@code task} after {@code millis} under the server lock, unless this game is over by then. */
    protected void later(int millis, final Runnable task) {
        TIMER.schedule(new TimerTask() {
            public void run() {
                synchronized (server) {
                    if (!over) {
                        try {
                            task.run();
                        } catch (RuntimeException e) {
                            PortalServer.log("game timer failed: " + e);
                        }
                    }
                }
            }
        }, millis);
    }
}
