/*
 * Menu entry for an item whose kind byte, fixed at construction, picks its icon source, side badge
 * and subtitle, while callers fill the public fields directly; label and description are always
 * null.
 */
import javax.microedition.lcdui.Image;

public final class InventoryItem implements MenuItem {

    public int imageId;
    public int value;
    public String name;
    public String description;
    public int count;
    private byte kind;

    public InventoryItem(byte kind) {
        this.kind = kind;
    }

    public final Image getIcon() {
        Image image;
        // Kinds 0 and 2 draw from the primary image cache; every other kind uses the alternate
        // images.
        if (kind == 0 || kind == 2) {
            image = ImageCache.getImage(imageId);
        } else {
            image = ImageCache.getAlternateImage(imageId);
        }
        return image;
    }

    public final Image getSideIcon() {

        // Only kind 2 can show a badge; kind 1 and other values fall to default and get none.
        switch (kind) {
            case 0:
            default:
                return null;
            case 2: {
                // The badge marks the item whose image id equals the selected entry's icon index.
                if (AppController.selectedEntry.iconIndex == imageId) {
                    return ImageCache.icons[3];
                }
                return null;
            }
        }
    }

    public final String getTitle() {
        return name;
    }

    public final String getSubtitle() {

        if (kind == 2) {
            // Kind 2 replaces the description with two localized strings around the count, ending
            // in a period.
            return LocalizedStrings.getString(521) + " " + count
                    + " " + LocalizedStrings.getString(64).toLowerCase() + ".";
        }

        return description;
    }

    public final String getLabel() {
        return null;
    }

    public final String getDescription() {
        return null;
    }
}
