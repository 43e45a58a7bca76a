/**
 * The Caro board model: 20x20 squares, the cursor and the claimed squares.
 * state counts the claimed squares (400 = board full).
 */
public final class Board
{
    public int cursorCol;
    public int cursorRow;
    public int state;
    private final BoardCell[][] cells = new BoardCell[20][20];
    private int firstPlayer = -1;

    public Board()
    {
        for (int col = 0; col < 20; col++)
        {
            for (int row = 0; row < 20; row++)
            {
                cells[col][row] = new BoardCell(col, row);
            }
        }
        reset();
    }

    public final BoardCell cell(int col, int row)
    {
        return cells[col][row];
    }

    public final BoardCell cursorCell()
    {
        return cells[cursorCol][cursorRow];
    }

    /** Empties the board and centres the cursor for a new game. */
    public final void reset()
    {
        for (int col = 0; col < 20; col++)
        {
            for (int row = 0; row < 20; row++)
            {
                cells[col][row].owner = -1;
                cells[col][row].pieceType = 2;
            }
        }
        state = 0;
        firstPlayer = -1;
        cursorCol = 10;
        cursorRow = 10;
    }

    public final boolean isFinished()
    {
        return state >= 400;
    }

    /** Puts the cursor on a touched square. */
    public final void selectCell(int col, int row)
    {
        cursorCol = col;
        cursorRow = row;
    }

    /** Puts playerId's piece on an empty square: the player who opened the game gets piece 0, the other piece 1. */
    public final void claim(int col, int row, int playerId)
    {
        BoardCell cell = cells[col][row];
        if (cell.owner != -1)
        {
            return;
        }
        if (firstPlayer == -1)
        {
            firstPlayer = playerId;
        }
        cell.owner = playerId;
        cell.pieceType = (playerId == firstPlayer) ? 0 : 1;
        state++;
    }

    /** A move relayed by the server (packets 21, 22): claims the square (already done for the local player's own move) and returns it. */
    public final BoardCell cellAt(byte col, byte row, int playerId)
    {
        claim(col, row, playerId);
        return cells[col][row];
    }

    /** Accepted undo (packet 105): takes the piece off the square and puts the cursor there. */
    public final void moveTo(int col, int row)
    {
        BoardCell cell = cells[col][row];
        if (cell.owner != -1)
        {
            cell.owner = -1;
            cell.pieceType = 2;
            state--;
        }
        cursorCol = col;
        cursorRow = row;
    }
}
