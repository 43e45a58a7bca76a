/**
 * Sets Config2.mode to 7 and pops the current screen on command.
 */
final class BackAction
    implements Callback
{

    BackAction(RankingScreen rankingscreen)
    {
    }

    public final void onCommand(Object obj)
    {
        Config2.mode = 7;
        Screen.popScreen(null);
    }
}
