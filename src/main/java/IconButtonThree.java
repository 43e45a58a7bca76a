/** Home-grid button "Profile". */
public final class IconButtonThree extends IconButton {
    /**
     * Adds no fields or behaviour of its own; all three arguments go unchanged to IconButton.
     */
    public IconButtonThree(int row, String label, MenuItem2 action) {
        super(row, label, action);
    }
}
