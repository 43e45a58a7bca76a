/**
 * When the command fires, shows a link screen with a localized message, then sends a login with
 * the app version for loginMode 0 or a registration for loginMode 1, both using LoginScreen's
 * nickname and password; other modes do nothing.
 */
final class ModeChoiceListener implements Callback {
    public final void onCommand(Object o)
    {
        if (LoginScreen.loginMode == 0) {
            AppController.showLinkScreen(LocalizedStrings
                .getString(191), true);
            ServerDirectory.sendLogin(LoginScreen
                .nickname,
                LoginScreen.password, AppController
                .getAppVersion());
        }
        else if (LoginScreen.loginMode ==
            1) {
            AppController.showLinkScreen(LocalizedStrings
                .getString(277), true);
            ServerDirectory.sendRegister(LoginScreen
                .nickname,
                LoginScreen.password);
        }
    }
}
