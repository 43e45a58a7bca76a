/**
 * Cờ tướng move coding. A square is an index of a 16x16 board whose 9x10 playing area is files 3..11 and
 * ranks 3..12, so a square always fits an unsigned byte and is never 0 (0 = no move in packet 105).
 * Packet 21 carries the from and to squares as two bytes; a move packs both in one int.
 */
public final class CoordinateCodec
{
    /** Packs the from and to squares (unsigned bytes) into a move. */
    public static int decode(int from, int to)
    {
        return (from << 8) | to;
    }

    public static int from(int move)
    {
        return move >> 8;
    }

    public static int to(int move)
    {
        return move & 0xff;
    }
}
