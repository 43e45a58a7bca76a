import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The Cờ tướng board of CoTuongGame: pieces, cursor, the local player's choice and legal moves, drawn plainly.
 * Squares are CoordinateCodec indices: files 3..11 left to right, ranks 3..12 from black's back rank to red's.
 * The first player has red. A piece is its side (8 red, 16 black) + its kind: 0 general, 1 advisor,
 * 2 elephant, 3 horse, 4 chariot, 5 cannon, 6 soldier. The local player's side is drawn at the bottom.
 */
public final class BoardState
{
    /** The opponent moves first, so the local player has black. */
    public static boolean waiting;
    /** The server relayed the local player's sent move: it is made on the board (see flush). */
    public static boolean resultReady;
    /** Space above the board in pixels (CoTuongGame fits the portraits into it). */
    public int boardHeight;
    /** 1 = the local player may move, 3 = the opponent's move, 0 = before the first move. */
    public int orientation;
    /** The chosen move {from, to}; CoTuongGame sends it (packet 21) and clears it. */
    public byte[] pendingMove;
    public MoveList moves;

    /**
     * Back rank per file: chariot, horse, elephant, advisor, general, then mirrored.
     */
    private static final byte[] BACK_RANK = { 4, 3, 2, 1, 0, 1, 2, 3, 4 };
    /**
     * One letter per piece kind, indexed by kind 0..6.
     */
    private static final String LETTERS = "KAEHRCP";
    /**
     * A 16 x 16 grid with the board at files 3..11 and ranks 3..12; every other cell stays 0
     * (empty).
     */
    private final byte[] squares = new byte[256];
    private int cursorX = 4;
    private int cursorY = 7;
    private int selected;
    private int chosen;
    private int pressed;
    private int cellSize;
    private int left;

    public BoardState()
    {
        // The flags are static, so a new board resets them from the previous game.
        waiting = false;
        resultReady = false;
        moves = new MoveList(squares);
        for (int x = 0; x < 9; x++)
        {
            // Black's back rank is rank 0, red's rank 9.
            squares[square(x, 0)] = (byte) (16 + BACK_RANK[x]);
            squares[square(x, 9)] = (byte) (8 + BACK_RANK[x]);
        }
        // Soldiers stand on files 0, 2, 4, 6 and 8.
        for (int x = 0; x < 9; x += 2)
        {
            squares[square(x, 3)] = 16 + 6;
            squares[square(x, 6)] = 8 + 6;
        }
        squares[square(1, 2)] = squares[square(7, 2)] = 16 + 5;
        squares[square(1, 7)] = squares[square(7, 7)] = 8 + 5;
        layout();
    }

    private static int square(int file, int rank)
    {
        // Example: file 0, rank 0 gives (3 << 4) + 3 = 51; file 8, rank 9 gives 203.
        return ((rank + 3) << 4) + file + 3;
    }

    /** The square shown at view column x, row y (flipped when the local player has black). */
    private static int viewSquare(int x, int y)
    {
        // 254 - sq turns the board half a circle: square(x, y) maps to square(8 - x, 9 - y), e.g.
        // 51 to 203.
        return waiting ? 254 - square(x, y) : square(x, y);
    }

    private int myTag()
    {
        return waiting ? 16 : 8;
    }

    private boolean myTurn()
    {
        // Before the first move, red (the player not waiting) moves.
        return orientation == 1 || (orientation == 0 && !waiting);
    }

    private void layout()
    {
        int top = Fonts.font.getHeight();
        int bottom = Display2.height - Palette.rowHeight - ImageCache.smallFont.getHeight() - 2;
        // Largest square cell that fits 9 files across and 10 ranks between the top text line and
        // the bottom bar. Example: width 240 and height 300 give min(26, 30) = 26.
        cellSize = Math.min(Display2.width / 9, (bottom - top) / 10);
        left = (Display2.width - 9 * cellSize) >> 1;
        // Centres the board vertically in the space between top and bottom.
        boardHeight = top + ((bottom - top - 10 * cellSize) >> 1);
    }

    /** Makes the local player's move once the server has relayed it; the turn passes to the opponent. */
    private void flush()
    {
        // Runs only after CoTuongGame has sent and cleared pendingMove; chosen = 0 means no move
        // is waiting to be made.
        if (resultReady && pendingMove == null)
        {
            resultReady = false;
            if (chosen != 0)
            {
                moves.push(chosen);
                chosen = 0;
                selected = 0;
                // Once the local move is made, the opponent is to move.
                orientation = 3;
            }
        }
    }

    /** The opponent's move relayed by the server (packets 21, 22); the turn passes to the local player. */
    public final void applyMove(byte from, byte to)
    {
        // Makes any relayed local move first, so the opponent's move is applied to the right
        // position.
        flush();
        // Squares arrive as signed bytes: 203 is -53, so they are masked to 0..255. A move from an
        // empty square is ignored and the turn does not change.
        if (squares[from & 0xff] == 0)
        {
            return;
        }
        moves.push(CoordinateCodec.decode(from & 0xff, to & 0xff));
        orientation = 1;
    }

    /** Fire or a touch without a chosen move: a selection the last choice did not keep is dropped. */
    public final void cancel()
    {
        if (selected != viewSquare(cursorX, cursorY))
        {
            selected = 0;
        }
    }

    /** Key events from CoTuongGame.handleKey: arrows move the cursor, Fire (press) chooses the square. */
    public final void handleTouch(int type, int keyCode)
    {
        // Only presses act; other event types are ignored.
        if (type != 0)
        {
            return;
        }
        if (keyCode == -1)
        {
            // Adding 9 mod 10 steps up with wrap-around: row 0 goes to row 9.
            cursorY = (cursorY + 9) % 10;
        }
        else if (keyCode == -2)
        {
            cursorY = (cursorY + 1) % 10;
        }
        else if (keyCode == -3)
        {
            // Adding 8 mod 9 steps left with wrap-around: column 0 goes to column 8.
            cursorX = (cursorX + 8) % 9;
        }
        else if (keyCode == -4)
        {
            cursorX = (cursorX + 1) % 9;
        }
        else if (keyCode == -5)
        {
            click(viewSquare(cursorX, cursorY));
        }
    }

    public final void press(int x, int y)
    {
        // Kept so release can tell a drag from a tap.
        pressed = squareAt(x, y);
        if (pressed != 0)
        {
            click(pressed);
        }
    }

    /** Releasing on another square than the pressed one drops the selected piece there. */
    public final void release(int x, int y)
    {
        int sq = squareAt(x, y);
        // A drag to another square acts as a second click, only while a piece is selected and no
        // move is pending.
        if (sq != 0 && sq != pressed && selected != 0 && pendingMove == null)
        {
            click(sq);
        }
        pressed = 0;
    }

    private int squareAt(int x, int y)
    {
        // Layout is recomputed because the screen size may have changed since the last draw.
        layout();
        if (x < left || y < boardHeight)
        {
            return 0;
        }
        int vx = (x - left) / cellSize;
        int vy = (y - boardHeight) / cellSize;
        if (vx > 8 || vy > 9)
        {
            return 0;
        }
        // A touch also moves the key cursor to the touched square.
        cursorX = vx;
        cursorY = vy;
        return viewSquare(vx, vy);
    }

    /** Chooses a square: an own piece is selected, a legal target of the selected piece makes the pending move. */
    private void click(int sq)
    {
        // Blocked when it is not the local turn, or while a sent move waits for the server (chosen
        // set, pendingMove cleared).
        if (!myTurn() || (chosen != 0 && pendingMove == null))
        {
            return;
        }
        // Clicking an own piece reselects and drops an unsent choice, so the move can be changed
        // until it is sent.
        if ((squares[sq] & myTag()) != 0)
        {
            selected = sq;
            pendingMove = null;
            chosen = 0;
        }
        else if (selected != 0 && isLegal(selected, sq))
        {
            // Board squares are at most 203, so each fits a byte; readers mask with 0xff.
            pendingMove = new byte[] { (byte) selected, (byte) sq };
            chosen = CoordinateCodec.decode(selected, sq);
        }
    }

    /** Whether the local player's piece on from may go to to. */
    private boolean isLegal(int from, int to)
    {
        int tag = myTag();
        int piece = squares[from];
        // The piece must be the local player's own, and the target must not hold an own piece.
        if ((piece & tag) == 0 || (squares[to] & tag) != 0)
        {
            return false;
        }
        int fx = from & 15, fy = from >> 4, tx = to & 15, ty = to >> 4;
        // The target must be one of the 90 board squares inside the margin.
        if (tx < 3 || tx > 11 || ty < 3 || ty > 12)
        {
            return false;
        }
        int dx = tx - fx, dy = ty - fy;
        int adx = Math.abs(dx), ady = Math.abs(dy);
        boolean red = tag == 8;
        // The palace is board files 3..5 (indices 6..8), ranks 7..9 for red and 0..2 for black.
        boolean inPalace = tx >= 6 && tx <= 8 && (red ? ty >= 10 : ty <= 5);
        switch (piece & 7)
        {
            case 0:
                return inPalace && adx + ady == 1;
            case 1:
                return inPalace && adx == 1 && ady == 1;
            case 2:
                // An elephant moves two diagonally, stays on its own side of the river, and needs
                // the midpoint empty.
                return adx == 2 && ady == 2 && (red ? ty >= 8 : ty <= 7) && squares[(from + to) >> 1] == 0;
            case 3:
                if (adx == 2 && ady == 1)
                {
                    // A horse's leg is the adjacent square toward the long side; dx / 2 is +1 or
                    // -1.
                    return squares[from + dx / 2] == 0;
                }
                // Here the long side is the rank, so the leg is one row (16 squares) away.
                return adx == 1 && ady == 2 && squares[from + (dy / 2) * 16] == 0;
            case 4:
                return (dx == 0 || dy == 0) && between(from, to) == 0;
            case 5:
                // A cannon moves over a clear line; to capture it needs exactly one piece between.
                return (dx == 0 || dy == 0) && between(from, to) == (squares[to] == 0 ? 0 : 1);
            default:
                // Soldiers step toward the opponent: red up (-16), black down (+16).
                if (dx == 0 && dy == (red ? -1 : 1))
                {
                    return true;
                }
                // Sideways steps only after crossing the river: red from indices 7 and up to the
                // top, black from 8 downward.
                return ady == 0 && adx == 1 && (red ? fy <= 7 : fy >= 8);
        }
    }

    /** Number of pieces strictly between two squares of one file or rank. */
    private int between(int from, int to)
    {
        // Squares in the same rank share the high nibble, so the step is 1; along a file it is 16.
        int step = (from >> 4) == (to >> 4) ? (to > from ? 1 : -1) : (to > from ? 16 : -16);
        int n = 0;
        for (int sq = from + step; sq != to; sq += step)
        {
            if (squares[sq] != 0)
            {
                n++;
            }
        }
        return n;
    }

    public final void draw()
    {
        flush();
        layout();
        Graphics g = Display2.graphics;
        // Undoes any translation left by other drawing so the board uses screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Display2.width, Display2.height);
        int c = cellSize;
        int x0 = left + (c >> 1);
        int y0 = boardHeight + (c >> 1);
        g.setColor(0xe0b070);
        g.fillRect(left, boardHeight, 9 * c, 10 * c);
        g.setColor(0x000000);
        for (int r = 0; r < 10; r++)
        {
            g.drawLine(x0, y0 + r * c, x0 + 8 * c, y0 + r * c);
        }
        for (int f = 0; f < 9; f++)
        {
            // Only the edge files cross the river; the inner files break between rows 4 and 5.
            if (f == 0 || f == 8)
            {
                g.drawLine(x0 + f * c, y0, x0 + f * c, y0 + 9 * c);
            }
            else
            {
                g.drawLine(x0 + f * c, y0, x0 + f * c, y0 + 4 * c);
                g.drawLine(x0 + f * c, y0 + 5 * c, x0 + f * c, y0 + 9 * c);
            }
        }
        // Palace diagonals for rows 0..2 and 7..9 (p = 0 and 7).
        for (int p = 0; p <= 7; p += 7)
        {
            g.drawLine(x0 + 3 * c, y0 + p * c, x0 + 5 * c, y0 + (p + 2) * c);
            g.drawLine(x0 + 5 * c, y0 + p * c, x0 + 3 * c, y0 + (p + 2) * c);
        }
        int last = moves.last();
        Font font = g.getFont();
        int radius = (c >> 1) - 1;
        for (int vy = 0; vy < 10; vy++)
        {
            for (int vx = 0; vx < 9; vx++)
            {
                int sq = viewSquare(vx, vy);
                int px = x0 + vx * c;
                int py = y0 + vy * c;
                // Frames both squares of the last move in blue.
                if (last != 0 && (sq == CoordinateCodec.from(last) || sq == CoordinateCodec.to(last)))
                {
                    g.setColor(0x0060ff);
                    g.drawRect(px - radius - 1, py - radius - 1, 2 * radius + 2, 2 * radius + 2);
                }
                int piece = squares[sq];
                if (piece != 0)
                {
                    g.setColor(sq == selected ? 0x80ff80 : 0xf8ecd0);
                    g.fillArc(px - radius, py - radius, 2 * radius, 2 * radius, 0, 360);
                    g.setColor((piece & 8) != 0 ? 0xc00000 : 0x000000);
                    g.drawArc(px - radius, py - radius, 2 * radius, 2 * radius, 0, 360);
                    g.drawString(LETTERS.substring(piece & 7, (piece & 7) + 1), px, py - (font.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
                }
                // A green dot marks the target of the chosen, not yet sent, move.
                if (pendingMove != null && sq == (pendingMove[1] & 0xff))
                {
                    g.setColor(0x00a000);
                    g.fillArc(px - (c >> 3), py - (c >> 3), c >> 2, c >> 2, 0, 360);
                }
            }
        }
        // The cursor is green on the local turn and grey otherwise.
        g.setColor(myTurn() ? 0x00c000 : 0x808080);
        g.drawRect(x0 + cursorX * c - (c >> 1), y0 + cursorY * c - (c >> 1), c - 1, c - 1);
        g.drawRect(x0 + cursorX * c - (c >> 1) + 1, y0 + cursorY * c - (c >> 1) + 1, c - 3, c - 3);
    }
}
