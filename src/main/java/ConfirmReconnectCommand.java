/**
 * Callback that shows localized message 278 and then sends a register-confirm request using the
 * nickname and password held by the given SessionController.
 */
final class ConfirmReconnectCommand implements Callback
{
    private final SessionController session;
    
    ConfirmReconnectCommand(final SessionController session) {
        this.session = session;
    }
    
    public final void onCommand(final Object o) {
        AppController.showMessageWithFlag(LocalizedStrings.getString(278), true);
        ServerDirectory.sendRegisterConfirm(SessionController.getNickname(this.session), SessionController.getPassword(this.session));
    }
}
