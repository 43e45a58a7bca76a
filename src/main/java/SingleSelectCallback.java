/**
 * When invoked, requests items from ServerDirectory, then stores the table's room and table ids
 * and the given Action's type as ListScreen's first selected id.
 */
final class SingleSelectCallback implements Callback {
   private final Action item;
   private final TienLenTable session;

   SingleSelectCallback(TienLenTable session, Action item) {
      this.session = session;
      this.item = item;
   }

   public final void onCommand(Object arg) {
      ServerDirectory.requestItems(8, (byte)0, (byte)0);
      ListScreen.pendingSlot = this.session.roomId;
      ListScreen.pendingIndex = this.session.tableId;
      ListScreen.selectedIds[0] = this.item.type;
   }
}
