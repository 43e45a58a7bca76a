/*
 * Runs a four-seat card table screen. setupTable stores the shared seats vector of Action entries,
 * where type is a player id and -1 marks an empty seat. The server-driven calls startRound,
 * updateAfterMove, setTurn, applyPlay, setHands and removeSeat then update those seats, the played
 * pile and the turn timer. seatOrder maps each screen position to an index in seats, with position
 * 0 being the local player at the bottom left, and drawing, hit tests and popups all go through
 * it. tick picks the soft keys from round state and animates the pile, and updateLayers paints.
 * handleKey, pointerPressed and onCommand turn input into card selection or requests to the
 * server. setupTable must run before tick, painting or input, because seats is only assigned
 * there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen is its own Callback. Every MenuItem2 built here passes this, so a chosen item comes
 * back to onCommand and is dispatched on its numeric key.
 */
public final class TienLenTable
extends Screen implements Callback
{
    /**
     * Room and table ids, written into every request this screen sends.
     */
    public byte roomId;
    public byte tableId;
    /**
     * The same vector that was handed to setupTable. Every element is cast to Action, and type -1
     * marks an empty seat.
     */
    public Vector seats;
    
    /**
     * True from startRound until resetRound or clearRoundFlag. It switches the soft keys, the
     * vertical layout offsets and whether card input is accepted.
     */
    private boolean inRound;
    
    /**
     * Index into the local seat's cells of the highlighted card. resetRound sets it to -1 and
     * startRound sets it to 0.
     */
    private int cardCursor = 0;
    /**
     * Current centre of the played pile. tick moves it halfway towards targetX/targetY on each
     * tick.
     */
    private int panelX, panelY;
    /**
     * Type id of the player whose turn it is, or -1 when nobody may act locally. tick compares it
     * with the local type to choose the soft keys and to fire the timeout pass.
     */
    private int turnSeat;
    private Vector pileCards;
    /**
     * Values of the last played combination, which the next submitted selection must beat.
     */
    private byte[] pileValues;
    /**
     * Result of PokerHandEvaluator.getHandType for pileValues. It is -1 while the pile is empty.
     */
    private byte pileTop;
    /**
     * Face-up cards from setHands, drawn across the table centre. Null or empty hides them.
     */
    private Vector handCards;
    
    /**
     * Maps a screen position to an index in seats: 0 is the local seat at bottom left, 1 bottom
     * right, 2 top right and 3 top left, matching where paintSeat draws each one.
     */
    private int[] seatOrder = new int[4];
    /**
     * The values the local player has selected, together with their hand type. With kind -1 the
     * centre key opens the pass confirmation instead of submitting.
     */
    private byte[] selectedValues;
    private byte selectedKind;
    /**
     * Epoch milliseconds at which the current turn expires. A value of 0 means no timer is
     * running.
     */
    private long deadlineMillis;
    private long nowMillis;
    /**
     * Seconds per turn, taken from startRound. updateAfterMove replaces 0 with 30.
     */
    private int turnSeconds;
    /**
     * Table stake. It is drawn mid-table and checked against the local money before starting a
     * round or readying.
     */
    private int stake;
    /**
     * Type id of the host. That seat gets the host icon, and the local host gets the start key.
     */
    private int currentSeat;
    /**
     * Index of the local seat in seats, found by setupTable. The ready toggle reads it.
     */
    private int mySeat = -1;
    /**
     * Index of the lifted card that the step keys move through the hand, or -1 when no card is
     * lifted.
     */
    private int selectedIndex = -1;
    /**
     * Ticks left before the ready key is offered again. Readying in onCommand sets it to 100.
     */
    private int cooldownTicks;
    private int targetX, targetY;
    /**
     * True while the pile slides in. It is cleared once both axes are within 10 pixels of the
     * target.
     */
    private boolean panelMoving = false;
    /**
     * Set from outside. While true, the ready toggle only shows a message.
     */
    public boolean locked;
    /**
     * Set at round start when the local player leads, holds value 0 and autoPassEnabled is true.
     * Until it is cleared, a submitted play must contain that value.
     */
    private boolean hasLowestCard = false;
    /**
     * Set by createBarImage. While true, tick offers only the cancel item and paintSeat hides the
     * local timer bar.
     */
    private boolean passed;
    public boolean autoPassEnabled = true;

    private MenuItem2 chatButton;
    private MenuItem2 tipButton;
    private MenuItem2 hintButton;
    private MenuItem2 playButton;
    private MenuItem2 exitButton;
    private MenuItem2 menuButton;
    private MenuItem2 cancelButton;
    private MenuItem2 redealButton;
    private MenuItem2 skipButton;
    private MenuItem2 passButton;
    private MenuItem2 sortButton;
    private MenuItem2 deselectButton;
    private MenuItem2 moreButton;
    private MenuItem2 backButton;
    private MenuItem2 inviteButton;
    private MenuItem2 kickButton;
    private MenuItem2 rulesButton;
    private MenuItem2 rulesEditButton;
    private MenuItem2 soundButton;
    private MenuItem2 vibrateButton;
    private MenuItem2 themeButton;
    private MenuItem2 languageButton;
    private MenuItem2 quitButton;
    private MenuItem2 infoButton;
    private MenuItem2 helpButton;
    private MenuItem2 settingsButton;
    private MenuItem2 leaveButton;
    private Label[] seatViews = new Label[4];
    /**
     * While true, tick skips showSeatFrames. showSeatFrames sets it to false only when it received
     * the placeholder image, so tick repeats that call until the real image is available.
     */
    private boolean pendingLayout = true;
    /**
     * The arguments of the last showSeatFrames call, kept so tick can repeat it.
     */
    private int focusSeat;
    private int[] seatIds = new int[]{-1, -1, -1, -1};
    private int backgroundId;
    /**
     * For each screen position, the type id recorded by applyPlay, or -1 after clearSelection.
     * updateAfterMove subtracts these seats from its count of remaining players.
     */
    private int[] playedSeats = new int[4];
    /**
     * Number of results recorded by applyPlay since startRound. It is a byte and gates the
     * vibration rules.
     */
    private byte moveCount = 0;

    /**
     * Puts the table back in its between-rounds state: an empty pile, no selection, no turn, no
     * shown hands, and the local seat's cells dropped. clearSelection reads seats through
     * seatOrder, so seats must already be set.
     */
    private void resetRound()
    {
        pileCards = new Vector();
        pileTop = -1;
        this.pileValues = new byte[0];
        cardCursor = -1;
        selectedValues = new byte[0];
        this.selectedKind = -1;
        this.turnSeat = -1;
        this.handCards = new Vector();
        inRound = false;
        passed = false;
        ((Action)seats.elementAt(seatOrder[0])).cells = null;
        clearSelection();
    }

    /**
     * Reuses the active task when it is already this screen. Otherwise it builds a new one and
     * installs it as AppController.activeTask, replacing the previous task. A new instance has no
     * seats until setupTable runs.
     */
    public static TienLenTable getInstance()
    {
        if (AppController.activeTask instanceof TienLenTable)
            return (TienLenTable)AppController.activeTask;
        AppController.activeTask = new TienLenTable();
        return (TienLenTable)AppController.activeTask;
    }

    /**
     * Replaces one seat entry, then recomputes seatOrder and the label positions so the new
     * occupant is drawn in the right corner.
     */
    public final void setSeat(int index, Action seat)
    {
        seats.setElementAt(seat, index);
        layoutSeats2();
        positionSeatLabels();
    }

    /**
     * Sorts the vector in place, ascending by Cell.value, by exchange: each position i is compared
     * with every later j and the two are swapped when i holds the larger value. Example: values 7,
     * 2, 5 become 2, 7, 5 after i = 0, then 2, 5, 7 after i = 1. The cost is quadratic, which is
     * small for a 13-card hand.
     */
    private static void sortByValue(Vector cards) {
        for (int i = 0; i < cards.size()-1; i++)
            for (int j = i+1;j < cards.size();j++)
            {
                // c1 is read again on every pass because an earlier swap may have put a different
                // card at position i.
                Cell c1 = (Cell)cards.elementAt(i);
                Cell c2 = (Cell)cards.elementAt(j);
                if (c1.value > c2.value)
                {
                    cards.setElementAt(cards.elementAt(j), i);
                    cards.setElementAt(c1, j);
                }
            }
    }
    
    /**
     * Creates every menu item with the numeric key that onCommand switches on. Several items share
     * a label string but differ in key, so behaviour follows the key and not the label. The global
     * popup and particle lists are emptied so effects from the previous screen do not carry over.
     */
    public TienLenTable()
    {
        super(true);
        this.caption = "TIENLEN";
        ImageCache.loadTable();
        this.hintButton = new MenuItem2(3, LocalizedStrings.getString(114), this);
        this.cancelButton = new MenuItem2(7, LocalizedStrings.getString(57), this);
        this.sortButton = new MenuItem2(11, LocalizedStrings.getString(197), this);
        this.deselectButton = new MenuItem2(12, LocalizedStrings.getString(297), this);
        this.menuButton = new MenuItem2(0, LocalizedStrings.getString(197), this);
        // Narrow screens get a different label string for the same key 4 item.
        this.playButton = new MenuItem2(4, (Display2.width>=240)?LocalizedStrings.getString(335):LocalizedStrings.getString(341), this);
        this.exitButton = new MenuItem2(5, LocalizedStrings.getString(400), this);
        this.chatButton = new MenuItem2(1, LocalizedStrings.getString(243), this);
        this.passButton = new MenuItem2(10, LocalizedStrings.getString(271), this);
        this.skipButton = new MenuItem2(9, LocalizedStrings.getString(343), this);
        this.moreButton = new MenuItem2(13, LocalizedStrings.getString(198), this);
        this.inviteButton = new MenuItem2(15, LocalizedStrings.getString(246), this);
        this.backButton = new MenuItem2(14, LocalizedStrings.getString(111), this);
        this.kickButton = new MenuItem2(16, LocalizedStrings.getString(176), this);
        // This is only the initial left soft key. tick reassigns all three soft keys on every
        // frame.
        this.leftListener = this.menuButton;
        this.tipButton = new MenuItem2(2, (Display2.width>=176)?LocalizedStrings.getString(301):LocalizedStrings.getString(320), this);
        this.rulesButton = new MenuItem2(17, LocalizedStrings.getString(323), this);
        this.rulesEditButton = new MenuItem2(18, LocalizedStrings.getString(325), this);
        this.soundButton = new MenuItem2(19, LocalizedStrings.getString(326), this);
        this.vibrateButton = new MenuItem2(21, LocalizedStrings.getString(257), this);
        this.themeButton = new MenuItem2(22, LocalizedStrings.getString(256), this);
        this.languageButton = new MenuItem2(23, LocalizedStrings.getString(337), this);
        this.redealButton = new MenuItem2(8, LocalizedStrings.getString(400), this);
        this.infoButton = new MenuItem2(25, LocalizedStrings.getString(241), this);
        this.helpButton = new MenuItem2(26, LocalizedStrings.getString(241), this);
        this.settingsButton = new MenuItem2(27, LocalizedStrings.getString(148), this);
        this.leaveButton = new MenuItem2(28, LocalizedStrings.getString(169), this);
        for (int i = 0; i < this.seatViews.length; i++)
        {
            seatViews[i] = new Label("");
        }
        this.setSoftKeysVisible(true);
        MessagePopup.activePopups.removeAllElements();
        Particle.activeParticles.removeAllElements();
    }

    /**
     * Lists every other occupied seat as a menu entry wired to a TransferCallback for that seat.
     * When there is only one seat, no menu is shown.
     */
    private void showActionMenu()
    {
        Vector m = new Vector();
        if (this.seats.size() == 1)
            return;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type != AppController.selectedEntry.type && a.type != -1)
            {
                m.addElement(new MenuItem2(a.getTitle(), new TransferCallback(this, a)));
            }
        }
        showMenu(m, 0);
    }

    /**
     * Host start request. At least one other player must be seated and every other seated player
     * must be ready (selected). Example: with three opponents of whom two are ready,
     * notSelectedCount is 1, so a message is shown and nothing is sent. The host also needs money
     * of at least the stake before sendStart is issued.
     */
    private void tryPlay()
    {
        int selectedCount = 0;
        int notSelectedCount = 0;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type != AppController.selectedEntry.type && a.type != -1)
            {
                if (a.selected) {
                    selectedCount++;
                }
                else notSelectedCount++;
            }
        }
        if (selectedCount == 0 || notSelectedCount > 0) {
            MessagePopup.showMessage(LocalizedStrings.getString(228));
            return;
        }
        if (this.stake > AppController.selectedEntry.getMoney()) {
            AppController.showErrorAlert(LocalizedStrings.getString(177));
        } else {
            AppController.showAlert(LocalizedStrings.getString(344));
            ServerDirectory.sendStart(this.roomId, this.tableId);
        }
    }

    /**
     * Leaves the table. Local round state is reset first, then the leave request is sent and the
     * room's table list is requested.
     */
    private void endTurn()
    {
        this.clearSelection();
        resetRound();
        AppController.showAlert(LocalizedStrings.getString(390));
        ServerDirectory.sendLeaveTable(this.roomId, this.tableId);
        ServerDirectory.requestTables(this.roomId);
    }

    /**
     * Builds the main menu from table state. Only the host outside a round gets invite, plus kick
     * when someone else is seated. Settings, chat and emotions need a second player, leave is
     * hidden during a round, and more and back are always present.
     */
    private void showMenuEntries()
    {
        Vector m = new Vector();
        int playerCount = 0;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type != -1) {
                playerCount++;
            }
        }
        if (this.currentSeat == AppController.selectedEntry.type && !this.inRound)
        {
            m.addElement(this.inviteButton);
            if (playerCount > 1) {
                m.addElement(this.kickButton);
            }
        }
        if (playerCount > 1)
        {
            m.addElement(this.settingsButton);
            m.addElement(this.chatButton);
            m.addElement(AppController.emotionItem);
        }
        if (!this.inRound) {
            m.addElement(this.leaveButton);
        }
        m.addElement(this.moreButton);
        // The host is offered buzz whenever another player is seated. Other players get it during
        // a round, or outside a round only once they are ready.
        if (playerCount > 1)
        {
            if (AppController.selectedEntry.type == this.currentSeat)
            {
                m.addElement(AppController.buzzItem);
            }
            else
            {
                // The loop stops at the local seat whichever branch matches, because the type test
                // on every other seat fails in both branches.
                for (int i = 0; i < this.seats.size(); i++)
                {
                    Action a = (Action)this.seats.elementAt(i);
                    if (a.selected && a.type == AppController.selectedEntry.type && !this.inRound)
                    {
                        m.addElement(AppController.buzzItem);
                        break;
                    }
                    if (a.type == AppController.selectedEntry.type && this.inRound)
                    {
                        m.addElement(AppController.buzzItem);
                        break;
                    }
                }
            }
        }
        m.addElement(this.backButton);
        showMenu(m, 0);
    }

    /**
     * Lays the pile cards 12 px apart, centred on panelX, and draws them. Only the last card is
     * drawn whole. Example: 3 cards with panelX 120 give w = 36 and a start x of 102, so the card
     * centres are 108, 120 and 132. Screens narrower than 150 px use the small card drawing.
     */
    private void layoutPile()
    {
        int n = this.pileCards.size();
        int w = n * 12;
        int x = this.panelX - (w >> 1);
        int y = this.panelY;
        for (int i = 0; i < n; i++)
        {
            Cell c = (Cell)this.pileCards.elementAt(i);
            c.x = x + 6;
            c.y = y;
            x += 12;
            if (Display2.width >= 150)
            {
                if (i == this.pileCards.size() - 1) {
                    c.drawFull(12, false);
                } else {
                    c.drawOverlapped(12, false);
                }
            }
            else c.drawSmall(false);
        }
    }

    /**
     * Toggles the card under the cursor, then rebuilds selectedValues from the seat's selected
     * cards and classifies them. After any toggle, selectedKind therefore matches the current
     * selection.
     */
    private void selectCardGroup()
    {
        Vector cells = ((Action)this.seats.elementAt(this.seatOrder[0])).cells;
        Cell card = (Cell)cells.elementAt(this.cardCursor);
        card.toggleSelected();
        this.selectedValues = ((Action)this.seats.elementAt(this.seatOrder[0])).getSelectedCards();
        this.selectedKind = PokerHandEvaluator.getHandType(this.selectedValues);
    }

    /**
     * Starts the pile slide. The target is the table centre plus random offsets from
     * TextUtil.randomBelow(10). The start is just past the mover's edge (bottom, right, top or
     * left for positions 0 to 3), and tick then eases the pile inward. Any other index leaves the
     * start where the previous pile was. The pile cards are replaced and pileTop is recomputed
     * from the new values.
     */
    private void setPileValues(byte[] values, int seatIdx)
    {
        this.targetX = Display2.centerX + TextUtil.randomBelow(10);
        this.targetY = Display2.centerY - 20 + TextUtil.randomBelow(10);
        // Small screens place the pile 20 px lower.
        if (Display2.width < 150) this.targetY += 20;
        switch (seatIdx)
        {
        case 0: 
            this.panelX = Display2.centerX;
            this.panelY = Display2.height - 20;
            break;
        case 1: 
            this.panelX = Display2.width + 10;
            this.panelY = Display2.centerY - 20;
            break;
        case 2: 
            this.panelX = Display2.centerX;
            this.panelY = -27;
            break;
        case 3: 
            this.panelX = -10;
            this.panelY = Display2.centerY - 20;
            break;
        }
        this.panelMoving = true;
        this.pileCards = new Vector();
        this.pileValues = values;
        for (int i = 0; i < this.pileValues.length; i++)
        {
            this.pileCards.addElement(new Cell(this.pileValues[i]));
        }
        this.pileTop = PokerHandEvaluator.getHandType(this.pileValues);
    }

    /**
     * Card input is handled only during a round, with a non-empty local hand and no menu or dialog
     * open. With no card lifted, actions -4 and -3 step the cursor forward and back with
     * wrap-around. With a card lifted, they swap it with its neighbour instead. The method returns
     * false after dropping a lifted card or unselecting one, and true otherwise.
     */
    public final boolean handleKey(int keyCode, int action)
    {
        super.handleKey(keyCode, action);
        Action a0 = (Action)this.seats.elementAt(this.seatOrder[0]);
        Vector cells = a0.cells;
        if (!(!this.inRound|| cells.isEmpty() || menu != null || currentDialog != null)) {
            if ((keyCode == 0) && (action == -4))
            {
                if (this.selectedIndex == -1)
                {
                    // Example: with 13 cards and the cursor at 12, a forward step wraps the cursor
                    // to 0.
                    this.cardCursor += 1;
                    if (this.cardCursor >= cells.size()) {
                        this.cardCursor = 0;
                    }
                }
                else if (this.selectedIndex < cells.size() - 1)
                {
                    // Swaps the lifted card with the next one and shifts both x values by
                    // cardSpacing, so they appear swapped without a full re-layout. The cursor
                    // follows the lifted card, and the last position cannot move further forward.
                    Cell c1 = (Cell)cells.elementAt(this.selectedIndex + 1);
                    Cell c2 = (Cell)cells.elementAt(this.selectedIndex);
                    cells.setElementAt(cells.elementAt(this.selectedIndex), this.selectedIndex + 1);
                    cells.setElementAt(c1, this.selectedIndex);
                    this.selectedIndex += 1;
                    this.cardCursor = this.selectedIndex;
                    c1.x -= Action.cardSpacing;
                    c2.x += Action.cardSpacing;
                }
            }
            else if ((keyCode == 0) && (action == -3))
            {
                if (this.selectedIndex == -1)
                {
                    this.cardCursor -= 1;
                    if (this.cardCursor < 0) {
                        this.cardCursor = (cells.size() - 1);
                    }
                }
                else if (this.selectedIndex > 0)
                {
                    // Mirror of the forward swap. A lifted card at position 0 stays where it is.
                    Cell c1 = (Cell)cells.elementAt(this.selectedIndex - 1);
                    Cell c2 = (Cell)cells.elementAt(this.selectedIndex);
                    cells.setElementAt(cells.elementAt(this.selectedIndex), this.selectedIndex - 1);
                    cells.setElementAt(c1, this.selectedIndex);
                    this.selectedIndex -= 1;
                    this.cardCursor = this.selectedIndex;
                    c1.x += Action.cardSpacing;
                    c2.x -= Action.cardSpacing;
                }
            }
            // Action -1 drops a lifted card back onto the hand line. With no card lifted, it
            // toggles selection of the card under the cursor.
            if ((keyCode == 0) && (action == -1))
            {
                if (this.selectedIndex != -1)
                {
                    Cell c1 = (Cell)cells.elementAt(this.cardCursor);
                    this.selectedIndex = -1;
                    c1.y = Action.handY;
                    return false;
                }
                selectCardGroup();
            }
            if ((keyCode == 0) && (action == -2))
            {
                // Action -2 on a selected card unselects it and returns. On an unselected card, it
                // lifts the card 10 px.
                Cell cardCell = (Cell)cells.elementAt(this.cardCursor);
                if (cardCell.selected) {
                    selectCardGroup();
                    return false;
                }
                // lift the card so it can be moved with left/right
                this.selectedIndex = this.cardCursor;
                cardCell.y = (Action.handY + 10);
            }
        }
        return true;
    }

    /**
     * Per-frame update. It counts down the ready cooldown, eases the pile towards its target and
     * fires the turn timeout. It then reassigns the left, centre and right soft keys from round
     * state, and finally ticks popups, particles and any pending seat-frame retry.
     */
    public final void tick()
    {
        super.tick();
        if (this.cooldownTicks > 0) {
            this.cooldownTicks -= 1;
        }
        if (this.panelX != this.targetX) {
            // Halving step: from 250 towards 130 the pile moves to 190, 160, 145 and so on. The
            // arithmetic shift keeps the sign, so it approaches from either side.
            this.panelX += (this.targetX - this.panelX >> 1);
        }
        if (this.panelY != this.targetY) {
            this.panelY += (this.targetY - this.panelY >> 1);
        }
        if (Math.abs(this.targetX - this.panelX) < 10 && Math.abs(this.targetY - this.panelY) < 10) {
            this.panelMoving = false;
        }
        // When the deadline passes, the local player passes automatically, but only if the turn is
        // still theirs. deadlineMillis is zeroed so the timeout fires only once.
        if (this.deadlineMillis != 0L)
        {
            this.nowMillis = System.currentTimeMillis();
            if (this.nowMillis > this.deadlineMillis)
            {
                if (this.turnSeat == AppController.selectedEntry.type)
                {
                    Effects.pass(this.roomId, this.tableId);
                    this.turnSeat = -1;
                }
                this.deadlineMillis = 0L;
            }
        }
        if (this.inRound) {
            // While a card is lifted, only the centre key is offered, and it drops the card.
            if (this.selectedIndex != -1) {
                this.leftListener = null;
                this.rightListener = null;
                this.centerListener = this.deselectButton;
                return;
            }
            this.leftListener = this.menuButton;
            // Before passing, on the local turn the centre key submits a classified selection (key
            // 3) and otherwise opens the pass confirmation (key 4). Off turn, only the suggestion
            // key on the right remains.
            if (!this.passed)
            {
                if (this.turnSeat == AppController.selectedEntry.type)
                {
                    this.rightListener = this.tipButton;
                    if (((Action)this.seats.elementAt(this.seatOrder[0])).getSelectedCards().length > 0) {
                        if (this.selectedKind != -1) {
                            this.centerListener = this.hintButton;
                        } else {
                            this.centerListener = this.playButton;
                        }
                    } else {
                        this.centerListener = this.playButton;
                    }
                } else {
                    this.rightListener = this.tipButton;
                    this.centerListener = null;
                }
            } else {
                // After createBarImage marks a pass, the key 7 item is the only key offered, and
                // it resets the round locally.
                this.leftListener = null;
                this.centerListener = this.cancelButton;
                this.rightListener = null;
            }
        } else {
            // Outside a round, the left key opens the main menu through key 11.
            this.leftListener = this.sortButton;
            if (this.currentSeat == AppController.selectedEntry.type)
            {
                this.centerListener = this.skipButton;
                this.skipButton.label = LocalizedStrings.getString(343);
                // allConfirmed needs every seat occupied and every other player ready. The start
                // label then blanks on frames 8 and 9 of every 10, so it blinks.
                boolean allConfirmed = true;
                for (int i = 0; i < this.seats.size(); i++)
                {
                    Action a1 = (Action)this.seats.elementAt(i);
                    if (a1.type == -1) {
                        allConfirmed = false;
                    } else if (a1.type != AppController.selectedEntry.type && !a1.selected) {
                        allConfirmed = false;
                    }
                }
                if (allConfirmed)
                {
                    if (Display2.frameCount % 10 > 7) {
                        this.skipButton.label = "";
                    }
                }
            }
            else
            {
                // Non-hosts get the ready toggle. While they are unready its label blinks the same
                // way. Once they are ready it shows another label and is withheld until
                // cooldownTicks reaches 0.
                this.centerListener = this.passButton;
                this.passButton.label = LocalizedStrings.getString(271);
                for (int i = 0; i < this.seats.size(); i++)
                {
                    Action a1 = (Action)this.seats.elementAt(i);
                    if (a1.type == AppController.selectedEntry.type)
                    {
                        if (!a1.selected)
                        {
                            if (Display2.frameCount % 10 > 7) {
                                this.passButton.label = "";
                            }
                        }
                        else
                        {
                            this.passButton.label = LocalizedStrings.getString(218);
                            this.centerListener = ((this.cooldownTicks == 0) ? this.passButton : null);
                        }
                    }
                }
            }
            this.rightListener = null;
        }
        for (int i = 0; i < MessagePopup.activePopups.size(); i++)
            ((MessagePopup)MessagePopup.activePopups.elementAt(i)).tick();
        if (!Particle.activeParticles.isEmpty()) {
            Particle.tickAll();
        }
        // Repeats the last showSeatFrames call for as long as that call only received the
        // placeholder image.
        if (!this.pendingLayout) {
            showSeatFrames(focusSeat, seatIds, backgroundId);
        }
    }

    /**
     * Paints in a fixed order: translation and clip are reset, then the stake text, the seats, the
     * sliding pile and the centre hand are drawn. Turn markers follow, clipped above the soft-key
     * bar, then the base layers, and finally popups and particles on top.
     */
    public final void updateLayers()
    {
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
        // The stake text sits mid-table between rounds and moves above the table area during a
        // round.
        Fonts.font.drawText(Display2.graphics, 
            LocalizedStrings.getString(60) + TextUtil.formatNumber((long)this.stake) + " " + LocalizedStrings.getString(395),
            Display2.centerX,
            !this.inRound? Display2.centerY - 15: Display2.tableTop - 20,
            Graphics.HCENTER | Graphics.TOP);
        // Positions are drawn from 3 down to 0, so the local hand is painted last and stays on
        // top.
        for (int i = this.seatOrder.length - 1; i >= 0; i--)
        {
            Action seat = (Action)this.seats.elementAt(this.seatOrder[i]);
            paintSeat(seat.cells, i, seat);
        }

        if (pileCards != null && !pileCards.isEmpty())
        {
            layoutPile();
            // Once the slide has settled, the target is set to the current position so tick stops
            // moving the pile.
            if (!panelMoving)
            {
                targetX = panelX;
                targetY = panelY;
            }
        }
        layoutHand();
        Display2.graphics.setClip(0, 0, Display2.width, Display2.height - barImage.getHeight());
        {
            // turn markers beside the players who have already acted
            for (int i = this.seatOrder.length - 1; i >= 0; i--)
            {
                Action seat = (Action)this.seats.elementAt(this.seatOrder[i]);
                // Each corner gets a marker only for an occupied seat whose active flag is set.
                // The marker positions sit beside the avatar corners used by paintSeat.
                switch (i) {
                    case 0:
                        if (seat == null || seat.type == -1 || !seat.active) break;
                        Display2.graphics.drawImage(ImageCache.turnMarkers[1], 23, Display2.height-73-40-(Fonts.font.getHeight()), Graphics.HCENTER | Graphics.TOP);
                        break;
                    case 1:
                        if (seat == null || seat.type == -1 || !seat.active) break;
                        Display2.graphics.drawImage(ImageCache.turnMarkers[1], Display2.width-23, Display2.height-73-40-(Fonts.font.getHeight()), Graphics.HCENTER | Graphics.TOP);
                        break;
                    case 2:
                        if (seat == null || seat.type == -1 || !seat.active) break;
                        Display2.graphics.drawImage(ImageCache.turnMarkers[1], Display2.width-23, Palette.topTextY+3*Fonts.font.getHeight()+1, Graphics.HCENTER | Graphics.TOP);
                        break;
                    case 3:
                        if (seat == null || seat.type == -1 || !seat.active) break;
                        Display2.graphics.drawImage(ImageCache.turnMarkers[1], 23, Palette.topTextY+3*Fonts.font.getHeight()+1, Graphics.HCENTER | Graphics.TOP);
                        break;
                }

            }
        }
        super.updateLayers();
        for (int i = 0; i < MessagePopup.activePopups.size(); i++)
            ((MessagePopup)MessagePopup.activePopups.elementAt(i)).paint();
        if (!Particle.activeParticles.isEmpty()) {
            Particle.renderAll();
        }
    }

    /**
     * Fills the whole screen with a single fixed colour.
     */
    public final void paintBackground()
    {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
    }

    /**
     * Lays out the face-up cards from setHands across the screen centre. Spacing is (width - 60) /
     * count + 1, capped at 12. At width 240 with 13 cards, 180 / 13 = 13, plus 1 gives 14, which
     * is capped to 12. At width 128, 68 / 13 = 5, plus 1 gives 6. The row is centred by
     * subtracting half of the spacing times the count.
     */
    private void layoutHand()
    {
        if (this.handCards == null || this.handCards.isEmpty()) {
            return;
        }
        int cellWidth = (Display2.width - 60) / this.handCards.size() + 1;
        if (cellWidth > 12) {
            cellWidth = 12;
        }
        int x = Display2.centerX - ((cellWidth*this.handCards.size()) >> 1) + 6;
        int y = Display2.centerY;
        for (int i = 0; i < this.handCards.size(); i++)
        {
            Cell cell = (Cell)this.handCards.elementAt(i);
            cell.x = x;
            cell.y = y;
            x += cellWidth;
            if (Display2.width >= 150)
            {
                if (i == this.handCards.size() - 1) {
                    cell.drawFull(cellWidth, false);
                }
                else {
                    cell.drawOverlapped(cellWidth, false);
                }
            }
            else cell.drawSmall(false);
        }
    }

    /**
     * Draws one screen position. Position 0 also draws the local hand. Each occupied position
     * draws its avatar, name, size text and level line. During a round it then adds the last bid
     * sprite and, for the seat on turn, the timer bar; outside a round it adds the host or ready
     * icon instead. Bottom rows sit above Palette.barHeight before a round and 73 px up during
     * one, and widths of 240 and up use the larger text layout.
     */
    private void paintSeat(Vector cells, int seatIndex, Action seat)
    {
        int timerHeight;
        String s;
        // timerHeight is the whole seconds left times 2, so 20 s fills the 40 px bar. With 12 s
        // left it is 24, so the second fill covers the top 16 px and 24 px of the first colour
        // remain.
        if (deadlineMillis != 0L)
        {
            s = "";
            s += (deadlineMillis - nowMillis) / 1000L;
            timerHeight = Integer.parseInt(s) * 40 / 20;
        } else timerHeight = 0;
        if (seatIndex == 0)
        {
            if (cells != null && !cells.isEmpty())
            {
                for (int i = 0; i < cells.size(); i++)
                {
                    Cell cell = (Cell)cells.elementAt(i);
                    if (Display2.width < 150) {
                        cell.drawSmall(i == this.cardCursor);
                    } else {
                        // When cards overlap (spacing at most half a card), a card is drawn partly
                        // hidden. The last card, selected cards, the cursor card and the card just
                        // before the lifted one are drawn whole.
                        if (Action.cardSpacing <= (Action.cardWidth>>1) && i != cells.size()-1 && !cell.selected && i != this.selectedIndex-1 && i != this.cardCursor)
                            cell.drawOverlapped(Action.cardSpacing, i == this.cardCursor);
                        else cell.drawFull(Action.cardSpacing, i == this.cardCursor);
                    }
                }
                // The hint text above the lifted card blinks on frames 7 to 9 of every 10.
                if (this.selectedIndex != -1 && (Display2.frameCount % 10) > 6) {
                    Cell cell = (Cell)cells.elementAt(selectedIndex);
                    Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(182), cell.x - 40, cell.y - 30, Graphics.LEFT | Graphics.TOP);
                    Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(289), cell.x - 10, cell.y - 30, Graphics.LEFT | Graphics.TOP);
                }
            }
            Image img = ImageCache.getAvatar(seat.type, seat.iconIndex);
            if (img != null)
            {
                Display2.graphics.drawImage(img, 23, Display2.height - (!inRound? Palette.barHeight: 73), Graphics.HCENTER | Graphics.BOTTOM);
            }
            Fonts.font.drawText(Display2.graphics, seat.shortName, 36, Display2.height - (!inRound? Palette.barHeight: 73) - 40, Graphics.LEFT | Graphics.TOP);
            if (Display2.width >= 240) {
                ImageCache.smallFont.drawText(Display2.graphics, seat.shortSize, 36, Display2.height - (!inRound? Palette.barHeight: 73) - (Fonts.font.getHeight()<<1), Graphics.LEFT | Graphics.TOP);
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + seat.pages.level + "+" + seat.pages.percent + "%", 36, Display2.height - (!inRound? Palette.barHeight: 73) - Fonts.font.getHeight(), Graphics.LEFT | Graphics.TOP);
            } else {
                ImageCache.tinyFont.drawText(Display2.graphics, seat.shortSize, 36, Display2.height - (!inRound? Palette.barHeight: 73) - Fonts.font.getHeight() - 12, Graphics.LEFT | Graphics.TOP);
                ImageCache.tinyFont.drawText(Display2.graphics, seat.pages.level + "+" + seat.pages.percent + "%", 36, Display2.height - (!inRound? Palette.barHeight: 73) - Fonts.font.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
            }

            if (this.inRound)
            {
                if (seat.lastBid != -1)
                {
                    ImageCache.bidSprites.drawFrame(Display2.graphics, seat.lastBid, 23, Display2.height - 73-40-Fonts.font.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);
                }
                // The timer bar is hidden once the cancel item holds the centre key, which tick
                // does after a local pass.
                if (seat != null && seat.type == this.turnSeat && this.centerListener != this.cancelButton)
                {
                    Display2.graphics.setColor(13978112);
                    Display2.graphics.fillRect(2, Display2.height - 73-40, 8, 40);

                    Display2.graphics.setColor(10197915);
                    Display2.graphics.fillRect(2, Display2.height - 73-40, 8, 40-timerHeight);
                }
            }
            else if (seat.type == this.currentSeat) {
                Display2.graphics.drawImage(ImageCache.hostIcon, 23, Display2.height - Palette.iconOffset - 40, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else if (seat.selected) {
                Display2.graphics.drawImage(ImageCache.readyIcon, 23, Display2.height - Palette.iconOffset - 40, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        // Top-left corner: the same block as position 2 with left-aligned text.
        if (seatIndex == 3 && seat != null && seat.type != -1)
        {
            Image img = ImageCache.getAvatar(seat.type, seat.iconIndex);
            if (img != null)
            {
                Display2.graphics.drawImage(img, 23, 1, Graphics.HCENTER | Graphics.TOP);
            }
            Fonts.font.drawText(Display2.graphics, seat.shortName, 36, Palette.topTextY, Graphics.LEFT | Graphics.TOP);
            if (Display2.width >= 240) {
                ImageCache.smallFont.drawText(Display2.graphics, seat.shortSize, 36, Palette.topTextY + Fonts.font.getHeight()+1, Graphics.LEFT | Graphics.TOP);
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + seat.pages.level + "+" + seat.pages.percent + "%", 36, Palette.topTextY + (Fonts.font.getHeight()<<1)+1, Graphics.LEFT | Graphics.TOP);
            } else {
                ImageCache.tinyFont.drawText(Display2.graphics, seat.shortSize, 36, Palette.topTextY + Fonts.font.getHeight(), Graphics.LEFT | Graphics.TOP);
                ImageCache.tinyFont.drawText(Display2.graphics, seat.pages.level + "+" + seat.pages.percent + "%", 36, Palette.topTextY + Fonts.font.getHeight()+9, Graphics.LEFT | Graphics.TOP);
            }
            if (this.inRound)
            {
                if (seat.lastBid != -1)
                {
                    ImageCache.bidSprites.drawFrame(Display2.graphics, seat.lastBid, 23, Palette.topTextY + (Fonts.font.getHeight()*3)+1, 0, Graphics.HCENTER | Graphics.TOP);
                }
                if (seat.type == this.turnSeat && this.centerListener != this.cancelButton)
                {
                    Display2.graphics.setColor(13978112);
                    Display2.graphics.fillRect(2, 1, 8, 40);

                    int h = timerHeight;
                    Display2.graphics.setColor(10197915);
                    Display2.graphics.fillRect(2, 1, 8, 40-h);
                }
            } else if (seat.type == this.currentSeat) {
                Display2.graphics.drawImage(ImageCache.hostIcon, 23, 40, Graphics.HCENTER | Graphics.TOP);
            } else if (seat.selected) {
                Display2.graphics.drawImage(ImageCache.readyIcon, 23, 40, Graphics.HCENTER | Graphics.TOP);
            }
        }
        if (seatIndex == 2 && seat != null && seat.type != -1)
        {
            Image img = ImageCache.getAvatar(seat.type, seat.iconIndex);
            if (img != null)
            {
                Display2.graphics.drawImage(img, Display2.width-23, 1, Graphics.HCENTER | Graphics.TOP);
            }
            Fonts.font.drawText(Display2.graphics, seat.shortName, Display2.width - 20-14, Palette.topTextY, Graphics.RIGHT | Graphics.TOP);
            if (Display2.width >= 240) {
                ImageCache.smallFont.drawText(Display2.graphics, seat.shortSize, Display2.width - 20-14, Palette.topTextY + Fonts.font.getHeight()+1, Graphics.RIGHT | Graphics.TOP);
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + seat.pages.level + "+" + seat.pages.percent + "%", Display2.width - 20-14, Palette.topTextY + (Fonts.font.getHeight()<<1)+1, Graphics.RIGHT | Graphics.TOP);
            } else {
                ImageCache.tinyFont.drawText(Display2.graphics, seat.shortSize, Display2.width - 20-14, Palette.topTextY + Fonts.font.getHeight(), Graphics.RIGHT | Graphics.TOP);
                ImageCache.tinyFont.drawText(Display2.graphics, seat.pages.level + "+" + seat.pages.percent + "%", Display2.width - 20-14, Palette.topTextY + Fonts.font.getHeight()+9, Graphics.RIGHT | Graphics.TOP);
            }
            if (this.inRound)
            {
                if (seat.lastBid != -1)
                {
                    ImageCache.bidSprites.drawFrame(Display2.graphics, seat.lastBid, Display2.width-23, Palette.topTextY + (Fonts.font.getHeight()*3)+1, 0, Graphics.HCENTER | Graphics.TOP);
                }
                if ((seat.type == this.turnSeat) && (this.centerListener != this.cancelButton))
                {
                    Display2.graphics.setColor(13978112);
                    Display2.graphics.fillRect(Display2.width - 10, 1, 8, 40);

                    int h = timerHeight;
                    Display2.graphics.setColor(10197915);
                    Display2.graphics.fillRect(Display2.width - 10, 1, 8, 40-h);
                }
            } else if (seat.type == this.currentSeat) {
                Display2.graphics.drawImage(ImageCache.hostIcon, Display2.width-23, 40, Graphics.HCENTER | Graphics.TOP);
            } else if (seat.selected) {
                Display2.graphics.drawImage(ImageCache.readyIcon, Display2.width-23, 40, Graphics.HCENTER | Graphics.TOP);
            }
        }
        // Bottom-right corner: the text is right-aligned 34 px in from the right edge, beside the
        // avatar.
        if (seatIndex == 1 && seat != null && seat.type != -1)
        {
            Image img = ImageCache.getAvatar(seat.type, seat.iconIndex);
            if (img != null)
            {
                Display2.graphics.drawImage(img, Display2.width-23, Display2.height - (!inRound? Palette.barHeight: 73), Graphics.HCENTER | Graphics.BOTTOM);
            }
            Fonts.font.drawText(Display2.graphics, seat.shortName, Display2.width - 20-14, Display2.height - 40 - (!inRound? Palette.barHeight: 73), Graphics.RIGHT | Graphics.BOTTOM);
            if (Display2.width >= 240) {
                ImageCache.smallFont.drawText(Display2.graphics, seat.shortSize, Display2.width - 20-14, Display2.height - (!inRound? Palette.barHeight: 73) - 40 + Fonts.font.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + seat.pages.level + "+" + seat.pages.percent + "%", Display2.width - 20-14, Display2.height - (!inRound? Palette.barHeight: 73) - 40 + (Fonts.font.getHeight()<<1), Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                ImageCache.tinyFont.drawText(Display2.graphics, seat.shortSize, Display2.width - 20-14, Display2.height - (!inRound? Palette.barHeight: 73) - Fonts.font.getHeight() - 12, Graphics.RIGHT | Graphics.TOP);
                ImageCache.tinyFont.drawText(Display2.graphics, seat.pages.level + "+" + seat.pages.percent + "%", Display2.width - 20-14, Display2.height - (!inRound? Palette.barHeight: 73) - Fonts.font.getHeight() - 2, Graphics.RIGHT | Graphics.TOP);
            }
            if (this.inRound)
            {
                if (seat.lastBid != -1)
                {
                    ImageCache.bidSprites.drawFrame(Display2.graphics, seat.lastBid, Display2.width-23, Display2.height - 73-40-Fonts.font.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);
                }
                if (seat.type == this.turnSeat && this.centerListener != this.cancelButton)
                {
                    Display2.graphics.setColor(13978112);
                    Display2.graphics.fillRect(Display2.width - 10, Display2.height - 73-40, 8, 40);

                    int h = timerHeight;
                    Display2.graphics.setColor(10197915);
                    Display2.graphics.fillRect(Display2.width - 10, Display2.height - 73-40, 8, 40-h);
                }
            } else {
                if (seat.type == this.currentSeat) {
                    Display2.graphics.drawImage(ImageCache.hostIcon, Display2.width-23, Display2.height - Palette.barHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
                } else if (seat.selected) {
                    Display2.graphics.drawImage(ImageCache.readyIcon, Display2.width-23, Display2.height - Palette.barHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        }  
    }

    /**
     * Begins a round from the server's deal, where cells is the local hand and seat is the
     * leader's type id. The local seat takes the sorted real cells and seatOrder[0]. Every other
     * seat, empty ones included, gets 13 face-down cells of value -1. seatOrder is then rebuilt as
     * in layoutSeats2, the turn timer starts from seconds, and a popup names the leader.
     */
    public final void startRound(int seat, byte seconds, Vector cells)
    {
        clearSelection();
        this.inRound = true;
        this.hasLowestCard = false;
        // hasLowestCard is only armed when the local player leads and holds value 0. Key 3 then
        // refuses a play that lacks that value.
        if (this.autoPassEnabled && seat == AppController.selectedEntry.type)
        {
            for (int i = 0; i < cells.size(); i++)
            {
                Cell cell = (Cell)cells.elementAt(i);
                if (cell.value == 0)
                {
                    this.hasLowestCard = true;
                    break;
                }
            }
        }
        this.handCards = null;
        this.pileCards = new Vector();
        this.pileTop = -1;
        this.pileValues = new byte[0];
        this.passed = false;
        sortByValue(cells);
        int i2 = 0;
        String roundTitle = "";
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a2 = (Action)this.seats.elementAt(i);
            a2.lastBid = -1;
            if (a2.type != -1) {
                i2++;
            }
            if (a2.type == seat) {
                roundTitle = a2.getTitle();
            }
            if (a2.type == AppController.selectedEntry.type)
            {
                a2.cells = cells;
                this.seatOrder[0] = i;
                a2.arrangeCards();
            }
            else
            {
                // other players get face-down cards
                a2.cells = new Vector();
                for (int j = 0; j < 13; j++) {
                    a2.cells.addElement(new Cell((byte)-1));
                }
            }
        }
        // Rotation example: with four seats and the local player at index 2, seatOrder becomes 2,
        // 3, 0, 1.
        int buf3 = this.seatOrder[0] + 1;
        for (int i = 1; i < this.seatOrder.length; i++)
        {
            if (buf3 >= this.seats.size()) {
                buf3 = 0;
            }
            this.seatOrder[i] = (buf3++);
        }
        // With two players, the opponent is moved to position 2, across the table. For local 0 and
        // opponent 1, the order 0, 1, 2, 3 becomes 0, 2, 1, 3.
        if (i2 == 2) {
            if (((Action)this.seats.elementAt(this.seatOrder[1])).type != -1)
            {
                int s = this.seatOrder[2];
                this.seatOrder[2] = this.seatOrder[1];
                this.seatOrder[1] = s;
            }
            else if (((Action)this.seats.elementAt(this.seatOrder[3])).type != -1)
            {
                int s = this.seatOrder[2];
                this.seatOrder[2] = this.seatOrder[3];
                this.seatOrder[3] = s;
            }

        }
        this.turnSeconds = seconds;
        // seconds is a signed byte, so the deadline is at most 127 s ahead.
        this.deadlineMillis = System.currentTimeMillis() + seconds * 1000;
        if (seat == AppController.selectedEntry.type) {
            this.rightListener = this.playButton;
        }
        MessagePopup.showMessage(roundTitle + LocalizedStrings.getString(117));
        this.moveCount = 0;
        this.pileTop = -1;
        this.pileValues = new byte[0];
        this.cardCursor = 0;
        this.turnSeat = seat;
        positionSeatLabels();
    }

    /**
     * Applies a completed play, where seat is the mover, pileValues the played cards and nextSeat
     * the player now on turn. It may clear every active flag, slides the new pile in from the
     * mover's corner, and updates the local hand when the mover is local. It then hands over the
     * turn and restarts the timer.
     */
    public final void updateAfterMove(int seat, byte[] pileValues, int nextSeat)
    {
        int i;
        // The test does not depend on i, so this loop either does nothing or handles position 0,
        // the local seat, and stops: that seat's cells are cleared and it is marked inactive.
        for (i = 0; i < this.seatOrder.length; i++)
        {
            Action action = (Action)this.seats.elementAt(this.seatOrder[i]);
            if (seat == AppController.selectedEntry.type)
            {
                action.clearCells();
                action.active = false;
                break;
            }
        }
        // remainingPlayers counts occupied seats holding cells, minus the seats recorded in
        // playedSeats. passedPlayers counts active flags. Example: with four seated, one recorded
        // and two active, the counts are 3 and 2, and since 2 >= 3 - 1 every flag is cleared.
        int remainingPlayers = 0;
        int passedPlayers= 0;
        for (i = 0; i < this.seatOrder.length; i++)
        {
            Action action = (Action)this.seats.elementAt(this.seatOrder[i]);
            if ((action.type != -1) && (action != null) && (action.cells != null)) {
                remainingPlayers++;
            }
            if ((action.type != -1) && (action.type == this.playedSeats[i])) {
                remainingPlayers--;
            }
            if (action.active) {
                passedPlayers++;
            }
        }
        if (passedPlayers >= remainingPlayers - 1) {
            for (i = 0; i < this.seats.size(); i++)
            {
                Action action = (Action)this.seats.elementAt(this.seatOrder[i]);
                if ((action.type == -1) || (action == null)) {
                    continue;
                }
                action.active = false;
            }
        }
        this.hasLowestCard = false;
        int seatIndex = 0;
        if (seat != AppController.selectedEntry.type)
        {
            // Finds the mover's screen position. If the type is not seated, the index ends at 4,
            // and setPileValues then has no start corner to apply.
            while((seatIndex < 4) &&
                (((Action)this.seats.elementAt(this.seatOrder[seatIndex])).type != seat))
            {
                seatIndex++;
            }
            setPileValues(pileValues, seatIndex);
        }
        else
        {
            setPileValues(pileValues, 0);
            ((Action)this.seats.elementAt(this.seatOrder[0])).setCards(pileValues);
            ((Action)this.seats.elementAt(this.seatOrder[0])).arrangeCards();
            this.cardCursor = 0;
        }
        this.turnSeat = nextSeat;
        if (this.turnSeat == AppController.selectedEntry.type)
        {
            if (((Action)this.seats.elementAt(this.seatOrder[0])).getSelectedCards().length == 0) {
                this.rightListener = this.playButton;
            } else {
                this.rightListener = this.hintButton;
            }
        } else { 
            this.rightListener = null;
        }
        // A turn length of zero falls back to 30 s before the timer restarts.
        if (this.turnSeconds == 0) {
            this.turnSeconds = 30;
        }
        this.deadlineMillis = (System.currentTimeMillis() + this.turnSeconds * 1000);
    }

    /**
     * Entry point for joining a table. It stores the ids, the stake and the seats vector itself,
     * marks the host ready through setCurrentSeat, and records the local seat index. Any hand
     * shown from an earlier round is dropped before seatOrder is computed.
     */
    public final void setupTable(byte roomId, byte tableId, int hostSeat, int moneyInTable, Vector seats)
    {
        this.roomId = roomId;
        this.tableId = tableId;
        this.stake = moneyInTable;
        this.seats = seats;
        setCurrentSeat(hostSeat);
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type == AppController.selectedEntry.type)
            {
                this.mySeat = i;
                break;
            }
        }
        if (this.handCards != null) {
            this.handCards = null;
        }
        layoutSeats2();
    }

    /**
     * Rebuilds seatOrder. Position 0 is the local seat, the others follow in seats order with
     * wrap-around, and with exactly two players the opponent is moved across the table. If the
     * local player is not found, seatOrder[0] keeps its previous value.
     */
    private void layoutSeats2()
    {
        int count = 0;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type != -1) {
                count++;
            }
            if (a.type == AppController.selectedEntry.type) {
                this.seatOrder[0] = i;
            }
        }
        int i2 = this.seatOrder[0] + 1;
        for (int i = 1; i < this.seatOrder.length; i++)
        {
            // With fewer than four seats the rotation wraps back to 0, so one seats index appears
            // twice. With three seats and the local player at 0, the order is 0, 1, 2, 0.
            if (i2 >= this.seats.size()) {
                i2 = 0;
            }
            this.seatOrder[i] = (i2++);
        }
        // with two players, put the opponent across the table
        if (count == 2)
        {
            if (((Action)this.seats.elementAt(this.seatOrder[1])).type != -1)
            {
                int s = this.seatOrder[2];
                this.seatOrder[2] = this.seatOrder[1];
                this.seatOrder[1] = s;
            }
            else if (((Action)this.seats.elementAt(this.seatOrder[3])).type != -1)
            {
                int s = this.seatOrder[2];
                this.seatOrder[2] = this.seatOrder[3];
                this.seatOrder[3] = s;
            }
        }
    }

    /**
     * Records the host and sets selected on the first seat with that type, so the host counts as
     * ready. Other seats' flags are left unchanged.
     */
    public final void setCurrentSeat(int seatType)
    {
        this.currentSeat = seatType;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Member member = (Member)this.seats.elementAt(i);
            if (member.type == this.currentSeat)
            {
                member.selected = true;
                break;
            }
        }
    }

    /**
     * Clears the active flag of the four seats on screen and resets every playedSeats entry to -1.
     */
    private void clearSelection()
    {
        for (int i = 0; i < 4; i++)
        {
            Action a = (Action)this.seats.elementAt(this.seatOrder[i]);
            a.active = false;
            playedSeats[i] = -1;
        }
    }
    
    /**
     * If the seat with the given type is active, clears active on every occupied seat and returns
     * true. Otherwise it changes nothing and returns false. setTurn passes the next player, so the
     * markers reset when the turn comes back to a seat that is already marked.
     */
    private boolean clearSeatFlags(int seat)
    {
        boolean found = false;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(this.seatOrder[i]);
            if (a.type == seat && a.active)
            {
                for (int j = 0; j < this.seats.size(); j++)
                {
                    Action a1 = (Action)this.seats.elementAt(j);
                    if (a1 != null && a1.type != -1) {
                        a1.active = false;
                    }
                }
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Handles a turn moving from seat to nextSeat. It marks seat active, shows a popup near its
     * corner, moves the turn, optionally empties the pile, sets the right soft key and restarts
     * the timer. With clearState in mode 2 during a round, the local seat's cells are cleared as
     * well.
     */
    public final void setTurn(int seat, int nextSeat, boolean clearState)
    {
        int seatIndex;
        for (int i = 0; i < 4; i++)
        {
            Action act;
            if ((act = (Action)this.seats.elementAt(this.seatOrder[i])) != null)
            {
                if (act.type == seat) {
                    act.active = true;
                }
            }
        }
        // seatIndex ends as 0 for the local player, the screen position for another seated player,
        // or 4 when the type is not seated.
        for (seatIndex = 0; seatIndex < 4; seatIndex++)
        {
            if (seat == AppController.selectedEntry.type) {
                break;
            }
            Action a = (Action)this.seats.elementAt(this.seatOrder[seatIndex]);
            if (a.type == seat) {
                break;
            }
        }
        String playerName = "";
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type == seat) {
                playerName = a.getTitle();
                break;
            }
        }
        String notice;
        // The popup text depends only on whether a seated player with that type was found.
        if (playerName.equals("")) {
            notice = LocalizedStrings.getString(111);
        } else {
            notice = LocalizedStrings.getString(335);
        }
        if (Display2.isCurrent(this))
        {
            MessagePopup msg = new MessagePopup();
            msg.setText(notice);
            // Layout offset: during a round, positions 0 and 1 use 12 plus the index (12 or 13);
            // otherwise it is 8 plus the index, so position 2 gives 10.
            msg.layout(30, (this.inRound && (seatIndex == 0 || seatIndex == 1) ? 12 : 8) + seatIndex);
        }
        this.turnSeat = nextSeat;
        if (clearState)
        {
            if (AppController.currentMode == 2 && this.inRound) {
                ((Action)this.seats.elementAt(this.seatOrder[0])).clearCells();
            }
            this.pileCards = new Vector();
            this.pileTop = -1;
            this.pileValues = new byte[0];
        }
        if (this.turnSeat == AppController.selectedEntry.type)
        {
            // On the local turn, the right key is the key 4 item with nothing selected and the key
            // 3 item once cards are selected.
            if (((Action)this.seats.elementAt(this.seatOrder[0])).getSelectedCards().length == 0) {
                this.rightListener = this.playButton;
            } else {
                this.rightListener = this.hintButton;
            }
        } else {
            this.rightListener = null;
        }
        this.deadlineMillis = (System.currentTimeMillis() + this.turnSeconds * 1000);
        clearSeatFlags(nextSeat);
    }

    /**
     * Spawns floating text near the seat with the given type. The positions jitter with
     * frameCount, in 5 px steps vertically, plus 10 px steps horizontally at the bottom. dir is -1
     * except for the top seat (1). An unseated type uses the default centre spot with dir 0.
     */
    public final void showBubble(int seat, String text)
    {
        int idx = 0;
        if (seat != AppController.selectedEntry.type) {
            while (idx < 4 && ((Action)seats.elementAt(seatOrder[idx])).type != seat) {
                idx++;
            }
        }
        int dir;
        int x, y;
        switch (idx)
        {
            case 0:
                y = Display2.height - 100 + 5 * (Display2.frameCount % 4);
                x = Display2.centerX - 30 + 10 * (Display2.frameCount % 6);
                dir = -1;
                break;
            case 1:
                dir = -1;
                y = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
                x = Display2.width - 30;
                break;
            case 2:
                dir = 1;
                y = 20 + 5 * (Display2.frameCount % 4);
                x = Display2.centerX;
                break;
            case 3:
                dir = -1;
                y = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
                x = 30;
                break;
            default:
                dir = 0;
                y = Display2.centerY - 60;
                x = Display2.centerX;
                break;
        }
        Particle.spawn(text, x, y, dir);
    }

    /**
     * Shows a player's cards face up. The values are sorted and laid out across the table centre
     * by layoutHand, and that seat's own card list is emptied.
     */
    public final void setHands(int seat, byte[] cards)
    {
        PokerHandEvaluator.sortCards(cards);
        this.handCards = new Vector();
        for (int i = 0; i < cards.length; i++)
            this.handCards.addElement(new Cell(cards[i]));
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action action = (Action)this.seats.elementAt(i);
            if (action.type == seat) {
                if ((action.cells != null))
                    action.cells.removeAllElements();
            }
        }
    }

    /**
     * Records a player's result. It stores move as lastBid, which paintSeat draws as a bid sprite,
     * unreadies the player, and adds amount to their exp with a floor of 0. It also notes them in
     * playedSeats and increments moveCount. Example: exp 30 with amount -50 becomes 0.
     */
    public final void applyPlay(int seat, byte move, int gateValue, int amount)
    {
        int i2;
        for (i2 = 0; i2 < 4; i2++)
        {
            Action action = (Action)this.seats.elementAt(this.seatOrder[i2]);
            if (action.type == seat)
            {
                action.lastBid = move;
                action.selected = false;
                int newCount = action.getExp() + amount;
                if (newCount < 0) {
                    newCount = 0;
                }
                this.playedSeats[i2] = seat;
                action.setExp(newCount);
                action.setResult(gateValue);
                moveCount++;
                break;
            }
        }
        // Vibrates when the local player's recorded seat has lastBid 0 after at least three
        // records, or lastBid 1 after at least four.
        for (i2 = 0; i2 < 4; i2++)
        {
            Action action = (Action)this.seats.elementAt(this.seatOrder[i2]);
            if ((action != null) && (action.type != -1) && moveCount > 2)
            {
                if (action.lastBid == 0 && moveCount>2 && AppController.selectedEntry.type == playedSeats[i2])
                {
                    AppController.vibrate();
                }
                else if (action.lastBid == 1 && moveCount>3 && AppController.selectedEntry.type == playedSeats[i2])
                {
                    AppController.vibrate();
                }
            }
        }
    }
    
    /**
     * Marks the local player as passed. tick then offers only the cancel key, and paintSeat hides
     * the timer.
     */
    public final void createBarImage() {
        this.passed = true;
    }
    
    /**
     * Empties the seat with the given type. It clears the id in ListScreen, takes its label off
     * the panel, and resets name, exp and the ready flag with type -1. Positions are recomputed
     * only between rounds, so the screen corners stay fixed during a round.
     */
    public final void removeSeat(int seatId) {
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a != null && a.type == seatId) {
                ListScreen.clearId(a.type);
                rootPanel.remove(a.getSeatLabel());
                a.getSeatLabel().visible = false;
                a.getSeatLabel().owner = null;
                a.type = -1;
                a.setName("");
                a.setExp(0);
                a.selected = false;
                break;
            }
        }
        if (!this.inRound)
        {
            layoutSeats2();
            positionSeatLabels();
        }
    }
    
    /**
     * A stake change clears every ready flag, the host's included. tryPlay then waits until the
     * other players ready again.
     */
    public final void setStake(int stake) {
        this.stake = stake;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action action = (Action)this.seats.elementAt(i);
            action.selected = false;
        }
    }
    
    /**
     * Shows a notice and hands the turn to the local player, so tick offers the local turn keys
     * again.
     */
    public final void showNotice2(String text) {
        MessagePopup msg = new MessagePopup();
        msg.setText(text);
        msg.layout(50, 0);
        this.turnSeat = AppController.selectedEntry.type;
    }
    
    /**
     * Ends the round locally. The argument does not change what happens.
     */
    public final void clearRoundFlag(boolean aborted) {
        this.inRound = false;
    }
    
    /**
     * Shows the chat line above the local seat before sending it.
     */
    public final void onTextSubmit(String text) {
        showSeatMessage(AppController.selectedEntry.type, text);
        ServerDirectory.sendChat(this.roomId, this.tableId, text);
    }
    
    /**
     * Chat popup over the seat with the given type. The offset is 8 plus the screen position, plus
     * 4 for the two bottom positions during a round. An unseated type gives position -1 and an
     * offset of 7.
     */
    public final void showSeatMessage(int seatType, String message) {
        int seatIndex = -1;
        for (int i = 4; --i >= 0; ) {
            if (((Action)this.seats.elementAt(this.seatOrder[i])).type == seatType) {
                seatIndex = i;
                break;
            }
        }
        MessagePopup msg = new MessagePopup();
        msg.setText(message);
        msg.layout(40, 8+((!inRound || seatIndex!=0 && seatIndex!=1)? 0: 4)
            +seatIndex);
    }
    
    /**
     * Routes a tap. Open overlays and the soft-key bar strip go to the base handler. The bottom
     * band hit-tests the local cards, and the table area toggles the soft-key bar.
     */
    public final void pointerPressed(int x, int y) {
        if ((this.softKeyBar != null && this.softKeyBar.open) ||
            (Screen.currentDialog != null) || menu != null || y > Display2.height - barImage.getHeight())
        {
            super.pointerPressed(x, y);
            return;
        }
        // Taps in the bottom band never reach the table toggle, even when they miss every card.
        if (y > Display2.height - Palette.barHeight - 80)
        {
            Action seat = (Action)this.seats.elementAt(this.seatOrder[0]);
            Vector cells = seat.cells;
            if (cells != null)
            {
                // topmost card first
                for (int k=cells.size(); --k>=0;)
                {
                    Cell c = (Cell)cells.elementAt(k);
                    // The hit box is 55 by 73 px, centred on the card. For a card at (100, 200), x
                    // must be 73 to 127 and y 165 to 236.
                    if (x >= c.x - (55/2) && x < c.x - (55/2) + 55 && y > c.y - (73/2) && y < c.y - (73/2) +73)
                    {
                        this.cardCursor = k;
                        selectCardGroup();
                        return;
                    }
                }
            }
            return;
        }
        // Taps inside the table rectangle open or close the soft-key bar by adding it to, or
        // removing it from, rootPanel.
        if (y > Display2.tableTop && y < Display2.tableBottom &&
            x > Display2.tableLeft && x < Display2.tableRight &&
            this.softKeyBar != null)
        {   
            if ((this.rootPanel.contains(this.softKeyBar)))
            {
                this.rootPanel.remove(this.softKeyBar);
                this.softKeyBar.open = false;
            }
            else
            {
                this.softKeyBar.open = true;
                this.rootPanel.add(this.softKeyBar, false);
            }
        }
    }
    
    /**
     * Table images are loaded each time the screen is shown and released again in hideNotify.
     */
    public final void showNotify()
    {
        super.showNotify();
        ImageCache.loadTable();
    }

    public final void hideNotify()
    {
        ImageCache.releaseTable();
    }
    
    public final void navigate(int keyCode, boolean fromHistory)
    {
        super.navigate(keyCode, fromHistory);
    }

    /**
     * Dispatches on the item key. command is an Object[] whose first element is the chosen
     * MenuItem2. The cases that show an error use break, which leaves the switch without calling
     * the base handler, the same as return.
     */
    public final void onCommand(Object command)
    {
        Object[] args = (Object[])command;
        MenuItem2 item = (MenuItem2)args[0];
        switch (item.itemKey)
        {
            case 0:
                showMenuEntries();
                return;
            // Chat target menu with one entry per other occupied seat.
            case 1:
                {
                    Vector m = new Vector();
                    for (int i = 0; i < this.seats.size(); i++)
                    {
                        Action a = (Action)this.seats.elementAt(i);
                        if (a.type != AppController.selectedEntry.type && a.type != -1)
                        {
                            m.addElement(new MenuItem2(a.getTitle(), new ItemCommandListener(this, a)));
                        }
                    }
                    showMenu(m, 0);
                    return;
                }
            // Suggestion: PokerHandEvaluator.suggestPlay works on the local seat against the pile,
            // and the selection is re-read afterwards. When something is returned, the cursor
            // moves to its first byte.
            case 2:
                {
                    byte[] cards = PokerHandEvaluator.suggestPlay(this.pileValues, (Action) this.seats.elementAt(this.seatOrder[0]));
                    this.selectedValues = ((Action) this.seats.elementAt(this.seatOrder[0])).getSelectedCards();
                    this.selectedKind = PokerHandEvaluator.getHandType(this.selectedValues);
                    if (cards != null) {
                        this.cardCursor = cards[0];
                    }
                    return;
                }
            case 3:
                {
                    // A lead that must include value 0 is rejected until the selection contains
                    // it. The requirement is lifted once that check passes.
                    if (this.hasLowestCard)
                    {
                        boolean found = false;
                        for (int i = 0; i < this.selectedValues.length; i++) {
                            if (this.selectedValues[i] == 0) {
                                found = true;
                            }
                        }
                        if (!found) {
                            MessagePopup.showMessage(LocalizedStrings.getString(414));
                            break;
                        }
                        this.hasLowestCard = false;
                    }
                    // extra checks on twos when only two or three cards remain in the hand
                    if (AppController.currentMode == 2)
                    {
                        // value / 4 groups four values per rank, and rank 12 is the one counted
                        // here: values 48 to 51 all give 12.
                        int size = ((Action)this.seats.elementAt(this.seatOrder[0])).cells.size();
                        Vector cells = ((Action)this.seats.elementAt(this.seatOrder[0])).cells;
                        if (size == 2)
                        {
                            int twos = 0;
                            for (int i = 0; i < size; i++) {
                                if (((Cell)cells.elementAt(i)).value / 4 == 12) {
                                    twos++;
                                }
                            }
                            // With two cards left and one of them rank 12, the selection must
                            // start with that card. With both at rank 12, it is refused when it is
                            // kind 0 starting with rank 12, or when it starts with another rank.
                            if (twos == 1 && this.selectedValues[0] / 4 != 12) {
                                MessagePopup.showMessage(LocalizedStrings.getString(118));
                                break;
                            }
                            if (twos == 2 && (this.selectedKind == 0 && this.selectedValues[0] / 4 == 12 || this.selectedValues[0] / 4 != 12)) {
                                MessagePopup.showMessage(LocalizedStrings.getString(204));
                                break;
                            }
                        }
                        if (size == 3)
                        {
                            int twos = 0;
                            for (int i = 0; i < size; i++) {
                                if (((Cell)cells.elementAt(i)).value / 4 == 12) {
                                    twos++;
                                }
                            }
                            // With three cards left, a kind 2 selection is refused in two cases.
                            // The first is exactly one rank-12 card in hand with neither of the
                            // first two selected values rank 12. The second is all three rank 12
                            // with the first two selected values rank 12.
                            if (this.selectedKind == 2 && twos == 1 && this.selectedValues[0] / 4 != 12 && this.selectedValues[1] / 4 != 12) {
                                MessagePopup.showMessage(LocalizedStrings.getString(179));
                                break;
                            }
                            if (twos == 3 && this.selectedKind == 2 && this.selectedValues[0] / 4 == 12 && this.selectedValues[1] / 4 == 12) {
                                MessagePopup.showMessage(LocalizedStrings.getString(179));
                                break;
                            }
                        }
                    }
                    // Against a non-empty pile, the selection must beat it according to
                    // PokerHandEvaluator.beats. An empty pile accepts any selection that passed
                    // the checks above.
                    if (this.pileCards != null && !this.pileCards.isEmpty()
                        && !PokerHandEvaluator.beats(this.selectedValues, this.selectedKind, this.pileValues, this.pileTop))
                    {
                        MessagePopup.showMessage(LocalizedStrings.getString(230));
                        break;
                    }
                    // Request 21 carries room, table, card count and one byte per selected value.
                    // write(int) sends the low 8 bits of each value.
                    Packet packet = new Packet(21);
                    try
                    {
                        packet.getOutput().writeByte(this.roomId);
                        packet.getOutput().writeByte(this.tableId);
                        packet.getOutput().writeByte(this.selectedValues.length);
                        for (int i = 0; i < this.selectedValues.length; i++) {
                            packet.getOutput().write(this.selectedValues[i]);
                        }
                    }
                    catch (Exception e) {}
                    ServerDirectory.connection.send(packet);
                    // Clearing turnSeat stops the tick timeout from also sending a pass while the
                    // reply is pending.
                    this.turnSeat = -1;
                    this.rightListener = null;
                    return;
                }
            case 4:
                // Asks for confirmation. The confirm item is key 5, which passes.
                Dialog.show(LocalizedStrings.getString(90), exitButton, null, AppController.cancelItem);
                return;
            case 5:
                // turnSeat is cleared first so the tick timeout cannot send a second pass.
                this.turnSeat = -1;
                this.hasLowestCard = false;
                Effects.pass(this.roomId, this.tableId);
                Display2.getCurrent().closeActiveDialog();
                return;
            // Resets the round locally and re-places the labels. tick offers this item after a
            // pass.
            case 7:
                this.resetRound();
                positionSeatLabels();
                return;
            case 8:
                endTurn();
                return;
            case 9:
                tryPlay();
                return;
            // Ready toggle. It sends the opposite of the local seat's current ready flag without
            // changing that flag here. Readying needs money of at least the stake and starts a
            // 100-tick cooldown on the key.
            case 10:
            {
                if (this.locked)
                {
                    AppController.showMessage(LocalizedStrings.getString(23));
                    break;
                }
                boolean newState = !((Action)this.seats.elementAt(this.mySeat)).selected;
                if (newState)
                {
                    if (AppController.selectedEntry.getMoney() < this.stake)
                    {
                        AppController.showMessage(LocalizedStrings.getString(177));
                        break;
                    }
                    this.cooldownTicks = 100;
                }
                AppController.showAlert(LocalizedStrings.getString(273));
                ServerDirectory.sendReady(this.roomId, this.tableId, newState);
                return;
            }
            case 11:
                showMenuEntries();
                return;
            // Drops the lifted card back onto the hand line. tick offers this item as the centre
            // key only while a card is lifted.
            case 12:
            {
                Vector cells = ((Action)seats.elementAt(seatOrder[0])).cells;
                Cell selCell = (Cell)cells.elementAt(this.selectedIndex);
                selCell.y = Action.handY;
                this.selectedIndex = -1;
                return;
            }
            case 13:
                new MessageScreen().navigate(1, true);
                return;
            // During a round, leaving needs confirmation through the key 8 item. Otherwise that
            // item is fired immediately, which leaves the table through endTurn.
            case 14:
                if (this.inRound)
                {
                    Dialog.show(LocalizedStrings.getString(88), this.redealButton, null, AppController.cancelItem);
                    break;
                }
                this.redealButton.notifyListener(new Object[]{this.redealButton, this});
                return;
            // Submenu holding the key 17, 18 and 19 items.
            case 15:
            {
                new Vector();
                Vector m = new Vector();
                m.addElement(this.rulesButton);
                m.addElement(this.rulesEditButton);
                m.addElement(this.soundButton);
                showMenu(m, 0);
                return;
            }
            case 16:
                showActionMenu();
                return;
            case 17:
                AppController.createMenuScreen(LocalizedStrings.getString(240), this.infoButton, AppController.cancelItem, 1);
                return;
            case 18:
            {
                Vector m = new Vector();
                m.addElement(this.vibrateButton);
                m.addElement(this.themeButton);
                m.addElement(this.languageButton);
                showMenu(m, 0);
                return;
            }
            case 19:
                AppController.createMenuScreen(LocalizedStrings.getString(326), this.helpButton, AppController.cancelItem, 3);
                return;
            // Keys 21 to 23 send player limits of 4, 3 and 2 for this table.
            case 21:
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 4);
                return;
            case 22:
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 3);
                return;
            case 23:
                CommandSender.sendMaxPlayers(this.roomId, this.tableId, 2);
                return;
            // Handles the dialog from onInviteResult. It pops the screen when this table is not
            // current, then requests the room's tables again.
            case 24:
                if (!Display2.isCurrent(getInstance())) {
                    popScreen((Screen)null);
                }
                AppController.showAlert(LocalizedStrings.getString(143));
                ServerDirectory.requestTables(roomId);
                return;
            // Stake entry. Non-numeric text throws and is ignored, and a negative value keeps the
            // dialog open. A value above the local money shows an error after the dialog closes;
            // otherwise the stake is sent.
            case 25:
            {
                TextInputScreen dialog = (TextInputScreen)Screen.currentDialog;
                try
                {
                    int value = Integer.parseInt(dialog.inputField.getText());
                    if (value < 0) {
                        return;
                    }
                    Display2.getCurrent().closeActiveDialog();
                    if (value > AppController.selectedEntry.getMoney())
                    {
                        AppController.showErrorAlert(LocalizedStrings.getString(21) + AppController.selectedEntry.longSize + LocalizedStrings.getString(322));
                        return;
                    }
                    ServerDirectory.sendStake(this.roomId, this.tableId, value);
                    return;
                }
                catch (Exception e)
                {
                    return;
                }
            }
            // Sends the typed table password, then calls showLinkScreen with a message.
            case 26:
            {
                TextInputScreen dialog = (TextInputScreen)Screen.currentDialog;
                ServerDirectory.sendTablePassword(this.roomId, this.tableId, dialog.inputField.getText());
                AppController.showLinkScreen(LocalizedStrings.getString(327), true);
                return;
            }
            case 27:
                showMenuEntries2();
                return;
            case 28:
            {
                Vector m = new Vector();
                m.addElement(AppController.waitingRoomItem);
                m.addElement(AppController.friendListItem);
                m.addElement(AppController.topStrongestItem);
                showMenu(m, 0);
                return;
            }
            default:
                super.onCommand(command);
                break;
        }
    }

    /**
     * When the result names the local player, closes any list dialog and menu and shows a dialog
     * whose only item is key 24. A new quit item is built on every call.
     */
    public final void onInviteResult(int result)
    {
        this.quitButton = new MenuItem2(24, LocalizedStrings.getString(241), this);
        if (result == AppController.selectedEntry.type)
        {
            if (Screen.currentDialog instanceof ListScreen)
                Screen.currentDialog.close();
            if (this.menu != null)
                hideMenu();
            Dialog.show(LocalizedStrings.getString(404), null, this.quitButton, null);
        }
    }

    /**
     * Settings target menu: a first entry with SelectionCallback, one SingleSelectCallback entry
     * per other occupied seat, and a last entry with DefaultSelectCallback.
     */
    private void showMenuEntries2()
    {
        Vector m = new Vector();
        m.addElement(new MenuItem2(LocalizedStrings.getString(436), new SelectionCallback(this)));
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a.type != AppController.selectedEntry.type && a.type != -1) {
                m.addElement(new MenuItem2(a.getTitle(), new SingleSelectCallback(this, a)));
            }
        }
        m.addElement(new MenuItem2(LocalizedStrings.getString(435), new DefaultSelectCallback(this)));
        showMenu(m, 0);
    }

    /**
     * Returns the screen position of the seat with the given type, or -1 if it is not found.
     */
    private int findSeatIndex(int seatType)
    {
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(this.seatOrder[i]);
            if (a.type == seatType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Places each occupied seat's label by screen position. Bottom offsets use 73 px on screens
     * taller than 220 and 32 px otherwise, plus the bar height, during a round, and twice the bar
     * height before one. Labels without an owner are skipped, and positions 0 and 1 only get a new
     * y.
     */
    private void positionSeatLabels()
    {
        int bottomMargin = Display2.height>220 ? 73:32;
        for (int i = 0; i < this.seats.size(); i++)
        {
            Action a = (Action)this.seats.elementAt(i);
            if (a != null && a.type != -1)
            {
                int p = findSeatIndex(a.type);
                Label l = a.getSeatLabel();
                if (l == null || l.owner == null)
                   continue;
                switch (p) {
                    case 0:
                        l.y = Display2.height-(inRound?bottomMargin + Palette.barHeight:2*Palette.barHeight)-40-10;
                        break;
                    case 1:
                        l.y = Display2.height-40-(inRound?bottomMargin + Palette.barHeight:2*Palette.barHeight)-10;
                        break;
                    case 2:
                        l.x = Display2.centerX+40+8;
                        l.y = Fonts.font.getHeight()*3;
                        break;
                    case 3:
                        l.x = 35;
                        l.y = Fonts.font.getHeight()*3;
                        break;
                }
            }
        }
    }

    /**
     * Attaches one image to the labels of the listed players and places each label at its own
     * corner. Every label then gets the same target: the corner of the focus player sfsId. The
     * arguments are stored so tick can repeat the call.
     */
    public final void showSeatFrames(int sfsId, int[] pids, int currentId)
    {
        int bottomMargin = Display2.height>220 ? 73:32;
        pendingLayout = false;
        focusSeat = sfsId;
        this.seatIds = pids;
        backgroundId = currentId;
        Image img = ImageCache.getImage(currentId);
        // keep retrying on later ticks while only the placeholder is available
        if (ImageCache.placeholderImage == img) {
            pendingLayout = false;
        } else {
            pendingLayout = true;
        }
        img = GraphicsUtil.resize(img, img.getWidth(), img.getHeight());
        for (int i = 0; i < seatIds.length; i++) {
            int id = seatIds[i];
            Member a = null;
            for (int j = 0; j < this.seats.size(); j++) {
                Action act = (Action)this.seats.elementAt(j);
                if (act != null && act.type == id) {
                    a = act;
                    break;
                }
            }
            int p;
            // Ids of -1, types that are not seated, and seats with no screen position are skipped.
            if (seatIds[i] != -1 && a != null && (p = findSeatIndex(seatIds[i])) != -1) {
                Label l = a.getSeatLabel();
                l.setImage(img);
                l.mode = 3;
                l.visible = true;
                if (p == 0) {
                    l.x = 32;
                    l.y = Display2.height-(inRound?bottomMargin + Palette.barHeight:2*Palette.barHeight)-40-10;
                } else if (p == 2) {
                    l.x = Display2.centerX+40+8;
                    l.y = 3*Fonts.font.getHeight();
                } else if (p == 1) {
                    l.x = Display2.centerX+40+10;
                    l.y = Display2.height-40-(inRound?bottomMargin + Palette.barHeight:2*Palette.barHeight)-10;
                } else if (p == 3) {
                    l.x = 35;
                    l.y = 3*Fonts.font.getHeight();
                }
                l.setText("");

                // The target depends only on sfsId, so it is recomputed identically for every
                // label in the loop.
                int fp = findSeatIndex(sfsId);
                if (fp != -1) {
                    if (fp == 0) {
                        l.targetX = 32;
                        l.targetY = Display2.height-(inRound?bottomMargin + Palette.barHeight:2*Palette.barHeight)-40-Fonts.font.getHeight();
                    } else if (fp == 2) {
                        l.targetX = Display2.centerX+40-1;
                        l.targetY = 3*Fonts.font.getHeight()+1;
                    } else if (fp == 1) {
                        l.targetX = Display2.centerX+40+10;
                        l.targetY = Display2.height-40-(inRound?bottomMargin + Palette.barHeight:2*Palette.barHeight)-Fonts.font.getHeight();
                    } else if (fp == 3) {
                        l.targetX = 36;
                        l.targetY = Palette.topTextY+3*Fonts.font.getHeight()+1;
                    }
                }
                // The label is added to rootPanel on every call, including the repeats made from
                // tick.
                this.rootPanel.add(l, false);
            }
            
        }

    }
}
