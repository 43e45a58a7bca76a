/**
 * Callback that, on any command, shows help, requests the profile for the stored action's type and
 * sets the battle portrait to its icon index.
 */
final class ItemCommandListener implements Callback {

    private final Action action;

// constructors -----------------------------------------------------------

    ItemCommandListener(TienLenTable table, Action action) {
        this.action = action;
    }

    public final void onCommand(Object obj) {
        AppController.showHelp();
        ServerDirectory.requestProfile(action.type);
        BattleScreen.portraitId = action.iconIndex;
    }

}
