/**
 * Login screen confirm callback; sends the credentials according to the login mode.
 */
final class ConfirmAction implements Callback
{
    /**
     * Only login modes 0 and 1 send anything; any other mode does nothing. Each branch first shows
     * a localized message with the flag set, then sends the stored nickname and password.
     */
    public final void onCommand(Object actionInfo) {
        if (LoginScreen.loginMode == 0) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(191), true);
            ServerDirectory.sendLogin(LoginScreen.nickname, LoginScreen.password, AppController.getAppVersion());
        }
        else if (LoginScreen.loginMode == 1) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(277), true);
            ServerDirectory.sendRegister(LoginScreen.nickname, LoginScreen.password);
        }
    }
}
