// Stands in for the iWin portal's game server (the real one can't be had): base of the two-player board games.
package portal;

/**
 * What Caro, Co tuong, chess and Tetris share: one player against the other, a draw offer and its answer,
 * and the game's end, where the loser pays the stake (as much as it has) to the winner. The money moves with 37
 * alone: the client's 37 parser adds its delta to the player's money and to the seat, and its 52 handler would
 * add it to the seat a second time.
 */
abstract class Duel extends Game {
    /** Who offered a draw that is not answered yet. */
    private Account drawOffer;
    /** Who asked to undo, not answered yet (a move clears it). */
    Account undoAsker;

    /** A player who leaves loses; the other is told by 27 unless the owner left (the 14 that follows tells it). */
    protected void left(Account player) {
        if (player != table.owner) {
            sendOthers(player, packet(27).i(player.id));
        }
        win(players[1 - index(player)], player);
    }

    /** C24: an offer (true) sends 24 to the opponent; its answer ends in a draw (25) or a refusal (26). */
    void offerDraw(Account player, boolean yes) {
        if (drawOffer != null && drawOffer != player) {
            Account offerer = drawOffer;
            drawOffer = null;
            if (yes) {
                sendAll(packet(25));
                draw();
            } else {
                send(offerer, packet(26));
            }
        } else if (yes && drawOffer == null) {
            drawOffer = player;
            sendOthers(player, packet(24));
        }
    }

    /**
     * C105: 0 asks (when mayAsk, the asker having made one of the last two moves) and goes to the opponent, else
     * is refused at once; 1 accepts, 2 refuses (105 b 2 to both). True when me accepts the opponent's ask: the
     * engine then takes the moves back.
     */
    boolean undoAccepted(int me, int action, boolean mayAsk) {
        Account player = players[me];
        Account other = players[1 - me];
        if (action == 0) {
            if (mayAsk) {
                undoAsker = player;
                send(other, packet(105).i(player.id).b(0));
            } else {
                send(player, packet(105).i(other.id).b(2));
            }
            return false;
        }
        if (undoAsker != other) {
            return false;
        }
        undoAsker = null;
        if (action != 1) {
            sendAll(packet(105).i(player.id).b(2));
            return false;
        }
        return true;
    }

    /** C27: the player resigns (27 to both) and loses. */
    void resign(Account player) {
        sendAll(packet(27).i(player.id));
        win(players[1 - index(player)], player);
    }

    int index(Account a) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == a) {
                return i;
            }
        }
        return -1;
    }

    void win(Account winner, Account loser) {
        int paid = (int) Math.max(0, Math.min(table.stake, loser.money));
        loser.money -= paid;
        winner.money += paid;
        results(new Account[] {winner, loser}, new int[] {1, -1}, new int[] {paid, -paid});
        end();
    }

    void draw() {
        results(players, new int[] {0, 0}, new int[] {0, 0});
        end();
    }
}
