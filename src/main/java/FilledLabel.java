/**
 * Label that paints a solid rectangle over its whole area.
 */
final class FilledLabel extends Label
{
    FilledLabel(Screen screen, String text) {
        super(text);
    }

    public final void paintBackground() {
        Display2.graphics.setColor(Palette.redColor);
        Display2.graphics.fillRect(0, 0, width, height);
    }
}
