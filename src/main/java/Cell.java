import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A playing card of the card tables (Tiến Lên, Phỏm, Bài cào, Xì Dách).
 * Value 0..51: rank = value / 4, suit = value % 4 (0 spades, 1 clubs, 2 diamonds, 3 hearts), -1 = face down / none.
 * Tiến Lên ranks run from the three (0 = 3 ... 11 = A, 12 = 2, PokerHandEvaluator); the other games from the ace
 * (0 = A ... 12 = K: Phỏm's runs are consecutive ranks with A low and K high).
 * The card art is missing, so a card is drawn plainly with Graphics primitives, centred on (x, y):
 * 55x73 (the size the tables lay out and hit-test) or 26x32 for the small layouts.
 */
public final class Cell {
    static final int WIDTH = 55, HEIGHT = 73, SMALL_WIDTH = 26, SMALL_HEIGHT = 32;
    private static final String[] TIENLEN_RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** The card value under the names the games use (Tiến Lên value, Phỏm tile, Bài cào itemId). */
    public final byte value, tile, itemId;
    /** rank = value / 4, kind = suit = value % 4 (-1 for a face-down card). */
    public final byte rank, kind;
    /** Phỏm: the meld group the card belongs to in the hand (0 = none). */
    public byte group;
    public final boolean faceUp;
    /** Centre of the card. Bài cào places its cards with posX/posY (setFrame, setSelected draw there). */
    public int x, y, posX, posY;
    /** Tiến Lên: picked for the next play (drawn raised). */
    public boolean selected;

    public Cell(byte value) {
        this(value, true);
    }

    public Cell(byte value, boolean faceUp) {
        this.value = this.tile = this.itemId = value;
        this.rank = value < 0 ? -1 : (byte) (value / 4);
        this.kind = value < 0 ? -1 : (byte) (value % 4);
        this.faceUp = faceUp;
    }

    public final void toggle() {
        this.selected = !this.selected;
    }

    public final void toggleSelected() {
        toggle();
    }

    // Tiến Lên ---------------------------------------------------------------

    /** Draws the whole card; spacing is the step to the next card (a whole card needs no clip). */
    public final void drawFull(int spacing, boolean focused) {
        paintAt(this.x, this.y, false, -1, focused ? 1 : 0);
    }

    /** Draws the visible left strip (width pixels) of a card the next one covers. */
    public final void drawOverlapped(int width, boolean focused) {
        paintAt(this.x, this.y, false, width, focused ? 1 : 0);
    }

    public final void drawSmall(boolean focused) {
        paintAt(this.x, this.y, true, -1, focused ? 1 : 0);
    }

    // Phỏm (state: 0 plain, 1 cursor, 2 in a meld of the hand, other = laid on the table) ----

    public final void paint() {
        paintAt(this.x, this.y, false, -1, 0);
    }

    public final void paintWithState(int state) {
        paintAt(this.x, this.y, false, -1, state);
    }

    public final void paintClipped(int width, boolean focused) {
        drawOverlapped(width, focused);
    }

    public final void paintCovered(int width) {
        paintAt(this.x, this.y, false, width, 0);
    }

    public final void paintCoveredWithState(int width, int state) {
        paintAt(this.x, this.y, false, width, state);
    }

    public final void paintSmall() {
        paintAt(this.x, this.y, true, -1, 0);
    }

    public final void paintSmallWithState(int state) {
        paintAt(this.x, this.y, true, -1, state);
    }

    /** Outlines the card in a colour (blinking hint of the card that can be eaten). */
    public final void drawHighlight(int color, boolean small) {
        int w = small ? SMALL_WIDTH : WIDTH, h = small ? SMALL_HEIGHT : HEIGHT;
        Graphics g = Display2.graphics;
        g.setColor(color);
        g.drawRect(this.x - (w >> 1) - 1, this.y - (h >> 1) - 1, w + 1, h + 1);
        g.drawRect(this.x - (w >> 1) - 2, this.y - (h >> 1) - 2, w + 3, h + 3);
    }

    // Bài cào: the tall layout draws whole cards, the short one small cards, at (posX, posY) ------

    public final void setFrame(int spacing, boolean focused) {
        paintAt(this.posX, this.posY, false, -1, focused ? 1 : 0);
    }

    public final void setSelected(boolean focused) {
        paintAt(this.posX, this.posY, true, -1, focused ? 1 : 0);
    }

    // drawing ----------------------------------------------------------------

    private void paintAt(int cx, int cy, boolean small, int clipWidth, int state) {
        Graphics g = Display2.graphics;
        int w = small ? SMALL_WIDTH : WIDTH, h = small ? SMALL_HEIGHT : HEIGHT;
        int left = cx - (w >> 1);
        int top = cy - (h >> 1) - (this.selected ? (small ? 5 : 10) : 0);
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        if (clipWidth >= 0) {
            g.clipRect(left, top, clipWidth, h);
        }
        if (this.value < 0 || !this.faceUp) {
            drawBack(g, left, top, w, h);
        } else {
            drawFace(g, left, top, w, h, small, state);
        }
        if (state == 1) {
            g.setColor(0xFF9900);
            g.drawRect(left, top, w - 1, h - 1);
            g.drawRect(left + 1, top + 1, w - 3, h - 3);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private void drawFace(Graphics g, int left, int top, int w, int h, boolean small, int state) {
        g.setColor(state == 2 ? 0xFFF3B0 : state > 2 ? 0xDCE4EE : 0xFFFFFF);
        g.fillRoundRect(left, top, w, h, 6, 6);
        g.setColor(0x404040);
        g.drawRoundRect(left, top, w - 1, h - 1, 6, 6);
        g.setColor(this.kind >= 2 ? 0xD00000 : 0x000000);
        Font font = g.getFont();
        g.setFont(FONT);
        String[] names = AppController.activeTask instanceof TienLenTable ? TIENLEN_RANKS : RANKS;
        g.drawString(names[this.rank], left + 3, top + 1, Graphics.LEFT | Graphics.TOP);
        g.setFont(font);
        if (small) {
            drawSuit(g, this.kind, left + (w >> 1) + 3, top + h - 9, 10);
        } else {
            drawSuit(g, this.kind, left + 9, top + FONT.getHeight() + 6, 9);
            drawSuit(g, this.kind, left + (w >> 1), top + (h >> 1) + 6, 22);
        }
    }

    private static void drawBack(Graphics g, int left, int top, int w, int h) {
        g.setColor(0x1F4FA0);
        g.fillRoundRect(left, top, w, h, 6, 6);
        g.setColor(0x6A8FD0);
        for (int d = 6; d < w + h; d += 6) {
            g.drawLine(left + Math.max(0, d - h), top + Math.min(d, h) - 1, left + Math.min(d, w) - 1, top + Math.max(0, d - w));
        }
        g.setColor(0xFFFFFF);
        g.drawRoundRect(left, top, w - 1, h - 1, 6, 6);
        g.drawRect(left + 3, top + 3, w - 7, h - 7);
    }

    /** A suit sign of about size pixels centred on (cx, cy): spades, clubs, diamonds, hearts. */
    private static void drawSuit(Graphics g, int suit, int cx, int cy, int size) {
        int half = size >> 1, r = (size + 2) >> 2;
        switch (suit) {
            case 0:
                g.fillArc(cx - 2 * r, cy - r, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillArc(cx, cy - r, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillTriangle(cx, cy - half, cx - 2 * r, cy, cx + 2 * r + 1, cy);
                g.fillTriangle(cx, cy, cx - r, cy + half, cx + r + 1, cy + half);
                break;
            case 1:
                g.fillArc(cx - r, cy - half, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillArc(cx - 2 * r - 1, cy - r + 1, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillArc(cx + 1, cy - r + 1, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillTriangle(cx, cy, cx - r, cy + half, cx + r + 1, cy + half);
                break;
            case 2:
                g.fillTriangle(cx, cy - half, cx - half + 1, cy, cx + half - 1, cy);
                g.fillTriangle(cx - half + 1, cy, cx + half - 1, cy, cx, cy + half);
                break;
            default:
                g.fillArc(cx - 2 * r, cy - half, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillArc(cx, cy - half, 2 * r + 1, 2 * r + 1, 0, 360);
                g.fillTriangle(cx - 2 * r, cy - half + r + 1, cx + 2 * r + 1, cy - half + r + 1, cx, cy + half);
                break;
        }
    }
}
