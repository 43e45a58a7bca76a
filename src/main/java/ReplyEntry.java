/**
 * Pairs an author name with its text lines; the lines array is stored as given, not copied.
 */
public final class ReplyEntry {
    public ReplyEntry(String name, String[] items) {
        this.author = name;
        this.lines = items;
    }
    public String author;
    public String[] lines;
}
