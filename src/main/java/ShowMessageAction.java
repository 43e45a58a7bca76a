final class ShowMessageAction implements Callback {

    private final BattleScreen page;

    ShowMessageAction(BattleScreen page) {
        this.page = page;
    }

    public final void handle(Object p) {
        AppController.showAlert(new StringBuffer().append(LocalizedStrings.getString(10)).append(this.page.playerName).toString());
        ServerDirectory.sendResultCode(this.page.resultCode);
    }
}
