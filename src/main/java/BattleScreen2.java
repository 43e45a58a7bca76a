/*
 * Runs one Xì Dách table on the client. Packet handlers call the public setters to fill the shared
 * seat list and the round state (ownerId, turnId, busy, finished, the timer), and each frame tick
 * turns that state into the three soft keys while updateLayers draws every occupied seat rotated
 * so the local player sits at the bottom. Key presses arrive in onCommand as MenuItem2 keys 10 to
 * 33 and mostly become server requests, after which the screen waits for the server's echo to
 * change its state. setup must run before the methods that read slots without a null check
 * (positionOf, replaceSlot, createBarImage, playerMenu, onCommand).
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Table screen of Xì Dách (blackjack, game 2), driven by ListUpdateHandler like ShopScreen is for Bài cào.
 * The table owner is the dealer. Seats are ScreenMetrics (type -1 = empty; cells = hand, savedTime = bet,
 * title = result label), drawn from the local player's side: 0 bottom (me), 1 right, 2 top, 3 left.
 * Players bet (24) and get ready (16), the owner starts (20); each player on his turn hits or stands (21),
 * then the dealer draws and checks one hand or all of them (67).
 */
public final class BattleScreen2 extends Screen implements Callback {
    /** Room and table. */
    public byte roomId, tableId;
    /**
     * Seat list handed over by setup and kept by reference, so replaceSlot writes into the
     * caller's Vector; list order is server seat order, and positionOf turns an index into a
     * screen side.
     */
    public Vector slots;
    public boolean dirty;
    /**
     * User id of the owner (dealer); -1 until markActive runs.
     */
    private int ownerId = -1;
    /**
     * Table stake, copied into a seat's bet (savedTime) at setup and whenever a new player sits
     * down.
     */
    private int stake;
    /** A round is being played; finished: its showdown is shown until "Continue". */
    private boolean busy, finished;
    /**
     * User id whose turn it is; -1 when nobody's turn is shown, which hides the turn frame and the
     * hit/stand buttons.
     */
    private int turnId = -1;
    /**
     * Seconds left on the turn timer; tick lowers it by one whenever more than 1000 ms have passed
     * since lastSecond.
     */
    private int timeLeft;
    private long lastSecond;
    /**
     * Gift display: the image, the user ids to show it at, and a frame countdown (60 when set,
     * minus one per tick).
     */
    private Image giftImage;
    private int[] giftIds;
    private int giftTicks;
    /**
     * The first MenuItem2 argument of each button is the key that onCommand switches on.
     */
    private MenuItem2 menuButton, readyButton, startButton, betButton, betOkButton, hitButton, standButton, checkButton,
            continueButton, infoButton, kickButton, giftButton, settingsButton, playersButton, passwordButton,
            passwordOkButton, fourButton, threeButton, twoButton, messageButton, inviteButton, leaveButton, leaveOkButton,
            kickedOkButton;

    /**
     * Reuses the active task when it is already this screen; otherwise creates a new one and
     * installs it as the active task.
     */
    public static BattleScreen2 getInstance() {
        if (AppController.activeTask instanceof BattleScreen2) {
            return (BattleScreen2) AppController.activeTask;
        }
        return (BattleScreen2) (AppController.activeTask = new BattleScreen2());
    }

    public BattleScreen2() {
        super(true);
        caption = "XIDACH";
        ImageCache.init();
        menuButton = new MenuItem2(10, LocalizedStrings.getString(197), this);
        readyButton = new MenuItem2(11, LocalizedStrings.getString(271), this);
        startButton = new MenuItem2(12, LocalizedStrings.getString(343), this);
        betButton = new MenuItem2(13, LocalizedStrings.getString(318), this);
        betOkButton = new MenuItem2(14, LocalizedStrings.getString(241), this);
        hitButton = new MenuItem2(15, LocalizedStrings.getString(159), this);
        standButton = new MenuItem2(16, LocalizedStrings.getString(342), this);
        checkButton = new MenuItem2(17, LocalizedStrings.getString(317), this);
        continueButton = new MenuItem2(18, LocalizedStrings.getString(57), this);
        infoButton = new MenuItem2(19, LocalizedStrings.getString(243), this);
        kickButton = new MenuItem2(20, LocalizedStrings.getString(176), this);
        giftButton = new MenuItem2(21, LocalizedStrings.getString(148), this);
        settingsButton = new MenuItem2(22, LocalizedStrings.getString(246), this);
        playersButton = new MenuItem2(23, LocalizedStrings.getString(325), this);
        fourButton = new MenuItem2(24, LocalizedStrings.getString(257), this);
        threeButton = new MenuItem2(25, LocalizedStrings.getString(256), this);
        twoButton = new MenuItem2(26, LocalizedStrings.getString(337), this);
        passwordButton = new MenuItem2(27, LocalizedStrings.getString(326), this);
        passwordOkButton = new MenuItem2(28, LocalizedStrings.getString(241), this);
        messageButton = new MenuItem2(29, LocalizedStrings.getString(198), this);
        inviteButton = new MenuItem2(30, LocalizedStrings.getString(169), this);
        leaveButton = new MenuItem2(31, LocalizedStrings.getString(111), this);
        leaveOkButton = new MenuItem2(32, LocalizedStrings.getString(400), this);
        kickedOkButton = new MenuItem2(33, LocalizedStrings.getString(241), this);
        // Only the initial value; tick reassigns all three soft keys every frame.
        this.leftListener = menuButton;
        setSoftKeysVisible(true);
        // The popup and particle lists are static, so entries left by the previous screen are
        // dropped here.
        MessagePopup.activePopups.removeAllElements();
        Particle.activeParticles.removeAllElements();
    }

    /** The roster of packet 8: room, table, owner (dealer), table stake (every player's bet until he sets one). */
    public final void setup(byte room, byte table, int ownerId, int stake, Vector players) {
        this.roomId = room;
        this.tableId = table;
        this.slots = players;
        this.stake = stake;
        // Every seat, empty ones too, starts with the table stake as its bet.
        for (int i = 0; i < players.size(); i++) {
            ((ScreenMetrics) players.elementAt(i)).savedTime = stake;
        }
        // Also marks the owner's seat selected, so it draws with a mark.
        markActive(ownerId);
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
        // Any setBusy call leaves the showdown state, whatever the value.
        this.finished = false;
    }

    private ScreenMetrics find(int userId) {
        // An id of -1 returns null at once, so empty seats (type -1) are never matched; a null
        // slots list also returns null.
        for (int i = 0; userId != -1 && this.slots != null && i < this.slots.size(); i++) {
            ScreenMetrics seat = (ScreenMetrics) this.slots.elementAt(i);
            if (seat.type == userId) {
                return seat;
            }
        }
        return null;
    }

    /** Where a seat is drawn: 0 bottom (the local player), 1 right, 2 top, 3 left; -1 = not at the table;
     *  two players sit face to face. */
    private int positionOf(int userId) {
        // me stays 0 when the local player is not in the list, so positions are then counted from
        // seat 0.
        int n = this.slots.size(), me = 0, index = -1, seated = 0;
        for (int i = 0; i < n; i++) {
            int id = ((ScreenMetrics) this.slots.elementAt(i)).type;
            seated += id == -1 ? 0 : 1;
            if (id == AppController.selectedEntry.type) {
                me = i;
            }
            if (id == userId && userId != -1) {
                index = i;
            }
        }
        if (index == -1) {
            return -1;
        }
        // Adding n keeps the modulo non-negative: with 4 seats, me at index 2 and the user at
        // index 0, (0 - 2 + 4) % 4 = 2, the top.
        int p = (index - me + n) % n;
        // With two players seated, the other one is always moved to the top, whatever his seat
        // index.
        return seated == 2 && p != 0 ? 2 : p;
    }

    private boolean isOwner() {
        return this.ownerId == AppController.selectedEntry.type;
    }

    /** A player sat down (packet 12). */
    public final void replaceSlot(int seat, ScreenMetrics player) {
        // Setting the bet before storing the seat means a newcomer starts at the table stake; seat
        // must be a valid index or setElementAt throws.
        player.savedTime = this.stake;
        this.slots.setElementAt(player, seat);
    }

    /** A player left or was kicked. */
    public final void clearSlot(int userId) {
        // The seat object stays in the list with type -1, so the other seats keep their indices
        // and screen sides.
        ScreenMetrics seat = find(userId);
        if (seat != null) {
            // Must run before the type is overwritten, since the old id is lost afterwards.
            ListScreen.clearId(seat.type);
            seat.type = -1;
            seat.setName("");
            seat.setExp(0);
            seat.selected = false;
            seat.cells = null;
            seat.title = "";
        }
    }

    /** Clears every ready flag (the owner changed: the players must get ready again). */
    public final void createBarImage() {
        // Clears the owner's flag as well; the owner mark still draws because drawSeat checks
        // ownerId separately.
        for (int i = 0; i < this.slots.size(); i++) {
            ((ScreenMetrics) this.slots.elementAt(i)).selected = false;
        }
    }

    /** The table owner, who deals. */
    public final void markActive(int ownerId) {
        // The previous owner's selected flag is left as it is.
        this.ownerId = ownerId;
        ScreenMetrics seat = find(ownerId);
        if (seat != null) {
            seat.selected = true;
        }
    }

    public final void setSlotFlag(int userId, boolean ready) {
        ScreenMetrics seat = find(userId);
        if (seat != null) {
            seat.selected = ready;
        }
    }

    /** A player's bet (packets 80 and 24). */
    public final void setSlotCost(int userId, int bet) {
        ScreenMetrics seat = find(userId);
        if (seat != null) {
            seat.savedTime = bet;
        }
    }

    public final void setSlotValue(int userId, int bet) {
        setSlotCost(userId, bet);
    }

    /** The deal (packet 20): my two cards, the others two face-down ones; the first player's turn begins. */
    public final void startBattle(Vector cards, byte seconds, int firstId) {
        // busy true with finished false puts tick into the in-round branch.
        this.busy = true;
        this.finished = false;
        for (int i = 0; i < this.slots.size(); i++) {
            // Every seat loses its label and hand; empty seats keep a null hand.
            ScreenMetrics seat = (ScreenMetrics) this.slots.elementAt(i);
            seat.title = "";
            seat.cells = null;
            if (seat.type == AppController.selectedEntry.type) {
                // The local player's hand is the received Vector itself.
                seat.cells = cards;
            } else if (seat.type != -1) {
                seat.cells = new Vector();
                // Two face-down placeholders (value -1) stand for each other player's hand.
                seat.cells.addElement(new Cell((byte) -1, true));
                seat.cells.addElement(new Cell((byte) -1, true));
            }
        }
        // Starts the turn timer and shows the turn notice for the first player.
        setTurn(firstId, seconds);
    }

    /** A player drew a card (21 kind 0): its value for the drawer, -1 (face down) for the others. */
    public final void beginMove(int userId, byte card) {
        ScreenMetrics seat = find(userId);
        // Ignored for seats with no hand, e.g. a seat that sat down after the deal.
        if (seat != null && seat.cells != null) {
            seat.cells.addElement(new Cell(card, true));
        }
    }

    /** It is userId's turn (21 kind 1) for the given seconds. */
    public final void setTurn(int userId, byte seconds) {
        this.turnId = userId;
        this.timeLeft = seconds;
        // Restarts the one-second counter so the first decrement comes a full second after the
        // turn begins.
        this.lastSecond = System.currentTimeMillis();
        ScreenMetrics seat = find(userId);
        if (seat != null) {
            // The notice only appears when the user is seated.
            showNotice(LocalizedStrings.getString(208) + seat.getName());
        }
    }

    /** A hand turned up (21 kind 2: the dealer checked it, or it is a bust / xì dách). */
    public final void applyUnits(int userId, Vector cards) {
        ScreenMetrics seat = find(userId);
        if (seat != null) {
            // Replaces the whole hand with the received one; the placeholders are dropped.
            seat.cells = cards;
        }
    }

    /**
     * A row is laid out as [userId, cardCount, card...]; for {7, 3, 10, 20, 30} it yields three
     * cells of values 10, 20 and 30. The row must hold at least 2 + row[1] entries.
     */
    private static Vector cardsOf(int[] row) {
        Vector cards = new Vector();
        for (int k = 0; k < row[1]; k++) {
            cards.addElement(new Cell((byte) row[2 + k], true));
        }
        return cards;
    }

    /** Showdown (packet 50): every hand turned up; the round is over. */
    public final void loadUnits(byte count, int[][] rows) {
        for (int i = 0; i < count; i++) {
            applyUnits(rows[i][0], cardsOf(rows[i]));
        }
        // busy and finished together make tick offer only Continue; turnId -1 and timeLeft 0 hide
        // the turn frame and the timer.
        this.busy = true;
        this.finished = true;
        this.turnId = -1;
        this.timeLeft = 0;
    }

    /** A round in progress (packet 62, on joining or coming back): seconds left and the hands as this player sees them. */
    public final void loadReplay(int seconds, byte count, int[][] rows) {
        // turnId is left as it was; only the timer and the hands are restored.
        this.busy = true;
        this.finished = false;
        this.timeLeft = seconds;
        this.lastSecond = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            applyUnits(rows[i][0], cardsOf(rows[i]));
        }
    }

    /** The result label of a seat (packet 91), e.g. its points. */
    public final void setSlotName(int userId, String label) {
        ScreenMetrics seat = find(userId);
        if (seat != null) {
            seat.title = label;
        }
    }

    /** Chat or money text in a bubble at the seat. */
    public final void showMessage(int userId, String text) {
        // Users not seated (position -1) get no bubble.
        int p = positionOf(userId);
        if (p == -1) {
            return;
        }
        MessagePopup popup = new MessagePopup();
        popup.setText(text);
        popup.layout(80, p);
    }

    /** A floating "+N" at the seat. */
    public final void showHint(int userId, String text) {
        // Each case puts the text near that seat's side; a user who is not seated gets nothing.
        switch (positionOf(userId)) {
            case 0:
                Particle.spawn(text, Display2.centerX, Display2.height - 100, -1);
                break;
            case 1:
                Particle.spawn(text, Display2.width - 30, Display2.centerY - 50, -1);
                break;
            case 2:
                Particle.spawn(text, Display2.centerX, 20, 1);
                break;
            case 3:
                Particle.spawn(text, 30, Display2.centerY - 50, -1);
                break;
            default:
                break;
        }
    }

    /** Someone left (packet 11); if it is me, the owner kicked me. */
    public final void onSlotChanged(int userId) {
        // Only acts when the id is the local player; any open menu is closed first so the dialog
        // is not left under it.
        if (userId == AppController.selectedEntry.type) {
            if (this.menu != null) {
                hideMenu();
            }
            // Its OK key (33) takes the player back to the room's table list.
            Dialog.show(LocalizedStrings.getString(404), null, kickedOkButton, null);
        }
    }

    /** A gift (101/7/0): the item's image is shown at each recipient's seat for a while. */
    public final void setBackground(int giverId, int[] recipients, int imageId) {
        // The image is kept for 60 ticks, and drawSeat shows it at each seat whose id is in
        // recipients.
        this.giftImage = ImageCache.getFrameImage(imageId);
        this.giftIds = recipients;
        this.giftTicks = 60;
    }

    public final void onTextSubmit(String text) {
        // Blank or whitespace-only text is dropped.
        if (text.trim().equals("")) {
            return;
        }
        // The local bubble is shown at once, before the text is sent.
        this.showMessage(AppController.selectedEntry.type, text);
        ServerDirectory.sendChat(this.roomId, this.tableId, text);
    }

    public final void tick() {
        super.tick();
        // At most one second is taken off per tick, and only while time is left.
        if (this.timeLeft > 0 && System.currentTimeMillis() - this.lastSecond > 1000L) {
            this.lastSecond = System.currentTimeMillis();
            --this.timeLeft;
        }
        if (this.giftTicks > 0) {
            --this.giftTicks;
        }
        int me = AppController.selectedEntry.type;
        ScreenMetrics mine = find(me);
        // Soft keys are rebuilt from scratch each frame, so any state change shows on the next
        // frame without touching buttons elsewhere.
        this.leftListener = this.menuButton;
        this.centerListener = null;
        this.rightListener = null;
        // Priority: showdown shows Continue; mid-round only the turn holder gets keys; between
        // rounds the owner gets Start, and another seated player gets Ready/Unready plus Bet while
        // not ready.
        if (this.finished) {
            this.centerListener = this.continueButton;
        } else if (this.busy) {
            if (this.turnId == me && mine != null && mine.cells != null) {
                // Hit is offered only below five cards, so a hand stops growing at five.
                if (mine.cells.size() < 5) {
                    this.centerListener = this.hitButton;
                }
                // On his turn the dealer gets Check where the others get Stand.
                this.rightListener = isOwner() ? this.checkButton : this.standButton;
            }
        } else if (isOwner()) {
            this.centerListener = this.startButton;
        } else if (mine != null) {
            this.centerListener = this.readyButton;
            // The same button shows string 218 once ready and 271 otherwise; onCommand key 11
            // toggles accordingly.
            this.readyButton.label = LocalizedStrings.getString(mine.selected ? 218 : 271);
            if (!mine.selected) {
                this.rightListener = this.betButton;
            }
        }
        // Popups advance every frame; particles only while any exist.
        for (int i = 0; i < MessagePopup.activePopups.size(); ++i) {
            ((MessagePopup) MessagePopup.activePopups.elementAt(i)).tick();
        }
        if (!Particle.activeParticles.isEmpty()) {
            Particle.tickAll();
        }
    }

    public final void paintBackground() {
        Display2.graphics.setColor(0x0B5A2A);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
    }

    public final void updateLayers() {
        Graphics g = Display2.graphics;
        // Seats are painted before the base layers, popups and particles, so those draw over the
        // table.
        for (int i = 0; this.slots != null && i < this.slots.size(); i++) {
            ScreenMetrics seat = (ScreenMetrics) this.slots.elementAt(i);
            if (seat.type != -1) {
                drawSeat(g, seat, positionOf(seat.type));
            }
        }
        // The countdown is shown in the middle only during a round and while time is left.
        if (this.busy && this.timeLeft > 0) {
            ImageCache.getNumberFont().drawText(g, "" + this.timeLeft, Display2.centerX, Display2.centerY - 12, 17);
        }
        super.updateLayers();
        for (int i = 0; i < MessagePopup.activePopups.size(); ++i) {
            ((MessagePopup) MessagePopup.activePopups.elementAt(i)).paint();
        }
        if (!Particle.activeParticles.isEmpty()) {
            Particle.renderAll();
        }
    }

    /** A seat: owner / ready mark, name, money and bet, the hand (framed on its turn) and the result label. */
    private void drawSeat(Graphics g, ScreenMetrics seat, int p) {
        int w = Display2.width, h = Display2.height, lh = Fonts.font.getHeight();
        // Full-size cards only for the bottom seat on screens taller than 220; every other seat
        // uses small cards.
        boolean big = p == 0 && h > 220;
        int cw = big ? Cell.WIDTH : Cell.SMALL_WIDTH, ch = big ? Cell.HEIGHT : Cell.SMALL_HEIGHT;
        int n = seat.cells == null ? 0 : seat.cells.size();
        // Big cards step by at most cw + 2, shrunk so four steps (five cards) fit within the
        // width; e.g. with w 240 and cw 40, (240 - 40 - 8) / 4 = 48, so the step is 42. Small
        // cards step 14.
        int step = big ? Math.min(cw + 2, (w - cw - 8) / 4) : 14;
        // With no cards rowWidth is still cw, so the turn frame and the label keep a place.
        int rowWidth = cw + (n > 0 ? n - 1 : 0) * step;
        int textX, textY, anchor, cardX, cardY;
        // Any other position, including -1, falls through to the left-side layout.
        if (p == 0) {
            textX = Display2.centerX;
            textY = h - Palette.rowHeight - 2 * lh - 2;
            anchor = 17;
            cardX = Display2.centerX - (rowWidth >> 1);
            cardY = textY - 4 - ch;
        } else if (p == 2) {
            textX = Display2.centerX;
            textY = 2;
            anchor = 17;
            cardX = Display2.centerX - (rowWidth >> 1);
            cardY = textY + 2 * lh + 4;
        } else if (p == 1) {
            textX = w - 2;
            textY = Display2.centerY - 2 * lh - (ch >> 1) - 4;
            anchor = 24;
            cardX = w - 2 - rowWidth;
            cardY = Display2.centerY - (ch >> 1);
        } else {
            textX = 2;
            textY = Display2.centerY - 2 * lh - (ch >> 1) - 4;
            anchor = 20;
            cardX = 2;
            cardY = Display2.centerY - (ch >> 1);
        }
        int nameWidth = Fonts.font.textWidth(seat.getName());
        // Anchors are MIDP Graphics flags: 17 is TOP|HCENTER, 24 TOP|RIGHT, 20 TOP|LEFT. The mark
        // goes 10 px before a centred or right-aligned name and 3 px after a left-aligned one.
        int markX = anchor == 17 ? textX - (nameWidth >> 1) - 10 : anchor == 24 ? textX - nameWidth - 10 : textX + nameWidth + 3;
        if (seat.type == this.ownerId || seat.selected) {
            // The owner's gold wins over the green ready mark when both apply.
            g.setColor(seat.type == this.ownerId ? 0xFFCC00 : 0x33CC33);
            g.fillRect(markX, textY + (lh >> 1) - 3, 7, 7);
        }
        Fonts.font.drawText(g, seat.getName(), textX, textY, anchor);
        String money = seat.shortSize;
        // The dealer's seat shows his money without a bet.
        if (seat.type != this.ownerId) {
            money = money + " $" + TextUtil.formatNumber(seat.savedTime);
        }
        ImageCache.tinyFont.drawText(g, money, textX, textY + lh, anchor);
        for (int k = 0; k < n; k++) {
            Cell card = (Cell) seat.cells.elementAt(k);
            // Card coordinates are centres, hence the half-card offsets.
            card.x = cardX + (cw >> 1) + k * step;
            card.y = cardY + (ch >> 1);
            if (big) {
                card.drawFull(step, false);
            } else {
                card.drawSmall(false);
            }
        }
        // The turn frame appears only mid-round, around the turn holder's row.
        if (this.busy && !this.finished && seat.type == this.turnId) {
            g.setColor(0xFFFF00);
            g.drawRect(cardX - 2, cardY - 2, rowWidth + 3, ch + 3);
        }
        if (!seat.title.equals("")) {
            // The label goes above the cards on the bottom seat and below them elsewhere, centred
            // on the row.
            int labelY = p == 0 ? cardY - lh - 2 : cardY + ch + 2;
            int labelX = p == 1 ? w - 2 - (rowWidth >> 1) : p == 3 ? 2 + (rowWidth >> 1) : Display2.centerX;
            ImageCache.labelFont.drawText(g, seat.title, labelX, labelY, 17);
        }
        if (this.giftTicks > 0 && this.giftImage != null && this.giftIds != null) {
            for (int k = 0; k < this.giftIds.length; k++) {
                if (this.giftIds[k] == seat.type) {
                    // The gift image sits left of the row on the right seat, where there is no
                    // room past it, and right of the row elsewhere.
                    int gx = p == 1 ? cardX - this.giftImage.getWidth() - 4 : cardX + rowWidth + 4;
                    g.drawImage(this.giftImage, gx, cardY, 20);
                    g.setColor(0xFFCC00);
                    g.drawRect(gx, cardY, this.giftImage.getWidth(), this.giftImage.getHeight());
                }
            }
        }
    }

    public final void navigate(int direction, boolean remember) {
        // Passes direction 0 to the base class whatever direction was pressed.
        super.navigate(0, remember);
    }

    public final void refreshDialog() {
        super.refreshDialog();
        // The image cache is released and reloaded after the dialog refresh.
        ImageCache.release();
        ImageCache.refresh();
    }

    public final void onShown() {
        ImageCache.release();
    }

    /** A menu of the other players, each entry running the callback made for it. */
    private Vector playerMenu(int kind) {
        // Skips empty seats and the local player; kind 0, 1 and 2 pick ApplyItemListener,
        // ItemActionListener and SetSelectedItemListener, any other kind ShowDialogListener, each
        // bound to its seat.
        Vector items = new Vector();
        for (int i = 0; i < this.slots.size(); i++) {
            ScreenMetrics seat = (ScreenMetrics) this.slots.elementAt(i);
            if (seat.type == -1 || seat.type == AppController.selectedEntry.type) {
                continue;
            }
            Callback action = kind == 0 ? (Callback) new ApplyItemListener(this, seat)
                    : kind == 1 ? (Callback) new ItemActionListener(this, seat)
                    : kind == 2 ? (Callback) new SetSelectedItemListener(this, seat) : new ShowDialogListener(this, seat);
            items.addElement(new MenuItem2(seat.getTitle(), action));
        }
        return items;
    }

    private void leave() {
        // busy is cleared before the requests go out; the table list of the room is asked for
        // right after the leave request.
        this.busy = false;
        AppController.showAlert(LocalizedStrings.getString(390));
        ServerDirectory.sendLeaveTable(this.roomId, this.tableId);
        ServerDirectory.requestTables(this.roomId);
    }

    public final void onCommand(Object o) {
        ScreenMetrics mine = find(AppController.selectedEntry.type);
        Vector menu;
        // o is an Object[] whose first element is the MenuItem2 that was pressed.
        switch (((MenuItem2) ((Object[]) o)[0]).itemKey) {
            case 10: {
                menu = new Vector();
                // Only the count is used, to decide whether player-related entries make sense.
                int others = playerMenu(0).size();
                if (others > 0) {
                    menu.addElement(this.giftButton);
                    menu.addElement(this.infoButton);
                }
                if (isOwner()) {
                    menu.addElement(this.settingsButton);
                    // Kicking is offered only to the owner, with others present and no round
                    // running.
                    if (others > 0 && !this.busy) {
                        menu.addElement(this.kickButton);
                    }
                }
                menu.addElement(AppController.emotionItem);
                menu.addElement(this.messageButton);
                menu.addElement(this.inviteButton);
                menu.addElement(this.leaveButton);
                showMenu(menu, 0);
                return;
            }
            case 11: {
                if (this.busy || mine == null) {
                    return;
                }
                // The flag is not changed here; the server's echo sets it through setSlotFlag.
                boolean ready = !mine.selected;
                // Checks apply only when becoming ready: the bet must be positive and covered,
                // e.g. bet 500 with 300 money shows string 177 and sends nothing. Unready is
                // always sent.
                if (ready && mine.savedTime <= 0L) {
                    AppController.showMessage(LocalizedStrings.getString(426));
                    return;
                }
                if (ready && AppController.selectedEntry.getMoney() < mine.savedTime) {
                    AppController.showMessage(LocalizedStrings.getString(177));
                    return;
                }
                AppController.showAlert(LocalizedStrings.getString(273));
                ServerDirectory.sendReady(this.roomId, this.tableId, ready);
                return;
            }
            case 12: {
                // Counts non-owner players: Start is sent only if at least one is seated and all
                // are ready; e.g. two ready and one waiting does nothing.
                int ready = 0, waiting = 0;
                for (int i = 0; i < this.slots.size(); i++) {
                    ScreenMetrics seat = (ScreenMetrics) this.slots.elementAt(i);
                    if (seat.type != -1 && seat.type != this.ownerId) {
                        if (seat.selected) {
                            ready++;
                        } else {
                            waiting++;
                        }
                    }
                }
                if (ready == 0 || waiting > 0) {
                    return;
                }
                AppController.showAlert(LocalizedStrings.getString(344));
                ServerDirectory.sendStart(this.roomId, this.tableId);
                return;
            }
            case 13:
                AppController.createMenuScreen(LocalizedStrings.getString(240), this.betOkButton, AppController.cancelItem, 1);
                return;
            case 14: {
                try {
                    // A non-number throws and the catch leaves the dialog open; a negative amount
                    // also keeps it open, while zero is accepted.
                    int amount = Integer.parseInt(((TextInputScreen) Screen.currentDialog).inputField.getText());
                    if (amount < 0) {
                        return;
                    }
                    closeActiveDialog();
                    // The dialog is already closed here, so an amount over the player's money only
                    // shows a message.
                    if (amount > AppController.selectedEntry.getMoney()) {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(21) + AppController.selectedEntry.longSize + LocalizedStrings.getString(322), true);
                        return;
                    }
                    RequestSender.sendBet(this.roomId, this.tableId, amount);
                } catch (Exception ex) {
                }
                return;
            }
            case 15:
                // Move 0 is a hit; the card comes back through beginMove.
                CommandSender.sendMove(this.roomId, this.tableId, (byte) 0);
                return;
            case 16:
                // turnId is cleared locally so the hit and stand keys vanish at once, before the
                // server moves the turn on.
                this.turnId = -1;
                CommandSender.sendMove(this.roomId, this.tableId, (byte) 1);
                return;
            case 17:
                menu = playerMenu(3);
                // The ResetScreenListener entry comes first, then one entry per other player.
                menu.insertElementAt(new MenuItem2(LocalizedStrings.getString(319), new ResetScreenListener(this)), 0);
                showMenu(menu, 0);
                return;
            case 18:
                // Back to the between-rounds state: hands, labels and bubbles are cleared so the
                // table is ready for betting.
                this.busy = false;
                this.finished = false;
                this.turnId = -1;
                for (int i = 0; i < this.slots.size(); i++) {
                    ScreenMetrics seat = (ScreenMetrics) this.slots.elementAt(i);
                    seat.cells = null;
                    seat.title = "";
                }
                MessagePopup.activePopups.removeAllElements();
                return;
            case 19:
                showMenu(playerMenu(0), 0);
                return;
            case 20:
                // The menu can still be empty when the other seats are all vacant.
                if (this.slots.size() > 1) {
                    showMenu(playerMenu(1), 0);
                }
                return;
            case 21:
                menu = playerMenu(2);
                // A SetItemsListener entry is put first and a ScreenSelectListener entry last,
                // around the per-player entries.
                menu.insertElementAt(new MenuItem2(LocalizedStrings.getString(436), new SetItemsListener(this)), 0);
                menu.addElement(new MenuItem2(LocalizedStrings.getString(435), new ScreenSelectListener(this)));
                showMenu(menu, 0);
                return;
            case 22:
                menu = new Vector();
                menu.addElement(this.playersButton);
                menu.addElement(this.passwordButton);
                showMenu(menu, 0);
                return;
            case 23:
                menu = new Vector();
                menu.addElement(this.fourButton);
                menu.addElement(this.threeButton);
                menu.addElement(this.twoButton);
                showMenu(menu, 0);
                return;
            case 24:
            case 25:
            case 26:
                // 28 minus the key maps the buttons to player counts: 24 gives 4, 25 gives 3, 26
                // gives 2.
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 28 - ((MenuItem2) ((Object[]) o)[0]).itemKey);
                return;
            case 27:
                AppController.createMenuScreen(LocalizedStrings.getString(326), this.passwordOkButton, AppController.cancelItem, 3);
                return;
            case 28:
                ServerDirectory.sendTablePassword(this.roomId, this.tableId, ((TextInputScreen) Screen.currentDialog).inputField.getText());
                AppController.showMessageWithFlag(LocalizedStrings.getString(327), true);
                return;
            case 29:
                AppController.refreshMenu();
                return;
            case 30:
                menu = new Vector();
                menu.addElement(AppController.waitingRoomItem);
                menu.addElement(AppController.friendListItem);
                menu.addElement(AppController.topStrongestItem);
                showMenu(menu, 0);
                return;
            case 31:
                // Leaving mid-round asks for confirmation first; its OK key (32) then leaves.
                if (this.busy && !this.finished) {
                    Dialog.show(LocalizedStrings.getString(164), this.leaveOkButton, null, AppController.cancelItem);
                    return;
                }
                leave();
                return;
            case 32:
                leave();
                return;
            case 33:
                // When this screen is not the current one, a screen is popped first.
                if (!Display2.isCurrent(this)) {
                    Screen.popScreen((Screen) null);
                }
                AppController.showAlert(LocalizedStrings.getString(143));
                ServerDirectory.requestTables(this.roomId);
                return;
            default:
                // Keys not handled here go to the base class.
                super.onCommand(o);
                return;
        }
    }
}
