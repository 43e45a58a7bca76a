public class ScrollableTextBox extends Item2 {
    /** Wrapped text lines. */
    private String[] lines;
    /** Maximum vertical scroll offset. */
    private int textHeight;
    /** Font used for the lines. */
    private TextRenderer textFont;
    /** Text anchor. */
    private int align;
    /** Spacing between text lines. */
    public int lineSpacing;

    /**
     * Creates an empty text box.
     */
    public ScrollableTextBox() {
        this.align = 20;
        this.lineSpacing = 3;
        this.lines = new String[0];
        padding = Palette.padding;
        focusable = true;
    }

    /**
     * Wraps the supplied text to the currently configured layout width.
     *
     * param string source text
     * param renderer font used for wrapping
     */
    public final void setText(String string, TextRenderer renderer) {
        // Null text is treated as empty.
        if (string == null) string = "";
        this.textFont = renderer;
        // Wraps to the width inside padding on both sides, so width must be set before this is
        // called.
        this.lines = renderer.wrapText(string, width - (padding << 1));
        // The last line carries no trailing spacing: 3 lines, font 12, spacing 3 give 3*15-3 = 42;
        // an empty wrap yields -lineSpacing.
        contentSize.height = this.lines.length * (renderer.getHeight() + this.lineSpacing) - this.lineSpacing;
        contentSize.width = width - (padding << 1);
        // Negative when the text fits, which keeps downward scrolling off.
        this.textHeight = contentSize.height - height;
    }

    /**
     * Draws wrapped lines using the current font and clip state.
     */
    public void render() {
        if (this.lines != null) {
            int drawY = 0;
            for (int i = 0; i < this.lines.length; i++) {
                int drawX = 0;
                // Anchor 17 draws from the horizontal centre and 24 from the right edge inside
                // padding; any other anchor draws from x 0.
                if (this.align == 17) drawX = width >> 1;
                else if (this.align == 24) drawX = width - padding;
                // Lines wholly above the viewport are skipped.
                if (drawY - scrollY + this.textFont.getHeight() >= 0)
                    this.textFont.drawText(Display2.graphics, this.lines[i], drawX - scrollX, drawY - scrollY, this.align);
                drawY += this.textFont.getHeight() + this.lineSpacing;
                // Stops after the first line that begins below the bottom edge.
                if (drawY - scrollY > height) return;
            }
        }
    }

    /**
     * Handles vertical scrolling.
     *
     * param type 0 pressed, 1 released
     * param keyCode key code
     * @return true when the event was consumed
     */
    public final boolean handleKey(int type, int keyCode) {
        // Key -2 advances a full page, height less padding on both sides, while the target is
        // below the maximum offset.
        if (keyCode == -2 && contentSize.height > height - 2 * padding && targetScrollY < this.textHeight) {
            scrollTo(x + padding, targetScrollY + height - 2 * padding, width - 2 * padding, this.textFont.getHeight());
            return true;
        }
        // Key -1 steps back one line height, only while the target is above 0.
        if (keyCode == -1 && contentSize.height > height - 2 * padding && targetScrollY > 0) {
            scrollTo(x + padding, targetScrollY - this.textFont.getHeight(), width - 2 * padding, this.textFont.getHeight());
            return true;
        }
        return false;
    }
}
