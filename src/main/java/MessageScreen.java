/*
 * Two-tab message screen over the static inboxItems and outboxItems vectors of ChatEntry, which
 * other code can also fill. navigate builds a ListPanel holding one scrollable container per tab.
 * Each container gets one ItemRow per entry, or placeholder labels when its vector is empty. Rows,
 * menu entries and dialog buttons are MenuItem2s that carry an integer key, and onCommand
 * dispatches on that key to open, delete, reply, search for a friend or answer a friend request.
 * The indexes and id recorded when an entry is opened are read later by the reply, accept and
 * reject handlers.
 */
import java.util.Vector;

public final class MessageScreen extends Screen implements Callback {
   public static Vector inboxItems = new Vector();
   public static Vector outboxItems = new Vector();
   private Container inboxList;
   private Container outboxList;
   public ListPanel listPanel;
   /**
    * Set when an entry is opened and kept afterwards; -1 until then. Key 6 prefers the inbox index
    * when both are set.
    */
   private int selectedInboxIndex = -1;
   private int selectedOutboxIndex = -1;
   /**
    * Id of the last opened outbox entry, used by keys 77 and 78.
    */
   private int selectedItemId = -1;
   private MenuItem2 composeCommand;
   private MenuItem2 openCommand;
   private MenuItem2 removeCommand;
   private MenuItem2 replyCommand;
   private MenuItem2 menuCommand;
   private MenuItem2 acceptCommand;
   private MenuItem2 rejectCommand;
   private MenuItem2 detailsCommand;
   /**
    * Text from the friend-search dialog, kept after the search is sent.
    */
   public static String pendingText;

   public MessageScreen() {
      super(true);
      ImageCache.loadMessage();
      this.caption = "MESSAGE";
      // The right key (99) leaves the screen, and the left key (100) opens the options menu.
      this.rightListener = new MenuItem2(99, LocalizedStrings.getString(50), this);
      this.composeCommand = new MenuItem2(100, LocalizedStrings.getString(197), this);
      this.leftListener = this.composeCommand;
      AppController.resetPageIndex();
   }

   /**
    * A new ListPanel is made on every call. The two tab containers are created only on the first
    * call and kept after that.
    */
   public final void navigate(int index, boolean flag) {
      super.navigate(index, flag);
      int inboxCount = inboxItems.size();
      int outboxCount = outboxItems.size();
      int initialTab = -1;
      listPanel = new ListPanel(0, 0, rootPanel.width, Display2.height - Palette.rowHeight);
      listPanel.itemList.focusable = true;
      rootPanel.add(listPanel, false);
      if(inboxList == null) {
         // Each list sits between the top and bottom rows: y is rowHeight and the height is the
         // screen height minus two rows.
         inboxList = new Container(0, Palette.rowHeight, rootPanel.width, Display2.height - 2 * Palette.rowHeight);
         inboxList.scrollable = true;
      }

      Label emptyLabel;
      // An empty inbox gets three placeholder labels at indexes 0 to 2. openSelected and
      // removeSelected check indexes against inboxItems.size(), so selecting a placeholder does
      // nothing.
      if(inboxItems.isEmpty()) {
         emptyLabel = new Label(LocalizedStrings.getString(225));
         emptyLabel.alignment = 17;
         Label secondLabel = new Label(LocalizedStrings.getString(260));
         secondLabel.alignment = 17;
         Label thirdLabel = new Label(LocalizedStrings.getString(247));
         thirdLabel.alignment = 17;
         inboxList.add(emptyLabel, false);
         inboxList.add(secondLabel, false);
         inboxList.add(thirdLabel, false);
      } else {
         // initialTab is the first non-empty tab: 0 if the inbox has entries, else 1 if the outbox
         // does, else -1. For example, 0 inbox entries and 3 outbox entries give 1.
         initialTab = 0;
      }

      for(int i = 0; i < inboxCount; ++i) {
         ChatEntry entry = (ChatEntry)inboxItems.elementAt(i);
         ItemRow row = new ItemRow(entry, 0, 0, Display2.width, Palette.leftMargin);
         // Inbox rows fire key 3 and outbox rows fire key 8. Both lead to openSelected, which
         // tells the tabs apart by their selections.
         row.command = new MenuItem2(3, LocalizedStrings.getString(385), this);
         row.textFont = ImageCache.itemFont;
         row.selectedTextFont = ImageCache.itemFont;
         row.homeY = row.x;
         // Rows are added in vector order, so row i stands for element i; removeSelected depends
         // on this to delete both at the same index.
         inboxList.add(row, false);
      }

      if(outboxList == null) {
         outboxList = new Container(0, Palette.rowHeight, rootPanel.width, Display2.height - 2 * Palette.rowHeight);
         outboxList.scrollable = true;
      }

      if(outboxItems.isEmpty()) {
         emptyLabel = new Label(LocalizedStrings.getString(225));
         emptyLabel.alignment = 17;
         outboxList.add(emptyLabel, false);
      } else if(initialTab == -1) {
         initialTab = 1;
      }

      for(int i = 0; i < outboxCount; ++i) {
         ChatEntry entry = (ChatEntry)outboxItems.elementAt(i);
         ItemRow row = new ItemRow(entry, 0, 0, Display2.width, Palette.leftMargin);
         row.command = new MenuItem2(8, LocalizedStrings.getString(385), this);
         row.textFont = ImageCache.itemFont;
         row.selectedTextFont = ImageCache.itemFont;
         row.homeY = row.x;
         outboxList.add(row, false);
      }

      inboxList.spacing = Palette.padding;
      inboxList.setColumns(1);
      outboxList.spacing = Palette.padding;
      outboxList.setColumns(1);
      listPanel.addItem(LocalizedStrings.getString(198), inboxList);
      listPanel.addItem(LocalizedStrings.getString(223), outboxList);
      listPanel.listener = new TabListener(this);
      // With both tabs empty no tab is selected, and clearItems(0) is called instead.
      if(initialTab != -1) {
         listPanel.selectItem(initialTab);
      } else {
         listPanel.clearItems(0);
      }

   }

   /**
    * Checks the inbox selection first, so the inbox wins when both lists report a valid selection.
    * Opening marks the entry as opened and records its index for later commands.
    */
   private void openSelected() {
      if(this.inboxList.getSelectedIndex() != -1 && this.inboxList.getSelectedIndex() < inboxItems.size()) {
         this.selectedInboxIndex = this.inboxList.getSelectedIndex();
         ChatEntry entry;
         (entry = (ChatEntry)inboxItems.elementAt(this.inboxList.getSelectedIndex())).opened = true;
         // Inbox entries of type 2 get an extra button with key 6, which prompts for a reply.
         if(entry.type == 2) {
            this.detailsCommand = new MenuItem2(6, LocalizedStrings.getString(15), this);
         } else {
            this.detailsCommand = null;
         }

         Dialog.show(entry.text, this.detailsCommand, (MenuItem2)null, AppController.okCommand);
      } else if(this.outboxList.getSelectedIndex() != -1 && this.outboxList.getSelectedIndex() < outboxItems.size()) {
         this.selectedOutboxIndex = this.outboxList.getSelectedIndex();
         ChatEntry entry = (ChatEntry)outboxItems.elementAt(this.outboxList.getSelectedIndex());
         // The id is saved for the accept and reject handlers.
         this.selectedItemId = entry.id;
         entry.opened = true;
         // Type 1 offers accept (77) and reject (78). Type 5 builds its text from the sender and
         // adds a key-101 button. Every other type shows its text with OK.
         switch(entry.type) {
         case 1:
            this.acceptCommand = new MenuItem2(77, LocalizedStrings.getString(4), this);
            this.rejectCommand = new MenuItem2(78, LocalizedStrings.getString(75), this);
            if(entry == null) {
               break;
            }

            Dialog.show(entry.text, this.acceptCommand, (MenuItem2)null, this.rejectCommand);
            break;
         case 5:
            Dialog.show(LocalizedStrings.getString(7) + " " + entry.sender + LocalizedStrings.getString(171).toLowerCase() + " " + LocalizedStrings.getString(428).toLowerCase(), new MenuItem2(101, LocalizedStrings.getString(400), this), (MenuItem2)null, AppController.cancelItem);
            return;
         default:
            Dialog.show(entry.text, (MenuItem2)null, (MenuItem2)null, AppController.okCommand);
         }
      }

   }

   /**
    * For each tab whose selection is a real entry, removes the vector element and the row at the
    * same index, keeping the two aligned. Placeholder indexes fail the size check.
    */
   private void removeSelected() {
      int inboxIndex = this.inboxList.getSelectedIndex();
      int outboxIndex = this.outboxList.getSelectedIndex();
      if(inboxIndex >= 0 && inboxIndex < inboxItems.size()) {
         inboxItems.removeElementAt(inboxIndex);
         this.inboxList.remove(this.inboxList.get(inboxIndex));
      }

      if(outboxIndex >= 0 && outboxIndex < outboxItems.size()) {
         outboxItems.removeElementAt(outboxIndex);
         this.outboxList.remove(this.outboxList.get(outboxIndex));
      }

   }

   /**
    * Opens an input screen titled with the sender's name. Its button carries key 103, whose
    * handler sends the typed text.
    */
   private void promptForReply(ChatEntry entry) {
      AppController.createMenuScreen(LocalizedStrings.getString(312) + entry.sender + ":", new MenuItem2(103, LocalizedStrings.getString(241), this), AppController.okCommand, 0);
   }

   /**
    * Message images are freed once the screen is shown, and refreshDialog loads them again.
    */
   public final void onShown() {
      ImageCache.unloadMessage();
   }

   public final void refreshDialog() {
      super.refreshDialog();
      ImageCache.loadMessage();
   }

   /**
    * Dispatches on the itemKey of the MenuItem2 passed as element 0 of arg.
    */
   public final void onCommand(Object arg) {
      switch(((MenuItem2)((Object[])arg)[0]).itemKey) {
      // Key 0 comes from the first entry of the key-100 menu and deletes the selected entry.
      case 0:
         this.removeSelected();
         break;
      // Key 1 empties the whole current tab, both the vector and the container.
      case 1: {
         int tab;
         if((tab = this.listPanel.getSelectedIndex()) == 0) {
            inboxItems.removeAllElements();
            this.inboxList.clear();
         } else if(tab == 1) {
            outboxItems.removeAllElements();
            this.outboxList.clear();
         }
         break;
      }
      case 3:
         this.openSelected();
         break;
      case 5:
         this.openSelected();
         break;
      // Reply prompt for the inbox entry opened last, or for the outbox entry if no inbox entry
      // has been opened yet.
      case 6:
         if(this.selectedInboxIndex != -1) {
            this.promptForReply((ChatEntry)inboxItems.elementAt(this.selectedInboxIndex));
         } else if(this.selectedOutboxIndex != -1) {
            this.promptForReply((ChatEntry)outboxItems.elementAt(this.selectedOutboxIndex));
         }
         break;
      case 8:
         this.openSelected();
         break;
      case 9: {
         // Opens a two-field list screen whose button (key 102) only closes the dialog.
         String[] labels = new String[]{LocalizedStrings.getString(312) + ": ", LocalizedStrings.getString(198) + ":"};
         int[] types = new int[]{0, 0};
         AppController.createListScreen(LocalizedStrings.getString(309), labels, types, new MenuItem2(102, LocalizedStrings.getString(241), this), AppController.okCommand);
         break;
      }
      case 10:
         // Friend-search input; its button carries key 24.
         AppController.createMenuScreen(LocalizedStrings.getString(360), new MenuItem2(24, LocalizedStrings.getString(241), this), AppController.okCommand, 3);
         break;
      case 24: {
         // The current dialog must be the TextInputScreen opened under key 10. An empty entry
         // leaves it open and sends nothing.
         TextInputScreen dialog = (TextInputScreen)Screen.currentDialog;
         pendingText = dialog.inputField.getText();
         if("".equals(pendingText)) {
            break;
         }

         dialog.close();
         ServerDirectory.findFriend(pendingText);
         break;
      }
      // Accept and reject both close the dialog, send the answer for selectedItemId, then drop the
      // selected entry from the list.
      case 77:
         this.closeActiveDialog();
         ServerDirectory.sendAcceptFriend(this.selectedItemId);
         this.removeSelected();
         AppController.showMessageWithFlag(LocalizedStrings.getString(8), true);
         break;
      case 78:
         this.closeActiveDialog();
         ServerDirectory.sendDenyFriend(this.selectedItemId);
         this.removeSelected();
         AppController.showMessageWithFlag(LocalizedStrings.getString(348), true);
         break;
      case 99:
         // Config2.mode is set to 5 before this screen is popped.
         Config2.mode = 5;
         Screen.popScreen((Screen)null);
         break;
      case 100: {
         // The menu entries are rebuilt on each press, in the order of keys 0, 1, 10 and 9.
         Vector menu = new Vector();
         openCommand = new MenuItem2(0, LocalizedStrings.getString(67), this);
         removeCommand = new MenuItem2(1, LocalizedStrings.getString(68), this);
         replyCommand = new MenuItem2(10, LocalizedStrings.getString(6), this);
         menuCommand = new MenuItem2(9, LocalizedStrings.getString(309), this);
         menu.addElement(openCommand);
         menu.addElement(removeCommand);
         menu.addElement(replyCommand);
         menu.addElement(menuCommand);
         showMenu(menu, 0);
         break;
      }
      case 101:
         break;
      case 102:
         Display2.getCurrent().closeActiveDialog();
         break;
      case 103: {
         // Reads the inbox entry at selectedInboxIndex, so an inbox entry must have been opened
         // first. An empty reply returns with the dialog still open.
         ChatEntry entry = (ChatEntry)inboxItems.elementAt(this.selectedInboxIndex);
         TextInputScreen dialog;
         String reply;
         if((reply = (dialog = (TextInputScreen)currentDialog).inputField.getText()).length() == 0) {
            return;
         }

         ServerDirectory.sendMessage(entry.id, reply);
         // The entry is marked answered only after sendMessage returns.
         entry.answered = true;
         AppController.showMessageWithFlag(LocalizedStrings.getString(315), true);
         break;
      }
      default:
         break;
      }

   }
}
