/** Which table icon set the table grid (Config) draws from. */
public final class ItemSet {
    public int setIndex;
}
