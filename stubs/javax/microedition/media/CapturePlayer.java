/*
 * Imitates a camera player: each frame is drawn colour bars with a time stamp, encoded as PNG for
 * the preview item and for getSnapshot, which reads width and height from the image type.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for a device camera (JSR-135 "capture://" player), which MicroEmulator lacks.
 * There is no lens: each frame is a drawn test picture (colour bars and the frame's time),
 * shown as the preview item and returned by getSnapshot as PNG bytes.
 */
final class CapturePlayer implements Player, VideoControl {
    private int state = UNREALIZED;

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "image/png";
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are ignored here, so no events ever reach them, unlike JSR-135, where a player
     * reports events such as started and stopped.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Object initDisplayMode(int mode, Object arg) {
        byte[] png = frame(160, 120);
        return new ImageItem(null, javax.microedition.lcdui.Image.createImage(png, 0, png.length), ImageItem.LAYOUT_CENTER, "camera");
    }

    public void setDisplayFullScreen(boolean fullScreen) {
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        if (state == CLOSED) {
            throw new MediaException("player closed");
        }
        int width = param(imageType, "width", 160);
        int height = param(imageType, "height", 120);
        return frame(width, height);
    }

    private static int param(String imageType, String name, int fallback) {
        if (imageType == null) {
            return fallback;
        }
        int at = imageType.indexOf(name + "=");
        if (at < 0) {
            return fallback;
        }
        int end = imageType.indexOf('&', at);
        return Integer.parseInt(imageType.substring(at + name.length() + 1, end < 0 ? imageType.length() : end));
    }

    private static byte[] frame(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color[] bars = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE };
        for (int i = 0; i < bars.length; i++) {
            g.setColor(bars[i]);
            g.fillRect(i * width / bars.length, 0, width / bars.length + 1, height);
        }
        g.setColor(Color.BLACK);
        g.drawString(String.valueOf(System.currentTimeMillis() % 100000), 4, height - 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        return out.toByteArray();
    }
}
