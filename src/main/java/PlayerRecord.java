/*
 * Plain data holder of public fields with no methods; callers read and write each field directly.
 */
import java.util.Vector;

public final class PlayerRecord {
    /**
     * Starts at -1, not Java's default 0.
     */
    public int slot = -1;
    public String name;
    public int count;
    public long timestamp;
    public String title;
    public short level;
    public byte kind;
    /**
     * All four boolean flags start true.
     */
    public boolean visible = true;
    public byte state;
    public byte rank;
    public boolean enabled = true;
    public String description;
    public boolean active = true;
    public String owner;
    public String address;
    public Vector items;
    public String extra;
    public byte group;
    public int score;
    public String detail;
    public boolean ready = true;
    public byte id;
}
