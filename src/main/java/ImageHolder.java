/*
 * Draws one frame of an image, or of a horizontal strip of equal frames, with Graphics.drawRegion;
 * a frame size of zero or less falls back to the whole image size, so the one-argument constructor
 * draws the image whole.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image or a strip of equal frames laid side by side. */
public final class ImageHolder {
    public int width, height;
    private final Image image;
    private final int frameWidth, frameHeight;

    public ImageHolder(Image image) {
        this(image, image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
    }

    /** width/height are those of the whole strip. */
    public ImageHolder(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        width = image == null ? 0 : image.getWidth();
        height = image == null ? 0 : image.getHeight();
        this.frameWidth = frameWidth <= 0 ? width : frameWidth;
        this.frameHeight = frameHeight <= 0 ? height : frameHeight;
    }

    public Image getImage() {
        return image;
    }

    public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
        if (image == null || frameWidth <= 0) return;
        int frames = image.getWidth() / frameWidth;
        // The frame count comes from the image width: a 200-wide strip of 20-wide frames has 10,
        // so frame 13 wraps to 3 and is cut from x 60, and a negative frame draws frame 0.
        int f = frames <= 1 ? 0 : (frame < 0 ? 0 : frame % frames);
        g.drawRegion(image, f * frameWidth, 0, frameWidth, Math.min(frameHeight, image.getHeight()), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
