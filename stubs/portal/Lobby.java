// Stands in for the iWin portal's game server (the real one can't be had): game menu, rooms, tables, seats.
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/** Game menu, rooms and tables, and the table protocol common to all games. */
final class Lobby {
    /** Table packets that go to the running game's engine. */
    static final int[] MOVES = {21, 22, 23, 24, 25, 26, 27, 49, 50, 51, 53, 62, 63, 64, 65, 66, 67, 68, 80, 91, 105};
    private static final int[] ROOM_GROUPS = {0, 0, 0, 1, 1, 2};
    private static final int TABLES = 12;

    private final PortalServer server;
    /** Room[] by game code (Integer). */
    private final Hashtable rooms = new Hashtable();

    Lobby(PortalServer server) {
        this.server = server;
        for (int g = 0; g < Games.CODES.length; g++) {
            int code = Games.CODES[g];
            Room[] list = new Room[ROOM_GROUPS.length];
            for (int r = 0; r < list.length; r++) {
                list[r] = new Room(code, r + 1, ROOM_GROUPS[r], TABLES, Games.seats(code));
            }
            rooms.put(Integer.valueOf(code), list);
        }
    }

    boolean handle(Session s, int type, DataInputStream in) throws IOException {
        switch (type) {
            case 81: {
                Out p = new Out(81);
                for (int i = 0; i < Games.CODES.length; i++) {
                    p.b(Games.CODES[i]);
                }
                s.send(p);
                return true;
            }
            case 61: {
                int code = in.readByte();
                if (Games.name(code) == null) {
                    s.send(new Out(10).u(s.t("Tro choi khong ton tai.", "No such game.")));
                    return true;
                }
                if (s.table != null && s.table.room.game != code) {
                    leave(s, false);
                }
                s.game = code;
                s.send(new Out(61).b(code));
                sendRooms(s);
                return true;
            }
            case 6:
                sendRooms(s);
                return true;
            case 7: {
                Room room = room(s, in.readByte());
                if (room != null) {
                    Out p = new Out(7).b(room.no);
                    for (int i = 0; i < room.tables.length; i++) {
                        Table t = room.tables[i];
                        p.b(t.no).b(t.count()).z(t.password.length() > 0).i(t.stake);
                    }
                    s.send(p);
                }
                return true;
            }
            case 1300: {
                Table t = table(s, in);
                if (t != null) {
                    Out p = new Out(1300).i(t.stake).b(t.maxPlayers).b(t.count());
                    for (int i = 0; i < t.seats.length; i++) {
                        Account a = t.seats[i];
                        if (a != null) {
                            p.u(a.nick).i(a.exp).l(a.money);
                        }
                    }
                    s.send(p);
                }
                return true;
            }
            case 8:
                join(s, table(s, in), in.readUTF());
                return true;
            case 15:
                if (mine(s, in) != null) {
                    leave(s, false);
                }
                return true;
            default:
                return tableCommand(s, type, in);
        }
    }

    /** Commands of a seated player (R,T first; ignored unless they name the sender's table). */
    private boolean tableCommand(Session s, int type, DataInputStream in) throws IOException {
        boolean move = false;
        for (int i = 0; i < MOVES.length; i++) {
            move |= MOVES[i] == type;
        }
        if (!move && type != 9 && type != 11 && type != 16 && type != 18 && type != 19 && type != 20
                && type != 56 && type != 74) {
            return false;
        }
        Account a = s.account;
        if (type == 74) {
            invite(s, server.account(in.readInt()));
            return true;
        }
        Table t = mine(s, in);
        if (t == null) {
            return true;
        }
        boolean owner = t.owner == a;
        int seat = t.seatOf(a);
        if (move) {
            if (type == 24 && t.game == null && (t.room.game == 2 || t.room.game == 11)) {
                bet(s, t, in.readInt());
            } else if (t.game != null && contains(t.game.players, a)) {
                t.game.move(a, type, in);
            } else {
                PortalServer.log("move " + type + " from " + a.nick + " outside a game: ignored");
            }
            return true;
        }
        switch (type) {
            case 9:
                t.sendOthers(a, t.packet(9).i(a.id).u(in.readUTF()));
                break;
            case 16: {
                boolean flag = in.readBoolean();
                if (t.game == null) {
                    t.ready[seat] = flag;
                    t.sendAll(new Out(16).i(a.id).z(flag));
                }
                break;
            }
            case 11: {
                Account target = server.account(in.readInt());
                if (target == null || target == a || t.seatOf(target) < 0) {
                    // nobody to kick: Caro's owner sends 11 for every other seat, an empty one (-1) too
                    PortalServer.log("kick of a player not at " + t.room.no + "/" + t.no + ": ignored");
                } else if (!owner) {
                    refuse(s, "Chi chu ban moi duoc duoi nguoi choi.", "Only the board owner can kick players.");
                } else if (t.game != null) {
                    refuse(s, "Khong the duoi nguoi khi dang choi.", "You cannot kick during a game.");
                } else {
                    remove(t, target, true);
                }
                break;
            }
            case 18: {
                String password = in.readUTF().trim();
                if (owner && t.game == null) {
                    t.password = password;
                } else {
                    refuse(s, "Chi chu ban moi dat duoc mat khau.", "Only the board owner can set a password.");
                }
                break;
            }
            case 19: {
                int stake = in.readInt();
                if (!owner || t.game != null) {
                    refuse(s, "Chi chu ban moi dat duoc tien cuoc.", "Only the board owner can set the stake.");
                } else if (stake <= 0 || stake > a.money) {
                    refuse(s, "Tien cuoc khong hop le: ban co " + a.money + " win.",
                            "Invalid stake: you have " + a.money + " win.");
                } else {
                    t.stake = stake;
                    t.sendAll(t.packet(19).i(stake));
                }
                break;
            }
            case 56: {
                int n = in.readByte();
                if (!owner || t.game != null) {
                    refuse(s, "Chi chu ban moi dat duoc so nguoi choi.", "Only the board owner can set the players.");
                } else if (n < 2 || n > t.capacity() || n < t.count()) {
                    refuse(s, "So nguoi choi khong hop le.", "Invalid number of players.");
                } else {
                    t.maxPlayers = n;
                }
                break;
            }
            case 20:
                start(s, t, in);
                break;
        }
        return true;
    }

    private void sendRooms(Session s) {
        Room[] list = (Room[]) rooms.get(Integer.valueOf(s.game));
        if (list == null) {
            s.send(new Out(10).u(s.t("Hay chon mot tro choi truoc.", "Choose a game first.")));
            return;
        }
        Out p = new Out(6);
        for (int i = 0; i < list.length; i++) {
            p.b(list[i].no).b(list[i].players()).b(TABLES * Games.seats(s.game)).b(list[i].group);
        }
        s.send(p);
    }

    private Room room(Session s, int no) {
        Room[] list = (Room[]) rooms.get(Integer.valueOf(s.game));
        return list != null && no >= 1 && no <= list.length ? list[no - 1] : null;
    }

    /** Reads R,T: the table in the sender's current game, or null. */
    private Table table(Session s, DataInputStream in) throws IOException {
        int r = in.readByte();
        int t = in.readByte();
        Room room = room(s, r);
        if (room == null || room.table(t) == null) {
            s.send(new Out(10).u(s.t("Ban choi khong ton tai.", "No such board.")));
            return null;
        }
        return room.table(t);
    }

    /** Reads R,T: the sender's own table if they name it, else null. */
    private Table mine(Session s, DataInputStream in) throws IOException {
        int r = in.readByte();
        int t = in.readByte();
        Table table = s.table;
        if (table == null || table.room.no != r || table.no != t) {
            PortalServer.log(s + " named table " + r + "/" + t + " but sits at "
                    + (table == null ? "none" : table.room.no + "/" + table.no));
            return null;
        }
        return table;
    }

    private void join(Session s, Table t, String password) {
        if (t == null) {
            return;
        }
        Account a = s.account;
        if (s.table == t) {
            s.send(t.roster());
            return;
        }
        if (t.game != null) {
            refuse(s, "Ban dang choi, xin doi van sau.", "A game is running at this board.");
        } else if (t.count() >= t.maxPlayers) {
            refuse(s, "Ban da du nguoi.", "This board is full.");
        } else if (t.password.length() > 0 && !t.password.equals(password.trim()) && !t.invited.contains(a)) {
            refuse(s, "Sai mat khau ban.", "Wrong board password.");
        } else if (a.money < (t.count() == 0 ? t.room.defaultStake() : t.stake)) {
            refuse(s, "Ban khong du tien de vao ban nay.", "You do not have enough money for this board.");
        } else {
            leave(s, false);
            int seat = t.seatOf(null);
            t.seats[seat] = a;
            t.ready[seat] = false;
            t.bets[seat] = 0;
            if (t.owner == null) {
                t.owner = a;
            }
            s.table = t;
            s.send(t.roster());
            t.sendOthers(a, new Out(12).b(seat).i(a.id).u(a.nick).l(a.money).s(a.avatar).i(a.exp));
            if (t.room.game == 2 || t.room.game == 11) {
                // the roster gives the joiner only his own bet (the stake): 80 id, bet for every other seat
                for (int i = 0; i < t.seats.length; i++) {
                    if (t.seats[i] != null && i != seat) {
                        s.send(t.packet(80).i(t.seats[i].id).i(t.bets[i] > 0 ? t.bets[i] : t.stake));
                    }
                }
                t.sendOthers(a, t.packet(80).i(a.id).i(t.stake));
            }
        }
    }

    /** The player leaves its table, if any (15, another join, a new game, logout). */
    void leave(Session s, boolean kicked) {
        if (s.table != null) {
            remove(s.table, s.account, kicked);
        }
        s.table = null;
    }

    /** Frees a seat: the game hears of it, the rest get 11 (left/kicked) or 14 (owner left, new owner). */
    private void remove(Table t, Account a, boolean kicked) {
        int seat = t.seatOf(a);
        if (seat < 0) {
            return;
        }
        if (t.game != null && contains(t.game.players, a)) {
            a.stats[t.room.game][3]++;
            t.game.left(a);
        }
        t.seats[seat] = null;
        t.ready[seat] = false;
        t.bets[seat] = 0;
        if (a.session != null && a.session.table == t) {
            a.session.table = null;
        }
        Out gone = t.packet(11).i(a.id);
        if (kicked && a.session != null) {
            a.session.send(gone);
        }
        if (t.count() == 0) {
            if (t.game != null) {
                t.game.end();
            }
            t.reset();
        } else if (t.owner == a) {
            t.owner = t.seats[firstSeated(t)];
            t.sendAll(new Out(14).i(a.id).i(t.owner.id));
        } else {
            t.sendAll(gone);
        }
    }

    private static int firstSeated(Table t) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null) {
                return i;
            }
        }
        return -1;
    }

    /** Bai cao / Xi dach bet (24 between games): kept per seat, shown to all. */
    private void bet(Session s, Table t, int amount) {
        Account a = s.account;
        if (amount < 0 || amount > a.money) {
            refuse(s, "Ban chi co " + a.money + " win.", "You only have " + a.money + " win.");
            return;
        }
        t.bets[t.seatOf(a)] = amount;
        // Bai cao's client reads 24 as bet, id (ShopScreen.setPriceById); Xi dach's as id, bet
        t.sendAll(t.room.game == 11 ? t.packet(24).i(amount).i(a.id) : t.packet(24).i(a.id).i(amount));
    }

    /** 74: asks an online player who is not at a table to join the sender's table. */
    private void invite(Session s, Account target) {
        Table t = s.table;
        if (t == null) {
            refuse(s, "Ban phai o trong ban de moi nguoi choi.", "Sit at a board to invite players.");
        } else if (target == null || target.session == null) {
            refuse(s, "Nguoi nay khong truc tuyen.", "This player is not online.");
        } else if (target.session.table == t) {
            refuse(s, target.nick + " da o trong ban nay.", target.nick + " is already at this board.");
        } else if (target.session.table != null) {
            refuse(s, target.nick + " dang choi o ban khac.", target.nick + " is playing at another board.");
        } else {
            Session to = target.session;
            t.invited.addElement(target);
            String game = Games.name(t.room.game);
            to.send(new Out(74).b(t.room.no).b(t.no).b(t.room.game)
                    .u(to.t(s.account.nick + " moi ban choi " + game + ", phong " + t.room.no + ", ban " + t.no
                            + ", cuoc " + t.stake + " win.", s.account.nick + " invites you to " + game + ", room "
                            + t.room.no + ", board " + t.no + ", stake " + t.stake + " win."))
                    .u(s.account.nick).b(t.count()));
        }
    }

    /** C20: the owner starts once every guest is ready; without an engine for the game nothing happens. */
    private void start(Session s, Table t, DataInputStream in) throws IOException {
        Account a = s.account;
        if (t.owner != a) {
            refuse(s, "Chi chu ban moi bat dau duoc.", "Only the board owner can start.");
            return;
        }
        if (t.game != null) {
            return;
        }
        Account[] players = new Account[t.count()];
        int n = 0;
        for (int i = 0; i < t.seats.length; i++) {
            Account p = t.seats[i];
            if (p == null) {
                continue;
            }
            if (p != a && !t.ready[i]) {
                refuse(s, p.nick + " chua san sang.", p.nick + " is not ready.");
                return;
            }
            if (p.money < t.stake) {
                refuse(s, p.nick + " khong du tien cuoc.", p.nick + " cannot cover the stake.");
                return;
            }
            players[n++] = p;
        }
        if (n < 2) {
            refuse(s, "Can it nhat hai nguoi choi.", "At least two players are needed.");
            return;
        }
        Game game = Games.create(t.room.game);
        if (game == null) {
            PortalServer.log("no engine for game " + t.room.game + ": start ignored");
            return;
        }
        game.begin(server, t, t.room.game, players, in);
    }

    private static void refuse(Session s, String vi, String en) {
        s.send(new Out(10).u(s.t(vi, en)));
    }

    static boolean contains(Account[] list, Account a) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == a) {
                return true;
            }
        }
        return false;
    }
}
