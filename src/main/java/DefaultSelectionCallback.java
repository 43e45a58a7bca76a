/**
 * On command, requests item list 8 from ServerDirectory, records the screen's room and table as
 * ListScreen's pending slot and index, and puts AppController.selectedEntry's type into
 * selectedIds[0].
 */
final class DefaultSelectionCallback
    implements Callback
{

    DefaultSelectionCallback(CaroScreen caroscreen)
    {
        screen = caroscreen;
    }

    public final void onCommand(Object obj)
    {
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
        ListScreen.pendingSlot = screen.roomId;
        ListScreen.pendingIndex = screen.tableId;
        ListScreen.selectedIds[0] = AppController.selectedEntry.type;
    }

    private final CaroScreen screen;
}
