/**
 * Command callback that resets the page's index to zero, then requests avatar page 0 for the
 * selected tab, counted from one.
 */
final class ResetAction implements Callback {
    private final ShopPage page;

    ResetAction(ShopPage page) {
        this.page = page;
    }

    public final void onCommand(Object source) {
        ShopPage.resetIndex(this.page, (byte) 0);
        ServerDirectory.requestAvatarPage(0, this.page.tabBar.getSelectedIndex() + 1);
    }
}
