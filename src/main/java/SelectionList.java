/**
 * A single-selection list of ToggleItem children. selectedIndex is -1 when nothing is checked.
 * select unchecks the previous item, checks and focuses the new one, then notifies
 * selectionListener. Selecting the index that is already selected does nothing and fires no
 * callback.
 */
public final class SelectionList extends Container
{
    public int selectedIndex;
    public Callback selectionListener;
    
    public SelectionList(final int x, final int y, final int width, final int height) {
        super(0, 0, width, height);
        this.selectedIndex = -1;
    }
    
    public final void clearSelection() {
        if (this.selectedIndex != -1) {
            // Guards against the list having shrunk below the stored index. The index is still
            // reset to -1 in that case.
            if (this.selectedIndex < this.itemCount()) {
                ((ToggleItem)this.get(this.selectedIndex)).checked = false;
                ((ToggleItem)this.get(this.selectedIndex)).highlighted = 0;
            }
            this.selectedIndex = -1;
        }
    }
    
    public final void select(final int index) {
        if (this.selectedIndex == index) {
            return;
        }
        this.clearSelection();
        ((ToggleItem)this.get(index)).checked = true;
        this.selectedIndex = index;
        this.focusedItem = this.get(index);
        if (this.selectionListener != null) {
            this.selectionListener.onCommand(this);
        }
    }
}
