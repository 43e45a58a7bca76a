/**
 * Login screen callback that asks the server for a forgotten password.
 */
final class CloseAction2 implements Callback
{
    CloseAction2(LoginScreen loginScreen) {
    }
    public final void onCommand(Object actionInfo) {
        // The first argument is always 1, and the name sent is LoginScreen.pendingName.
        ServerDirectory.sendForgotPassword(1, LoginScreen.pendingName);
    }
}
