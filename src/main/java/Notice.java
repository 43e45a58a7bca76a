/** Tiến Lên instant win ("tới trắng", packet 53): the winner, the 13 cards and an optional bubble text. */
public final class Notice {
    public int type;
    public byte[] data;
    public String text;
}
