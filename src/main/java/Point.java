/**
 * Mutable integer x/y pair; the no-argument constructor leaves both zero.
 */
public final class Point {
    public int x;
    public int y;
    public Point(int x0, int y0)
    {
        x = x0;
        y = y0;
    }

    public Point()
    {
    }
}
