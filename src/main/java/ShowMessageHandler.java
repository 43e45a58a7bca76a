final class ShowMessageHandler implements Callback
{
    ShowMessageHandler(final SessionController controller) {
        super();
    }
    
    @Override
    public final void onResult(final Object o) {
        AppController.showMessageWithFlag(LocalizedStrings.getString(35), true);
    }
}
