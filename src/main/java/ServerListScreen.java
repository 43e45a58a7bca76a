/**
 * Statics of the server list: what runs once connected to the chosen server (backHandler: login 1 or
 * register 35) and what shows a freshly fetched list (exitHandler: the server chooser, OptionsScreen, again).
 */
public final class ServerListScreen {
    /**
     * Both handlers are static and shared by every use of the server list. Reassigning one changes
     * what the next connection or fetch does.
     */
    public static Callback backHandler = new ModeChoiceListener();
    public static Callback exitHandler = new RestartListener();

    /** Closes the server chooser before connecting to the chosen server (SessionStartCallback). */
    public final void refresh() {
        Display2.getCurrent().closeActiveDialog();
    }
}
