/** Focus listener of a row of the profile's items: remembers the item the "Use" command acts on. */
final class ItemEditListener implements Callback {
    private final ProfileEditScreen screen;
    private final ItemBinding item;

    ItemEditListener(ProfileEditScreen screen, ItemBinding item) {
        this.screen = screen;
        this.item = item;
    }

    public final void onCommand(Object params) {
        ProfileEditScreen.setSelectedIndex(this.screen, this.item.value);
    }
}
