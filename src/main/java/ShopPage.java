/*
 * A shop screen built in one of three ways: the no-argument constructor makes a menu of two
 * IconButtons, kept in AppController.shopButtons, whose commands request listings from
 * ServerDirectory; the (count, mode) constructor makes a listing page, in mode 0 with a three-tab
 * ListPanel over one stock panel. showStock and showItems fill those panels with ItemRows that
 * share the buy command. onCommand dispatches on the fired MenuItem2 key: buy queues the item in
 * the static pending vector and asks for confirmation, confirm sends the purchase, and the paging
 * keys move index within count. removePending later takes a queued item off by iconId.
 */
import java.util.Vector;

public final class ShopPage extends Screen
  implements Callback
{
  private byte mode = 0;
  /**
   * -1 means no item picked yet; the mode 0 confirm path checks for it.
   */
  private int selectedId = -1;
  /**
   * Current page number, a byte, compared against count by the paging commands.
   */
  private byte index;
  /**
   * Number of pages available; below 2 the paging menu is not offered.
   */
  private int count;
  /**
   * One-element array reused to pass the chosen id to sendBuyItems.
   */
  private int[] idBuffer = new int[1];
  private Container shopPanel;
  private Container stockPanel;
  private Container itemsPanel;
  public ListPanel tabBar;
  /**
   * Static, so the shop menu re-focuses the button for the last listing kind; keys 100 and 101 set
   * it to 0 or 1.
   */
  private static byte pageKind;
  /**
   * Static queue of items awaiting purchase, set back to null once emptied.
   */
  private static Vector pending;
  private MenuItem2 primaryCommand;
  private MenuItem2 secondaryCommand;

  private MenuItem2 buyCommand;

  private MenuItem2 confirmCommand;

  private MenuItem2 nextCommand;

  private MenuItem2 prevCommand;

  public static int removePending(int itemType)
  {
    // Expects pending to exist; it is only created by the buy command, and a call while it is null
    // throws NullPointerException.
    for (int i = 0; i < pending.size(); i++) {
      ShopItem si = (ShopItem)pending.elementAt(i);
      if (si.iconId == itemType) {
        // Only the first match is removed, and returning straight away avoids walking the vector
        // after its indices shift.
        pending.removeElement(si);
        if (pending.isEmpty()) {
          pending = null;
        }
        return si.level;
      }
    }

    // No queued item with that type yields 0.
    return 0;
  }

  public ShopPage(int count, byte mode)
  {
    super(true);
    this.mode = mode;
    switch (mode)
    {
    case 0:
      statusText = LocalizedStrings.getString(18);
      rightListener = new MenuItem2(100, LocalizedStrings.getString(50), this);

      tabBar = new ListPanel(0, Palette.titleHeight, rootPanel.width, Display2.height - Palette.rowHeight - Palette.titleHeight);

      tabBar.cyclic = true;

      if (stockPanel == null) {
        stockPanel = new Container(0, 0, Display2.width, tabBar.height - Palette.rowHeight);

        stockPanel.scrollable = true;
      }

      // All three tabs point at the same stockPanel, so every tab shows one container refilled by
      // showStock.
      tabBar.addItem(LocalizedStrings.getString(443), stockPanel);
      tabBar.addItem(LocalizedStrings.getString(444), stockPanel);
      tabBar.addItem(LocalizedStrings.getString(445), stockPanel);
      tabBar.setItemColors(9636623, 6124744, 9636623);
      tabBar.listener = new ResetAction(this);
      tabBar.clearItems(0);
      addToRoot(tabBar);

      break;
    case 1:
      statusText = LocalizedStrings.getString(388);
      rightListener = new MenuItem2(101, LocalizedStrings.getString(50), this);
    }

    caption = "SHOP";

    buyCommand = new MenuItem2(11, LocalizedStrings.getString(26), this);

    confirmCommand = new MenuItem2(12, LocalizedStrings.getString(400), this);

    leftListener = new MenuItem2(13, LocalizedStrings.getString(197), this);

    this.nextCommand = new MenuItem2(14, LocalizedStrings.getString(207), this);

    this.prevCommand = new MenuItem2(15, LocalizedStrings.getString(263), this);

    this.count = count;
    // With fewer than 2 pages the left soft key is dropped, and key 13 also returns early for
    // count 1 or less.
    if (count < 2)
      leftListener = null;
  }

  public final void refreshDialog()
  {
    if (shopPanel != null) {
      // Re-focuses the shop button whose position matches pageKind before the base refresh.
      Item2 p = shopPanel.get(pageKind);
      p.focus();
    }
    super.refreshDialog();
  }

  public ShopPage()
  {
    super(true);

    statusText = LocalizedStrings.getString(330);
    caption = "SHOPMENU";

    leftListener = new MenuItem2(4, LocalizedStrings.getString(197), this);

    rightListener = new MenuItem2(99, LocalizedStrings.getString(50), this);

    new MenuItem2(3, LocalizedStrings.getString(300), this);

    primaryCommand = new MenuItem2(1, LocalizedStrings.getString(300), this);

    secondaryCommand = new MenuItem2(2, LocalizedStrings.getString(300), this);

    AppController.shopButtons = new IconButton[2];
    AppController.shopButtons[0] = new IconButton(9, LocalizedStrings.getString(18), primaryCommand);

    AppController.shopButtons[1] = new IconButton(10, LocalizedStrings.getString(388), secondaryCommand);

    pageKind = 0;

    shopPanel = new Container(0, Palette.rowHeight, Display2.width, Display2.height - (Palette.rowHeight << 1));

    shopPanel.spacing = 0;

    IconButton[] btns = AppController.shopButtons;
    // The null check covers an empty button array before any button is laid out.
    for (int i = 0; (btns != null) && (i < btns.length); i++) {
      btns[i].layout();
      btns[i].focused = false;
      shopPanel.add(btns[i], false);
    }
    rootPanel.add(shopPanel, false);

    shopPanel.cyclic = true;

    shopPanel.scrollable = true;

    shopPanel.inset = Palette.padding;
    shopPanel.arrange(2);
    Item2 p = shopPanel.get(pageKind);
    p.focus();
  }

  public final void showItems(Vector list)
  {
    // The panel is built once and reused; every call clears it and refills it from the list.
    if (itemsPanel == null) {
      itemsPanel = new Container(0, Palette.rowHeight, Display2.width, Display2.height - 2 * Palette.rowHeight);

      itemsPanel.scrollable = true;
      ((Container)itemsPanel).command = buyCommand;
    }
    itemsPanel.clear();
    int count = list.size();
    for (int i = 0; i < count; i++) {
      ShopItem item = (ShopItem)list.elementAt(i);
      ItemRow ir = new ItemRow(item, 0, 0, Display2.width, Palette.leftMargin);

      ((ItemRow)ir).command = ((Container)itemsPanel).command;
      itemsPanel.add(ir, false);
    }
    rootPanel.add(itemsPanel, false);
    itemsPanel.arrange(1);
    Item2 p = itemsPanel.get(0);
    p.focus();
  }

  public final void showStock(Vector list, int count)
  {
    this.count = count;
    stockPanel.clear();
    // An empty list leaves the panel cleared and focus where it was, avoiding get(0) on no
    // children.
    if (list.isEmpty()) {
      return;
    }
    ((Container)stockPanel).command = buyCommand;
    int size = list.size();
    for (int i = 0; i < size; i++) {
      ShopItem item = (ShopItem)list.elementAt(i);
      ItemRow ir = new ItemRow(item, 0, 0, Display2.width, Palette.leftMargin);

      ((ItemRow)ir).command = ((Container)stockPanel).command;
      stockPanel.add(ir, false);
    }
    stockPanel.arrange(1);
    Item2 p = stockPanel.get(0);
    p.focus();
  }

  public final void onCommand(Object evt)
  {
    // The event is an Object[] whose first element is the MenuItem2 that fired.
    MenuItem2 mi = (MenuItem2)((Object[])(Object[])evt)[0];
    switch (mi.itemKey) {
    case 1:
      AppController.showAlert(LocalizedStrings.getString(253));
      ServerDirectory.requestAvatarPage(index, 1);
      break;
    case 2:
      AppController.showAlert(LocalizedStrings.getString(262));
      ServerDirectory.requestShopPage(2, (byte)0, (byte)0, (byte)0);
      break;
    case 3:
      AppController.showAlert(LocalizedStrings.getString(262));
      ServerDirectory.requestItems(0, (byte)0, (byte)0);
      break;
    case 4:
      Vector items = new Vector();
      items.addElement(AppController.transferItem);
      items.addElement(AppController.tellFriendItem);
      items.addElement(AppController.commentItem);
      showMenu(items, 0);
      break;
    case 99:
      Config2.mode = 1;
      popScreen(null);
      break;
    case 100:
      pageKind = 0;
      popScreen(null);
      break;
    case 101:
      pageKind = 1;
      popScreen(null);
      break;
    case 11:
      if (pending == null) {
        pending = new Vector();
      }
      ShopItem entry;
      switch (this.mode) {
      case 0:
        // Mode 0 reads the focused row of stockPanel, mode 1 the focused row of itemsPanel; the
        // row's item is cast to ShopItem.
        entry = (ShopItem)((ItemRow)stockPanel.selectedChild).item;

        // Items costing more than the current money are refused, e.g. money 50 against level 80
        // shows the message and queues nothing.
        if (AppController.selectedEntry.getMoney() < entry.level) {
          AppController.showMessage(LocalizedStrings.getString(410) + AppController.selectedEntry.longSize + LocalizedStrings.getString(406) + (this.mode == 0 ? LocalizedStrings.getString(18) : LocalizedStrings.getString(388)) + LocalizedStrings.getString(439) + ".");

          return;
        }
        // The item is queued before confirmation, so removePending can later find it by iconId.
        pending.addElement(entry);

        selectedId = entry.iconId;

        Dialog.show(LocalizedStrings.getString(411) + AppController.selectedEntry.longSize + ". " + LocalizedStrings.getString(417) + (this.mode == 0 ? LocalizedStrings.getString(18) : LocalizedStrings.getString(388)) + LocalizedStrings.getString(439) + "?", confirmCommand, null, AppController.cancelItem);

        break;
      case 1:
        entry = (ShopItem)((ItemRow)itemsPanel.selectedChild).item;

        if (AppController.selectedEntry.getMoney() < entry.level) {
          AppController.showMessage(LocalizedStrings.getString(410) + AppController.selectedEntry.longSize + LocalizedStrings.getString(406) + (this.mode == 0 ? LocalizedStrings.getString(18) : LocalizedStrings.getString(388)) + LocalizedStrings.getString(439) + ".");

          return;
        }
        pending.addElement(entry);

        selectedId = entry.iconId;

        Dialog.show(LocalizedStrings.getString(411) + AppController.selectedEntry.longSize + ". " + LocalizedStrings.getString(417) + (this.mode == 0 ? LocalizedStrings.getString(18) : LocalizedStrings.getString(388)) + LocalizedStrings.getString(439) + "?", confirmCommand, null, AppController.cancelItem);

      }

      break;
    case 12:
      switch (mode) {
      case 0:
        // Mode 0 sends only once an item was picked; mode 1 sends without this check.
        if (selectedId != -1) {
          AppController.showHelp();
          ServerDirectory.sendBuyAvatar(selectedId);
        }

        break;
      case 1:
        AppController.showHelp();
        // The single id is wrapped in the reused array because sendBuyItems takes an int[].
        idBuffer[0] = selectedId;

        ServerDirectory.sendBuyItems(idBuffer);
      }

      break;
    case 14:
      switch (mode) {
      case 0:
        // The index is raised before the bounds check, e.g. count 3 and index 1 becomes 2 and
        // requests page 2 for the selected tab.
        index = (byte)(index + 1);
        if (index < count) {
          AppController.showAlert(LocalizedStrings.getString(253));
          // The tab position is sent one-based, so the first tab sends 1.
          ServerDirectory.requestAvatarPage(index, tabBar.getSelectedIndex() + 1);
        }

        break;
      case 1:
        index = (byte)(index + 1);
        if (index < count) {
          AppController.showAlert(LocalizedStrings.getString(262));
          ServerDirectory.requestShopPage(2, index, (byte)0, (byte)0);
        }

      }
      break;
    case 15:
      switch (mode) {
      case 0:
        // Lowering below zero fails the index >= 0 check, so no request is sent for a page before
        // the first.
        index = (byte)(index - 1);
        if ((index < count) && (index >= 0)) {
          AppController.showAlert(LocalizedStrings.getString(253));
          ServerDirectory.requestAvatarPage(index, tabBar.getSelectedIndex() + 1);
        }

        break;
      case 1:
        index = (byte)(index - 1);
        if ((index < count) && (index >= 0)) {
          AppController.showAlert(LocalizedStrings.getString(262));
          ServerDirectory.requestShopPage(2, index, (byte)0, (byte)0);
        }

      }
      break;
    case 13:
      if (count <= 1) {
        return;
      }
      Vector actions = new Vector();
      // Next is offered only before the last page and previous only after the first, e.g. count 3
      // with index 0 offers next alone.
      if (this.index < count - 1) {
        actions.addElement(nextCommand);
      }
      if (index > 0) {
        actions.addElement(prevCommand);
      }
      showMenu(actions, 0);
    }
  }

  // Resets the page index to the first page.
  static byte resetIndex(ShopPage page, byte unused)
  {
    page.index = 0;
    return 0;
  }
}
