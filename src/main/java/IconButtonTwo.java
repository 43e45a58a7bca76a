/** Home-grid button "Event". */
public final class IconButtonTwo extends IconButton {
    /**
     * Adds no fields or behaviour of its own; all three arguments go unchanged to IconButton.
     */
    public IconButtonTwo(int row, String label, MenuItem2 action) {
        super(row, label, action);
    }
}
