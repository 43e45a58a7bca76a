/**
 * ListPanel that is always placed at 0,0. Its background paint fills only the command bar's
 * vertical band, across the full panel width, in one fixed colour.
 */
final class ColoredBarItem extends ListPanel
{
    ColoredBarItem(final ListScreen list, final int x, final int y, final int width, final int height) {
        super(0, 0, width, height);
    }
    
    public final void paintBackground() {
        Display2.graphics.setColor(6124744);
        Display2.graphics.fillRect(0, this.commandBar.y, this.width, this.commandBar.height);
    }
}
