/*
 * Forwards MIDlet lifecycle calls to AppController: destroy shuts down, pause mutes, and start
 * either boots the app or resumes the current screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 */
public class iWinMidlet extends MIDlet {

    protected void destroyApp(boolean flag) {
        AppController.shutdown();
    }

    protected void pauseApp() {
        AppController.mute();
    }

    protected void startApp() {
        Displayable displayable = Display.getDisplay(this).getCurrent();
        // With nothing displayed, the app is only started when no screen exists yet; a startup
        // IOException is just printed.
        if (displayable == null) {
            if (Display2.currentScreen == null) {
                try {
                    AppController.startApp(this);
                } catch (IOException _ex) {
                    _ex.printStackTrace();
                }
            }
            AppController.createBarImage();
        } else {
            // On resume, clears the paused flag and redraws the current screen's dialog.
            Display2.paused = false;
            Display2.currentScreen.refreshDialog();
        }
    }
}
