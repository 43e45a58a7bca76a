/**
 * After the splash: the login screen starts the program.
 */
final class ShowLoginListener implements Callback {

    public final void onCommand(Object item) {
        AppController.resetSession();
    }
}
