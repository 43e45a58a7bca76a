/*
 * Screen whose first tab lists Member rows and whose further tabs, one per author, collect reply
 * lines. open rebuilds the whole panel from a Vector of members, resets the reply store and gives
 * each row a command chosen by mode. replies holds one Vector of ReplyEntry per reply tab, element
 * k belonging to tab k + 1, so tab indices and reply indices always differ by one. Every menu item
 * built here carries a numeric key that onCommand switches on, many cases sending a request
 * through ServerDirectory and showing an alert. The constructor acquires ImageCache, onShown
 * releases it and refreshDialog acquires it again.
 */
import java.util.Vector;

public final class ListScreen2 extends Screen implements Callback {

    /**
     * Picks each row's command in open and which page request the paging commands send.
     */
    public int mode = 0;
    /**
     * Page number from open; the paging commands request index, index + 1 or index - 1.
     */
    private int index;
    private ListPanel listPanel;

    private MenuItem2 addCommand;
    private MenuItem2 replyCommand;
    private MenuItem2 editCommand;
    private MenuItem2 selectCommand;
    private MenuItem2 nextCommand;
    private MenuItem2 backCommand;
    private MenuItem2 changeCommand;
    private MenuItem2 prevPageCommand;
    private MenuItem2 helpCommand;
    private MenuItem2 deleteCommand;

    /**
     * Tab 0 is the member list, so reply tab k reads element k - 1.
     */
    private Vector replies;
    /**
     * Created once and handed to addItem for every reply tab, so all reply tabs share this one
     * panel.
     */
    private ReplyPanel replyItem;

    /**
     * Target of outgoing replies; set when a reply tab is created or through setMessageId.
     */
    private int messageId;

    private MenuItem2 infoCommand;
    private MenuItem2 menuCommand;
    /**
     * Passed as the second argument of every strongest-page request.
     */
    public static byte lastAction = -1;
    /**
     * Text of the last find request, kept even when it is too short to send.
     */
    public static String lastText;

    /**
     * When set, the next open shows only selected members, gives them the delete command, then
     * clears the flag.
     */
    public static boolean suppressNext = false;

    public ListScreen2() {
        super(true);
        replies = new Vector();

        ImageCache.acquire();

        caption = "LISTSCREEN";

        // Each key matches a case in onCommand; helpCommand and infoCommand share one label but
        // differ in key.
        addCommand = new MenuItem2(1, LocalizedStrings.getString(7), this);
        replyCommand = new MenuItem2(2, LocalizedStrings.getString(375), this);
        editCommand = new MenuItem2(3, LocalizedStrings.getString(207), this);
        nextCommand = new MenuItem2(5, LocalizedStrings.getString(70), this);
        backCommand = new MenuItem2(6, LocalizedStrings.getString(166), this);
        changeCommand = new MenuItem2(7, LocalizedStrings.getString(309), this);
        selectCommand = new MenuItem2(4, LocalizedStrings.getString(44), this);
        deleteCommand = new MenuItem2(8, LocalizedStrings.getString(168), this);
        menuCommand = new MenuItem2(9, LocalizedStrings.getString(197), this);
        leftListener = menuCommand;
        rightListener = new MenuItem2(99, LocalizedStrings.getString(50), this);
        helpCommand = new MenuItem2(10, LocalizedStrings.getString(241), this);
        infoCommand = new MenuItem2(21, LocalizedStrings.getString(241), this);
        prevPageCommand = new MenuItem2(22, LocalizedStrings.getString(263), this);
    }

    private Member selectedMember() {
        // Takes the member behind the row field of the first page, the member-list container.
        Member member = (Member) ((ItemRow) ((Container) listPanel.getItem(0)).row).item;
        return member;
    }

    /**
     * Ticks left before the info dialog may send again; set to 100 after a send and counted down
     * in tick.
     */
    private int cooldown;

    public final void tick() {
        super.tick();
        if (cooldown > 0)
            cooldown--;
    }

    public final void drawOverlay() {
        // In mode 2 the overlay is skipped while AppController has none.
        if (AppController.overlay == null && mode == 2)
            return;
        super.drawOverlay();
    }

    public final void open(int mode, Vector itemLabels, int index, String statusText) {
        this.index = index;
        this.mode = mode;

        rootPanel.clear();

        listPanel = new ListPanel(0, 0, Display2.width, Display2.height - Palette.rowHeight);
        // Pinned, so tabs keep their label widths instead of sharing the row equally.
        listPanel.itemList.pinned = true;
      
        rootPanel.add(listPanel, false);

        Container itemsPanel = new Container(1);

        for (int i = 0; i < itemLabels.size(); i++) {
            Member member = (Member) itemLabels.elementAt(i);
                
            if (suppressNext && !member.selected)
                continue;
            ItemRow row = new ItemRow(member, 0, 0, Display2.width,
                    Palette.leftMargin);
            row.textFont = row.selectedTextFont = ImageCache.textRenderer;
            row.priceFont = ImageCache.priceFont;

            // suppressNext overrides mode; modes other than 0 to 3 leave the row without a
            // command.
            if ((mode == 3 || suppressNext)) {
                row.command = deleteCommand;
            } else if (mode == 2) {
                row.command = selectCommand;
            } else {
                if (mode == 0 || mode == 1) {
                    row.command = backCommand;

                }

            }

            itemsPanel.add(row, false);
        }
        // Cleared here so only this one call is filtered.
        suppressNext = false;

        // The member list becomes tab 0, since the root panel was cleared above.
        listPanel.addItem(statusText, itemsPanel);

        itemsPanel.setColumns(1);
        itemsPanel.margin = Palette.padding;
        itemsPanel.scrollable = true;
        itemsPanel.layoutItems();
        listPanel.listener = new ScrollHandler(this, itemsPanel, itemLabels);

        // Reply data from earlier is dropped along with the old tabs.
        replies = new Vector();
        // The tab is added even for an empty list, but it is focused only when there are members.
        if (itemLabels.size() > 0) {
            listPanel.selectItem(0);
            
        }

        itemsPanel.Listener = menuCommand;
    }

    /**
     * Expects a reply tab to be selected, as its replies sit at the selected index minus one;
     * blank input is dropped before anything is stored or sent.
     */
    public final void addEntry(String item) {
        if (item.trim().equals(""))
            return;
        appendReply(listPanel.getSelectedIndex() - 1, AppController.selectedEntry.name, item);
        ServerDirectory.sendMessage(messageId, item);
    }

    /**
     * Appends to the author's existing tab, or creates one, which also selects it and takes this
     * messageId; always returns true.
     */
    public final boolean addOrAppend(int messageId, String author, String reply) {
        int index;
        if ((index = listPanel.indexOfItem(author)) != -1)
            appendReply(index - 1, author, reply);
        else
            addEntry(author, reply, messageId);
        return true;
    }

    public final void onShown() {
        ImageCache.release();
    }

    public final void refreshDialog() {
        super.refreshDialog();
        ImageCache.acquire();
    }

    private void appendReply(int index, String author, String reply) {
        // index is already the tab index minus one, e.g. tab 2 reads element 1.
        Vector posts = (Vector) replies.elementAt(index);
        ReplyEntry lastReply = null;
        try {
            // lastElement throws on an empty Vector; the catch leaves lastReply null so a new
            // entry is made.
            lastReply = (ReplyEntry) posts.lastElement();
        } catch (Exception e) {
        }
        // consecutive lines of the same author are merged into one entry
        if (lastReply != null && lastReply.author.equals(author)) {
            // Same author again: the lines array grows by one, e.g. [a, b] plus c gives [a, b, c];
            // the added line is stored as given, without wrapping.
            String[] tmp = new String[lastReply.lines.length + 1];
            System.arraycopy(lastReply.lines, 0, tmp, 0, lastReply.lines.length);
            tmp[tmp.length - 1] = reply;
            lastReply.lines = tmp;
        } else
            posts.addElement(new ReplyEntry(author, ImageCache.textRenderer.wrapText(reply, replyItem.width)));
        // If this reply tab is on screen its panel is refreshed at once; otherwise the tab is only
        // marked pinned.
        if (listPanel.getSelectedIndex() == index + 1) {
            ListPanel panel;
            Item2 candidate = null;
            // the last focusable page is the one on display
            for (int i = (panel = listPanel).commandBar.itemCount();
                    --i >= 0;) {
                Item2 item;
                if ((item = panel.commandBar.get(i)).focusable) {
                    candidate = item;
                    break;
                }
            }
            ((ReplyPanel) candidate).setReplies((Vector) replies.elementAt(index));
        } else
            ((ToggleItem) listPanel.itemList.get(index + 1)).pinned = true;
    }

    private void addEntry(String author, String reply, int messageId) {
        if (replyItem == null) {
            replyItem = new ReplyPanel(this);
            replyItem.scrollable = true;
            replyItem.closable = false;
        }
        replies.addElement(new Vector());
        // addItem resizes the shared panel to the page, and appendReply then wraps text to that
        // width, so this call must come first.
        listPanel.addItem(author, replyItem);
        if (reply != null)
            appendReply(replies.size() - 1, author, reply);
        ((ToggleItem) listPanel.itemList.get(listPanel.itemList.itemCount() - 1)).pinned = true;
        listPanel.selectItem(listPanel.itemList.itemCount() - 1);
        this.messageId = messageId;
        // Subtracted once per call: addItem reset the height just before, so the reduction does
        // not pile up.
        replyItem.height -= softKeyBar.height;
    }

    public final void createBarImage() {
        // No input field on the member-list tab.
        if (listPanel.getSelectedIndex() == 0)
            return;
        listPanel.remove(softKeyBar);
        // The input field replaces the soft key bar, with submit key 11 and cancel key 12.
        softKeyBar = new InputField(0, Display2.height - 2 * Palette.rowHeight, Display2.width, Palette.rowHeight);
        ((InputField) softKeyBar).submitCommand = new MenuItem2(11, LocalizedStrings.getString(44), this);
        softKeyBar.renderer = ImageCache.textRenderer;
        ((InputField) softKeyBar).cancelCommand =
                new MenuItem2(12, LocalizedStrings.getString(197), this);
        listPanel.add(softKeyBar, false);
        // Then moved up so it sits a title height above the bottom of the display.
        softKeyBar.setBounds(0, Display2.height - Palette.titleHeight - softKeyBar.height,
                softKeyBar.width, softKeyBar.height);
        softKeyBar.focus();
    }

    /**
     * Drops the input field and, when a reply tab is selected, removes it together with its
     * replies.
     */
    public final void deleteLast() {
        int index;
        if (softKeyBar != null) {
            listPanel.remove(softKeyBar);
            softKeyBar = null;
        }
        if (listPanel.getSelectedIndex() > 0 &&
                (index = listPanel.getSelectedIndex()) > 0) {
            listPanel.removeItem(index);
            replies.removeElementAt(index - 1);
        }
    }

    public final void onCommand(Object object) {
        MenuItem2 command = (MenuItem2) ((Object[]) object)[0];
        switch (command.itemKey) {
            case 9:
                // Mode 2 offers add, plus next and change only when the focused item is a member
                // row; other modes offer reply, plus edit unless mode is 3, plus previous page
                // there only past page 0. Back and the emotion item are always added.
                Vector menuItems = new Vector();
                if (mode == 2) {
                    menuItems.addElement(addCommand);
                    if (listPanel.getFocused(true) instanceof ItemRow) {
                        menuItems.addElement(nextCommand);
                        menuItems.addElement(changeCommand);
                    }
                } else {
                    menuItems.addElement(replyCommand);
                    if (mode != 3) {
                        menuItems.addElement(editCommand);
                        if (index > 0) {
                            menuItems.addElement(prevPageCommand);
                        }
                    }
                }

                menuItems.addElement(backCommand);
                menuItems.addElement(AppController.emotionItem);

                showMenu(menuItems, 0);
                break;
            case 1:
                // Opens an input screen whose confirm item is helpCommand, handled as key 10.
                AppController.createMenuScreen(LocalizedStrings.getString(360), helpCommand, AppController.cancelItem, 3);
                break;
            case 2:
                // Reloads the current page: mode 0 the richest list, modes 2 and 3 the waiting
                // room, others the strongest list with lastAction.
                if (mode == 0) {
                    ServerDirectory.requestRichestPage(index);
                    AppController.showAlert(LocalizedStrings.getString(144));
                } else if (mode == 2 || mode == 3) {
                    ServerDirectory.requestWaitingRoom();
                    AppController.showAlert(LocalizedStrings.getString(144));
                } else {
                    ServerDirectory.requestStrongestPage(index, lastAction);
                    AppController.showAlert(LocalizedStrings.getString(144));
                }
                break;
            case 3:
                // Next page; unlike key 2, mode 3 falls through to the strongest-page request
                // here.
                if (mode == 0) {
                    ServerDirectory.requestRichestPage(index + 1);
                } else if (mode == 2) {
                    ServerDirectory.requestWaitingRoom();
                } else {
                    ServerDirectory.requestStrongestPage(index + 1, lastAction);
                }

                AppController.showAlert(LocalizedStrings.getString(144));
                break;
            case 4:
                // Focuses the member's tab if one carries their name, else opens an empty reply
                // tab addressed to the member's type.
                Member member = selectedMember();
                if (!listPanel.removeItemByName(member.name))
                    addEntry(member.name, null, member.type);
                break;
            case 5:
                int count = selectedMember().type;
                ServerDirectory.sendDeleteFriend(count);
                AppController.showAlert(LocalizedStrings.getString(73));
                break;
            case 6:
                member = selectedMember();
                AppController.showHelp();
                ServerDirectory.requestProfile(member.type);
                BattleScreen.portraitId = member.iconIndex;
                break;
            case 7: {
                // Refused while the send cooldown runs.
                if (cooldown > 0) {
                    AppController.showMessage(LocalizedStrings.getString(9));
                    break;
                }
                member = selectedMember();
                if (member != null) {
                    // The dialog's confirm item is infoCommand, key 21.
                    AppController.createMenuScreen(LocalizedStrings.getString(312) + member.name + ":", infoCommand, AppController.cancelItem, 0);
                }
                break;
            }
            case 99: {
                Config2.mode = 3;
                Screen.popScreen(null);
                break;
            }
            case 21: {
                member = selectedMember();
                if (member == null)
                    break;

                // The open dialog is taken to be the text input opened by key 7.
                TextInputScreen inputScreen = (TextInputScreen) Screen.currentDialog;
                String text = inputScreen.inputField.getText();
                if (text.length() == 0) {
                    break;
                }

                ServerDirectory.sendMessage(member.type, text);
                AppController.showMessageWithFlag(LocalizedStrings.getString(315), true);
                // Blocks key 7 for the next 100 ticks.
                cooldown = 100;
                break;
            }
            case 22:
                if (mode == 0) {
                    ServerDirectory.requestRichestPage(index - 1);
                } else if (mode == 2) {
                    ServerDirectory.requestWaitingRoom();
                } else {
                    ServerDirectory.requestStrongestPage(index - 1, lastAction);
                }

                AppController.showAlert(LocalizedStrings.getString(144));
                break;
            case 8:
                member = selectedMember();
                if (member != null) {
                    ServerDirectory.sendInvite(member.type);
                }
                // The screen is popped whether or not an invite was sent.
                popScreen(null);
                break;
            case 10:
                TextInputScreen inputScreen;
                lastText = (inputScreen =
                        (TextInputScreen) Screen.currentDialog).inputField.getText();
                // Texts under four characters only get a message; the dialog closes either way.
                if (lastText.length() < 4) {
                    AppController.showMessageWithFlag(LocalizedStrings.getString(13), true);
                } else {
                    AppController.showLinkScreen(LocalizedStrings.getString(299), true);
                    ServerDirectory.findFriend(lastText);
                }
                closeActiveDialog();
                break;
            case 11:
                // Same flow as addEntry(String) but reading the input field, which is emptied
                // afterwards.
                if (softKeyBar.getText().trim().equals(""))
                    return;
                appendReply(listPanel.getSelectedIndex() - 1, AppController.selectedEntry.name, softKeyBar.getText());
                ServerDirectory.sendMessage(messageId, softKeyBar.getText());
                softKeyBar.setText("");
                break;
            case 12:
                // Key 13 opens an icon bar on the input field, key 14 closes the current reply
                // tab.
                Vector items = new Vector(2);
                items.addElement(new MenuItem2(13, LocalizedStrings.getString(97), this));
                items.addElement(new MenuItem2(14, LocalizedStrings.getString(50), this));
                showMenu(items, 0);
                break;
            case 13:
                new IconBar(softKeyBar).showDialog(false);
                break;
            case 14:
                // Like deleteLast, but the input field stays.
                if (listPanel.getSelectedIndex() > 0) {
                    int idx;
                    if ((idx = listPanel.getSelectedIndex()) > 0) {
                        listPanel.removeItem(idx);
                        replies.removeElementAt(idx - 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * These static accessors let code outside this class read and change its private fields;
     * setMessageId returns the value it set.
     */
    static ListPanel getListPanel(ListScreen2 ls) {
        return ls.listPanel;
    }

    static int setMessageId(ListScreen2 ls, int messageId) {
        return ls.messageId = messageId;
    }

    static Vector getReplies(ListScreen2 ls) {
        return ls.replies;
    }

    static ReplyPanel getReplyItem(ListScreen2 ls) {
        return ls.replyItem;
    }



}
