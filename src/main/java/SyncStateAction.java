/**
 * On command, calls requestItems(8, 0, 0), then copies the game's room and table ids, and each
 * player's type unless null or -1, into ListScreen's static fields by index.
 */
final class SyncStateAction implements Callback {

    private final PhomGame battle;

    SyncStateAction(PhomGame battle) {
        this.battle = battle;
    }

    public final void onCommand(Object params) {
        ServerDirectory.requestItems(8, (byte) 0, (byte) 0);
        ListScreen.pendingSlot = this.battle.roomId;
        ListScreen.pendingIndex = this.battle.tableId;

        for (int i = 0; i < this.battle.players.size(); i++) {
            Member unit = (Member) this.battle.players.elementAt(i);
            if (unit != null && unit.type != -1) {
                ListScreen.selectedIds[i] = unit.type;
            }
        }
    }
}
