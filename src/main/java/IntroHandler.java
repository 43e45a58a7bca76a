/**
 * Callback opening the "INTRO" form screen with string 149, passing the command object cast to
 * String, or string 167 when it is null.
 */
final class IntroHandler implements Callback
{
    IntroHandler(final DeferredStartTask task) {
        super();
    }
    
    @Override
    public final void onCommand(final Object o) {
        AppController.showFormScreen("INTRO", LocalizedStrings.getString(149), (o == null) ? LocalizedStrings.getString(167) : ((String)o));
    }
}
