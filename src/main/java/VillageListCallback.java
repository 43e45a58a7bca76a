/**
 * Copies the village's room, table and the type of each filled building slot into ListScreen's
 * shared static fields, then calls requestItems(8, 0, 0).
 */
final class VillageListCallback implements Callback {
    VillageListCallback(ShopScreen village) {
        this.village = village;
    }
    public final void onCommand(Object o) {
        ListScreen.pendingSlot = this.village.roomId;
        ListScreen.pendingIndex = this.village.tableId;
        for (int i = 0; i < this.village.slots.size(); ++i) {
            ScreenMetrics building;
            // Null slots and slots of type -1 are skipped, leaving that selectedIds index
            // unchanged, so ids keep the slot positions.
            if ((building = (ScreenMetrics)this.village.slots.elementAt(i)) != null && building.type != -1) {
                ListScreen.selectedIds[i] = building.type;
            }
        }
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
    }
    private final ShopScreen village;
}
