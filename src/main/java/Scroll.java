/** Horizontal scroll state of a row of tabs. */
public final class Scroll {
    public int offset;
}
