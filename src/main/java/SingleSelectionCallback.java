/**
 * Keeps the member given at construction. On command, requests item list 8, records the screen's
 * room and table as pending, and puts that member's type into selectedIds[0].
 */
final class SingleSelectionCallback
    implements Callback
{

    SingleSelectionCallback(CaroScreen caroscreen, Member user)
    {
        screen = caroscreen;
        member = user;
    }

    public final void onCommand(Object obj)
    {
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
        ListScreen.pendingSlot = screen.roomId;
        ListScreen.pendingIndex = screen.tableId;
        ListScreen.selectedIds[0] = member.type;
    }

    private final CaroScreen screen;
    private final Member member;
}
