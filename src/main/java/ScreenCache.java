/**
 * Screen texts kept across screens; rebuilt in the new language after a language change.
 */
public final class ScreenCache {

    /**
     * Only the room list labels are rebuilt here.
     */
    public static void clear() {
        RoomListScreen.loadLabels();
    }
}
