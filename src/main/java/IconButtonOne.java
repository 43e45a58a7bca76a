/** Home-grid button "Message". */
public final class IconButtonOne extends IconButton {
    /**
     * Adds no fields or behaviour of its own; all three arguments go unchanged to IconButton.
     */
    public IconButtonOne(int row, String label, MenuItem2 action) {
        super(row, label, action);
    }
}
