import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The application's only Canvas. A thread ticks the current Screen and paints it into an
 * off-screen image (graphics) about 20 times a second; keys and pointer events go to the current
 * Screen under the same lock, so a test may call keyPressed/pointerPressed... directly and then
 * read getCurrent().
 */
public final class Display2 extends Canvas implements Runnable {
    public static Display2 instance;
    public static Graphics graphics;
    /** Screen geometry. */
    public static int width, height, centerX, centerY, midY, baseY, thirdWidth, twoThirdsWidth, maxPopupHeight,
            compactLeft, rightEdge, splashBarWidth;
    /** The table area between the seats. */
    public static int tableTop, tableBottom, tableLeft, tableRight, tableUpperY;
    /** Frame counter. */
    public static int frameCount;
    /** Time an arrow key is held before it repeats (ms). */
    public static int frameDelay = 500;
    /** 0 Nokia, 3 Sony Ericsson, 6 BlackBerry, 1 other. */
    public static int platform;
    /** paused: the canvas is hidden (no frames); suspended: another Displayable (form, camera) is shown. */
    public static boolean paused, running, suspended;
    /** The shown screen. */
    public static Screen currentScreen;
    public MIDlet midlet;
    public int vibrateLevel;
    private static final Object lock = new Object();
    /**
     * 50 ms a frame, about 20 frames a second.
     */
    private static final int FRAME_MS = 50;
    private Image buffer;
    private int heldKey;
    private long heldSince;

    private Display2(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public static Display2 create(MIDlet midlet) {
        instance = new Display2(midlet);
        String p = System.getProperty("microedition.platform");
        p = p == null ? "" : p.toLowerCase();
        // Substring match on the lower-cased property; a missing property gives 1.
        platform = p.indexOf("nokia") >= 0 ? 0 : p.indexOf("sonyericsson") >= 0 ? 3
                : p.indexOf("rim") >= 0 || p.indexOf("blackberry") >= 0 ? 6 : 1;
        return instance;
    }

    /** Sizes the screen, shows the canvas and starts the frame thread. */
    public void init() {
        setGeometry(getWidth(), getHeight());
        Display.getDisplay(midlet).setCurrent(this);
        running = true;
        Thread t = new Thread(this);
        t.start();
    }

    /** Shows the canvas again (after a form, the camera or a pause). */
    public void restore() {
        suspended = false;
        paused = false;
        Display.getDisplay(midlet).setCurrent(this);
        repaint();
    }

    private void setGeometry(int w, int h) {
        // Zero or negative sizes are ignored and the old geometry kept.
        if (w <= 0 || h <= 0) return;
        // The same size with a buffer already made keeps buffer and graphics.
        if (buffer != null && w == width && h == height) return;
        width = w;
        height = h;
        centerX = w >> 1;
        centerY = h >> 1;
        thirdWidth = w / 3;
        // Width 240 gives thirdWidth 80 and twoThirdsWidth 160.
        twoThirdsWidth = (w << 1) / 3;
        // Height 320 with row 20 gives midY (320 - 20) >> 1 = 150.
        midY = (h - Palette.rowHeight) >> 1;
        baseY = h / 3;
        maxPopupHeight = h - 2 * Palette.rowHeight;
        rightEdge = centerX;
        compactLeft = 4;
        splashBarWidth = w >> 1;
        tableLeft = w / 5;
        tableRight = w - w / 5;
        tableTop = h / 4;
        tableUpperY = tableTop - 20;
        // Height 320 with row 20: tableTop 80, tableBottom 320 - 20 - 80 = 220.
        tableBottom = h - Palette.rowHeight - h / 4;
        // graphics is replaced with the buffer, so painters must read Display2.graphics each time
        // rather than keep it.
        buffer = Image.createImage(w, h);
        graphics = buffer.getGraphics();
    }

    protected void sizeChanged(int w, int h) {
        synchronized (lock) {
            setGeometry(w, h);
            // Under the lock, so no frame ticks or paints while the geometry changes.
            if (currentScreen != null) currentScreen.relayout();
        }
    }

    // ---- current screen ----

    public static Screen getCurrent() {
        return currentScreen;
    }

    /** Makes the screen the shown one; the old one is told it is hidden, the new one that it is shown. */
    public static void setCurrent(Screen screen) {
        Screen old = currentScreen;
        currentScreen = screen;
        // Setting the screen that is already current only reassigns it; no notify runs.
        if (old != null && old != screen) {
            old.onShown();
            old.hideNotify();
        }
        if (screen != null && old != screen) {
            if (screen.rootPanel != null) screen.rootPanel.targetX = 0;
            screen.refreshDialog();
            screen.showNotify();
        }
    }

    public static boolean isCurrent(Screen screen) {
        return screen != null && screen == currentScreen;
    }

    // ---- frame loop ----

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                step();
                repaint();
                serviceRepaints();
            }
            // A step of 20 ms leaves a 30 ms sleep; a slow step still sleeps 10 ms so other
            // threads get the CPU.
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait < 10 ? 10 : wait);
            } catch (InterruptedException e) {
                // An interrupt ends the frame thread for good.
                return;
            }
        }
    }

    /** One frame: key repeat, tick and paint of the current screen. */
    public static void step() {
        synchronized (lock) {
            Display2 d = instance;
            // heldSince is not reset, so past frameDelay the held key is delivered again on every
            // frame, about every 50 ms.
            if (d != null && d.heldKey != 0 && System.currentTimeMillis() - d.heldSince > frameDelay) {
                deliverPress(d.heldKey);
            }
            Screen s = currentScreen;
            if (s != null && graphics != null) {
                try {
                    s.tick();
                    s.paintAll();
                } catch (RuntimeException e) {
                    // A failing screen is logged and the loop goes on; frameCount still advances.
                    e.printStackTrace();
                }
            }
            frameCount++;
        }
    }

    protected void paint(Graphics g) {
        if (buffer != null) g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void showNotify() {
        paused = false;
        setGeometry(getWidth(), getHeight());
    }

    protected void hideNotify() {
        paused = true;
        // A key down when the canvas is hidden stops repeating, since its release may never
        // arrive.
        heldKey = 0;
    }

    // ---- keys and pointer ----

    private static void deliverPress(int keyCode) {
        Screen s = currentScreen;
        // dispatchKey gets the key first; handleKey(0, ...) runs only if it was not consumed.
        if (s != null && !s.dispatchKey(keyCode)) s.handleKey(0, keyCode);
    }

    public void keyPressed(int keyCode) {
        synchronized (lock) {
            deliverPress(keyCode);
            // Only codes -4..-1 start repeating.
            if (keyCode >= -4 && keyCode <= -1) {
                heldKey = keyCode;
                heldSince = System.currentTimeMillis();
            }
        }
    }

    public void keyReleased(int keyCode) {
        synchronized (lock) {
            // Releasing another key leaves the held one repeating.
            if (keyCode == heldKey) heldKey = 0;
            Screen s = currentScreen;
            if (s != null) s.handleKey(1, keyCode);
        }
    }

    public void pointerPressed(int x, int y) {
        synchronized (lock) {
            Screen s = currentScreen;
            if (s != null) s.pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        synchronized (lock) {
            Screen s = currentScreen;
            if (s != null) s.pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        synchronized (lock) {
            Screen s = currentScreen;
            if (s != null) s.pointerReleased(x, y);
        }
    }
}
