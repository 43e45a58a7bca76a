/** Marker of a screen that handles its own menu commands. */
public interface MenuListener {
}
