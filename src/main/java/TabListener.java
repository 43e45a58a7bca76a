/**
 * Callback that keeps a MessageScreen reference; its onCommand ignores the argument and does
 * nothing.
 */
final class TabListener implements Callback {
    TabListener(MessageScreen screen) {
        this.screen = screen;
    }
    public final void onCommand(Object o) {}
    private final MessageScreen screen;
}
