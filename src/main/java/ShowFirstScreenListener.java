/**
 * Callback that shows an alert with localized string 262, then requests text number 1 from
 * ServerDirectory.
 */
final class ShowFirstScreenListener implements Callback {
  ShowFirstScreenListener(AppController ct) {
  }

  public final void onCommand(Object item) {
    AppController.showAlert(LocalizedStrings.getString(262));
    ServerDirectory.requestText(1);
  }
}
