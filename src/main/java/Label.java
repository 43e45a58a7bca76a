import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text and/or image. In the game screens a player's avatar bubble: it slides from its position to
 * its target (targetX/targetY; the games use their own names for the two pairs, see tick()).
 * Hooks: onSelect() background, onEnter() content, onLeave() border, onShow()/onHide() focus.
 */
public class Label extends Item2 {
    public String text, value;
    public TextRenderer font, renderer, normalFont, labelStyle;
    /** Graphics anchor of the text: alignment|textAlign|textAlignment. */
    public int alignment = 20, textAlign, textAlignment;
    /** Graphics anchor of the image in the label (anchor|align); else alignX 0-2, alignY 0-2. */
    public int anchor, align, alignX, alignY = 1;
    /** The image shown, under the names callers use; setImage/setIcon set them all. */
    public ImageHolder icon, sprite, iconSource, imageItem, imageSource;
    public Image image;
    private ImageHolder holder;
    private Image holderImage;
    // position pairs as the games name them: current position ...
    public int iconX, iconY, posX, posY;
    // ... and target position
    public int textX, textY, nameX, nameY, baseX, baseY, secondaryX, secondaryY, anchorX, anchorY, altX, altY;
    /**
     * The last value read from each alias field, one slot per field in the order tick() reads
     * them. Slots start at 0, so an alias first set to 0 is not taken up.
     */
    private int[] seen = new int[16];
    private int lastX, lastY, lastTargetX, lastTargetY;
    public int leftPadding = Palette.padding, mode, state, style, highlighted, emphasis, focusColor, normalColor,
            frameColor, offset, zOrder, layoutPriority;
    public boolean flashing, selectable = true, pinned, selected, placeholder;
    public Object owner;
    public MenuItem2 toggleCommand;
    public Callback itemRenderer, selectListener;
    private String[] lines;
    /**
     * -1 forces the next wrap; setText sets it again.
     */
    private int linesWidth = -1;
    private long hideAt, marqueeAt;
    private int marquee;

    public Label() {
        this("");
    }

    public Label(String text) {
        this(text, Fonts.font);
    }

    public Label(String text, TextRenderer font) {
        // A null font falls back to Fonts.font under all three names.
        this.font = this.renderer = this.normalFont = font == null ? Fonts.font : font;
        this.text = text;
        focusable = false;
        int h = this.font.getHeight() + 2 * Palette.padding;
        // The width is the text plus padding on both sides; a null text gives width 0.
        setBounds(0, 0, text == null ? 0 : this.font.textWidth(text) + 2 * leftPadding, h);
    }

    public Label(String text, Image image, TextRenderer font, TextRenderer selectedFont) {
        this(text, font);
        if (selectedFont != null) this.labelStyle = selectedFont;
        setImage(image);
    }

    public void setText(String text) {
        this.text = text;
        linesWidth = -1;
    }

    public void setAltText(String text) {
        value = text;
        setText(text);
    }

    public void setImage(Image image) {
        syncImage();
        // syncImage runs first, so a field set directly counts before the comparison. The same
        // image keeps its holder and that holder's size.
        if (image == holderImage) return;
        setHolder(image == null ? null : new ImageHolder(image));
    }

    public void setIcon(Image image) {
        setImage(image);
    }

    /** Image shown at the given size; when replace, it takes the place of the text. */
    public void setIcon(Image image, Point size, boolean replace) {
        setImage(image);
        if (holder != null && size != null) {
            holder.width = size.x;
            holder.height = size.y;
        }
        if (replace) text = null;
        if (holder != null && height < holder.height + 2) height = holder.height + 2;
    }

    private void setHolder(ImageHolder h) {
        // All aliases hold the same holder, so syncImage can spot whichever one a caller changed.
        holder = icon = sprite = iconSource = imageItem = imageSource = h;
        image = holderImage = h == null ? null : h.getImage();
    }

    /** Takes over an image field a caller set (or cleared) directly. */
    private void syncImage() {
        ImageHolder h = holder;
        // The first alias that differs wins, so this order sets the priority when several changed.
        // A bare Image is checked last and gets a new holder.
        if (icon != h) h = icon;
        else if (sprite != h) h = sprite;
        else if (iconSource != h) h = iconSource;
        else if (imageItem != h) h = imageItem;
        else if (imageSource != h) h = imageSource;
        else if (image != holderImage) h = image == null ? null : new ImageHolder(image);
        if (h != holder || image != holderImage) setHolder(h);
    }

    /** Shows the label for the given time (the screen notice slides in from above and out again). */
    public void showFor(long millis) {
        hideAt = System.currentTimeMillis() + millis;
    }

    /** Starts scrolling a text that does not fit after the given delay. */
    public void startTimer(long millis) {
        marqueeAt = System.currentTimeMillis() + millis;
        marquee = 0;
    }

    // ---- hooks ----

    public void refresh() { onSelect(); }

    public void render() { onEnter(); }

    protected void relayout() { onLeave(); }

    public void init() { onShow(); }

    public void update() { onHide(); }

    public void focusGained() {
        init();
        if (itemRenderer != null) itemRenderer.onCommand(this);
        if (selectListener != null) selectListener.onCommand(this);
    }

    public void focusLost() { update(); }

    public void onSelect() {
        Palette.drawHighlight(this);
    }

    public void onEnter() {
        Graphics g = Display2.graphics;
        syncImage();
        int textLeft = leftPadding;
        ImageHolder h = holder;
        if (h != null) {
            int a = anchor != 0 ? anchor : align;
            if (a != 0) {
                // The anchor bits pick the reference point, and the image is drawn with the same
                // anchor.
                h.drawFrame(g, 0, (a & Graphics.HCENTER) != 0 ? width >> 1 : (a & Graphics.RIGHT) != 0 ? width : 0,
                        (a & Graphics.VCENTER) != 0 ? height >> 1 : (a & Graphics.BOTTOM) != 0 ? height : 0, 0, a);
            } else {
                int ix = alignX == 1 ? (width - h.width) >> 1 : alignX == 2 ? width - h.width : leftPadding;
                int iy = alignY == 0 ? 0 : alignY == 2 ? height - h.height : (height - h.height) >> 1;
                // A holder shorter than its image marks a two-state strip.
                if (this instanceof ToggleItem && h.height < h.getImage().getHeight()) {
                    // two-state strip (unchecked above checked): the half that matches the state
                    g.drawRegion(h.getImage(), 0, ((ToggleItem) this).checked ? h.height : 0, h.width, h.height, 0,
                            ix, iy, Graphics.TOP | Graphics.LEFT);
                } else h.drawFrame(g, 0, ix, iy, 0, Graphics.TOP | Graphics.LEFT);
                // A left-aligned image pushes the text right by its width plus padding.
                if (alignX == 0) textLeft += h.width + leftPadding;
            }
        }
        if (text == null || text.length() == 0) return;
        TextRenderer f = focused && labelStyle != null ? labelStyle : font;
        int avail = width - textLeft - leftPadding;
        int anchorBits = textAlignment != 0 ? textAlignment : textAlign != 0 ? textAlign : align != 0 ? align : alignment;
        int lineH = f.getHeight();
        // Text is wrapped only if it is too wide and two lines fit. Otherwise it is one line,
        // scrolled as a marquee.
        if (f.textWidth(text) > avail && height >= 2 * lineH) {
            // The wrap is cached and redone when the available width changes or setText resets it.
            if (linesWidth != avail || lines == null) {
                lines = f.wrapText(text, avail);
                linesWidth = avail;
            }
            // The block is centred vertically. With more lines than fit, ly starts above 0 and the
            // clip cuts both ends.
            int ly = (height - lines.length * lineH) >> 1;
            for (int i = 0; i < lines.length; i++, ly += lineH) {
                drawLine(f, lines[i], textLeft, avail, ly, anchorBits, 0);
            }
            return;
        }
        int shift = 0;
        int w = f.textWidth(text);
        if (w > avail && marqueeAt != 0 && System.currentTimeMillis() > marqueeAt) {
            // The shift cycles through 0..w+19, leaving a 20 px gap before the text starts over.
            // Example: w = 150 gives 0..169.
            shift = marquee % (w + 20);
            // The counter restarts at 0 if it overflows.
            if (++marquee < 0) marquee = 0;
        }
        // Overflowing text is always left-anchored, because only the left anchor applies the
        // shift.
        drawLine(f, text, textLeft, avail, (height - lineH) >> 1, w > avail ? Graphics.LEFT : anchorBits, shift);
    }

    private void drawLine(TextRenderer f, String s, int left, int avail, int ly, int anchorBits, int shift) {
        int tx;
        int a;
        if ((anchorBits & Graphics.HCENTER) != 0) {
            tx = left + (avail >> 1);
            a = Graphics.TOP | Graphics.HCENTER;
        } else if ((anchorBits & Graphics.RIGHT) != 0) {
            tx = left + avail;
            a = Graphics.TOP | Graphics.RIGHT;
        } else {
            tx = left - shift;
            a = Graphics.TOP | Graphics.LEFT;
        }
        f.drawText(Display2.graphics, s, tx, ly, a);
    }

    protected void onLeave() {
        if (bordered || border > 0) super.relayout();
    }

    public void onShow() {
        // The marquee timer starts once, 1 s after showing. onHide stops it and resets the scroll.
        if (marqueeAt == 0) startTimer(1000L);
    }

    public void onHide() {
        marqueeAt = 0;
        marquee = 0;
    }

    public void tick() {
        // the games set the current position and the target under their own names
        x = follow(0, iconX, x);
        y = follow(1, iconY, y);
        x = follow(2, posX, x);
        y = follow(3, posY, y);
        targetX = follow(4, textX, targetX);
        targetY = follow(5, textY, targetY);
        targetX = follow(6, nameX, targetX);
        targetY = follow(7, nameY, targetY);
        targetX = follow(8, baseX, targetX);
        targetY = follow(9, baseY, targetY);
        targetX = follow(10, secondaryX, targetX);
        targetY = follow(11, secondaryY, targetY);
        targetX = follow(12, anchorX, targetX);
        targetY = follow(13, anchorY, targetY);
        targetX = follow(14, altX, targetX);
        targetY = follow(15, altY, targetY);
        if (!focusable) {
            // a label moved without a new target stays where it was put
            if (x != lastX && targetX == lastTargetX) targetX = x;
            if (y != lastY && targetY == lastTargetY) targetY = y;
        }
        if (hideAt != 0) {
            // the notice: in from above, and out again when its time is over
            targetY = System.currentTimeMillis() < hideAt ? 0 : -height;
            if (targetY < 0 && y <= -height) {
                hideAt = 0;
                if (Screen.notice == this) Screen.notice = null;
            }
        }
        syncImage();
        // The base tick runs after the aliases are read, so moves happen in the same frame. The
        // last* values are taken after it, so the next frame compares against the moved position.
        super.tick();
        lastX = x;
        lastY = y;
        lastTargetX = targetX;
        lastTargetY = targetY;
    }

    private int follow(int slot, int alias, int current) {
        // An alias applies only when its value changed since the last tick; an unchanged alias
        // leaves the field alone.
        if (seen[slot] == alias) return current;
        seen[slot] = alias;
        return alias;
    }
}
