/*
 * Status row with the info icon whose title is its text and whose subtitle is built once from its
 * kind: kind 0 joins a localized prefix, nick, the selected entry's name or a fixed fallback, the
 * session id, the midlet's clientid property and this item's clientId; kind 2 uses one localized
 * string.
 */
import javax.microedition.lcdui.Image;

public final class StatusItem implements MenuItem {
    public byte kind;
    public byte status;
    public String text;
    public String clientId;
    public String nick;
    private String cachedText;

    public StatusItem(byte kind) {
        this.status = -1;
        this.kind = kind;
    }

    public final Image getIcon() {
        return ImageCache.infoIcon;
    }

    public final Image getSideIcon() {
        return null;
    }

    public final String getTitle() {
        return this.text;
    }

    public final String getSubtitle() {
        // Other kinds leave the cache null, so the switch reruns on every call and returns null;
        // once set, later changes to nick or the selected entry are not shown.
        if (this.cachedText == null) switch (this.kind) {
            case 0:
                StringBuffer sb = new StringBuffer(LocalizedStrings.getString(248)).append(this.nick);
                if (AppController.selectedEntry == null) sb.append("nick ");
                else sb.append(AppController.selectedEntry.name).append(" ");
                this.cachedText = sb.append(ServerDirectory.sessionId).append(" ").append(Display2.instance.midlet.getAppProperty("clientid")).append(LocalizedStrings.getString(312)).append(this.clientId).toString();
                break;
            case 2:
                this.cachedText = LocalizedStrings.getString(162);
                break;
        }
        return this.cachedText;
    }

    public final String getLabel() {
        return null;
    }

    public final String getDescription() {
        return null;
    }
}
