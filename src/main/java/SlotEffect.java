import javax.microedition.lcdui.Graphics;

/**
 * One Tetris cell: a block of a falling piece or of the board (TransitionSlots row).
 * Board rows are 0..21; row 0 lies above the frame and is not drawn (rows 1..21 fill the 21 visible rows).
 */
public final class SlotEffect {
    // piece colours (Tetromino types 0..6: I J L O S T Z), 7 = garbage row
    private static final int[] COLORS = { 0x00E0E0, 0x2040FF, 0xFF9000, 0xF0E000, 0x20D020, 0xB030E0, 0xF02020, 0x808080 };

    public int col;

    public int row;

    private int color;

    public SlotEffect(int color, int col, int row) {
        this.color = color;
        this.col = col;
        this.row = row;
    }

    public final void update(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public final void drawIdle(Graphics g, int size) {
        draw(g, size, COLORS[this.color % COLORS.length]);
    }

    // line being cleared: drawn white
    public final void drawActive(Graphics g, int size) {
        draw(g, size, 0xFFFFFF);
    }

    final void drawOutline(Graphics g, int size) {
        if (this.row < 1) {
            return;
        }
        g.setColor(COLORS[this.color % COLORS.length]);
        g.drawRect(this.col * size + 1, (this.row - 1) * size + 1, size - 3, size - 3);
    }

    private void draw(Graphics g, int size, int rgb) {
        if (this.row < 1) {
            return;
        }
        int px = this.col * size;
        int py = (this.row - 1) * size;
        g.setColor(rgb);
        g.fillRect(px + 1, py + 1, size - 1, size - 1);
        g.setColor(0x000000);
        g.drawRect(px, py, size, size);
    }
}
