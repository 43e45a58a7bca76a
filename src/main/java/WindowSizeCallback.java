/**
 * Resizes board cells from a slider: each command sets BoardCell.cellSize to 12 plus the slider's
 * position, then recomputes the stored CaroScreen's layout.
 */
final class WindowSizeCallback
    implements Callback
{

    WindowSizeCallback(CaroScreen caroscreen)
    {
        screen = caroscreen;
    }

    public final void onCommand(Object obj)
    {
        TrackSlider tracksl = (TrackSlider)((Object[])obj)[1];
        BoardCell.cellSize = 12 + tracksl.position;
        CaroScreen.recalcLayout(screen);
    }

    private final CaroScreen screen;
}
