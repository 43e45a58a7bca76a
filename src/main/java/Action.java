import java.util.Vector;

/**
 * A seat of the Tiến Lên table: the player (Member) with the cards in hand and the state of the round.
 * Also the base of ScreenMetrics (the Bài cào / Xì Dách seat), which reads the card layout statics.
 */
public class Action extends Member {
    /** Tiến Lên hand layout: card width, step between the cards in hand, centre line of the hand. */
    public static int cardWidth = Cell.WIDTH, cardSpacing, handY;
    /** Card size of the table layouts (tall screens whole cards, else small): topMargin = columnWidth = width,
     *  bottomMargin = headerHeight = height (Bài cào's side columns and top/bottom rows). */
    public static int topMargin, bottomMargin, columnWidth, headerHeight;
    /** What Bài cào passes to Cell.setFrame for the top seat's cards (a whole card ignores it). */
    public static int highlightFrame;

    /** The cards in hand (Cell); the other players' hands are face-down cards. */
    public Vector cells;
    /** Has played or passed in the current trick (turn marker). */
    public boolean active;
    /** Finishing place of the round (packet 51), drawn as a sprite frame; -1 = none. */
    public int lastBid = -1;
    /** Result value of the round (packet 51). */
    public int result;

    static {
        boolean tall = Display2.height > 220;
        topMargin = columnWidth = tall ? Cell.WIDTH : Cell.SMALL_WIDTH;
        bottomMargin = headerHeight = tall ? Cell.HEIGHT : Cell.SMALL_HEIGHT;
        cardSpacing = cardWidth;
        int h = Display2.width >= 150 ? Cell.HEIGHT : Cell.SMALL_HEIGHT;
        handY = Display2.height - h + (h >> 1);
    }

    /** Lays the hand out in a row in the bottom card height of the table (the seat is drawn above it), centred. */
    public final void arrangeCards() {
        boolean small = Display2.width < 150;
        int w = small ? Cell.SMALL_WIDTH : cardWidth;
        int h = small ? Cell.SMALL_HEIGHT : Cell.HEIGHT;
        handY = Display2.height - h + (h >> 1);
        int n = this.cells == null ? 0 : this.cells.size();
        cardSpacing = n > 1 ? (Display2.width - w - 4) / (n - 1) : w;
        if (cardSpacing > w + 2) {
            cardSpacing = w + 2;
        }
        int x = (Display2.width - (n - 1) * cardSpacing) >> 1;
        for (int i = 0; i < n; i++) {
            Cell c = (Cell) this.cells.elementAt(i);
            c.x = x + i * cardSpacing;
            c.y = handY;
        }
    }

    /** Unpicks every card of the hand. */
    public final void clearSelection() {
        for (int i = 0; this.cells != null && i < this.cells.size(); i++) {
            ((Cell) this.cells.elementAt(i)).selected = false;
        }
    }

    public final void clearCells() {
        clearSelection();
    }

    /** The values of the picked cards in ascending order (the play being prepared; the hand can be reordered). */
    public final byte[] getSelectedCards() {
        int n = 0;
        for (int i = 0; this.cells != null && i < this.cells.size(); i++) {
            if (((Cell) this.cells.elementAt(i)).selected) {
                n++;
            }
        }
        byte[] values = new byte[n];
        n = 0;
        for (int i = 0; this.cells != null && i < this.cells.size(); i++) {
            Cell c = (Cell) this.cells.elementAt(i);
            if (c.selected) {
                values[n++] = c.value;
            }
        }
        PokerHandEvaluator.sortCards(values);
        return values;
    }

    /** The current pick, which the hint (PokerHandEvaluator.suggestPlay) steps past on each press. */
    public final byte[] lastPlay() {
        return getSelectedCards();
    }

    /** Takes the cards just played (echoed by the server) out of the hand. */
    public final void setCards(byte[] played) {
        for (int k = 0; this.cells != null && k < played.length; k++) {
            for (int i = this.cells.size() - 1; i >= 0; i--) {
                if (((Cell) this.cells.elementAt(i)).value == played[k]) {
                    this.cells.removeElementAt(i);
                    break;
                }
            }
        }
    }

    public final void setResult(int result) {
        this.result = result;
    }
}
