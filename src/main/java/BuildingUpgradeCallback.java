/**
 * Each command calls ServerDirectory.sendKick with the village's room id and table id plus the
 * building's type. The command argument is unused.
 */
final class BuildingUpgradeCallback implements Callback {
    BuildingUpgradeCallback(ShopScreen village, ScreenMetrics building) {
        this.village = village;
        this.building = building;
    }
    public final void onCommand(Object o) {
        ServerDirectory.sendKick(this.village.roomId, this.village.tableId, this.building.type);
    }
    private final ShopScreen village;
    private final ScreenMetrics building;
}
