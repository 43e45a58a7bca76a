/**
 * Callback that removes the current display's menu, then shows localized message 376 with the flag
 * off.
 */
final class ClearScreenCommand implements Callback
{
    ClearScreenCommand(final LoginContext loginContext) {
    }
    
    public final void onCommand(final Object o) {
        Display2.getCurrent().menu = null;
        AppController.showMessageWithFlag(LocalizedStrings.getString(376), false);
    }
}
