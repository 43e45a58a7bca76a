public final class ReplyEntry {
    public ReplyEntry(String name, String[] items) {
        this.name = name;
        this.items = items;
    }
    public String name;
    public String[] items;
}
