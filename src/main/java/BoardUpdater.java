import java.util.Vector;

/**
 * Caro session logic between PacketDispatcher4 and CaroScreen (as GameUpdater is for Cờ tướng).
 */
public final class BoardUpdater
{
    /** Table roster (packet 8): opens the Caro table; the owner counts as ready. */
    public static void updateBoard(byte room, byte table, int ownerId, int stake, Vector members)
    {
        AppController.openCaroTable(room, table, ownerId, stake, members);
        // The owner is marked ready. Members are matched to the owner by their type field.
        for (int i = 0; i < members.size(); i++)
        {
            Member member = (Member) members.elementAt(i);
            if (member.type == ownerId)
            {
                member.selected = true;
            }
        }
    }

    /** Game results (packet 37): money and experience of the local player and the seated players, then the result list. */
    public static void applyChanges(Vector items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ItemData item = (ItemData) items.elementAt(i);
            // The local player's entry changes money by height and experience by width. Experience
            // stops at 0 but money may go negative.
            if (item.id == AppController.selectedEntry.type)
            {
                AppController.selectedEntry.setMoney(AppController.selectedEntry.getMoney() + item.height);
                int count = AppController.selectedEntry.getExp() + item.width;
                AppController.selectedEntry.setExp(count < 0 ? 0 : count);
            }
            for (int j = 0; j < CaroScreen.getInstance().players.size(); j++)
            {
                Member member = (Member) CaroScreen.getInstance().players.elementAt(j);
                if (item.id == member.type)
                {
                    item.name = member.name;
                    item.x = member.iconIndex;
                    // This is the experience change as a percent of pages.max, so pages.max must
                    // not be zero. For example, a width of 30 with a max of 600 gives 5, and a
                    // negative change gives a negative percent.
                    item.y = item.width * 100 / member.pages.max;
                    int count = member.getExp() + item.width;
                    member.setExp(count < 0 ? 0 : count);
                    member.setMoney(member.getMoney() + item.height);
                }
            }
        }
        // An empty result packet opens no list.
        if (items.size() > 0)
        {
            AppController.showHistoryList(items);
        }
    }
}
