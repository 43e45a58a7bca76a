/**
 * Lazily created singleton holding six track volumes, set to defaults and then overwritten by
 * stored values; saveSettings writes them back with a format marker.
 */
public final class SoundSettings
{
    private static SoundSettings instance = null;
    public int[] trackVolumes;
    
    public static SoundSettings getInstance() {
        if (SoundSettings.instance == null) {
            return SoundSettings.instance = new SoundSettings();
        }
        return SoundSettings.instance;
    }
    
    private void loadSettings() {
        final Integer n = Packet.loadInt("ksv");
        // A stored marker other than 4 keeps all defaults, while a missing marker still reads the
        // tracks.
        if (n != null && n != 4) {
            return;
        }
        for (int i = 0; i < 6; ++i) {
            final Integer n2 = Packet.loadInt(new StringBuffer().append("trk").append(i).toString());
            // A track with no stored value keeps its default.
            if (n2 != null) {
                this.trackVolumes[i] = (int)n2;
            }
        }
    }
    
    private SoundSettings() {
        this.trackVolumes = new int[] { -1, 51, -3, -4, -2, -5 };
        this.loadSettings();
    }
    
    public final void saveSettings() {
        try {
            Packet.saveInt("ksv", 4);
            for (int i = 0; i < 6; ++i) {
                Packet.saveInt(new StringBuffer().append("trk").append(i).toString(), this.trackVolumes[i]);
            }
        }
        catch (Exception ex) {}
    }
}
