/** A point of a table layout with the Graphics anchor to draw there (Phỏm seats, hands, meld areas). */
public final class Position {
    public int x, y, anchor;

    public Position() {
    }

    public Position(int x, int y, int anchor) {
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }
}
