/**
 * Callback that opens the "INTRO" form screen with localized strings 149 and 167, ignoring the
 * command object.
 */
final class IntroDefaultHandler implements Callback
{
    IntroDefaultHandler(final DeferredStartTask task) {
        super();
    }
    
    @Override
    public final void onCommand(final Object o) {
        AppController.showFormScreen("INTRO", LocalizedStrings.getString(149), LocalizedStrings.getString(167));
    }
}
