/** A game of the game list (AppController.menuEntries): game code and its name. */
public final class MenuEntry {
    public int value;
    public String name;

    public MenuEntry(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
