/**
 * Command callback that sends the id of the list row currently selected on the screen's canvas.
 */
final class SelectItemCommand implements Callback
{
    private final ListScreen screen;
    
    SelectItemCommand(final ListScreen screen) {
        this.screen = screen;
    }
    
    public final void onCommand(final Object o) {
        // The command argument is ignored; only the current selection matters.
        final int selectedIndex = this.screen.canvas.getSelectedIndex();
        ServerDirectory.sendIntByteD(ListScreen.getIds(this.screen)[selectedIndex], (byte)0);
    }
}
