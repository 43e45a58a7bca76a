final class ColoredBarItem extends ListPanel
{
    ColoredBarItem(final ListScreen list, final int n, final int n2, final int n3, final int n4) {
        super(0, 0, n3, n4);
    }
    
    public final void paintBackground() {
        Display2.graphics.setColor(6124744);
        Display2.graphics.fillRect(0, this.commandBar.y, this.width, this.commandBar.height);
    }
}
