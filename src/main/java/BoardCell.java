/**
 * One square of the Caro board (the playing card of the card games is Cell).
 */
public final class BoardCell
{
    /** Side of a square in pixels; the "+/-" slider sets it to 12..24 (WindowSizeCallback). */
    public static int cellSize = 20;
    public int col;
    public int row;
    /** user id of the player whose piece is here, -1 = empty */
    public int owner = -1;
    /** 0 = first player's piece, 1 = second player's piece, 2 = none */
    public int pieceType = 2;

    public BoardCell(int col, int row)
    {
        this.col = col;
        this.row = row;
    }
}
