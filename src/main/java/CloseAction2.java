/**
 * Login screen callback that sends request 1 to the server.
 */
final class CloseAction2 implements Callback
{
    CloseAction2(LoginScreen loginScreen) {
    }
    public final void onCommand(Object actionInfo) {
        ServerDirectory.sendForgotPassword(1, LoginScreen.pendingName);
    }
}
