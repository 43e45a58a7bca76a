/*
 * Describes one menu row built from its public fields: the title is the label, a side icon is
 * picked by kind from the shared icon cache, and the subtitle and label are composed from
 * localized strings. The subtitle and level text are built on first request and cached, so later
 * changes to value, total or level do not show.
 */
import javax.microedition.lcdui.Image;

/**
 * Record row with title, subtitle, level label and a kind-dependent side icon.
 */
public final class RecordEntry implements MenuItem
{   
    public String label;
    public int value;
    public byte level;
    public int total;
    public byte kind;
    private String subtitleText;
    private String levelText;
    
    public final Image getIcon() {
        return null;
    }
        
    /**
     * Kinds 1 to 4 map to cache slots 3, 0, 2 and 1; kind 0 and any other value give no icon.
     */
    public final Image getSideIcon() {
        switch (kind) {
            case 0: {
                return null;
            }
            case 1: {
                return ImageCache.icons[3];
            }
            case 2: {
                return ImageCache.icons[0];
            }
            case 3: {
                return ImageCache.icons[2];
            }
            case 4: {
                return ImageCache.icons[1];
            }
            default: {
                return null;
            }
        }
    }
    
    public final String getTitle() {
        return label;
    }
    
    public final String getSubtitle() {
            // Shows value and total, each followed by the same localized unit string.
            if (subtitleText == null) {
                subtitleText = LocalizedStrings.getString(264) + ":" + TextUtil.formatNumber((long) value) + " " + LocalizedStrings.getString(395) + " - " + LocalizedStrings.getString(286) + ":" + TextUtil.formatNumber((long) total) + " " + LocalizedStrings.getString(395);
            }
            return subtitleText;
    }
    
    public final String getLabel() {
        if (levelText == null) {
            // The byte level is appended in decimal, so level 5 ends the text with "5".
            levelText = LocalizedStrings.getString(196) + level;
        }
        return levelText;
    }
    
    public final String getDescription() {
            return null;
    }
}
