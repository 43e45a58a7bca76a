package javax.microedition.media;

import java.io.IOException;

/**
 * Stand-in for the camera part of the JSR-135 Manager. MicroEmulator's own Manager answers
 * createPlayer(String) with null, so there is no camera; this class, put before MicroEmulator on the
 * class path, hands out a capture player for "capture://" locators (see CapturePlayer).
 */
public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null || !locator.startsWith("capture://")) {
            throw new MediaException("no player for " + locator);
        }
        return new CapturePlayer();
    }
}
