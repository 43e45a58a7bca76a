/** Size of a widget's content (for scrolling). */
public final class Size {
    public int width, height;
}
