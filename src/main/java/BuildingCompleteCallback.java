/**
 * On command, shows help, requests the profile for the building's type, and sets
 * BattleScreen.portraitId to its icon index. The village argument is ignored.
 */
final class BuildingCompleteCallback implements Callback {
    BuildingCompleteCallback(ShopScreen village, ScreenMetrics building) {
        this.building = building;
    }
    public final void onCommand(Object o) {
        AppController.showHelp();
        ServerDirectory.requestProfile(this.building.type);
        BattleScreen.portraitId = this.building.iconIndex;
    }
    private final ScreenMetrics building;
}
