final class ApplyUnitAction implements Callback {

    private final Member unit;

    ApplyUnitAction(PhomGame game, Member unit) {
        this.unit = unit;
    }

    public final void onCommand(Object params) {
        AppController.showHelp();
        ServerDirectory.requestProfile(this.unit.type);
        // Stores the icon index that BattleScreen mode 0 later paints as its portrait.
        BattleScreen.portraitId = this.unit.iconIndex;
    }
}
