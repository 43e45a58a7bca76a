final class AlertHandler implements Callback
{
    AlertHandler(final AlertOwner owner) {
        super();
    }
    
    @Override
    public final void onResult(final Object o) {
        AppController.showMessageWithFlag(LocalizedStrings.getString(54), true);
    }
}
