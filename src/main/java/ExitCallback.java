final class ExitCallback implements Callback {
    ExitCallback(AppController app) {
    }

    public final void invoke(Object object) {
        AppController.dialNumber(null);
    }
}
