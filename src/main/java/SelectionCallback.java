/**
 * When invoked, requests items from ServerDirectory and stores the table's room and table ids in
 * ListScreen. It then copies the type of each non-null seat whose type is not -1 into selectedIds
 * at that seat's index, leaving other slots unchanged.
 */
final class SelectionCallback implements Callback {
   private final TienLenTable session;

   SelectionCallback(TienLenTable session) {
      this.session = session;
   }

   public final void onCommand(Object arg) {
      ServerDirectory.requestItems(8, (byte)0, (byte)0);
      ListScreen.pendingSlot = this.session.roomId;
      ListScreen.pendingIndex = this.session.tableId;

      for(int i = 0; i < this.session.seats.size(); ++i) {
         Action seat;
         if((seat = (Action)this.session.seats.elementAt(i)) != null && seat.type != -1) {
            ListScreen.selectedIds[i] = seat.type;
         }
      }

   }
}
