// Stands in for the iWin portal's game server (the real one can't be had): a room of one game.
package portal;

/** A room: numbered within its game, in a group (0 popular, 1 rich, 2 VIP) that sets its tables' stake. */
final class Room {
    final int game;
    final int no;
    final int group;
    final Table[] tables;

    Room(int game, int no, int group, int tableCount, int seats) {
        this.game = game;
        this.no = no;
        this.group = group;
        tables = new Table[tableCount];
        for (int i = 0; i < tableCount; i++) {
            tables[i] = new Table(this, i + 1, seats);
        }
    }

    /** The stake of a fresh table: 100, 1000 or 10000 by group. */
    int defaultStake() {
        return group == 0 ? 100 : group == 1 ? 1000 : 10000;
    }

    Table table(int no) {
        return no >= 1 && no <= tables.length ? tables[no - 1] : null;
    }

    int players() {
        int n = 0;
        for (int i = 0; i < tables.length; i++) {
            n += tables[i].count();
        }
        return n;
    }
}
