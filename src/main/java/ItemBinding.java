import javax.microedition.lcdui.Image;

public final class ItemBinding implements MenuItem {
    /** Icon index. */
    private int iconIndex;
    /** Title text. */
    private String label;
    /** Subtitle text. */
    public String name;
    /** Numeric value. */
    public int value;

    /**
     * Creates a selectable item.
     *
     * param id icon index
     * param name title text
     */
    public ItemBinding(int id, String name) {
        this.iconIndex = id;
        this.label = name;
    }

    public final Image getIcon() {
        return ImageCache.getItemImage(this.iconIndex);
    }

    public final Image getSideIcon() {
        return null;
    }

    public final String getTitle() {
        return this.label;
    }

    public final String getSubtitle() {
        return this.name;
    }

    public final String getLabel() {
        return null;
    }

    public final String getDescription() {
        return null;
    }
}
