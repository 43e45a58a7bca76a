/**
 * On command, sends a kick request through ServerDirectory for this unit's type, at the battle's
 * room and table.
 */
final class ConnectAction implements Callback {

    private final Member unit;
    private final PhomGame battle;

    ConnectAction(PhomGame battle, Member unit) {
        this.battle = battle;
        this.unit = unit;
    }

    public final void onCommand(Object params) {
        ServerDirectory.sendKick(this.battle.roomId, this.battle.tableId, this.unit.type);
    }
}
