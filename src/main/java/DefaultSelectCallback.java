/**
 * When invoked, calls ServerDirectory.requestItems(8, 0, 0), then stores the table's room and
 * table ids and the selected entry's type in ListScreen's pending fields.
 */
final class DefaultSelectCallback implements Callback {
   private final TienLenTable session;

   DefaultSelectCallback(TienLenTable session) {
      this.session = session;
   }

   public final void onCommand(Object arg) {
      ServerDirectory.requestItems(8, (byte)0, (byte)0);
      ListScreen.pendingSlot = this.session.roomId;
      ListScreen.pendingIndex = this.session.tableId;
      ListScreen.selectedIds[0] = AppController.selectedEntry.type;
   }
}
