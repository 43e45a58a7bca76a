/*
 * Startup splash that loads the language and images, builds a reflected logo and runs the startup
 * task on a new thread. tick counts frames and waits for the public finished flag. Once both
 * conditions in tick hold, it calls the listener with null and drops the reflected image, and
 * painting then falls back to the plain logo. The loading bar fills in proportion to
 * ResourceImages.loadCount out of 44, with the count clamped at 44.
 */
import javax.microedition.lcdui.Image;

/**
 * Startup splash screen — shows the logo and a loading bar while the startup task runs.
 */
public final class SplashScreen extends Screen
{    
    private int timer;
    private Image splashImage;
    public boolean finished;
    private int barWidth;
    private Callback listener;
    
    public SplashScreen(Callback syncListener) {

        finished = false;
        barWidth = Display2.splashBarWidth;
        caption = "SPLASH";
        listener = syncListener;
        AppController.loadLanguage();
        ImageCache.loadAll();
        splashImage = GraphicsUtil.addReflection(ImageCache.logo, 0, ImageCache.logo.getHeight());
        new Thread(new StartupTask(this)).start();
    }
    
    public final void pointerDragged(int x, int y) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }
    
    public final void tick() {
        // The listener is called only after more than 40 ticks and once finished is set. Because
        // timer stops rising at that point, every later tick calls the listener again.
        if (timer > 40 && finished) {
            listener.onCommand((Object)null);
            splashImage = null;
            return;
        }
        timer++;
    }
    
    public final void paintAll() {
        Display2.graphics.setColor(0);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
        Display2.graphics.drawImage(splashImage != null ? splashImage : ImageCache.logo, Display2.width >> 1, Display2.height >> 1, 3);
        Display2.graphics.setColor(Palette.borderColor);
        Display2.graphics.drawRect(Display2.centerX - (barWidth >> 1), Display2.height - 25, barWidth + 1, 10);
        Display2.graphics.setColor(Palette.headerColor);
        if (ResourceImages.loadCount > 44) {
            ResourceImages.loadCount = 44;
        }
        // The bar width scales with progress: with barWidth 100 and loadCount 22, the fill is 100
        // * 22 / 44 = 50 pixels wide.
        Display2.graphics.fillRect(Display2.centerX - (barWidth >> 1) + 1, Display2.height - 24, barWidth * ResourceImages.loadCount / 44, 9);
    }

    public final void relayout() {
    }
}
