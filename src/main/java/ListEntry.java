/**
 * Simple key/value entry for list screens.
 */
public final class ListEntry
{
    public int    count;
    public String text;
    
    public ListEntry() {
        count = 0;
        text = "";
    }
}
