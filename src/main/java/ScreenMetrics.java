/**
 * Holds a title, empty by default, and a saved time. When the class loads, it picks larger top and
 * bottom margins for displays taller than 220.
 */
public final class ScreenMetrics extends Action
{
    public String title;
    public long savedTime;
    
    public ScreenMetrics() {
        this.title = "";
    }
    
    static {
        if (Display2.height > 220) {
            ScreenMetrics.topMargin = 55;
            ScreenMetrics.bottomMargin = 73;
        }
        else {
            ScreenMetrics.topMargin = 26;
            ScreenMetrics.bottomMargin = 32;
        }
    }
}
