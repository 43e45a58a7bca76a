/*
 * Runs a two-seat, 20x20 grid board game against a server, in two modes chosen by inGame: a table
 * lobby (stake line, seat panels, ready/start soft keys) and a scrollable board with a cursor,
 * claimed cells and turn countdowns. Server-driven calls such as setup, startTurn, jumpToCell,
 * moveSelection, setAim, applyScore and endGame change the shared state; keys and the pointer move
 * the cursor or drag the view, and claimCell sends the chosen cell as packet 21. tick runs every
 * frame: it reassigns the soft-key listeners for the current mode, eases scrollX/scrollY toward
 * targetX/targetY, and ticks popups and particles. clampCamera bounds only the targets, so every
 * camera move sets a target and then clamps it. setup must run before tick, painting or menus,
 * because they all read the players Vector it stores.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each MenuItem2 made in the constructor gets this screen as its callback plus a numeric key, and
 * onCommand dispatches on itemKey using the same numbers.
 */
public final class CaroScreen extends Screen implements Callback
{

    /**
     * True from startTurn until endGame; tick uses it to pick the center and left soft keys while
     * the board is shown.
     */
    public boolean inProgress;
    /**
     * targetX/targetY are where the view should scroll to and scrollX/scrollY are where it is;
     * tick moves scroll toward target a fraction at a time.
     */
    private int targetX;
    private int velocityX;
    private int velocityY;
    /**
     * Holds the leftover below one pixel, in sixteenths (low 4 bits), between ticks so slow
     * approaches still arrive.
     */
    private int subPixelX;
    private int subPixelY;
    private int scrollX;
    /**
     * Largest allowed targetX: board width (20 cells) minus screen width, never below 0.
     */
    private int maxScrollX;
    private Board board;
    /**
     * Seat list handed over by setup and kept by reference; tick reads elements 0 and 1, so it
     * needs at least two entries.
     */
    public Vector players;
    /**
     * Absolute millisecond time at which the current turn runs out; 0 hides the countdown.
     */
    private long turnDeadline;
    /**
     * Sampled only in tick while a deadline is set; paintPlayerLabels subtracts it from
     * turnDeadline to get the seconds left.
     */
    private long currentTime;
    private int turnDuration;
    /**
     * Id of the player who may move now, or -1 when nobody may; compared with
     * AppController.selectedEntry.type to decide if it is the local turn.
     */
    private int currentPlayerId;
    private int popupTimer;
    public byte roomId;
    public byte tableId;
    /**
     * Origin cell and direction of the red line drawn on the board; -1 means no line, as startTurn
     * resets them.
     */
    private int aimX;
    private int aimY;
    private int aimDx;
    private int aimDy;
    /**
     * Screen position of the board's top-left corner: centered horizontally when it fits, and at
     * least 40 pixels down so it stays inside the clip band.
     */
    private int boardOffsetX;
    private int boardOffsetY;
    /**
     * Shared by all instances; slot 0 comes from pieceImages[0], slots 1 and 2 are the scaled
     * pieces for pieceFrame and pieceFrame+1, and cells are drawn with cellImages[pieceType+1].
     */
    private static Image[] cellImages = new Image[3];
    /**
     * Visible board size, at most the full board; used to center the cursor cell in the view.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Player whose label shows the pieceFrame image; every other seated player shows pieceFrame+1.
     */
    private int highlightedId;
    /**
     * Flips between green and white every 12 frames for the cursor frame during the local turn.
     */
    private int blinkColor;
    /**
     * Base index into ImageCache.pieceImages; startTurn leaves it at 1, 3 or 5.
     */
    private int pieceFrame;
    /**
     * Chooses which opening message startTurn shows when the local player moves first.
     */
    public boolean waitingForMove;
    private MenuItem2 moveCommand;
    private MenuItem2 idleCommand;
    private MenuItem2 boardCommand;
    private MenuItem2 closeCommand;
    private MenuItem2 helpCommand;
    private MenuItem2 leaveCommand;
    private MenuItem2 acceptCommand;
    private MenuItem2 resignCommand;
    private MenuItem2 declineCommand;
    private int maxScrollY;
    private int targetY;
    private int scrollY;
    private int stake;
    /**
     * Id of the table owner; the owner gets the ready/start soft key and a crown in the lobby
     * panels.
     */
    private int ownerId;
    /**
     * Choice 0, 1 or 2 set by commands 21 to 23 and sent along with the start request.
     */
    private byte selectedAction;
    /**
     * Index of the local player in players, found by setup; stays -1 until then.
     */
    private int ownSlotIndex;
    private MenuItem2 readyCommand;
    private MenuItem2 waitCommand;
    private MenuItem2 joinCommand;
    private MenuItem2 displayCommand;
    private MenuItem2 soundCommand;
    private MenuItem2 startCommand;
    private MenuItem2 settingsCommand;
    private MenuItem2 quitCommand;
    private MenuItem2 pauseCommand;
    private MenuItem2 buyTileCommand;
    private MenuItem2 buyUnitCommand;
    private MenuItem2 sellCommand;
    private MenuItem2 confirmCommand;
    private MenuItem2 wagerCommand;
    private MenuItem2 wagerAllCommand;
    private MenuItem2 backCommand;
    private MenuItem2 rankingCommand;
    /**
     * Tick count set to 50 when the local player readies; while positive, the lobby hides the wait
     * command.
     */
    private int cooldown;
    /**
     * Switches drawing and input between the lobby and the board.
     */
    private boolean inGame;
    private MenuItem2 inviteCommand;
    private MenuItem2 undoCommand;
    /**
     * While false, tick calls applyBoardTheme every frame with the stored arguments.
     */
    private boolean boardThemeDefault;
    private int themeId;
    private int[] themeColors;
    private int themeSlot;
    /**
     * Unscaled size of the last board image, restored by layoutPlayerImages outside the game.
     */
    private int boardImageWidth;
    private int boardImageHeight;
    /**
     * Set once a drag starts over the board so the following release ends the drag instead of
     * claiming a cell.
     */
    private boolean dragging2;
    private int dragStartX;
    private int dragStartY;

    /**
     * Reuses the active task when it already is a CaroScreen; otherwise builds a new one and
     * installs it as AppController.activeTask.
     */
    public static CaroScreen getInstance()
    {
        if (AppController.activeTask instanceof CaroScreen)
        {
            return (CaroScreen) AppController.activeTask;
        }
        return (CaroScreen)(AppController.activeTask = new CaroScreen());
    }

    /**
     * Builds the commands, computes board geometry from BoardCell.cellSize and the display, and
     * clears leftover popups and particles.
     */
    public CaroScreen()
    {
        super(true);
        inGame = false;
        selectedAction = 1;
        ownSlotIndex = -1;
        aimX = -1;
        aimY = -1;
        aimDx = -1;
        aimDy = -1;
        highlightedId = -1;
        blinkColor = 0xff00;
        pieceFrame = 1;
        waitingForMove = false;
        boardThemeDefault = true;
        // Four -1 ids, so until a theme is applied no seat id matches any player.
        themeColors = new int[] {
            -1, -1, -1, -1
        };
        dragging2 = false;
        dragStartX = 0;
        dragStartY = 0;
        caption = "CARO";
        // ImageCache is prepared here, ahead of the reads of ImageCache.defaultIcon and
        // ImageCache.pieceImages further down.
        ImageCache.init();
        ImageCache.reset();
        // Keys run 1 to 28; rankingCommand is key 26 and backCommand key 27, which onCommand turns
        // into take-back codes 1 and 2.
        moveCommand = new MenuItem2(1, LocalizedStrings.getString(114), this);
        waitCommand = new MenuItem2(2, LocalizedStrings.getString(271), this);
        readyCommand = new MenuItem2(3, LocalizedStrings.getString(343), this);
        joinCommand = new MenuItem2(4, LocalizedStrings.getString(246), this);
        settingsCommand = new MenuItem2(5, LocalizedStrings.getString(323), this);
        soundCommand = new MenuItem2(6, LocalizedStrings.getString(321), this);
        displayCommand = new MenuItem2(7, LocalizedStrings.getString(326), this);
        startCommand = new MenuItem2(8, LocalizedStrings.getString(176), this);
        wagerCommand = new MenuItem2(9, LocalizedStrings.getString(241), this);
        wagerAllCommand = new MenuItem2(10, LocalizedStrings.getString(241), this);
        quitCommand = new MenuItem2(11, LocalizedStrings.getString(111), this);
        idleCommand = new MenuItem2(12, LocalizedStrings.getString(241), this);
        helpCommand = new MenuItem2(13, LocalizedStrings.getString(427), ImageCache.defaultIcon, this);
        boardCommand = new MenuItem2(14, LocalizedStrings.getString(197), this);
        closeCommand = new MenuItem2(15, LocalizedStrings.getString(198), this);
        leaveCommand = new MenuItem2(16, LocalizedStrings.getString(243), this);
        acceptCommand = new MenuItem2(17, LocalizedStrings.getString(259), this);
        resignCommand = new MenuItem2(18, LocalizedStrings.getString(112), this);
        inviteCommand = new MenuItem2(19, LocalizedStrings.getString(148), this);
        declineCommand = new MenuItem2(20, LocalizedStrings.getString(169), this);
        buyTileCommand = new MenuItem2(21, LocalizedStrings.getString(320), this);
        buyUnitCommand = new MenuItem2(22, LocalizedStrings.getString(324), this);
        sellCommand = new MenuItem2(23, LocalizedStrings.getString(328), this);
        confirmCommand = new MenuItem2(24, LocalizedStrings.getString(241), this);
        undoCommand = new MenuItem2(25, LocalizedStrings.getString(430), this);
        backCommand = new MenuItem2(27, LocalizedStrings.getString(212), this);
        rankingCommand = new MenuItem2(26, LocalizedStrings.getString(400), this);
        pauseCommand = new MenuItem2(28, LocalizedStrings.getString(400), this);
        cellImages[0] = ImageCache.pieceImages[0];
        board = new Board();
        // Example: cellSize 20 and width 240 give 400 - 240 = 160 pixels of horizontal scroll.
        maxScrollX = (20 * BoardCell.cellSize) - Display2.width;
        if (maxScrollX < 0)
        {
            maxScrollX = 0;
        }
        // Visible board height is height - 80 - rowHeight, the same band updateLayers clips to;
        // with height 320 and rowHeight 20, maxScrollY is 400 - 220 = 180.
        maxScrollY = (20 * BoardCell.cellSize) - ((Display2.height - 80) - Palette.rowHeight);
        if (maxScrollY < 0)
        {
            maxScrollY = 0;
        }
        // viewHeight uses the height minus three rows, which differs from the clip band used for
        // maxScrollY.
        int h = Display2.height - (Palette.rowHeight * 3);
        viewWidth = ((20 * BoardCell.cellSize) <= Display2.width) ? (20 * BoardCell.cellSize) : Display2.width;
        viewHeight = ((20 * BoardCell.cellSize) <= h) ? (20 * BoardCell.cellSize) : h;
        // Centers the board when narrower than the screen; a 400-pixel board on a 240-pixel screen
        // gives -80, floored to 0.
        boardOffsetX = (Display2.width - (20 * BoardCell.cellSize)) >> 1;
        if (boardOffsetX < 0)
        {
            boardOffsetX = 0;
        }
        // Centers vertically above the bottom row; (320 - 20 - 400) >> 1 = -50 is raised to 40 so
        // the board starts at the top of the clip band.
        boardOffsetY = ((Display2.height - Palette.rowHeight) - (20 * BoardCell.cellSize)) >> 1;
        if (boardOffsetY < 40)
        {
            boardOffsetY = 40;
        }
        setSoftKeysVisible(true);
        // These lists are static and global, so entries from an earlier screen would otherwise
        // keep ticking and drawing here.
        MessagePopup.activePopups.removeAllElements();
        Particle.activeParticles.removeAllElements();
        currentPlayerId = -1;
    }

    /**
     * Clears turn state and leaves only the idle center command, which returns to the lobby view;
     * only a null reason skips the popup, so an empty string still creates one with empty text.
     */
    public final void endGame(String reason)
    {
        leftListener = null;
        centerListener = idleCommand;
        inProgress = false;
        currentPlayerId = -1;
        turnDuration = 0;
        if(reason!=null){
        	MessagePopup msg = new MessagePopup();
    		msg.setText(reason);
    		msg.layout(40, 2);
        }
    }
    
    public static void showAlert(String text) {
		AppController.showMessageWithFlag(text, false);
	}

    /**
     * For each occupied seat other than the local player's, calls AppController.showHelp, requests
     * that player's profile and stores their iconIndex in BattleScreen.portraitId; with several
     * matches the last one wins.
     */
    private void forfeitOpponents()
    {
        int i = 0;
        while (i < players.size())
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)).type != AppController.selectedEntry.type && entry.type != -1)
            {
                AppController.showHelp();
                ServerDirectory.requestProfile(entry.type);
                BattleScreen.portraitId = entry.iconIndex;
            }
            i++;
        }
    }

    /**
     * Starts a game: picks piece images, puts the soft keys in game mode, empties the board,
     * centers the view on the cursor and starts the turn clock for playerId.
     */
    public final void startTurn(int playerId,int duration)
	{
		this.inGame = true;
		Random random;
		(random = new Random()).setSeed(System.currentTimeMillis());
		// The value is 0 to 9 and only 3 and 5 are kept, everything else becomes 1; e.g. nextInt
		// 12 gives 13 % 10 = 3, kept, while 16 gives 7, replaced by 1.
		this.pieceFrame = Math.abs((random.nextInt() + 1) % 10);
		if(this.pieceFrame!=3 && this.pieceFrame!=5){
			this.pieceFrame = 1;
		}
		// Scaled 4 pixels smaller than a cell so the centered piece leaves a 2-pixel margin on
		// each side.
		cellImages[1] = GraphicsUtil.scaleImage(ImageCache.pieceImages[this.pieceFrame], BoardCell.cellSize-4, BoardCell.cellSize-4);
		cellImages[2] = GraphicsUtil.scaleImage(ImageCache.pieceImages[this.pieceFrame+1], BoardCell.cellSize-4, BoardCell.cellSize-4);
		
		this.inProgress = true;
		
		this.centerListener = this.moveCommand;
		this.leftListener = this.boardCommand;
		this.rightListener = this.helpCommand;

		this.aimY = this.aimX = this.aimDy = this.aimDx = -1;
		
		this.currentPlayerId = playerId;
		this.highlightedId = playerId;
		this.turnDuration = duration;
		// After reset, every cell gets owner -1, which updateLayers treats as empty, so none is
		// drawn until a claim sets an owner.
		this.board.reset();
		BoardCell cell = this.board.cursorCell();
        this.targetX = ((cell.col * BoardCell.cellSize) - (this.viewWidth >> 1));
        this.targetY = ((cell.row * BoardCell.cellSize) - (this.viewHeight >> 1));
        this.clampCamera();
		for(int i = 0; i<20; i++){
			for(int j = 0; j<20; j++){
				this.board.cell(i, j).owner = -1;
				this.board.cell(i, j).pieceType = 2;
			}
		}
		// Deadline is measured from now, so the countdown shows the full duration at the start.
		this.turnDeadline = System.currentTimeMillis()+(long)this.turnDuration;
		if(this.waitingForMove && this.currentPlayerId==AppController.selectedEntry.type){
			MessagePopup.showMessage(LocalizedStrings.getString(409));
		}else{
			MessagePopup.showMessage(LocalizedStrings.getString(100));
		}
		
		// Runs after inGame is set so the seat labels take their in-game sizes and positions.
		this.layoutPlayerImages();
	}

    
    /**
     * Returns false in the lobby so input falls through; in game it returns true even for keys it
     * ignores, and only acts when no menu or dialog is open.
     */
    public final boolean handleKey(int type,int keyCode)
    {
    	super.handleKey(type,keyCode);
        boolean moved = true;
        if(!this.inGame){
        	return false;
        }
        if(this.menu==null && Screen.currentDialog==null){
        	// The cursor wraps around the 20x20 board
        	if(type==0 && keyCode==-1){
				// Key -1 decrements the row and -2 increments it, -3 and -4 do the same for the
				// column; row 0 going up becomes 19.
				this.board.cursorRow--;
				if(this.board.cursorRow<0){
					this.board.cursorRow = 19;
				}
			}else if(type==0 && keyCode==-2){
				this.board.cursorRow++;
				if(this.board.cursorRow>=20){
					this.board.cursorRow = 0;
				}
			}else if(type==0 && keyCode==-3){
				this.board.cursorCol--;
				if(this.board.cursorCol<0){
					this.board.cursorCol = 19;
				}
			}else if(type==0 && keyCode==-4){
				this.board.cursorCol++;
				if(this.board.cursorCol>=20){
					this.board.cursorCol = 0;
				}
			}else{
				moved = false;
			}
        	
        	// Recenters only when the cursor actually moved, so other keys leave the view alone.
        	if(moved){
        		BoardCell cell = this.board.cursorCell();
                // Puts the cursor cell in the middle of the view; col 10, cellSize 20, viewWidth
                // 240 gives 200 - 120 = 80 before clamping.
                this.targetX = ((cell.col * BoardCell.cellSize) - (this.viewWidth >> 1));
                this.targetY = ((cell.row * BoardCell.cellSize) - (this.viewHeight >> 1));
                this.clampCamera();
        	}
        }
        return true;
    }
    
    /**
     * Works only during the local turn; an empty cursor cell is claimed, marked with the local id
     * and sent as packet 21, while an owned cell just shows a popup.
     */
    private void claimCell()
	{
		boolean sent = false;
		if(this.currentPlayerId==AppController.selectedEntry.type){
			BoardCell cell;
			if((cell = this.board.cursorCell()).owner==-1){
				this.board.claim(cell.col, cell.row, AppController.selectedEntry.type);
				sent = true;
			}else{
				MessagePopup msg = new MessagePopup();
       		 	msg.setText(LocalizedStrings.getString(229));
       		 	msg.layout(30, 10);
			}
		}
		// Nothing is sent unless a claim was made above.
		if(!sent)
			return;
		BoardCell cell;
		if(this.currentPlayerId==AppController.selectedEntry.type){
			(cell = this.board.cursorCell()).owner = this.currentPlayerId;
			// Setting -1 stops another claim until the server names the next player through
			// jumpToCell or moveSelection.
			this.currentPlayerId = -1;
			Packet packet = new Packet(21);
			packet.writeByte(this.roomId);
			packet.writeByte(this.tableId);
			// Column and row are 0 to 19, so the byte casts keep their values.
			packet.writeByte((byte)cell.col);
			packet.writeByte((byte)cell.row);
			ServerDirectory.connection.send(packet);
		}
	}

    /**
     * Lobby branch sets ready/wait keys from seat flags; game branch sets move keys, expires the
     * deadline and eases the camera; both branches then tick popups, particles and a pending
     * theme.
     */
    public final void tick()
    {
        if (!inGame)
        {
            super.tick();
            if (cooldown > 0)
            {
                cooldown--;
            }
            // Owner sees the ready command only when both seats are filled and the other seated
            // player is ready; otherwise no center command.
            if (ownerId == AppController.selectedEntry.type)
            {
                readyCommand.label = LocalizedStrings.getString(343);
                boolean allReady = true;
                // Reads exactly seats 0 and 1, so players must hold at least two entries.
                for (int i = 0; i < 2; i++)
                {
                    Member entry;
                    if ((entry = (Member) players.elementAt(i)).type == -1)
                    {
                        allReady = false;
                    }
                    else if (entry.type != AppController.selectedEntry.type && !entry.selected)
                    {
                        allReady = false;
                    }
                }
                if (allReady)
                {
                    centerListener = readyCommand;
                }
                else
                {
                    centerListener = null;
                }
            }
            else
            {
                // Non-owners get the wait command; its label shows the ready state, and right
                // after readying the cooldown hides it for 50 ticks.
                centerListener = waitCommand;
                for (int i2 = 0; i2 < 2; i2++)
                {
                    Member entry2;
                    if ((entry2 = (Member) players.elementAt(i2)).type == AppController.selectedEntry.type)
                    {
                        if (entry2.selected)
                        {
                            waitCommand.label = LocalizedStrings.getString(218);
                            if (cooldown > 0)
                            {
                                centerListener = null;
                            }
                        }
                        else
                        {
                            waitCommand.label = LocalizedStrings.getString(271);
                        }
                    }
                }
            }
            // No right soft key in the lobby.
            rightListener = null;
        }
        else
        {
            super.tick();
            if (popupTimer > 0)
            {
                popupTimer--;
            }
            if (!inProgress)
            {
                centerListener = idleCommand;
                leftListener = null;
            }
            else
            {
                leftListener = boardCommand;
                // When it is not the local turn and the board is not finished, the center key
                // keeps whatever it was before.
                if (currentPlayerId == AppController.selectedEntry.type)
                {
                    centerListener = moveCommand;
                }
                else if (board.isFinished())
                {
                    centerListener = null;
                }
            }
            // Once the deadline passes it is set to 0, which hides the countdown in
            // paintPlayerLabels.
            if (turnDeadline != 0L)
            {
                currentTime = System.currentTimeMillis();
                if (currentTime > turnDeadline)
                {
                    turnDeadline = 0L;
                }
            }
            // Moves a quarter of the remaining distance per tick in fixed point: velocity is the
            // gap times 4 in sixteenths; a gap of 100 gives 400/16 = 25 pixels, then a gap of 75
            // gives 300/16 = 18 with 12 carried.
            if (scrollX != targetX || scrollY != targetY)
            {
                velocityX = (targetX - scrollX) << 2;
                velocityY = (targetY - scrollY) << 2;
                subPixelX += velocityX;
                subPixelY += velocityY;
                scrollX += subPixelX >> 4;
                scrollY += subPixelY >> 4;
                // Keeps the 0 to 15 remainder; with arithmetic shift a gap of -3 gives -12 >> 4 =
                // -1 and -12 & 15 = 4, so negative gaps also close.
                subPixelX &= 0xf;
                subPixelY &= 0xf;
            }
            // A drag sets target equal to scroll without bounds; clamping on arrival pulls an
            // overscrolled view back, and the next ticks ease it there.
            if (scrollX == targetX && scrollY == targetY)
            {
                clampCamera();
            }
        }
        for (int i3 = 0; i3 < MessagePopup.activePopups.size(); i3++)
        {
            ((MessagePopup) MessagePopup.activePopups.elementAt(i3)).tick();
        }
        if (!Particle.activeParticles.isEmpty())
        {
            Particle.tickAll();
        }
        // applyBoardTheme sets this flag again each call, so retries stop once it returns a
        // non-default image.
        if (!boardThemeDefault)
        {
            applyBoardTheme(themeId, themeColors, themeSlot);
        }
    }

    /**
     * Applies a move from the server: looks up the cell, restarts the clock for playerId and
     * centers the view on the cell.
     */
    public final void jumpToCell(int setIndex, byte col, byte row, int playerId)
    {
        BoardCell cell = board.cellAt(col, row, setIndex);
        turnDeadline = System.currentTimeMillis() + (long) turnDuration;
        currentPlayerId = playerId;
        targetX = ((cell.col * BoardCell.cellSize) - (viewWidth >> 1));
        targetY = ((cell.row * BoardCell.cellSize) - (viewHeight >> 1));
        clampCamera();
        if (currentPlayerId == AppController.selectedEntry.type)
        {
            // Vibrates only when the next turn is the local player's.
            AppController.vibrate();
        }
        // Replies with packet 24 (room, table, true) only when a player is named and the board
        // state equals 400.
        if (playerId != -1 && board.state == 400)
        {
            Packet packet = new Packet(24);
            packet.writeByte(roomId);
            packet.writeByte(tableId);
            packet.writeBoolean(true);
            ServerDirectory.connection.send(packet);
        }
    }

    /**
     * Centers on the cell using the full display size rather than viewWidth/viewHeight, then
     * stores the aim line drawn by updateLayers.
     */
    public final void setAim(int setIndex, byte col, byte row, byte x, byte y, byte dx, byte dy)
    {
        BoardCell cell;
        cell = board.cellAt(col, row, setIndex);
        targetX = ((cell.col * BoardCell.cellSize) - (Display2.width >> 1));
        targetY = ((cell.row * BoardCell.cellSize) - (Display2.height >> 1));
        clampCamera();
        aimX = x;
        aimY = y;
        aimDx = dx;
        aimDy = dy;
    }

    /**
     * Bounds only targetX/targetY to 0..maxScroll; scrollX/scrollY follow through tick's easing.
     */
    private void clampCamera()
    {
        if (targetY > maxScrollY)
        {
            targetY = maxScrollY;
        }
        else if (targetY < 0)
        {
            targetY = 0;
        }
        if (targetX > maxScrollX)
        {
            targetX = maxScrollX;
        }
        else if (targetX < 0)
        {
            targetX = 0;
        }
    }

    /**
     * Whitespace-only text is dropped; otherwise the bubble is shown locally before the chat is
     * sent.
     */
    public final void onTextSubmit(String text)
    {
        if (text.trim().equals(""))
        {
            return;
        }
        showBubble(AppController.selectedEntry.type, text);
        ServerDirectory.sendChat(roomId, tableId, text);
    }

    /**
     * Passes 8 to layout for the local player's text and 6 for anyone else's.
     */
    public static void showBubble(int playerId, String text)
    {
		int lo = 6;
		if(AppController.selectedEntry.type==playerId){
			lo = 8;
		}else{
			lo = 6;
		}
		MessagePopup msg = new MessagePopup();
		msg.setText(text);
		msg.layout(40, lo);
    }

    /**
     * A press over the board selects the cell under the finger; the claim happens on release.
     */
    public final void pointerPressed(int x,int y)
    {
        if (!inGame)
        {
        	super.pointerPressed(x, y);
            return;
        }
        // Only the area above the bottom bar image counts as board; lower presses go to the base
        // screen.
        if (menu == null && Screen.currentDialog==null && y <= Display2.height - barImage.getHeight())
        {
        	// Screen to board cell: x = 130, scrollX = 80, offset 0, cellSize 20 gives 210 / 20 =
        	// 10; the result is clamped to 0..19.
        	int col = (x + scrollX - boardOffsetX) / BoardCell.cellSize;
			int row = (y + scrollY - boardOffsetY) / BoardCell.cellSize;
			if(col<0){
				col = 0;
			}
			if(col>19){
				col = 19;
			}
			if(row<0){
				row = 0;
			}
			if(row>19){
				row = 19;
			}
				board.selectCell(col, row);
            return;
        }
        super.pointerPressed(x,y);
    }

    /**
     * In the board area, a release ends a drag by clamping the view; a release without a drag
     * claims the cursor cell.
     */
    public final void pointerReleased(int x,int y)
    {
        if (!inGame)
        {
            super.pointerReleased(x,y);
            return;
        }
        if (menu==null && Screen.currentDialog==null && y<=(Display2.height - barImage.getHeight()))
        {
        	if (dragging2)
            {
                dragging2 = false;
                clampCamera();
                return;
            }
            claimCell();
            return;
        }
        // A drag that ends over the bar still clamps before the base screen handles the release.
        if (dragging2)
        {
            clampCamera();
        }
        super.pointerReleased(x,y);
    }

    /**
     * Scrolls by the finger's movement since the last event; moving from x 100 to 90 scrolls 10
     * pixels right, and target follows scroll so tick does not pull back until the drag stops.
     */
    public final void pointerDragged(int x,int y)
    {
        if (!inGame)
        {
            super.pointerDragged(x,y);
            return;
        }
        if (menu==null && Screen.currentDialog==null && y<=(Display2.height - barImage.getHeight()))
        {
            if (!dragging2)
            {
                dragging2 = true;
                dragStartX = x;
                dragStartY = y;
            }
            targetX = (scrollX += (dragStartX - x));
            dragStartX = x;
            targetY = (scrollY += (dragStartY - y));
            dragStartY = y;
            return;
        }
        if (dragging2)
        {
            clampCamera();
        }
        super.pointerDragged(x,y);
    }

    /**
     * Fills the whole screen with one dark color before the layers are drawn.
     */
    public final void paintBackground()
    {
        Display2.graphics.setColor(0x250400);
        Display2.graphics.fillRect(0, 0, Display2.width,Display2.height);
    }

    /**
     * Lobby mode draws the stake line and seat panels; game mode draws the clipped, scrolled
     * board, cursor and player labels; popups and particles go on top in both.
     */
    public final void updateLayers()
    {
        if (!inGame)
        {
            Display2.graphics.setClip(0, 0, Display2.width,Display2.height);
            Display2.graphics.translate(0, 0);
            // Screens at least 240 wide get one suffix string after the stake, narrower ones
            // another.
            if (Display2.width >= 240)
            {
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(60) + TextUtil.formatNumber((long) stake) + " " + LocalizedStrings.getString(395), Display2.centerX, Display2.tableBottom - 15, 17);
            }
            else
            {
                Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(60) + TextUtil.formatNumber((long) stake) + LocalizedStrings.getString(202), Display2.centerX, Display2.tableBottom - 15, 17);
            }
            paintPlayerPanels();
            // Graphics.translate is cumulative, so translating by minus the current offset returns
            // the origin to 0,0.
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            super.updateLayers();
        }
        else
        {
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            // Clips to the band between the top 40 pixels and the bottom area, the same height
            // maxScrollY is based on.
            Display2.graphics.setClip(0, 40, Display2.width, (Display2.height - 80) - Palette.rowHeight);
            // Board coordinates then map to screen as board + offset - scroll.
            Display2.graphics.translate(-scrollX, -scrollY);
            Display2.graphics.translate(boardOffsetX, boardOffsetY);
            Display2.graphics.setColor(0xffffff);
            Display2.graphics.fillRect(0, 0, 20 * BoardCell.cellSize, 20 * BoardCell.cellSize);
            Display2.graphics.setColor(0x555555);
            Display2.graphics.drawRect(0, 0, 20 * BoardCell.cellSize, 20 * BoardCell.cellSize);
            Display2.graphics.setColor(0xaaaaaa);
            // Lines at 0..19 cells; the right and bottom edges come from the border rectangle
            // above.
            for (int i = 0; i < 20; i++)
            {
                Display2.graphics.drawLine(i * BoardCell.cellSize, 0, i * BoardCell.cellSize, 20 * BoardCell.cellSize);
                Display2.graphics.drawLine(0, i * BoardCell.cellSize, 20 * BoardCell.cellSize, i * BoardCell.cellSize);
            }
            // Draw claimed cells
            for (int i = 0; i < 20; i++)
            {
                for (int i2 = 0; i2 < 20; i2++)
                {
                    // The first index is drawn as the column and the second as the row; each piece
                    // is centered in its cell.
                    if (board.cell(i, i2).owner != -1)
                    {
                        Display2.graphics.drawImage(cellImages[board.cell(i, i2).pieceType+1], (i * BoardCell.cellSize)+(BoardCell.cellSize/2), (i2 * BoardCell.cellSize)+(BoardCell.cellSize/2), Graphics.HCENTER|Graphics.VCENTER);
                    }
                }
            }
            // Red line from the center of cell (aimX, aimY) to four cells along (aimDx, aimDy);
            // aimX 3 with aimDx 1 ends at column 7. The two passes shift by a pixel down and right
            // to thicken it.
            if (aimX != -1)
            {
                Display2.graphics.setColor(0xff0000);
                Display2.graphics.drawLine((aimX * BoardCell.cellSize)+(BoardCell.cellSize/2), (aimY * BoardCell.cellSize)+(BoardCell.cellSize/2), ((aimX + (aimDx << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2), ((aimY + (aimDy << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2));
                Display2.graphics.drawLine((aimX * BoardCell.cellSize)+(BoardCell.cellSize/2), (aimY * BoardCell.cellSize)+(BoardCell.cellSize/2) + 1, ((aimX + (aimDx << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2), ((aimY + (aimDy << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2) + 1);
            }
            if (aimY != -1)
            {
                Display2.graphics.setColor(0xff0000);
                Display2.graphics.drawLine((aimX * BoardCell.cellSize)+(BoardCell.cellSize/2), (aimY * BoardCell.cellSize)+(BoardCell.cellSize/2), ((aimX + (aimDx << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2), ((aimY + (aimDy << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2));
                Display2.graphics.drawLine((aimX * BoardCell.cellSize)+(BoardCell.cellSize/2) + 1, (aimY * BoardCell.cellSize)+(BoardCell.cellSize/2), ((aimX + (aimDx << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2) + 1, ((aimY + (aimDy << 2)) * BoardCell.cellSize)+(BoardCell.cellSize/2));
            }
            // Toggles on every 12th frame, giving the cursor blink.
            if (Display2.frameCount % 12 == 0)
            {
                if (blinkColor == 0xff00)
                {
                    blinkColor = 0xffffff;
                }
                else
                {
                    blinkColor = 0xff00;
                }
            }
            // The cursor blinks only during the local turn and is grey otherwise.
            Display2.graphics.setColor(currentPlayerId == AppController.selectedEntry.type ? blinkColor : 0xaaaaaa);
            BoardCell cursorCell = board.cursorCell();
            // Two rectangles offset by -1 and +1 pixel make a thicker cursor frame.
            Display2.graphics.drawRect((cursorCell.col * BoardCell.cellSize) - 1, (cursorCell.row * BoardCell.cellSize) - 1, BoardCell.cellSize, BoardCell.cellSize);
            Display2.graphics.drawRect((cursorCell.col * BoardCell.cellSize) + 1, (cursorCell.row * BoardCell.cellSize) + 1, BoardCell.cellSize, BoardCell.cellSize);
            // Translation and clip are reset so labels and the base layers draw in full-screen
            // coordinates.
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
            paintPlayerLabels();
            super.updateLayers();
        }
        for (int i3 = 0; i3 < MessagePopup.activePopups.size(); i3++)
        {
            ((MessagePopup) MessagePopup.activePopups.elementAt(i3)).draw();
        }
        if (!Particle.activeParticles.isEmpty())
        {
            Particle.renderAll();
        }
    }

    /**
     * Lobby seat panels: the local player at bottom-left, anyone else at top-right, each with
     * avatar, name, size text, level and a crown for the owner or a ready mark otherwise.
     */
    private void paintPlayerPanels()
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            // Null or empty seats (type -1) are skipped.
            if ((entry = (Member) players.elementAt(i)) == null || entry.type == -1)
            {
                continue;
            }
            Image icon = ImageCache.getAvatar(entry.type, entry.iconIndex);
            String sizeText = entry.shortSize;
            if (AppController.selectedEntry.type == entry.type)
            {
                if (entry.type != -1)
                {
                    if (icon != null)
                    {
                        // Graphics anchor 33 is BOTTOM|HCENTER, so the avatar sits centered on x
                        // 12 with its bottom on the bottom row's top edge.
                        Display2.graphics.drawImage(icon, 12, Display2.height - Palette.rowHeight, 33);
                    }
                    Fonts.font.drawText(Display2.graphics, entry.name, 32, (Display2.height - Palette.rowHeight) - 40, 20);
                    ImageCache.nameFont.drawText(Display2.graphics, sizeText, 32, ((Display2.height - Palette.rowHeight) - 40) + Fonts.font.getHeight() + 1, 20);
                    Fonts.font.drawText(Display2.graphics, (Display2.width >= 240 ? LocalizedStrings.getString(185) : "Lv:") + entry.pages.level + "+" + entry.pages.percent + "%", 32, (Display2.height - Palette.rowHeight) - Fonts.font.getHeight(), 20);
                    if (entry.type == ownerId)
                    {
                        Display2.graphics.drawImage(ImageCache.crownImage, 12, ((Display2.height - Palette.rowHeight) - 40) - 5, 3);
                    }
                    else if (entry.selected)
                    {
                        Display2.graphics.drawImage(ImageCache.readyImage, 12, ((Display2.height - Palette.rowHeight) - 40) - 5, 3);
                    }
                }
            }
            else if (entry.type != -1)
            {
                if (icon != null)
                {
                    // Anchor 24 is TOP|RIGHT, pinning the opponent avatar to the top-right corner.
                    Display2.graphics.drawImage(icon, Display2.width, 1, 24);
                }
                Fonts.font.drawText(Display2.graphics, entry.name, (Display2.width - 20) - 5, 1, 24);
                ImageCache.nameFont.drawText(Display2.graphics, sizeText, (Display2.width - 20) - 5, Fonts.font.getHeight() + 1, 24);
                Fonts.font.drawText(Display2.graphics, (Display2.width >= 240 ? LocalizedStrings.getString(185) : "Lv:") + entry.pages.level + "+" + entry.pages.percent + "%", (Display2.width - 20) - 5, (Fonts.font.getHeight() << 1) + 2, 24);
                if (entry.type == ownerId)
                {
                    Display2.graphics.drawImage(ImageCache.crownImage, Display2.width, 40, 24);
                }
                else if (entry.selected)
                {
                    Display2.graphics.drawImage(ImageCache.readyImage, Display2.width, 40, 24);
                }
            }
        }
    }

    /**
     * In-game labels: avatar, piece image and name per seated player, plus the remaining seconds
     * for the player whose turn it is.
     */
    private void paintPlayerLabels()
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member entry = (Member) players.elementAt(i);
            Image icon = ImageCache.getAvatar(entry.type, entry.iconIndex);
            String nameStr = entry.name;
            String elapsed = "";
            if (AppController.selectedEntry.type == entry.type)
            {
                if (entry.type != -1)
                {
                    if (icon != null)
                    {
                        Display2.graphics.drawImage(icon, 12, Display2.height - Palette.rowHeight, 33);
                    }
                    if (entry.type == currentPlayerId && turnDeadline != 0)
                    {
                        // Integer seconds left; 15400 ms remaining shows "(15) ".
                        elapsed = "(" + (turnDeadline - currentTime) / 1000 + ") ";
                    }
                    // The highlighted player shows the pieceFrame image and the other the
                    // pieceFrame+1 image.
                    if (highlightedId == entry.type)
                    {
                        Display2.graphics.drawImage(ImageCache.pieceImages[pieceFrame], 32,(Display2.height - Palette.rowHeight) - 20 - 10,  20);
                    }else{
                    	Display2.graphics.drawImage(ImageCache.pieceImages[pieceFrame+1], 32,(Display2.height - Palette.rowHeight) - 20 - 10,  20);
                    }
                    Fonts.font.drawText(Display2.graphics, nameStr + " " + elapsed, 32, (Display2.height - Palette.rowHeight) - Fonts.font.getHeight(), 20);
                }
            }
            else if (entry.type != -1)
            {
                if (icon != null)
                {
                    Display2.graphics.drawImage(icon, Display2.width - 12, 0, 17);
                }
                if (entry.type == currentPlayerId && turnDeadline != 0)
                {
                    elapsed = "(" + (turnDeadline - currentTime) / 1000 + ") ";
                }
                if (highlightedId == entry.type)
                {
                    Display2.graphics.drawImage(ImageCache.pieceImages[pieceFrame], Display2.width - 12 - 40, 13, 20);
                }else{
                	Display2.graphics.drawImage(ImageCache.pieceImages[pieceFrame+1], Display2.width - 12 - 40, 13, 20);
                }
                Fonts.font.drawText(Display2.graphics, nameStr, Display2.width - 12 - 40, -2, 20);
                // The countdown is placed left of the opponent's name, offset by the name's text
                // width.
                Fonts.font.drawText(Display2.graphics,  elapsed, (Display2.width - Fonts.font.textWidth(nameStr)) - 5 - 40, -2, 20);
            }
        }
    }

    public final void refreshDialog()
    {
        super.refreshDialog();
        ImageCache.reset();
    }

    /**
     * Frees ImageCache resources when this screen is shown.
     */
    public final void onShown()
    {
        ImageCache.release();
    }

    /**
     * action is an Object[] with the selected MenuItem2 at index 0, as case 18 builds it.
     */
    public final void onCommand(Object action)
    {
    	MenuItem2 item = (MenuItem2)((Object[])action)[0];
        switch (item.itemKey)
        {
            case 1:
                claimCell();
                return;
            // Toggles the local ready flag through the server; relies on setup having found
            // ownSlotIndex. Readying needs money of at least the stake and starts the 50-tick
            // cooldown; un-readying skips the check.
            case 2:
                boolean selected;
                if (selected = !((Member) players.elementAt(ownSlotIndex)).selected)
                {
                    if (AppController.selectedEntry.getMoney() < stake)
                    {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(407), false);
                        return;
                    }
                    cooldown = 50;
                }
                AppController.showAlert(LocalizedStrings.getString(273));
                ServerDirectory.sendReady(roomId, tableId, selected);
                return;
            // Owner start: returns silently if any seat is empty or another player is not ready,
            // then checks the stake against money before sending start with selectedAction.
            case 3:
                for (int i = 0; i < players.size(); i++)
                {
                    Member entry;
                    // Evaluates as (other player and not ready) or empty seat.
                    if ((entry = (Member) players.elementAt(i)).type != AppController.selectedEntry.type && !entry.selected || entry.type == -1)
                    {
                        return;
                    }
                }
                if (stake > AppController.selectedEntry.getMoney())
                {
                    AppController.showMessageWithFlag(LocalizedStrings.getString(408), false);
                    return;
                }
                AppController.showAlert(LocalizedStrings.getString(344));
                ServerDirectory.sendStart(roomId, tableId, selectedAction);
                return;
            // Submenu of keys 5, 6 and 7.
            case 4:
                Vector menuItems = new Vector();
                menuItems.addElement(settingsCommand);
                menuItems.addElement(soundCommand);
                menuItems.addElement(displayCommand);
                showMenu(menuItems, 0);
                return;
            // Opens an input screen whose confirm item is wagerCommand, handled as key 9.
            case 5:
                AppController.createMenuScreen(LocalizedStrings.getString(240), wagerCommand, AppController.cancelItem, 1);
                return;
            // Submenu of keys 21 to 23, which set selectedAction.
            case 6:
                Vector submenu = new Vector();
                submenu.addElement(buyTileCommand);
                submenu.addElement(buyUnitCommand);
                submenu.addElement(sellCommand);
                showMenu(submenu, 0);
                return;
            // Opens an input screen whose confirm item is wagerAllCommand, handled as key 10.
            case 7:
                AppController.createMenuScreen(LocalizedStrings.getString(326), wagerAllCommand, AppController.cancelItem, 3);
                return;
            case 8:
                notifyOthers();
                return;
            // Reads the stake typed into the open TextInputScreen; negatives are ignored, amounts
            // above the player's money warn, and a parse error is swallowed with the dialog left
            // open. The local stake hides the field, which stays unchanged here.
            case 9:
	        	TextInputScreen form;
	        	form = (TextInputScreen)Screen.currentDialog;
		        try{
		        	int stake = Integer.parseInt(form.inputField.getText());
		        	if(stake<0){
		        		return;
		        	}
		        	if(stake>AppController.selectedEntry.getMoney()){
		        		AppController.showMessageWithFlag(LocalizedStrings.getString(21)+AppController.selectedEntry.longSize+LocalizedStrings.getString(322), true);
		        		return;
		        	}
        		    ServerDirectory.sendStake(roomId, tableId, stake);
        		    closeActiveDialog();
		        }catch (Exception ex2){
		        	
		        }
		        return;
            // Sends the typed text as entered, shows a message and leaves the dialog open.
            case 10:
            	form = (TextInputScreen)Screen.currentDialog;
		        ServerDirectory.sendTablePassword(roomId, tableId, form.inputField.getText());
		        AppController.showMessageWithFlag(LocalizedStrings.getString(327), true);
		        return;
            case 11:
                confirmQuit();
                return;
            // Idle command after a game: returns to the lobby view and relays the seat images for
            // it.
            case 12:
                inGame = false;
                leftListener = boardCommand;
                layoutPlayerImages();
                return;
            // Opens a slider starting at cellSize - 12 (12 for a 24-pixel cell) with a
            // WindowSizeCallback listener.
            case 13:
            	SliderRow slider2;
            	slider2 = new SliderRow(rootPanel.margin, Display2.height-3*Palette.rowHeight, rootPanel.width-2*rootPanel.margin, 35);
                slider2.slider.position = BoardCell.cellSize-12;
                slider2.leftCommand = AppController.cancelItem;
                slider2.rightCommand = AppController.okCommand;
                slider2.slider.listener = new WindowSizeCallback(this);
                slider2.showDialog(false);
                return;
            case 14:
                showGameMenu();
                return;
            case 15:
                AppController.showMessagesScreen();
                return;
            case 16:
                forfeitOpponents();
                return;
            case 17:
                Packet packet = new Packet(27);
                packet.writeByte(roomId);
                packet.writeByte(tableId);
                ServerDirectory.connection.send(packet);
                return;
            // In game, confirms through a dialog whose item is pauseCommand; in the lobby fires
            // pauseCommand at once; both routes end in case 28.
            case 18:
                if (inGame)
                {
                	Dialog.show(LocalizedStrings.getString(88),pauseCommand, null, AppController.cancelItem);
                }
                else
                {
                	pauseCommand.notifyListener(new Object[]{pauseCommand,this});
                }
                return;
            // Ends the game with an empty-text popup, leaves the table and asks for the table
            // list.
            case 28:
            	endGame("");
                confirmQuit();
                return;
            case 19:
                showPlayerMenu();
                return;
            case 20:
                Vector extraMenu = new Vector();
                extraMenu.addElement(AppController.waitingRoomItem);
                extraMenu.addElement(AppController.friendListItem);
                extraMenu.addElement(AppController.topStrongestItem);
                showMenu(extraMenu, 0);
                return;
            case 21:
                selectedAction = 0;
                return;
            case 22:
                selectedAction = 1;
                return;
            case 23:
                selectedAction = 2;
                return;
            // Returns from another screen to this one if needed, then asks for the tables of the
            // current room; it is the confirm item of the dialog shown by onPlayerLeft.
            case 24:
                if (!Display2.isCurrent(getInstance()))
                {
                	if (!Display2.isCurrent(getInstance()))
                    {
                        popScreen((Screen)null);
                    }
                }
                AppController.showAlert(LocalizedStrings.getString(143));
                ServerDirectory.requestTables(getInstance().roomId);
                return;
            // Keys 25, 26 and 27 send a take-back message with codes 0, 1 and 2.
            case 25:
                AppController.showSystemMessage(true);
                NetworkSender.sendTakeBack(roomId, tableId, (byte)0);
                return;
            case 26:
                AppController.showSystemMessage(true);
                NetworkSender.sendTakeBack(roomId, tableId, (byte)1);
                return;
            case 27:
                AppController.showSystemMessage(true);
                NetworkSender.sendTakeBack(roomId, tableId, (byte)2);
                return;
            default:
                super.onCommand(action);
                return;
        }
    }

    /**
     * Leaves the table and requests its room's table list, with an alert shown meanwhile.
     */
    private void confirmQuit()
    {
        AppController.showAlert(LocalizedStrings.getString(390));
        ServerDirectory.sendLeaveTable(roomId, tableId);
        ServerDirectory.requestTables(roomId);
    }

    /**
     * Builds the table menu from ownership, game progress and seat occupancy.
     */
    private void showGameMenu()
    {
        // True only when every seat is occupied (type not -1), not a ready check.
        boolean allSelected = true;
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)).type == -1)
            {
                allSelected = false;
                break;
            }
        }
        Vector menuItems = new Vector();
        menuItems.addElement(inviteCommand);
        // Only a lobby owner gets key 4, plus start when seats are full or key 20 otherwise.
        if (!inProgress && ownerId == AppController.selectedEntry.type)
        {
            menuItems.addElement(joinCommand);
            if (allSelected)
            {
                menuItems.addElement(startCommand);
            }
            else
            {
                menuItems.addElement(declineCommand);
            }
        }
        if (inProgress)
        {
            menuItems.addElement(acceptCommand);
            menuItems.addElement(undoCommand);
            menuItems.addElement(AppController.emotionItem);
            menuItems.addElement(leaveCommand);
        }
        else if (allSelected)
        {
            menuItems.addElement(AppController.emotionItem);
            menuItems.addElement(leaveCommand);
        }
        menuItems.addElement(closeCommand);
        // With full seats the owner always gets buzz; others only once they are ready.
        if (allSelected)
        {
            if (ownerId != AppController.selectedEntry.type)
            {
                for (int i2 = 0; i2 < players.size(); i2++)
                {
                    Member entry2;
                    if ((entry2 = (Member) players.elementAt(i2)).selected && entry2.type == AppController.selectedEntry.type)
                    {
                        menuItems.addElement(AppController.buzzItem);
                        break;
                    }
                }
            }
            else
            {
                menuItems.addElement(AppController.buzzItem);
            }
        }
        // Quit in the lobby, resign during a game.
        if (!inProgress)
        {
            menuItems.addElement(quitCommand);
        }
        else
        {
            menuItems.addElement(resignCommand);
        }
        showMenu(menuItems, 0);
    }

    /**
     * Sends sendKick for each entry whose type differs from the local player's.
     */
    private void notifyOthers()
    {
        int i = 0;
        while (i < players.size())
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)).type != AppController.selectedEntry.type)
            {
                ServerDirectory.sendKick(roomId, tableId, entry.type);
            }
            i++;
        }
    }

    /**
     * Stores the table, keeps playerList by reference, marks the owner ready through
     * setOwnerPlayer and finds the local seat index.
     */
    public final void setup(byte roomId, byte tableId, int ownerId, int stake, Vector playerList)
    {
        this.roomId = roomId;
        this.tableId = tableId;
        this.stake = stake;
        players = playerList;
        setOwnerPlayer(ownerId);
        for (int i = 0; i < playerList.size(); i++)
        {
            if (((Member) playerList.elementAt(i)).type == AppController.selectedEntry.type)
            {
                ownSlotIndex = i;
                break;
            }
        }
        leftListener = boardCommand;
    }

    /**
     * Sets the owner and marks their seat ready; any earlier owner keeps their own flag.
     */
    public final void setOwnerPlayer(int ownerId)
    {
        this.ownerId = ownerId;
        int i = 0;
        while (i < players.size())
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)).type == ownerId)
            {
                entry.selected = true;
            }
            i++;
        }
    }

    /**
     * Updates the named player's ready flag; a bubble appears only when the flag turns true.
     */
    public final void setPlayerReady(int playerId, boolean selected)
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)).type == playerId)
            {
                entry.selected = selected;
                if (entry.selected)
                {
                    showBubble(playerId, entry.name + LocalizedStrings.getString(272));
                }
            }
        }
    }

    /**
     * Replaces the entry at idx; Vector.setElementAt throws if idx is outside the current size.
     */
    public final void setPlayer(int idx, Member entry)
    {
        players.setElementAt(entry, idx);
    }

    /**
     * Clears the seat in place rather than removing it, so slot indices such as ownSlotIndex and
     * tick's seats 0 and 1 keep their meaning; the seat label is removed from rootPanel and
     * hidden.
     */
    public final void removePlayer(int playerId)
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)) != null && entry.type == playerId)
            {
                ListScreen.clearId(entry.type);
                rootPanel.remove(entry.getSeatLabel());
                entry.getSeatLabel().visible = false;
                entry.getSeatLabel().icon = null;
                entry.type = -1;
                entry.setName("");
                entry.setExp(0);
                entry.selected = false;
            }
        }
    }

    /**
     * Menu with one fixed first item, one item per other seated player and one fixed last item,
     * each wired to its own callback.
     */
    private void showPlayerMenu()
    {
        Vector menuItems = new Vector();
        menuItems.addElement(new MenuItem2(LocalizedStrings.getString(436), new SelectionSyncCallback(this)));
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)).type != AppController.selectedEntry.type && entry.type != -1)
            {
                menuItems.addElement(new MenuItem2(entry.getTitle(), new SingleSelectionCallback(this, entry)));
            }
        }
        menuItems.addElement(new MenuItem2(LocalizedStrings.getString(435), new DefaultSelectionCallback(this)));
        showMenu(menuItems, 0);
    }

    /**
     * A new stake clears every ready flag, the owner's included.
     */
    public final void setStake(int newStake)
    {
        stake = newStake;
        int i = 0;
        while (i < players.size())
        {
            ((Member) players.elementAt(i)).selected = false;
            i++;
        }
    }

    /**
     * Only clears every seat's ready flag.
     */
    public final void createBarImage()
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            (entry = (Member) players.elementAt(i)).selected = false;
        }
    }

    /**
     * Creates a popup and sets its text without calling layout, unlike showBubble and endGame.
     */
    public static void showInfo(String text)
    {
        MessagePopup popup = new MessagePopup();
        popup.setText(text);
    }

    /**
     * Reacts only when the local player left: closes a list dialog and the menu, then shows a
     * dialog whose confirm item is key 24.
     */
    public final void onPlayerLeft(int playerId)
    {
        if (playerId == AppController.selectedEntry.type)
        {
            if (Screen.currentDialog instanceof ListScreen)
            {
                Screen.currentDialog.close();
            }
            if (menu != null)
            {
                hideMenu();
            }
            Dialog.show(LocalizedStrings.getString(404), null, confirmCommand, null);
        }
    }

    /**
     * Ignores keyCode and always passes 0 to the base navigate.
     */
    public final void navigate(int keyCode,boolean repeat)
    {
        super.navigate(0,repeat);
    }

    /**
     * Stores the arguments for tick, then scales the board image and places it on the seat label
     * of each listed player id found in players; the flag is set false when the default image is
     * returned, so tick retries.
     */
    public final void applyBoardTheme(int boardId, int[] previewPlayers, int backgroundIndex)
    {
        themeId = boardId;
        themeColors = previewPlayers;
        themeSlot = backgroundIndex;
        Image boardImg = ImageCache.getBoardImage(backgroundIndex);
        if (ImageCache.defaultBoardImage == boardImg)
        {
            boardThemeDefault = false;
        }
        else
        {
            boardThemeDefault = true;
        }
        int boardWidth = boardImg.getWidth();
        int boardHeight = boardImg.getHeight();
        boardImageWidth = boardWidth;
        boardImageHeight = boardHeight;
        // In game the image shrinks to fit boardOffsetY: offset 40 over an 80x100 image gives 40%,
        // i.e. 32x40.
        if (inGame && boardOffsetY < boardHeight)
        {
            int scalePercent = (boardOffsetY * 100) / boardHeight;
            boardWidth = (boardWidth * scalePercent) / 100;
            boardHeight = (boardHeight * scalePercent) / 100;
        }
        Image scaledImg = GraphicsUtil.scaleImage(boardImg, boardWidth, boardHeight);
        int i = 0;
        Member matchedPlayer;
        while (i < previewPlayers.length)
        {
            int pid = previewPlayers[i];
            matchedPlayer = null;
            for (int j = 0; j < players.size(); j++)
            {
                Member pm;
                if ((pm = (Member) players.elementAt(j)) != null && pm.type == pid)
                {
                    matchedPlayer = pm;
                    break;
                }
            }
            // Ids of -1 and ids not in players are skipped.
            if (matchedPlayer != null && previewPlayers[i] != -1)
            {
                Label playerLabel = matchedPlayer.getSeatLabel();
                if (AppController.selectedEntry.type == previewPlayers[i])
                {
                	playerLabel.alignment = 3;
                    playerLabel.setImage(scaledImg);
                    playerLabel.setText("");
                    playerLabel.visible = true;
                    // The local player's image goes at the bottom, others' at the top.
                    playerLabel.x = (inGame ? (Display2.centerX - boardWidth) : 40);
                    playerLabel.y = (inGame ? ((Display2.height - boardHeight) - Palette.rowHeight - 5) : ((Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight()) - boardHeight));
                }
                else
                {
                	playerLabel.alignment = 3;
                    playerLabel.setImage(scaledImg);
                    playerLabel.setText("");
                    playerLabel.visible = true;
                    playerLabel.x = (inGame ? (Display2.centerX - boardWidth) : ((Display2.width - 40) - boardWidth));
                    playerLabel.y = (inGame ? -5 : (3 * Fonts.font.getHeight()));
                }
                // Secondary positions depend on whether boardId is the local player, not on the
                // label's own player; only then is the label added to rootPanel.
                if (boardId != -1)
                {
                    if (AppController.selectedEntry.type == boardId)
                    {
                        playerLabel.secondaryX = (inGame ? (Display2.centerX - boardWidth) : 40);
                        playerLabel.secondaryY = (inGame ? ((Display2.height - boardHeight) - Palette.rowHeight - 5) : ((Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight()) - boardHeight));
                    }
                    else
                    {
                        playerLabel.secondaryX = (inGame ? (Display2.centerX - boardWidth) : ((Display2.width - 40) - boardWidth));
                        playerLabel.secondaryY = (inGame ? -5 : (3 * Fonts.font.getHeight()));
                    }
                    rootPanel.add(playerLabel, false);
                }
            }
            i++;
        }
    }

    /**
     * Rescales each occupied seat's label image: in game it shrinks to fit boardOffsetY, in the
     * lobby it takes the stored board image size; positions follow the same rules as
     * applyBoardTheme.
     */
    private void layoutPlayerImages()
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member member;
            Label pl = (member = (Member) players.elementAt(i)).getSeatLabel();
                if (pl.icon != null)
                {
                    Image orig = pl.icon.getImage();
                    if (member != null && member.type != -1 && orig != null)
                    {
                        int origW = orig.getWidth();
                        int origH = orig.getHeight();
                        if (inGame && boardOffsetY < origH)
                        {
                            int p = (boardOffsetY * 100) / origH;
                            origW = (origW * p) / 100;
                            origH = (origH * p) / 100;
                        }
                        else if (!inGame)
                        {
                            origW = boardImageWidth;
                            origH = boardImageHeight;
                        }
                        pl.setImage(GraphicsUtil.scaleImage(orig, origW, origH));
                        if (member.type == AppController.selectedEntry.type)
                        {
                            pl.x = ((inGame ? (Display2.centerX - origW) : 40));
                            pl.y = ((inGame ? (Display2.height - origH - Palette.rowHeight - 5) : (Display2.height - Palette.rowHeight - 3 * Fonts.font.getHeight() - origH)));
                        }
                        else
                        {
                            pl.x = ((inGame ? (Display2.centerX - origW) : ((Display2.width - 40) - origW)));
                            pl.y = ((inGame ? -5 : (3 * Fonts.font.getHeight())));
                        }
                    }
                }
        }
    }

    /**
     * Adds scoreDelta to the matching player's money, floats a signed number near that player's
     * panel, then shows message as a bubble.
     */
    public final void applyScore(int playerId, int scoreDelta, String message)
    {
        for (int i = 0; i < players.size(); i++)
        {
            Member entry;
            if ((entry = (Member) players.elementAt(i)) != null && entry.type != -1 && entry.type == playerId)
            {
                entry.addMoney(scoreDelta);
                int pid = entry.type;
                int delta = scoreDelta;
                String particleStr;
                if (delta != 0)
                {
                    // A delta of 50 becomes "+50"; -20 keeps its own minus sign, giving "-20".
                    particleStr = "";
                    if (delta > 0)
                    {
                        particleStr += "+";
                    }
                    particleStr += delta;
                    int posY;
                    int posX;
                    int velX;
                    // Case 0 (local player) falls to default; frameCount staggers the start
                    // position so quick successive numbers overlap less.
                    switch (AppController.selectedEntry.type == pid ? 0 : 2)
                    {
                        case 2:
                            velX = 1;
                            posY = 20 + 5 * (Display2.frameCount % 4);
                            posX = Display2.width - 40;
                            break;
                        default:
                            posY = (Display2.height - 100) + 5 * (Display2.frameCount % 4);
                            posX = 52 + 10 * (Display2.frameCount % 6);
                            velX = -1;
                            break;
                    }
                    Particle.spawn(particleStr, posX, posY, velX);
                }
                showBubble(entry.type, message);
            }
        }
    }

    /**
     * Dialog with rankingCommand and backCommand, which send take-back codes 1 and 2.
     */
    public final void showChoiceDialog()
    {
        Dialog.show(LocalizedStrings.getString(438), rankingCommand, null, backCommand);
    }

	/**
	 * Hands the turn to playerId, restarts its clock and moves the board selection to up to two
	 * cells; an x of -1 skips that cell.
	 */
	public final void moveSelection(int playerId,int x1, int y1, int x2, int y2)
	{
		this.currentPlayerId = playerId;
		this.turnDeadline = System.currentTimeMillis()+this.turnDuration;

		if(x1!=-1){
			this.board.moveTo(x1, y1);
		}
		if(x2!=-1){
			this.board.moveTo(x2, y2);
        }
	}
	
	/**
	 * Recomputes scaled pieces, scroll limits, view size and board offsets from the current
	 * cellSize, as the constructor does, then recenters on the cursor.
	 */
	static void recalcLayout(CaroScreen instance)
	{		
	    cellImages[1] = GraphicsUtil.scaleImage(ImageCache.pieceImages[instance.pieceFrame], BoardCell.cellSize-4, BoardCell.cellSize-4);
	    cellImages[2] = GraphicsUtil.scaleImage(ImageCache.pieceImages[instance.pieceFrame+1], BoardCell.cellSize-4, BoardCell.cellSize-4);
	    instance.maxScrollX = (20 * BoardCell.cellSize) - Display2.width;
	    if (instance.maxScrollX < 0) instance.maxScrollX = 0;
	    instance.maxScrollY = (20 * BoardCell.cellSize) - ((Display2.height - 80) - Palette.rowHeight);
	    if (instance.maxScrollY < 0) instance.maxScrollY = 0;
	    int h = Display2.height - (Palette.rowHeight * 3);
	    instance.viewWidth  = ((20 * BoardCell.cellSize) <= Display2.width) ? (20 * BoardCell.cellSize) : Display2.width;
	    instance.viewHeight = ((20 * BoardCell.cellSize) <= h) ? (20 * BoardCell.cellSize) : h;
	    instance.boardOffsetX = (Display2.width - (20 * BoardCell.cellSize)) >> 1;
	    if (instance.boardOffsetX < 0) instance.boardOffsetX = 0;
	    instance.boardOffsetY = ((Display2.height - Palette.rowHeight) - (20 * BoardCell.cellSize)) >> 1;
	    if (instance.boardOffsetY < 40) instance.boardOffsetY = 40;
	    
	    BoardCell cell = instance.board.cursorCell();
	    instance.targetX = ((cell.col * BoardCell.cellSize) - (instance.viewWidth >> 1));
	    instance.targetY = ((cell.row * BoardCell.cellSize) - (instance.viewHeight >> 1));
	    instance.clampCamera();
	}
}
