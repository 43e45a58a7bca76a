import javax.microedition.lcdui.Graphics;

/**
 * Falling Tetris piece: type 0..6 (I J L O S T Z, the values of the server's piece sequence),
 * rotation 0..3 inside a 4x4 box whose top-left board cell is (x, y). Rotation 0 fills box rows 1..2.
 * getRow()/setRow() and getX()/setX() are the box column (spawn column 3, preview column 0), getY() the box row.
 */
public final class Tetromino {
    // 4x4 masks per type and rotation (clockwise order); bit 15 = box row 0 col 0, read row by row
    private static final int[][] SHAPES = {
            { 0x0F00, 0x2222, 0x00F0, 0x4444 }, // I
            { 0x08E0, 0x0644, 0x00E2, 0x044C }, // J
            { 0x02E0, 0x0446, 0x00E8, 0x0C44 }, // L
            { 0x0660, 0x0660, 0x0660, 0x0660 }, // O
            { 0x06C0, 0x0462, 0x006C, 0x08C4 }, // S
            { 0x04E0, 0x0464, 0x00E4, 0x04C4 }, // T
            { 0x0C60, 0x0264, 0x00C6, 0x04C8 }  // Z
    };

    public SlotEffect[] cells;

    private final int type;

    private int rotation;

    private int x;

    private int y;

    private Tetromino(int type, int rotation, int x, int y) {
        this.type = type;
        this.rotation = rotation;
        this.x = x;
        this.y = y;
        this.cells = new SlotEffect[4];
        for (int i = 0; i < 4; i++) {
            this.cells[i] = new SlotEffect(type, 0, 0);
        }
        place();
    }

    public static Tetromino create(byte type) {
        return new Tetromino(type, 0, 0, 0);
    }

    public final Tetromino copy() {
        return new Tetromino(this.type, this.rotation, this.x, this.y);
    }

    private void place() {
        int mask = SHAPES[this.type][this.rotation];
        int k = 0;
        for (int bit = 0; bit < 16; bit++) {
            if ((mask & (0x8000 >> bit)) != 0) {
                this.cells[k++].update(this.x + (bit & 3), this.y + (bit >> 2));
            }
        }
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation & 3;
        place();
    }

    // true: turn left (key "Turn left"), false: turn right
    public final void setRotated(boolean left) {
        setRotation(this.rotation + (left ? 3 : 1));
    }

    public final int getRow() {
        return this.x;
    }

    public final void setRow(int col) {
        this.x = col;
        place();
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int col) {
        setRow(col);
    }

    public final int getY() {
        return this.y;
    }

    public final void moveDown() {
        this.y++;
        place();
    }

    public final void moveLeft() {
        this.x--;
        place();
    }

    public final void moveRight() {
        this.x++;
        place();
    }

    // one step back up: after dropping until it collides, the piece rests where it last fitted
    public final void settle() {
        this.y--;
        place();
    }

    public final void paint(Graphics g, int cellSize) {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].drawIdle(g, cellSize);
        }
    }

    public final void paintGhost(Graphics g, int cellSize) {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].drawOutline(g, cellSize);
        }
    }
}
