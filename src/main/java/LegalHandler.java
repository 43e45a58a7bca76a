/**
 * Callback opening the "LEGAL" form screen with string 184, passing the command object cast to
 * String, or string 183 when it is null.
 */
final class LegalHandler implements Callback
{
    LegalHandler(final LoadOptionsTask task) {
        super();
    }
    
    @Override
    public final void onCommand(final Object o) {
        AppController.showFormScreen("LEGAL", LocalizedStrings.getString(184), (o == null) ? LocalizedStrings.getString(183) : ((String)o));
    }
}
