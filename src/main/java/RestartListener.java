/**
 * Calls AppController.openSettings on every command, ignoring the passed object.
 */
final class RestartListener implements Callback {
    public final void onCommand(Object o)
    {
        AppController.openSettings();
    }
}
