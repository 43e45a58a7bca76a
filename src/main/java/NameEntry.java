import java.util.Vector;

/**
 * Numeric id to display name mapping entry.
 */
public final class NameEntry
{    
    public int id;
    public String name;
    
    public static Vector registry = new Vector();

    /** Returns the registered name for the id, falling back to the id itself if not found. */
    public static String lookupName(int id) {
        int index = registry.size();
        while (--index >= 0) {
            if (((NameEntry)registry.elementAt(index)).id == id) {
                return ((NameEntry)registry.elementAt(index)).name;
            }
        }

        return String.valueOf(id);
    }
}
