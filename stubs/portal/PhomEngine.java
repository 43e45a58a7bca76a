// Stands in for the iWin portal's game server (the real one can't be had): Phom (13).
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Phom (client: PacketDispatcher2 → MessageHandler → PhomGame; card v 0..51, rank v/4 with 0 = A … 12 = K, suit
 * v%4; a meld is three or four of a rank, or three or more running in a suit; a loose card counts rank + 1).
 * <ul>
 * <li>start: S20 R,T, b turnSecs, i cardsLeftInDeck, i firstId, b card* (own hand: the first player 10, the others
 * 9). The first player discards at once; the others draw or eat, then discard. The client's C68 R,T, b count,
 * b card|-1 * (its grouping of the hand) is kept and used to lay down for a player whose clock runs out.</li>
 * <li>C63 R,T (draw) → S63 R,T, i id, b card to the drawer only.</li>
 * <li>C64 R,T, b discard, b c1, b c2 (eat the last discard with two cards of the hand that make a meld with it) →
 * S64 R,T, i nextShiftId to all. As in PhomGame.layMeld, the eaten card leaves its discarder's row and, unless the
 * discarder is the "shift" player (the one who discarded first in the round; the first player at the start),
 * the shift player's last discard moves to the discarder's row; the shift passes to the next player.</li>
 * <li>C21 R,T, b card (discard) → S21 R,T, i id, i nextId, b card, b slot (its place in the discarder's row),
 * then S49 R,T, i nextId, i shiftId.</li>
 * <li>With three discards in the row, after the draw or eat: C65 R,T, b n, b card|-1 ×n (the melds) → S65 R,T,
 * b card|-1 * (the laid melds, -1 between them; none = "mom"). Then C67 R,T, b card* sends loose cards onto the
 * melds others laid down: one S67 R,T, i ownerId, b card, b×12 (the meld it joined) per card that fits.</li>
 * <li>A refused move: S54 T,R, u text (table byte first, as the client reads it) to the mover.</li>
 * <li>"U" (all but one of ten cards in melds, checked after each draw or eat and at the deal): S66 R,T, i id,
 * b kind (0 drawn, 2 eaten: the discarder pays for all), b×12 (melds, -1 between, -1 padded); each other player
 * pays five stakes.</li>
 * <li>When every player has laid down and discarded: S51 R,T, i id, i points (-1 = mom), i place, b n, b card×n
 * (what is left in the hand) for each player; the others pay the winner (fewest points; earlier lay-down wins a
 * tie) place × stake, a "mom" player four stakes. Money S52, results 37.</li>
 * <li>A player who leaves drops out of the turn order and pays as "mom"; with one player left he wins.</li>
 * </ul>
 */
public final class PhomEngine extends Game {
    private static final int TURN_SECONDS = 30;
    private static final int GRACE_MILLIS = 5000;
    /** Table → the last winner there. */
    private static final WeakHashMap WINNER = new WeakHashMap();

    private static final int DRAW = 0, DISCARD = 1, LAY = 2;

    private byte[] deck;
    private int dealt;
    private byte[][] hands;
    /** Discard rows (Vector of Byte) as the clients show them. */
    private Vector[] rows;
    /** Laid melds (byte[][]), null until the player laid down. */
    private byte[][][] laid;
    private int layOrder;
    private int[] laidAt;
    /** Eaten melds per player, byte[]{eaten card, partner, partner}: the eaten cards must end in melds, one each. */
    private Vector[] eaten;
    /** The client's own grouping (C68), melds to lay down with if the clock runs out. */
    private byte[][][] grouping;
    private boolean[] gone;
    private int turn;
    private int phase;
    private int shift;
    private int lastDiscard = -1;
    private int lastDiscarder = -1;
    private int clock;

    protected void start(DataInputStream args) {
        int n = players.length;
        deck = TienLenEngine.shuffled();
        hands = new byte[n][];
        rows = new Vector[n];
        laid = new byte[n][][];
        laidAt = new int[n];
        eaten = new Vector[n];
        grouping = new byte[n][][];
        gone = new boolean[n];
        // the last winner plays first, else the owner
        turn = indexOf((Account) WINNER.get(table));
        if (turn < 0) {
            turn = Math.max(0, indexOf(table.owner));
        }
        for (int i = 0; i < n; i++) {
            int count = i == turn ? 10 : 9;
            hands[i] = new byte[count];
            System.arraycopy(deck, dealt, hands[i], 0, count);
            dealt += count;
            TienLenEngine.sort(hands[i]);
            rows[i] = new Vector();
            eaten[i] = new Vector();
        }
        for (int i = 0; i < n; i++) {
            Out p = packet(20).b(TURN_SECONDS).i(52 - dealt).i(players[turn].id);
            for (int c = 0; c < hands[i].length; c++) {
                p.b(hands[i][c]);
            }
            send(players[i], p);
        }
        shift = turn;
        phase = DISCARD;
        if (!checkU(turn, -1)) {
            startClock();
        }
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int who = indexOf(player);
        switch (type) {
            case 68: {
                in.readByte();
                byte[][] groups = groups(rest(in));
                if (groups != null) {
                    grouping[who] = groups;
                }
                return;
            }
            case 63:
                if (mine(who, DRAW)) {
                    draw(who);
                }
                return;
            case 64: {
                byte card = in.readByte();
                byte c1 = in.readByte();
                byte c2 = in.readByte();
                if (mine(who, DRAW)) {
                    eat(who, card, c1, c2);
                }
                return;
            }
            case 21: {
                byte card = in.readByte();
                if (!mine(who, DISCARD)) {
                    return;
                }
                if (laid[who] == null && rows[who].size() >= 3) {
                    refuse(who, "Ban phai ha phom truoc.", "Lay down your melds first.");
                } else if (TienLenEngine.indexIn(hands[who], card) < 0) {
                    refuse(who, "Ban khong co quan bai nay.", "You do not hold this card.");
                } else if (laid[who] == null && locked(who, card)) {
                    refuse(who, "Khong duoc danh quan trong phom da an.", "This card belongs to a meld you ate into.");
                } else {
                    discard(who, card);
                }
                return;
            }
            case 65: {
                int n = in.readByte();
                byte[] cards = new byte[Math.max(0, n)];
                in.readFully(cards);
                if (!mine(who, DISCARD)) {
                    return;
                }
                if (laid[who] != null || rows[who].size() < 3) {
                    refuse(who, "Chua den luc ha phom.", "It is not time to lay down.");
                    return;
                }
                byte[][] melds = groups(cards);
                String[] why = melds == null ? new String[] {"Phom khong hop le.", "These are not melds."}
                        : checkMelds(who, melds);
                if (why != null) {
                    refuse(who, why[0], why[1]);
                } else {
                    layDown(who, melds);
                }
                return;
            }
            case 67:
                if (mine(who, DISCARD)) {
                    sendCards(who, rest(in));
                }
                return;
            default:
                PortalServer.log("phom: packet " + type + " from " + player.nick + " ignored");
        }
    }

    /** The player leaves: out of the turn order; he pays as "mom" at the end (or now, if one player is left). */
    protected void left(Account player) {
        int who = indexOf(player);
        if (who < 0 || gone[who]) {
            return;
        }
        gone[who] = true;
        if (playing() < 2) {
            finish();
            return;
        }
        if (shift == who) {
            shift = next(who);
        }
        if (who == turn) {
            turn = next(who);
            phase = DRAW;
            sendAll(packet(49).i(players[turn].id).i(players[shift].id));
            startClock();
        } else if (allLaid() && phase == DRAW) {
            finish();
        }
    }

    // ---- moves ----

    /** Is it {@code who}'s turn in this phase? (a lay-down counts as the discard phase) Else S54. */
    private boolean mine(int who, int wanted) {
        if (who != turn) {
            refuse(who, "Chua den luot ban.", "It is not your turn.");
            return false;
        }
        if (wanted == DRAW && phase != DRAW) {
            refuse(who, "Ban da boc bai roi.", "You have already drawn.");
            return false;
        }
        if (wanted == DISCARD && phase == DRAW) {
            refuse(who, "Ban phai boc hoac an bai truoc.", "Draw or eat a card first.");
            return false;
        }
        return true;
    }

    private void draw(int who) {
        if (dealt >= deck.length) {
            finish();
            return;
        }
        byte card = deck[dealt++];
        hands[who] = add(hands[who], card);
        send(players[who], packet(63).i(players[who].id).b(card));
        phase = DISCARD;
        if (!checkU(who, -1)) {
            startClock();
        }
    }

    private void eat(int who, byte card, byte c1, byte c2) {
        if (card != lastDiscard || lastDiscarder < 0 || lastDiscarder == who) {
            refuse(who, "Khong an duoc quan nay.", "You can't eat this card.");
            return;
        }
        if (c1 == c2 || TienLenEngine.indexIn(hands[who], c1) < 0 || TienLenEngine.indexIn(hands[who], c2) < 0
                || locked(who, c1) || locked(who, c2)) {
            refuse(who, "Ban khong co hai quan nay.", "You do not hold these two cards.");
            return;
        }
        byte[] meld = new byte[] {card, c1, c2};
        if (!isMeld(add(new byte[] {c1, c2}, card))) {
            refuse(who, "Ba quan nay khong thanh phom.", "These three cards make no meld.");
            return;
        }
        int from = lastDiscarder;
        rows[from].removeElementAt(rows[from].size() - 1);
        if (from != shift && !rows[shift].isEmpty()) {
            Object moved = rows[shift].lastElement();
            rows[shift].removeElementAt(rows[shift].size() - 1);
            rows[from].addElement(moved);
        }
        shift = next(shift);
        hands[who] = add(hands[who], card);
        eaten[who].addElement(meld);
        lastDiscard = -1;
        lastDiscarder = -1;
        sendAll(packet(64).i(players[shift].id));
        phase = DISCARD;
        if (!checkU(who, from)) {
            startClock();
        }
    }

    private void discard(int who, byte card) {
        hands[who] = TienLenEngine.remove(hands[who], new byte[] {card});
        int slot = rows[who].size();
        rows[who].addElement(Byte.valueOf(card));
        lastDiscard = card;
        lastDiscarder = who;
        int next = next(who);
        sendAll(packet(21).i(players[who].id).i(players[next].id).b(card).b(slot));
        if (allLaid()) {
            finish();
            return;
        }
        turn = next;
        phase = DRAW;
        sendAll(packet(49).i(players[turn].id).i(players[shift].id));
        startClock();
    }

    private void layDown(int who, byte[][] melds) {
        laid[who] = melds;
        laidAt[who] = layOrder++;
        for (int m = 0; m < melds.length; m++) {
            hands[who] = TienLenEngine.remove(hands[who], melds[m]);
        }
        sendAll(packet(65).bytes(row(melds, 10)));
        phase = LAY;
        startClock();
    }

    /** C67: each card that fits a meld another player laid down goes there (one S67 each); one card stays. */
    private void sendCards(int who, byte[] cards) {
        if (laid[who] == null || laid[who].length == 0) {
            refuse(who, "Ban chua ha phom nen khong gui duoc.", "Lay down a meld before sending cards.");
            return;
        }
        int sent = 0;
        for (int c = 0; c < cards.length; c++) {
            byte card = cards[c];
            if (TienLenEngine.indexIn(hands[who], card) < 0 || hands[who].length < 2) {
                continue;
            }
            for (int k = 1; k < players.length; k++) {
                int target = (who + k) % players.length;
                int m = gone[target] || laid[target] == null ? -1 : fitting(laid[target], card);
                if (m >= 0) {
                    byte[] meld = add(laid[target][m], card);
                    laid[target][m] = meld;
                    hands[who] = TienLenEngine.remove(hands[who], new byte[] {card});
                    sendAll(packet(67).i(players[target].id).b(card).bytes(row(new byte[][] {meld}, 12)));
                    sent++;
                    break;
                }
            }
        }
        if (sent == 0) {
            refuse(who, "Khong gui duoc quan nao.", "None of these cards fits a meld.");
        }
    }

    /**
     * U: all but one of the player's ten cards make melds (eaten cards one per meld). Ends the game if so; when he
     * ate the card ({@code from} its discarder, else -1) the discarder pays for all.
     */
    private boolean checkU(int who, int from) {
        if (hands[who].length < 10) {
            return false;
        }
        byte[][] best = best(who, hands[who]);
        if (best == null || covered(best) < hands[who].length - 1) {
            return false;
        }
        int kind = from >= 0 ? 2 : 0;
        Out p = packet(66).i(players[who].id).b(kind);
        sendAll(p.bytes(row(best, 12)));
        int[] delta = new int[players.length];
        int[] outcome = new int[players.length];
        for (int i = 0; i < players.length; i++) {
            if (i == who) {
                outcome[i] = 1;
                continue;
            }
            outcome[i] = -1;
            int payer = from >= 0 ? from : i;
            int paid = (int) Math.max(0, Math.min(5L * table.stake, players[payer].money + delta[payer]));
            delta[payer] -= paid;
            delta[who] += paid;
        }
        for (int i = 0; i < players.length; i++) {
            if (delta[i] != 0) {
                pay(players[i], delta[i], i == who ? "U" : "Thua U", i == who ? "U!" : "Lost to U");
            }
        }
        close(outcome, delta, who);
        return true;
    }

    /** Every player laid down and discarded (or the deck ran out): points, places, money, the end. */
    private void finish() {
        int n = players.length;
        int[] points = new int[n];
        for (int i = 0; i < n; i++) {
            if (laid[i] == null && !gone[i]) {
                byte[][] best = best(i, hands[i]);
                laid[i] = best == null ? new byte[0][] : best;
                laidAt[i] = layOrder++;
                for (int m = 0; m < laid[i].length; m++) {
                    hands[i] = TienLenEngine.remove(hands[i], laid[i][m]);
                }
            }
            points[i] = 0;
            for (int c = 0; c < hands[i].length; c++) {
                points[i] += hands[i][c] / 4 + 1;
            }
        }
        // order: present players with melds by points (earlier lay-down first on a tie), then "mom", then gone
        int[] order = new int[n];
        boolean[] used = new boolean[n];
        for (int k = 0; k < n; k++) {
            int best = -1;
            for (int i = 0; i < n; i++) {
                if (!used[i] && (best < 0 || before(i, best, points))) {
                    best = i;
                }
            }
            used[best] = true;
            order[k] = best;
        }
        int winner = order[0];
        int[] delta = new int[n];
        int[] outcome = new int[n];
        for (int k = 0; k < n; k++) {
            int i = order[k];
            boolean mom = gone[i] || laid[i].length == 0;
            if (!gone[i]) {
                Out p = packet(51).i(players[i].id).i(mom && k > 0 ? -1 : points[i]).i(k).b(hands[i].length);
                sendAll(p.bytes(hands[i]));
            }
            outcome[i] = k == 0 ? 1 : -1;
            if (k > 0) {
                int owed = (mom ? 4 : k) * table.stake;
                int paid = (int) Math.max(0, Math.min(owed, players[i].money));
                delta[i] -= paid;
                delta[winner] += paid;
            }
        }
        for (int k = 0; k < n; k++) {
            int i = order[k];
            if (delta[i] != 0) {
                boolean mom = gone[i] || laid[i].length == 0;
                String[] vi = {"Nhat", "Nhi", "Ba", "Bet"};
                String[] en = {"First", "Second", "Third", "Last"};
                int shown = k == n - 1 ? 3 : Math.min(k, 3);
                pay(players[i], delta[i], mom && k > 0 ? "Mom" : vi[shown],
                        mom && k > 0 ? "No meld" : en[shown]);
            }
        }
        close(outcome, delta, winner);
    }

    /** Does {@code a} rank before {@code b}? */
    private boolean before(int a, int b, int[] points) {
        int ga = gone[a] ? 2 : laid[a].length == 0 ? 1 : 0;
        int gb = gone[b] ? 2 : laid[b].length == 0 ? 1 : 0;
        if (ga != gb) {
            return ga < gb;
        }
        if (points[a] != points[b]) {
            return points[a] < points[b];
        }
        return laidAt[a] < laidAt[b];
    }

    private void close(int[] outcome, int[] delta, int winner) {
        results(players, outcome, delta);
        WINNER.put(table, players[winner]);
        end();
    }

    // ---- turn order and clock ----

    private int indexOf(Account a) {
        for (int i = 0; a != null && i < players.length; i++) {
            if (players[i] == a) {
                return i;
            }
        }
        return -1;
    }

    private int next(int from) {
        for (int k = 1; k <= players.length; k++) {
            int i = (from + k) % players.length;
            if (!gone[i]) {
                return i;
            }
        }
        return from;
    }

    private int playing() {
        int n = 0;
        for (int i = 0; i < gone.length; i++) {
            if (!gone[i]) {
                n++;
            }
        }
        return n;
    }

    private boolean allLaid() {
        for (int i = 0; i < players.length; i++) {
            if (!gone[i] && laid[i] == null) {
                return false;
            }
        }
        return true;
    }

    /** A player whose clock runs out: the server draws, lays down and discards for him. */
    private void startClock() {
        final int token = ++clock;
        final int who = turn;
        later(TURN_SECONDS * 1000 + GRACE_MILLIS, new Runnable() {
            public void run() {
                if (token == clock && turn == who) {
                    autoPlay(who);
                }
            }
        });
    }

    private void autoPlay(int who) {
        if (phase == DRAW) {
            draw(who);
            if (isOver() || turn != who) {
                return;
            }
        }
        if (laid[who] == null && rows[who].size() >= 3) {
            byte[][] melds = grouping[who] != null && checkMelds(who, grouping[who]) == null ? grouping[who]
                    : best(who, hands[who]);
            layDown(who, melds == null ? new byte[0][] : melds);
        }
        // discard the highest card no meld needs
        byte[][] keep = laid[who] == null ? best(who, hands[who]) : null;
        byte card = hands[who][hands[who].length - 1];
        for (int c = hands[who].length - 1; c >= 0; c--) {
            if (!inMelds(keep, hands[who][c]) && !(laid[who] == null && locked(who, hands[who][c]))) {
                card = hands[who][c];
                break;
            }
        }
        discard(who, card);
    }

    // ---- melds ----

    static boolean isMeld(byte[] m) {
        if (m.length < 3) {
            return false;
        }
        boolean set = m.length <= 4;
        boolean run = true;
        for (int i = 1; i < m.length; i++) {
            set &= m[i] / 4 == m[0] / 4 && m[i] != m[i - 1];
            run &= m[i] % 4 == m[0] % 4 && m[i] / 4 == m[i - 1] / 4 + 1;
        }
        return set || run;
    }

    /** The meld of {@code melds} the card extends (a set of three, the end of a run), or -1. */
    private static int fitting(byte[][] melds, byte card) {
        for (int m = 0; m < melds.length; m++) {
            if (isMeld(add(melds[m], card))) {
                return m;
            }
        }
        return -1;
    }

    /** Why these melds can't be laid down (vi, en), or null. */
    private String[] checkMelds(int who, byte[][] melds) {
        byte[] all = new byte[0];
        for (int m = 0; m < melds.length; m++) {
            if (!isMeld(melds[m])) {
                return new String[] {"Phom khong hop le.", "These are not melds."};
            }
            int eatenIn = 0;
            for (int c = 0; c < melds[m].length; c++) {
                byte card = melds[m][c];
                if (TienLenEngine.indexIn(hands[who], card) < 0 || TienLenEngine.indexIn(all, card) >= 0) {
                    return new String[] {"Ban khong co quan bai nay.", "You do not hold these cards."};
                }
                all = add(all, card);
                if (isEaten(who, card)) {
                    eatenIn++;
                }
            }
            if (eatenIn > 1) {
                return new String[] {"Moi phom chi co mot quan an.", "Each meld may hold one eaten card."};
            }
        }
        for (int e = 0; e < eaten[who].size(); e++) {
            if (TienLenEngine.indexIn(all, eatenCard(who, e)) < 0) {
                return new String[] {"Phai ha ca quan da an.", "Lay down every card you ate."};
            }
        }
        return null;
    }

    /** The e-th card the player ate (eaten[who] holds {card, partner, partner}). */
    private byte eatenCard(int who, int e) {
        return ((byte[]) eaten[who].elementAt(e))[0];
    }

    private boolean isEaten(int who, byte card) {
        for (int e = 0; e < eaten[who].size(); e++) {
            if (eatenCard(who, e) == card) {
                return true;
            }
        }
        return false;
    }

    /** Is the card part of an eaten meld (the eaten card or one of its two partners)? */
    private boolean locked(int who, byte card) {
        for (int e = 0; e < eaten[who].size(); e++) {
            if (TienLenEngine.indexIn((byte[]) eaten[who].elementAt(e), card) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The melds covering most of the hand, every eaten card in one (one per meld); null if the eaten cards can't
     * all be placed.
     */
    private byte[][] best(int who, byte[] hand) {
        Vector candidates = new Vector();
        for (int a = 0; a < hand.length; a++) {
            for (int b = a + 1; b < hand.length; b++) {
                for (int c = b + 1; c < hand.length; c++) {
                    byte[] three = {hand[a], hand[b], hand[c]};
                    if (isMeld(three)) {
                        candidates.addElement(three);
                    }
                    for (int d = c + 1; d < hand.length; d++) {
                        byte[] four = {hand[a], hand[b], hand[c], hand[d]};
                        if (isMeld(four)) {
                            candidates.addElement(four);
                        }
                    }
                }
            }
        }
        // longer runs: extend the runs found so far
        for (int i = 0; i < candidates.size(); i++) {
            byte[] m = (byte[]) candidates.elementAt(i);
            for (int c = 0; c < hand.length; c++) {
                byte[] longer = add(m, hand[c]);
                if (m.length >= 4 && TienLenEngine.indexIn(m, hand[c]) < 0 && isMeld(longer)
                        && !contains(candidates, longer)) {
                    candidates.addElement(longer);
                }
            }
        }
        byte[] eatenCardsOf = new byte[0];
        for (int e = 0; e < eaten[who].size(); e++) {
            eatenCardsOf = add(eatenCardsOf, eatenCard(who, e));
        }
        Vector chosen = new Vector();
        Vector[] best = new Vector[1];
        search(candidates, 0, chosen, new byte[0], eatenCardsOf, best);
        if (best[0] == null) {
            return null;
        }
        byte[][] out = new byte[best[0].size()][];
        best[0].copyInto(out);
        return out;
    }

    private void search(Vector candidates, int from, Vector chosen, byte[] used, byte[] eatenCards, Vector[] best) {
        boolean allEaten = true;
        for (int e = 0; e < eatenCards.length; e++) {
            allEaten &= TienLenEngine.indexIn(used, eatenCards[e]) >= 0;
        }
        if (allEaten && (best[0] == null || used.length > count(best[0]))) {
            best[0] = (Vector) chosen.clone();
        }
        for (int i = from; i < candidates.size(); i++) {
            byte[] m = (byte[]) candidates.elementAt(i);
            boolean free = true;
            int eatenIn = 0;
            for (int c = 0; c < m.length; c++) {
                free &= TienLenEngine.indexIn(used, m[c]) < 0;
                if (TienLenEngine.indexIn(eatenCards, m[c]) >= 0) {
                    eatenIn++;
                }
            }
            if (free && eatenIn <= 1) {
                chosen.addElement(m);
                byte[] more = used;
                for (int c = 0; c < m.length; c++) {
                    more = add(more, m[c]);
                }
                search(candidates, i + 1, chosen, more, eatenCards, best);
                chosen.removeElementAt(chosen.size() - 1);
            }
        }
    }

    // ---- helpers ----

    private static int count(Vector melds) {
        int n = 0;
        for (int i = 0; i < melds.size(); i++) {
            n += ((byte[]) melds.elementAt(i)).length;
        }
        return n;
    }

    private static int covered(byte[][] melds) {
        int n = 0;
        for (int i = 0; i < melds.length; i++) {
            n += melds[i].length;
        }
        return n;
    }

    private static boolean inMelds(byte[][] melds, byte card) {
        for (int i = 0; melds != null && i < melds.length; i++) {
            if (TienLenEngine.indexIn(melds[i], card) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(Vector melds, byte[] m) {
        for (int i = 0; i < melds.size(); i++) {
            if (java.util.Arrays.equals((byte[]) melds.elementAt(i), m)) {
                return true;
            }
        }
        return false;
    }

    /** A sorted copy with the card added. */
    static byte[] add(byte[] cards, byte card) {
        byte[] out = new byte[cards.length + 1];
        System.arraycopy(cards, 0, out, 0, cards.length);
        out[cards.length] = card;
        TienLenEngine.sort(out);
        return out;
    }

    /** Melds as the client rows hold them: -1 between melds, padded with -1 to {@code pad} bytes (at most pad). */
    private static byte[] row(byte[][] melds, int pad) {
        byte[] out = new byte[pad];
        int n = 0;
        for (int m = 0; m < melds.length; m++) {
            if (m > 0 && n < pad) {
                out[n++] = -1;
            }
            for (int c = 0; c < melds[m].length && n < pad; c++) {
                out[n++] = melds[m][c];
            }
        }
        if (pad == 10) {
            byte[] exact = new byte[n];
            System.arraycopy(out, 0, exact, 0, n);
            return exact;
        }
        while (n < pad) {
            out[n++] = -1;
        }
        return out;
    }

    /** Cards separated by -1 → the groups (sorted); null if a card repeats. */
    private static byte[][] groups(byte[] cards) {
        Vector list = new Vector();
        byte[] current = new byte[0];
        byte[] all = new byte[0];
        for (int i = 0; i <= cards.length; i++) {
            if (i == cards.length || cards[i] < 0) {
                if (current.length > 0) {
                    list.addElement(current);
                }
                current = new byte[0];
            } else if (cards[i] > 51 || TienLenEngine.indexIn(all, cards[i]) >= 0) {
                return null;
            } else {
                current = add(current, cards[i]);
                all = add(all, cards[i]);
            }
        }
        byte[][] out = new byte[list.size()][];
        list.copyInto(out);
        return out;
    }

    private static byte[] rest(DataInputStream in) throws IOException {
        byte[] b = new byte[in.available()];
        in.readFully(b);
        return b;
    }

    /** S54 to the mover, table byte first (PacketDispatcher2 reads T,R): the client takes the move back. */
    private void refuse(int who, String vi, String en) {
        Account a = players[who];
        if (a.session != null) {
            send(a, new Out(54).b(table.no).b(table.room.no).u(a.session.t(vi, en)));
        }
    }
}
