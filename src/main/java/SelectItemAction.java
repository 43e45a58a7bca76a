/*
 * On command, passes the AvatarInfo at the grid's selected index in items back to the grid's
 * select method.
 */
import java.util.Vector;

final class SelectItemAction implements Callback {

    private final Config grid;
    private final Vector items;

    SelectItemAction(Config grid, Vector items) {
        this.grid = grid;
        this.items = items;
    }

    public final void onCommand(Object params) {
        this.grid.select((AvatarInfo) this.items.elementAt(this.grid.selectedIndex));
    }
}
