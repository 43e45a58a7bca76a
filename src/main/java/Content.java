/** Height of a dialog's content. */
public final class Content {
    public int contentHeight;
}
