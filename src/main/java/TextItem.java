/** Tab label of a ListPanel: the selected tab is drawn on its colour, the others in the small font. */
public final class TextItem extends ToggleItem {
    public TextRenderer textRenderer = Fonts.font, smallRenderer = Fonts.smallFont;
    public int focusedColor = 0x5d74c8;

    public TextItem(String label) {
        super(label);
        margin = Palette.padding;
        bgColor = Palette.grayColor;
    }

    public final void render() {
        // Focus alone switches to the large font, but only a checked tab gets the filled
        // background.
        boolean selected = checked || focused;
        TextRenderer f = selected ? textRenderer : smallRenderer;
        if (checked) {
            Display2.graphics.setColor(focused ? focusedColor : bgColor);
            Display2.graphics.fillRect(1, 1, width - 2, height - 1);
        }
        if (pinned) {
            // unread marker
            Display2.graphics.setColor(Palette.redColor);
            Display2.graphics.fillRect(2, 2, 4, 4);
        }
        // Anchor 17 is top plus horizontal centre, so text is centred at width/2 and offset to the
        // vertical middle.
        if (text != null) f.drawText(Display2.graphics, text, width >> 1, (height - f.getHeight()) >> 1, 17);
    }
}
