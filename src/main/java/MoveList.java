/**
 * The moves made on a Cờ tướng board, newest last, each with the piece it captured.
 */
public final class MoveList
{
    private final byte[] squares;
    private int[] moves = new int[32];
    private byte[] captured = new byte[32];
    private int count;

    public MoveList(byte[] squares)
    {
        this.squares = squares;
    }

    /** Makes a move on the board and records it. */
    public final void push(int move)
    {
        int from = CoordinateCodec.from(move);
        int to = CoordinateCodec.to(move);
        if (count == moves.length)
        {
            int[] m = new int[count * 2];
            byte[] c = new byte[count * 2];
            System.arraycopy(moves, 0, m, 0, count);
            System.arraycopy(captured, 0, c, 0, count);
            moves = m;
            captured = c;
        }
        moves[count] = move;
        captured[count++] = squares[to];
        squares[to] = squares[from];
        squares[from] = 0;
    }

    /** The newest move, 0 if none. */
    public final int last()
    {
        return count > 0 ? moves[count - 1] : 0;
    }

    /**
     * Accepted take-back (packet 105): the piece on the move's to-square goes back to its from-square and
     * the piece it took returns to the to-square: `piece` if positive (a piece code of BoardState), else the
     * one recorded here for that move.
     */
    public final void addMove(int move, int piece)
    {
        int from = CoordinateCodec.from(move);
        int to = CoordinateCodec.to(move);
        if (count > 0 && moves[count - 1] == move)
        {
            count--;
            if (piece <= 0)
            {
                piece = captured[count];
            }
        }
        squares[from] = squares[to];
        squares[to] = (byte) (piece > 0 ? piece : 0);
    }
}
