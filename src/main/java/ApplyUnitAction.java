final class ApplyUnitAction implements Callback {

    private final Member unit;

    ApplyUnitAction(PhomGame game, Member unit) {
        this.unit = unit;
    }

    public final void handle(Object params) {
        AppController.showHelp();
        ServerDirectory.sendMemberId(this.unit.type);
        BattleScreen.portraitId = this.unit.iconIndex;
    }
}
