/**
 * Stores the village's room and table as pending, and the selected entry's type as the first
 * selected id, then calls requestItems(8, 0, 0).
 */
final class VillageCallback implements Callback {
    VillageCallback(ShopScreen village) {
        this.village = village;
    }
    public final void onCommand(Object o) {
        ListScreen.pendingSlot = this.village.roomId;
        ListScreen.pendingIndex = this.village.tableId;
        ListScreen.selectedIds[0] = AppController.selectedEntry.type;
        ServerDirectory.requestItems(8, (byte)0, (byte)0);
    }
    private final ShopScreen village;
}
