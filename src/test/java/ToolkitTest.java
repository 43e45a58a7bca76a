import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The widgets every screen is built of (Screen, Container, Item2, InputField, ListPanel, dialogs), on screens built in
 * this JVM (MicroEmulator's device without a MIDlet), driven through their own key and pointer handlers.
 */
public class ToolkitTest {
    @BeforeClass
    public static void device() throws Exception {
        // Sets up the emulated device the same way BoardRulesTest does, so this class can also run
        // on its own.
        BoardRulesTest.device();
    }

    /** The screen, shown, with no dialog open. */
    private static Screen shown(Screen screen) {
        Display2.setCurrent(screen);
        // Screen.currentDialog is static, so a dialog left open by another test would still count
        // on this screen.
        screen.closeAllDialogs();
        return screen;
    }

    @Test
    public void removingAnEarlierChildKeepsTheFocusedOne() {
        Container list = new Container(0, 0, 240, 100);
        for (int i = 0; i < 3; i++) {
            list.add(new Item2(0, 0, 240, 40), false);
        }
        Item2 focused = list.get(2);
        focused.focus();
        // Removing index 0 moves the focused item from index 2 to 1, and focusIndex has to follow
        // it.
        list.remove(list.get(0));
        assertSame(focused, list.get(list.focusIndex));
    }

    @Test
    public void screenWithoutButtonsSlidesInFromTheRight() {
        Screen screen = new Screen();
        // A screen with no buttons must still become the current one when navigated to.
        screen.navigate(1, false);
        assertSame(screen, Display2.getCurrent());
    }

    @Test
    public void multiTapOnAFullFieldLeavesItsText() {
        InputField field = new InputField();
        field.maxLength = 3;
        field.setText("xy");
        // '2' fills the field; the refused '3's end its letter, so the last '2' is refused too
        for (char key : "2332".toCharArray()) {
            field.processKey(0, key);
        }
        // Only the first '2' got in, as its first letter: "xy" plus "a" reaches maxLength 3.
        assertEquals("xya", field.getText());
    }

    @Test
    public void removingAnEarlierTabKeepsTheSelectedTab() {
        ListPanel tabs = new ListPanel(0, 0, 240, 300);
        tabs.addItem("a", new Container());
        tabs.addItem("b", new Container());
        tabs.addItem("c", new Container());
        tabs.selectItem(2);
        // Removing tab 0 moves "c" from index 2 to 1, and the selection has to move with it.
        tabs.removeItem(0);
        assertEquals("c", ((TextItem) tabs.itemList.get(tabs.getSelectedIndex())).text);
    }

    @Test
    public void longPromptGrowsTheTextDialogUpward() {
        Screen screen = shown(new Screen(true));
        String prompt = "";
        // Grows the prompt until it wraps to at least four lines at width 200, so it is long
        // whatever the font.
        while (Fonts.font.wrapText(prompt, 200).length < 4) {
            prompt += "nhập tên bạn muốn thêm ";
        }
        TextInputScreen dialog = new TextInputScreen(prompt, null, null, 0);
        dialog.showDialog(true);
        assertTrue(dialog.height > 69);
        // the field at the bottom of the dialog, the dialog above the soft keys as a short one is
        assertEquals(dialog.height - 2 * (dialog.padding + dialog.margin), dialog.inputField.y + dialog.inputField.height);
        assertEquals(Display2.height - Palette.rowHeight - Palette.padding, dialog.targetY + dialog.height);
        // Leaves no dialog open for the next test.
        screen.closeAllDialogs();
    }

    @Test
    public void smileyWithNoFieldToTakeItClosesTheBar() {
        shown(new Screen(true));
        // With null, there is no input field to take the chosen smiley.
        IconBar bar = new IconBar(null);
        bar.showDialog(false);
        bar.onCommand(new Object[] {bar.okButton, bar.selectedItem});
        // The bar closes itself rather than staying open with nowhere to put the smiley.
        assertNull(Screen.currentDialog);
    }

    @Test
    public void serverCountdownRunsForItsOwnLength() {
        // Both have the same width, so only their lengths decide when each stops.
        CountdownTimer shortOne = new CountdownTimer(Display2.width, 10);
        CountdownTimer longOne = new CountdownTimer(Display2.width, 100);
        // Both are started by hand, then ticked six times: that ends the 10 countdown but not the
        // 100 one.
        shortOne.running = longOne.running = true;
        for (int i = 0; i < 6; i++) {
            shortOne.execute();
            longOne.execute();
        }
        assertFalse(shortOne.running);
        assertTrue(longOne.running);
    }
}
