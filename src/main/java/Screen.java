/*
 * Base class for one UI screen: a root Container with an optional row of three bottom buttons,
 * plus a popup menu, stacked dialogs and a notice label. Keys and pointer events go to the top
 * layer, where the menu comes before the current dialog and the dialog before the root panel.
 * Soft-key actions fall back to the screen's own listeners. navigate makes a screen current and
 * can push the previous one on backStack for popScreen. Dialogs, the notice, background tasks, the
 * bar image and the back stack are static, so every screen shares them; tick runs the running
 * tasks and drops the finished ones.
 */
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen implements ScreenListener, Callback {

    /**
     * navigate pushes the outgoing screen here when asked to remember it; popScreen takes screens
     * back off.
     */
    public static Stack backStack = new Stack();
    public String caption;
    public MenuItem2 leftListener;
    public MenuItem2 centerListener;
    public MenuItem2 rightListener;
    private Item2 leftButton;
    private Item2 centerButton;
    private Item2 rightButton;
    /**
     * Shared by all screens and sized to the display width, so relayout rebuilds it.
     */
    public static Image barImage;
    public InputField softKeyBar;
    public MainMenuScreen menu;
    public Container rootPanel;
    public boolean refreshPending = false;
    /**
     * When non-null, drags after the threshold and the pointer release go to this item.
     */
    public Item2 dragTarget;
    public boolean dragging = false;
    /**
     * Press position, used as the origin for the 10-pixel drag threshold in pointerDragged.
     */
    public static int lastPointerX;
    public static int lastPointerY;
    public static Dialog currentDialog;
    /**
     * Open dialogs in opening order; the last element becomes currentDialog when another is
     * closed.
     */
    private static Vector dialogs;
    public static Label notice;
    /**
     * Command2 entries that tick executes while running and removes once they stop.
     */
    public static Vector tasks = new Vector();
    public static Image backgroundImage;
    private boolean hasButtons = false;
    public String statusText;

    public Screen() {
        this(false);
    }

    /**
     * Each button is a third of the width on the bottom row: with width 240, height 320 and
     * rowHeight 30, they sit at x 0, 80 and 160 with y 290. Their commands carry keys 0, 1 and 2
     * and report to this screen's onCommand.
     */
    public Screen(boolean withButtons) {
        if(withButtons) {
            this.rootPanel = new Container(0, 0, Display2.width, Display2.height);
            this.hasButtons = true;
            createBarImage();
            this.leftButton = new Item2();
            this.leftButton.setBounds(0, Display2.height - Palette.rowHeight, Display2.width / 3, Palette.rowHeight);
            this.centerButton = new Item2();
            this.centerButton.setBounds(Display2.width / 3, Display2.height - Palette.rowHeight, Display2.width / 3, Palette.rowHeight);
            this.rightButton = new Item2();
            this.rightButton.setBounds((Display2.width << 1) / 3, Display2.height - Palette.rowHeight, Display2.width / 3, Palette.rowHeight);
            this.leftButton.centerCommand = new MenuItem2(0, "", this);
            this.centerButton.centerCommand = new MenuItem2(1, "", this);
            this.rightButton.centerCommand = new MenuItem2(2, "", this);
            this.leftButton.focusable = false;
            this.centerButton.focusable = false;
            this.rightButton.focusable = false;
            this.rootPanel.add(this.leftButton, false);
            this.rootPanel.add(this.centerButton, false);
            this.rootPanel.add(this.rightButton, false);
        }

    }

    /**
     * Uses Display2's precomputed thirds instead of dividing again. barImage must be nulled first
     * because createBarImage only builds it when it is null.
     */
    public void relayout() {
        if(this.rootPanel != null) {
            this.rootPanel.width = Display2.width;
            this.rootPanel.height = Display2.height;
            if(this.hasButtons) {
                this.leftButton.width = this.centerButton.width = this.rightButton.width = Display2.thirdWidth;
                this.leftButton.height = this.centerButton.height = this.rightButton.height = Palette.rowHeight;
                this.centerButton.x = Display2.thirdWidth;
                this.rightButton.x = Display2.twoThirdsWidth;
                this.leftButton.y = this.centerButton.y = this.rightButton.y = Display2.height - Palette.rowHeight;
            }
        }

        barImage = null;
        createBarImage();
    }

    /** Shows this screen, sliding in from the given side. */
    public void display(int direction) {
        this.navigate(direction, false);
    }

    /**
     * Direction -1 places the root panel one display width to the left and 1 one width to the
     * right; any other value leaves x alone. The current screen is pushed only when it isn't
     * already on top of the stack, so repeated calls add no duplicates. If this screen is already
     * current, nothing moves or is pushed, but non-persistent dialogs are still closed.
     */
    public void navigate(int direction, boolean remember) {
        if(Display2.getCurrent() != this) {
            switch(direction) {
            case -1:
                if(this.rootPanel != null) {
                    this.rootPanel.x = -Display2.width;
                }
                break;
            case 1:
                if(this.rootPanel != null) {
                    this.rootPanel.x = Display2.width;
                }
            }

            if(remember && (backStack.empty() || backStack.peek() != Display2.getCurrent())) {
                backStack.push(Display2.getCurrent());
            }
        }

        GraphicsUtil.clearCaches();
        Display2.setCurrent(this);
        // Dialogs that are not persistent are closed when the screen changes
        if(dialogs != null && !dialogs.isEmpty()) {
            // Walks backwards because closeDialog removes elements, which would shift the indices
            // still to be visited.
            int index = dialogs.size();
            while(--index >= 0) {
                if(!((Dialog)dialogs.elementAt(index)).persistent) {
                    this.closeDialog((Dialog)dialogs.elementAt(index));
                }
            }
        }

    }

    /**
     * Pops the last remembered screen and shows it from direction -1; an empty stack does nothing.
     * display does not remember, so the popped screen is not pushed again.
     */
    public static void popScreen(Screen screen) {
        if(!backStack.empty()) {
            ((Screen)backStack.pop()).display(-1);
        }

    }

    /**
     * Draws the gradient panel from 10 pixels above the image so only its lower part shows.
     * cacheGradients is switched off for this one drawing and back on afterwards. A black line and
     * then a border-coloured line are drawn across the top two rows.
     */
    private static void createBarImage() {
        if(barImage == null) {
            barImage = Image.createImage(Display2.width, Palette.rowHeight);
            Graphics g = barImage.getGraphics();
            GraphicsUtil.cacheGradients = false;
            GraphicsUtil.drawCachedPanel(g, Palette.disabledColor, Palette.shadowColor, 0, 0, Display2.width, Palette.rowHeight, 0, -10, Display2.width, Palette.rowHeight + 10);
            GraphicsUtil.cacheGradients = true;
            g.setColor(0);
            g.drawLine(0, 0, Display2.width, 0);
            g.setColor(Palette.borderColor);
            g.drawLine(0, 1, Display2.width, 1);
        }

    }

    /**
     * Resets the translation to the origin and clips to the full display before painting. Paints
     * the background, then the layers, then the title and notice, then the buttons last, so later
     * parts cover earlier ones.
     */
    public void paintAll() {
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
        this.paintBackground();
        this.updateLayers();
        this.drawOverlay();
        if(this.hasButtons) {
            Palette.drawScreen(this);
        }

        for(int i = 0; i < tasks.size(); ++i) {
            Command2 task;
            if((task = (Command2)tasks.elementAt(i)) != null && task.running) {
                Display2.graphics.setClip(0, 0, Display2.width, Display2.height - Palette.rowHeight);
            }
        }

        Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
    }

    /**
     * Paints the root panel, then dialogs oldest first, then the menu, so newer layers end up on
     * top. The size is read once, and the inner check skips indices that no longer exist if
     * dialogs shrinks while drawing.
     */
    public void updateLayers() {
        if(this.rootPanel != null) {
            this.rootPanel.draw();
        }

        if(dialogs != null && !dialogs.isEmpty()) {
            int count = dialogs.size();
            for(int i = 0; i < count; ++i) {
                if(i < dialogs.size()) {
                    ((Dialog)dialogs.elementAt(i)).draw();
                }
            }
        }

        if(this.menu != null) {
            this.menu.draw();
        }

    }

    /**
     * Only the current dialog ticks, not the ones below it.
     */
    public void tick() {
        if(this.rootPanel != null) {
            this.rootPanel.tick();
        }

        if(currentDialog != null) {
            currentDialog.tick();
        }

        if(notice != null) {
            notice.tick();
        }

        int i = 0;

        // The index advances only when a task stays running, since removeElement shifts the
        // following tasks down into the current slot.
        while(i < tasks.size()) {
            Command2 task;
            if((task = (Command2)tasks.elementAt(i)) != null && task.running) {
                task.execute();
            }

            if(!task.running) {
                tasks.removeElement(task);
            } else {
                ++i;
            }
        }

    }

    /**
     * Type 1 with -5 fires the center action. -6 and -7 are consumed for both types but fire the
     * left or right action only on type 0. Other keys go to the top layer, and false is returned
     * when there is none.
     */
    public boolean handleKey(int type, int keyCode) {
        Container layer;
        if(type == 1 && keyCode == -5) {
            this.fireCenterAction(this.topLayer());
            return true;
        } else if(keyCode == -6) {
            if(type == 0) {
                this.fireLeftAction(this.topLayer());
            }

            return true;
        } else if(keyCode == -7) {
            if(type == 0) {
                this.fireRightAction(this.topLayer());
            }

            return true;
        } else if((layer = this.topLayer()) != null) {
            return layer.processKey(type, keyCode);
        } else {
            return false;
        }
    }

    public void paintBackground() {
        Display2.graphics.setColor(Palette.dividerColor);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
        if(backgroundImage != null) {
            // Anchor 40 is Graphics.RIGHT|BOTTOM, so the image's bottom-right corner sits at the
            // right edge just above the button row.
            Display2.graphics.drawImage(backgroundImage, Display2.width, Display2.height - Palette.rowHeight, 40);
        }

    }

    public void drawOverlay() {
        if(this.statusText != null) {
            Palette.drawTitleBar(this.statusText);
        }

        if(notice != null) {
            notice.draw();
        }

    }

    /**
     * A press on a bottom button only marks it pressed; its action fires on release inside it.
     * Other presses go to the top layer, and when a menu is open and the press is outside it,
     * MainMenuScreen.returnToMain is called.
     */
    public void pointerPressed(int x, int y) {
        lastPointerX = x;
        lastPointerY = y;
        Container layer;
        if(this.leftButton != null && this.leftButton.containsPoint(x, y)) {
            this.leftButton.pressed = true;
        } else if(this.centerButton != null && this.centerButton.containsPoint(x, y)) {
            this.centerButton.pressed = true;
        } else if(this.rightButton != null && this.rightButton.containsPoint(x, y)) {
            this.rightButton.pressed = true;
        } else if((layer = this.topLayer()) != null) {
            layer.press(x, y);
            if(this.menu != null && !this.menu.containsPoint(x, y)) {
                MainMenuScreen.returnToMain();
            }

        }
    }

    public void pointerDragged(int x, int y) {
        if(!this.dragging) {
            // Dragging starts once the pointer moves more than 10 pixels on either axis from the
            // press. Only that first event goes to the focused item of the dialog, menu or root
            // panel, checked in that order; later events go to dragTarget.
            if(Math.abs(x - lastPointerX) > 10 || Math.abs(y - lastPointerY) > 10) {
                this.dragging = true;
                Item2 target = null;
                if(currentDialog != null) {
                    target = currentDialog.getFocused(true);
                } else if(this.menu != null) {
                    target = this.menu.getFocused(true);
                } else if(this.rootPanel != null) {
                    target = this.rootPanel.getFocused(true);
                }

                if(target != null) {
                    target.drag(x, y);
                }
            }
        } else if(this.dragTarget != null) {
            this.dragTarget.drag(x, y);
        }

    }

    /**
     * A button fires only if it was pressed and the release is still inside it. Otherwise a drag
     * target gets the release and is cleared, or else the focused item of the top layer gets it
     * after any open menu is hidden. dragging is reset in every case.
     */
    public void pointerReleased(int x, int y) {
        if(this.leftButton != null && this.leftButton.pressed && this.leftButton.containsPoint(x, y)) {
            this.fireLeftAction(this.topLayer());
        } else if(this.centerButton != null && this.centerButton.pressed && this.centerButton.containsPoint(x, y)) {
            this.fireCenterAction(this.topLayer());
        } else if(this.rightButton != null && this.rightButton.pressed && this.rightButton.containsPoint(x, y)) {
            this.fireRightAction(this.topLayer());
        } else if(this.dragTarget != null) {
            this.dragTarget.release(x, y);
            this.dragTarget = null;
        } else {
            Container layer = this.topLayer();
            Item2 focused = layer.getFocused(true);
            if(this.menu != null) {
                this.hideMenu();
            }

            focused.release(x, y);
        }

        this.dragging = false;
    }

    /**
     * The focused item's left command wins. A layer's own command is used only when nothing is
     * focused. The screen's leftListener runs only when neither fired and no dialog is open, so a
     * focused item without a command falls through to it. Listeners get an array of the command
     * and its source.
     */
    private void fireLeftAction(Container layer) {
        if(layer != null) {
            Item2 focused;
            MenuItem2 command;
            if((focused = layer.getFocused(true)) != null) {
                focused.pressed = false;
                if((command = focused.getLeftCommand()) != null) {
                    command.notifyListener(new Object[]{command, focused});
                    return;
                }
            } else if(layer.leftCommand != null) {
                layer.leftCommand.notifyListener(new Object[]{layer.leftCommand, layer});
                return;
            }
        }

        if(currentDialog == null && this.leftListener != null) {
            this.leftListener.notifyListener(new Object[]{this.leftListener, this.leftButton});
        }

    }

    /**
     * Same order as fireLeftAction, except that an open menu is hidden before the command runs, so
     * focus is back on the item saved in menuBar when it runs.
     */
    private void fireCenterAction(Container layer) {
        if(layer != null) {
            Item2 focused;
            MenuItem2 command;
            if((focused = layer.getFocused(true)) != null) {
                focused.pressed = false;
                if((command = focused.getCenterCommand()) != null) {
                    if(this.menu != null) {
                        this.hideMenu();
                    }

                    command.notifyListener(new Object[]{command, focused});
                    return;
                }
            } else if(layer.centerCommand != null) {
                if(this.menu != null) {
                    this.hideMenu();
                }

                layer.centerCommand.notifyListener(new Object[]{layer.centerCommand, layer});
                return;
            }
        }

        if(currentDialog == null && this.centerListener != null) {
            this.centerListener.notifyListener(new Object[]{this.centerListener, this.centerButton});
        }

    }

    private void fireRightAction(Container layer) {
        if(layer != null) {
            Item2 focused;
            MenuItem2 command;
            if((focused = layer.getFocused(true)) != null) {
                focused.pressed = false;
                if((command = focused.getRightCommand()) != null) {
                    command.notifyListener(new Object[]{command, focused});
                    return;
                }
            } else if(layer.rightCommand != null) {
                layer.rightCommand.notifyListener(new Object[]{layer.rightCommand, layer});
                return;
            }
        }

        if(currentDialog == null && this.rightListener != null) {
            this.rightListener.notifyListener(new Object[]{this.rightListener, this.rightButton});
        }

    }

    /**
     * Does nothing while a menu is open. Needs a non-empty items vector, because the first row
     * gets focus, and a root panel. Each row is as high as the taller font plus padding on both
     * sides, and the content width is the widest label, but at least Display2.centerX. Example:
     * widest row 70, centerX 120, padding 2 and margin 1 give width 120 + 2*3 = 126. Alignment 0
     * puts it at x 1, alignment 1 against the right edge, and any other value centred. y starts at
     * the button row, and targetY is one pixel above the row minus the menu height.
     */
    public final void showMenu(Vector items, int alignment) {
        if(this.menu == null) {
            this.menu = new MainMenuScreen();
            // The item focused before the menu opened, which hideMenu focuses again.
            this.menu.menuBar = this.rootPanel.getFocused(true);
            MainMenuScreen popup = this.menu;
            int size = items.size();
            popup.contentSize.width = 0;
            popup.height = 0;
            int rowHeight = Math.max(popup.font.getHeight(), popup.selectedFont.getHeight()) + 2 * Palette.padding;

            for(int i = 0; i < size; ++i) {
                MenuItem2 item = (MenuItem2)items.elementAt(i);
                ToggleItem row;
                int rowWidth;
                (row = new ToggleItem(item.label, item.icon, item, popup.font, popup.selectedFont)).textAlign = 4;
                row.anchor = 20;
                rowWidth = row.font.textWidth(item.label) + 2 * row.padding;
                row.setBounds(0, 0, rowWidth, rowHeight);
                popup.add(row, false);
                if(rowWidth > popup.contentSize.width) {
                    popup.contentSize.width = rowWidth;
                }
            }

            if(popup.contentSize.width < Display2.centerX) {
                popup.contentSize.width = Display2.centerX;
            }

            popup.width = popup.contentSize.width + 2 * (popup.padding + popup.margin);
            popup.arrange(1);
            if(popup.height > Display2.maxPopupHeight) {
                popup.height = Display2.maxPopupHeight;
            }

            if(alignment == 0) {
                popup.x = popup.targetX = 1;
            } else if(alignment == 1) {
                popup.targetX = popup.x = Display2.width - popup.width;
            } else {
                popup.targetX = popup.x = Display2.centerX - (popup.width >> 1);
            }

            popup.targetY = Display2.height - popup.height - 1 - Palette.rowHeight;
            popup.y = Display2.height - Palette.rowHeight;
            popup.getItem(0).focus();
            this.menu.visible = true;
            this.rootPanel.add(this.menu, false);
        }
    }

    /**
     * Removes the menu from the root panel and focuses the item saved in menuBar, if any.
     */
    public final void hideMenu() {
        this.rootPanel.remove(this.menu);
        if(this.menu != null && this.menu.menuBar != null) {
            this.menu.menuBar.focus();
        }

        this.menu = null;
    }

    // Scrolls every scrollable ancestor so that the path down to the item is visible
    private void arrangeChildren(Item2 item) {
        Item2 child = item;

        for(Container parent = item.parent; parent != null; parent = parent.parent) {
            if(parent.isScrollable()) {
                parent.scrollIntoView(child.x, child.y, child.width, child.height);
            }

            child = parent;
        }

    }

    /**
     * Picks the layer in the same order as topLayer. The old focus loses its flag, unless it is
     * the layer itself. Every ancestor's focusedItem is then set to the item itself, not to the
     * child on the path. focusLost runs on the old item only after the new one is marked, then the
     * item is scrolled into view and gets focusGained.
     */
    public final void setFocus(Item2 item) {
        if(item != null) {
            Container layer;
            if((layer = this.menu) == null) {
                layer = (layer = currentDialog) == null?this.rootPanel:currentDialog;
            }

            if(layer != null) {
                Item2 previous = layer.getFocused(true);
                if(previous != null && previous != layer) {
                    previous.setFocused(false);
                }

                if(item != null) {
                    item.setFocused(true);

                    for(Container parent = item.parent; parent != null; parent = parent.parent) {
                        parent.focusedItem = item;
                    }

                    if(previous != null) {
                        previous.focusLost();
                    }

                    if(item != null) {
                        this.arrangeChildren(item);
                        item.focusGained();
                    }
                }
            }
        }

    }

    /**
     * Saves the root's focused item in the dialog and clears its flag, unless the root itself is
     * focused. The new dialog becomes current and takes focus: its remembered focusedItem first,
     * otherwise its first item, otherwise the dialog itself.
     */
    public final void showDialog(Dialog dialog) {
        if(dialogs == null) {
            dialogs = new Vector();
        }

        dialog.previousFocus = this.rootPanel.getFocused(true);
        if(dialog.previousFocus != this.rootPanel) {
            dialog.previousFocus.setFocused(false);
        }

        dialogs.addElement(dialog);
        currentDialog = dialog;
        if(dialog.focusedItem != null) {
            dialog.focusedItem.focus();
        } else if(dialog.items.length > 0) {
            dialog.items[0].focus();
        } else {
            dialog.focus();
        }
    }

    public final void closeActiveDialog() {
        this.closeDialog(currentDialog);
    }

    /**
     * Any open dialog can be closed, not only the top one. The last remaining dialog then becomes
     * current, or, when none remain, the root panel's last focused item is focused again. Does
     * nothing for null or when no dialogs are open.
     */
    public final void closeDialog(Dialog dialog) {
        if(dialog != null && dialogs != null && !dialogs.isEmpty()) {
            dialogs.removeElement(dialog);
            if(dialogs.isEmpty()) {
                currentDialog = null;
                if(this.rootPanel != null) {
                    this.rootPanel.getLastFocused().focus();
                }
            } else {
                currentDialog = (Dialog)dialogs.lastElement();
                currentDialog.getLastFocused().focus();
            }

        }
    }

    /**
     * Requires a root panel; without one the dialogs stay open.
     */
    public final void closeAllDialogs() {
        if(this.rootPanel != null && dialogs != null && !dialogs.isEmpty()) {
            dialogs.removeAllElements();
            currentDialog = null;
            this.rootPanel.getLastFocused().focus();
        }
    }

    /** Called on the screen that another one replaces: it releases its images (refreshDialog loads them again). */
    public void onShown() {
    }

    /**
     * Typed keys go to a focused InputField in the current dialog, or else in the root panel. With
     * no dialog or menu open, positive key codes go to the soft-key field even while it is hidden.
     * Returns false when nothing took the key.
     */
    public final boolean dispatchKey(int keyCode) {
        if(currentDialog != null) {
            Item2 focused;
            if((focused = currentDialog.getFocused(true)) instanceof InputField) {
                return focused.processKey(0, keyCode);
            }
        } else if(this.rootPanel != null) {
            Item2 focused;
            if((focused = this.rootPanel.getFocused(true)) instanceof InputField) {
                return focused.processKey(0, keyCode);
            }

            if(this.softKeyBar != null && currentDialog == null && this.menu == null && keyCode > 0) {
                return this.softKeyBar.processKey(0, keyCode);
            }
        }

        return false;
    }

    /**
     * Marks the current dialog invalid and focuses it again.
     */
    public void refreshDialog() {
        if(currentDialog != null) {
            currentDialog.valid = false;
            currentDialog.focus();
        }

    }

    public final void addToRoot(Item2 item) {
        if(this.rootPanel != null) {
            this.rootPanel.add(item, false);
        }

    }

    private void removeFromRoot(Item2 item) {
        if(this.rootPanel != null) {
            this.rootPanel.remove(item);
        }

    }

    /**
     * Replaces any previous notice with a full-width label of title height placed just above the
     * top edge (y is minus its height), and calls showFor with 1000 ms.
     */
    public final void showNotice(String text) {
        notice = new FilledLabel(this, text);
        notice.padding = Palette.padding;
        notice.alignment = 1;
        notice.style = 1;
        notice.setBounds(0, 0, Display2.width, Palette.titleHeight);
        notice.y = -notice.height;
        notice.showFor(1000L);
    }

    /**
     * The field is created hidden, one row above the button row, and is not yet added to the root
     * panel. Its commands -2 and -3 and its listener all point back at this screen's onCommand.
     * Passing false removes the field and drops it.
     */
    public final void setSoftKeysVisible(boolean visible) {
        if(visible) {
            this.softKeyBar = new InputField(0, Display2.height - 2 * Palette.rowHeight, Display2.width, Palette.rowHeight);
            this.softKeyBar.centerCommand = new MenuItem2(-2, Resources.getString(1), this);
            this.softKeyBar.leftCommand = new MenuItem2(-3, Resources.getString(16), this);
            this.softKeyBar.visible = false;
            this.softKeyBar.listener = this;
        } else {
            this.removeFromRoot(this.softKeyBar);
            this.softKeyBar = null;
        }

    }

    public void onTextSubmit(String text) {
    }

    /**
     * args[0] is the MenuItem2 placed first in the arrays built by notifyListener callers. -6
     * shows the field when it has text and is not yet in the root panel, and removes it when it is
     * empty. Text that is exactly "*" opens the icon bar and the star is deleted.
     */
    public void onCommand(Object data) {
        Object[] args = (Object[])data;
        switch(((MenuItem2)args[0]).itemKey) {
        case -6:
            if(this.softKeyBar.getText().length() == 0 && this.rootPanel.contains(this.softKeyBar)) {
                this.softKeyBar.visible = false;
                this.removeFromRoot(this.softKeyBar);
                return;
            }

            if(this.softKeyBar.getText().length() > 0 && !this.rootPanel.contains(this.softKeyBar)) {
                this.softKeyBar.visible = true;
                this.addToRoot(this.softKeyBar);
                this.softKeyBar.focus();
                if("*".equals(this.softKeyBar.text)) {
                    new IconBar(this.softKeyBar).showDialog(false);
                    this.softKeyBar.deleteLastChar();
                }
            }
            break;
        case -5:
            new IconBar(this.softKeyBar).showDialog(false);
            return;
        case -2:
            {
                String text;
                // Only non-empty trimmed text is passed to onTextSubmit, and then the field is
                // cleared and hidden either way.
                if((text = this.softKeyBar.getText().trim()).length() > 0) {
                    this.onTextSubmit(text);
                }
            }
            // falls through to hide the input field
        case -4:
            this.removeFromRoot(this.softKeyBar);
            this.softKeyBar.setText("");
            this.softKeyBar.visible = false;
            return;
        case -3:
            {
                // Left-aligned two-item menu: key -5 opens the icon bar and key -4 clears and
                // hides the field.
                Vector menuItems = new Vector(2);
                menuItems.addElement(new MenuItem2(-5, Resources.getString(17), this));
                menuItems.addElement(new MenuItem2(-4, Resources.getString(2), this));
                this.showMenu(menuItems, 0);
                return;
            }
        case 0:
            // Commands 0, 1 and 2 come from the bottom buttons and are replayed as key codes -6,
            // -5 and -7 with type 1.
            this.handleKey(1, -6);
            return;
        case 1:
            this.handleKey(1, -5);
            return;
        case 2:
            this.handleKey(1, -7);
            return;
        default:
            break;
        }

    }

    /**
     * Returns null when there is no menu, no dialog and no root panel.
     */
    private Container topLayer() {
        Container layer = null;
        if(this.menu != null) {
            layer = this.menu;
        } else if(currentDialog != null) {
            layer = currentDialog;
        } else if(this.rootPanel != null) {
            layer = this.rootPanel;
        }

        return layer;
    }

    /** Called when the screen becomes the shown one. */
    public void showNotify() {
    }

    /** Called when another screen is shown instead. */
    public void hideNotify() {
    }
}
