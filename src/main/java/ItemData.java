/**
 * Mutable data holder with public fields for an item's id, position, size, name and type code.
 */
public final class ItemData {
    public int id;
    public int x;
    public int y;
    public String name;
    public byte type;
    public int width;
    public int height;
}
