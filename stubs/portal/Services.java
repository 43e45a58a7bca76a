// Stands in for the iWin portal's game server (the real one can't be had): accounts and non-table services.
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Log in and registration, private messages, friends, waiting room, rankings, profile, avatars and photo,
 * avatar and item shop, depot and gifts, money transfer, top-up, tell-a-friend, contact and event texts, buzz,
 * quests (layouts checked against MessageDispatcher).
 */
final class Services {
    /** Where the client sends activation, top-up and password SMS (a Connector address). */
    static final String SMS_ADDRESS = "sms://8077";
    static final String HOTLINE = "19001234";
    static final String[] CITIES = {"Ha Noi", "TP Ho Chi Minh", "Hai Phong", "Da Nang", "Can Tho", "Hue", "Nha Trang",
            "Vung Tau", "Quang Ninh", "Nghe An", "Thanh Hoa", "Dong Nai", "Binh Duong", "Lam Dong", "Khac"};
    /** Item catalogue, item id = index + 1 (also its image id): category, price, win given when used, names. */
    private static final int[] ITEM_CATEGORY = {1, 1, 1, 2, 2, 2, 3, 3, 4};
    private static final int[] ITEM_PRICE = {500, 300, 800, 200, 400, 600, 2000, 1500, 5000};
    private static final int[] ITEM_REWARD = {0, 0, 0, 0, 0, 0, 0, 0, 5000};
    private static final String[] ITEM_VI = {"Hoa hong", "Hoa cuc", "Bo hoa", "Ca phe", "Bia", "Tra sua", "Banh kem",
            "Gau bong", "Tui tien"};
    private static final String[] ITEM_EN = {"Rose", "Daisy", "Bouquet", "Coffee", "Beer", "Milk tea", "Cake",
            "Teddy bear", "Money bag"};
    private static final String[] CATEGORY_VI = {"Hoa", "Do uong", "Qua tang", "May man"};
    private static final String[] CATEGORY_EN = {"Flowers", "Drinks", "Presents", "Lucky"};
    /** Avatar shop: ids 1..18, six per tab (1 male, 2 female, 3 special), each good for 30 days. */
    private static final int AVATARS_PER_TAB = 6;
    private static final int AVATAR_DAYS = 30;
    private static final int PAGE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private final PortalServer server;
    private final Vector feedback = new Vector();
    /** Scratch cards that were paid for (serial → pin), each credited once. The billing stand-in answers unpaid:
     * none are paid unless a test's own call pays for one (PortalServer.payCard). */
    final Hashtable paidCards = new Hashtable();
    private int nextOwned = 1;

    Services(PortalServer server) {
        this.server = server;
    }

    /** The packets a client may send before logging in. */
    static boolean beforeLogin(int type) {
        return type == 1 || type == 35 || type == 57 || type == 222 || type == 100 || type == 28 || type == 1101
                || type == 73 || type == 72; // 72: the login screen's "Contact us" and "Tell my friend" connect for it
    }

    boolean handle(Session s, int type, DataInputStream in) throws IOException {
        Account a = s.account;
        switch (type) {
            case 1: {
                String nick = in.readUTF();
                String password = in.readUTF();
                Account found = server.account(nick);
                if (found == null) {
                    s.send(new Out(4).u(s.t("Nick " + nick + " khong ton tai.", "Unknown nick " + nick + ".")));
                } else if (!found.password.equals(password)) {
                    s.send(new Out(4).u(s.t("Sai mat khau.", "Wrong password.")));
                } else if (!found.active) {
                    s.send(new Out(4).u(s.t("Tai khoan " + found.nick + " chua duoc kich hoat. Hay dang ky lai de "
                            + "gui tin nhan kich hoat.", "Account " + found.nick + " is not activated yet. Register "
                            + "again to send the activation SMS.")));
                } else {
                    login(s, found);
                }
                return true;
            }
            case 35:
                register(s, in.readUTF(), in.readUTF());
                return true;
            case 57: {
                String nick = in.readUTF();
                String password = in.readUTF();
                Account found = nick.indexOf("://") >= 0 ? null : server.account(nick);
                if (found != null && found.password.equals(password)) {
                    found.active = true;
                    login(s, found);
                } else if (found != null || nick.indexOf("://") < 0) {
                    s.send(new Out(4).u(s.t("Kich hoat khong thanh cong.", "Activation failed.")));
                }
                return true;
            }
            case 222:
                in.readInt();
                in.readInt();
                in.readUTF();
                s.lang = "en".equals(in.readUTF()) ? "en" : "vi";
                if (a != null) {
                    topUps(s); // the profile's "Top up" on the money line sends the client's details first
                }
                return true;
            case 100:
                if (in.readByte() == 1) {
                    s.lang = "en".equals(in.readUTF()) ? "en" : "vi"; // set silently (100/2 is a prompt to the profile)
                    if (a != null) {
                        a.lang = s.lang; // the client sends it only when the setting changes
                    }
                }
                return true;
            case 28:
            case 1101:
                return true; // purpose unknown: accepted, nothing to answer
            case 73:
                // 73 b 1, u nick: forgot password – the client is told which SMS brings that account's password back
                s.send(new Out(73).b(in.readByte()).u(SMS_ADDRESS).u("IWIN MK " + in.readUTF()));
                return true;
            case 5:
                message(s, in.readInt(), in.readUTF());
                return true;
            case 36: {
                String text = in.readUTF().trim().toLowerCase();
                Vector found = sorted(server.byId.elements(), 0);
                Out p = new Out(36);
                for (int i = 0, n = 0; i < found.size() && n < 20; i++) {
                    Account f = (Account) found.elementAt(i);
                    if (f != a && f.active && f.nick.indexOf(text) >= 0) {
                        p.i(f.id).u(f.nick);
                        n++;
                    }
                }
                s.send(p);
                return true;
            }
            case 104:
                friends(s, in.readByte(), in);
                return true;
            case 33: {
                Account f = server.account(in.readInt());
                if (f == null || !a.friends.contains(f)) {
                    s.send(new Out(33).b(1));
                } else {
                    a.friends.removeElement(f);
                    f.friends.removeElement(a);
                    s.send(new Out(33).b(0)); // deleted: the client asks for its list again (104/5)
                }
                return true;
            }
            case 78:
                lists(s, in.readByte());
                return true;
            case 31: {
                int page = in.readByte();
                Vector list = sorted(server.byId.elements(), -1);
                Out p = new Out(31).b(page);
                for (int i = page * PAGE; i >= 0 && i < list.size() && i < (page + 1) * PAGE; i++) {
                    Account r = (Account) list.elementAt(i);
                    Table t = r.session == null ? null : r.session.table;
                    p.i(r.id).u(r.nick).l(r.money).s(r.avatar).i(r.exp).u(r.status);
                    p.b(t == null ? 0 : t.room.no).b(t == null ? 0 : t.no).b(t == null ? -1 : t.room.game);
                }
                s.send(p);
                return true;
            }
            case 30: {
                int kind = in.readByte();
                int page = in.readByte();
                Vector list = sorted(server.byId.elements(), kind > 0 && kind < 14 ? kind : 0);
                Out p = new Out(30).b(kind).b(page);
                for (int i = page * PAGE; i >= 0 && i < list.size() && i < (page + 1) * PAGE; i++) {
                    Account r = (Account) list.elementAt(i);
                    p.i(r.id).u(r.nick).l(r.money).s(r.avatar).i(r.exp)
                            .u(s.t("Thang ", "Won ") + (kind > 0 && kind < 14 ? r.stats[kind][0] : r.wins()));
                }
                s.send(p);
                return true;
            }
            case 1005: {
                int id = in.readInt();
                Account target = id == -1 ? a : server.account(id);
                if (target == a) {
                    profile(s, a);
                } else if (target == null) {
                    s.send(new Out(34).i(-1));
                } else {
                    int[] st = stats(target, s.table != null ? s.table.room.game : s.game);
                    s.send(new Out(34).i(target.id).u(target.nick).l(target.money).s(target.avatar).i(target.exp)
                            .i(st[0]).i(st[1]).i(st[2]).i(st[3]));
                }
                return true;
            }
            case 40: {
                if (in.readByte() == 5) {
                    int kind = in.readByte();
                    Account target = server.account(in.readInt());
                    if (target != null) {
                        int[] st = stats(target, kind);
                        s.send(new Out(40).b(5).i(target.id).b(kind).i(target.exp).i(st[0]).i(st[1]).i(st[2])
                                .i(st[3]));
                    }
                }
                return true;
            }
            case 1002: // ServerDirectory.sendProfile: name, birth day, year, phone, id card, address, city, month, gender
                a.title = in.readUTF();
                a.day = in.readByte();
                a.level = in.readShort();
                a.owner = in.readUTF();
                a.description = in.readUTF();
                a.address = in.readUTF();
                a.city = in.readByte();
                a.state = in.readByte();
                a.gender = in.readByte();
                return true;
            case 1003: {
                String old = in.readUTF();
                String fresh = in.readUTF();
                boolean ok = a.password.equals(old) && fresh.length() > 0;
                if (ok) {
                    a.password = fresh;
                }
                s.send(new Out(1003).z(ok));
                return true;
            }
            case 1004:
                a.status = in.readUTF();
                return true;
            default:
                return media(s, type, in) || shop(s, type, in) || other(s, type, in);
        }
    }

    /** 3 and what follows a login: home labels, waiting messages and friend requests. */
    private void login(Session s, Account a) {
        if (s.account != null && s.account != a) {
            server.logout(s);
        }
        Session old = a.session;
        if (old != null && old != s) {
            old.send(new Out(10).u(old.t("Tai khoan da dang nhap o noi khac.", "Logged in from somewhere else.")));
            server.logout(old);
            old.close();
        }
        Calendar now = Calendar.getInstance();
        s.account = a;
        a.session = s;
        s.lang = a.lang != null ? a.lang : s.lang;
        a.loginTime = now.getTime().getTime();
        a.loginDay = now.get(Calendar.DAY_OF_MONTH);
        a.loginHour = now.get(Calendar.HOUR_OF_DAY);
        s.send(new Out(3).i(a.id).l(a.money).s(a.avatar).i(a.exp));
        // 55: the names of the room groups 0..2 (RoomListScreen.labels)
        s.send(new Out(55).b(3).u(s.t("Phong binh dan", "Popular rooms")).u(s.t("Phong dai gia", "Rich rooms"))
                .u(s.t("Phong VIP", "VIP rooms")));
        for (int i = 0; i < a.inbox.size(); i++) {
            Object[] m = (Object[]) a.inbox.elementAt(i);
            Account from = (Account) m[0];
            s.send(new Out(5).i(from.id).u(from.nick).u((String) m[1]));
        }
        a.inbox.removeAllElements();
        if (!a.requests.isEmpty()) {
            Out p = new Out(104).b(4);
            for (int i = 0; i < a.requests.size(); i++) {
                Account f = (Account) a.requests.elementAt(i);
                p.i(f.id).u(f.nick);
            }
            s.send(p);
        }
    }

    /** 35: a new (not yet activated) account, answered with the activation SMS (prompt, ask, body, address, number). */
    private void register(Session s, String nick, String password) {
        nick = nick.trim().toLowerCase();
        boolean valid = nick.length() >= 4 && nick.length() <= 16;
        for (int i = 0; i < nick.length(); i++) {
            valid &= Character.isLetterOrDigit(nick.charAt(i)) && nick.charAt(i) < 128;
        }
        Account a = server.account(nick);
        if (!valid) {
            s.send(new Out(10).u(s.t("Nick phai co 4 den 16 chu cai hoac chu so.", "A nick has 4 to 16 letters or digits.")));
        } else if (password.length() == 0) {
            s.send(new Out(10).u(s.t("Hay nhap mat khau.", "Enter a password.")));
        } else if (a != null && (a.active || !a.password.equals(password))) {
            s.send(new Out(10).u(s.t("Nick " + nick + " da co nguoi dung.", "The nick " + nick + " is taken.")));
        } else {
            if (a == null) {
                server.newAccount(nick, password);
            }
            s.send(new Out(35).u(s.t("Gui tin nhan de kich hoat tai khoan " + nick + "?", "Send an SMS to activate "
                    + "the account " + nick + "?")).z(true).u("IWIN KH " + nick).u(SMS_ADDRESS)
                    .u(SMS_ADDRESS.substring(6)));
        }
    }

    /** 5: a private message (to id 5 = feedback to the admins), kept for the next login when the player is away. */
    private void message(Session s, int to, String text) {
        Account a = s.account;
        Account target = server.account(to);
        if (to == 5) {
            feedback.addElement(a.nick + ": " + text);
            PortalServer.log("feedback from " + a.nick + ": " + text);
        } else if (target == null) {
            s.send(new Out(10).u(s.t("Nguoi nhan khong ton tai.", "No such player.")));
        } else if (target.session != null) {
            target.session.send(new Out(5).i(a.id).u(a.nick).u(text));
        } else {
            target.inbox.addElement(new Object[] {a, text});
        }
    }

    /** 104: 1 ask to be friends, 2 accept, 3 deny, 5 friend list. */
    private void friends(Session s, int sub, DataInputStream in) throws IOException {
        Account a = s.account;
        if (sub == 5) {
            Out p = new Out(104).b(5);
            for (int i = 0; i < a.friends.size(); i++) {
                Account f = (Account) a.friends.elementAt(i);
                p.i(f.id).u(f.nick).l(f.money).s(f.avatar);
                Table t = f.session == null ? null : f.session.table;
                if (t != null) {
                    p.b(1).b(t.room.no).b(t.no).b(t.room.game).u(f.status);
                } else {
                    p.b(f.session != null ? 2 : 0).u(where(s, f));
                }
            }
            s.send(p);
            return;
        }
        Account f = server.account(in.readInt());
        if (sub == 1) {
            String error = null;
            if (f == null || f == a || !f.active) {
                error = s.t("Khong tim thay nguoi choi nay.", "No such player.");
            } else if (a.friends.contains(f)) {
                error = s.t(f.nick + " da la ban cua ban.", f.nick + " is already your friend.");
            } else if (f.requests.contains(a)) {
                error = s.t("Ban da gui loi moi cho " + f.nick + ".", "You already asked " + f.nick + ".");
            }
            if (error != null) {
                s.send(new Out(104).b(1).b(1).u(error));
            } else if (a.requests.contains(f)) {
                befriend(a, f);
                s.send(new Out(104).b(1).b(0));
            } else {
                f.requests.addElement(a);
                s.send(new Out(104).b(1).b(0));
                if (f.session != null) {
                    f.session.send(new Out(104).b(4).i(a.id).u(a.nick));
                }
            }
        } else if (sub == 2 || sub == 3) {
            if (f == null || !a.requests.contains(f)) {
                s.send(new Out(104).b(sub).u(s.t("Khong co loi moi ket ban nay.", "There is no such request.")));
            } else if (sub == 2) {
                befriend(a, f);
                s.send(new Out(104).b(2).u(s.t(f.nick + " va ban da la ban be.", f.nick + " and you are friends now.")));
                if (f.session != null) {
                    f.session.send(new Out(104).b(2).u(f.session.t(a.nick + " da dong y ket ban.",
                            a.nick + " accepted your friend request.")));
                }
            } else {
                a.requests.removeElement(f);
                s.send(new Out(104).b(3).u(s.t("Da tu choi loi moi cua " + f.nick + ".", "You declined " + f.nick + ".")));
            }
        }
    }

    private static void befriend(Account a, Account f) {
        a.requests.removeElement(f);
        f.requests.removeElement(a);
        if (!a.friends.contains(f)) {
            a.friends.addElement(f);
            f.friends.addElement(a);
        }
    }

    /** 78: 1 ranking kinds, 2 waiting room (online, not at a table), 3 cities. */
    private void lists(Session s, int sub) {
        Out p = new Out(78).b(sub);
        if (sub == 1) {
            p.b(0).u(s.t("Top dai gia", "Top richest"));
            for (int i = 0; i < Games.CODES.length; i++) {
                p.b(Games.CODES[i]).u(s.t("Cao thu ", "Best at ") + Games.name(Games.CODES[i]));
            }
        } else if (sub == 2) {
            Vector online = server.online();
            for (int i = 0; i < online.size(); i++) {
                Account f = (Account) online.elementAt(i);
                if (f != s.account && f.session.table == null) {
                    p.i(f.id).u(f.nick).l(f.money).s(f.avatar).i(f.exp).u(where(s, f));
                }
            }
        } else if (sub == 3) {
            for (int i = 0; i < CITIES.length; i++) {
                p.b(i).u(CITIES[i]);
            }
        }
        s.send(p);
    }

    /** 1005 for one's own profile (fields by the client's PlayerRecord names; see the report for the mapping). */
    private void profile(Session s, Account a) {
        long minutes = (a.playMillis + System.currentTimeMillis() - a.loginTime) / 60000;
        s.send(new Out(1005).i(a.id).u(a.nick).l(a.money).u(a.title).b(a.day).z(false).s(a.level).u(a.owner)
                .u(a.description).z(false).u(a.address).u(a.status).b(a.city).u(city(a.city)).b(a.state)
                .b(a.gender).z(false).i(a.exp).z(true).u(minutes / 60 + "h" + (minutes % 60 < 10 ? "0" : "") + minutes % 60).i(a.avatar));
    }

    /** Avatars, photo and images: 1000 1001 1007 1008 1009 79, avatar shop 1201 1202. */
    private boolean media(Session s, int type, DataInputStream in) throws IOException {
        Account a = s.account;
        switch (type) {
            case 1000: {
                byte[] photo = new byte[in.readInt()];
                in.readFully(photo);
                a.photo = photo;
                if (owned(a.avatars, a.photoImage(), 1) == null) {
                    a.avatars.addElement(new int[] {nextOwned++, a.photoImage(), today() + 3650});
                }
                s.send(new Out(1000).i(photo.length).bytes(photo));
                return true;
            }
            case 1001: {
                Account target = server.account(in.readInt());
                byte[] photo = target == null || target.photo == null ? new byte[0] : target.photo;
                s.send(new Out(1001).i(target == null ? -1 : target.id).i(photo.length).bytes(photo));
                return true;
            }
            case 79: {
                int sub = in.readByte();
                int image = in.readInt();
                Account owner = server.account(image - 10000);
                byte[] data = sub == 4 && owner != null && owner.photo != null && owner.photo.length <= Short.MAX_VALUE
                        ? owner.photo : new byte[0];
                Out p = new Out(79).b(sub);
                if (sub == 5) {
                    p.i(image).i(0);
                } else {
                    p.i(image);
                }
                s.send(p.s(data.length).bytes(data));
                return true;
            }
            case 1007: {
                Out p = new Out(1007).i(a.avatars.size());
                for (int i = 0; i < a.avatars.size(); i++) {
                    int[] o = (int[]) a.avatars.elementAt(i);
                    p.i(o[0]).i(o[1]).u(avatarName(s, o[1])).i(Math.max(0, o[2] - today()));
                }
                s.send(p);
                return true;
            }
            case 1008: {
                int image = in.readInt();
                if (image != 0 && owned(a.avatars, image, 1) == null) {
                    s.send(new Out(10).u(s.t("Ban khong co avatar nay.", "You do not own this avatar.")));
                } else {
                    a.avatar = image;
                    s.send(new Out(1008).i(image));
                }
                return true;
            }
            case 1009: {
                int[] o = owned(a.avatars, in.readInt(), 0);
                if (o != null) {
                    a.avatars.removeElement(o);
                    if (a.avatar == o[1]) {
                        a.avatar = 0;
                    }
                    s.send(new Out(1009).i(o[0]));
                }
                return true;
            }
            case 1201: {
                int page = in.readInt();
                int tab = Math.max(1, Math.min(3, in.readInt()));
                Out p = new Out(1201).i((AVATARS_PER_TAB + 3) / 4);
                for (int k = page * 4; k >= 0 && k < AVATARS_PER_TAB && k < page * 4 + 4; k++) {
                    int id = (tab - 1) * AVATARS_PER_TAB + k + 1;
                    p.i(id).u(avatarName(s, id)).i(avatarPrice(id)).i(0).i(AVATAR_DAYS);
                }
                s.send(p);
                return true;
            }
            case 1202: {
                int id = in.readInt();
                int price = id >= 1 && id <= 3 * AVATARS_PER_TAB ? avatarPrice(id) : -1;
                if (price < 0) {
                    s.send(new Out(1202).i(-2));
                } else if (a.money < price) {
                    s.send(new Out(1202).i(-1));
                } else {
                    a.money -= price;
                    int[] o = owned(a.avatars, id, 1);
                    if (o == null) {
                        a.avatars.addElement(new int[] {nextOwned++, id, today() + AVATAR_DAYS});
                    } else {
                        o[2] = Math.max(o[2], today()) + AVATAR_DAYS;
                    }
                    s.send(new Out(1202).i(price));
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** 101: item shop, depot, profile items and pages, gifts at a table. */
    private boolean shop(Session s, int type, DataInputStream in) throws IOException {
        if (type != 101) {
            return false;
        }
        Account a = s.account;
        int sub = in.readByte();
        switch (sub) {
            case 1:
            case 3: {
                int kind = in.readInt();
                int page = sub == 1 ? in.readByte() : 0;
                if (kind == 8) {
                    Out p = new Out(101).b(14);
                    for (int c = 1; c <= CATEGORY_VI.length; c++) {
                        p.i(c).u(s.t(CATEGORY_VI[c - 1], CATEGORY_EN[c - 1])).i(categorySize(c));
                    }
                    s.send(p);
                    break;
                }
                int pages = Math.max(1, (a.items.size() + 7) / 8);
                Out p = new Out(101).b(3).i(kind).b(page).i(pages);
                for (int i = page * 8; i >= 0 && i < a.items.size() && i < page * 8 + 8; i++) {
                    int[] o = (int[]) a.items.elementAt(i);
                    p.i(o[0]).i(o[1]).u(itemName(s, o[1])).i(ITEM_PRICE[o[1] - 1]).u(itemText(s, o[1])).z(false);
                }
                s.send(p);
                break;
            }
            case 2: {
                int kind = in.readInt();
                int page = in.readByte();
                Out p = new Out(101).b(2).i(kind).b(page).i((ITEM_PRICE.length + 3) / 4);
                for (int id = page * 4 + 1; id >= 1 && id <= ITEM_PRICE.length && id <= page * 4 + 4; id++) {
                    p.i(id).u(itemName(s, id)).i(ITEM_PRICE[id - 1]).u(itemText(s, id)).z(false);
                }
                s.send(p);
                break;
            }
            case 6: {
                int n = in.readInt();
                int[] ids = new int[Math.max(0, n)];
                int total = 0;
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readInt();
                    if (ids[i] < 1 || ids[i] > ITEM_PRICE.length) {
                        s.send(new Out(101).b(6).b(1).u(s.t("Vat pham khong ton tai.", "No such item.")));
                        return true;
                    }
                    total += ITEM_PRICE[ids[i] - 1];
                }
                if (total > a.money) {
                    s.send(new Out(101).b(6).b(1).u(s.t("Ban chi co " + a.money + " win.", "You only have " + a.money + " win.")));
                } else {
                    a.money -= total;
                    for (int i = 0; i < ids.length; i++) {
                        a.items.addElement(new int[] {nextOwned++, ids[i]});
                    }
                    s.send(new Out(101).b(6).b(0).i(total));
                }
                break;
            }
            case 7:
                gift(s, in);
                break;
            case 12: {
                Account t = server.account(in.readInt());
                if (t != null) {
                    s.send(new Out(101).b(13).i(t.id).i(t.exp).u(t.nick).u(t.title).s(t.level).b(t.gender)
                            .u(city(t.city)).u(t.description).b(t.city).z(t.session != null).s(t.avatar));
                }
                break;
            }
            case 15: {
                int category = in.readInt();
                Out p = new Out(101).b(15).i(category).i(1);
                for (int id = 1; id <= ITEM_PRICE.length; id++) {
                    if (ITEM_CATEGORY[id - 1] == category) {
                        p.i(id).u(itemName(s, id)).i(ITEM_PRICE[id - 1]);
                    }
                }
                s.send(p);
                break;
            }
            case 16: {
                Out p = new Out(101).b(16);
                for (int i = 0; i < a.items.size(); i++) {
                    int[] o = (int[]) a.items.elementAt(i);
                    p.i(o[0]).i(o[1]).u(itemName(s, o[1])).u(itemText(s, o[1]));
                }
                s.send(p);
                break;
            }
            case 17: {
                int[] o = owned(a.items, in.readInt(), 0);
                if (o == null) {
                    s.send(new Out(101).b(17).b(1).u(s.t("Ban khong co vat pham nay.", "You do not have this item.")));
                    break;
                }
                a.items.removeElement(o);
                int reward = ITEM_REWARD[o[1] - 1];
                if (reward > 0) {
                    a.money += reward;
                    s.send(new Out(101).b(17).b(0).u(s.t("Ban nhan duoc " + reward + " win tu " + itemName(s, o[1]) + ".",
                            "You got " + reward + " win from the " + itemName(s, o[1]) + ".")).i(reward));
                } else {
                    s.send(new Out(101).b(17).b(1).u(s.t("Ban da dung " + itemName(s, o[1]) + ".",
                            "You used the " + itemName(s, o[1]) + ".")));
                }
                break;
            }
            case 19: {
                Account t = server.account(in.readInt());
                in.readInt();
                int page = in.readByte();
                int per = Math.max(1, in.readInt());
                // the items a profile shows (kind 2), a page of per: i pages, i n, [i itemId, u name]*n
                Out p = new Out(101).b(19).i(t == null ? 0 : (t.items.size() + per - 1) / per);
                int n = t == null ? 0 : Math.max(0, Math.min(per, t.items.size() - page * per));
                p.i(n);
                for (int i = 0; i < n; i++) {
                    int[] o = (int[]) t.items.elementAt(page * per + i);
                    p.i(o[1]).u(itemName(s, o[1]));
                }
                s.send(p);
                break;
            }
            default:
                PortalServer.log("101/" + sub + " not handled");
        }
        return true;
    }

    /** 101/7 R,T, item, recipients: the giver pays the item for each, each gets one, the table sees it. */
    private void gift(Session s, DataInputStream in) throws IOException {
        Account a = s.account;
        int r = in.readByte();
        int tn = in.readByte();
        int item = in.readInt();
        Vector to = new Vector();
        while (in.available() >= 4) {
            Account f = server.account(in.readInt());
            if (f != null && !to.contains(f)) {
                to.addElement(f);
            }
        }
        Table t = s.table;
        if (t == null || t.room.no != r || t.no != tn || item < 1 || item > ITEM_PRICE.length || to.isEmpty()) {
            s.send(new Out(101).b(7).b(1).u(s.t("Khong tang duoc vat pham nay.", "This gift cannot be given.")));
            return;
        }
        int total = ITEM_PRICE[item - 1] * to.size();
        if (total > a.money) {
            s.send(new Out(101).b(7).b(1).u(s.t("Ban chi co " + a.money + " win.", "You only have " + a.money + " win.")));
            return;
        }
        Out p = new Out(101).b(7).b(0).i(a.id).i(item);
        for (int i = 0; i < to.size(); i++) {
            Account f = (Account) to.elementAt(i);
            f.items.addElement(new int[] {nextOwned++, item});
            p.i(f.id);
        }
        a.money -= total;
        t.sendAll(p);
        t.sendAll(t.packet(52).i(a.id).i(-total).u(s.t("Tang ", "Gift: ") + itemName(s, item)));
    }

    /** Money transfer, top-up, texts, buzz, quests: 17 44 71 72 103 102. */
    private boolean other(Session s, int type, DataInputStream in) throws IOException {
        Account a = s.account;
        switch (type) {
            case 17: {
                String nick = in.readUTF();
                int amount = in.readInt();
                Account to = server.account(nick);
                String text;
                if (to == null || !to.active) {
                    text = s.t("Khong tim thay " + nick + ".", "No player " + nick + ".");
                } else if (to == a) {
                    text = s.t("Khong the tang win cho chinh minh.", "You cannot transfer to yourself.");
                } else if (amount <= 0 || amount > a.money) {
                    text = s.t("So win khong hop le: ban co " + a.money + " win.", "Invalid amount: you have "
                            + a.money + " win.");
                } else {
                    a.money -= amount;
                    to.money += amount;
                    text = s.t("Da tang " + amount + " win cho " + to.nick + ".", "You sent " + amount + " win to "
                            + to.nick + ".");
                    if (to.session != null) {
                        to.session.send(new Out(17).l(to.money).u(to.session.t(a.nick + " da tang ban " + amount
                                + " win.", a.nick + " sent you " + amount + " win.")));
                    }
                }
                s.send(new Out(17).l(a.money).u(text));
                return true;
            }
            case 44:
                topUps(s);
                return true;
            case 71: {
                int kind = in.readByte();
                in.readByte();
                String serial = in.readUTF();
                String pin = in.available() > 0 ? in.readUTF() : "";
                if (kind != 2) {
                    // a code it cannot check: the client is told which SMS confirms it (73, action 0 = top-up; 1 = password)
                    s.send(new Out(73).b(0).u(SMS_ADDRESS).u("IWIN NAP " + a.nick + " " + serial));
                } else if (!pin.equals(paidCards.remove(serial))) {
                    s.send(new Out(10).u(s.t("The khong hop le hoac da duoc nap.", "Invalid or used card.")));
                } else {
                    a.money += 10000;
                    s.send(new Out(17).l(a.money).u(s.t("Nap the thanh cong: +10.000 win.", "Card accepted: +10,000 win.")));
                }
                return true;
            }
            case 72: {
                int cmd = in.readByte();
                if (cmd == 1) {
                    String nick = a != null ? a.nick : s.t("Ban cua ban", "Your friend");
                    s.send(new Out(72).b(1).u(s.t(nick + " moi ban choi game bai, co tuong, caro tren iWin! Tai game "
                            + "tai http://iwin.example", nick + " invites you to play cards, chess and caro on iWin! "
                            + "Get it at http://iwin.example")));
                } else if (cmd == 2) {
                    s.send(new Out(72).b(2).u(HOTLINE));
                } else if (cmd == 6) {
                    Vector best = sorted(server.byId.elements(), 0);
                    Account top = (Account) best.elementAt(0);
                    s.send(new Out(72).b(6).u(s.t("Su kien: cao thu " + top.nick + " dang dan dau voi " + top.wins()
                            + " van thang. Dang truc tuyen: " + server.online().size() + " nguoi.", "Event: " + top.nick
                            + " leads with " + top.wins() + " wins. Online: " + server.online().size() + " players.")));
                } else {
                    s.send(new Out(72).b(-1).b(cmd));
                }
                return true;
            }
            case 103: {
                Vector rich = sorted(server.byId.elements(), -1);
                Account top = (Account) rich.elementAt(0);
                s.send(new Out(103).u("iWin").u(s.t("Dang truc tuyen: " + server.online().size() + " nguoi. Dai gia: "
                        + top.nick + " (" + top.money + " win). Ban co " + a.money + " win.", "Online: "
                        + server.online().size() + " players. Richest: " + top.nick + " (" + top.money + " win). You have "
                        + a.money + " win.")));
                return true;
            }
            case 102: {
                if (in.readByte() == 0) {
                    // per game: win the next five (the wins so far in the label); free, its reward (shown, not paid)
                    // 100 win a game; kind 1: the icon of an open quest (RecordEntry.getSideIcon)
                    Out p = new Out(102).b(0);
                    for (int i = 0; i < Games.CODES.length; i++) {
                        int code = Games.CODES[i];
                        int won = a.stats[code][0];
                        int goal = (won / 5 + 1) * 5;
                        String of = Games.name(code) + ": " + won + "/" + goal;
                        p.i(code).u(s.t("Thang " + goal + " van " + of, "Win " + goal + " games of " + of)).i(0)
                                .b(goal / 5).b(0).i(goal * 100).b(1);
                    }
                    s.send(p);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** 44: the top-up options (kind, [status for kinds 1, 2, 4], text, SMS body start, SMS number). */
    private static void topUps(Session s) {
        s.send(new Out(44)
                .b(0).u(s.t("Nap 10.000 win: tin nhan den 8077", "10,000 win: SMS to 8077")).u("IWIN NAP ").u("8077")
                .b(0).u(s.t("Nap 20.000 win: tin nhan den 8177", "20,000 win: SMS to 8177")).u("IWIN NAP ").u("8177")
                .b(2).b(2).u(s.t("Nap win bang the cao (10.000 win)", "Top up with a scratch card (10,000 win)"))
                .u("").u("")
                .b(1).b(1).u(s.t("Nap bang the 1 ma so (xac nhan qua SMS)", "One-code card (confirmed by SMS)"))
                .u("").u(""));
    }

    /** Accounts sorted: by = -1 money, 0 total wins, else wins at that game code; then exp. */
    private static Vector sorted(java.util.Enumeration all, int by) {
        Vector v = new Vector();
        while (all.hasMoreElements()) {
            Account a = (Account) all.nextElement();
            if (!a.active) {
                continue;
            }
            int at = v.size();
            while (at > 0 && before(a, (Account) v.elementAt(at - 1), by)) {
                at--;
            }
            v.insertElementAt(a, at);
        }
        return v;
    }

    private static boolean before(Account a, Account b, int by) {
        long x = by < 0 ? a.money : by == 0 ? a.wins() : a.stats[by][0];
        long y = by < 0 ? b.money : by == 0 ? b.wins() : b.stats[by][0];
        return x != y ? x > y : a.exp != b.exp ? a.exp > b.exp : a.id < b.id;
    }

    /** won, lost, draw, quit at one game code, or summed over all when the code is not one. */
    private static int[] stats(Account a, int code) {
        if (code > 0 && code < a.stats.length) {
            return a.stats[code];
        }
        int[] sum = new int[4];
        for (int c = 0; c < a.stats.length; c++) {
            for (int k = 0; k < 4; k++) {
                sum[k] += a.stats[c][k];
            }
        }
        return sum;
    }

    /** Where a player is, as a list shows it. */
    private static String where(Session s, Account a) {
        if (a.session == null) {
            return s.t("Ngoai tuyen", "Offline");
        }
        Table t = a.session.table;
        if (t != null) {
            return Games.name(t.room.game) + s.t(", phong ", ", room ") + t.room.no + s.t(", ban ", ", board ") + t.no;
        }
        return a.session.game != 0 ? Games.name(a.session.game) : s.t("Truc tuyen", "Online");
    }

    private static int[] owned(Vector list, int value, int field) {
        for (int i = 0; i < list.size(); i++) {
            int[] o = (int[]) list.elementAt(i);
            if (o[field] == value) {
                return o;
            }
        }
        return null;
    }

    private static String city(int id) {
        return id >= 0 && id < CITIES.length ? CITIES[id] : "";
    }

    private static int categorySize(int category) {
        int n = 0;
        for (int i = 0; i < ITEM_CATEGORY.length; i++) {
            n += ITEM_CATEGORY[i] == category ? 1 : 0;
        }
        return n;
    }

    private static String itemName(Session s, int id) {
        return s.t(ITEM_VI[id - 1], ITEM_EN[id - 1]);
    }

    private static String itemText(Session s, int id) {
        int c = ITEM_CATEGORY[id - 1] - 1;
        return s.t(CATEGORY_VI[c], CATEGORY_EN[c]) + (ITEM_REWARD[id - 1] > 0
                ? s.t(": dung de nhan ", ": use it to get ") + ITEM_REWARD[id - 1] + " win" : "");
    }

    private static String avatarName(Session s, int image) {
        if (image > 10000) {
            return s.t("Anh cua ban", "Your photo");
        }
        int tab = (image - 1) / AVATARS_PER_TAB;
        int k = (image - 1) % AVATARS_PER_TAB + 1;
        return (tab == 0 ? s.t("Nam ", "Boy ") : tab == 1 ? s.t("Nu ", "Girl ") : s.t("Dac biet ", "Special ")) + k;
    }

    private static int avatarPrice(int id) {
        int tab = (id - 1) / AVATARS_PER_TAB;
        int k = (id - 1) % AVATARS_PER_TAB;
        return tab == 2 ? 5000 + 1000 * k : 1000 + 500 * k;
    }

    private static int today() {
        return (int) (System.currentTimeMillis() / DAY);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
