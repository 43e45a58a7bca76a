package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/** Stand-in for the JSR-135 VideoControl, which MicroEmulator lacks (members the client calls). */
public interface VideoControl extends Control {
    /**
     * In JSR-135 this constant comes from GUIControl, which VideoControl extends; this stub
     * extends Control and declares it itself.
     */
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayFullScreen(boolean fullScreen) throws MediaException;

    byte[] getSnapshot(String imageType) throws MediaException;
}
