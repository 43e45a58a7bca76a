// Stands in for the iWin portal's game server (the real one can't be had): one registered player.
package portal;

import java.util.Vector;

/** A player's account, kept in memory for the server's lifetime. */
public final class Account {
    public final int id;
    public final String nick;
    String password;
    boolean active;
    public long money;
    public int exp;
    public int avatar;
    /** The connection this player is logged in on, or null when offline. */
    public Session session;
    /** "vi" or "en", the language last chosen (100), for the next sessions; null until then. */
    String lang;

    // profile (1002/1004/1005): full name, phone, id card, address, status; city id, birth day, month, year, gender
    String title = "", owner = "", description = "", address = "", status = "";
    int city = -1, day, state, gender;
    short level;

    /** Friends and open friend requests (Account), private messages waiting for the next login (Object[]{from, text}). */
    final Vector friends = new Vector();
    final Vector requests = new Vector();
    final Vector inbox = new Vector();
    /** Owned avatars: int[]{ownedId, imageId, daysLeft}; owned items: int[]{ownedId, itemId}. */
    final Vector avatars = new Vector();
    final Vector items = new Vector();
    /** Uploaded photo (1000), shown as image photoImage(). */
    byte[] photo;

    /** Per game code: won, lost, draw, quit. */
    final int[][] stats = new int[14][4];
    long playMillis, loginTime;
    int loginDay, loginHour;

    Account(int id, String nick, String password) {
        this.id = id;
        this.nick = nick;
        this.password = password;
    }

    int photoImage() {
        return 10000 + id;
    }

    int wins() {
        int n = 0;
        for (int i = 0; i < stats.length; i++) {
            n += stats[i][0];
        }
        return n;
    }
}
