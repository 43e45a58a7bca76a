/**
 * Adds two to elapsed on each execute and clears the inherited running flag once elapsed passes
 * limit; a limit of -1 never stops.
 */
public final class CountdownTimer extends Command2 {
    private int elapsed = 0;
    private int limit = -1;
    public CountdownTimer(int width, int secondsLeft)
    {
        limit = secondsLeft;
    }

    public final void execute()
    {
        if (limit == -1)
            return;
        elapsed += 2;
        if (elapsed > limit) {
            running = false;
        }
    }
}
