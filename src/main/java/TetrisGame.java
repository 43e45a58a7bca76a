/*
 * Runs a networked falling-block table in two phases chosen by inLobby. While inLobby is false,
 * the screen shows player cards, the stake and the ready and start controls. While it is true, it
 * runs a 10-column, 22-row board fed from the shared static pieceSequence. tick() drives both
 * phases each frame; in play it applies gravity every dropDelay milliseconds through movePiece(7),
 * finishes delayed row clears and spawns the next piece. movePiece() is the single path for moves
 * from keys, touch and menus; on a lock it writes the piece into board, inserts garbage queued by
 * appendGarbage(), marks full rows and sends a placement packet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * getInstance() installs the instance as AppController.activeTask. Every MenuItem2 built here
 * passes this as its Callback, so selections arrive in onCommand() keyed by itemKey.
 */
public final class TetrisGame extends Screen implements Callback {

    /**
     * Action codes for movePiece(). Codes 1 and 2 call setRotated(true) and setRotated(false) with
     * a one-column wall kick. Codes 3 and 4 shift one column, 5 and 7 step down one row and lock
     * on contact, and 6 drops to the floor and locks. Callers pass the literal numbers.
     */
    private static final int CTRL_DROP = 6;
    private static final int CTRL_RIGHT = 4;
    private static final int CTRL_LEFT = 3;
    private static final int CTRL_UP = 1;
    private static final int CTRL_DOWN = 5;
    private static final int CTRL_WAIT = 2;
    /**
     * Milliseconds between gravity steps at level 1. setLevel() lowers dropDelay by 100 per level,
     * down to 100 at level 5.
     */
    private static final int BASE_DROP_DELAY = 500;
    /**
     * Acts as the run flag for the board. spawnPiece() does nothing while it is false, and a piece
     * that collides at spawn clears it. endGame() clears it and startGame() sets it again. tick()
     * also skips removing full rows while it is false.
     */
    private boolean isOutOfRight = true;
    private static final int AUTO_DROP = 7;

    /**
     * Start of the current gravity interval in milliseconds. A value of 0 makes tick() stamp a new
     * start on its next call, and tick() resets it to 0 after each gravity step.
     */
    private long idleStartTime = 0L;

    /**
     * ghostPiece is the landing preview; it is rebuilt after each move that does not lock and
     * cleared on a lock. nextPiece is the preview drawn beside the board.
     */
    private Tetromino currentPiece;
    private Tetromino nextPiece;
    private Tetromino ghostPiece = null;
    /**
     * Rows 0 to 21, top first. Each row's slots are indexed by column 0 to 9 and hold the cell
     * objects of locked pieces, or null where empty.
     */
    private TransitionSlots[] board;
    /**
     * Pixel size of one cell. startGame() computes it only while it is 0, so the value is kept for
     * later games.
     */
    private int cellSize = 0;
    private final Vector pendingRows = new Vector();
    /**
     * Count of rows cleared this game, shown as the local player's score in drawPlayers().
     */
    private int score = 0;
    public boolean inGame;
    public Vector players;
    private int blinkTimer;
    public byte roomId;
    public byte tableId;
    /**
     * Piece kinds for the whole game, shared by every instance and set before startGame().
     * spawnPiece() walks the array cyclically and indexes it on every call, so a null array throws
     * there.
     */
    private static byte[] pieceSequence = null;
    /**
     * sequenceIndex points at the entry used for nextPiece. lastPieceIndex is the entry of the
     * piece currently falling, and it is the value the lock packet reports.
     */
    private short sequenceIndex = 0;
    private short lastPieceIndex = -1;
    private boolean layoutReady = false;
    private boolean gameRunning = false;
    private boolean controlsEnabled = true;
    /**
     * Gravity interval in milliseconds, chosen by setLevel().
     */
    private int dropDelay = 500;
    private int level = 1;
    /**
     * lockTimestamp is when the first full row of the pending clear was marked. tick() removes the
     * rows once 500 ms have passed and then clears lineClearPending; until then, a second lock
     * marks no new rows.
     */
    private long lockTimestamp = 0L;
    private boolean lineClearPending = false;
    private MenuItem2 idleMenu;
    private MenuItem2 gameOverMenu;
    private MenuItem2 gameMenu;
    private MenuItem2 exitMenu;
    private MenuItem2 moveMenu;
    private MenuItem2 disabledMenu;
    private MenuItem2 confirmMenu;
    private MenuItem2 resumeMenu;
    private MenuItem2 clearReady;
    private MenuItem2 dropMenu;
    private MenuItem2 helpMenu;
    private ScoreCounter scoreCounter = null;
    /**
     * Custom key codes read as trackVolumes[0..5] by handleKey(). A positive entry counts as a
     * bound key.
     */
    private final SoundSettings keyBindings;
    /**
     * pieceActive gates movePiece() and the painting of currentPiece. needsSpawn asks tick() to
     * spawn on its next call instead of spawning inside movePiece().
     */
    private boolean pieceActive = false;
    private boolean needsSpawn = false;
    /**
     * Garbage queued by appendGarbage(). pendingGarbage rows are inserted at the next lock, and
     * garbageColumns holds the hole column of each queued row in order, with -1 meaning none yet.
     * garbageApplied is the count just inserted, kept only until the lock packet is built.
     */
    private int pendingGarbage = 0;
    private int garbageApplied = 0;
    private byte[] garbageColumns;
    private boolean inLobby = false;
    private MenuItem2 notifyPlayers;
    private MenuItem2 buildMenu;
    /**
     * Stays false until applyBackground() gets a non-placeholder image. While it is false, tick()
     * calls applyBackground() again each frame with the stored arguments.
     */
    private boolean backgroundChanged = true;
    private int localSlotId;
    /**
     * Seat ids handed to applyBackground(); entries of -1 are skipped there.
     */
    private int[] hostSlots = {-1, -1, -1, -1};
    private int backgroundId;

    /**
     * Sequence number written into each lock packet; startGame() resets it to 0.
     */
    private int packetCounter = 0;

    /**
     * Touch state. pointerPressTime times a swipe, and dragStartX and dragStartY hold the piece's
     * rotation and row at press time, or -1 when no piece existed. A lock clears pointerDown, so a
     * release after the lock cannot trigger a hard drop.
     */
    private long pointerPressTime = 0L;
    private int dragStartX = -1;
    private int dragStartY = -1;
    private boolean pointerDown;

    /**
     * Reference point for pointerDragged(); it moves forward each time a one-cell step is taken.
     */
    private int pointerX = 0;
    private int pointerY = 0;

    /**
     * Board geometry in pixels, computed in startGame() from cellSize and the display size.
     */
    private int boardHeightPx;
    private int boardWidthPx;
    private int boardLeftPx;
    private int boardTopPx;
    /**
     * Stake for the table. It is drawn in the lobby and compared with the player's money before
     * readying or starting.
     */
    private int requiredScore;
    /**
     * Player type that controls the table. Only that player gets the start item and the host menu
     * entries.
     */
    private int activeSlot;
    /**
     * Position of the local player in players, found by initGame(). onCommand key 2 indexes
     * players with it.
     */
    private int localIndex = -1;
    private MenuItem2 inviteMenu;

    /**
     * Replaces the sequence for every instance. A running game keeps its sequenceIndex, which then
     * points into the new array.
     */
    public static void setPieceSequence(byte[] sequence) {
        pieceSequence = sequence;
    }

    /**
     * Reuses the active task when it already is a TetrisGame. Otherwise a new instance replaces
     * AppController.activeTask, so callers always get the screen the app controller holds.
     */
    public static TetrisGame getInstance() {
        if (AppController.activeTask instanceof TetrisGame) {
            return (TetrisGame) AppController.activeTask;
        }
        return (TetrisGame) (AppController.activeTask = new TetrisGame());
    }

    /**
     * Adds to the counter shown for the other players. It reads and writes through ScoreCounter
     * and leaves score untouched.
     */
    public final void addScore(int i) {
        scoreCounter.setValue(scoreCounter.getValue() + i);
    }

    private MenuItem2 waitMenu;
    private MenuItem2 chatMenu;
    private MenuItem2 backMenu;
    private MenuItem2 spectateMenu;
    private MenuItem2 kickMenu;
    private MenuItem2 leaveMenu;
    private MenuItem2 retryMenu;
    private MenuItem2 lobbyMenu;
    private MenuItem2 sendMenu;
    private MenuItem2 noticeMenu;
    /**
     * Ticks during which a non-host who just readied has no center key. onCommand key 2 sets it to
     * 50, and the lobby branch of tick() counts it down.
     */
    private int warningTimer;
    /**
     * The first in-game chat bubble sets chatTimestamp. The first bubble of any kind sets
     * messageTimestamp, and the lobby branch of tick() pauses popup updates for one second after
     * it.
     */
    private long chatTimestamp = 0L;
    private long messageTimestamp = 0L;

    /**
     * Bubble anchors for the local player (chatX, chatY) and for other players (listX, listY),
     * computed on the first drawPlayers() call.
     */
    private int chatX;
    private int chatY;
    private int listX;
    private int listY;

    /**
     * Loads shared images and builds the menu items; their keys match the cases in onCommand(). It
     * also empties the static popup and particle lists so nothing left from the previous screen is
     * ticked or painted here.
     */
    public TetrisGame() {
        super(true);
        caption = "TETRIS";
        ImageCache.load();

        idleMenu = new MenuItem2(1, "", this);
        waitMenu = new MenuItem2(2, LocalizedStrings.getString(271), this);
        inviteMenu = new MenuItem2(3, LocalizedStrings.getString(343), this);
        exitMenu = new MenuItem2(4, LocalizedStrings.getString(198), this);
        moveMenu = new MenuItem2(5, LocalizedStrings.getString(243), this);
        chatMenu = new MenuItem2(6, LocalizedStrings.getString(53), this);
        spectateMenu = new MenuItem2(7, LocalizedStrings.getString(246), this);
        lobbyMenu = new MenuItem2(8, LocalizedStrings.getString(323), this);
        kickMenu = new MenuItem2(9, LocalizedStrings.getString(326), this);
        leaveMenu = new MenuItem2(10, LocalizedStrings.getString(111), this);
        retryMenu = new MenuItem2(11, LocalizedStrings.getString(176), this);
        gameMenu = new MenuItem2(12, LocalizedStrings.getString(197), this);
        sendMenu = new MenuItem2(13, LocalizedStrings.getString(241), this);
        noticeMenu = new MenuItem2(14, LocalizedStrings.getString(241), this);


        gameOverMenu = new MenuItem2(15, LocalizedStrings.getString(241), this);

        moveMenu = new MenuItem2(16, LocalizedStrings.getString(243), this);
        disabledMenu = new MenuItem2(17, LocalizedStrings.getString(46), this);
        confirmMenu = new MenuItem2(18, LocalizedStrings.getString(45), this);
        new MenuItem2(19, LocalizedStrings.getString(53), this);
        resumeMenu = new MenuItem2(20, LocalizedStrings.getString(112), this);
        clearReady = new MenuItem2(21, LocalizedStrings.getString(400), this);
        dropMenu = new MenuItem2(22, LocalizedStrings.getString(212), this);
        notifyPlayers = new MenuItem2(23, LocalizedStrings.getString(148), this);

        buildMenu = new MenuItem2(24, LocalizedStrings.getString(169), this);
        backMenu = new MenuItem2(25, LocalizedStrings.getString(241), this);
        helpMenu = new MenuItem2(28, LocalizedStrings.getString(400), this);

        // The left soft key opens showPlayerMenu() through key 12. tick() assigns the center key
        // each frame.
        leftListener = gameMenu;
        rightListener = null;
        scoreCounter = new ScoreCounter();
        keyBindings = SoundSettings.getInstance();
        setSoftKeysVisible(true);

        MessagePopup.activePopups.removeAllElements();
        Particle.activeParticles.removeAllElements();
    }

    private static void openKeyBindings() {
        new KeyBindingScreen().showDialog(false);
    }

    /**
     * Handles key 15 after a game ends. It returns to the lobby phase and moves each occupied seat
     * label 35 pixels left of center: the label matching localSlotId goes to y 15, the others just
     * above the bottom bar.
     */
    private void relayoutLobby() {
        inLobby = false;
        gameRunning = false;
        leftListener = gameMenu;
        setSoftKeysVisible(true);

        for (int i = 0; i < players.size(); i++) {
            Member member = (Member) players.elementAt(i);
            Label label = member.getSeatLabel();

            if (member.type != -1) {
                if (member.type == localSlotId) {

                    label.x = Display2.centerX - 35;
                    label.y = 15;
                } else {

                    label.x = Display2.centerX - 35;
                    label.y = Display2.height - Palette.rowHeight - 20;
                }
            }
        }
    }

    /**
     * For each occupied seat other than the local one, shows the help screen, requests that
     * player's profile and sets BattleScreen.portraitId. With several such seats, the last one's
     * icon is kept.
     */
    private void notifyOtherPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Member member = (Member) players.elementAt(i);

            if (member.type != AppController.selectedEntry.type && member.type != -1) {
                AppController.showHelp();
                ServerDirectory.requestProfile(member.type);
                BattleScreen.portraitId = member.iconIndex;
            }
        }
    }

    /**
     * Freezes play. It clears the run flag and inGame, so tick() stops gravity and swaps the
     * center key to the game-over item (key 15). It slows the frame delay to 800 and shows text in
     * a popup unless text is null; an empty string still opens one.
     */
    public final void endGame(String text) {
        leftListener = null;
        centerListener = gameOverMenu;
        isOutOfRight = false;
        inGame = false;
        Display2.frameDelay = 800;

        if (text != null) {
            MessagePopup popup;
            (popup = new MessagePopup()).setText(text);
            popup.layout(60, 2);
        }
    }

    /**
     * Builds the left-key menu. allReady here only means that no seat is empty (type -1); ready
     * flags are not checked.
     */
    private void showPlayerMenu() {
        boolean allReady = true;

        int i;
        for (i = 0; i < players.size(); i++) {
            Member member = (Member) players.elementAt(i);
            if (member.type == -1) {
                allReady = false;
                break;
            }
        }

        Vector items = new Vector();
        items.addElement(notifyPlayers);

        // While inLobby is false, the list offers table actions. While it is true, it offers item
        // 18 or 17, which clear or set controlsEnabled, so the menu switches between arrow-only
        // keys and the custom bindings in handleKey().
        if (!inLobby) {
            items.addElement(spectateMenu);
            if (activeSlot ==  AppController.selectedEntry.type) {
                if (allReady) {
                    items.addElement(retryMenu);
                } else {
                    items.addElement(buildMenu);
                }
            }

            if (allReady) {
                items.addElement( AppController.emotionItem);
                items.addElement(moveMenu);
            }

            items.addElement(exitMenu);
        } else if (controlsEnabled) {
            items.addElement(confirmMenu);
        } else {
            items.addElement(disabledMenu);
        }

        // The buzz item is offered to the host, or to another player whose own seat is marked
        // selected.
        if (allReady) {
            if ( AppController.selectedEntry.type != activeSlot) {
                for (i = 0; i < players.size(); i++) {
                    Member member = (Member) players.elementAt(i);
                    if (member.selected && member.type == AppController.selectedEntry.type) {
                        items.addElement( AppController.buzzItem);
                        break;
                    }
                }
            } else {
                items.addElement( AppController.buzzItem);
            }
        }

        // Outside play the last entry leaves through key 10. During play it is key 20, which asks
        // before quitting.
        if (!inLobby) {
            items.addElement(leaveMenu);
        } else {
            items.addElement(resumeMenu);
        }

        showMenu(items, 0);
    }

    public static void showInfo(String text) {
        AppController.showMessageWithFlag(text, false);
    }

    /**
     * Passes a single byte of points straight to ScoreCounter.addPoints().
     */
    public final void addBonus(byte value) {
        scoreCounter.addPoints(value);
    }

    /**
     * Promotes nextPiece, or on the first call of a game builds the piece at sequenceIndex. It
     * then advances the index with wrap-around and builds the new nextPiece. Example: with a
     * sequence of length 3 and sequenceIndex 2, the old preview becomes current, the index wraps
     * to 0 and the preview becomes entry 0. A collision at spawn clears isOutOfRight, which stops
     * further spawns.
     */
    private void spawnPiece() {
        if (!isOutOfRight) {
            return;
        }

        pieceActive = true;
        lastPieceIndex = sequenceIndex;
        currentPiece = nextPiece != null ? nextPiece : Tetromino.create(pieceSequence[sequenceIndex]);
        // drawBoard() resets nextPiece's row to 0, so the row is set here on every spawn.
        currentPiece.setRow(3);
        if (sequenceIndex < pieceSequence.length - 1) {
            ++sequenceIndex;
        } else {
            sequenceIndex = 0;
        }

        nextPiece = Tetromino.create(pieceSequence[sequenceIndex]);
        if (collides(currentPiece)) {
            isOutOfRight = false;
        }
    }

    /**
     * Resets every per-game field and builds an empty board before the first spawnPiece(). That
     * call needs the board for its collision test and pieceSequence for its index. Setting inLobby
     * switches the screen to the play phase.
     */
    public final void startGame() {
        inLobby = true;
        pieceActive = true;
        packetCounter = 0;
        garbageApplied = 0;
        // One hole column per queued garbage row; -1 marks a free entry for appendGarbage().
        garbageColumns = new byte[21];

        int i;
        for (i = 0; i < garbageColumns.length; ++i) {
            garbageColumns[i] = -1;
        }

        pendingGarbage = 0;
        level = 1;
        lastPieceIndex = -1;
        score = 0;
        sequenceIndex = 0;
        isOutOfRight = true;
        ghostPiece = null;
        nextPiece = null;
        currentPiece = null;
        if (scoreCounter != null) {
            scoreCounter = null;
        }

        scoreCounter = new ScoreCounter();
        controlsEnabled = true;
        inGame = true;
        board = new TransitionSlots[22];

        for (i = 0; i < board.length; ++i) {
            board[i] = new TransitionSlots();
        }

        spawnPiece();
        gameRunning = true;
        // cellSize fits 13 columns into the width minus 40 pixels, then shrinks if needed to fit
        // 21 rows above the bottom bar. Example: width 240, height 320 and rowHeight 20 give
        // 200/13 = 15, but 15*21 = 315 exceeds 300, so the size becomes 300/21 = 14.
        if (cellSize == 0) {
            i = Display2.width - 40;
            int i1 = Display2.height - Palette.rowHeight;
            int i2 = i;
            int i3;
            if ((i3 = i / 13) * 21 > i1) {
                i3 = i1 / 21;
            }

            cellSize = i3;
        }

        // Example with cellSize 14 on a 240x320 screen and rowHeight 20: height 294, width 140,
        // left (240-140-40-28)>>1 = 16, top 320-294-20-1 = 5. The left value holds because >>
        // binds after the subtractions. A negative top is clamped to 0.
        boardHeightPx = cellSize * 21;
        boardWidthPx = cellSize * 10;
        boardLeftPx = Display2.width - boardWidthPx - 40 - 2 * cellSize >> 1;
        boardTopPx = Display2.height - boardHeightPx - Palette.rowHeight - 1;
        if (boardTopPx < 0) {
            boardTopPx = 0;
        }

        Display2.frameDelay = 200;

        // Moves occupied seat labels to the right edge: the one matching localSlotId near the top,
        // the rest above the bottom bar.
        for (i = 0; i < players.size(); ++i) {
            Member member = (Member) players.elementAt(i);
            Label label = member.getSeatLabel();
            if (member.type != -1 && label != null) {
                if (member.type == localSlotId) {
                    label.x = Display2.width - cellSize;
                    label.y = boardTopPx + ImageCache.labelFont.getHeight() + 6 * cellSize;
                } else {
                    label.x = Display2.width - cellSize;
                    label.y = Display2.height - Palette.rowHeight - 6 * cellSize;
                }
            }
        }

        layoutPortraits();
    }

    /**
     * Runs once per frame. When inLobby is false it maintains the lobby soft keys; when it is true
     * it spawns any requested piece, applies gravity and finishes delayed row clears. Popups,
     * particles and the background retry run in both phases, except that the lobby branch returns
     * early for one second after a chat bubble.
     */
    public final void tick() {
        if (!inLobby) {
            super.tick();
            if (warningTimer > 0) {
                --warningTimer;
            }

            // Host path: the center key becomes the start item (key 3) only when the first two
            // seats are filled and the other player is ready. Only entries 0 and 1 are read, so
            // players must hold at least two.
            if (activeSlot ==  AppController.selectedEntry.type) {
                inviteMenu.label = LocalizedStrings.getString(343);
                boolean allReady = true;

                for (int j = 0; j < 2; ++j) {
                    Member member = (Member) players.elementAt(j);
                    if (member.type == -1) {
                        allReady = false;
                    } else if (member.type !=  AppController.selectedEntry.type && !member.selected) {
                        allReady = false;
                    }
                }

                if (allReady) {
                    centerListener = inviteMenu;
                } else {
                    centerListener = null;
                }
            } else {
                // Non-host path: the center key is the ready toggle (key 2). Its label follows the
                // local seat's selected flag, and the key is hidden while warningTimer runs after
                // readying.
                centerListener = waitMenu;

                for (int i = 0; i < 2; ++i) {
                    Member member = (Member) players.elementAt(i);
                    if (member.type ==  AppController.selectedEntry.type) {
                        if (member.selected) {
                            waitMenu.label = LocalizedStrings.getString(218);
                            if (warningTimer > 0) {
                                centerListener = null;
                            }
                        } else {
                            waitMenu.label = LocalizedStrings.getString(271);
                        }
                    }
                }
            }

            rightListener = null;
            // For one second after messageTimestamp was set, skips ticking popups and particles
            // and the background retry. It then resets the timestamp, so the next bubble restarts
            // the window.
            if (System.currentTimeMillis() - messageTimestamp < 1000L) {
                return;
            }

            messageTimestamp = 0L;
        } else {
            super.tick();
            // Spawns deferred by movePiece() or by the row removal below happen here, at the start
            // of the next tick.
            if (needsSpawn) {
                needsSpawn = false;
                spawnPiece();
            }

            if (blinkTimer > 0) {
                --blinkTimer;
            }

            rightListener = null;
            if (!inGame) {
                centerListener = gameOverMenu;
                leftListener = null;
            } else {
                leftListener = gameMenu;
                centerListener = idleMenu;
                rightListener = null;
            }

            // Gravity: the first tick after a reset stamps the start. Once more than dropDelay ms
            // have passed, the piece steps down with action 7, which may lock it, and the interval
            // restarts. At level 1 the step happens on the first tick more than 500 ms after the
            // stamp.
            if (idleStartTime == 0L) {
                idleStartTime = System.currentTimeMillis();
            }

            if (inGame && System.currentTimeMillis() - idleStartTime > (long) dropDelay) {
                movePiece(7);
                idleStartTime = 0L;
            }

            // Removes rows marked by movePiece() after the 500 ms animation. Rows are scanned top
            // to bottom, and each removal shifts rows 0..i-1 down one and inserts an empty row 0.
            // Only rows already checked move, so adjacent full rows are all found: full rows 19
            // and 20 are removed at i = 19 and again at i = 20. Each moved row gets tick() with
            // its new index.
            if (lineClearPending && System.currentTimeMillis() - lockTimestamp > 500L) {
                lockTimestamp = 0L;
                lineClearPending = false;
                if (isOutOfRight) {
                    for (int i = 0; i <= 21; ++i) {
                        if (board[i].isFull()) {
                            for (int j = i; j > 0; --j) {
                                board[j] = board[j - 1];
                                board[j].tick(j);
                            }

                            board[0] = new TransitionSlots();
                            board[i].advance();
                        }
                    }
                }

                // With the rows removed, the spawn that movePiece() held back happens on the next
                // tick.
                needsSpawn = true;
            }
        }

        for (int i = 0; i < MessagePopup.activePopups.size(); ++i) {
            ((MessagePopup) MessagePopup.activePopups.elementAt(i)).tick();
        }

        if (!Particle.activeParticles.isEmpty()) {
            Particle.tickAll();
        }

        if (!backgroundChanged) {
            applyBackground(localSlotId, hostSlots, backgroundId);
        }
    }

    /**
     * Works on a copy of currentPiece and commits it only when collides() allows, so a rejected
     * move leaves the piece unchanged. It is synchronized because gravity from tick() and input
     * from key and pointer callbacks all arrive here. A lock happens when a one-row step collides
     * (actions 5 and 7) or after a hard drop (action 6).
     */
    private synchronized void movePiece(int action) {
        if (!pieceActive) {
            return;
        }

        Tetromino moved = currentPiece.copy();
        boolean moveApplied = false;
        switch (action) {
            // Rotation with a wall kick. If the rotated copy collides and has a cell left of
            // column 0, setRotated(false) is applied and the copy is shifted right. If a cell is
            // past column 9, setRotated(false) and a left shift are tried. If neither commits, the
            // final test runs on the adjusted copy.
            case CTRL_UP:
                moved.setRotated(true);
                if (collides(moved)) {
                    if (isOutOfLeft(moved)) {
                        moved.setRotated(false);
                        moved.moveRight();
                        if (!collides(moved)) {
                            currentPiece = moved;
                            break;
                        }
                    }

                    if (overflowsRight(moved)) {
                        moved.setRotated(false);
                        moved.moveLeft();
                        if (!collides(moved)) {
                            currentPiece = moved;
                            break;
                        }
                    }
                }

                if (!collides(moved)) {
                    currentPiece = moved;
                    break;
                }
                break;
            // Mirror of action 1 with the booleans swapped. The right-side attempt runs only when
            // no cell is left of column 0.
            case CTRL_WAIT:
                moved.setRotated(false);
                if (collides(moved)) {
                    if (isOutOfLeft(moved)) {
                        moved.setRotated(true);
                        moved.moveRight();
                        if (!collides(moved)) {
                            currentPiece = moved;
                            break;
                        }
                    } else if (overflowsRight(moved)) {
                        moved.setRotated(true);
                        moved.moveLeft();
                        if (!collides(moved)) {
                            currentPiece = moved;
                            break;
                        }
                    }
                }

                if (!collides(moved)) {
                    currentPiece = moved;
                    break;
                }
                break;
            case CTRL_LEFT:
                moved.moveLeft();
                if (!collides(moved)) {
                    currentPiece = moved;
                    break;
                }
                break;
            case CTRL_RIGHT:
                moved.moveRight();
                if (!collides(moved)) {
                    currentPiece = moved;
                }
                break;
            // On contact the piece locks where it is. currentPiece keeps its last legal position
            // because the colliding copy is discarded.
            case CTRL_DOWN:
            case AUTO_DROP:
                moved.moveDown();
                if (!collides(moved)) {
                    currentPiece = moved;
                } else {
                    moveApplied = true;
                }
                break;
            // Hard drop: steps the copy down until it collides, applies settle() to that position
            // and locks it there.
            case CTRL_DROP:
                while (!collides(moved)) {
                    moved.moveDown();
                }

                moved.settle();
                currentPiece = moved;
                moveApplied = true;
        }

        // Lock: copies each cell into board at its row and column, stops the piece and asks tick()
        // to spawn the next one.
        if (moveApplied) {
            pointerDown = false;

            int i;
            for (i = 0; i < currentPiece.cells.length; ++i) {
                int col = currentPiece.cells[i].col;
                int row = currentPiece.cells[i].row;
                board[row].slots[col] = currentPiece.cells[i];
            }

            pieceActive = false;
            needsSpawn = true;
            ghostPiece = null;
            // Inserts the queued garbage at the bottom and pushes the board up. Example with shift
            // 2: rows 0..19 take rows 2..21, the two old top rows are dropped, and rows 20 and 21
            // become garbage rows with holes at garbageColumns[0] and [1]. Every row then gets
            // tick() with its new index.
            if (pendingGarbage > 0) {
                int pending = pendingGarbage;
                byte[] columns = garbageColumns;
                int shift = pending;
                int garbageIndex = 0;

                for (i = 0; i <= 21; ++i) {
                    if (i < 21 - shift + 1) {
                        board[i] = board[i + shift];
                    } else {
                        TransitionSlots[] rows = board;
                        int rowIndex = i;
                        byte hole = columns[garbageIndex];
                        int rowNum = i;
                        TransitionSlots slot = new TransitionSlots();

                        // Each garbage cell is a SlotEffect of kind 7, except at the hole column.
                        // A hole of -1 matches no column, so that row is completely filled.
                        for (int k = 0; k < slot.slots.length; ++k) {
                            slot.slots[k] = k == hole ? null : new SlotEffect(7, k, rowNum);
                        }

                        rows[rowIndex] = slot;
                        ++garbageIndex;
                    }

                    board[i].tick(i);
                }

                // garbageApplied keeps the inserted count for the packet below. The queue and the
                // hole list are emptied.
                pendingRows.removeAllElements();
                garbageApplied = shift;
                pendingGarbage = 0;

                for (i = 0; i < garbageColumns.length; ++i) {
                    garbageColumns[i] = -1;
                }
            }

            // Marks full rows for removal, alternating startGrow() and startShrink() between
            // consecutive marked rows. tick() removes them 500 ms after lockTimestamp. While a
            // clear is still pending, no new rows are marked and cleared stays 0.
            int cleared;
            if (lineClearPending) {
                cleared = 0;
            } else {
                int count = 0;

                for (i = 0; i <= 21; ++i) {
                    if (board[i].isFull()) {
                        if (count % 2 == 0) {
                            board[i].startGrow();
                        } else {
                            board[i].startShrink();
                        }

                        lineClearPending = true;
                        if (lockTimestamp == 0L) {
                            lockTimestamp = System.currentTimeMillis();
                        }

                        ++count;
                    }
                }

                cleared = count;
            }

            int linesCleared = cleared;
            // With rows to clear, spawning waits for tick() to finish removing them.
            if (cleared > 0) {
                needsSpawn = false;
            }

            // Builds Packet(21) with room, table and lastPieceIndex, then the piece's x, y and
            // rotation, then getRow() minus the garbage rows just inserted, then packetCounter as
            // an int. Example: getRow() 15 after inserting 2 garbage rows sends 13. Each single
            // value is narrowed to a byte.
            score += linesCleared;
            byte roomId = this.roomId;
            byte tableId = this.tableId;
            byte pieceIdx = (byte) lastPieceIndex;
            byte x = (byte) currentPiece.getX();
            byte y = (byte) currentPiece.getY();
            byte rotation = (byte) currentPiece.getRotation();
            byte row = (byte) (currentPiece.getRow() - garbageApplied);
            int counter = packetCounter;
            byte rowCopy = row;
            byte rotationCopy = rotation;
            byte yCopy = y;
            byte xCopy = x;
            byte pieceIdxCopy = pieceIdx;
            byte slotCopy = tableId;
            Packet packet;
            (packet = new Packet(21)).writeByte(roomId);
            packet.writeByte(slotCopy);
            packet.writeByte(pieceIdxCopy);
            packet.writeByte(xCopy);
            packet.writeByte(yCopy);
            packet.writeByte(rotationCopy);
            packet.writeByte(rowCopy);
            packet.writeInt(counter);
            ServerDirectory.connection.send(packet);
            ++packetCounter;
            garbageApplied = 0;
        } else {
            // No lock: rebuilds the landing preview by dropping a copy until it collides and
            // applying settle().
            ghostPiece = currentPiece.copy();
            Tetromino ghost = ghostPiece.copy();

            while (!collides(ghost)) {
                ghost.moveDown();
            }

            ghost.settle();
            ghostPiece = ghost;
        }
    }

    /**
     * Maps levels 1..5 to 500, 400, 300, 200 and 100 ms. Any other value is stored as level but
     * leaves dropDelay unchanged, and repeating the current level does nothing.
     */
    public final void setLevel(byte level) {
        if (level == this.level) {
            return;
        }

        this.level = level;
        switch (level) {
            case 1:
                dropDelay = BASE_DROP_DELAY;
                return;
            case 2:
                dropDelay = 400;
                return;
            case 3:
                dropDelay = 300;
                return;
            case 4:
                dropDelay = 200;
                return;
            case 5:
                dropDelay = 100;
                break;
            default:
        }

    }

    /**
     * During play, with no menu or dialog open: while controlsEnabled is true, only arrow codes -1
     * to -4 act (actions 1, 5, 3 and 4). While it is false, the custom bindings also act: entries
     * 0, 4, 2 and 3 match the arrows, entry 1 gives action 2, and entry 5 a hard drop unless the
     * code is -5. Outside play, only super.handleKey() sees the key and false is returned.
     */
    public final boolean handleKey(int kind, int code) {
        super.handleKey(kind, code);
        if (controlsEnabled && inLobby && menu == null && currentDialog == null && softKeyBar != null) {
            if (kind == 0 && code == -1) {
                movePiece(1);
                return true;
            }

            if (kind == 0 && code == -2) {
                movePiece(5);
                return true;
            }

            if (kind == 0 && code == -3) {
                movePiece(3);
                return true;
            }

            if (kind == 0 && code == -4) {
                movePiece(4);
                return true;
            }

            return false;
        }

        if (!inLobby) {
            return false;
        }

        if (controlsEnabled || !inLobby || currentDialog != null || menu != null) {
            return false;
        }

        int i;
        // Any bound custom key hides the soft key bar. Item 17 shows it again when it re-enables
        // controlsEnabled.
        for (i = 0; i < 6; ++i) {
            if (keyBindings.trackVolumes[i] > 0) {
                setSoftKeysVisible(false);
            }
        }

        if (kind == 0 && code == -1 || kind == 0 && code == keyBindings.trackVolumes[0]) {
            movePiece(1);
            return true;
        }

        if (kind == 0 && code == -2 || kind == 0 && code == keyBindings.trackVolumes[4]) {
            movePiece(5);
            return true;
        }

        if (kind == 0 && code == -3 || kind == 0 && code == keyBindings.trackVolumes[2]) {
            movePiece(3);
            return true;
        }

        if (kind == 0 && code == -4 || kind == 0 && code == keyBindings.trackVolumes[3]) {
            movePiece(4);
            return true;
        }

        if (kind == 0 && code == keyBindings.trackVolumes[1]) {
            movePiece(2);
            return true;
        }

        if (kind == 0 && code != -5 && code == keyBindings.trackVolumes[5]) {
            movePiece(6);
            return true;
        }

        return false;
    }

    /**
     * True when any cell lies left of column 0; an empty cells array gives false.
     */
    private static boolean isOutOfLeft(Tetromino piece) {
        int i = 0;

        while (true) {
            if (i >= piece.cells.length) {
                return false;
            }

            int col;
            if ((col = piece.cells[i].col) < 0) {
                break;
            }

            ++i;
        }

        return true;
    }

    /**
     * True when any cell lies at column 10 or beyond.
     */
    private static boolean overflowsRight(Tetromino piece) {
        int i = 0;

        while (true) {
            if (i >= piece.cells.length) {
                return false;
            }

            int col;
            if ((col = piece.cells[i].col) >= 10) {
                break;
            }

            ++i;
        }

        return true;
    }

    /**
     * True when any cell is outside columns 0..9 or rows 0..21, or lands on an occupied slot.
     * Bounds are tested first, so board is never indexed outside its range.
     */
    private boolean collides(Tetromino piece) {
        int i = 0;

        while (true) {
            if (i >= piece.cells.length) {
                return false;
            }

            int row = piece.cells[i].row;
            int col;
            if ((col = piece.cells[i].col) < 0 || col >= 10 || row < 0 || row > 21) {
                break;
            }

            if (board[row].slots[col] != null) {
                break;
            }

            ++i;
        }

        return true;
    }

    /**
     * Queues count garbage rows and writes the given hole columns into the free (-1) entries of
     * garbageColumns in order. It stops when bytes runs out and ignores extra bytes once no free
     * entry is left. Example: [3, -1, -1, ...] with bytes {5, 7} becomes [3, 5, 7, -1, ...].
     * garbageColumns is created by startGame(), which must run first.
     */
    public final void appendGarbage(int count, byte[] bytes) {
        pendingGarbage += count;
        byte[] source = bytes;
        int k = 0;

        for (int i = 0; i < garbageColumns.length; ++i) {
            if (garbageColumns[i] == -1) {
                if (k >= source.length) {
                    return;
                }

                garbageColumns[i] = source[k++];
            }
        }

    }

    /**
     * Starts a touch. The press becomes the drag reference point, and the piece's rotation and row
     * are saved so they can be restored if the gesture becomes a swipe-down drop.
     */
    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        pointerX = x;
        pointerY = y;
        dragStartX = -1;
        dragStartY = -1;
        pointerDown = true;
        if (currentPiece != null) {
            dragStartX = currentPiece.getRotation();
            dragStartY = currentPiece.getRow();
        }

        pointerPressTime = System.currentTimeMillis();
    }

    /**
     * A tap with no menu or dialog open triggers action 1 when x is past half the board's pixel
     * width, and action 2 otherwise. A swipe counts as a hard drop when it moved down at least
     * four cells, more down than across, within 500 ms and with no lock in between; with cellSize
     * 14 that is 56 pixels.
     */
    public final void pointerReleased(int x, int y) {
        if (!dragging && currentDialog == null && menu == null) {
            if (x > boardWidthPx >> 1) {
                movePiece(1);
            } else {
                movePiece(2);
            }
        }

        int dy = y - lastPointerY;
        int absDx = Math.abs(x - lastPointerX);
        if (dragging && dy >= cellSize << 2 && dy > absDx && System.currentTimeMillis() - pointerPressTime < 500L && pointerDown) {
            // Puts back the values saved at press with setRotation() and setX(), then forgets
            // them.
            if (currentPiece != null && dragStartX != -1 && dragStartY != -1 && pointerDown) {
                currentPiece.setRotation(dragStartX);
                currentPiece.setX(dragStartY);
                dragStartX = -1;
                dragStartY = -1;
            }

            movePiece(6);
        }

        pointerDown = false;
        super.pointerReleased(x, y);
    }

    /**
     * Each full cellSize of drag steps the piece one column right or left, or one row down with
     * action 5. The reference point advances after each step, so a 42-pixel drag right with
     * cellSize 14 gives three moves. While not dragging, or after play halted, the reference
     * follows the pointer and no step is taken.
     */
    public final void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (currentDialog != null || menu != null) {
            return;
        }

        if (!dragging || !isOutOfRight) {
            pointerX = x;
            pointerY = y;
        }

        if (x - pointerX >= cellSize) {
            movePiece(4);
            pointerX = x;
        }

        if (pointerX - x >= cellSize) {
            movePiece(3);
            pointerX = x;
        }

        if (y - pointerY >= cellSize) {
            movePiece(5);
            pointerY = y;
        }

    }

    /**
     * Blank or whitespace-only text is ignored. Otherwise the bubble is shown locally at once and
     * the text is sent to the table.
     */
    public final void onTextSubmit(String text) {
        if (text.trim().equals("")) {
            return;
        }

        showChatBubble( AppController.selectedEntry.type, text);
        ServerDirectory.sendChat(roomId, tableId, text);
    }

    /**
     * During play, the bubble is anchored at the spots from drawPlayers(), shifted left by the
     * text's width, with different alignment for the local player. Outside play it uses layout()
     * with 8 for the local player and 10 for others. The first bubble stamps messageTimestamp,
     * which the lobby tick uses.
     */
    public final void showChatBubble(int slot, String text) {
        if (messageTimestamp == 0L) {
            messageTimestamp = System.currentTimeMillis();
        }

        if (getInstance().gameRunning) {
            MessagePopup popup;
            (popup = new MessagePopup()).setText(text);
            if ( AppController.selectedEntry.type == slot) {
                popup.show(30, chatX - Fonts.font.textWidth(text), chatY, 0, 33, -1);
            } else {
                popup.show(30, listX - Fonts.font.textWidth(text), listY, 2, 17, -2);
            }

            if (chatTimestamp == 0L) {
                chatTimestamp = System.currentTimeMillis();
            }

        } else {
            MessagePopup popup;
            (popup = new MessagePopup()).setText(text);
            popup.layout(30, slot ==  AppController.selectedEntry.type ? 8 : 10);
        }
    }

    /**
     * Draws the name, short text and avatar for each occupied seat to the right of the board. The
     * local seat appears near the bottom with the cleared-row score; others appear near the top
     * with the ScoreCounter value. Screens narrower than 240 pixels use the smaller font.
     */
    private void drawPlayers() {
        int i;
        Image image;
        // Chat anchors are computed once. Example with cellSize 14 on a 240x320 screen: chatX 210,
        // chatY 320-139 = 181, listX 210 and listY 42 + 6 + 32 = 80.
        if (!layoutReady) {
            i = cellSize * 15;
            int chatYValue = Display2.width < 240 ? Display2.height - 122 : Display2.height - 139;
            chatX = i;
            chatY = chatYValue;
            i = cellSize * 15;
            int i1 = cellSize * 3 + (Display2.height - cellSize * 21 >> 2) + 32;
            listX = i;
            listY = i1;
            layoutReady = true;
        }

        for (i = 0; i < players.size(); ++i) {
            Member member = (Member) players.elementAt(i);
            image = ImageCache.getAvatar(member.type, member.iconIndex);
            String name = member.name;
            String shortSize = member.shortSize;
            if ( AppController.selectedEntry.type == member.type) {
                if (member.type != -1) {
                    Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(295) + score, boardLeftPx + boardWidthPx + cellSize + 5, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - (cellSize >> 1), 20);
                    if (Display2.width >= 240) {
                        ImageCache.labelFont.drawText(Display2.graphics, shortSize, boardLeftPx + boardWidthPx + cellSize + 5, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - ImageCache.labelFont.getHeight() - (cellSize >> 1), 20);
                        Fonts.font.drawText(Display2.graphics, name, boardLeftPx + boardWidthPx + cellSize + 5, Display2.height - Palette.rowHeight - 2 * Fonts.font.getHeight() - ImageCache.labelFont.getHeight() - (cellSize >> 1), 20);
                    } else {
                        ImageCache.smallFont.drawText(Display2.graphics, shortSize, boardLeftPx + boardWidthPx + cellSize + 5, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - ImageCache.smallFont.getHeight() - (cellSize >> 1), 20);
                        Fonts.font.drawText(Display2.graphics, name, boardLeftPx + boardWidthPx + cellSize + 5, Display2.height - Palette.rowHeight - 2 * Fonts.font.getHeight() - ImageCache.smallFont.getHeight() - (cellSize >> 1), 20);
                    }

                    if (image != null) {
                        Display2.graphics.drawImage(image, boardLeftPx + boardWidthPx + cellSize + 5, Display2.height - Palette.rowHeight - 2 * Fonts.font.getHeight() - ImageCache.labelFont.getHeight() - image.getHeight() - (cellSize >> 1), 20);
                    }
                }
            } else if (member.type != -1) {
                Fonts.font.drawText(Display2.graphics, name, boardLeftPx + boardWidthPx + cellSize + 5, boardTopPx + ImageCache.labelFont.getHeight() + 2 * cellSize, 20);
                if (Display2.width >= 240) {
                    ImageCache.labelFont.drawText(Display2.graphics, shortSize, boardLeftPx + boardWidthPx + cellSize + 5, boardTopPx + ImageCache.labelFont.getHeight() + 2 * cellSize + Fonts.font.getHeight(), 20);
                    Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(295) + scoreCounter.getValue(), boardLeftPx + boardWidthPx + cellSize + 5, boardTopPx + ImageCache.labelFont.getHeight() + 2 * cellSize + Fonts.font.getHeight() + ImageCache.labelFont.getHeight(), 20);
                } else {
                    ImageCache.smallFont.drawText(Display2.graphics, shortSize, boardLeftPx + boardWidthPx + cellSize + 5, boardTopPx + ImageCache.labelFont.getHeight() + 2 * cellSize + Fonts.font.getHeight(), 20);
                    Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(295) + scoreCounter.getValue(), boardLeftPx + boardWidthPx + cellSize + 5, boardTopPx + ImageCache.labelFont.getHeight() + 2 * cellSize + Fonts.font.getHeight() + ImageCache.smallFont.getHeight(), 20);
                }

                if (image != null) {
                    Display2.graphics.drawImage(image, boardLeftPx + boardWidthPx + cellSize + 5, boardTopPx + ImageCache.labelFont.getHeight() + 2 * cellSize + 2 * Fonts.font.getHeight() + ImageCache.labelFont.getHeight(), 20);
                }
            }
        }

    }

    /**
     * Graphics.translate() adds to the current offset, so each block first cancels the old offset
     * by translating by its negation. The counter is drawn right of the board. At the board origin
     * come the ghost, grid, locked rows, active piece and border, then the level label and the
     * next-piece preview.
     */
    private void drawBoard(int i) {
        Display2.graphics.translate(boardWidthPx + boardLeftPx, boardTopPx);
        scoreCounter.draw(i);
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(boardLeftPx, boardTopPx);
        if (ghostPiece != null) {
            ghostPiece.paintGhost(Display2.graphics, i);
        }

        Display2.graphics.setColor(26, 26, 26);

        int j;
        for (j = 0; j < 10; ++j) {
            Display2.graphics.drawLine(j * i, 0, j * i, boardHeightPx);
        }

        for (j = 0; j < 21; ++j) {
            Display2.graphics.drawLine(0, j * i, boardWidthPx, j * i);
        }

        for (j = 0; j <= 21; ++j) {
            board[j].paint(Display2.graphics, i);
        }

        if (pieceActive) {
            currentPiece.paint(Display2.graphics, i);
        }

        Display2.graphics.setColor(Palette.whiteColor);
        Display2.graphics.drawRect(0, 0, boardWidthPx, boardHeightPx);
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(boardLeftPx + boardWidthPx + i + 5, boardTopPx);
        ImageCache.labelFont.drawText(Display2.graphics, LocalizedStrings.getString(196) + level, 0, 0, 20);
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(boardLeftPx + boardWidthPx + i + 5, boardTopPx + ImageCache.labelFont.getHeight());
        // The preview is forced to rotation 0 and row 0 for drawing; spawnPiece() sets the row
        // again when this piece is promoted.
        nextPiece.setRotation(0);
        nextPiece.setRow(0);
        nextPiece.paint(Display2.graphics, i);
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
    }

    /**
     * Fills the whole screen with one solid colour given as 0xRRGGBB.
     */
    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
    }

    /**
     * In the lobby phase it draws the centred stake line and the player cards; in play it draws a
     * black fill, the player panels and the board. Popups and particles are painted last in both,
     * so they sit above the screen's own layers.
     */
    public final void updateLayers() {
        if (!inLobby) {
            Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
            Display2.graphics.translate(0, 0);
            if (Display2.width >= 240) {
                // Anchor 17 is TOP|HCENTER, so the stake line is centred on the screen's middle.
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(60) + TextUtil.formatNumber(requiredScore) + " " + LocalizedStrings.getString(395), Display2.centerX, Display2.centerY - 15, 17);
            } else {
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(60) + TextUtil.formatNumber(requiredScore) + LocalizedStrings.getString(202), Display2.centerX, Display2.centerY - 15, 17);
            }

            drawPlayerCards();
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            super.updateLayers();
        } else {
            Display2.graphics.setColor(0);
            Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
            drawPlayers();
            drawBoard(cellSize);
            super.updateLayers();
        }

        for (int i = 0; i < MessagePopup.activePopups.size(); ++i) {
            ((MessagePopup) MessagePopup.activePopups.elementAt(i)).paintOverlay();
        }

        if (!Particle.activeParticles.isEmpty()) {
            Particle.renderAll();
        }

    }

    /**
     * Dispatches on the itemKey of the MenuItem2 in o[0]; unknown keys go to the superclass.
     */
    public final void onCommand(Object o) {
        MenuItem2 item;
        switch ((item = (MenuItem2) ((Object[]) o)[0]).itemKey) {
            case 1:
                movePiece(6);
                return;
            // Ready toggle: readying needs money of at least requiredScore; otherwise a message is
            // shown and nothing is sent. A successful ready starts the 50-tick warningTimer. It
            // needs localIndex from initGame().
            case 2: {
                boolean z1;
                if ((z1 = !((Member) players.elementAt(localIndex)).selected)) {
                    if ( AppController.selectedEntry.getMoney() < requiredScore) {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(407), false);
                        break;
                    }

                    warningTimer = 50;
                }

                AppController.showAlert(LocalizedStrings.getString(273));
                ServerDirectory.sendReady(roomId, tableId, z1);
                return;
            }
            // Start: silently ignored while any seat is empty or another player is not ready, then
            // refused with a message if money is below the stake.
            case 3: {

                Member member;
                for (int i = 0; i < players.size(); ++i) {
                    member = (Member) players.elementAt(i);
                    if ((member.type !=  AppController.selectedEntry.type && !member.selected) || member.type == -1) {
                        return;
                    }
                }

                if (requiredScore > AppController.selectedEntry.getMoney()) {
                    AppController.showMessageWithFlag(LocalizedStrings.getString(408), false);
                    return;
                }

                AppController.showAlert(LocalizedStrings.getString(344));
                ServerDirectory.sendStart(roomId, tableId, (byte) 0);
                return;
            }
            case 4:
                AppController.showMessagesScreen();
                return;
            case 5:
                return;
            case 6:
                openKeyBindings();
                return;
            // Host-only entries (items 8 and 9) are added only for the active slot.
            case 7: {
                Vector items = new Vector();
                if (activeSlot == AppController.selectedEntry.type) {
                    items.addElement(lobbyMenu);
                    items.addElement(kickMenu);
                }
                items.addElement(chatMenu);
                showMenu(items, 0);
                return;
            }
            case 8:
                AppController.createMenuScreen(LocalizedStrings.getString(240), sendMenu, AppController.cancelItem, 1);
                return;
            case 9:
                AppController.createMenuScreen(LocalizedStrings.getString(326), noticeMenu, AppController.cancelItem, 3);
                return;
            case 10:
                sendQuit();
                return;
            case 11:
                sendEject();
                return;
            case 12:
                showPlayerMenu();
                return;
            // Stake entry from the text dialog. A negative value leaves the dialog open, and the
            // catch swallows non-numeric text. An amount above the player's money closes the
            // dialog and shows a message instead of sending.
            case 13: {
                TextInputScreen input = (TextInputScreen) Screen.currentDialog;

                try {
                    int value;
                    if ((value = Integer.parseInt(input.inputField.getText())) < 0) {
                        return;
                    }

                    Display2.getCurrent().closeActiveDialog();
                    if (value > AppController.selectedEntry.getMoney()) {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(21) + AppController.selectedEntry.longSize + LocalizedStrings.getString(322), true);
                        return;
                    }

                    ServerDirectory.sendStake(roomId, tableId, value);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 14: {
                TextInputScreen input = (TextInputScreen) Screen.currentDialog;
                ServerDirectory.sendTablePassword(roomId, tableId, input.inputField.getText());
                AppController.showMessageWithFlag(LocalizedStrings.getString(327), true);
                return;
            }
            case 15:
                relayoutLobby();
                layoutPortraits();
                return;
            case 16:
                notifyOtherPlayers();
                return;
            case 17:
                controlsEnabled = true;
                setSoftKeysVisible(true);
                return;
            case 18:
                controlsEnabled = false;
                return;
            case 19:
                openKeyBindings();
                return;
            // During play, asks for confirmation with helpMenu (key 28, which ends the game and
            // leaves the table). In the lobby phase it fires key 28 directly.
            case 20:
                if (inLobby) {
                    Dialog.show(LocalizedStrings.getString(88), helpMenu, null, AppController.cancelItem);
                    return;
                }

                helpMenu.notifyListener(new Object[]{helpMenu, this});
                return;
            // Answers to the dialog from showConfirmDialog(): key 21 accepts the draw offer and
            // key 22 declines it.
            case 21:
                Display2.getCurrent().closeActiveDialog();
                NetworkSender.sendDrawOffer(getInstance().roomId, getInstance().tableId, true);
                return;
            case 22:
                NetworkSender.sendDrawOffer(getInstance().roomId, getInstance().tableId, false);
                Display2.getCurrent().closeActiveDialog();
                return;
            case 23:
                showPlayerOptions();
                return;
            case 24: {
                Vector items;
                (items = new Vector()).addElement(AppController.waitingRoomItem);
                items.addElement(AppController.friendListItem);
                items.addElement(AppController.topStrongestItem);
                showMenu(items, 0);
                return;
            }
            // Return after the local player left: pops back unless this screen is current, then
            // asks for the room's table list.
            case 25:
                if (!Display2.isCurrent(getInstance()) && !Display2.isCurrent(getInstance())) {
                    Screen.popScreen((Screen) null);
                }

                AppController.showAlert(LocalizedStrings.getString(143));
                ServerDirectory.requestTables(roomId);
                return;
            case 28:
                endGame("");
                sendQuit();
                return;
            default:
                super.onCommand(o);
        }
    }

    /**
     * Offers the draw answer items 21 and 22.
     */
    public final void showConfirmDialog() {
        Dialog.show(LocalizedStrings.getString(245), clearReady, null, dropMenu);
    }

    /**
     * Binds the screen to a table. setActiveSlot() marks the host seat as ready. localIndex
     * becomes the first seat whose type matches the local player and keeps its old value if none
     * matches.
     */
    public final void initGame(byte roomId, byte tableId, int turnSlot, int score, Vector players) {
        this.roomId = roomId;
        this.tableId = tableId;
        requiredScore = score;
        this.players = players;
        setActiveSlot(turnSlot);

        for (int j = 0; j < players.size(); ++j) {
            if (((Member) players.elementAt(j)).type ==  AppController.selectedEntry.type) {
                localIndex = j;
                return;
            }
        }

    }

    /**
     * Sends one kick request for every seat whose type differs from the local one, empty seats
     * (-1) included.
     */
    private void sendEject() {
        for (int i = 0; i < players.size(); ++i) {
            Member member = (Member) players.elementAt(i);
            if (member.type != AppController.selectedEntry.type) {
                ServerDirectory.sendKick(roomId, tableId, member.type);
            }
        }

    }

    /**
     * Shows a waiting alert, leaves the table, then requests the room's table list.
     */
    private void sendQuit() {
        AppController.showAlert(LocalizedStrings.getString(390));
        ServerDirectory.sendLeaveTable(roomId, tableId);
        ServerDirectory.requestTables(roomId);
    }

    /**
     * Lobby cards: the local player bottom-left and others top-right, each with avatar, title (a
     * space when absent), short text and level+percent. The turn icon marks activeSlot; otherwise
     * the ready icon marks a selected seat. Anchors 36, 24 and 20 are BOTTOM|LEFT, TOP|RIGHT and
     * TOP|LEFT.
     */
    private void drawPlayerCards() {
        for (int i = 0; i < players.size(); ++i) {
            Member member;
            if ((member = (Member) players.elementAt(i)) != null && member.type != -1) {
                String title = member.getTitle() != null ? member.getTitle() : " ";
                Image image = ImageCache.getAvatar(member.type, member.iconIndex);
                if ( AppController.selectedEntry.type == member.type) {
                    if (image != null) {
                        Display2.graphics.drawImage(image, 12, Display2.height - Palette.rowHeight, 36);
                    }

                    if (Display2.width >= 240) {
                        Fonts.font.drawText(Display2.graphics, title, 45, Display2.height - Palette.rowHeight - 40, 36);
                        ImageCache.labelFont.drawText(Display2.graphics, member.shortSize, 45, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - 12, 20);
                        Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + member.pages.level + "+" + member.pages.percent + "%", 45, Display2.height - Palette.rowHeight - Fonts.font.getHeight(), 20);
                    } else {
                        Fonts.font.drawText(Display2.graphics, title, 36, Display2.height - Palette.rowHeight - 40, 36);
                        ImageCache.smallFont.drawText(Display2.graphics, member.shortSize, 36, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - 12, 20);
                        ImageCache.smallFont.drawText(Display2.graphics, new StringBuffer().append(member.pages.level).append("+").append(member.pages.percent).append("%").toString(), 36, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - 2, 20);
                    }

                    if (member.type == activeSlot) {
                        Display2.graphics.drawImage(ImageCache.turnIcon, 8, Display2.height - Palette.titleHeight - 40, 36);
                    } else if (member.selected) {
                        Display2.graphics.drawImage(ImageCache.readyIcon, 8, Display2.height - Palette.titleHeight - 40, 36);
                    }
                } else {
                    if (image != null) {
                        Display2.graphics.drawImage(image, Display2.width - 12, 1, 24);
                    }

                    if (Display2.width >= 240) {
                        Fonts.font.drawText(Display2.graphics, title, Display2.width - 40 - 5, 1, 24);
                        ImageCache.labelFont.drawText(Display2.graphics, member.shortSize, Display2.width - 40 - 5, Palette.padding + Fonts.font.getHeight() + 1, 24);
                        Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(196) + ": " + member.pages.level + "+" + member.pages.percent + "%", Display2.width - 40 - 5, Palette.padding + 2 * Fonts.font.getHeight() + 1, 24);
                    } else {
                        Fonts.font.drawText(Display2.graphics, title, Display2.width - 20 - 14, 1, 24);
                        ImageCache.smallFont.drawText(Display2.graphics, member.shortSize, Display2.width - 20 - 14, Palette.padding + Fonts.font.getHeight(), 24);
                        ImageCache.smallFont.drawText(Display2.graphics, new StringBuffer().append(member.pages.level).append("+").append(member.pages.percent).append("%").toString(), Display2.width - 20 - 14, Palette.padding + Fonts.font.getHeight() + 9, 24);
                    }

                    if (member.type == activeSlot) {
                        Display2.graphics.drawImage(ImageCache.turnIcon, Display2.width - 10, 40, 24);
                    } else if (member.selected) {
                        Display2.graphics.drawImage(ImageCache.readyIcon, Display2.width - 10, 40, 24);
                    }
                }
            }
        }

    }

    public final void setPlayer(int i, Member member) {
        players.setElementAt(member, i);
    }

    /**
     * Clears gameRunning on the shared instance before showing the screen, so later chat bubbles
     * use lobby placement.
     */
    public final void display(int i) {
        if (getInstance().gameRunning) {
            getInstance().gameRunning = false;
        }

        super.display(i);
    }

    /**
     * Always passes index 0 to the superclass.
     */
    public final void navigate(int i, boolean z1) {
        super.navigate(0, z1);
    }

    /**
     * Empties every seat whose type equals slot: clears its list id, removes and hides its label,
     * and resets name, experience and ready flag. Type -1 marks the seat empty.
     */
    public final void clearPlayer(int slot) {
        for (int i = 0; i < players.size(); ++i) {
            Member member;
            if ((member = (Member) players.elementAt(i)) != null && member.type == slot) {
                ListScreen.clearId(member.type);
                rootPanel.remove(member.getSeatLabel());
                member.getSeatLabel().visible = false;
                member.getSeatLabel().icon = null;
                member.type = -1;
                member.setName("");
                member.setExp(0);
                member.selected = false;
            }
        }

    }

    /**
     * The host seat is marked ready; other seats keep their flags.
     */
    public final void setActiveSlot(int slot) {
        activeSlot = slot;

        for (int i = 0; i < players.size(); ++i) {
            Member member;
            if ((member = (Member) players.elementAt(i)).type == activeSlot) {
                member.selected = true;
            }
        }

    }

    /**
     * Sets the flag for the matching seat and announces a new ready with a chat bubble; unreadying
     * is silent.
     */
    public final void setReady(int slot, boolean ready) {
        for (int j = 0; j < players.size(); ++j) {
            Member member;
            if ((member = (Member) players.elementAt(j)).type == slot) {
                member.selected = ready;
                if (member.selected) {
                    showChatBubble(slot, member.name + LocalizedStrings.getString(272));
                }
            }
        }

    }

    /**
     * A new stake clears every ready flag, the host's included. The host's start key in tick()
     * then waits for the others to ready again.
     */
    public final void setRequiredScore(int score) {
        requiredScore = score;

        for (int i = 0; i < players.size(); ++i) {
            ((Member) players.elementAt(i)).selected = false;
        }

    }

    public final void resetReady() {
        for (int i = 0; i < players.size(); ++i) {
            Member member;
            (member = (Member) players.elementAt(i)).selected = false;
        }

    }

    /**
     * Reacts only when the local player is the one removed: closes any open list dialog and menu,
     * then shows a dialog whose button is backMenu (key 25).
     */
    public final void onPlayerLeft(int slot) {
        if (slot ==  AppController.selectedEntry.type) {
            if (Screen.currentDialog instanceof ListScreen) {
                Screen.currentDialog.close();
            }

            if (menu != null) {
                hideMenu();
            }

            Dialog.show(LocalizedStrings.getString(404), null, backMenu, null);
        }

    }

    /**
     * Adds amount to the matching seat's money, floats a signed number and shows text as a chat
     * bubble. Positive amounts get a "+": 50 shows "+50", -20 shows "-20", and 0 spawns no
     * particle. The local player's number starts near the bottom with direction -1, others near
     * the top with direction 1, both jittered by frameCount.
     */
    public final void showScoreDelta(int slot, int amount, String text) {
        for (int i2 = 0; i2 < players.size(); ++i2) {
            Member member;
            if ((member = (Member) players.elementAt(i2)) != null && member.type != -1 && member.type == slot) {
                member.addMoney(amount);
                int playerType = member.type;
                int delta = amount;
                int type = playerType;
                if (delta != 0) {
                    String sign = "";
                    if (delta > 0) {
                        sign = sign + "+";
                    }

                    String deltaText = sign + delta;
                    int mode;
                    if (AppController.selectedEntry.type == type) {
                        mode = 2;
                    } else {
                        mode = 0;
                    }

                    int y;
                    int x;
                    int dir;
                    switch (mode) {
                        case 0:
                            dir = 1;
                            y = 20 + 5 * (Display2.frameCount % 4);
                            x = Display2.centerX;
                            break;
                        default:
                            y = Display2.height - 100 + 5 * (Display2.frameCount % 4);
                            x = Display2.centerX - 30 + 10 * (Display2.frameCount % 6);
                            dir = -1;
                            break;
                    }

                    Particle.spawn(deltaText, x, y, dir);
                }

                showChatBubble(member.type, text);
            }
        }

    }

    /**
     * Menu with an invite entry, one kick entry per other occupied seat, and a close entry.
     */
    private void showPlayerOptions() {
        Vector items;
        (items = new Vector()).addElement(new MenuItem2(LocalizedStrings.getString(436), new InviteAction(this)));

        for (int i = 0; i < players.size(); ++i) {
            Member member;
            if ((member = (Member) players.elementAt(i)).type != AppController.selectedEntry.type && member.type != -1) {
                items.addElement(new MenuItem2(member.getTitle(), new KickAction(this, member)));
            }
        }

        items.addElement(new MenuItem2(LocalizedStrings.getString(435), new CloseAction(this)));
        showMenu(items, 0);
    }

    /**
     * Places seat labels that already have an image: beside the board when inLobby is true, at
     * card positions otherwise. applyBackground() uses the same formulas.
     */
    private void layoutPortraits() {
        for (int i = 0; i < players.size(); ++i) {
            Member member;
            Image image;
            Label label;
            if ((label = (member = (Member) players.elementAt(i)).getSeatLabel()).icon != null && (image = label.icon.getImage()) != null &&
                    member != null && member.type != -1 && image != null) {
                if (member.type == AppController.selectedEntry.type) {
                    label.x = inLobby ? Display2.width - 40 : 45;
                    label.y = inLobby ? Display2.height - 40 - Palette.rowHeight - 3 * cellSize - (cellSize >> 1) :
                            Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - image.getHeight();
                } else {
                    label.x = inLobby ? Display2.width - 40 : Display2.width - 40 - 5 - image.getWidth();
                    label.y = inLobby ? boardTopPx + ImageCache.labelFont.getHeight() + 5 * cellSize : 3 * Fonts.font.getHeight();
                }
            }
        }

    }

    /**
     * Stores its arguments for retries and fetches the background image. It shows the image on
     * each seat listed in hostSlots that matches a member, at the same positions layoutPortraits()
     * uses. backgroundChanged ends up true only when the image is not the placeholder.
     */
    public final void applyBackground(int localSlotId, int[] hostSlots, int backgroundId) {
        backgroundChanged = false;
        this.localSlotId = localSlotId;
        this.hostSlots = hostSlots;
        this.backgroundId = backgroundId;
        Image image = ImageCache.getBackground(backgroundId);
        // while only the placeholder is available, tick() keeps calling this again
        if (ImageCache.placeholderImage == image) {
            backgroundChanged = false;
        } else {
            backgroundChanged = true;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // Scales the image to its own width and height.
        Image image1 = GraphicsUtil.scaleImage(image, width, height);

        for (int i = 0; i < hostSlots.length; ++i) {
            int slotNum = hostSlots[i];

            Member found;
            int j = 0;

            while (true) {
                if (j >= players.size()) {
                    found = null;
                    break;
                }

                Member candidate;
                if ((candidate = (Member) players.elementAt(j)) != null && candidate.type == slotNum) {
                    found = candidate;
                    break;
                }

                ++j;
            }

            if (found != null && hostSlots[i] != -1) {
                Label label = found.getSeatLabel();
                if ( AppController.selectedEntry.type == hostSlots[i]) {
                    label.align = 3 ;
                    label.visible = true;
                    label.setImage(image1);
                    label.x = inLobby ? Display2.width - 40 : 45;
                    label.y = inLobby ? Display2.height - 40 - Palette.rowHeight - 3 * cellSize - (cellSize >> 1) :
                            Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - height;
                    label.setText("");
                } else {
                    label.visible = true;
                    label.align = 3 ;
                    label.setImage(image1);
                    label.x = inLobby ? Display2.width - 40 : Display2.width - 40 - 5 - width;
                    label.y = inLobby ? boardTopPx + ImageCache.labelFont.getHeight() + 5 * cellSize : 3 * Fonts.font.getHeight();
                    label.setText("");
                }

                // When localSlotId is set, the label's anchor is chosen by whether the local
                // player is that slot, and the label is added to rootPanel.
                if (localSlotId != -1) {
                    if ( AppController.selectedEntry.type == localSlotId) {
                        label.anchorX = inLobby ? Display2.width - 40 : 45;
                        label.anchorY = inLobby ? Display2.height - 40 - Palette.rowHeight - 3 * cellSize - (cellSize >> 1) :
                                Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - height;
                    } else {
                        label.anchorX = inLobby ? Display2.width - 40 : Display2.width - 40 - 5 - width;
                        label.anchorY = inLobby ? boardTopPx + ImageCache.labelFont.getHeight() + 5 * cellSize : 3 * Fonts.font.getHeight();
                    }

                    Container container = rootPanel;
                    Label label1 = label;
                    Container holder = container;
                    container.add(label1, false);
                }
            }
        }

    }
}
