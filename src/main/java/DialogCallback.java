/**
 * On each command, shows one fixed localized message through AppController with the flag set.
 */
final class DialogCallback implements Callback {
   DialogCallback(DeferredStartTask2 task) {
   }

   public final void onCommand(Object arg) {
      AppController.showMessageWithFlag(LocalizedStrings.getString(54), true);
   }
}
