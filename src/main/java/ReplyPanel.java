/*
 * Lays out and draws a chat thread as a scrolling page. setReplies measures each entry, sets the
 * content height and scrolls to the bottom; paint then draws the same stack, shifted up by the
 * scroll offset.
 */
import java.util.Vector;

/** Page of a chat thread in ListScreen2: each entry's author and lines, newest at the bottom. */
public final class ReplyPanel extends Container {
    public boolean closable = true;
    private final ListScreen2 owner;
    private Vector replies = new Vector();

    public ReplyPanel(ListScreen2 owner) {
        super(0, 0, Display2.width, Display2.height - 2 * Palette.rowHeight);
        this.owner = owner;
    }

    public final void setReplies(Vector replies) {
        // A null list becomes an empty one, so paint never meets null.
        this.replies = replies == null ? new Vector() : replies;
        int h = 0;
        for (int i = 0; i < this.replies.size(); i++) {
            ReplyEntry e = (ReplyEntry) this.replies.elementAt(i);
            h += ImageCache.boldFont.getHeight() + e.lines.length * ImageCache.textRenderer.getHeight() + 2;
        }
        // Example: entries of one and two lines, bold height 14, text height 12: h = (14+12+2) +
        // (14+24+2) = 68, plus twice the padding.
        contentSize.height = h + 2 * padding;
        // show the newest lines
        targetScrollY = Math.max(0, contentSize.height - height);
    }

    public final void paint() {
        // Starting above the padding by scrollY moves every row up as the page scrolls.
        int y = padding - scrollY;
        TextRenderer nameFont = ImageCache.boldFont, textFont = ImageCache.itemFont; // light text on the dark page
        for (int i = 0; i < replies.size(); i++) {
            ReplyEntry e = (ReplyEntry) replies.elementAt(i);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            nameFont.drawText(Display2.graphics, e.author + ":", padding, y, 20);
            y += nameFont.getHeight();
            for (int k = 0; k < e.lines.length; k++) {
                textFont.drawText(Display2.graphics, e.lines[k], padding + Palette.indent, y, 20);
                y += textFont.getHeight();
            }
            y += 2;
        }
    }
}
