/** An entry of a 101 list: a gift (101/15: id, name, price) or a photo page (101/19: image id, name). */
public final class GuildEntry {
    public int id;
    public String name;
    public int total;
}
