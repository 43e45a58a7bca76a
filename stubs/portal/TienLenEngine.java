// Stands in for the iWin portal's game server (the real one can't be had): Tien len mien Nam (3) / mien Bac (12).
package portal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Tien len (client: PacketDispatcher → GameActions2 → TienLenTable, rules PokerHandEvaluator; card v 0..51, rank
 * v/4 with 0 = "3" … 12 = "2", suit v%4). Code 3 plays the southern rules (client mode 1), 12 the northern ones
 * (mode 2: pairs, runs and beating by suit, the twos rules of the last cards).
 * <ul>
 * <li>start: S20 R,T, b turnSecs, b card×13 (own hand), i firstId. The first game of a table (new player, new
 * owner: the client's autoPassEnabled) is opened by the holder of 3♠ with a play holding it; later games by the
 * last winner.</li>
 * <li>C21 R,T, b n, b card×n (a play on the player's turn, cards in hand, beating the pile) → S21 R,T, i id, b n,
 * b card×n, i nextId (-1 once the game is over). A refused play gets S54 T,R, u text (the client reads the table
 * byte first and gives the turn back).</li>
 * <li>C49 R,T (pass; the clock passes for an idle player) → S49 R,T, i passerId, i nextId, z newRound (true when
 * all the others passed: the pile clears and the last player to play leads). Whoever leads can't pass: their
 * lowest card is played for them.</li>
 * <li>A player who empties the hand: S51 R,T, i id, b place (0 first), i cardsLeft, i expDelta. When one player
 * is left: S50 R,T, i id, b n, b card×n (their cards), S51 for them, money, S50 R,T (the game is over).</li>
 * <li>C53 R,T (a special hand at the deal, PokerHandEvaluator.isSpecialHand) → S53 T,R, i id, b card×13, money,
 * S50 R,T.</li>
 * <li>Money S52 R,T, i id, i delta, u text: each player pays the stake to every player who finished before him
 * (no more than he holds); an instant win takes twice the stake from each other player.</li>
 * </ul>
 */
public final class TienLenEngine extends Game {
    private static final int TURN_SECONDS = 20;
    /** What the clock waits past a player's turn before it passes for him (the client passes by itself). */
    private static final int GRACE_MILLIS = 5000;
    private static final Random RANDOM = new Random();
    /** Table → the last game there (Object[]{Account[] players, Account owner, Account winner}). */
    private static final WeakHashMap LAST = new WeakHashMap();

    /** 1 = miền Nam (code 3), 2 = miền Bắc (code 12): PokerHandEvaluator's AppController.currentMode. */
    private int mode;
    /** Cards in hand per player, ascending. */
    private byte[][] hands;
    /** Finishing place per player, -1 while playing; left players get the last free places. */
    private int[] place;
    private int nextTop, nextBottom;
    private boolean[] passed;
    private int turn;
    /** The cards to beat (empty at the start of a round), their type and who played them. */
    private byte[] pile = new byte[0];
    private int pileType = -1;
    private int pileOwner = -1;
    /** The first game of a table: whoever leads must play 3♠ (card 0) with the first play. */
    private boolean fresh;
    private boolean mustPlayLowest;
    private boolean played;
    private int clock;

    protected void start(DataInputStream args) {
        mode = code == 12 ? 2 : 1;
        int n = players.length;
        hands = new byte[n][];
        place = new int[n];
        passed = new boolean[n];
        nextTop = 0;
        nextBottom = n - 1;
        byte[] deck = shuffled();
        for (int i = 0; i < n; i++) {
            hands[i] = new byte[13];
            System.arraycopy(deck, i * 13, hands[i], 0, 13);
            sort(hands[i]);
            place[i] = -1;
        }
        Object[] last = (Object[]) LAST.get(table);
        fresh = last == null || last[1] != table.owner;
        for (int i = 0; i < n && !fresh; i++) {
            fresh = !Lobby.contains((Account[]) last[0], players[i]);
        }
        int winner = last == null ? -1 : indexOf((Account) last[2]);
        turn = -1;
        if (!fresh && winner >= 0) {
            turn = winner;
        } else {
            int lowest = 52;
            for (int i = 0; i < n; i++) {
                if (hands[i][0] < lowest) {
                    lowest = hands[i][0];
                    turn = i;
                }
            }
            mustPlayLowest = fresh && lowest == 0;
        }
        for (int i = 0; i < n; i++) {
            Out p = packet(20).b(TURN_SECONDS);
            for (int c = 0; c < 13; c++) {
                p.b(hands[i][c]);
            }
            send(players[i], p.i(players[turn].id));
        }
        startClock();
    }

    protected void move(Account player, int type, DataInputStream in) throws IOException {
        int who = indexOf(player);
        if (type == 21) {
            int n = in.readByte();
            byte[] cards = new byte[Math.max(n, 0)];
            for (int i = 0; i < cards.length; i++) {
                cards[i] = in.readByte();
            }
            if (who != turn) {
                refuse(player, "Chua den luot ban.", "It is not your turn.");
                return;
            }
            String[] why = check(who, cards);
            if (why != null) {
                refuse(player, why[0], why[1]);
                return;
            }
            play(who, cards);
        } else if (type == 49) {
            if (who == turn) {
                pass(who);
            }
        } else if (type == 53) {
            instantWin(who);
        } else {
            PortalServer.log("tien len: packet " + type + " from " + player.nick + " ignored");
        }
    }

    /** The player leaves: he takes the last free place and the game goes on while two still hold cards. */
    protected void left(Account player) {
        int who = indexOf(player);
        if (who < 0 || place[who] >= 0) {
            return;
        }
        place[who] = nextBottom--;
        passed[who] = false;
        if (active() < 2) {
            finish();
        } else if (who == turn) {
            advance(who);
        }
    }

    // ---- moves ----

    private void play(int who, byte[] cards) {
        hands[who] = remove(hands[who], cards);
        pile = cards;
        pileType = handType(cards);
        pileOwner = who;
        played = true;
        mustPlayLowest = false;
        if (hands[who].length == 0) {
            place[who] = nextTop++;
        }
        boolean over = active() < 2;
        int next = over ? -1 : nextIn(who);
        Out p = packet(21).i(players[who].id).b(cards.length);
        for (int i = 0; i < cards.length; i++) {
            p.b(cards[i]);
        }
        sendAll(p.i(next < 0 ? -1 : players[next].id));
        if (place[who] >= 0) {
            sendAll(packet(51).i(players[who].id).b(place[who]).i(0).i(place[who] == 0 ? 3 : 1));
        }
        if (over) {
            finish();
        } else if (next < 0) {
            newRound(who, place[who] < 0 ? who : nextActive(who));
        } else {
            turn = next;
            startClock();
        }
    }

    private void pass(int who) {
        if (pile.length == 0) {
            // whoever leads must play: his lowest card that the rules let him play
            byte[] hand = hands[who];
            byte[] single = new byte[] {hand[0]};
            for (int i = 0; i < hand.length; i++) {
                byte[] c = new byte[] {hand[i]};
                if (check(who, c) == null) {
                    single = c;
                    break;
                }
            }
            play(who, single);
            return;
        }
        passed[who] = true;
        advance(who);
    }

    /** The turn leaves {@code who} (who passed or left): to the next player still in the round, or a new round. */
    private void advance(int who) {
        int owner = pileOwner;
        if (owner < 0 || othersIn(owner) == 0) {
            int from = owner < 0 ? who : owner;
            newRound(who, place[from] < 0 ? from : nextActive(from));
        } else {
            turn = nextIn(who);
            sendAll(packet(49).i(players[who].id).i(players[turn].id).z(false));
            startClock();
        }
    }

    /** S49 with newRound: the pile clears and {@code lead} plays first. */
    private void newRound(int who, int lead) {
        clearRound();
        turn = lead;
        sendAll(packet(49).i(players[who].id).i(players[lead].id).z(true));
        startClock();
    }

    private void clearRound() {
        pile = new byte[0];
        pileType = -1;
        pileOwner = -1;
        for (int i = 0; i < passed.length; i++) {
            passed[i] = false;
        }
    }

    private void instantWin(int who) {
        if (who < 0 || played || hands[who].length != 13 || !isSpecialHand(hands[who], mode, fresh)) {
            PortalServer.log("tien len: 53 refused");
            return;
        }
        Out p = new Out(53).b(table.no).b(table.room.no).i(players[who].id);
        for (int i = 0; i < 13; i++) {
            p.b(hands[who][i]);
        }
        sendAll(p);
        place[who] = 0;
        int[] delta = new int[players.length];
        for (int i = 0; i < players.length; i++) {
            if (i != who) {
                int paid = (int) Math.max(0, Math.min(2L * table.stake, players[i].money));
                delta[i] -= paid;
                delta[who] += paid;
            }
        }
        settle(who, delta, true);
    }

    /** One player holds cards: he reveals them and takes the last place; money, results, the end. */
    private void finish() {
        for (int i = 0; i < players.length; i++) {
            if (place[i] < 0) {
                Out p = packet(50).i(players[i].id).b(hands[i].length);
                for (int c = 0; c < hands[i].length; c++) {
                    p.b(hands[i][c]);
                }
                sendAll(p);
                place[i] = nextTop++;
                sendAll(packet(51).i(players[i].id).b(place[i]).i(hands[i].length).i(place[i] == 0 ? 3 : 1));
            }
        }
        // each player pays the stake to every player placed before him
        int n = players.length;
        int[] delta = new int[n];
        long[] purse = new long[n];
        for (int i = 0; i < n; i++) {
            purse[i] = players[i].money;
        }
        for (int k = 1; k < n; k++) {
            int loser = ranked(k);
            for (int w = 0; w < k; w++) {
                int paid = (int) Math.max(0, Math.min(table.stake, purse[loser]));
                purse[loser] -= paid;
                delta[loser] -= paid;
                delta[ranked(w)] += paid;
            }
        }
        settle(ranked(0), delta, false);
    }

    /** Money (S52), results (37, stats), S50 R,T, the end. */
    private void settle(int winner, int[] delta, boolean instant) {
        int n = players.length;
        int[] outcome = new int[n];
        for (int i = 0; i < n; i++) {
            outcome[i] = i == winner ? 1 : -1;
            if (delta[i] != 0 && instant) {
                pay(players[i], delta[i], i == winner ? "Toi trang" : "Thua trang",
                        i == winner ? "Instant win" : "Lost to an instant win");
            } else if (delta[i] != 0) {
                pay(players[i], delta[i], placeText(place[i], true), placeText(place[i], false));
            }
        }
        results(players, outcome, delta);
        LAST.put(table, new Object[] {players, table.owner, players[winner]});
        sendAll(packet(50));
        end();
    }

    // ---- turn order ----

    private int indexOf(Account a) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == a) {
                return i;
            }
        }
        return -1;
    }

    /** Players still holding cards (not finished, not gone). */
    private int active() {
        int n = 0;
        for (int i = 0; i < place.length; i++) {
            if (place[i] < 0) {
                n++;
            }
        }
        return n;
    }

    /** Players other than {@code who} who still hold cards and have not passed in this round. */
    private int othersIn(int who) {
        int n = 0;
        for (int i = 0; i < place.length; i++) {
            if (i != who && place[i] < 0 && !passed[i]) {
                n++;
            }
        }
        return n;
    }

    /** The next player after {@code from} in seat order who holds cards and has not passed, or -1. */
    private int nextIn(int from) {
        for (int k = 1; k < players.length; k++) {
            int i = (from + k) % players.length;
            if (place[i] < 0 && !passed[i]) {
                return i;
            }
        }
        return -1;
    }

    private int nextActive(int from) {
        for (int k = 1; k <= players.length; k++) {
            int i = (from + k) % players.length;
            if (place[i] < 0) {
                return i;
            }
        }
        return from;
    }

    private int ranked(int k) {
        for (int i = 0; i < place.length; i++) {
            if (place[i] == k) {
                return i;
            }
        }
        return -1;
    }

    /** The clock: a player who lets his turn run out passes (or, leading, plays his lowest card). */
    private void startClock() {
        final int token = ++clock;
        final int who = turn;
        later(TURN_SECONDS * 1000 + GRACE_MILLIS, new Runnable() {
            public void run() {
                if (token == clock && turn == who) {
                    pass(who);
                }
            }
        });
    }

    // ---- checks ----

    /** Why the play can't be made (texts vi, en), or null when it can. */
    private String[] check(int who, byte[] cards) {
        if (cards.length == 0) {
            return new String[] {"Ban chua chon quan bai.", "Select your cards."};
        }
        sort(cards);
        for (int i = 0; i < cards.length; i++) {
            if (indexIn(hands[who], cards[i]) < 0 || i > 0 && cards[i] == cards[i - 1]) {
                return new String[] {"Ban khong co quan bai nay.", "You do not hold these cards."};
            }
        }
        int type = handType(cards);
        if (type == -1) {
            return new String[] {"Bo bai khong hop le.", "These cards do not make a play."};
        }
        if (mustPlayLowest && indexIn(cards, (byte) 0) < 0) {
            return new String[] {"Van dau phai danh 3 bich.", "The first play must hold the 3 of spades."};
        }
        if (mode == 2 && !twosAllowed(hands[who], cards, type)) {
            return new String[] {"Khong duoc de lai quan 2.", "You can't keep a two for last."};
        }
        if (pile.length > 0 && !beats(cards, type, pile, pileType)) {
            return new String[] {"Bai cua ban khong chat duoc.", "Your cards do not beat the pile."};
        }
        return null;
    }

    /** TienLenTable's checks on twos when two or three cards remain (miền Bắc). */
    private static boolean twosAllowed(byte[] hand, byte[] sel, int kind) {
        int twos = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] / 4 == 12) {
                twos++;
            }
        }
        if (hand.length == 2) {
            if (twos == 1 && sel[0] / 4 != 12) {
                return false;
            }
            if (twos == 2 && (kind == 0 && sel[0] / 4 == 12 || sel[0] / 4 != 12)) {
                return false;
            }
        }
        if (hand.length == 3) {
            if (kind == 2 && twos == 1 && sel[0] / 4 != 12 && sel[1] / 4 != 12) {
                return false;
            }
            if (twos == 3 && kind == 2 && sel[0] / 4 == 12 && sel[1] / 4 == 12) {
                return false;
            }
        }
        return true;
    }

    // ---- PokerHandEvaluator, ported (cards sorted ascending) ----

    /** -1 none, 0 single, 1 run, 2 pair, 3 three, 4 three pairs run, 5 four pairs run, 6 four of a kind. */
    private int handType(byte[] c) {
        if (c.length == 1) {
            return 0;
        }
        if (c.length == 2 && (mode == 1 ? c[0] / 4 == c[1] / 4
                : c[0] / 4 == 12 && c[1] / 4 == 12
                || (c[0] % 4 == 0 && c[1] % 4 == 1 || c[0] % 4 == 2 && c[1] % 4 == 3
                || c[0] % 4 == 1 && c[1] % 4 == 0 || c[0] % 4 == 3 && c[1] % 4 == 2) && c[0] / 4 == c[1] / 4)) {
            return 2;
        }
        if (c.length == 3 && c[0] / 4 == c[1] / 4 && c[1] / 4 == c[2] / 4) {
            return 3;
        }
        if (isPairRun(c, 6)) {
            return 4;
        }
        if (isPairRun(c, 8)) {
            return 5;
        }
        if (c.length == 4 && c[0] / 4 == c[1] / 4 && c[1] / 4 == c[2] / 4 && c[2] / 4 == c[3] / 4) {
            return 6;
        }
        boolean run = c.length >= 3;
        for (int a = 1; run && a < c.length; a++) {
            run = mode == 1 ? c[a - 1] / 4 == c[a] / 4 - 1 : c[a - 1] % 4 == c[a] % 4 && c[a - 1] / 4 == c[a] / 4 - 1;
        }
        if (run && c[c.length - 1] / 4 != 12) {
            return 1;
        }
        return -1;
    }

    private boolean isPairRun(byte[] c, int length) {
        if (c.length != length) {
            return false;
        }
        try {
            for (int a = 1; a < c.length; a++) {
                if (a % 2 == 1 && c[a - 1] / 4 != c[a] / 4) {
                    return false;
                }
                if (a % 2 == 0 && c[a - 1] / 4 != c[a] / 4 - 1) {
                    return false;
                }
                if (mode == 2) {
                    if (a % 2 == 1 && c[a - 1] % 4 != c[a] % 4 - 1) {
                        return false;
                    }
                    if (a % 2 == 0 && c[a] % 4 != c[a + 1] % 4 - 1) {
                        return false;
                    }
                    if (c[a - 1] % 2 == c[a] % 2) {
                        return false;
                    }
                }
                if (c[a] / 4 == 12) {
                    return false;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return true;
    }

    /** Does {@code c} (type {@code t}) beat the pile {@code top} (type {@code pt})? PokerHandEvaluator.beats. */
    private boolean beats(byte[] c, int t, byte[] top, int pt) {
        switch (pt) {
            case 0:
                if (mode == 1 && t == 0 && c[0] > top[0]) {
                    return true;
                }
                if (mode == 2 && t == 0 && c[0] > top[0] && (c[0] / 4 == 12 || c[0] % 4 == top[0] % 4)) {
                    return true;
                }
                return top[0] / 4 == 12 && (t == 4 || t == 5 || t == 6);
            case 1:
                if (t != 1 || c.length != top.length || c[c.length - 1] <= top[top.length - 1]) {
                    return false;
                }
                if (mode == 2) {
                    if (c[c.length - 1] / 4 == 12) {
                        return false;
                    }
                    for (int a = 1; a < top.length; a++) {
                        if (c[a - 1] % 4 != top[a] % 4 || c[a - 1] % 4 != c[a] % 4) {
                            return false;
                        }
                    }
                }
                return true;
            case 2:
                if (t == 2 && c[1] > top[1] && (mode == 1 || c[0] / 4 == 12 && c[1] / 4 == 12
                        || c[0] % 4 == top[0] % 4 && c[1] % 4 == top[1] % 4)) {
                    return true;
                }
                return top[0] / 4 == 12 && (t == 6 || t == 5);
            case 3:
                return t == 3 && c[2] > top[2] && (mode == 1 || c[0] / 4 == 12 && c[1] / 4 == 12 && c[2] / 4 == 12
                        || c[0] % 4 == top[0] % 4 && c[1] % 4 == top[1] % 4 && c[2] % 4 == top[2] % 4);
            case 4:
                return t == 4 && c[5] > top[5] || t == 6 || t == 5;
            case 5:
                return t == 5 && c[7] > top[7];
            case 6:
                return t == 6 && c[3] > top[3] || t == 5;
            default:
                return false;
        }
    }

    /** PokerHandEvaluator.isSpecialHand on a sorted 13-card hand; {@code tld}: four threes count. */
    static boolean isSpecialHand(byte[] t, int mode, boolean tld) {
        try {
            return special(t, mode, tld);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false; // as on the client, where the exception skips the 53
        }
    }

    private static boolean special(byte[] t, int mode, boolean tld) {
        int index = 9;
        while (index < 13 && t[index] / 4 == 12) {
            index++;
        }
        if (index == 13) {
            return true;
        }
        index = 0;
        while (index < 4 && t[index] / 4 == 0) {
            index++;
        }
        if (index == 4 && tld) {
            return true;
        }
        int count = 0;
        if (mode == 1) {
            for (int c = 0; c < 12; c++) {
                if (t[c] / 4 == t[c + 1] / 4 - 1 && t[c + 1] / 4 != 12) {
                    count++;
                } else if (t[c] / 4 != t[c + 1] / 4) {
                    break;
                }
            }
            if (count >= 11) {
                return true;
            }
            count = 0;
            for (int a = 0; a < 12; a++) {
                if (t[a] / 4 == t[a + 1] / 4) {
                    count++;
                    a++;
                }
            }
            if (count >= 6) {
                return true;
            }
            int max = 0;
            int current = 0;
            boolean started = false;
            for (int i = 0; i < t.length - 1; i++) {
                if (!started && t[i] / 4 == t[i + 1] / 4) {
                    started = true;
                    current++;
                } else if (current % 2 == 1) {
                    if (t[i] / 4 == t[i + 1] / 4 - 1) {
                        current++;
                    } else if (t[i] / 4 != t[i + 1] / 4) {
                        max = Math.max(max, current);
                        current = 0;
                    }
                } else if (t[i] / 4 == t[i + 1] / 4) {
                    current++;
                } else {
                    max = Math.max(max, current);
                    current = 0;
                }
            }
            max = Math.max(max, current);
            return (max + 1) / 2 >= 5;
        }
        if (mode != 2) {
            return false;
        }
        for (int c = 0; c < 12; c++) {
            for (int b = c + 1; b < 13; b++) {
                if (t[c] % 4 == t[b] % 4 && t[c] / 4 == t[b] / 4 - 1 && t[b] / 4 != 12) {
                    count++;
                    break;
                }
            }
        }
        if (count >= 11) {
            return true;
        }
        int count2 = 0;
        for (int a = 1; a < t.length; a++) {
            if (a % 2 == 1 && t[a - 1] / 4 == t[a] / 4 && t[a - 1] % 4 == t[a] % 4 - 1) {
                count2++;
            }
            if (a % 2 == 0 && a + 1 < t.length && t[a - 1] / 4 == t[a] / 4 - 1 && t[a] % 4 == t[a + 1] % 4 - 1) {
                count2++;
            }
            if (t[a - 1] % 2 == t[a] % 2 || t[a] / 4 == 12) {
                break;
            }
        }
        if (count2 >= 5) {
            return true;
        }
        count2 = 0;
        for (int a = 0; a < 13; a++) {
            if (t[a] == 0 || t[a] == 1 || t[a] == 4 || t[a] == 5 || t[a] == 8 || t[a] == 9) {
                count2++;
            }
        }
        if (count2 == 6) {
            return true;
        }
        int count3 = 0;
        int count4 = 0;
        for (int a = 0; a < 12; a++) {
            if (t[a] % 4 == 0 && t[a] / 4 == t[a + 1] / 4 && t[a] % 4 == t[a + 1] % 4 - 1) {
                count3++;
                a++;
            }
            if (t[a] % 4 == 2 && t[a] / 4 == t[a + 1] / 4 && t[a] % 4 == t[a + 1] % 4 - 1) {
                count4++;
                a++;
            }
        }
        if (count3 >= 6 || count4 >= 6) {
            return true;
        }
        int triples = 0;
        for (int a = 0; a < 12; a++) {
            for (int b = a + 1; b < 12; b++) {
                if (t[a] / 4 == t[b] / 4 && t[a] / 4 == t[b + 1] / 4) {
                    triples++;
                    break;
                }
            }
        }
        return triples >= 4;
    }

    // ---- helpers ----

    /** A shuffled deck; with the system property portal.seed set, every deal is the same one (tests). */
    static byte[] shuffled() {
        Long seed = Long.getLong("portal.seed");
        Random random = seed == null ? RANDOM : new Random(seed.longValue());
        byte[] deck = new byte[52];
        for (int i = 0; i < 52; i++) {
            deck[i] = (byte) i;
        }
        for (int i = 51; i > 0; i--) {
            int j = random.nextInt(i + 1);
            byte t = deck[i];
            deck[i] = deck[j];
            deck[j] = t;
        }
        return deck;
    }

    static void sort(byte[] cards) {
        for (int a = 0; a < cards.length - 1; a++) {
            for (int b = a + 1; b < cards.length; b++) {
                if (cards[a] > cards[b]) {
                    byte t = cards[a];
                    cards[a] = cards[b];
                    cards[b] = t;
                }
            }
        }
    }

    static int indexIn(byte[] cards, byte card) {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == card) {
                return i;
            }
        }
        return -1;
    }

    /** The hand without the given cards (each held once). */
    static byte[] remove(byte[] hand, byte[] cards) {
        byte[] rest = new byte[hand.length];
        int n = 0;
        for (int i = 0; i < hand.length; i++) {
            if (indexIn(cards, hand[i]) < 0) {
                rest[n++] = hand[i];
            }
        }
        byte[] out = new byte[n];
        System.arraycopy(rest, 0, out, 0, n);
        return out;
    }

    /** S54 (table byte first, as the client reads it): the play is refused and the turn is the player's again. */
    private void refuse(Account player, String vi, String en) {
        if (player.session != null) {
            send(player, new Out(54).b(table.no).b(table.room.no).u(player.session.t(vi, en)));
        }
    }

    private String placeText(int place, boolean vi) {
        String[] names = vi ? new String[] {"Ve nhat", "Ve nhi", "Ve ba", "Ve bet"}
                : new String[] {"First", "Second", "Third", "Last"};
        return names[place == players.length - 1 ? 3 : Math.max(0, Math.min(place, 3))];
    }
}
