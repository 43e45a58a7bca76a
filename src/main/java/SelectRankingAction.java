/**
 * On command, shows a localized alert, then asks ServerDirectory for the first ranking page. When
 * args[0] holds Byte 0 it asks for the richest page, otherwise for the strongest page of that
 * type. The toggle's text is then saved as RankingScreen.lastRanking.
 */
final class SelectRankingAction
    implements Callback
{

    SelectRankingAction(RankingScreen rankingscreen, Object obj[], ToggleItem toggleitem)
    {
        super();
        args = obj;
        toggleItem =  toggleitem;
    }

    public final void onCommand(Object obj)
    {
        AppController.showAlert(LocalizedStrings.getString(262));
        byte type;
        // args[0] must be a Byte, or the cast throws ClassCastException.
        if((type = ((Byte)args[0]).byteValue()) == 0)
        {
            ServerDirectory.requestRichestPage(0);
        } else
        {
            ServerDirectory.requestStrongestPage(0, type);
        }
        RankingScreen.lastRanking = toggleItem.text;
    }

    private final Object[] args;
    private final ToggleItem toggleItem;
}
