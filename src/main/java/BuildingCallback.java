/**
 * Stores the village's room and table as ListScreen's pending slot and index, and this building's
 * type as the first selected id, then calls requestItems with 8 and two zero bytes.
 */
final class BuildingCallback implements Callback {
    BuildingCallback(ShopScreen village, ScreenMetrics building) {
        this.village = village;
        this.building = building;
    }
    public final void onCommand(Object o) {
        ListScreen.pendingSlot = this.village.roomId;
        ListScreen.pendingIndex = this.village.tableId;
        ListScreen.selectedIds[0] = this.building.type;
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
    }
    private final ShopScreen village;
    private final ScreenMetrics building;
}
