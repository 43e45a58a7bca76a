import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Theme fonts and the few images the widgets share. The bitmap fonts of the image pack are missing,
 * so the renderers draw with the device fonts; the images are plain placeholders.
 */
public final class Fonts {

    public static TextRenderer font;
    public static TextRenderer nameFont;
    public static TextRenderer smallFont;
    public static TextRenderer selectedFont;
    public static TextRenderer valueFont;

    /** Four 5x5 corners of a round frame. */
    public static Image cornerImage;
    public static Image knobImage;
    /** Slider track: left cap 0..2 (filled part), right cap 3..5 (empty part). */
    public static Image trackImage;
    /** "Remember me" box: two square frames, unchecked above checked. */
    public static Image logoImage;
    /** "Please wait" animation, four frames side by side. */
    public static ImageHolder iconSheet;
    public static ImageHolder defaultImage;

    public static void init() {
        // Small system fonts; the theme differs only by style and color.
        Font plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        font = new TextRenderer(plain, 0xFFFFFF);
        nameFont = new TextRenderer(bold, 0xFFFFFF);
        smallFont = new TextRenderer(plain, 0xBBBBBB);
        selectedFont = new TextRenderer(bold, 0xFFCC00);
        valueFont = new TextRenderer(plain, 0x66FF66);
        // Particles draw with the same renderer as selected text.
        Particle.font = selectedFont;

        cornerImage = ImageCache.blank(10, 10);
        knobImage = ImageCache.filled(8, 12, 0xFFFFFF);
        trackImage = Image.createImage(6, 6);
        Graphics g = trackImage.getGraphics();
        g.setColor(Palette.headerColor);
        // Left 3 px in the header color (filled caps 0..2), right 3 px gray (empty caps 3..5).
        g.fillRect(0, 0, 3, 6);
        g.setColor(Palette.grayColor);
        g.fillRect(3, 0, 3, 6);
        logoImage = Image.createImage(12, 24);
        g = logoImage.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 12, 24);
        g.setColor(0);
        // Two 12x12 frames at y 0 and y 12; only the lower one gets the 6x6 mark, the checked
        // state.
        g.drawRect(0, 0, 11, 11);
        g.drawRect(0, 12, 11, 11);
        g.fillRect(3, 15, 6, 6);
        // A 64-wide strip of 16x16 frames gives the four animation frames.
        iconSheet = new ImageHolder(ImageCache.filled(64, 16, Palette.headerColor), 16, 16);
        defaultImage = new ImageHolder(ImageCache.blank(24, 40), 24, 40);

        // smileys: one plain face a frame
        TextRenderer.smileySize = 12;
        // One 12-px cell per smiley; ten smileys would give a 120x12 image.
        TextRenderer.smileImage = Image.createImage(TextRenderer.smileySize * TextRenderer.smileys.length, 12);
        g = TextRenderer.smileImage.getGraphics();
        g.setColor(Palette.dividerColor);
        g.fillRect(0, 0, TextRenderer.smileImage.getWidth(), 12);
        g.setColor(0xFFCC00);
        for (int i = 0; i < TextRenderer.smileys.length; i++) {
            // A 10-px face inset 1 px in each 12-px cell.
            g.fillArc(i * 12 + 1, 1, 10, 10, 0, 360);
        }
    }
}
