package net.rim.device.api.system;

/**
 * Stand-in for the BlackBerry WLANInfo API, which MicroEmulator lacks.
 * The emulated device has no Wi-Fi radio of its own: the state is the JVM setting
 * "wlan.state" (4620 = connected), and "not connected" when it is unset.
 */
public final class WLANInfo {
    public static final int WLAN_STATE_CONNECTED = 4620;
    public static final int WLAN_STATE_DISCONNECTED = 4621;

    public static int getWLANState() {
        return Integer.getInteger("wlan.state", WLAN_STATE_DISCONNECTED).intValue();
    }
}
