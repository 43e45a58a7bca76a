/*
 * Runs the four-seat table of the card game: the seats arrive as a Vector of ScreenMetrics whose
 * type field is the seat id (-1 marks an empty seat), and arrangeSlots maps them onto screen
 * positions 0 bottom (the local player), 1 right, 2 top and 3 left through slotOrder. Drawing,
 * taps, frame labels and popups all find a seat through that mapping, so it must be rebuilt
 * whenever the seat list changes. A round starts in beginPreview, which sets busy and starts a
 * dealing animation that updateLayers advances on each paint. loadOffers and loadItems then fill
 * seats from server rows. tick picks the soft-key buttons from busy, confirmed and offersLoaded
 * every frame, and onCommand routes each button key to a menu, a local change or a server request.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Table screen of the BAICAO card game: seats, dealt cards, bets and the table menus.
 */
public final class ShopScreen extends Screen implements Callback {

    /**
     * True while a round is on: beginPreview and loadOffers set it, and resetSlots and resetBusy
     * clear it. It switches every seat between the round layout and the lobby layout.
     */
    private boolean busy;
    /**
     * Set by loadItems once the final cells are in; while busy, tick then offers only the cancel
     * button in the centre.
     */
    private boolean confirmed;
    /**
     * The seat list given to open. It is stored as the same Vector, not copied, and replaceItem
     * and removeItem change it in place.
     */
    public Vector slots;
    /**
     * Cells handed to beginPreview; commitSlot and stepAnimationTargets read indexes 0 to 2 from
     * it, so it must hold at least three cells.
     */
    private Vector offers;
    /**
     * Sent with every table request together with tableId.
     */
    public byte roomId;
    public byte tableId;
    /**
     * slotOrder[p] is the index in slots of the seat drawn at screen position p; arrangeSlots
     * always writes the local seat into entry 0.
     */
    private byte[] slotOrder = new byte[4];
    /**
     * Seconds shown in the middle of the table; tick lowers it by one about once a second and
     * never lets it go below zero.
     */
    private int timeLeft;
    /**
     * Seat id passed to highlightItem. Comparing it with the local seat id decides which menus and
     * markers appear.
     */
    private int currentItemId;
    /**
     * Index in slots of the local seat, found by open; it stays -1 until open finds a match, and
     * upgradeItem reads it.
     */
    private int selectedSlot = -1;
    /**
     * Tick countdown started at 100 by upgradeItem. While it is above zero, tick keeps the centre
     * button hidden for a seat that is already marked.
     */
    private int cooldown;
    public boolean dirty;
    /**
     * Each of these is built in the constructor with its own key from 1 to 25, and onCommand
     * switches on that key.
     */
    private MenuItem2 sellButton, upgradeHintButton, upgradeCancelButton, buyButton, editButton, cancelButton, confirmButton, infoButton, hintButton, leaveButton, removeButton, equipButton, repairButton, unequipButton, closeButton, detailsButton,
            serviceButton, statusButton, payButton, refundButton, upgradeButton, retryButton, backButton;
    /**
     * Card spacing and the y positions of the top and bottom card rows, set once by the static
     * block from the screen height.
     */
    private static int cellWidth, cellHeight, topRowY, bottomRowY;

    /** Cards dealt to each occupied seat. */
    private int slotsPerItem = 3;

    /** Time of the last countdown tick. */
    private long animStartMs;
    /**
     * Index in animItems of the one card that is moving; the cards before it have already arrived.
     */
    private int animStep = 0;
    /**
     * Number of cards to deal: three for each occupied seat, so three players give 9.
     */
    private int animCount = 0;

    /**
     * True from beginPreview until stepAnimation has delivered every card; updateLayers lays out
     * the real seat cells only once it is false.
     */
    private boolean animating = false;

    /**
     * Set by loadOffers; while true, tick shows only the confirm button and returns early.
     */
    private boolean offersLoaded = false;
    /**
     * The face-down cards that fly from the table centre, one for each card dealt.
     */
    private Vector animItems;
    /**
     * Count of finished deliveries. Taken modulo animOrder.length it picks where the next card
     * goes, so the seats are dealt to in turn.
     */
    private int animIndex;
    /**
     * Screen positions of the occupied seats, in position order.
     */
    private int[] animOrder;
    /**
     * Pixels a flying card moves per frame.
     */
    private int animSpeed = 40;
    private MenuItem2 popupButton;
    private MenuItem2 helpButton;
    /**
     * Four blank labels created in the constructor.
     */
    private Label[] itemSprites = new Label[4];
    /**
     * False when the last frame image was still the placeholder; tick then calls setBackground
     * again with the stored arguments until a real image arrives.
     */
    private boolean hasBackground = true;
    /**
     * frameId, frameSlots and frameImageId keep the last setBackground arguments so that tick can
     * retry it.
     */
    private int frameId;
    private int[] frameSlots = new int[] { -1, -1, -1, -1 };
    private int frameImageId;
    /**
     * Size of the last frame image. layoutItems uses it to reposition labels, and updateLayers
     * uses frameHeight to offset the selection marker.
     */
    private int frameWidth, frameHeight;

    /**
     * Card spacing and row positions; screens taller than 220px use the larger layout.
     */
    static {
        if (Display2.height > 220) {
            ShopScreen.topRowY = ScreenMetrics.headerHeight >> 1;
            // The bottom card row sits 36 px above the row bar on tall screens and 16 px above it
            // on short ones.
            ShopScreen.bottomRowY = Display2.height - Palette.rowHeight - 36;
            ShopScreen.cellWidth = 55;
            ShopScreen.cellHeight = 36;
        } else {
            ShopScreen.topRowY = 16;
            ShopScreen.bottomRowY = Display2.height - Palette.rowHeight - 16;
            ShopScreen.cellWidth = 26;
            ShopScreen.cellHeight = 32;
        }
    }

    public static ShopScreen getInstance() {
        // Reuses the table screen if it is already the active task; otherwise a new one replaces
        // the active task, so at most one of these screens is active at a time.
        if (AppController.activeTask instanceof ShopScreen) {
            return (ShopScreen) AppController.activeTask;
        }
        return (ShopScreen) (AppController.activeTask = new ShopScreen());
    }

    /** Builds a fresh table screen; called via {@link #getInstance()} when needed. */
    public ShopScreen() {
        super(true);
        caption = "BAICAO";
        // Prepares the image cache before any buttons or seats are drawn.
        ImageCache.init();
        ImageCache.refresh();
        buyButton = new MenuItem2(1, LocalizedStrings.getString(369), this);
        cancelButton = new MenuItem2(2, LocalizedStrings.getString(57), this);
        leaveButton = new MenuItem2(3, LocalizedStrings.getString(197), this);
        confirmButton = new MenuItem2(4, LocalizedStrings.getString(262), this);
        removeButton = new MenuItem2(5, LocalizedStrings.getString(198), this);
        equipButton = new MenuItem2(6, LocalizedStrings.getString(246), this);
        repairButton = new MenuItem2(7, LocalizedStrings.getString(325), this);
        unequipButton = new MenuItem2(8, LocalizedStrings.getString(326), this);
        backButton = new MenuItem2(9, LocalizedStrings.getString(241), this);
        closeButton = new MenuItem2(10, LocalizedStrings.getString(111), this);
        editButton = new MenuItem2(11, LocalizedStrings.getString(197), this);
        sellButton = new MenuItem2(12, LocalizedStrings.getString(243), this);
        hintButton = new MenuItem2(13, LocalizedStrings.getString(271), this);
        infoButton = new MenuItem2(14, LocalizedStrings.getString(343), this);
        // A starting left button so the bar is not empty before the first tick replaces it.
        this.leftListener = this.editButton;
        // Screens narrower than 176 px get different strings for these two buttons.
        upgradeHintButton = new MenuItem2(15, Display2.width >= 176 ? LocalizedStrings.getString(370) : LocalizedStrings.getString(369), this);
        upgradeCancelButton = new MenuItem2(16, Display2.width >= 176 ? LocalizedStrings.getString(318) : LocalizedStrings.getString(60), this);
        retryButton = new MenuItem2(17, LocalizedStrings.getString(241), this);
        detailsButton = new MenuItem2(18, LocalizedStrings.getString(176), this);
        payButton = new MenuItem2(19, LocalizedStrings.getString(257), this);
        refundButton = new MenuItem2(20, LocalizedStrings.getString(256), this);
        upgradeButton = new MenuItem2(21, LocalizedStrings.getString(337), this);
        serviceButton = new MenuItem2(22, LocalizedStrings.getString(400), this);
        popupButton = new MenuItem2(23, LocalizedStrings.getString(148), this);
        helpButton = new MenuItem2(24, LocalizedStrings.getString(169), this);
        statusButton = new MenuItem2(25, LocalizedStrings.getString(241), this);
        // Each sprite starts as an empty label so that no entry of the array is null.
        for (int n = 0; n < itemSprites.length; n++) {
            itemSprites[n] = new Label("");
        }
        setSoftKeysVisible(true);
        // Drops popups and floating texts left over from an earlier screen, because tick and
        // updateLayers process these shared lists.
        MessagePopup.activePopups.removeAllElements();
        Particle.activeParticles.removeAllElements();
    }

    /**
     * Binds the screen to a table. The fourth argument becomes the local seat's savedTime, which
     * is the amount drawn with a $ beside the seat and checked against money in upgradeItem. Then
     * it records which list index holds the local seat and builds the position mapping.
     */
    public final void open(byte roomId, byte tableId, int selectedItemId, int timeLeft, Vector slots) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.slots = slots;
        this.highlightItem(selectedItemId);
        for (int n = 0; n < slots.size(); n++) {
            ScreenMetrics slot;
            // The local seat is the one whose id equals AppController.selectedEntry.type; if none
            // matches, selectedSlot keeps its old value.
            if ((slot = (ScreenMetrics) slots.elementAt(n)).type != AppController.selectedEntry.type) {
                continue;
            }
            slot.savedTime = timeLeft;
            this.selectedSlot = n;
            break;
        }
        // Runs last so that slotOrder reflects the list that was just stored.
        this.arrangeSlots();
    }

    /**
     * Ends a round locally: clears the flags, drops the cells and title text of the seats at all
     * four positions, and removes every popup. When there are fewer than four seats, slotOrder
     * repeats indexes and the same seat is simply cleared twice.
     */
    private void resetSlots() {
        this.busy = false;
        this.confirmed = false;
        for (int n = 0; n < this.slotOrder.length; ++n) {
            ((ScreenMetrics) this.slots.elementAt(this.slotOrder[n])).cells = null;
            ((ScreenMetrics) this.slots.elementAt(this.slotOrder[n])).title = "";
        }
        MessagePopup.activePopups.removeAllElements();
    }

    /**
     * Rebuilds slotOrder: the local seat goes to position 0 and the following list entries,
     * wrapping to the start, go to positions 1 to 3. Example: four seats with the local one at
     * index 2 give {2, 3, 0, 1}. With exactly two players the opponent is moved to position 2 so
     * that the two face each other.
     */
    private void arrangeSlots() {
        int itemCount = 0;
        int offset;
        int n;
        // itemCount goes up for every entry and back down for an empty one, so it ends as the
        // number of occupied seats.
        for (n = 0; n < this.slots.size(); ++n, ++itemCount) {
            if (((ScreenMetrics) this.slots.elementAt(n)).type == -1) {
                --itemCount;
            }
            if (((ScreenMetrics) this.slots.elementAt(n)).type == AppController.selectedEntry.type) {
                this.slotOrder[0] = (byte) n;
            }
        }
        // offset wraps to 0 at the end of the list. With three seats and the local one at index 1
        // this gives {1, 2, 0, 0}.
        for (n = 1, offset = this.slotOrder[0] + 1; n < 4; ++n) {
            if (offset >= this.slots.size()) {
                offset = 0;
            }
            this.slotOrder[n] = (byte) offset++;
        }
        // Two-player case. Example: ids {5, 7, -1, -1} with 5 local first give {0, 1, 2, 3};
        // position 1 is occupied, so positions 1 and 2 swap to {0, 2, 1, 3} and seat 7 is drawn at
        // the top. If position 1 is empty but position 3 is not, positions 3 and 2 swap instead.
        if (itemCount == 2) {
            if (((ScreenMetrics) this.slots.elementAt(this.slotOrder[1])).type != -1) {
                byte tmp = this.slotOrder[2];
                this.slotOrder[2] = this.slotOrder[1];
                this.slotOrder[1] = tmp;
                return;
            }
            if (((ScreenMetrics) this.slots.elementAt(this.slotOrder[3])).type != -1) {
                byte tmp = this.slotOrder[2];
                this.slotOrder[2] = this.slotOrder[3];
                this.slotOrder[3] = tmp;
            }
        }
    }

    /**
     * Stores the highlighted seat id and marks the first seat with that id as selected; marks on
     * other seats are left as they are.
     */
    public final void highlightItem(int n) {
        this.currentItemId = n;
        for (int i = 0; i < this.slots.size(); ++i) {
            ScreenMetrics slot;
            if ((slot = (ScreenMetrics) this.slots.elementAt(i)).type == this.currentItemId) {
                slot.selected = true;
                return;
            }
        }
    }

    /** Resets the table state and sends the leave commands. */
    private void exitScreen() {
        // Clears the round state before the leave request goes out, so no cards are left on screen
        // afterwards.
        this.resetSlots();
        AppController.showAlert(LocalizedStrings.getString(390));
        ServerDirectory.sendLeaveTable(this.roomId, this.tableId);
        // Asks for the room's table list again after leaving.
        ServerDirectory.requestTables(this.roomId);
    }

    /**
     * Empties the seat whose id matches. It takes its frame label off the panel, blanks the id,
     * name and exp, and removes its mark. The positions are recomputed only when no round is
     * running, so seats do not move between screen positions in the middle of a round.
     */
    public final void removeItem(int itemIndex) {
        int slot;
        for (slot = 0; slot < this.slots.size(); ++slot) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(slot)).type != itemIndex) {
                continue;
            }
            ListScreen.clearId(item.type);
            this.rootPanel.remove(item.getSeatLabel());
            item.getSeatLabel().visible = false;
            item.getSeatLabel().icon = null;
            item.type = -1;
            item.setName("");
            item.setExp(0);
            item.selected = false;
            break;
        }
        if (!this.busy) {
            this.arrangeSlots();
            this.layoutItems();
        }
    }

    /**
     * Removes the mark from every seat, including empty ones.
     */
    public final void clearSelections() {
        for (int itemIndex = 0; itemIndex < this.slots.size(); ++itemIndex) {
            ((ScreenMetrics) this.slots.elementAt(itemIndex)).selected = false;
        }
    }

    /**
     * Sets or clears the mark on the first seat with the given id; an unknown id changes nothing.
     */
    public final void setItemHighlight(int i, boolean bl) {
        for (int n = 0; n < this.slots.size(); ++n) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(n)).type == i) {
                item.selected = bl;
                break;
            }
        }
    }

    /**
     * Sets the $ amount of the first seat with this id, looking only at the four mapped positions.
     */
    public final void setPriceById(int price, int itemId) {
        for (int n = 0; n < 4; ++n) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(this.slotOrder[n])) != null && item.type == itemId) {
                item.savedTime = price;
                break;
            }
        }
    }

    /**
     * Puts a new seat at a list index, then rebuilds the position mapping and moves the frame
     * labels to match.
     */
    public final void replaceItem(int index, ScreenMetrics item) {
        this.slots.setElementAt(item, index);
        this.arrangeSlots();
        this.layoutItems();
    }

    /**
     * Clears busy whatever the flag argument is; it does not move labels back to the lobby layout.
     */
    public final void resetBusy(boolean bl) {
        this.busy = false;
    }

    /**
     * Empty or whitespace-only text is dropped. Otherwise the local seat shows the text at once as
     * its title and it is sent as table chat.
     */
    public final void onTextSubmit(String newTitle) {
        if (newTitle.trim().equals("")) {
            return;
        }
        this.setItemLabel(AppController.selectedEntry.type, newTitle);
        ServerDirectory.sendChat(this.roomId, this.tableId, newTitle);
    }

    /**
     * Finds the screen position of the seat by scanning positions 3 down to 0; slot stays -1 if
     * the id is not seated. The popup gets that position during a round and the position plus 8 in
     * the lobby, so position 2 in the lobby gives 10. This method keeps no reference to the popup.
     */
    public final void showPopup(int itemId, String text) {
        int slot = -1;
        int n2 = 4;
        while (--n2 >= 0) {
            if (((ScreenMetrics) this.slots.elementAt(this.slotOrder[n2])).type != itemId) {
                continue;
            }
            slot = n2;
            break;
        }
        MessagePopup popup;
        (popup = new MessagePopup()).setText(text);
        popup.layout(80, this.busy ? slot : slot + 8);
    }

    /** Shows a sub-menu with one entry per other occupied seat. */
    private void showBuyMenu() {
        Vector menuItems = new Vector();
        for (int n = 0; n < this.slots.size(); n++) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(n)).type != AppController.selectedEntry.type && item.type != -1) {
                // Each entry carries the seat it was built for, so the callback acts on that seat.
                menuItems.addElement(new MenuItem2(item.getTitle(), new BuildingCompleteCallback(this, item)));
            }
        }
        this.showMenu(menuItems, 0);
    }

    /** Shows a sub-menu with one entry per other occupied seat, unless the table has a single seat. */
    private void showSellMenu() {
        Vector menuItems = new Vector();
        // A table with a single seat shows no menu at all.
        if (this.slots.size() == 1) {
            return;
        }
        for (int n = 0; n < this.slots.size(); n++) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(n)).type != AppController.selectedEntry.type && item.type != -1) {
                menuItems.addElement(new MenuItem2(item.getTitle(), new BuildingUpgradeCallback(this, item)));
            }
        }
        this.showMenu(menuItems, 0);
    }

    /**
     * Toggles the local seat's ready mark on the server. When the seat is not yet marked, it first
     * checks that the player's money covers the seat's $ amount and starts a 100-tick cooldown. It
     * then sends true to mark the seat, or false when the seat was already marked. The local round
     * state is cleared before the request.
     */
    private void upgradeItem() {
        boolean equipMode;
        // equipMode is true exactly when the local seat is not yet marked.
        if (equipMode = !((ScreenMetrics) this.slots.elementAt(this.selectedSlot)).selected) {
            if (AppController.selectedEntry.getMoney() < ((ScreenMetrics) this.slots.elementAt(this.selectedSlot)).savedTime) {
                AppController.showMessage(LocalizedStrings.getString(177));
                return;
            }
            // tick hides the centre button for a marked seat until this reaches zero, which blocks
            // an immediate second press.
            this.cooldown = 100;
        }
        this.resetSlots();
        AppController.showAlert(LocalizedStrings.getString(273));
        ServerDirectory.sendReady(this.roomId, this.tableId, equipMode);
    }

    /**
     * Asks the server to start a round, but only when there is at least one other occupied seat
     * and every one of them is marked. It then sums the $ amounts at the four non-local positions
     * and stops with a message if the local player's money is below that sum.
     */
    private void checkOut() {
        int foldedCount = 0;
        int missingCount = 0;
        for (int n = 0; n < this.slots.size(); n++) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(n)).type != AppController.selectedEntry.type && item.type != -1) {
                if (item.selected) {
                    foldedCount++;
                } else {
                    missingCount++;
                }
            }
        }
        // Returns when no opponent is marked or any opponent is still unmarked; for example one
        // marked and one unmarked opponent give 1 and 1, so nothing is sent.
        if (foldedCount == 0 || missingCount > 0) {
            return;
        }
        long totalPrice = 0L;
        // Adds up the four mapped positions other than the local one. Example: amounts 100, 200
        // and 0 give 300, so a player holding 250 sees the message instead.
        for (int i = 0; i < 4; ++i) {
            if (((ScreenMetrics) this.slots.elementAt(this.slotOrder[i])) != null && ((ScreenMetrics) this.slots.elementAt(this.slotOrder[i])).type != AppController.selectedEntry.type) {
                totalPrice += ((ScreenMetrics) this.slots.elementAt(this.slotOrder[i])).savedTime;
            }
        }
        if (totalPrice > AppController.selectedEntry.getMoney()) {
            AppController.showMessage(LocalizedStrings.getString(177));
            return;
        }
        AppController.showAlert(LocalizedStrings.getString(344));
        ServerDirectory.sendStart(this.roomId, this.tableId);
    }

    /**
     * Starts a round: gives every seat three face-down cells and starts the dealing animation.
     *
     * @param offers   cells that can be revealed into the local seat
     * @param timeLeft countdown seconds
     */
    public final void beginPreview(Vector offers, byte timeLeft) {
        this.offersLoaded = false;
        this.slotsPerItem = 3;
        int n = 0;
        // Each of the first four list entries gets three fresh face-down cells stacked just above
        // the table centre, whether or not the seat is occupied. Only occupied seats are counted
        // for dealing.
        for (int i = 0; i < this.slotOrder.length; ++i) {
            Vector grid = new Vector();
            for (int col = 0; col < 3; ++col) {
                Cell cell;
                (cell = new Cell((byte) -1, true)).posX = Display2.centerX;
                cell.posY = Display2.centerY - Palette.rowHeight;
                grid.addElement(cell);
            }
            ScreenMetrics slot;
            (slot = (ScreenMetrics) this.slots.elementAt(i)).cells = grid;
            if (slot.type != -1) {
                ++n;
            }
        }
        // Must be set before initAnimation, which builds animCount flying cards.
        this.animCount = n * this.slotsPerItem;
        this.busy = true;
        this.confirmed = false;
        this.animating = true;
        this.initAnimation(n);
        // Moves the frame labels to their round positions now that busy is set.
        this.layoutItems();
        this.offers = offers;
        this.timeLeft = timeLeft;
        // Starts the countdown clock; tick does not count down while this is still zero.
        this.animStartMs = System.currentTimeMillis();
    }

    /** Fills every still empty cell of the local seat from the offers and sends them. */
    private void stepAnimationTargets() {
        // Reads offers[0..2] and the local seat's cells, so it needs a round in progress.
        ScreenMetrics slot = (ScreenMetrics) this.slots.elementAt(this.slotOrder[0]);
        for (int n = 0; n < 3; ++n) {
            Cell source = (Cell) this.offers.elementAt(n);
            Cell target;
            if ((target = (Cell) slot.cells.elementAt(n)).itemId != -1) {
                continue;
            }
            // The placeholder's position is copied onto the new cell so the card appears where the
            // face-down card lay.
            int x = target.posX;
            int y = target.posY;
            slot.cells.setElementAt(source, n);
            (target = (Cell) slot.cells.elementAt(n)).posX = x;
            target.posY = y;
        }
        // All three cells of the seat are sent, including cells that were already filled.
        Shop.sendItems(this.roomId, this.tableId, slot.cells);
        // Once every card is filled, the right and centre buttons are cleared; the next tick sets
        // them again from the round state.
        if (this.allSlotsFilled()) {
            this.rightListener = null;
            this.centerListener = null;
        }
    }

    /** Fills one empty cell of the local seat from the offers and sends the seat's cells. */
    private void commitSlot(int n) {
        ScreenMetrics slot = (ScreenMetrics) this.slots.elementAt(this.slotOrder[0]);
        Cell source = (Cell) this.offers.elementAt(n);
        Cell target;
        // An already filled cell ends the call without sending anything.
        if ((target = (Cell) slot.cells.elementAt(n)).itemId != -1) {
            return;
        }
        int x = target.posX;
        int y = target.posY;
        slot.cells.setElementAt(source, n);
        (target = (Cell) slot.cells.elementAt(n)).posX = x;
        target.posY = y;
        Shop.sendItems(this.roomId, this.tableId, slot.cells);
        if (this.allSlotsFilled()) {
            this.rightListener = null;
            this.centerListener = null;
        }
    }

    /**
     * Sets the title text of the first seat at the four positions whose id matches.
     */
    public final void setItemLabel(int i, String newTitle) {
        for (int n = 0; n < 4; ++n) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(this.slotOrder[n])) != null && item.type == i) {
                item.title = newTitle;
                break;
            }
        }
    }

    /**
     * Loads the cells of the seats.
     *
     * @param timeLeft   countdown seconds
     * @param offerCount number of rows to apply
     * @param items      rows of a seat id followed by its three cell values
     */
    public final void loadOffers(int timeLeft, int offerCount, int[][] items) {
        this.timeLeft = timeLeft;
        this.busy = true;
        for (int n = 0; n < offerCount; ++n) {
            // Each cell value is narrowed to a byte. Rows whose seat id is not at any position
            // change nothing.
            Vector vector = new Vector();
            // items[n][0] is the seat id; items[n][1..3] are its cells
            for (int n2 = 1; n2 < 4; ++n2) {
                vector.addElement(new Cell((byte) items[n][n2], true));
            }
            this.setItemSlots(items[n][0], vector);
        }
        // tick now offers only the confirm button until loadItems or beginPreview clears this
        // flag.
        this.offersLoaded = true;
    }

    /**
     * Sets the $ amount of the first mapped seat with this id.
     */
    public final void setItemValue(int i, int newValue) {
        for (int n = 0; n < 4; ++n) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(this.slotOrder[n])) != null && item.type == i) {
                item.savedTime = newValue;
                break;
            }
        }
    }

    /**
     * Loads the final cells of each seat the same way as loadOffers, but it stops the countdown,
     * marks the round confirmed and leaves the offer mode. It does not change busy.
     */
    public final void loadItems(int n, int[][] array) {
        this.timeLeft = 0;
        this.confirmed = true;
        this.offersLoaded = false;
        for (int i = 0; i < n; ++i) {
            Vector vector = new Vector();
            for (int n2 = 1; n2 < 4; ++n2) {
                vector.addElement(new Cell((byte) array[i][n2], true));
            }
            this.setItemSlots(array[i][0], vector);
        }
    }

    /**
     * Replaces the cells of every mapped position that shows this seat, without stopping at the
     * first match. With fewer than four seats a repeated index receives the same Vector again.
     */
    private void setItemSlots(int i, Vector vector) {
        for (int n = 0; n < 4; ++n) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(this.slotOrder[n])) != null && item.type == i) {
                item.cells = null;
                item.cells = vector;
            }
        }
    }

    /**
     * Returns {@code true} if the local seat has no cells yet or all three of its cells are filled.
     */
    private boolean allSlotsFilled() {
        ScreenMetrics slot;
        // A seat with no cells counts as filled; only the first three cells are checked.
        if ((slot = (ScreenMetrics) this.slots.elementAt(this.slotOrder[0])).cells != null) {
            for (int n = 0; n < 3; ++n) {
                if (((Cell) slot.cells.elementAt(n)).itemId == -1) {
                    return false;
                }
            }
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Pointer handling
    // -------------------------------------------------------------------------

    public final void pointerPressed(int x, int y) {
        // The base screen handles the tap when the soft-key bar is showing, a dialog or menu is
        // open, or the tap falls on the bottom bar image.
        if (this.softKeyBar != null && this.softKeyBar.visible || Screen.currentDialog != null || this.menu != null || y > Display2.height - barImage.getHeight()) {
            super.pointerPressed(x, y);
            return;
        }
        // The band above the bottom row holds the local cards. During a round a tap there fills
        // the card it hits; outside a round a tap in this band does nothing.
        if (y > Display2.height - Palette.rowHeight - 80) {
            if (this.busy) {
                Vector cells;
                if ((cells = ((ScreenMetrics) this.slots.elementAt(this.slotOrder[0])).cells) != null) {
                    final int numCells = cells.size();
                    int i;
                    // Cards are tested from last to first, so where hit boxes overlap the later
                    // card wins.
                    for (i = numCells - 1; i >= 0; --i) {
                        final Cell cell = (Cell) cells.elementAt(i);
                        // The hit box is 55 px wide, centred on the card, and 73 px tall, starting
                        // 36 px above posY. A card at (120, 250) takes x from 93 to 146 and y from
                        // 215 to 286.
                        if (x >= cell.posX - 27 && x < cell.posX - 27 + 55 && y > cell.posY - 36 && y < cell.posY - 36 + 73) {
                            this.commitSlot(i);
                            return;
                        }
                    }
                }
                return;
            }
        } else if (y > Display2.tableTop && y < Display2.tableBottom && x > Display2.tableLeft && x < Display2.tableRight && this.softKeyBar != null) {
            if (this.rootPanel.contains(this.softKeyBar)) {
                this.softKeyBar.visible = false;
                this.rootPanel.remove(this.softKeyBar);
                return;
            }
            this.softKeyBar.visible = true;
            this.rootPanel.add(this.softKeyBar, false);
        }
    }

    /**
     * Runs once per frame. It advances the countdown and cooldown, then picks the left, centre and
     * right buttons from the round state, and finally ticks popups and floating texts and retries
     * a missing frame image.
     */
    public final void tick() {
        super.tick();
        if (this.timeLeft > 0) {
            // Counts one second only after more than 1000 ms have passed since the last step and
            // only once beginPreview has set the clock.
            if (System.currentTimeMillis() - this.animStartMs > 1000L && this.animStartMs != 0L) {
                this.animStartMs = System.currentTimeMillis();
                --this.timeLeft;
            }
        } else {
            this.timeLeft = 0;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // The early return also skips popup ticks, particles and the frame-image retry while
        // offers are shown.
        if (this.offersLoaded) {
            this.centerListener = this.confirmButton;
            return;
        }
        if (this.busy) {
            this.leftListener = this.editButton;
            if (this.confirmed) {
                this.centerListener = this.cancelButton;
                this.rightListener = null;
            } else if (!this.allSlotsFilled()) {
                this.rightListener = this.upgradeHintButton;
                this.centerListener = this.buyButton;
            } else {
                this.rightListener = null;
                this.centerListener = this.confirmButton;
            }
        } else {
            this.leftListener = this.leaveButton;
            this.rightListener = null;
            // Lobby. If the local seat is the highlighted one, the centre button asks to start
            // (key 14).
            if (this.currentItemId == AppController.selectedEntry.type) {
                this.centerListener = this.infoButton;
                this.infoButton.label = LocalizedStrings.getString(343);
                boolean folded = true;
                for (int n = 0; n < this.slots.size(); n++) {
                    ScreenMetrics item;
                    if ((item = (ScreenMetrics) this.slots.elementAt(n)).type == -1) {
                        folded = false;
                    } else if (item.type != AppController.selectedEntry.type && !item.selected) {
                        folded = false;
                    }
                }
                // The start label blanks on 2 of every 10 frames, but only when every seat is
                // occupied and every other seat is marked.
                if (folded && Display2.frameCount % 10 > 7) {
                    this.infoButton.label = "";
                }
            } else {
                // Otherwise the centre button toggles the ready mark (key 13). While the local
                // seat is unmarked its label blinks and the right button (key 16) is offered; once
                // it is marked, the label switches and the button stays hidden during the
                // cooldown.
                this.centerListener = this.hintButton;
                this.hintButton.label = LocalizedStrings.getString(271);
                for (int n2 = 0; n2 < this.slots.size(); n2++) {
                    ScreenMetrics item2;
                    if ((item2 = (ScreenMetrics) this.slots.elementAt(n2)).type == AppController.selectedEntry.type) {
                        if (!item2.selected) {
                            this.rightListener = this.upgradeCancelButton;
                            if (Display2.frameCount % 10 > 7) {
                                this.hintButton.label = "";
                            }
                        } else {
                            this.rightListener = null;
                            this.hintButton.label = LocalizedStrings.getString(218);
                            if (this.cooldown == 0) {
                                this.centerListener = this.hintButton;
                            } else {
                                this.centerListener = null;
                            }
                        }
                    }
                }
            }
        }
        for (int n3 = 0; n3 < MessagePopup.activePopups.size(); ++n3) {
            ((MessagePopup) MessagePopup.activePopups.elementAt(n3)).tick();
        }
        if (!Particle.activeParticles.isEmpty()) {
            Particle.tickAll();
        }
        if (!this.hasBackground) {
            // Keeps retrying with the stored arguments until the frame image is no longer the
            // placeholder.
            this.setBackground(this.frameId, this.frameSlots, this.frameImageId);
        }
    }

    /**
     * Gives the first seat among list entries 0 to 3 with this id the given cells. These entries
     * are read directly, not through slotOrder, and the local seat's id is ignored.
     */
    public final void showMenuItems(int itemId, Vector vector) {
        if (itemId != AppController.selectedEntry.type) {
            for (int n = 0; n < 4; ++n) {
                ScreenMetrics item;
                if ((item = (ScreenMetrics) this.slots.elementAt(n)) != null && item.type == itemId) {
                    item.cells = vector;
                    break;
                }
            }
        }
    }

    /**
     * Spawns floating text beside a seat. edge is the seat's screen position; the local id stays
     * at 0, and an id that is not seated leaves the loop at 4 and falls to the default. The
     * variable x is built from vertical measures and passed third, and y from horizontal ones
     * passed second. The frameCount terms add a small jitter; at frame 7 position 0 gives height -
     * 85 and centerX - 20.
     */
    public final void showTooltip(int itemId, String text) {
        int edge = 0;
        if (itemId != AppController.selectedEntry.type) {
            for (edge = 0; edge < 4; ++edge) {
                if (((ScreenMetrics) this.slots.elementAt(this.slotOrder[edge])).type == itemId) {
                    break;
                }
            }
        }
        int align;
        int x;
        int y;
        switch (edge) {
            case 0: {
                align = -1;
                x = Display2.height - 100 + 5 * (Display2.frameCount % 4);
                y = Display2.centerX - 30 + 10 * (Display2.frameCount % 6);
                break;
            }
            case 1: {
                align = -1;
                x = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
                y = Display2.width - 30;
                break;
            }
            case 2: {
                align = 1;
                x = 20 + 5 * (Display2.frameCount % 4);
                y = Display2.centerX;
                break;
            }
            case 3: {
                align = -1;
                x = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
                y = 30;
                break;
            }
            default: {
                align = 0;
                x = Display2.centerY - 60;
                y = Display2.centerX;
                break;
            }
        }
        Particle.spawn(text, y, x, align);
    }

    /**
     * Draws text in a filled, outlined box centred on (x, y), 4 px wider and 2 px taller than the
     * text. A text 30 px wide and 12 px high at (120, 200) gets a 34 by 14 box from (103, 192).
     * Anchor 17 is TOP|HCENTER in MIDP Graphics.
     */
    private static void drawLabel(String text, int x, int y) {
        final int h = ImageCache.labelFont.getHeight();
        final int w = ImageCache.labelFont.textWidth(text);
        Display2.graphics.setColor(16776365);
        Display2.graphics.fillRect(x - (w >> 1) - 2, y - (h >> 1) - 2, w + 4, h + 2);
        Display2.graphics.setColor(332544);
        Display2.graphics.drawRect(x - (w >> 1) - 2, y - (h >> 1) - 2, w + 4, h + 2);
        ImageCache.darkFont.drawText(Display2.graphics, text, x, y - h + 6, 17); // dark text on the light box
    }

    /**
     * Prepares the dealing animation: one flying cell per card, dealt to the
     * occupied seats in turn. Used by {@link #beginPreview(Vector, byte)}.
     *
     * @param count number of occupied seats
     */
    private void initAnimation(int count) {
        this.animStep = 0;
        this.animIndex = 0;
        this.animItems = new Vector();
        // animOrder holds one entry per occupied seat; its length comes from the caller's count,
        // which must match the seats found here.
        this.animOrder = new int[count];
        int j = 0;
        for (int i = 0; i < this.slots.size(); ++i) {
            ScreenMetrics item;
            if ((item = (ScreenMetrics) this.slots.elementAt(this.slotOrder[i])).type != -1) {
                // Stores the screen position, not the list index, so stepAnimation can choose a
                // direction from it. Seats at positions 0, 1 and 2 give {0, 1, 2}, and nine cards
                // then go 0, 1, 2, 0, 1, 2, and so on.
                this.animOrder[j] = i;
                ++j;
            }
        }
        // Every card starts at the exact table centre.
        for (int i = 0; i < this.animCount; ++i) {
            Cell cell;
            (cell = new Cell((byte) -1, true)).posX = Display2.centerX;
            cell.posY = Display2.centerY;
            this.animItems.addElement(cell);
        }
    }

    /** Advances the card-distribution animation by one frame. */
    private void stepAnimation() {
        // Stops the animation once every card has arrived, which lets updateLayers lay out the
        // real cells.
        if (this.animStep >= this.animCount) {
            this.animating = false;
            return;
        }
        for (int n = 0; n < this.animCount; ++n) {
            final Cell cell = (Cell) this.animItems.elementAt(n);
            if (n == this.animStep) {
                // The card moves along a single axis toward its seat's edge by animSpeed each
                // frame. When it reaches or passes that edge, it is snapped to the edge and the
                // next card starts. From centerY 160 with bottomRowY 250 and speed 40, it takes
                // three frames to move and one more to snap.
                switch (this.animOrder[this.animIndex % this.animOrder.length]) {
                    case 0: {
                        if (cell.posY < ShopScreen.bottomRowY) {
                            cell.posY += this.animSpeed;
                        } else {
                            ++this.animStep;
                            ++this.animIndex;
                            cell.posY = ShopScreen.bottomRowY;
                        }
                        break;
                    }
                    case 1: {
                        if (cell.posX < Display2.width - (ScreenMetrics.columnWidth >> 1)) {
                            cell.posX += this.animSpeed;
                        } else {
                            ++this.animStep;
                            ++this.animIndex;
                            cell.posX = Display2.width - (ScreenMetrics.columnWidth >> 1);
                        }
                        break;
                    }
                    case 2: {
                        if (cell.posY > ShopScreen.topRowY) {
                            cell.posY -= this.animSpeed;
                        } else {
                            ++this.animStep;
                            ++this.animIndex;
                            cell.posY = ShopScreen.topRowY;
                        }
                        break;
                    }
                    case 3: {
                        if (cell.posX > ScreenMetrics.columnWidth >> 1) {
                            cell.posX -= this.animSpeed;
                        } else {
                            ++this.animStep;
                            ++this.animIndex;
                            cell.posX = ScreenMetrics.columnWidth >> 1;
                        }
                        break;
                    }
                }
            }
            // Every dealt card is reset each frame: the frame is cleared on tall screens and the
            // selection on short ones.
            if (Display2.height > 220) {
                cell.setFrame(-1, false);
            } else {
                cell.setSelected(false);
            }
        }
    }

    public final void paintAll() {
        super.paintAll();
    }

    public final void paintBackground() {
        // Fills the whole screen with one solid colour before anything else is drawn.
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
    }

    /**
     * Draws the table for positions 3 down to 0. During a round with dealing finished, it first
     * lays out each seat's cells: a row at the bottom or top, or a column at the left or right.
     * Then it draws the countdown, names, avatars, marks and $ amounts. The animation step, base
     * layers, popups and floating texts come last, so they appear on top.
     */
    public final void updateLayers() {
        for (int n = this.slotOrder.length - 1; n >= 0; --n) {
            ScreenMetrics slot;
            if ((slot = (ScreenMetrics) this.slots.elementAt(this.slotOrder[n])) == null) {
                continue;
            }
            if (this.busy && !this.animating) {
                Vector vector = slot.cells;
                ScreenMetrics slot2 = slot;
                int index = n;
                // Left column: posY = centerY - (row - 1) * cellHeight - rowHeight / 2, so with
                // cellHeight 36 the three cards sit 36 px below, level with and 36 px above that
                // point.
                if (index == 3 && slot2 != null && slot2.type != -1 && vector != null && !vector.isEmpty()) {
                    for (int row = vector.size() - 1; row >= 0; --row) {
                        Cell cell;
                        (cell = (Cell) vector.elementAt(row)).posX = ScreenMetrics.columnWidth >> 1;
                        cell.posY = Display2.centerY - (row - 1) * ShopScreen.cellHeight - (Palette.rowHeight >> 1);
                        if (Display2.height > 220) {
                            cell.setFrame(-1, false);
                        } else {
                            cell.setSelected(false);
                        }
                    }
                }
                // The local row is laid out without checking the seat id. posX = centerX + (row -
                // 1) * cellWidth, so centerX 120 and cellWidth 55 give 65, 120 and 175.
                if (index == 0 && vector != null && !vector.isEmpty()) {
                    for (int row = 0; row < vector.size(); ++row) {
                        Cell cell;
                        (cell = (Cell) vector.elementAt(row)).posX = Display2.centerX + (row - 1) * ShopScreen.cellWidth;
                        cell.posY = ShopScreen.bottomRowY;
                        if (Display2.height > 220) {
                            cell.setFrame(-1, false);
                        } else {
                            cell.setSelected(false);
                        }
                    }
                }
                if (index == 1 && slot2 != null && slot2.type != -1 && vector != null && !vector.isEmpty()) {
                    for (int row = vector.size() - 1; row >= 0; --row) {
                        Cell cell;
                        (cell = (Cell) vector.elementAt(row)).posX = Display2.width - (ScreenMetrics.columnWidth >> 1);
                        cell.posY = Display2.centerY - (row - 1) * ShopScreen.cellHeight - (Palette.rowHeight >> 1);
                        if (Display2.height > 220) {
                            cell.setFrame(-1, false);
                        } else {
                            cell.setSelected(false);
                        }
                    }
                }
                if (index == 2 && slot2 != null && slot2.type != -1 && vector != null && !vector.isEmpty()) {
                    for (int row = vector.size() - 1; row >= 0; --row) {
                        Cell cell;
                        (cell = (Cell) vector.elementAt(row)).posX = Display2.centerX + (row - 1) * ShopScreen.cellWidth;
                        cell.posY = ShopScreen.topRowY;
                        if (Display2.height > 220) {
                            // Only the top seat's cards get the highlight frame on tall screens.
                            cell.setFrame(ScreenMetrics.highlightFrame, false);
                        } else {
                            cell.setSelected(false);
                        }
                    }
                }
            }
            ScreenMetrics slot3 = slot;
            String text = "" + this.timeLeft;
            // The countdown is drawn only during a round with time left, 30 px above centre on
            // screens at least 240 px wide and 12 px above centre on narrower ones.
            if (this.busy && this.timeLeft > 0 && Display2.frameCount % 4 <= 3) {
                if (Display2.width >= 240) {
                    ImageCache.getNumberFont().drawText(Display2.graphics, text + "", Display2.centerX, Display2.centerY - 30, 17);
                } else {
                    ImageCache.getNumberFont().drawText(Display2.graphics, text + "", Display2.centerX, Display2.centerY - 12, 17);
                }
            }
            if (!slot3.title.equals("")) {
                ShopScreen.drawLabel(slot3.title, Display2.centerX, Display2.height - Palette.rowHeight - Fonts.font.getHeight() + 4);
            }
            // Bottom seat. During a round only the name is drawn above the cards. In the lobby it
            // shows the avatar, title, size text, level and percent, and a marker that is either
            // the highlight or the ready mark. Anchor 36 is BOTTOM|LEFT.
            if (n == 0) {
                if (this.busy) {
                    Fonts.font.drawText(Display2.graphics, slot3.name, Display2.centerX, Display2.height - ScreenMetrics.headerHeight - Palette.rowHeight - ImageCache.mediumFont.getHeight(), 36);
                } else {
                    Image image;
                    if ((image = ImageCache.getItemImage(slot3.type, slot3.iconIndex)) != null) {
                        Display2.graphics.drawImage(image, 12, Display2.height - Palette.rowHeight, 36);
                    }
                    if (Display2.width >= 240) {
                        Fonts.font.drawText(Display2.graphics, slot3.getTitle(), 45, Display2.height - Palette.rowHeight - 40, 36);
                        ImageCache.mediumFont.drawText(Display2.graphics, slot3.shortSize, 45, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - 12, 36);
                        Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + slot3.pages.level + "+" + slot3.pages.percent + "%", 45, Display2.height - Palette.rowHeight - Fonts.font.getHeight(), 36);
                    } else {
                        Fonts.font.drawText(Display2.graphics, slot3.getTitle(), 36, Display2.height - Palette.rowHeight - 40, 36);
                        ImageCache.tinyFont.drawText(Display2.graphics, slot3.shortSize, 36, Display2.height - (this.busy ? 73 : Palette.rowHeight) - Fonts.font.getHeight() - 12, 20);
                        ImageCache.tinyFont.drawText(Display2.graphics, slot3.pages.level + "+" + slot3.pages.percent + "%", 36, Display2.height - (this.busy ? 73 : Palette.rowHeight) - Fonts.font.getHeight() - 2, 20);
                    }
                    if (slot3.type == this.currentItemId) {
                        Display2.graphics.drawImage(ImageCache.selectedMarker, 8, Display2.height - Palette.rowHeight - 40, 36);
                    } else if (slot3.selected) {
                        Display2.graphics.drawImage(ImageCache.ownedMarker, 8, Display2.height - Palette.rowHeight - 40, 36);
                    }
                }
                // The $ amount is hidden for the highlighted seat. Screens at least 240 px wide,
                // or amounts of 100000 and above, use the main font and the rest use the tiny
                // font.
                if (slot3.type != this.currentItemId) {
                    TextRenderer renderer;
                    (renderer = Display2.width >= 240 || slot3.savedTime >= 100000L ? Fonts.font : ImageCache.tinyFont).drawText(Display2.graphics, "$" + TextUtil.formatNumber(slot3.savedTime), this.busy ? Display2.centerX : 12, this.busy ? Display2.height - ScreenMetrics.headerHeight - Palette.rowHeight - 2 * ImageCache.mediumFont.getHeight() : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - Palette.leftMargin, 36);
                } else if (this.busy) {
                    Display2.graphics.drawImage(ImageCache.selectedMarker, Display2.centerX, Display2.height - ScreenMetrics.headerHeight - (Palette.rowHeight << 1), 36);
                }
            }
            // Left seat, drawn from the top-left corner in the lobby (anchor 20 is TOP|LEFT).
            // During a round its name sits beside the card column.
            if (n == 3 && slot3 != null && slot3.type != -1) {
                if (!slot3.title.equals("")) {
                    ShopScreen.drawLabel(slot3.title, 27, Display2.centerY - Palette.rowHeight);
                }
                if (this.busy) {
                    Fonts.font.drawText(Display2.graphics, slot3.name, ScreenMetrics.columnWidth, Display2.centerY + Fonts.font.getHeight(), 20);
                } else {
                    Image image;
                    if ((image = ImageCache.getItemImage(slot3.type, slot3.iconIndex)) != null) {
                        Display2.graphics.drawImage(image, 12, 1, 20);
                    }
                    if (Display2.width >= 240) {
                        Fonts.font.drawText(Display2.graphics, slot3.name, 45, 1, 20);
                        ImageCache.mediumFont.drawText(Display2.graphics, slot3.shortSize, 45, Fonts.font.getHeight() + 1, 20);
                        Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + slot3.pages.level + "+" + slot3.pages.percent + "%", 45, 2 * Fonts.font.getHeight() + 1, 20);
                    } else {
                        Fonts.font.drawText(Display2.graphics, slot3.name, 36, 1, 20);
                        ImageCache.tinyFont.drawText(Display2.graphics, slot3.shortSize, 36, Palette.padding + Fonts.font.getHeight(), 20);
                        ImageCache.tinyFont.drawText(Display2.graphics, slot3.pages.level + "+" + slot3.pages.percent + "%", 36, Palette.padding + Fonts.font.getHeight() + 9, 20);
                    }
                    if (slot3.type == this.currentItemId) {
                        Display2.graphics.drawImage(ImageCache.selectedMarker, 8, 40, 20);
                    } else if (slot3.selected) {
                        Display2.graphics.drawImage(ImageCache.ownedMarker, 8, 40, 20);
                    }
                }
                if (slot3.type != this.currentItemId) {
                    TextRenderer renderer;
                    (renderer = Display2.width >= 240 || slot3.savedTime >= 100000L ? Fonts.font : ImageCache.tinyFont).drawText(Display2.graphics, "$" + TextUtil.formatNumber(slot3.savedTime), this.busy ? ScreenMetrics.columnWidth : 12, this.busy ? Display2.centerY : 3 * Fonts.font.getHeight() + (Palette.leftMargin >> 1) + 5, 20);
                } else if (this.busy) {
                    Display2.graphics.drawImage(ImageCache.selectedMarker, ScreenMetrics.columnWidth, Display2.centerY - this.frameHeight - 2, 36);
                }
            }
            // Top seat, right-aligned in the lobby (anchor 24 is TOP|RIGHT) and centred above its
            // cards during a round.
            if (n == 2 && slot3 != null && slot3.type != -1) {
                if (!slot3.title.equals("")) {
                    ShopScreen.drawLabel(slot3.title, Display2.centerX, 27);
                }
                if (this.busy) {
                    Fonts.font.drawText(Display2.graphics, slot3.name, Display2.centerX, ScreenMetrics.headerHeight, 36);
                } else {
                    Image image;
                    if ((image = ImageCache.getItemImage(slot3.type, slot3.iconIndex)) != null) {
                        Display2.graphics.drawImage(image, Display2.width - 12, 1, 24);
                    }
                    if (Display2.width >= 240) {
                        Fonts.font.drawText(Display2.graphics, slot3.name, Display2.width - 40 - 5, 1, 24);
                        ImageCache.mediumFont.drawText(Display2.graphics, slot3.shortSize, Display2.width - 40 - 5, Palette.padding + Fonts.font.getHeight() + 1, 24);
                        Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + slot3.pages.level + "+" + slot3.pages.percent + "%", Display2.width - 40 - 5, Palette.padding + 2 * Fonts.font.getHeight() + 1, 24);
                    } else {
                        Fonts.font.drawText(Display2.graphics, slot3.name, Display2.width - 20 - 14, 1, 24);
                        ImageCache.tinyFont.drawText(Display2.graphics, slot3.shortSize, Display2.width - 20 - 14, Palette.padding + Fonts.font.getHeight(), 24);
                        ImageCache.tinyFont.drawText(Display2.graphics, slot3.pages.level + "+" + slot3.pages.percent + "%", Display2.width - 20 - 14, Palette.padding + Fonts.font.getHeight() + 9, 24);
                    }
                    if (slot3.type == this.currentItemId) {
                        Display2.graphics.drawImage(ImageCache.selectedMarker, Display2.width - 10, 40, 24);
                    } else if (slot3.selected) {
                        Display2.graphics.drawImage(ImageCache.ownedMarker, Display2.width - 10, 40, 24);
                    }
                }
                if (slot3.type != this.currentItemId) {
                    TextRenderer renderer;
                    (renderer = Display2.width >= 240 || slot3.savedTime >= 100000L ? Fonts.font : ImageCache.tinyFont).drawText(Display2.graphics, "$" + TextUtil.formatNumber(slot3.savedTime), this.busy ? Display2.centerX : Display2.width - 12, this.busy ? 73 + ImageCache.mediumFont.getHeight() : 3 * Fonts.font.getHeight() + (Palette.leftMargin >> 1) + 5, this.busy ? 20 : 24);
                } else if (this.busy) {
                    Display2.graphics.drawImage(ImageCache.selectedMarker, Display2.centerX, ScreenMetrics.headerHeight + ImageCache.selectedMarker.getHeight(), 20);
                }
            }
            // Right seat, drawn from the bottom-right corner in the lobby (anchor 40 is
            // BOTTOM|RIGHT).
            if (n != 1 || slot3 == null || slot3.type == -1) {
                continue;
            }
            if (!slot3.title.equals("")) {
                ShopScreen.drawLabel(slot3.title, Display2.width - (ScreenMetrics.columnWidth >> 1), Display2.centerY - Palette.rowHeight);
            }
            if (this.busy) {
                Fonts.font.drawText(Display2.graphics, slot3.name, Display2.width - ScreenMetrics.columnWidth, Display2.centerY + Fonts.font.getHeight(), 24);
            } else {
                Image image;
                if ((image = ImageCache.getItemImage(slot3.type, slot3.iconIndex)) != null) {
                    Display2.graphics.drawImage(image, Display2.width - 12, Display2.height - (this.busy ? 73 : Palette.rowHeight), 40);
                }
                if (Display2.width >= 240) {
                    Fonts.font.drawText(Display2.graphics, slot3.name, Display2.width - 40 - 5, Display2.height - 40 - (this.busy ? 73 : Palette.rowHeight), 24);
                    ImageCache.mediumFont.drawText(Display2.graphics, slot3.shortSize, Display2.width - 40 - 5, Display2.height - (this.busy ? 73 : Palette.rowHeight) - 40 + Fonts.font.getHeight(), 24);
                    Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + slot3.pages.level + "+" + slot3.pages.percent + "%", Display2.width - 40 - 5, Display2.height - (this.busy ? 73 : Palette.rowHeight) - 40 + 2 * Fonts.font.getHeight(), 24);
                } else {
                    Fonts.font.drawText(Display2.graphics, slot3.name, Display2.width - 20 - 14, Display2.height - 40 - (this.busy ? 73 : Palette.rowHeight), 24);
                    ImageCache.tinyFont.drawText(Display2.graphics, slot3.shortSize, Display2.width - 20 - 14, Display2.height - (this.busy ? 73 : Palette.rowHeight) - Fonts.font.getHeight() - 12, 24);
                    ImageCache.tinyFont.drawText(Display2.graphics, slot3.pages.level + "+" + slot3.pages.percent + "%", Display2.width - 20 - 14, Display2.height - (this.busy ? 73 : Palette.rowHeight) - Fonts.font.getHeight() - 2, 24);
                }
                if (slot3.type == this.currentItemId) {
                    Display2.graphics.drawImage(ImageCache.selectedMarker, Display2.width - 10, Display2.height - Palette.rowHeight - 40, 40);
                } else if (slot3.selected) {
                    Display2.graphics.drawImage(ImageCache.ownedMarker, Display2.width - 10, Display2.height - Palette.rowSpacing - 40, 40);
                }
            }
            if (slot3.type != this.currentItemId) {
                TextRenderer renderer;
                (renderer = Display2.width >= 240 || slot3.savedTime >= 100000L ? Fonts.font : ImageCache.tinyFont).drawText(Display2.graphics, "$" + TextUtil.formatNumber(slot3.savedTime), this.busy ? Display2.width - ScreenMetrics.columnWidth : Display2.width - 12, this.busy ? Display2.centerY : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - Palette.leftMargin, 24);
            } else {
                if (!this.busy) {
                    continue;
                }
                Display2.graphics.drawImage(ImageCache.selectedMarker, Display2.width - ScreenMetrics.columnWidth, Display2.centerY - this.frameHeight - 2, 40);
            }
        }
        // Each paint advances the deal by one step, so the dealing speed follows the paint rate.
        if (this.animating) {
            this.stepAnimation();
        }
        super.updateLayers();
        for (int n3 = 0; n3 < MessagePopup.activePopups.size(); ++n3) {
            ((MessagePopup) MessagePopup.activePopups.elementAt(n3)).paint();
        }
        if (!Particle.activeParticles.isEmpty()) {
            Particle.renderAll();
        }
    }

    public final void navigate(int i, boolean bl) {
        // Always passes 0 to the base screen, whatever index is requested.
        super.navigate(0, bl);
    }

    public final void refreshDialog() {
        super.refreshDialog();
        // Reloads the image cache after the base screen has refreshed its dialog.
        ImageCache.release();
        ImageCache.refresh();
    }

    public final void onShown() {
        ImageCache.load();
        ImageCache.unload();
    }

    // -------------------------------------------------------------------------
    // Command routing
    // -------------------------------------------------------------------------

    public final void onCommand(Object o) {
        // The argument is an Object[] whose first element is the pressed MenuItem2; its key is the
        // number given in the constructor.
        switch (((MenuItem2) ((Object[]) o)[0]).itemKey) {
            case 1: {
                ScreenMetrics slot = (ScreenMetrics) this.slots.elementAt(this.slotOrder[0]);
                int targetId = -1;
                // Looks for the last empty card, from index 2 down, and fills it from the matching
                // offer; cells [5, -1, -1] fill index 2 first. It needs the local cells, so it
                // only works during a round.
                for (int c = 2; c >= 0; --c) {
                    if (((Cell) slot.cells.elementAt(c)).itemId == -1) {
                        targetId = c;
                        break;
                    }
                }
                if (targetId != -1) {
                    this.commitSlot(targetId);
                    return;
                }
                return;
            }
            case 2: {
                // Drops the round locally and moves the frame labels back to the lobby layout.
                this.resetSlots();
                this.layoutItems();
                return;
            }
            // Lobby menu. Some entries appear only with two or more players. The buzz entry is
            // added when the local seat is highlighted, or when it is marked or a round is
            // running; otherwise only close ends the list.
            case 3: {
                Vector menu = new Vector();
                int itemCount = 0;
                for (int n2 = 0; n2 < this.slots.size(); ++n2) {
                    if (((ScreenMetrics) this.slots.elementAt(n2)).type != -1) {
                        ++itemCount;
                    }
                }
                if (itemCount > 1) {
                    menu.addElement(this.popupButton);
                }
                if (this.currentItemId == AppController.selectedEntry.type) {
                    menu.addElement(this.equipButton);
                    if (itemCount > 1) {
                        menu.addElement(this.detailsButton);
                    }
                }
                if (itemCount > 1) {
                    menu.addElement(this.sellButton);
                    menu.addElement(AppController.emotionItem);
                }
                menu.addElement(this.removeButton);
                menu.addElement(this.helpButton);
                if (itemCount > 1) {
                    if (AppController.selectedEntry.type != this.currentItemId) {
                        for (int n4 = 0; n4 < this.slots.size(); ++n4) {
                            ScreenMetrics slot;
                            if (!(slot = (ScreenMetrics) this.slots.elementAt(n4)).selected || slot.type != AppController.selectedEntry.type || this.busy) {
                                if (slot.type == AppController.selectedEntry.type && this.busy) {
                                    menu.addElement(AppController.buzzItem);
                                    menu.addElement(this.closeButton);
                                    this.showMenu(menu, 0);
                                    return;
                                }
                                continue;
                            }
                            menu.addElement(AppController.buzzItem);
                            menu.addElement(this.closeButton);
                            this.showMenu(menu, 0);
                            return;
                        }
                        menu.addElement(this.closeButton);
                        this.showMenu(menu, 0);
                        return;
                    }
                    menu.addElement(AppController.buzzItem);
                }
                menu.addElement(this.closeButton);
                this.showMenu(menu, 0);
                return;
            }
            case 4: {
                return;
            }
            case 19: {
                // Keys 19, 20 and 21 come from the submenu of key 7 and set the table size to 4, 3
                // and 2.
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 4);
                return;
            }
            case 25: {
                // Removes the screen on top first if this one is not showing, then goes back to
                // the table list.
                if (!Display2.isCurrent(this)) {
                    Screen.popScreen((Screen) null);
                }
                AppController.showAlert(LocalizedStrings.getString(143));
                ServerDirectory.requestTables(this.roomId);
                return;
            }
            case 20: {
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 3);
                return;
            }
            case 21: {
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 2);
                return;
            }
            case 6: {
                Vector menuItems;
                (menuItems = new Vector()).addElement(this.repairButton);
                menuItems.addElement(this.unequipButton);
                this.showMenu(menuItems, 0);
                return;
            }
            // Reached directly or through the close button's confirm dialog.
            case 22: {
                this.exitScreen();
                return;
            }
            case 7: {
                Vector menuItems;
                (menuItems = new Vector()).addElement(this.payButton);
                menuItems.addElement(this.refundButton);
                menuItems.addElement(this.upgradeButton);
                this.showMenu(menuItems, 0);
                return;
            }
            case 8: {
                AppController.createMenuScreen(LocalizedStrings.getString(326), this.backButton, AppController.cancelItem, 3);
                return;
            }
            case 9: {
                // Expects the dialog opened by key 8 to be the current TextInputScreen and sends
                // its text as the table password.
                TextInputScreen dialog = (TextInputScreen) Screen.currentDialog;
                ServerDirectory.sendTablePassword(this.roomId, this.tableId, dialog.inputField.getText());
                AppController.showMessageWithFlag(LocalizedStrings.getString(327), true);
                return;
            }
            case 10: {
                // During a round that has no offers on screen, leaving asks for confirmation
                // first, with key 22 as the accepting button. Otherwise key 22 runs at once.
                if (this.busy && !this.offersLoaded) {
                    Dialog.show(LocalizedStrings.getString(88), this.serviceButton, null, AppController.cancelItem);
                    return;
                }
                this.serviceButton.notifyListener(new Object[] { this.serviceButton, this });
                return;
            }
            case 11: {
                // Round menu. With two or more players, buzz is offered when the local seat is
                // highlighted or a round is running; otherwise it is offered only if the local
                // seat is marked.
                Vector menu = new Vector();
                int itemCount = 0;
                for (int n = 0; n < this.slots.size(); ++n) {
                    if (((ScreenMetrics) this.slots.elementAt(n)).type != -1) {
                        ++itemCount;
                    }
                }
                if (itemCount > 1) {
                    if (AppController.selectedEntry.type != this.currentItemId && !this.busy) {
                        for (int n3 = 0; n3 < this.slots.size(); ++n3) {
                            ScreenMetrics item;
                            if (!(item = (ScreenMetrics) this.slots.elementAt(n3)).selected || item.type != AppController.selectedEntry.type) {
                                continue;
                            }
                            menu.addElement(AppController.buzzItem);
                            break;
                        }
                    } else {
                        menu.addElement(AppController.buzzItem);
                    }
                }
                if (itemCount > 1) {
                    menu.addElement(this.popupButton);
                }
                menu.addElement(this.sellButton);
                menu.addElement(AppController.emotionItem);
                menu.addElement(this.removeButton);
                menu.addElement(this.closeButton);
                this.showMenu(menu, 0);
                return;
            }
            case 5: {
                AppController.refreshMenu();
                return;
            }
            case 12: {
                this.showBuyMenu();
                return;
            }
            case 13: {
                this.upgradeItem();
                return;
            }
            case 14: {
                this.checkOut();
                return;
            }
            case 15: {
                // Fills every remaining card of the local seat in one step.
                this.stepAnimationTargets();
                return;
            }
            case 16: {
                AppController.createMenuScreen(LocalizedStrings.getString(240), this.retryButton, AppController.cancelItem, 1);
                return;
            }
            case 17: {
                // Reads an amount from the dialog opened by key 16. Text that is not a number is
                // caught and ignored. A negative number is ignored and leaves the dialog open.
                // Otherwise the dialog closes, and an amount above the player's money only shows a
                // message: entering 500 while holding 300 sends nothing.
                TextInputScreen snapshot = (TextInputScreen) Screen.currentDialog;
                try {
                    int outNumber;
                    if ((outNumber = Integer.parseInt(snapshot.inputField.getText())) < 0) {
                        return;
                    }
                    Display2.getCurrent().closeActiveDialog();
                    if (outNumber > AppController.selectedEntry.getMoney()) {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(21) + AppController.selectedEntry.longSize + LocalizedStrings.getString(322), true);
                        return;
                    }
                    // Packet 24 carries the room id, the table id and the amount as an int. A
                    // write error is swallowed and the packet is still sent.
                    final Packet p = new Packet(24);
                    try {
                        p.getOutput().writeByte(this.roomId);
                        p.getOutput().writeByte(this.tableId);
                        p.getOutput().writeInt(outNumber);
                    } catch (Exception ex) {
                    }
                    ServerDirectory.connection.send(p);
                    return;
                } catch (Exception ex2) {
                    return;
                }
            }
            case 18: {
                this.showSellMenu();
                return;
            }
            case 23: {
                this.showActionMenu();
                return;
            }
            case 24: {
                Vector menu = new Vector();
                menu.addElement(AppController.waitingRoomItem);
                menu.addElement(AppController.friendListItem);
                menu.addElement(AppController.topStrongestItem);
                this.showMenu(menu, 0);
                return;
            }
            default: {
                super.onCommand(o);
                return;
            }
        }
    }

    public final void onTargetChanged(int targetIndex) {
        // Reacts only when the change concerns the local seat id. It closes an open list dialog
        // and menu, then shows a dialog whose button (key 25) returns to the table list.
        if (targetIndex == AppController.selectedEntry.type) {
            if (Screen.currentDialog instanceof ListScreen) {
                Screen.currentDialog.close();
            }
            if (this.menu != null) {
                this.hideMenu();
            }
            Dialog.show(LocalizedStrings.getString(404), null, this.statusButton, null);
        }
    }

    /**
     * Places the frame image next to every listed seat and animates it towards the seat of {@code frameId}.
     *
     * @param frameId      seat id the frames move towards
     * @param frameSlots   seat ids that get a frame
     * @param frameImageId image to use for the frames
     */
    public final void setBackground(int frameId, int[] frameSlots, int frameImageId) {
        // Layout constants by screen size: 55 or 26, 73 or 32, 45 or 36, and the width minus 45 or
        // minus 34. layoutItems repeats the same values.
        final int frameside1 = Display2.height > 220 ? 55 : 26;
        final int frameside2 = Display2.height > 220 ? 73 : 32;
        final int frameside3 = Display2.height > 220 ? 45 : 36;
        final int frameside4 = Display2.height > 220 ? Display2.width - 40 - 5 : Display2.width - 20 - 14;
        this.frameId = frameId;
        this.frameSlots = frameSlots;
        this.frameImageId = frameImageId;
        final Image image;
        // A placeholder image clears hasBackground, so tick calls this again each frame with the
        // stored arguments.
        if ((image = ImageCache.getFrameImage(frameImageId)) == ImageCache.placeholderImage) {
            this.hasBackground = false;
        } else {
            this.hasBackground = true;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        // The image is scaled to its own width and height, and that size is kept for later
        // layouts.
        final Image image2 = GraphicsUtil.scaleImage(image, width, height);
        this.frameWidth = width;
        this.frameHeight = height;
        for (int i = 0; i < frameSlots.length; ++i) {
            final int seatId = this.frameSlots[i];
            ScreenMetrics owner = null;
            for (int j = 0; j < this.slots.size(); ++j) {
                final ScreenMetrics e;
                if ((e = (ScreenMetrics) this.slots.elementAt(j)) != null && e.type == seatId) {
                    owner = e;
                    break;
                }
            }
            // Entries of -1, ids with no seat and seats with no screen position are skipped.
            if (frameSlots[i] != -1 && owner != null) {
                int index2 = -1;
                if ((index2 = this.slotPositionOf(frameSlots[i])) == -1) {
                    continue;
                }
                Label label;
                (label = owner.getSeatLabel()).setImage(image2);
                label.zOrder = 3;
                label.visible = true;
                // Each position has a lobby spot and a round spot. Example, tall 240 px screen in
                // the lobby at position 2 with a 20 px wide image: x = 195 - 20 = 175 and y = 3 *
                // font height.
                if (index2 == 0) {
                    label.x = this.busy ? Display2.centerX - width - 5 : frameside3;
                    label.y = this.busy ? Display2.height - Palette.rowHeight - frameside2 - height : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - height;
                } else if (index2 == 2) {
                    label.x = this.busy ? Display2.centerX - width - 5 : frameside4 - width;
                    label.y = this.busy ? frameside2 : 3 * Fonts.font.getHeight();
                } else if (index2 == 1) {
                    label.x = this.busy ? Display2.width - frameside1 - width - 5 : frameside4 - width;
                    label.y = this.busy ? Display2.centerY - height : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - height;
                } else if (index2 == 3) {
                    label.x = this.busy ? frameside1 - 2 : frameside3;
                    label.y = this.busy ? Display2.centerY - height : 3 * Fonts.font.getHeight();
                }
                label.setAltText("");
                // The alternate coordinates are the spot of the frameId seat, using the same
                // formulas, so every frame label gets that seat as its second position.
                if ((index2 = this.slotPositionOf(frameId)) != -1) {
                    if (index2 == 0) {
                        label.altX = this.busy ? Display2.centerX - width - 5 : frameside3;
                        label.altY = this.busy ? Display2.height - Palette.rowHeight - frameside2 - height : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - height;
                    } else if (index2 == 2) {
                        label.altX = this.busy ? Display2.centerX - width - 5 : frameside4 - width;
                        label.altY = this.busy ? frameside2 : 3 * Fonts.font.getHeight();
                    } else if (index2 == 1) {
                        label.altX = this.busy ? Display2.width - frameside1 - width - 5 : frameside4 - width;
                        label.altY = this.busy ? Display2.centerY - height : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - height;
                    } else if (index2 == 3) {
                        label.altX = this.busy ? frameside1 - 2 : frameside3;
                        label.altY = this.busy ? Display2.centerY - height : 3 * Fonts.font.getHeight();
                    }
                }
                this.rootPanel.add(label, false);
            }
        }
    }

    /**
     * Moves the frame label of every occupied seat to the spot for its current position and for
     * the current busy state, using the stored frame size. Seats whose label has no image are left
     * alone.
     */
    private void layoutItems() {
        final int frameside1 = Display2.height > 220 ? 55 : 26;
        final int frameside2 = Display2.height > 220 ? 73 : 32;
        final int frameside3 = Display2.height > 220 ? 45 : 36;
        final int frameside4 = Display2.height > 220 ? Display2.width - 40 - 5 : Display2.width - 20 - 14;
        for (int i = 0; i < this.slots.size(); ++i) {
            final ScreenMetrics e;
            if ((e = (ScreenMetrics) this.slots.elementAt(i)) == null || e.type == -1) {
                continue;
            }
            int index3 = this.slotPositionOf(e.type);
            final Label label2;
            if ((label2 = e.getSeatLabel()) == null || label2.icon == null) {
                continue;
            }
            switch (index3) {
                case 0: {
                    label2.x = this.busy ? Display2.centerX - this.frameWidth - 5 : frameside3;
                    label2.y = this.busy ? Display2.height - Palette.rowHeight - frameside2 - this.frameHeight : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - this.frameHeight;
                    break;
                }
                case 1: {
                    label2.x = this.busy ? Display2.width - frameside1 - this.frameWidth - 5 : frameside4 - this.frameWidth;
                    label2.y = this.busy ? Display2.centerY - this.frameHeight : Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - this.frameHeight;
                    break;
                }
                case 2: {
                    label2.x = this.busy ? Display2.centerX - this.frameWidth - 5 : frameside4 - this.frameWidth;
                    label2.y = this.busy ? frameside2 : 3 * Fonts.font.getHeight();
                    break;
                }
                case 3: {
                    label2.x = this.busy ? frameside1 - 2 : frameside3;
                    label2.y = this.busy ? Display2.centerY - this.frameHeight : 3 * Fonts.font.getHeight();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Builds a menu with one fixed entry first, then one entry for each other occupied seat bound
     * to that seat, and a second fixed entry last.
     */
    private void showActionMenu() {
        final Vector menuItems = new Vector();
        menuItems.addElement(new MenuItem2(LocalizedStrings.getString(436), new VillageListCallback(this)));
        for (int i = 0; i < this.slots.size(); ++i) {
            final ScreenMetrics e;
            if ((e = (ScreenMetrics) this.slots.elementAt(i)).type != AppController.selectedEntry.type && e.type != -1) {
                menuItems.addElement(new MenuItem2(e.getTitle(), new BuildingCallback(this, e)));
            }
        }
        menuItems.addElement(new MenuItem2(LocalizedStrings.getString(435), new VillageCallback(this)));
        this.showMenu(menuItems, 0);
    }

    /**
     * Returns the lowest screen position whose mapped seat has this id, or -1 if none does.
     */
    private int slotPositionOf(final int n) {
        for (int i = 0; i < this.slots.size(); ++i) {
            final ScreenMetrics e;
            if ((e = (ScreenMetrics) this.slots.elementAt(this.slotOrder[i])).type == n) {
                return i;
            }
        }
        return -1;
    }
}
