/**
 * On command, calls requestItems(8, 0, 0) and then stores the battle's room and table and the type
 * of AppController's selected entry in ListScreen's pending fields.
 */
final class ResetBattleAction implements Callback {

    private final PhomGame battle;

    ResetBattleAction(PhomGame battle) {
        this.battle = battle;
    }

    public final void onCommand(Object params) {
        ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
        ListScreen.pendingSlot = this.battle.roomId;
        ListScreen.pendingIndex = this.battle.tableId;
        ListScreen.selectedIds[0] = AppController.selectedEntry.type;
    }
}
