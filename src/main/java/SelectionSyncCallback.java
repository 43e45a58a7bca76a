/**
 * On command, requests item list 8 and records the screen's room and table as ListScreen's pending
 * slot and index. Each non-null player whose type is not -1 then writes that type into selectedIds
 * at the player's own seat index.
 */
final class SelectionSyncCallback
    implements Callback
{

    SelectionSyncCallback(CaroScreen caroscreen)
    {
        screen = caroscreen;
    }

    public final void onCommand(Object obj)
    {
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
        ListScreen.pendingSlot = screen.roomId;
        ListScreen.pendingIndex = screen.tableId;
        for(int i = 0; i < screen.players.size(); i++)
        {
            Member user = (Member)screen.players.elementAt(i);
            if(user != null && user.type != -1)
            {
                ListScreen.selectedIds[i] = user.type;
            }
        }

    }

    private final CaroScreen screen;
}
