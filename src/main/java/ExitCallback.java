/**
 * On any command, calls AppController.dialNumber with null, ignoring the argument.
 */
final class ExitCallback implements Callback {
    ExitCallback(AppController app) {
    }

    public final void onCommand(Object object) {
        AppController.dialNumber(null);
    }
}
