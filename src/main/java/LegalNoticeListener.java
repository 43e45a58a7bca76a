/**
 * Opens the "legal notice" info screen.
 */
final class LegalNoticeListener implements Callback
{    
    LegalNoticeListener(LoadOptionsTask loadOptionsTask) {

    }

    /**
     * Ignores the target and opens a form screen tagged "LEGAL" from two localized strings.
     */
    public final void onCommand(Object target) {
        String text = LocalizedStrings.getString(184);
        String title = LocalizedStrings.getString(183);
        // The body string is passed before the title.
        AppController.showFormScreen("LEGAL", text, title);
    }
}
