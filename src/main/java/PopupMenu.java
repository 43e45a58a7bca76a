/**
 * Message popup with up to three soft buttons; style 2 shows an animated icon,
 * style 1 draws a plain filled background.
 */
public final class PopupMenu extends Dialog
{    
    /**
     * Style from the constructor: 2 adds an animated icon on the left, 1 sets overlay and paints a
     * plain filled frame, and other values use the default frame.
     */
    public int mode;
    private String[] lines;
    private int textY;
    private int iconAreaWidth;
    private int iconAreaHeight;
    /**
     * Index of the icon frame currently drawn, cycling from 0 to 3.
     */
    private byte blinkFrame;
    
    public PopupMenu(String title, MenuItem2 leftItem, MenuItem2 centerItem, MenuItem2 rightItem, int style) {

        mode = 0;

        blinkFrame = 0;


        padding = Palette.padding;
        // Missing items are replaced with emptyButton, so all three button slots are non-null.
        leftButton = leftItem == null ? emptyButton : leftItem;
        centerButton = centerItem == null ? emptyButton : centerItem;
        rightButton = rightItem == null ? emptyButton : rightItem;
        mode = style;
        if (style == 2) {
            // One icon frame is a quarter of the sheet's width, which matches the four values that
            // blinkFrame cycles through.
            iconAreaWidth = Fonts.iconSheet.width >> 2;
            iconAreaHeight = Fonts.iconSheet.height;
        } else if (style == 1) {
            overlay = true;
        }
        width = Display2.width - (Palette.padding << 1);
        body.width = width - 2 * padding;
        // The wrap width leaves room for the icon and its spacing in style 2, and for padding and
        // gap on both sides otherwise.
        lines = Fonts.font.wrapText(title, width - (mode == 2 ? iconAreaWidth + padding + gap : 2 * (padding + gap)));
        height = Fonts.font.getHeight() * lines.length + (padding + gap << 1);
        // Heights below 60 are raised to 60, so even a single line gets a popup at least that
        // tall.
        if (height < 60) {
            height = 60;
        }
        int row = Palette.rowHeight;
        // Placed above the bottom row: y is the screen height minus the row height, the popup
        // height and the padding.
        setBounds(Palette.padding, Display2.height - row - height - padding, width, height);
        // Moves the start of the text so the block of lines sits centered in the popup height,
        // less the padding and gap.
        textY = (height >> 1) - lines.length * Fonts.font.getHeight() / 2 - padding - gap;

    }
    
    public final void paintFrame() {
        if (mode == 1) {
            Display2.graphics.setColor(Palette.redColor);
            Display2.graphics.fillRect(2, 2, width - 4, height - 4);
            return;
        }
        super.paintFrame();
    }

    public final void paintContent() {
        super.paintContent();
        if (mode == 2) {
            Fonts.iconSheet.drawFrame(Display2.graphics, blinkFrame, padding,
                    (height >> 1) - (iconAreaHeight >> 1) - padding, 0, 0);
        }
        int i = 0;
        int y = textY;
        while (i < lines.length) {
            // In style 2 the text center shifts right by half of the icon width plus padding,
            // which keeps the text clear of the icon.
            Fonts.font.drawText(Display2.graphics, lines[i], (width + (mode == 2 ? iconAreaWidth + padding : 0) >> 1) - (padding << 1), y, 17);
            i++;
            y += Fonts.font.getHeight();
        }
    }
    
    public final void tick() {
        super.tick();
        // The frame advances on every second display frame, so a full four-frame cycle takes eight
        // display frames.
        if (mode == 2 && Display2.frameCount % 2 == 0) {
            blinkFrame++;
            if (blinkFrame == 4) {
                blinkFrame = 0;
            }
        }
    }
}
