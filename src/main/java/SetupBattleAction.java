/**
 * On command, calls requestItems(8, 0, 0) and then stores the battle's room and table and this
 * unit's type in ListScreen's pending fields and first selected id.
 */
final class SetupBattleAction implements Callback {

    private final Member unit;
    private final PhomGame battle;

    SetupBattleAction(PhomGame battle, Member unit) {
        this.battle = battle;
        this.unit = unit;
    }

    public final void onCommand(Object params) {
        ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
        ListScreen.pendingSlot = this.battle.roomId;
        ListScreen.pendingIndex = this.battle.tableId;
        ListScreen.selectedIds[0] = this.unit.type;
    }
}
