/**
 * Callback that ignores its argument and shows localized message 54 through AppController with the
 * flag true.
 */
final class AlertHandler implements Callback
{
    AlertHandler(final ScreenLoader owner) {
        super();
    }
    
    @Override
    public final void onCommand(final Object o) {
        AppController.showMessageWithFlag(LocalizedStrings.getString(54), true);
    }
}
