// Stands in for the iWin portal's game server (the real one can't be had): Bai cao (11).
package portal;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bai cao (client: MessageDispatcher2 → ItemUpdateHandler → ShopScreen; card v 0..51, rank v/4 with 0 = A …
 * 12 = K). The table owner is the banker: each other player's bet (24 between games, handled by the lobby; the
 * stake when he set none) is played against the banker's hand.
 * <ul>
 * <li>start: S80 R,T, i id, i bet for every player but the banker, then to each S20 R,T, b secondsToFlip,
 * b card×3 (his own three cards, which the client shows face down).</li>
 * <li>C21 R,T, b c1, b c2, b c3 (Shop.sendItems: the cards turned up so far, -1 = still down; only the player's
 * own cards in their dealt places) → S21 R,T, i id, b c1, b c2, b c3 to the others.</li>
 * <li>When everyone has turned up all three, or the clock runs out: S50 R,T, b n, [i id, b card×3]×n, S91 i id,
 * u label (the score: "Ba tay" for three faces, else the points 0..9 of the sum mod 10) for each hand, then
 * money S52: the lower hand pays the bet to the higher (three faces beat everything, equal hands draw), results
 * 37 (stats only: this client reads no 37, money moves by 52 alone), and S80 i id, i stake for every player
 * (bets fall back to the stake after a game).</li>
 * <li>A player who leaves loses his bet to the banker; a banker who leaves pays every player's bet.</li>
 * </ul>
 */
public final class BaiCaoEngine extends Game {
    private static final int FLIP_SECONDS = 20;
    private static final int GRACE_MILLIS = 3000;

    private byte[][] hands;
    /** What each player turned up (-1 = still down). */
    private byte[][] shown;
    private int[] bet;
    /** Money moved so far (S52 sent), per player. */
    private int[] paid;
    private boolean[] gone;
    private int banker;

    protected void start(DataInputStream args) {
        int n = players.length;
        banker = Math.max(0, indexOf(table.owner));
        hands = new byte[n][];
        shown = new byte[n][];
        bet = new int[n];
        paid = new int[n];
        gone = new boolean[n];
        byte[] deck = TienLenEngine.shuffled();
        for (int i = 0; i < n; i++) {
            hands[i] = new byte[3];
            System.arraycopy(deck, 3 * i, hands[i], 0, 3);
            shown[i] = new byte[] {-1, -1, -1};
            if (i != banker) {
                int b = table.bet(players[i]);
                bet[i] = b > 0 ? b : table.stake;
                sendAll(packet(80).i(players[i].id).i(bet[i]));
            }
        }
        for (int i = 0; i < n; i++) {
            send(players[i], packet(20).b(FLIP_SECONDS).b(hands[i][0]).b(hands[i][1]).b(hands[i][2]));
        }
        later(FLIP_SECONDS * 1000 + GRACE_MILLIS, new Runnable() {
            public void run() {
                showdown();
            }
        });
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int who = indexOf(player);
        if (type != 21) {
            PortalServer.log("bai cao: packet " + type + " from " + player.nick + " ignored");
            return;
        }
        byte[] cards = new byte[3];
        for (int k = 0; k < 3 && in.available() > 0; k++) {
            cards[k] = in.readByte();
        }
        boolean changed = false;
        for (int k = 0; k < 3; k++) {
            if (cards[k] == hands[who][k] && shown[who][k] == -1) {
                shown[who][k] = hands[who][k];
                changed = true;
            } else if (cards[k] != -1 && cards[k] != hands[who][k]) {
                PortalServer.log("bai cao: " + player.nick + " turned up a card he doesn't hold: " + cards[k]);
            }
        }
        if (!changed) {
            return;
        }
        sendOthers(player, packet(21).i(player.id).b(shown[who][0]).b(shown[who][1]).b(shown[who][2]));
        for (int i = 0; i < players.length; i++) {
            for (int k = 0; k < 3; k++) {
                if (!gone[i] && shown[i][k] == -1) {
                    return;
                }
            }
        }
        showdown();
    }

    /** A player who leaves loses his bet to the banker; the banker who leaves pays everyone, and the game ends. */
    protected void left(Account player) {
        int who = indexOf(player);
        if (who < 0 || gone[who]) {
            return;
        }
        gone[who] = true;
        int[] delta = new int[players.length];
        if (who == banker) {
            for (int i = 0; i < players.length; i++) {
                if (i != banker && !gone[i]) {
                    settle(banker, i, bet[i], delta);
                }
            }
            finish(delta);
            return;
        }
        settle(who, banker, bet[who], delta);
        payAll(delta, paid);
        int left = 0;
        for (int i = 0; i < players.length; i++) {
            if (!gone[i] && i != banker) {
                left++;
            }
        }
        if (left == 0) {
            finish(new int[players.length]);
        }
    }

    private void showdown() {
        int n = players.length;
        int[] delta = new int[n];
        for (int i = 0; i < n; i++) {
            if (i == banker || gone[i]) {
                continue;
            }
            int c = compare(hands[i], hands[banker]);
            if (c > 0) {
                settle(banker, i, bet[i], delta);
            } else if (c < 0) {
                settle(i, banker, bet[i], delta);
            }
        }
        finish(delta);
    }

    /** S50 (the hands still at the table), labels, money, results, bets back to the stake, the end. */
    private void finish(int[] delta) {
        int n = players.length;
        int count = 0;
        for (int i = 0; i < n; i++) {
            count += gone[i] ? 0 : 1;
        }
        Out p = packet(50).b(count);
        for (int i = 0; i < n; i++) {
            if (!gone[i]) {
                p.i(players[i].id).b(hands[i][0]).b(hands[i][1]).b(hands[i][2]);
            }
        }
        sendAll(p);
        for (int i = 0; i < n; i++) {
            if (!gone[i]) {
                label(players[i], hands[i]);
            }
        }
        payAll(delta, paid);
        settleBets(paid, banker, gone);
    }

    /** S91 i id, u label (no room and table): the hand's score in each receiver's language. */
    private void label(Account a, byte[] hand) {
        int score = score(hand);
        for (int i = 0; i < table.capacity(); i++) {
            Account s = table.seat(i);
            if (s != null && s.session != null) {
                s.session.send(new Out(91).i(a.id).u(score == 10 ? s.session.t("Ba tay", "Three faces")
                        : s.session.t(score + " nut", score + " points")));
            }
        }
    }

    /** 10 for three faces (J, Q, K), else the sum mod 10 (A = 1, 10 and the faces count 0). */
    static int score(byte[] hand) {
        int faces = 0;
        int sum = 0;
        for (int k = 0; k < hand.length; k++) {
            int rank = hand[k] / 4;
            if (rank >= 10) {
                faces++;
            } else if (rank < 9) {
                sum += rank + 1;
            }
        }
        return faces == 3 ? 10 : sum % 10;
    }

    private static int compare(byte[] a, byte[] b) {
        return score(a) - score(b);
    }

    private int indexOf(Account a) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == a) {
                return i;
            }
        }
        return -1;
    }
}
