/**
 * On command, shows an alert made of localized string 10 and the page's player name, then sends an
 * add-friend request with the page's resultCode.
 */
final class ShowMessageAction implements Callback {

    private final BattleScreen page;

    ShowMessageAction(BattleScreen page) {
        this.page = page;
    }

    public final void onCommand(Object p) {
        AppController.showAlert(new StringBuffer().append(LocalizedStrings.getString(10)).append(this.page.playerName).toString());
        ServerDirectory.sendAddFriend(this.page.resultCode);
    }
}
