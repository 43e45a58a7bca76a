/*
 * Lists the player's avatars as a scrolling column of rows and lets the user use or delete one
 * through soft-key commands. setAvatars and setAvatarsAt take an avatar Vector and rebuild the row
 * Container from it. Row i matches element i, and onCommand and removeAvatarById rely on this when
 * they map a focus or loop index back to an InventoryItem. Deleting takes two steps: key 2 stores
 * the focused index and opens a confirmation, and that confirmation's key-3 item sends the
 * request.
 */
import java.util.Vector;

public final class AvatarListScreen extends Screen
{
    private Container list;
    private Vector avatars;
    private MenuItem2 cancelCmd;
    /**
     * Set by key 2 and read by key 3. It stays -1 until key 2 runs, so a key 3 before that sends
     * nothing.
     */
    private int selectedIndex;
    
    /**
     * Type 1 offers only cancel on the right soft key. Type 2 also adds a center command (key 1,
     * use) and a left command (key 2, delete). Any other type leaves every soft key unset.
     */
    public AvatarListScreen(byte type) {
        super(true);
        this.selectedIndex = -1;
        this.caption = "ITEMLISTSCREEN";
        this.cancelCmd = new MenuItem2(-2, Resources.getString(2), this);
        new MenuItem2(-1, Resources.getString(16), this);
        switch (type) {
            case 1: {
                this.statusText = LocalizedStrings.getString(77);
                this.rightListener = this.cancelCmd;
                break;
            }
            case 2: {
                this.statusText = LocalizedStrings.getString(433);
                this.rightListener = this.cancelCmd;
                this.centerListener = new MenuItem2(1, LocalizedStrings.getString(39), this);
                this.leftListener = new MenuItem2(2, LocalizedStrings.getString(67), this);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * o is an Object[] whose first element is the MenuItem2 that fired. Its itemKey picks the
     * action, and any key not handled here goes to Screen.onCommand.
     */
    public final void onCommand(final Object o) {
        final MenuItem2 menuItem = (MenuItem2)((Object[])o)[0];
        switch (menuItem.itemKey) {
            case -2: {
                this.popScreen(null);
                break;
            }
            case -1: {
                break;
            }
            case 1: {
                final int focusedIndex = this.list.getFocusIndex();
                if (focusedIndex >= 0) {
                    // If the focused avatar's imageId already equals the selected entry's
                    // iconIndex, only message 524 is shown and no request is sent.
                    if (AppController.selectedEntry.iconIndex == ((InventoryItem)this.avatars.elementAt(focusedIndex)).imageId) {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(524), true);
                        break;
                    }
                    AppController.showHelp();
                    ServerDirectory.sendUseAvatar(((InventoryItem)this.avatars.elementAt(focusedIndex)).imageId);
                    break;
                }
                break;
            }
            case 2: {
                // The focus index is kept so that the later key-3 confirmation deletes the same
                // avatar that the prompt names.
                if ((this.selectedIndex = this.list.getFocusIndex()) >= 0) {
                    // Language 0 gets its own hard-coded prompt and every other language gets the
                    // English one. Both insert the avatar's name.
                    if (LocalizedStrings.language == 0) {
                        AppController.showConfirm(new StringBuffer().append("Bạn có muốn xóa avatar ").append(((InventoryItem)this.avatars.elementAt(this.selectedIndex)).name).append(" hay không?").toString(), new MenuItem2(3, LocalizedStrings.getString(67), this), AppController.cancelItem);
                        break;
                    }
                    AppController.showConfirm(new StringBuffer().append("Do you want to delete avatar ").append(((InventoryItem)this.avatars.elementAt(this.selectedIndex)).name).append(" ?").toString(), new MenuItem2(3, LocalizedStrings.getString(67), this), AppController.cancelItem);
                    break;
                }
                break;
            }
            case 3: {
                if (this.selectedIndex >= 0) {
                    AppController.showHelp();
                    // Deletion is keyed by InventoryItem.value, not by imageId as the use request
                    // is. removeAvatarById matches on the same value field.
                    ServerDirectory.sendDeleteAvatar(((InventoryItem)this.avatars.elementAt(this.selectedIndex)).value);
                    break;
                }
                break;
            }
            default: {
                super.onCommand(o);
                break;
            }
        }
    }
    
    /**
     * Replaces the backing Vector and rebuilds the rows. The old Container is removed from
     * rootPanel before the new one is added, so the panel holds a single list.
     */
    public final void setAvatarsAt(final Vector vector, final int n) {
        this.avatars = vector;
        this.rootPanel.remove(this.list);
        this.rootPanel.add(this.list = this.buildAvatarList(), false);
    }
    
    /**
     * Follows the same steps as setAvatarsAt.
     */
    public final void setAvatars(final Vector vector) {
        this.avatars = vector;
        this.rootPanel.remove(this.list);
        this.rootPanel.add(this.list = this.buildAvatarList(), false);
    }
    
    /**
     * Shows message 522 first, whether or not anything matches. It then removes every avatar whose
     * value equals n, along with its row.
     */
    public final void removeAvatarById(final int n) {
        AppController.showMessageWithFlag(LocalizedStrings.getString(522), true);
        int size = this.avatars.size();
        // Walking from the end keeps the indexes of unvisited elements stable after
        // removeElementAt. It also keeps list item size paired with avatar size.
        while (--size >= 0) {
            if (((InventoryItem)this.avatars.elementAt(size)).value == n) {
                this.list.remove(this.list.getItem(size));
                this.avatars.removeElementAt(size);
            }
        }
    }
    
    private Container buildAvatarList() {
        // Both the y offset and the height cut depend on statusText. Example: display height 320,
        // softKeyHeight 30, titleHeight 25 and a status text give y=25 and height 265; with no
        // status text, y=0 and height 290.
        final int n = (this.statusText == null) ? 0 : Palette.titleHeight;
        final int width = Display2.width;
        final int n2 = Display2.height - Palette.softKeyHeight - ((this.statusText == null) ? 0 : Palette.titleHeight);
        final Vector avatars = this.avatars;
        final TextRenderer nameFont = Fonts.nameFont;
        final TextRenderer textFont = Fonts.font;
        final TextRenderer selectedTextFont = Fonts.font;
        final Container list = new Container(0, n, width, n2);
        // A null or empty Vector returns an empty container with no scrolling or focus setup.
        if (avatars != null && !avatars.isEmpty()) {
            final int size = avatars.size();
            for (int i = 0; i < size; ++i) {
                // Each element must cast to MenuItem here and to InventoryItem in onCommand.
                // Because + binds before <<, the row width subtracts the insets twice: insetX 2
                // and insetY 3 on a 240-wide list leave 230.
                final ItemRow function = new ItemRow((MenuItem)avatars.elementAt(i), 0, 0, list.width - (list.insetX + list.insetY << 1), Palette.leftMargin + 5);
                function.nameFont = nameFont;
                function.textFont = textFont;
                function.selectedTextFont = selectedTextFont;
                function.button = null;
                function.detailImage = null;
                function.extraImage = null;
                function.setMode((byte)0);
                list.add(function, false);
            }
            list.scrollPosition = 0;
            list.looping = true;
            list.scrollable = true;
            list.arrange(1);
            if (size > 0) {
                // Focusing row 0 gives keys 1 and 2 a valid focus index right away.
                list.setActive(true);
                list.getItem(0).focus();
            }
            return list;
        }
        return list;
    }
}
