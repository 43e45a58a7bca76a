final class RestartListener implements Callback {
    public final void invoke(Object o)
    {
        AppController.openSettings();
    }
}
