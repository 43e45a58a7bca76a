/**
 * Callback that ignores its argument and shows localized message 35 through AppController with the
 * flag true.
 */
final class ShowMessageHandler implements Callback
{
    ShowMessageHandler(final SessionController controller) {
        super();
    }
    
    @Override
    public final void onCommand(final Object o) {
        AppController.showMessageWithFlag(LocalizedStrings.getString(35), true);
    }
}
