/*
 * Short-lived text bubbles held in the static activePopups list. setText wraps the text, keeps at
 * most three lines and sizes the box. layout then picks a place from a position code, or show sets
 * explicit coordinates, and both enqueue the popup with a lifetime in ticks. A popup enqueued at a
 * position already in use is merged into the existing one. tick counts the lifetime down and
 * removes the popup at zero, and can jitter it. paint draws a rounded box, the lines and a 9-by-9
 * tail taken from iconSheet, chosen by the position. setText must be called before layout, because
 * layout reads lines and width.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagePopup extends Label {

    /**
     * Static, so one list is shared by every popup; enqueue adds to it and tick removes from it.
     */
    public static Vector activePopups = new Vector();
    /**
     * When set, each tick places the popup 0 to 3 pixels right of and below its home point.
     */
    public boolean follow = false;
    public boolean boldFirstLine = false;
    private int frame;
    /**
     * Read only for negative positions: 17 (TOP|HCENTER) puts the tail above the box, and 33
     * (BOTTOM|HCENTER) puts it below.
     */
    private int anchorFlag;
    /**
     * Ticks left to live; 0 is never counted down, so such a popup stays until removed some other
     * way.
     */
    private int ttl;
    private String[] lines;
    /**
     * The position code chooses placement, tail sprite, text alignment and top offset; callers of
     * show may pass negative codes.
     */
    private int position;

    public MessagePopup() {
        super(null);
        this.innerPadding = 1;
        this.margin = 0;
    }

    public final void layout(int ttl, int position) {
        this.position = position;

        switch (position) {
            case 0:
                // Bottom placements subtract the row height, a fixed 40, 18 pixels per line and
                // the icon sheet height (doubled here). Example: height 320, row 20, 2 lines,
                // sheet 9 gives 320 - 20 - 40 - 36 - 18 = 206.
                this.y = Display2.height - Palette.rowHeight - 40 - this.lines.length * 18 - (ImageCache.iconSheet.getHeight() << 1);
                this.x = Display2.centerX - (this.width >> 1);
                break;
            case 1:
                this.x = Display2.width - this.width - Palette.padding;
                // If right-aligning leaves less than 10 pixels on the left, the popup is centred
                // instead.
                if (this.x < 10) {
                    this.x = Display2.centerX - (this.width >> 1);
                }
                // Nine pixels is half the 18-pixel line height, so the lines straddle the screen's
                // middle.
                this.y = Display2.midY - this.lines.length * 9;
                break;
            case 2:
                this.y = 20;
                this.x = Display2.centerX - (this.width >> 1);
                break;
            case 3:
                this.y = Display2.midY - this.lines.length * 9;
                this.x = Palette.padding;
                if (this.x + this.width > Display2.width) {
                    this.x = Display2.centerX - (this.width >> 1);
                }
                break;
            case 5:
                this.x = Display2.width - this.width - Palette.padding;
                this.y = Display2.height - Palette.rowHeight - 40 - this.lines.length * 18 - ImageCache.iconSheet.getHeight();
                break;
            case 6:
                this.x = Display2.width - this.width - Palette.padding;
                this.y = 20;
                break;
            case 8:
                this.x = 20;
                if (this.x + this.width > Display2.width) {
                    this.x = Display2.centerX - (this.width >> 1);
                }
                this.y = Display2.height - Palette.rowHeight - 40 - this.lines.length * 18 - ImageCache.iconSheet.getHeight();
                break;
            case 9:
                this.x = Display2.width - this.width - 20;
                this.y = Display2.height - Palette.rowHeight - 40 - this.lines.length * 18 - ImageCache.iconSheet.getHeight();
                break;
            case 10:
                this.y = 20;
                this.x = Display2.width - this.width - Palette.padding;
                break;
            case 11:
                this.x = 20;
                this.y = 20;
                break;
            case 12:
                this.x = 20;
                if (this.x + this.width > Display2.width) {
                    this.x = Display2.centerX - (this.width >> 1);
                }
                this.y = Display2.height - Palette.rowHeight - 80 - this.lines.length * 18 - ImageCache.iconSheet.getHeight();
                break;
            case 13:
                this.x = Display2.width - this.width - 20;
                this.y = Display2.height - Palette.rowHeight - 80 - this.lines.length * 18 - ImageCache.iconSheet.getHeight();
                break;
            // Codes 4 (used by showMessage), 7 and any other unlisted code sit at Display2.baseY,
            // clamped to at least 10.
            default:
                this.y = Display2.baseY;
                if (this.y < 10) {
                    this.y = 10;
                }
                this.x = Display2.centerX - (this.width >> 1);
                break;
        }

        // Stored as the home point that tick jitters around.
        this.homeX = this.x;
        this.homeY = this.y;
        this.enqueue(ttl);
    }

    public final void show(int numElements, int x, int y, int frame, int anchor, int position) {
        this.x = x;
        this.y = y;
        // frame selects the tail sprite's column (frame * 9) for negative positions; the lifetime
        // is fixed at 30 ticks.
        this.frame = frame;
        this.anchorFlag = anchor;
        this.position = position;
        this.enqueue(30);
    }

    // A popup at a position that is already shown is merged into the existing one.
    private void enqueue(int ttl) {
        // The first other popup in the list with the same position takes this text after a
        // newline, along with the new lifetime; this instance is then not added. The contains
        // check stops a popup from being listed twice.
        this.ttl = ttl;

        for (int i = 0; i < activePopups.size(); i++) {
            MessagePopup target = (MessagePopup) activePopups.elementAt(i);
            if (target.position == this.position && target != this) {
                // setText re-wraps the merged text, so it is again cut to its last three lines.
                target.setText(new StringBuffer().append(target.text).append("\n").append(this.text).toString());
                target.ttl = ttl;
                return;
            }
        }

        if (!activePopups.contains(this)) {
            activePopups.addElement(this);
        }
    }

    public final void setText(String text) {
        this.text = text;
        // Wraps to the screen width less 20 pixels.
        this.lines = this.renderer.wrapText(text, Display2.width - 20);

        // Only the last three lines are kept, and the first of them gets a "..." prefix. Example:
        // lines L0 to L4 become "...L2", L3, L4.
        if (this.lines.length > 3) {
            String[] trimmed = new String[3];

            int idx = this.lines.length - 1;
            for (int i = 2; i >= 0; i--) {
                trimmed[i] = this.lines[idx--];
                if (i == 0) {
                    trimmed[0] = new StringBuffer().append("...").append(trimmed[0]).toString();
                }
            }

            this.lines = trimmed;
        }

        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i] = this.lines[i].trim();
        }

        // The width is the widest line in the normal font plus 20 pixels.
        this.width = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int lineWidth = ImageCache.normalFont.textWidth(this.lines[i]) + 20;
            if (this.width < lineWidth) {
                this.width = lineWidth;
            }
        }

        // Eighteen pixels per line plus 9 for the tail band; two lines give 45. Positions 0 and 2
        // are re-centred and position 1 is right-aligned.
        this.height = this.lines.length * 18;
        if (this.position == 0 || this.position == 2) {
            this.x = Display2.centerX - (this.width >> 1);
        } else if (this.position == 1) {
            this.x = Display2.width - this.width - this.margin;
        }
        this.height += 9;
    }

    public final void tick() {
        // Counts down only a positive lifetime and removes the popup when it reaches zero.
        if (this.ttl > 0 && --this.ttl == 0) {
            activePopups.removeElement(this);
        }

        if (this.follow) {
            this.x = this.homeX + TextUtil.randomBelow(4);
            this.y = this.homeY + TextUtil.randomBelow(4);
        }
    }

    public final void paint() {
        Display2.graphics.translate(this.x, this.y);
        Display2.graphics.setColor(3342336);
        // Top-tail positions (2, 6, 10, 11, or negative with anchor 17) start the box 8 pixels
        // down to leave room for the tail; the box height leaves out the 9-pixel tail band.
        Display2.graphics.fillRoundRect(0, this.position == 2 || this.position == 6 || this.position == 10 || this.position == 11 || this.position < 0 && this.anchorFlag == 17 ? 8 : 0, this.width - 1, this.height - 1 - 9, Palette.cornerRadius, Palette.cornerRadius);

        for (int i = 0; i < this.lines.length; i++) {
            if (this.boldFirstLine && i == 0) {
                // Positions 0 and 2 centre the text on an x of half the width less margin and
                // padding; the others start it at x 5. Top-tail positions shift the text down 9
                // pixels.
                ImageCache.boldFont.drawText(Display2.graphics, this.lines[i], this.position == 0 || this.position == 2 ? (this.width >> 1) - this.margin - this.innerPadding : 5, i * 18 + (this.position == 2 || this.position == 6 || this.position == 10 || this.position == 11 || this.position < 0 && this.anchorFlag == 17 ? 9 : 0), this.position == 0 || this.position == 2 ? Graphics.HCENTER | Graphics.VCENTER : Graphics.TOP | Graphics.LEFT);
            } else {
                ImageCache.normalFont.drawText(Display2.graphics, this.lines[i], this.position == 0 || this.position == 2 ? (this.width >> 1) - this.margin - this.innerPadding : 5, i * 18 + (this.position == 2 || this.position == 6 || this.position == 10 || this.position == 11 || this.position < 0 && this.anchorFlag == 17 ? 9 : 0), this.position == 0 || this.position == 2 ? Graphics.HCENTER | Graphics.VCENTER : Graphics.TOP | Graphics.LEFT);
            }
        }
        // The border and tail are drawn over the text before the origin is restored.
        paintBorder();
        Display2.graphics.translate(-this.x, -this.y);
    }

    /**
     * This and the next three methods all delegate to paint.
     */
    public final void draw() { paint(); }

    public final void render() { paint(); }

    public final void refresh() { paint(); }

    public final void paintOverlay() { paint(); }

    public static void showMessage(String text) {
        MessagePopup popup;
        (popup = new MessagePopup()).setText(text);
        // Position 4 falls to layout's default placement, with a lifetime of 40 ticks.
        popup.layout(40, 4);
    }

    public final void paintBorder() {
        Display2.graphics.setColor(Palette.borderColor);
        Display2.graphics.drawRoundRect(0, this.position == 2 || this.position == 6 || this.position == 10 || this.position == 11 || this.position < 0 && this.anchorFlag == 17 ? 8 : 0, this.width - 1, this.height - 1 - 9, Palette.cornerRadius, Palette.cornerRadius);
        // Tail sprites come from a 9-pixel column of iconSheet: column 0 for this group and 9 for
        // the next, both at the bottom edge; column 18 is for the top group at y 0. Anchor 17
        // centres each tail on width / 2.
        if (this.position == 0 || this.position == 3 || this.position == 8 || this.position == 12) {
            Display2.graphics.drawRegion(ImageCache.iconSheet, 0, 0, 9, 9, 0, this.width >> 1, this.height - 9 - 1, 17);
            return;
        }
        if (this.position == 1 || this.position == 5 || this.position == 9 || this.position == 13) {
            Display2.graphics.drawRegion(ImageCache.iconSheet, 9, 0, 9, 9, 0, this.width >> 1, this.height - 9 - 1, 17);
            return;
        }
        if (this.position == 2 || this.position == 6 || this.position == 10 || this.position == 11) {
            Display2.graphics.drawRegion(ImageCache.iconSheet, 18, 0, 9, 9, 0, this.width >> 1, 0, 17);
            return;
        }
        // Negative positions take the tail column from frame; anchor 33 draws it against the
        // bottom edge, and any other anchor draws no tail.
        if (this.position < 0) {
            if (this.anchorFlag == 17) {
                Display2.graphics.drawRegion(ImageCache.iconSheet, this.frame * 9, 0, 9, 9, 0, this.width >> 1, 0, this.anchorFlag);
                return;
            }
            if (this.anchorFlag == 33) {
                Display2.graphics.drawRegion(ImageCache.iconSheet, this.frame * 9, 0, 9, 9, 0, this.width >> 1, this.height - 1, this.anchorFlag);
            }
        }
    }
}
