public final class SelectionList extends Container
{
    public int selectedIndex;
    public Callback selectionListener;
    
    public SelectionList(final int n, final int n2, final int n3, final int n4) {
        super(0, 0, n3, n4);
        this.selectedIndex = -1;
    }
    
    public final void clearSelection() {
        if (this.selectedIndex != -1) {
            if (this.selectedIndex < this.itemCount()) {
                ((ToggleItem)this.get(this.selectedIndex)).checked = false;
                ((ToggleItem)this.get(this.selectedIndex)).highlighted = 0;
            }
            this.selectedIndex = -1;
        }
    }
    
    public final void select(final int n) {
        if (this.selectedIndex == n) {
            return;
        }
        this.clearSelection();
        ((ToggleItem)this.get(n)).checked = true;
        this.selectedIndex = n;
        this.focusedItem = (ToggleItem)this.get(n);
        if (this.selectionListener != null) {
            this.selectionListener.onCommand(this);
        }
    }
}
