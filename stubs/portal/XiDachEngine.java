// Stands in for the iWin portal's game server (the real one can't be had): Xi dach (2).
package portal;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Xi dach (client: src/PacketDispatcher3 → ListUpdateHandler → BattleScreen2; card v 0..51, rank v/4 with 0 = A
 * … 12 = K). The table owner deals and plays last; each other player's bet (24 between games, handled by the
 * lobby; the stake when he set none) is played against the dealer's hand.
 * <ul>
 * <li>start: S80 R,T, i id, i bet for every player but the dealer, then to each S20 R,T, i firstId, b turnSecs,
 * b card×2 (his own two cards). A player dealt two aces or an ace with a ten or a face has it turned up at once
 * (S21 kind 2) and plays no turn; a dealer dealt one: straight to the showdown.</li>
 * <li>Turns: S21 R,T, b 1, i id, b secs (whose turn). C21 R,T, b 0 (hit) → S21 R,T, b 0, i id, b card (the card
 * to the drawer, -1 to the others); bust (over 21) turns the hand up (S21 R,T, b 2, i id, b n, b card×n) and
 * ends the turn, as do five cards. C21 R,T, b 1 (stand) ends the turn. The clock stands for an idle player.</li>
 * <li>The dealer, last: hits like the others, and checks with C67 R,T, i id (one player: both hands are compared,
 * the player's hand is turned up with S21 kind 2, money) or i -1 (all: the showdown); his clock checks all.</li>
 * <li>Showdown: S50 R,T, b n, [i id, b k, b card×k]×n, S91 i id, u label (points, "Quac" bust, "Xi ban", "Xi
 * dach", "Ngu linh") per hand, money S52 (the bet, twice for two aces, an ace with a ten or face, or five cards
 * within 21; both bust or equal: no money), results 37 (stats only: unread by this client), S80 i id, i stake
 * (bets fall back to the stake).</li>
 * <li>A player who leaves loses his bet to the dealer; a dealer who leaves pays every bet still open.</li>
 * </ul>
 */
public final class XiDachEngine extends Game {
    private static final int TURN_SECONDS = 20;
    private static final int GRACE_MILLIS = 5000;

    private byte[] deck;
    private int dealt;
    private byte[][] hands;
    private int[] bet;
    private int[] paid;
    private boolean[] gone;
    /** Compared with the dealer already (checked or settled when he left). */
    private boolean[] settled;
    /** The player has played his turn (or needs none). */
    private boolean[] done;
    private int dealer;
    private int turn;
    private int clock;

    protected void start(DataInputStream args) {
        int n = players.length;
        dealer = Math.max(0, indexOf(table.owner));
        deck = TienLenEngine.shuffled();
        hands = new byte[n][];
        bet = new int[n];
        paid = new int[n];
        gone = new boolean[n];
        settled = new boolean[n];
        done = new boolean[n];
        for (int i = 0; i < n; i++) {
            hands[i] = new byte[] {deck[dealt++], deck[dealt++]};
            if (i != dealer) {
                int b = table.bet(players[i]);
                bet[i] = b > 0 ? b : table.stake;
                sendAll(packet(80).i(players[i].id).i(bet[i]));
                done[i] = kind(hands[i]) >= 4;
            }
        }
        boolean dealerXi = kind(hands[dealer]) >= 4;
        turn = dealerXi || next(dealer) < 0 ? dealer : next(dealer);
        for (int i = 0; i < n; i++) {
            send(players[i], packet(20).i(players[turn].id).b(TURN_SECONDS).b(hands[i][0]).b(hands[i][1]));
        }
        for (int i = 0; i < n; i++) {
            if (i != dealer && done[i]) {
                showHand(i);
            }
        }
        if (dealerXi) {
            showdown();
        } else {
            startTurn(turn);
        }
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int who = indexOf(player);
        if (type == 21) {
            int kind = in.readByte();
            if (who != turn) {
                refuse(player, "Chua den luot ban.", "It is not your turn.");
            } else if (kind == 0) {
                hit(who);
            } else if (who == dealer) {
                showdown();
            } else {
                endTurn(who);
            }
        } else if (type == 67) {
            int id = in.readInt();
            if (who != dealer || turn != dealer) {
                refuse(player, "Chi nha cai moi duoc xet bai, khi den luot.", "Only the dealer checks, on his turn.");
            } else if (id == -1) {
                showdown();
            } else {
                check(indexOf(byId(id)));
            }
        } else {
            PortalServer.log("xi dach: packet " + type + " from " + player.nick + " ignored");
        }
    }

    /** A player who leaves loses his bet to the dealer; a dealer who leaves pays every bet still open. */
    protected void left(Account player) {
        int who = indexOf(player);
        if (who < 0 || gone[who]) {
            return;
        }
        gone[who] = true;
        int[] delta = new int[players.length];
        if (who == dealer) {
            for (int i = 0; i < players.length; i++) {
                if (i != dealer && !gone[i] && !settled[i]) {
                    settle(dealer, i, bet[i], delta);
                    settled[i] = true;
                }
            }
            payAll(delta, paid);
            finish();
            return;
        }
        if (!settled[who]) {
            settle(who, dealer, bet[who], delta);
            settled[who] = true;
            payAll(delta, paid);
        }
        if (open() == 0) {
            finish();
        } else if (who == turn) {
            endTurn(who);
        }
    }

    // ---- turns ----

    private void hit(int who) {
        if (hands[who].length >= 5 || dealt >= deck.length) {
            return;
        }
        byte card = deck[dealt++];
        hands[who] = PhomEngine.add(hands[who], card);
        for (int i = 0; i < table.capacity(); i++) {
            Account s = table.seat(i);
            if (s != null) {
                send(s, packet(21).b(0).i(players[who].id).b(s == players[who] ? card : -1));
            }
        }
        if (points(hands[who]) > 21) {
            if (who == dealer) {
                showdown();
                return;
            }
            showHand(who);
            endTurn(who);
        } else if (hands[who].length == 5 && who != dealer) {
            endTurn(who);
        } else {
            startTurn(who);
        }
    }

    private void endTurn(int who) {
        done[who] = true;
        int next = next(who);
        if (next < 0) {
            next = dealer;
        }
        startTurn(next);
    }

    /** S21 kind 1 and the clock: an idle player stands, an idle dealer checks everyone. */
    private void startTurn(final int who) {
        turn = who;
        sendAll(packet(21).b(1).i(players[who].id).b(TURN_SECONDS));
        final int token = ++clock;
        later(TURN_SECONDS * 1000 + GRACE_MILLIS, new Runnable() {
            public void run() {
                if (token == clock && turn == who) {
                    if (who == dealer) {
                        showdown();
                    } else {
                        endTurn(who);
                    }
                }
            }
        });
    }

    /** The next player after {@code from} in seat order who still has a turn to play (never the dealer), or -1. */
    private int next(int from) {
        for (int k = 1; k < players.length; k++) {
            int i = (from + k) % players.length;
            if (i != dealer && !gone[i] && !done[i]) {
                return i;
            }
        }
        return -1;
    }

    /** Players still to be compared with the dealer. */
    private int open() {
        int n = 0;
        for (int i = 0; i < players.length; i++) {
            if (i != dealer && !gone[i] && !settled[i]) {
                n++;
            }
        }
        return n;
    }

    // ---- checks and showdown ----

    private void check(int who) {
        if (who < 0 || who == dealer || gone[who] || settled[who]) {
            return;
        }
        int[] delta = new int[players.length];
        compare(who, delta);
        showHand(who);
        label(who);
        payAll(delta, paid);
        if (open() == 0) {
            finish();
        } else {
            startTurn(dealer);
        }
    }

    private void showdown() {
        int[] delta = new int[players.length];
        for (int i = 0; i < players.length; i++) {
            if (i != dealer && !gone[i] && !settled[i]) {
                compare(i, delta);
            }
        }
        payAll(delta, paid);
        finish();
    }

    /** S50 with every hand at the table, labels, results, bets back to the stake, the end. */
    private void finish() {
        int n = players.length;
        int count = 0;
        for (int i = 0; i < n; i++) {
            count += gone[i] ? 0 : 1;
        }
        Out p = packet(50).b(count);
        for (int i = 0; i < n; i++) {
            if (!gone[i]) {
                p.i(players[i].id).b(hands[i].length).bytes(hands[i]);
            }
        }
        sendAll(p);
        for (int i = 0; i < n; i++) {
            if (!gone[i]) {
                label(i);
            }
        }
        settleBets(paid, dealer, gone);
    }

    /** Player {@code i} against the dealer: the loser pays the bet (twice for a special winning hand). */
    private void compare(int i, int[] delta) {
        settled[i] = true;
        int c = beats(hands[i], hands[dealer]);
        if (c > 0) {
            settle(dealer, i, bet[i] * (kind(hands[i]) >= 3 ? 2 : 1), delta);
        } else if (c < 0) {
            settle(i, dealer, bet[i] * (kind(hands[dealer]) >= 3 ? 2 : 1), delta);
        }
    }

    /** > 0 if hand a beats hand b, < 0 if b wins, 0 for a draw (both bust, or equal). */
    static int beats(byte[] a, byte[] b) {
        int pa = points(a);
        int pb = points(b);
        if (pa > 21 || pb > 21) {
            return pa > 21 && pb > 21 ? 0 : pa > 21 ? -1 : 1;
        }
        int ka = kind(a);
        int kb = kind(b);
        if (ka != kb) {
            return ka - kb;
        }
        return ka == 2 ? pa - pb : 0;
    }

    /** 5 two aces, 4 an ace with a ten or face (two cards), 3 five cards within 21, 2 other, 0 bust. */
    static int kind(byte[] h) {
        if (h.length == 2 && h[0] / 4 == 0 && h[1] / 4 == 0) {
            return 5;
        }
        if (h.length == 2 && (h[0] / 4 == 0 && h[1] / 4 >= 9 || h[1] / 4 == 0 && h[0] / 4 >= 9)) {
            return 4;
        }
        int p = points(h);
        if (p > 21) {
            return 0;
        }
        return h.length == 5 ? 3 : 2;
    }

    /** The best total within 21 if there is one: an ace counts 1 or 11 in two cards, 1 or 10 in three, else 1. */
    static int points(byte[] h) {
        int sum = 0;
        int aces = 0;
        for (int k = 0; k < h.length; k++) {
            int rank = h[k] / 4;
            if (rank == 0) {
                aces++;
                sum += 1;
            } else {
                sum += Math.min(rank + 1, 10);
            }
        }
        int extra = h.length == 2 ? 10 : h.length == 3 ? 9 : 0;
        for (int a = 0; a < aces && sum + extra <= 21; a++) {
            sum += extra;
        }
        return sum;
    }

    // ---- packets ----

    /** S21 kind 2: the hand turned up for everyone. */
    private void showHand(int who) {
        sendAll(packet(21).b(2).i(players[who].id).b(hands[who].length).bytes(hands[who]));
    }

    /** S91 i id, u label (no room and table), in each receiver's language. */
    private void label(int who) {
        byte[] h = hands[who];
        int k = kind(h);
        int p = points(h);
        for (int i = 0; i < table.capacity(); i++) {
            Account s = table.seat(i);
            if (s != null && s.session != null) {
                String text = k == 5 ? s.session.t("Xi ban", "Two aces") : k == 4 ? s.session.t("Xi dach", "Blackjack")
                        : k == 3 ? s.session.t("Ngu linh", "Five cards") : k == 0 ? s.session.t("Quac", "Bust")
                        : s.session.t(p + " diem", p + " points");
                s.session.send(new Out(91).i(players[who].id).u(text));
            }
        }
    }

    /** A refused move: S10 u text (BattleScreen2 has no notice packet of its own; the client shows 10). */
    private void refuse(Account player, String vi, String en) {
        if (player.session != null) {
            send(player, new Out(10).u(player.session.t(vi, en)));
        }
    }

    private Account byId(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i].id == id) {
                return players[i];
            }
        }
        return null;
    }

    private int indexOf(Account a) {
        for (int i = 0; a != null && i < players.length; i++) {
            if (players[i] == a) {
                return i;
            }
        }
        return -1;
    }
}
