import javax.microedition.lcdui.Graphics;

/**
 * Tetris counter of the rows the opponent cleared (packet 80). Drawn as a column gauge beside the
 * board (TetrisGame translates to the board's right edge, top); the number itself is shown as "Row: n".
 */
public final class ScoreCounter {
    private static final int ROWS = 21;

    private int value;

    public final void addPoints(byte points) {
        this.value += points;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void draw(int cellSize) {
        Graphics g = Display2.graphics;
        int filled = this.value < ROWS ? this.value : ROWS;
        g.setColor(0x404040);
        g.drawRect(1, 0, cellSize - 3, ROWS * cellSize);
        if (filled > 0) {
            g.setColor(0xF02020);
            g.fillRect(2, (ROWS - filled) * cellSize + 1, cellSize - 4, filled * cellSize - 1);
        }
    }
}
