/**
 * Callback that calls AppController.showHelp and then asks ServerDirectory for text number 2.
 */
final class ClearAndShowListener implements Callback {
  ClearAndShowListener(AppController ct) {
  }

  public final void onCommand(Object item) {
    AppController.showHelp();
    ServerDirectory.requestText(2);
  }
}
