final class ConfirmReconnectCommand implements Callback
{
    private final SessionController session;
    
    ConfirmReconnectCommand(final SessionController session) {
        this.session = session;
    }
    
    public final void onCommand(final Object o) {
        UiManager.showMessageWithFlag(Texts.getString(278), true);
        Requests.sendStringPairB(SessionController.getNickname(this.session), SessionController.getPassword(this.session));
    }
}
