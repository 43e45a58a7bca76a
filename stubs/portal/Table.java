// Stands in for the iWin portal's game server (the real one can't be had): a table and its seats.
package portal;

/**
 * A table: seats (capacity 4 for the card games, 2 for the board games), owner, stake, password, max players,
 * ready flags, per-seat bets (Bai cao, Xi dach) and the running Game, if any.
 */
public final class Table {
    public final Room room;
    public final int no;
    final Account[] seats;
    final boolean[] ready;
    final int[] bets;
    public Account owner;
    public int stake;
    String password = "";
    int maxPlayers;
    /** Accounts invited here (74): they join without the password. */
    final java.util.Vector invited = new java.util.Vector();
    /** The running game, or null between games. */
    public Game game;

    Table(Room room, int no, int capacity) {
        this.room = room;
        this.no = no;
        seats = new Account[capacity];
        ready = new boolean[capacity];
        bets = new int[capacity];
        reset();
    }

    /** Back to a fresh table once the last player has left. */
    void reset() {
        owner = null;
        stake = room.defaultStake();
        password = "";
        invited.removeAllElements();
        maxPlayers = seats.length;
        game = null;
    }

    public int capacity() {
        return seats.length;
    }

    public int count() {
        int n = 0;
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null) {
                n++;
            }
        }
        return n;
    }

    public Account seat(int i) {
        return seats[i];
    }

    /** The seat index of a player, or -1. */
    public int seatOf(Account a) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] == a) {
                return i;
            }
        }
        return -1;
    }

    public boolean isReady(Account a) {
        int i = seatOf(a);
        return i >= 0 && ready[i];
    }

    /** The bet a player placed with 24 (Bai cao, Xi dach), 0 if none. */
    public int bet(Account a) {
        int i = seatOf(a);
        return i >= 0 ? bets[i] : 0;
    }

    /** A packet of this table: type, then room and table bytes. */
    public Out packet(int type) {
        return new Out(type).b(room.no).b(no);
    }

    public void sendAll(Out p) {
        sendOthers(null, p);
    }

    public void sendOthers(Account except, Out p) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i] != except && seats[i].session != null) {
                seats[i].session.send(p);
            }
        }
    }

    /** 8: R,T, owner id, stake, then one record per seat (i -1 for an empty one). */
    Out roster() {
        Out p = packet(8).i(owner == null ? -1 : owner.id).i(stake);
        for (int i = 0; i < seats.length; i++) {
            Account a = seats[i];
            if (a == null) {
                p.i(-1);
            } else {
                p.i(a.id).u(a.nick).l(a.money).s(a.avatar).i(a.exp).z(ready[i]);
            }
        }
        return p;
    }
}
