/*
 * Interface through which an entry supplies two MIDP lcdui images and four text strings.
 */
import javax.microedition.lcdui.Image;

public interface MenuItem {
    Image getIcon();

    Image getSideIcon();

    String getTitle();

    String getSubtitle();

    String getLabel();

    String getDescription();
}
