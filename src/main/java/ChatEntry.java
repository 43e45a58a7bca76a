import javax.microedition.lcdui.Image;

/**
 * A message of the message screen: a private message (type 2, inbox) or a notice such as a friend
 * request (type 1) or an invitation (type 5, outbox). id is the sender's user id.
 */
public final class ChatEntry implements MenuItem {
    public int id;
    public int type;
    public String name;
    public String text;
    /** Shown in the message screen's prompts; the session sets it to name. */
    public String sender;
    public boolean opened;
    public boolean answered;

    public final Image getIcon() {
        return null;
    }

    public final Image getSideIcon() {
        if (ImageCache.stateIcons == null) return null;
        return ImageCache.stateIcons[opened ? 0 : 1];
    }

    public final String getTitle() {
        return name;
    }

    public final String getSubtitle() {
        return text;
    }

    public final String getLabel() {
        return answered ? LocalizedStrings.getString(315) : null;
    }

    public final String getDescription() {
        return null;
    }
}
