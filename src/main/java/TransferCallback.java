/**
 * When invoked, calls ServerDirectory.sendKick with the table's room id, its table id and the type
 * of the given Action.
 */
final class TransferCallback implements Callback {
   private final TienLenTable session;
   private final Action item;

   TransferCallback(TienLenTable session, Action item) {
      this.session = session;
      this.item = item;
   }

   public final void onCommand(Object arg) {
      ServerDirectory.sendKick(this.session.roomId, this.session.tableId, this.item.type);
   }
}
