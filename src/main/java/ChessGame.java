/*
 * Runs one two-player chess table: a waiting-room view of seats, entry fee and ready state, and,
 * after setupGame, a board view, with fullScreen choosing between them. The board is an 8x8 grid
 * of piece codes seen from the local side, whose pieces start on rows 6 and 7; server squares
 * travel as col*10+row and are mirrored in applyMove, setSquare and handleBoardTap. Taps and keys
 * reach handleBoardTap, which highlights moves through highlightMoves, sends the chosen move and
 * waits for the server's echo in applyMove. updateLayers draws each frame and advances the slides
 * set up by applyMove and startMoveAnimation; tick refreshes soft keys, clocks and popups.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChessGame extends Screen implements Callback {
	/**
	 * Pixel side of one square. setupGame computes it only while it is still 0, so the size and
	 * the board offsets stay fixed for the life of this instance.
	 */
	private int cellSize = 0;

	/**
	 * Sprite index of the piece slidePiece is moving, or -1 when nothing is sliding; slidePiece
	 * draws the sprite only while it is not -1.
	 */
	private byte movingPieceIcon = -1;

	/**
	 * Sprite index of the rook that startMoveAnimation slides along its rank; updateLayers resets
	 * it to -1 when the slide lands, which stops the drawing.
	 */
	private byte animIconIndex = -1;

	/**
	 * Top-left pixel of the board, centred by setupGame in the area above the bottom bar; every
	 * square-to-pixel conversion adds these offsets.
	 */
	private int boardOffsetY = 0;

	private int boardOffsetX = 0;

	/**
	 * Square under the cursor in display coordinates; keys wrap it around the edges and pointer
	 * taps set it directly before handleBoardTap reads it.
	 */
	private int cursorCol = 0;

	private int cursorRow = 0;

	// Piece codes: tens digit is the color (1 or 2), units digit the piece type (1 pawn .. 6 king).
	private byte[][] board;

	/**
	 * Parallel to board; a 1 marks a square the selected piece may move to. handleBoardTap sends a
	 * move only when the tapped square holds 1, and updateLayers paints the marked squares.
	 */
	private byte[][] highlights;

	/**
	 * Built from the piece sheet scaled to one cell wide and twelve cells tall; pieceIconIndex and
	 * updateLayers index it as the units digit minus one for color-1 pieces and that plus six for
	 * color-2 pieces.
	 */
	public PieceSprites pieceSprites;

	private Image boardImage = null;

	/**
	 * Promotion value: sendPromotion stores piece + 2 here, and applyMove adds it to 10 or 20 to
	 * form the code of the piece that lands while pendingSelect is set. setupGame resets it to -1.
	 */
	public int moveCounter = -1;

	/**
	 * The last move sent, as two server squares encoded col*10+row.
	 */
	private byte[] pendingMove = null;

	/**
	 * Seconds of game time left; drawClocks shows timeLeftB beside whichever player is
	 * whitePlayerId and timeLeftA beside the other, divided by 60 into whole minutes.
	 */
	private int timeLeftA = 0;

	private int timeLeftB = 0;

	public final void setTimeLeftA(int a) {
		this.timeLeftA = a;
	}

	public final void setTimeLeftB(int a) {
		this.timeLeftB = a;
	}

	/**
	 * True when the local player is whitePlayerId; handleBoardTap uses it to choose which axis to
	 * mirror when encoding a move.
	 */
	private boolean isWhite;

	/**
	 * True between the first tap on an own piece and the tap that moves or deselects; updateLayers
	 * outlines the selected square while it holds.
	 */
	private boolean pieceSelected = false;

	private int selectedCol;

	private int selectedRow;

	/**
	 * Blocks handleBoardTap. In the board view tick resets it every frame to whether sideToMoveId
	 * differs from the local id, so there it tracks whose turn it is.
	 */
	private boolean awaitingReply = false;

	public boolean gameStarted;

	/**
	 * Seats of the table; tick reads entries 0 and 1 directly, so the vector has to hold at least
	 * two members, and an empty seat keeps its entry with type -1.
	 */
	public Vector players;

	private int moveTimer;

	public byte roomId;

	public byte tableId;

	/**
	 * Epoch second at which the current turn's countdown ends; 0 means no countdown, which hides
	 * the minutes:seconds part in drawClocks.
	 */
	private long turnTime;

	/**
	 * Epoch seconds sampled by tick while turnTime runs; drawClocks subtracts it from turnTime.
	 */
	private long currentTime;

	private int turnDuration;

	/**
	 * Id of the player whose turn it is, or -1 when no game runs.
	 */
	private int sideToMoveId = -1;

	/**
	 * Id of the player who moved first in setupGame; that player owns the color-1 pieces, codes 11
	 * to 16.
	 */
	private int whitePlayerId = -1;

	/**
	 * Left at -1 unless setupGame finds the local player moving second, in which case it holds the
	 * local player's id. isSquareAttacked and highlightMoves compare their side argument against
	 * it to scan color-1 pieces.
	 */
	private int opponentId = -1;

	/**
	 * While set, applyMove swaps the moving piece's code for 10 or 20 plus moveCounter, then
	 * clears the flag.
	 */
	public boolean pendingSelect = false;

	/**
	 * Each raises a blinking marker on its stored king square; only slidePiece sets them and
	 * clearCheck clears both.
	 */
	private boolean whiteInCheck = false;

	private boolean blackInCheck = false;

	/**
	 * Squares where updateLayers paints the check marker; slidePiece rescans the board for the
	 * king code before raising either check flag.
	 */
	private byte whiteKingCol = 0;

	private byte whiteKingRow = 0;

	private byte blackKingCol = 0;

	private byte blackKingRow = 0;

	/**
	 * Once set, highlightMoves stops offering the castling squares these guard; applyMove sets
	 * them when the local side moves off its home-rank king square or one corner.
	 */
	private boolean queenSideRookMoved = false;

	private boolean kingSideRookMoved = false;

	/**
	 * Paired with checkedSide; when the current slide lands, slidePiece consumes both: checkedSide
	 * 1 raises whiteInCheck at the code-26 king and 0 raises blackInCheck at the code-16 king.
	 */
	public boolean flag = false;
	byte checkedSide = -1;
	/**
	 * True while slidePiece is moving a piece; handleBoardTap ignores taps meanwhile.
	 */
	private boolean animating = false;

	/**
	 * True while updateLayers slides the rook set up by startMoveAnimation.
	 */
	private boolean moving = false;

	/**
	 * Current pixel position of the sliding piece; slidePiece advances it toward animDstX and
	 * animDstY each frame.
	 */
	private int animSrcX = -1;

	private int animSrcY = -1;

	private int animDstX = -1;

	private int animDstY = -1;

	/**
	 * Display square the last move left from, outlined by updateLayers; -1 means no move yet and
	 * hides both last-move outlines.
	 */
	private byte lastFromRow = -1;

	private byte lastFromCol = -1;

	/**
	 * Display squares of the move in flight; slidePiece drops movingPieceCode on toRow and toCol
	 * when the slide ends.
	 */
	private byte fromRow = 0;

	private byte fromCol = 0;

	private byte toRow = -1;

	private byte toCol = -1;

	/**
	 * Code written to the destination when the slide ends; its units digit picks the slide style,
	 * knights differing from the rest.
	 */
	private byte movingPieceCode = 0;

	/**
	 * For knight slides: true when the row distance exceeds the column distance, so Y moves 8 px
	 * and X 4 px per frame; false swaps the rates.
	 */
	private boolean animGoingUp = false;

	/**
	 * Latch telling slidePiece it has already chosen animGoingUp for the current knight slide;
	 * both reset when the slide ends.
	 */
	private boolean verticalAnimation = false;

	/**
	 * Rook slide pixel position; only X changes, so animPathY holds the rank's Y for the whole
	 * slide and animPathDstX is the target X.
	 */
	private int animPathX = 0;

	private int animPathY = 0;

	private int animPathDstX = 0;

	/**
	 * Squares of the rook slid by startMoveAnimation; the source is emptied at once and the
	 * destination filled when the slide lands.
	 */
	private byte rookFromRow = 0;

	private byte rookFromCol = 0;

	private byte rookToRow = 0;

	private byte rookToCol = 0;

	/**
	 * Piece code written on the rook's destination when its slide lands; 0 while idle.
	 */
	private byte animPieceType = 0;

	private MenuItem2 menuItemMove;

	private MenuItem2 menuItemView;

	private MenuItem2 menuItemResign;

	private MenuItem2 menuItemExit;

	private MenuItem2 menuItemDraw;

	private MenuItem2 menuItemDone;

	private MenuItem2 menuItemAbort;

	private MenuItem2 menuItemExitGame;

	MenuItem2 menuItemOptions;

	MenuItem2 menuItemHelp;

	MenuItem2 menuItemHint;

	MenuItem2 menuItemInfo;

	/**
	 * False shows the waiting room, true the board; tick, handleKey, pointerPressed and
	 * updateLayers each branch on it, and menu key 14 drops it back to false.
	 */
	public boolean fullScreen = false;

	private MenuItem2 menuItemWait;

	private MenuItem2 menuItemCancel;

	private MenuItem2 menuItemUndo;

	/**
	 * updateAvatars sets it to whether the image it got differs from ImageCache.defaultImage;
	 * while it is false, tick calls updateAvatars again every frame with the saved arguments.
	 */
	private boolean defaultAvatar = true;

	/**
	 * Arguments of the last updateAvatars call, kept so tick can repeat it.
	 */
	private int avatarIndex;

	private int[] playerImageOffsets = { -1, -1, -1, -1 };

	private int avatarSize;

	/**
	 * Unscaled size of the last avatar image; layoutPlayerImages uses it in the waiting-room view.
	 */
	private int avatarWidth;

	private int avatarHeight;

	/**
	 * The scaled avatar last placed on the local player's seat; layoutPlayerImages reuses it in
	 * the waiting-room view instead of scaling again.
	 */
	private Image cachedAvatar;

	/**
	 * Stake for the table; onCommand compares it with the local balance before marking ready or
	 * starting.
	 */
	int entryFee;

	/**
	 * Id of the table host, who gets the start key in tick and the host icon in drawPlayers.
	 */
	private int hostId;

	/**
	 * Index of the local player in players, found by setGameInfo; -1 until then.
	 */
	private int mySeat = -1;

	private MenuItem2 menuItemStart;

	private MenuItem2 menuItemClaim;

	public MenuItem2 menuItemObserve;

	private MenuItem2 menuItemRules;

	private MenuItem2 menuItemInvite;

	private MenuItem2 menuItemConfirm;

	private MenuItem2 menuItemBack;

	private MenuItem2 menuItemAccept;

	private MenuItem2 menuItemGiveUp;

	private MenuItem2 menuItemSpectate;

	private MenuItem2 menuItemLeave;

	/**
	 * Ticks left before a player who just marked ready may press the claim key again; tick counts
	 * it down in the waiting view and onCommand sets it to 50.
	 */
	private int cooldown;

	/**
	 * Time the current burst of chat messages began, 0 when none; tick skips its later work for
	 * one second after it.
	 */
	long lastMessageTime = 0L;

	/**
	 * Raised when a message arrives and when the one-second message window closes; onCommand key 3
	 * lowers it.
	 */
	boolean repaintRequested = true;

	/**
	 * Hands back the active task when it is already a ChessGame, otherwise builds one and installs
	 * it as AppController.activeTask, so every caller shares one table state until another task
	 * replaces it.
	 */
	public static ChessGame getInstance() {
		if (AppController.activeTask instanceof ChessGame) {
			return (ChessGame) AppController.activeTask;
		}
		return (ChessGame) (AppController.activeTask = new ChessGame());
	}

	/**
	 * Slides a rook along its rank for castling: side 1 moves it from column 7 to 5 or 0 to 2,
	 * side 2 from column 0 to 3 or 7 to 4, on row 7 when the side to move is the local player and
	 * row 0 otherwise. The rook's code follows the local player's color, flipped on the opponent's
	 * turn. Example: local player white, side 1 on their own turn empties (7,7) and slides code 14
	 * toward column 5, landing in updateLayers.
	 */
	public final void startMoveAnimation(byte side) {
		moving = true;
		switch (side) {
		case 1:
			if (sideToMoveId == AppController.selectedEntry.type) {
				if (AppController.selectedEntry.type == whitePlayerId) {
					animPieceType = 14;
					animIconIndex = 3;
					rookFromRow = 7;
					rookFromCol = 7;
					rookToRow = 7;
					rookToCol = 5;
				} else {
					animPieceType = 24;
					animIconIndex = 9;
					rookFromRow = 7;
					rookFromCol = 0;
					rookToRow = 7;
					rookToCol = 2;
				}
			} else if (AppController.selectedEntry.type == whitePlayerId) {
				animPieceType = 24;
				animIconIndex = 9;
				rookFromRow = 0;
				rookFromCol = 7;
				rookToRow = 0;
				rookToCol = 5;
			} else {
				animPieceType = 14;
				animIconIndex = 3;
				rookFromRow = 0;
				rookFromCol = 0;
				rookToRow = 0;
				rookToCol = 2;
			}
			// Emptying the source now keeps the resting-piece loop in updateLayers from drawing
			// the rook twice while its sprite slides.
			board[rookFromRow][rookFromCol] = 0;
			// Example: cellSize 30 and offsets 0 and 30, a rook from (7,7) to column 5 starts at x
			// 210, y 240 and stops at x 150.
			animPathX = (rookFromCol * cellSize + boardOffsetX);
			animPathY = (rookFromRow * cellSize + boardOffsetY);
			animPathDstX = (rookToCol * cellSize + boardOffsetX);
			break;
		case 2:
			if (sideToMoveId == AppController.selectedEntry.type) {
				if (AppController.selectedEntry.type == whitePlayerId) {
					animPieceType = 14;
					animIconIndex = 3;
					rookFromRow = 7;
					rookFromCol = 0;
					rookToRow = 7;
					rookToCol = 3;
				} else {
					animPieceType = 24;
					animIconIndex = 9;
					rookFromRow = 7;
					rookFromCol = 7;
					rookToRow = 7;
					rookToCol = 4;
				}
			} else if (AppController.selectedEntry.type == whitePlayerId) {
				animPieceType = 24;
				animIconIndex = 9;
				rookFromRow = 0;
				rookFromCol = 0;
				rookToRow = 0;
				rookToCol = 3;
			} else {
				animPieceType = 14;
				animIconIndex = 3;
				rookFromRow = 0;
				rookFromCol = 7;
				rookToRow = 0;
				rookToCol = 4;
			}
			board[rookFromRow][rookFromCol] = 0;
			animPathX = (rookFromCol * cellSize + boardOffsetX);
			animPathY = (rookFromRow * cellSize + boardOffsetY);
			animPathDstX = (rookToCol * cellSize + boardOffsetX);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds every menu item once; the integers passed here match the itemKey cases in onCommand,
	 * so the two have to stay in step. Clearing the shared particle and popup lists drops
	 * leftovers from the previous screen.
	 */
	public ChessGame() {
		super(true);
		this.caption = "COVUA";
		ImageCache.init();
		this.menuItemMove = new MenuItem2(1, LocalizedStrings.getString(114), this);
		this.menuItemClaim = new MenuItem2(2, LocalizedStrings.getString(271), this);
		this.menuItemStart = new MenuItem2(3, LocalizedStrings.getString(343), this);
		this.menuItemExit = new MenuItem2(4, LocalizedStrings.getString(198), this);
		this.menuItemDraw = new MenuItem2(5, LocalizedStrings.getString(243), this);
		this.menuItemInvite = new MenuItem2(6, LocalizedStrings.getString(246), this);
		this.menuItemGiveUp = new MenuItem2(7, LocalizedStrings.getString(323), this);
		this.menuItemConfirm = new MenuItem2(8, LocalizedStrings.getString(326), this);
		this.menuItemBack = new MenuItem2(9, LocalizedStrings.getString(111), this);
		this.menuItemAccept = new MenuItem2(10, LocalizedStrings.getString(176), this);
		this.menuItemResign = new MenuItem2(11, LocalizedStrings.getString(197), this);
		this.menuItemSpectate = new MenuItem2(12, LocalizedStrings.getString(241), this);
		this.menuItemLeave = new MenuItem2(13, LocalizedStrings.getString(241), this);
		this.menuItemView = new MenuItem2(14, LocalizedStrings.getString(241), this);
		this.menuItemDone = new MenuItem2(15, LocalizedStrings.getString(258), this);
		this.menuItemAbort = new MenuItem2(16, LocalizedStrings.getString(259), this);
		this.menuItemExitGame = new MenuItem2(17, LocalizedStrings.getString(112), this);
		this.menuItemOptions = new MenuItem2(18, LocalizedStrings.getString(400), this);
		this.menuItemHelp = new MenuItem2(19, LocalizedStrings.getString(212), this);
		this.menuItemWait = new MenuItem2(20, LocalizedStrings.getString(148), this);
		this.menuItemCancel = new MenuItem2(21, LocalizedStrings.getString(169), this);
		// The left soft key starts on key 11, which onCommand answers with buildMenu.
		this.leftListener = this.menuItemResign;
		this.menuItemObserve = new MenuItem2(22, LocalizedStrings.getString(241), this);
		this.menuItemUndo = new MenuItem2(24, LocalizedStrings.getString(430), this);
		this.menuItemHint = new MenuItem2(26, LocalizedStrings.getString(212), this);
		this.menuItemInfo = new MenuItem2(25, LocalizedStrings.getString(430), this);
		this.menuItemRules = new MenuItem2(28, LocalizedStrings.getString(400), this);
		this.timeLeftA = 0;
		this.timeLeftB = 0;
		setSoftKeysVisible(true);
		Particle.activeParticles.removeAllElements();
		MessagePopup.activePopups.removeAllElements();
	}

	public final boolean isWhite() {
		return this.isWhite;
	}

	public final void clearCheck() {
		whiteInCheck = false;
		blackInCheck = false;
	}

	/**
	 * Remembers the promotion choice as piece + 2 and sends it in packet 91 with the room, table
	 * and a fixed 8. Example: piece 3 stores 5, so applyMove later builds code 15 or 25 while
	 * pendingSelect is set.
	 */
	public final void sendPromotion(byte piece) {
		this.moveCounter = 0;
		this.moveCounter = piece + 2;
		int promotedPiece = this.moveCounter;
		Packet packet = new Packet(91);
		packet.writeByte(getInstance().roomId);
		packet.writeByte(getInstance().tableId);
		packet.writeInt(8);
		packet.writeInt(promotedPiece);
		getInstance();
		ServerDirectory.connection.send(packet);
	}

	public final int getWhitePlayerId() {
		return whitePlayerId;
	}

	/**
	 * Ends the game on this screen: drops the left soft key, points the centre key at key 14,
	 * which returns to the waiting room, and clears the turn state so drawClocks shows no
	 * countdown. A null message skips the popup, as key 28 does.
	 */
	public final void showGameMessage(String message) {
		this.leftListener = null;
		this.centerListener = this.menuItemView;
		this.gameStarted = false;
		this.sideToMoveId = -1;
		this.turnDuration = 0;
		if (message != null) {
			MessagePopup popup = new MessagePopup();
			popup.setText(message);
			popup.layout(60, 2);
		}
	}

	/**
	 * Assembles the menu opened by the left soft key. Here allReady means no seat has type -1. It
	 * adds key 20 when all seats are filled; before the game the host gets key 6 plus key 10 or
	 * key 21; during the game the player to move gets key 15, then everyone keys 16, 24, emotion
	 * and 5. Buzz goes to the host or to a non-host whose seat is ready, and the list ends with
	 * key 9 before the game or key 17 during it.
	 */
	private void buildMenu() {
		boolean allReady = true;
		for (int i = 0; i < players.size(); i++) {
			Member n2 = (Member) players.elementAt(i);
			if (n2.type == -1) {
				allReady = false;
				break;
			}
		}
		Vector v3 = new Vector();
		if (allReady) {
			v3.addElement(menuItemWait);
		}
		if ((!gameStarted) && (hostId == AppController.selectedEntry.type)) {
			v3.addElement(menuItemInvite);
			if (allReady) {
				v3.addElement(menuItemAccept);
			} else {
				v3.addElement(menuItemCancel);
			}
		}
		if (gameStarted) {
			if (AppController.selectedEntry.type == sideToMoveId) {
				v3.addElement(menuItemDone);
			}
			v3.addElement(menuItemAbort);
			v3.addElement(menuItemUndo);
			v3.addElement(AppController.emotionItem);
			v3.addElement(menuItemDraw);
		} else if (allReady) {
			v3.addElement(AppController.emotionItem);
			v3.addElement(menuItemDraw);
		}
		v3.addElement(menuItemExit);
		if (allReady) {
			if (AppController.selectedEntry.type != hostId) {
				for (int i = 0; i < players.size(); i++) {
					Member n2 = (Member) players.elementAt(i);
					if ((n2.selected) && (n2.type == AppController.selectedEntry.type)) {
						v3.addElement(AppController.buzzItem);
						break;
					}
				}
			} else {
				v3.addElement(AppController.buzzItem);
			}
		}
		if (!gameStarted) {
			v3.addElement(menuItemBack);
		} else {
			v3.addElement(menuItemExitGame);
		}
		showMenu(v3, 0);
	}

	/**
	 * Starts a game with sideToMove moving first; that player becomes whitePlayerId and takes the
	 * color-1 pieces. Board arrays are rebuilt, the local side placed on rows 6 and 7, earlier
	 * animation and castling state reset, and the centre key set to key 1 so it taps the cursor
	 * square.
	 */
	public final void setupGame(int sideToMove, int duration) {
		this.fullScreen = true;
		this.gameStarted = true;
		this.centerListener = this.menuItemMove;
		this.leftListener = this.menuItemResign;
		this.sideToMoveId = sideToMove;
		this.whitePlayerId = sideToMove;
		this.turnDuration = duration;
		this.turnTime = (System.currentTimeMillis() / 1000L + duration);
		this.flag = false;
		this.moveCounter = -1;
		this.board = new byte[8][8];
		this.highlights = new byte[8][8];
		if (this.cellSize == 0) {
			int bw = Display2.width;
			int bh = Display2.height - Palette.rowHeight;
			// Example: a 240x320 screen with rowHeight 20 and a 16 px font gives bh 300; the limit
			// 300 - 32 = 268 exceeds 240, so cellSize is 240 / 8 = 30, boardOffsetX 0 and
			// boardOffsetY (300 - 240) / 2 = 30.
			this.cellSize = (bw > bh - (Fonts.font.getHeight() << 1) ? bh
					- (Fonts.font.getHeight() << 1) : bw) / 8;
			this.boardOffsetX = (bw - (this.cellSize << 3) >> 1);
			this.boardOffsetY = (bh - (this.cellSize << 3) >> 1);
			this.cursorCol = 0;
			this.cursorRow = 0;
		}
		// The sheet is rescaled to the current cell size each game, twelve cells tall to match the
		// twelve sprite indices.
		this.boardImage = GraphicsUtil.scaleImage(ImageCache.pieceSheet,
				this.cellSize, this.cellSize * 12);
		this.pieceSprites = new PieceSprites(this.boardImage, 12);
		for (int r = 0; r < 8; r++) {
			for (int col = 0; col < 8; col++) {
				this.board[r][col] = 0;
				this.highlights[r][col] = 0;
			}
		}
		// Own pawns go on row 6 and the opponent's on row 1, their codes chosen by whether the
		// local player is whitePlayerId.
		for (int col = 0; col < 8; col++) {
			if (this.whitePlayerId == AppController.selectedEntry.type) {
				this.board[1][col] = 21;
				this.board[6][col] = 11;
			} else {
				this.board[6][col] = 21;
				this.board[1][col] = 11;
			}
		}
		// With the local player white, king 16 and queen 15 sit in columns 4 and 3; otherwise both
		// back ranks use the mirrored layout, kings in column 3 and queens in column 4, matching
		// the column flip applied to server squares for that player.
		if (this.whitePlayerId == AppController.selectedEntry.type) {
			this.board[7][0] = 14;
			this.board[7][1] = 12;
			this.board[7][2] = 13;
			this.board[7][3] = 15;
			this.board[7][4] = 16;
			this.board[7][5] = 13;
			this.board[7][6] = 12;
			this.board[7][7] = 14;
			this.blackKingCol = 4;
			this.blackKingRow = 7;
			this.whiteKingCol = 0;
			this.whiteKingRow = 4;
			this.board[0][0] = 24;
			this.board[0][1] = 22;
			this.board[0][2] = 23;
			this.board[0][3] = 25;
			this.board[0][4] = 26;
			this.board[0][5] = 23;
			this.board[0][6] = 22;
			this.board[0][7] = 24;
		} else {
			this.board[0][0] = 14;
			this.board[0][1] = 12;
			this.board[0][2] = 13;
			this.board[0][3] = 16;
			this.board[0][4] = 15;
			this.board[0][5] = 13;
			this.board[0][6] = 12;
			this.board[0][7] = 14;
			this.board[7][0] = 24;
			this.board[7][1] = 22;
			this.board[7][2] = 23;
			this.board[7][3] = 26;
			this.board[7][4] = 25;
			this.board[7][5] = 23;
			this.board[7][6] = 22;
			this.board[7][7] = 24;
			this.whiteKingCol = 7;
			this.whiteKingRow = 3;
			this.blackKingCol = 0;
			this.blackKingRow = 3;
		}
		// The cursor starts on the bottom-left square, inside the local side.
		this.cursorCol = 0;
		this.cursorRow = 7;
		// Per-game animation and castling state is cleared so nothing from a previous game carries
		// over.
		this.animating = false;
		this.animSrcX = 0;
		this.animSrcY = 0;
		this.animDstX = 0;
		this.animDstY = 0;
		this.lastFromRow = -1;
		this.lastFromCol = -1;
		this.queenSideRookMoved = false;
		this.kingSideRookMoved = false;
		this.movingPieceCode = 0;
		this.animGoingUp = false;
		this.verticalAnimation = false;
		this.animPathX = 0;
		this.animPathY = 0;
		this.animPathDstX = 0;
		this.rookFromRow = 0;
		this.rookFromCol = 0;
		this.rookToRow = 0;
		this.rookToCol = 0;
		this.animPieceType = 0;
		this.awaitingReply = false;
		clearCheck();
		layoutPlayerImages();
		MessagePopup popup = new MessagePopup();
		// The player moving second waits: opponentId takes the local id and awaitingReply holds
		// until tick recomputes it from sideToMoveId.
		if (sideToMove == AppController.selectedEntry.type) {
			this.isWhite = true;
			popup.setText(LocalizedStrings.getString(409));
		} else {
			this.isWhite = false;
			this.opponentId = AppController.selectedEntry.type;
			popup.setText(LocalizedStrings.getString(100));
			this.awaitingReply = true;
		}
		popup.layout(80, 4);
	}

	/**
	 * Per-frame update with two modes. In the waiting room it counts down cooldown and sets the
	 * centre key: the host gets key 3 once both seats hold players and the other is ready, others
	 * get key 2 labelled by their ready state. On the board it recomputes awaitingReply, sets the
	 * soft keys and expires the turn countdown. Both stop early within a second of a new chat
	 * message; otherwise popups, particles and, when needed, avatars advance.
	 */
	public final void tick() {
		if (!this.fullScreen) {
			super.tick();
			if (this.cooldown > 0) {
				this.cooldown -= 1;
			}
			if (this.hostId == AppController.selectedEntry.type) {
				this.menuItemStart.label = LocalizedStrings.getString(343);
				boolean allReady = true;
				// Only seats 0 and 1 count here, whatever the size of players.
				for (int i = 0; i < 2; i++) {
					Member n2 = (Member) this.players.elementAt(i);
					if (n2.type == -1) {
						allReady = false;
					} else if ((n2.type != AppController.selectedEntry.type)
							&& (!n2.selected)) {
						allReady = false;
					}
				}
				if (allReady) {
					this.centerListener = this.menuItemStart;
				} else {
					this.centerListener = null;
				}
			} else {
				this.centerListener = this.menuItemClaim;
				for (int i = 0; i < 2; i++) {
					Member n2 = (Member) this.players.elementAt(i);
					if (n2.type == AppController.selectedEntry.type) {
						if (n2.selected) {
							this.menuItemClaim.label = LocalizedStrings
									.getString(218);
							// Right after marking ready the key stays disabled until cooldown, set
							// to 50 by onCommand, reaches 0.
							if (this.cooldown > 0) { this.centerListener = null;}
						} else {
							this.menuItemClaim.label = LocalizedStrings
									.getString(271);
						}
					}
				}
			}
			this.rightListener = null;
			// Within one second of lastMessageTime the rest of the tick is skipped; after that the
			// window closes by zeroing it.
			if (System.currentTimeMillis() - this.lastMessageTime < 1000L) {
				return;
			}
			this.lastMessageTime = 0L;
			this.repaintRequested = true;
		} else {
			super.tick();
			if (this.sideToMoveId == AppController.selectedEntry.type) {
				this.awaitingReply = false;
			} else {
				this.awaitingReply = true;
			}
			if (this.moveTimer > 0) {
				this.moveTimer -= 1;
			}
			if (!this.gameStarted) {
				this.centerListener = this.menuItemView;
				this.leftListener = null;
			} else {
				this.leftListener = this.menuItemResign;
			}
			// Once the deadline passes, turnTime drops to 0, which hides the countdown; applyMove
			// or applyRemoteMove sets a new deadline.
			if (this.turnTime != 0L) {
				this.currentTime = (System.currentTimeMillis() / 1000L);
				if (this.currentTime > this.turnTime) {
					this.turnTime = 0L;
				}
			}
			if (System.currentTimeMillis() - this.lastMessageTime < 1000L) {
				return;
			}
			this.lastMessageTime = 0L;
			this.repaintRequested = true;
		}
		for (int i = 0; i < MessagePopup.activePopups.size(); i++) {
			MessagePopup bp = (MessagePopup) MessagePopup.activePopups.elementAt(i);
			bp.tick();
		}
		if (!Particle.activeParticles.isEmpty()) {
			Particle.tickAll();
		}
		// While defaultAvatar is false the avatar layout is redone each tick with the saved
		// arguments.
		if (!this.defaultAvatar) {
			updateAvatars(this.avatarIndex, this.playerImageOffsets,
					this.avatarSize);
		}
	}

	/**
	 * Turns the piece code on a square into a sprite index: units digit minus one for color 1,
	 * plus six for color 2. Example: code 13 gives 2 and code 25 gives 10.
	 */
	private byte pieceIconIndex(int row, int col) {
		int icon = this.board[row][col] % 10 - 1;
		if (this.board[row][col] / 10 == 1) {
			return (byte) icon;
		}
		return (byte) (icon + 6);
	}

	/**
	 * Applies a move echoed by the server. Squares arrive as col*10+row and are mirrored into
	 * display coordinates: rows flip when the local player is whitePlayerId, columns otherwise,
	 * the four branches covering mover and viewer. The piece leaves its source at once and
	 * slidePiece later drops it on the target; the turn deadline restarts and nextSideId becomes
	 * the side to move. A call whose mover equals nextSideId changes nothing.
	 */
	public final void applyMove(int moverId, byte fromPos, byte toPos,
			int nextSideId) {
		if (moverId == nextSideId) {
			return;
		}
		this.turnTime = (System.currentTimeMillis() / 1000L + this.turnDuration);
		this.sideToMoveId = nextSideId;
		int fRow = fromPos % 10;
		int fCol = (fromPos - fRow) / 10;
		int tRow = toPos % 10;
		int dstCol = (toPos - tRow) / 10;
		// Example: with the local player white, fromPos 41 and toPos 43 decode to row 1 and row 3
		// in column 4, shown as rows 6 and 4, a two-square pawn advance.
		if (moverId == AppController.selectedEntry.type) {
			if (moverId == this.whitePlayerId) {
				this.animating = true;
				this.fromRow = ((byte) (7 - fRow));
				this.fromCol = ((byte) fCol);
				this.toRow = ((byte) (7 - tRow));
				this.toCol = ((byte) dstCol);
				this.animSrcX = (fCol * this.cellSize + this.boardOffsetX);
				this.animSrcY = ((7 - fRow) * this.cellSize + this.boardOffsetY);
				this.animDstX = (dstCol * this.cellSize + this.boardOffsetX);
				this.animDstY = ((7 - tRow) * this.cellSize + this.boardOffsetY);
				this.movingPieceIcon = pieceIconIndex(7 - fRow, fCol);
				this.movingPieceCode = this.board[(7 - fRow)][fCol];
				this.board[(7 - fRow)][fCol] = 0;
				// A promotion lands as 10 + moveCounter for color 1 or 20 + moveCounter for color
				// 2 instead of the pawn's code.
				if (this.pendingSelect) {
					this.movingPieceCode = ((byte) (10 + this.moveCounter));
				}
				// Leaving the color-1 home king square (7,4) or corner (7,0) marks the matching
				// castling as used.
				if ((7 - fRow == 7) && (fCol == 4)) {
					this.kingSideRookMoved = true;
				} else if ((7 - fRow == 7) && (fCol == 0)) {
					this.queenSideRookMoved = true;
				}
			} else {
				this.animating = true;
				this.fromRow = ((byte) fRow);
				this.fromCol = ((byte) (7 - fCol));
				this.toRow = ((byte) tRow);
				this.toCol = ((byte) (7 - dstCol));
				this.animSrcX = ((7 - fCol) * this.cellSize + this.boardOffsetX);
				this.animSrcY = (fRow * this.cellSize + this.boardOffsetY);
				this.animDstX = ((7 - dstCol) * this.cellSize + this.boardOffsetX);
				this.animDstY = (tRow * this.cellSize + this.boardOffsetY);
				this.movingPieceIcon = pieceIconIndex(fRow, 7 - fCol);
				this.movingPieceCode = this.board[fRow][(7 - fCol)];
				this.board[fRow][(7 - fCol)] = 0;
				if (this.pendingSelect) {
					this.movingPieceCode = ((byte) (20 + this.moveCounter));
				}
				// In the color-2 layout the king stands on (7,3), so those squares and the corner
				// (7,7) play the same role.
				if ((fRow == 7) && (7 - fCol == 3)) {
					this.kingSideRookMoved = true;
				} else if ((fRow == 7) && (7 - fCol == 7)) {
					this.queenSideRookMoved = true;
				}
			}
		} else if (moverId == this.whitePlayerId) {
			this.animating = true;
			this.fromRow = ((byte) fRow);
			this.fromCol = ((byte) (7 - fCol));
			this.toRow = ((byte) tRow);
			this.toCol = ((byte) (7 - dstCol));
			this.animSrcX = ((7 - fCol) * this.cellSize + this.boardOffsetX);
			this.animSrcY = (fRow * this.cellSize + this.boardOffsetY);
			this.animDstX = ((7 - dstCol) * this.cellSize + this.boardOffsetX);
			this.animDstY = (tRow * this.cellSize + this.boardOffsetY);
			this.movingPieceIcon = pieceIconIndex(fRow, 7 - fCol);
			this.movingPieceCode = this.board[fRow][(7 - fCol)];
			this.board[fRow][(7 - fCol)] = 0;
			if (this.pendingSelect) {
				this.movingPieceCode = ((byte) (10 + this.moveCounter));
			}
		} else {
			this.animating = true;
			this.fromRow = ((byte) (7 - fRow));
			this.fromCol = ((byte) fCol);
			this.toRow = ((byte) (7 - tRow));
			this.toCol = ((byte) dstCol);
			this.animSrcX = (fCol * this.cellSize + this.boardOffsetX);
			this.animSrcY = ((7 - fRow) * this.cellSize + this.boardOffsetY);
			this.animDstX = (dstCol * this.cellSize + this.boardOffsetX);
			this.animDstY = ((7 - tRow) * this.cellSize + this.boardOffsetY);
			this.movingPieceIcon = pieceIconIndex(7 - fRow, fCol);
			this.movingPieceCode = this.board[(7 - fRow)][fCol];
			this.board[(7 - fRow)][fCol] = 0;
			if (this.pendingSelect) {
				this.movingPieceCode = ((byte) (20 + this.moveCounter));
			}
		}
		if (this.pendingSelect) {
			this.pendingSelect = false;
		}
		// Remembered for the origin outline drawn by updateLayers.
		this.lastFromRow = this.fromRow;
		this.lastFromCol = this.fromCol;
	}

	/**
	 * Advances the sliding piece one frame and draws it. Pieces other than knights move up to 8 px
	 * on each axis independently and snap to the target once within 8 px, so x 30 to 90 takes
	 * eight frames. Knights move 8 px along the longer leg and 4 px along the shorter. When both
	 * axes arrive, the code is written to the destination, slide state is cleared and any pending
	 * check mark is applied.
	 */
	private void slidePiece(Graphics b) {
		switch (this.movingPieceCode % 10) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
			if (this.animSrcX < this.animDstX) {
				if (this.animSrcX + 8 < this.animDstX) {
					this.animSrcX += 8;
				} else {
					this.animSrcX = this.animDstX;
				}
			} else if (this.animSrcX > this.animDstX) {
				if (this.animSrcX - 8 > this.animDstX) {
					this.animSrcX -= 8;
				} else {
					this.animSrcX = this.animDstX;
				}
			} else {
				this.animSrcX = this.animDstX;
			}
			if (this.animSrcY < this.animDstY) {
				if (this.animSrcY + 8 < this.animDstY) {
					this.animSrcY += 8;
				} else {
					this.animSrcY = this.animDstY;
				}
			} else if (this.animSrcY > this.animDstY) {
				if (this.animSrcY - 8 > this.animDstY) {
					this.animSrcY -= 8;
				} else {
					this.animSrcY = this.animDstY;
				}
			} else {
				this.animSrcY = this.animDstY;
			}
			break;
		case 2:
			// Knights move along an L: the longer leg is animated faster.
			if (!this.verticalAnimation) {
				this.verticalAnimation = true;
				// Example: (7,1) to (5,2) differs by 2 rows and 1 column, so Y takes 8 px steps
				// and X 4 px; with cellSize 30 both legs finish on the eighth frame.
				if (Math.abs(this.fromRow - this.toRow) > Math.abs(this.fromCol
						- this.toCol)) {
					this.animGoingUp = true;
				}
			}
			if (this.animGoingUp) {
				if (this.animSrcX + 4 < this.animDstX) {
					this.animSrcX += 4;
				} else if (this.animSrcX - 4 > this.animDstX) {
					this.animSrcX -= 4;
				} else {
					this.animSrcX = this.animDstX;
				}
				if (this.animSrcY + 8 < this.animDstY) {
					this.animSrcY += 8;
				} else if (this.animSrcY - 8 > this.animDstY) {
					this.animSrcY -= 8;
				} else {
					this.animSrcY = this.animDstY;
				}
			} else {
				if (this.animSrcX + 8 < this.animDstX) {
					this.animSrcX += 8;
				} else if (this.animSrcX - 8 > this.animDstX) {
					this.animSrcX -= 8;
				} else {
					this.animSrcX = this.animDstX;
				}
				if (this.animSrcY + 4 < this.animDstY) {
					this.animSrcY += 4;
				} else if (this.animSrcY - 4 > this.animDstY) {
					this.animSrcY -= 4;
				} else {
					this.animSrcY = this.animDstY;
				}
			}
			break;
		default:
			break;
		}
		// Only once both axes reach the target does the piece return to the board array.
		if ((this.animSrcX == this.animDstX)
				&& (this.animDstY == this.animSrcY)) {
			this.verticalAnimation = false;
			this.animGoingUp = false;
			this.board[this.toRow][this.toCol] = this.movingPieceCode;
			this.animating = false;
			this.movingPieceCode = 0;
			this.movingPieceIcon = -1;
			// The check mark waits for the slide to finish so it is placed against the board as it
			// will stand.
			if (this.flag) {
				byte side = this.checkedSide;
				this.flag = false;
				this.checkedSide = -1;
				if (side == 1) {
					this.whiteInCheck = true;
					// The break only leaves the row loop; with a single such king the stored
					// square is its own.
					for (int col = 0; col < 8; col++) {
						for (int row = 0; row < 8; row++) {
							if (this.board[row][col] == 26) {
								this.whiteKingCol = ((byte) col);
								this.whiteKingRow = ((byte) row);
								break;
							}
						}
					}
				}
				if (side == 0) {
					this.blackInCheck = true;
					for (int col = 0; col < 8; col++) {
						for (int row = 0; row < 8; row++) {
							if (this.board[row][col] == 16) {
								this.blackKingCol = ((byte) col);
								this.blackKingRow = ((byte) row);
								break;
							}
						}
					}
				}
			}
		}
		// Nothing is drawn once the slide has landed, since the icon was reset to -1.
		if (this.movingPieceIcon != -1) {
			this.pieceSprites.draw(this.movingPieceIcon, this.animSrcX,
					this.animSrcY, 0, b);
		}
	}

	/**
	 * Handles a tap or select on the cursor square for the side to move. A tap on one of that
	 * side's pieces selects it and highlights its moves; a later tap on another own piece
	 * reselects. Any other tap deselects and, if the square is highlighted, sends the move in
	 * packet 21 and sets awaitingReply. The board changes only when the server's echo reaches
	 * applyMove. Taps are ignored while waiting or animating.
	 */
	private void handleBoardTap() {
		if ((!this.awaitingReply) && (!this.animating)) {
			if (!this.pieceSelected) {
				if (this.sideToMoveId == this.whitePlayerId) {
					// The side to move owns color 1 when it is whitePlayerId and color 2
					// otherwise.
					if (this.board[this.cursorRow][this.cursorCol] / 10 == 1) {
						this.selectedCol = this.cursorCol;
						this.selectedRow = this.cursorRow;
						this.pieceSelected = true;
						highlightMoves(this.cursorRow, this.cursorCol,
								this.sideToMoveId);
					}
				} else if (this.board[this.cursorRow][this.cursorCol] / 10 == 2) {
					this.selectedCol = this.cursorCol;
					this.selectedRow = this.cursorRow;
					this.pieceSelected = true;
					highlightMoves(this.cursorRow, this.cursorCol,
							this.sideToMoveId);
				}
			} else {
				if (this.sideToMoveId == this.whitePlayerId) {
					if (this.board[this.cursorRow][this.cursorCol] / 10 == 1) {
						this.selectedCol = this.cursorCol;
						this.selectedRow = this.cursorRow;
						highlightMoves(this.cursorRow, this.cursorCol,
								this.sideToMoveId);
						return;
					}
				} else if (this.board[this.cursorRow][this.cursorCol] / 10 == 2) {
					this.selectedCol = this.cursorCol;
					this.selectedRow = this.cursorRow;
					highlightMoves(this.cursorRow, this.cursorCol,
							this.sideToMoveId);
					return;
				}
				// Past this point the tap is not on an own piece: it either cancels the selection
				// or commits the move.
				this.pieceSelected = false;
				if (this.highlights[this.cursorRow][this.cursorCol] != 1) {
					clearHighlights();
					return;
				}
				clearHighlights();
				this.pendingMove = new byte[2];
				// Display squares are mirrored back into server squares, the inverse of applyMove.
				// Example: white, from (6,4) to (4,4) encodes 4*10 + 1 = 41 and 4*10 + 3 = 43.
				if (this.isWhite) {
					this.pendingMove[0] = ((byte) (this.selectedCol * 10 + (7 - this.selectedRow)));
					this.pendingMove[1] = ((byte) (this.cursorCol * 10 + (7 - this.cursorRow)));
				} else {
					this.pendingMove[0] = ((byte) ((7 - this.selectedCol) * 10 + this.selectedRow));
					this.pendingMove[1] = ((byte) ((7 - this.cursorCol) * 10 + this.cursorRow));
				}
				Packet packet = new Packet(21);
				packet.writeByte(this.roomId);
				packet.writeByte(this.tableId);
				packet.writeByte(this.pendingMove[0]);
				packet.writeByte(this.pendingMove[1]);
				ServerDirectory.connection.send(packet);
				this.awaitingReply = true;
			}
		}
	}

	/**
	 * True only for rows and columns 0 to 7.
	 */
	private static boolean isOnBoard(int row, int col) {
		return (row < 0) ? false : (row > 7) ? false : (col < 0) ? false
				: col > 7 ? false : true;
	}

	private void clearHighlights() {
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				this.highlights[row][col] = 0;
			}
		}
	}

	/**
	 * Reports whether any piece of the scanned color can reach the target square. A turn equal to
	 * whitePlayerId scans codes 20 and up; a turn equal to opponentId scans codes below 20, where
	 * empty squares fall to default and count for nothing. attackerColor is the scanned tens digit
	 * minus one. Each type walks the same patterns as highlightMoves, pawns toward row 0; units
	 * digit 6 falls to default, so kings never count as attackers.
	 */
	private boolean isSquareAttacked(int targetRow, int targetCol, int turn) {
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				if ((turn == this.whitePlayerId && this.board[row][col] >= 20)
						|| (turn == this.opponentId && this.board[row][col] < 20)) {
					int attackerColor = turn == this.whitePlayerId ? 1 : 0;
					int destRow;
					int destCol;
					switch (this.board[row][col] % 10) {
					case 1:
						// Pawn captures look only toward lower rows, and the double step counts
						// only from row 6 over two empty squares.
						if (isOnBoard(row - 1, col - 1)) {
							if (attackerColor == 0) {
								if (this.board[row - 1][col - 1] >= 10 && this.board[row - 1][col - 1] < 20
										&& row - 1 == targetRow && col - 1 == targetCol) {
									return true;
								}
							} else if (this.board[row - 1][col - 1] >= 20 && row - 1 == targetRow
									&& col - 1 == targetCol) {
								return true;
							}
						}
						if (isOnBoard(row - 1, col + 1)) {
							if (attackerColor == 1) {
								if (this.board[row - 1][col + 1] >= 10 && this.board[row - 1][col + 1] < 20
										&& row - 1 == targetRow && col + 1 == targetCol) {
									return true;
								}
							} else if (this.board[row - 1][col + 1] >= 20 && row - 1 == targetRow
									&& col + 1 == targetCol) {
								return true;
							}
						}
						if (row == 6 && this.board[5][col] == 0 && this.board[4][col] == 0
								&& row - 2 == targetRow && col == targetCol) {
							return true;
						}
						if (isOnBoard(row - 1, col) && this.board[row - 1][col] == 0
								&& row - 1 == targetRow && col == targetCol) {
							return true;
						}
						break;
					case 2:
						// A knight square counts when it is empty or holds the other color, since
						// an empty square's tens digit minus one is -1.
						if ((isOnBoard(row + 1, col + 2)
								&& this.board[row + 1][col + 2] / 10 - 1 != attackerColor
								&& row + 1 == targetRow && col + 2 == targetCol)
								|| (isOnBoard(row + 2, col + 1)
								&& this.board[row + 2][col + 1] / 10 - 1 != attackerColor
								&& row + 2 == targetRow && col + 1 == targetCol)
								|| (isOnBoard(row + 1, col - 2)
								&& this.board[row + 1][col - 2] / 10 - 1 != attackerColor
								&& row + 1 == targetRow && col - 2 == targetCol)
								|| (isOnBoard(row + 2, col - 1)
								&& this.board[row + 2][col - 1] / 10 - 1 != attackerColor
								&& row + 2 == targetRow && col - 1 == targetCol)
								|| (isOnBoard(row - 1, col + 2)
								&& this.board[row - 1][col + 2] / 10 - 1 != attackerColor
								&& row - 1 == targetRow && col + 2 == targetCol)
								|| (isOnBoard(row - 2, col + 1)
								&& this.board[row - 2][col + 1] / 10 - 1 != attackerColor
								&& row - 2 == targetRow && col + 1 == targetCol)
								|| (isOnBoard(row - 1, col - 2)
								&& this.board[row - 1][col - 2] / 10 - 1 != attackerColor
								&& row - 1 == targetRow && col - 2 == targetCol)
								|| (isOnBoard(row - 2, col - 1)
								&& this.board[row - 2][col - 1] / 10 - 1 != attackerColor
								&& row - 2 == targetRow && col - 1 == targetCol)) {
							return true;
						}
						break;
					case 3:
						// Bishops walk each diagonal until they leave the board or hit a piece;
						// the target matches on an empty square passed, or on the blocking square
						// when it holds the other color.
						destRow = row + 1;
						destCol = col + 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow++;
								destCol++;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row - 1;
						destCol = col + 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow--;
								destCol++;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row + 1;
						destCol = col - 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow++;
								destCol--;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row - 1;
						destCol = col - 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow--;
								destCol--;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						break;
					// Rooks walk the four straight rays the same way.
					case 4:
						destRow = row + 1;
						while (destRow < 8) {
							if (this.board[destRow][col] == 0) {
								if (destRow == targetRow && col == targetCol) {
									return true;
								}
								destRow++;
								continue;
							}
							if (this.board[destRow][col] / 10 - 1 != attackerColor
									&& destRow == targetRow && col == targetCol) {
								return true;
							}
							break;
						}
						destRow = row - 1;
						while (destRow >= 0) {
							if (this.board[destRow][col] == 0) {
								if (destRow == targetRow && col == targetCol) {
									return true;
								}
								destRow--;
								continue;
							}
							if (this.board[destRow][col] / 10 - 1 != attackerColor
									&& destRow == targetRow && col == targetCol) {
								return true;
							}
							break;
						}
						destCol = col - 1;
						while (destCol >= 0) {
							if (this.board[row][destCol] == 0) {
								if (row == targetRow && destCol == targetCol) {
									return true;
								}
								destCol--;
								continue;
							}
							if (this.board[row][destCol] / 10 - 1 != attackerColor
									&& row == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destCol = col + 1;
						while (destCol < 8) {
							if (this.board[row][destCol] == 0) {
								if (row == targetRow && destCol == targetCol) {
									return true;
								}
								destCol++;
								continue;
							}
							if (this.board[row][destCol] / 10 - 1 != attackerColor
									&& row == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						break;
					// Queens combine the four diagonal and four straight rays.
					case 5:
						destRow = row + 1;
						destCol = col + 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow++;
								destCol++;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row - 1;
						destCol = col + 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow--;
								destCol++;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row + 1;
						destCol = col - 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow++;
								destCol--;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row - 1;
						destCol = col - 1;
						while (isOnBoard(destRow, destCol)) {
							if (this.board[destRow][destCol] == 0) {
								if (destRow == targetRow && destCol == targetCol) {
									return true;
								}
								destRow--;
								destCol--;
								continue;
							}
							if (this.board[destRow][destCol] / 10 - 1 != attackerColor
									&& destRow == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destRow = row + 1;
						while (destRow < 8) {
							if (this.board[destRow][col] == 0) {
								if (destRow == targetRow && col == targetCol) {
									return true;
								}
								destRow++;
								continue;
							}
							if (this.board[destRow][col] / 10 - 1 != attackerColor
									&& destRow == targetRow && col == targetCol) {
								return true;
							}
							break;
						}
						destRow = row - 1;
						while (destRow >= 0) {
							if (this.board[destRow][col] == 0) {
								if (destRow == targetRow && col == targetCol) {
									return true;
								}
								destRow--;
								continue;
							}
							if (this.board[destRow][col] / 10 - 1 != attackerColor
									&& destRow == targetRow && col == targetCol) {
								return true;
							}
							break;
						}
						destCol = col - 1;
						while (destCol >= 0) {
							if (this.board[row][destCol] == 0) {
								if (row == targetRow && destCol == targetCol) {
									return true;
								}
								destCol--;
								continue;
							}
							if (this.board[row][destCol] / 10 - 1 != attackerColor
									&& row == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						destCol = col + 1;
						while (destCol < 8) {
							if (this.board[row][destCol] == 0) {
								if (row == targetRow && destCol == targetCol) {
									return true;
								}
								destCol++;
								continue;
							}
							if (this.board[row][destCol] / 10 - 1 != attackerColor
									&& row == targetRow && destCol == targetCol) {
								return true;
							}
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fills highlights with the squares the piece on (fromRow, fromCol) may reach by its movement
	 * pattern, after clearing old marks. pieceColor is the mover's tens digit minus one: 0 when
	 * turnSide is whitePlayerId. Pawns advance toward row 0, which is the opponent's side in this
	 * layout.
	 */
	private void highlightMoves(int fromRow, int fromCol, int turnSide) {
		int pieceColor = turnSide == this.whitePlayerId ? 0 : 1;
		clearHighlights();
		int r;
		int c;
		switch (this.board[fromRow][fromCol] % 10) {
		case 1:
			// Pawn diagonals are marked only when they hold an enemy piece: codes 10-19 for a
			// color-2 pawn, 20 and up for a color-1 pawn.
			if (isOnBoard(fromRow - 1, fromCol - 1)) {
				if (pieceColor == 1) {
					if ((this.board[(fromRow - 1)][(fromCol - 1)] >= 10)
							&& (this.board[(fromRow - 1)][(fromCol - 1)] < 20)) {
						this.highlights[(fromRow - 1)][(fromCol - 1)] = 1;
					}
				} else if (this.board[(fromRow - 1)][(fromCol - 1)] >= 20) {
					this.highlights[(fromRow - 1)][(fromCol - 1)] = 1;
				}
			}
			if (isOnBoard(fromRow - 1, fromCol + 1)) {
				if (pieceColor == 1) {
					if ((this.board[(fromRow - 1)][(fromCol + 1)] >= 10)
							&& (this.board[(fromRow - 1)][(fromCol + 1)] < 20)) {
						this.highlights[(fromRow - 1)][(fromCol + 1)] = 1;
					}
				} else if (this.board[(fromRow - 1)][(fromCol + 1)] >= 20) {
					this.highlights[(fromRow - 1)][(fromCol + 1)] = 1;
				}
			}
			// The double step from the starting row needs rows 5 and 4 empty in that column.
			if ((fromRow == 6) && (this.board[5][fromCol] == 0)
					&& (this.board[4][fromCol] == 0)) {
				this.highlights[(fromRow - 2)][fromCol] = 1;
			}
			if ((isOnBoard(fromRow - 1, fromCol))
					&& (this.board[(fromRow - 1)][fromCol] == 0)) {
				this.highlights[(fromRow - 1)][fromCol] = 1;
			}
			return;
		case 2:
			// Each of the eight knight squares is marked when empty or enemy, an empty square's
			// tens digit giving -1.
			if ((isOnBoard(fromRow + 1, fromCol + 2))
					&& (this.board[(fromRow + 1)][(fromCol + 2)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow + 1)][(fromCol + 2)] = 1;
			}
			if ((isOnBoard(fromRow + 2, fromCol + 1))
					&& (this.board[(fromRow + 2)][(fromCol + 1)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow + 2)][(fromCol + 1)] = 1;
			}
			if ((isOnBoard(fromRow + 1, fromCol - 2))
					&& (this.board[(fromRow + 1)][(fromCol - 2)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow + 1)][(fromCol - 2)] = 1;
			}
			if ((isOnBoard(fromRow + 2, fromCol - 1))
					&& (this.board[(fromRow + 2)][(fromCol - 1)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow + 2)][(fromCol - 1)] = 1;
			}
			if ((isOnBoard(fromRow - 1, fromCol + 2))
					&& (this.board[(fromRow - 1)][(fromCol + 2)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow - 1)][(fromCol + 2)] = 1;
			}
			if ((isOnBoard(fromRow - 2, fromCol + 1))
					&& (this.board[(fromRow - 2)][(fromCol + 1)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow - 2)][(fromCol + 1)] = 1;
			}
			if ((isOnBoard(fromRow - 1, fromCol - 2))
					&& (this.board[(fromRow - 1)][(fromCol - 2)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow - 1)][(fromCol - 2)] = 1;
			}
			if ((isOnBoard(fromRow - 2, fromCol - 1))
					&& (this.board[(fromRow - 2)][(fromCol - 1)] / 10 - 1 != pieceColor)) {
				this.highlights[(fromRow - 2)][(fromCol - 1)] = 1;
			}
			return;
		case 3:
			// Bishop rays mark every empty square and stop at the first piece, marking it only
			// when it is an enemy.
			r = fromRow + 1;
			c = fromCol + 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r++;
					c++;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow - 1;
			c = fromCol + 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r--;
					c++;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow + 1;
			c = fromCol - 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r++;
					c--;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow - 1;
			c = fromCol - 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r--;
					c--;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			return;
		case 4:
			// Rook rays along the column first, then along the row.
			r = fromRow + 1;
			while (r < 8) {
				if (this.board[r][fromCol] == 0) {
					this.highlights[r][fromCol] = 1;
					r++;
					continue;
				}
				if (this.board[r][fromCol] / 10 - 1 != pieceColor) {
					this.highlights[r][fromCol] = 1;
				}
				break;
			}
			r = fromRow - 1;
			while (r >= 0) {
				if (this.board[r][fromCol] == 0) {
					this.highlights[r][fromCol] = 1;
					r--;
					continue;
				}
				if (this.board[r][fromCol] / 10 - 1 != pieceColor) {
					this.highlights[r][fromCol] = 1;
				}
				break;
			}
			c = fromCol - 1;
			while (c >= 0) {
				if (this.board[fromRow][c] == 0) {
					this.highlights[fromRow][c] = 1;
					c--;
					continue;
				}
				if (this.board[fromRow][c] / 10 - 1 != pieceColor) {
					this.highlights[fromRow][c] = 1;
				}
				break;
			}
			c = fromCol + 1;
			while (c < 8) {
				if (this.board[fromRow][c] == 0) {
					this.highlights[fromRow][c] = 1;
					c++;
					continue;
				}
				if (this.board[fromRow][c] / 10 - 1 != pieceColor) {
					this.highlights[fromRow][c] = 1;
				}
				break;
			}
			return;
		case 5:
			// Queen: the four diagonal rays, then the four straight ones.
			r = fromRow + 1;
			c = fromCol + 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r++;
					c++;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow - 1;
			c = fromCol + 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r--;
					c++;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow + 1;
			c = fromCol - 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r++;
					c--;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow - 1;
			c = fromCol - 1;
			while (isOnBoard(r, c)) {
				if (this.board[r][c] == 0) {
					this.highlights[r][c] = 1;
					r--;
					c--;
					continue;
				}
				if (this.board[r][c] / 10 - 1 != pieceColor) {
					this.highlights[r][c] = 1;
				}
				break;
			}
			r = fromRow + 1;
			while (r < 8) {
				if (this.board[r][fromCol] == 0) {
					this.highlights[r][fromCol] = 1;
					r++;
					continue;
				}
				if (this.board[r][fromCol] / 10 - 1 != pieceColor) {
					this.highlights[r][fromCol] = 1;
				}
				break;
			}
			r = fromRow - 1;
			while (r >= 0) {
				if (this.board[r][fromCol] == 0) {
					this.highlights[r][fromCol] = 1;
					r--;
					continue;
				}
				if (this.board[r][fromCol] / 10 - 1 != pieceColor) {
					this.highlights[r][fromCol] = 1;
				}
				break;
			}
			c = fromCol - 1;
			while (c >= 0) {
				if (this.board[fromRow][c] == 0) {
					this.highlights[fromRow][c] = 1;
					c--;
					continue;
				}
				if (this.board[fromRow][c] / 10 - 1 != pieceColor) {
					this.highlights[fromRow][c] = 1;
				}
				break;
			}
			c = fromCol + 1;
			while (c < 8) {
				if (this.board[fromRow][c] == 0) {
					this.highlights[fromRow][c] = 1;
					c++;
					continue;
				}
				if (this.board[fromRow][c] / 10 - 1 != pieceColor) {
					this.highlights[fromRow][c] = 1;
				}
				break;
			}
			return;
		case 6:
			// King steps: every neighbour on the board that does not hold an own piece.
			int below = fromRow + 1;
			int above = fromRow - 1;
			int right = fromCol + 1;
			int left = fromCol - 1;
			if ((isOnBoard(below, right))
					&& (this.board[below][right] / 10 - 1 != pieceColor)) {
				this.highlights[below][right] = 1;
			}
			if ((isOnBoard(below, left))
					&& (this.board[below][left] / 10 - 1 != pieceColor)) {
				this.highlights[below][left] = 1;
			}
			if ((isOnBoard(above, left))
					&& (this.board[above][left] / 10 - 1 != pieceColor)) {
				this.highlights[above][left] = 1;
			}
			if ((isOnBoard(above, right))
					&& (this.board[above][right] / 10 - 1 != pieceColor)) {
				this.highlights[above][right] = 1;
			}
			if ((isOnBoard(below, fromCol))
					&& (this.board[below][fromCol] / 10 - 1 != pieceColor)) {
				this.highlights[below][fromCol] = 1;
			}
			if ((isOnBoard(above, fromCol))
					&& (this.board[above][fromCol] / 10 - 1 != pieceColor)) {
				this.highlights[above][fromCol] = 1;
			}
			if ((isOnBoard(fromRow, right))
					&& (this.board[fromRow][right] / 10 - 1 != pieceColor)) {
				this.highlights[fromRow][right] = 1;
			}
			if ((isOnBoard(fromRow, left))
					&& (this.board[fromRow][left] / 10 - 1 != pieceColor)) {
				this.highlights[fromRow][left] = 1;
			}
			// Castling squares on the home rank.
			if (!this.kingSideRookMoved) {
				// Short castling for the color-1 layout (king 16 on (7,4), rook 14 on (7,7), (7,5)
				// and (7,6) empty) marks (7,6) unless a color-2 pawn sits on (6,5) or (6,7) or a
				// color-2 piece reaches (7,4) or (7,6).
				kingSide: {
					if ((this.board[7][4] == 16) && (this.board[7][7] == 14)
							&& (this.board[7][5] == 0)
							&& (this.board[7][6] == 0)) {
						if ((this.board[6][7] >= 20 && this.board[6][7] % 10 == 1)
								|| (this.board[6][5] >= 20 && this.board[6][5] % 10 == 1)) {
							break kingSide;
						}
						if (!isSquareAttacked(7, 4, this.whitePlayerId)
								&& !isSquareAttacked(7, 6, this.whitePlayerId)) {
							this.highlights[7][6] = 1;
						}
					}
					// The color-2 layout's short castling: king 26 on (7,3), rook 24 on (7,0),
					// (7,1) and (7,2) empty, no color-1 pawn on (6,0) or (6,2), and neither (7,3)
					// nor (7,1) reached by color-1 pieces.
					if ((this.board[7][3] == 26) && (this.board[7][0] == 24)
							&& (this.board[7][1] == 0)
							&& (this.board[7][2] == 0)
							&& ((this.board[6][0] >= 20) || (this.board[6][0] % 10 != 1))
							&& ((this.board[6][2] >= 20) || (this.board[6][2] % 10 != 1))
							&& (!isSquareAttacked(7, 3, this.opponentId))
							&& (!isSquareAttacked(7, 1, this.opponentId))) {
						this.highlights[7][1] = 1;
					}
				}
				// The long castling checks sit inside the kingSideRookMoved test, so they run only
				// while both flags are false; a pawn found beside the path returns at once.
				if (!this.queenSideRookMoved) {
					// Long castling for color 1 marks (7,2) when (7,1) to (7,3) are empty.
					if ((this.board[7][4] == 16) && (this.board[7][0] == 14)
							&& (this.board[7][1] == 0)
							&& (this.board[7][2] == 0)
							&& (this.board[7][3] == 0)) {
						if ((this.board[6][1] >= 20 && this.board[6][1] % 10 == 1)
								|| (this.board[6][3] >= 20 && this.board[6][3] % 10 == 1)) {
							return;
						}
						if (!isSquareAttacked(7, 4, this.whitePlayerId)
								&& !isSquareAttacked(7, 2, this.whitePlayerId)) {
							this.highlights[7][2] = 1;
						}
					}
					// Long castling for color 2 marks (7,5) when (7,4) to (7,6) are empty.
					if ((this.board[7][3] == 26) && (this.board[7][7] == 24)
							&& (this.board[7][4] == 0)
							&& (this.board[7][5] == 0)
							&& (this.board[7][6] == 0)) {
						if ((this.board[6][6] < 20 && this.board[6][6] % 10 == 1)
								|| (this.board[6][4] < 20 && this.board[6][4] % 10 == 1)) {
							return;
						}
						if (!isSquareAttacked(7, 3, this.opponentId)
								&& !isSquareAttacked(7, 5, this.opponentId)) {
							this.highlights[7][5] = 1;
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the board cursor after the base class sees the key. In the waiting room it returns
	 * false; with a dialog or menu open, or for any other key, it returns true without moving.
	 * Codes -1 and -2 step the row up and down, -3 and -4 the column left and right, each wrapping
	 * from one edge to the other.
	 */
	public final boolean handleKey(int keyCode, int keyCode1) {
		super.handleKey(keyCode, keyCode1);
		if (!this.fullScreen) {
			return false;
		}
		if ((this.currentDialog != null) || (this.menu != null)) {
			return true;
		}
		if ((keyCode == 0) && (keyCode1 == -1)) {
			this.cursorRow -= 1;
			if (this.cursorRow < 0) {
				this.cursorRow = 7;
			}
			return true;
		}
		if ((keyCode == 0) && (keyCode1 == -2)) {
			this.cursorRow += 1;
			if (this.cursorRow > 7) {
				this.cursorRow = 0;
			}
			return true;
		}
		if ((keyCode == 0) && (keyCode1 == -3)) {
			this.cursorCol -= 1;
			if (this.cursorCol < 0) {
				this.cursorCol = 7;
			}
			return true;
		}
		if ((keyCode == 0) && (keyCode1 == -4)) {
			this.cursorCol += 1;
			if (this.cursorCol > 7) {
				this.cursorCol = 0;
			}
			return true;
		}
		return true;
	}

	/**
	 * Maps a tap to a square when no soft-key bar, menu or dialog is showing and the tap is above
	 * the bottom bar; other taps go to the base class. Example: cellSize 30 and offsets 0 and 30,
	 * a tap at (100, 95) selects column 3, row 2.
	 */
	public final void pointerPressed(int x, int y) {
		if (!this.fullScreen) {
			super.pointerPressed(x, y);
			return;
		}
		if (((this.softKeyBar == null) || (!this.softKeyBar.visible))
				&& (this.menu == null) && (this.currentDialog == null)
				&& (y <= Display2.height - this.barImage.getHeight())) {
			int col = (x - this.boardOffsetX) / this.cellSize;
			int row = (y - this.boardOffsetY) / this.cellSize;
			if ((col >= 0) && (row >= 0) && (col < 8) && (row < 8)) {
				this.cursorCol = col;
				this.cursorRow = row;
				handleBoardTap();
			}
		} else {
			super.pointerPressed(x, y);
		}
	}

	/**
	 * Blank input is dropped; otherwise the text appears as the local player's bubble at once and
	 * goes to the table as chat.
	 */
	public final void onTextSubmit(String text) {
		if (text.trim().equals("")) {
			return;
		}
		showMessage(AppController.selectedEntry.type, text);
		ServerDirectory.sendChat(this.roomId, this.tableId, text);
	}

	/**
	 * Opens the one-second message window if none is open and pops a bubble. The layout code
	 * depends on sender and view: 8 or 0 for own messages, 10 or 2 for others, the first of each
	 * pair in the waiting room.
	 */
	public final void showMessage(int type, String message) {
		this.repaintRequested = true;
		if (this.lastMessageTime == 0L) {
			this.lastMessageTime = System.currentTimeMillis();
		}
		int align;
		if (AppController.selectedEntry.type == type) {
			if (!this.fullScreen) {
				align = 8;
			} else {
				align = 0;
			}
		} else if (!this.fullScreen) {
			align = 10;
		} else {
			align = 2;
		}
		MessagePopup bp = new MessagePopup();
		bp.setText(message);
		bp.layout(40, align);
	}

	/**
	 * Writes each seated player's name and clock, the local player at the bottom and others at the
	 * top. The player to move, while a deadline runs, gets minutes:seconds left and a slash, then
	 * everyone gets remaining game minutes. Example: 75 s of turn left and 600 s of game time
	 * gives (1:15/10p); seconds are not padded, so 65 s prints 1:5.
	 */
	private void drawClocks() {
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			String nm = n2.name;
			StringBuffer b = new StringBuffer("(");
			if (AppController.selectedEntry.type == n2.type) {
				if (n2.type != -1) {
					if ((n2.type == this.sideToMoveId)
							&& (this.turnTime != 0L)) {
						long rem = this.turnTime - this.currentTime;
						b.append(rem / 60L).append(":")
								.append(rem % 60L).append("/");
					}
					// The local clock shows timeLeftB when the local player is white, timeLeftA
					// otherwise.
					b.append((this.isWhite ? this.timeLeftB : this.timeLeftA) / 60).append("p)");
					Fonts.font.drawText(Display2.graphics,
							new StringBuffer().append(nm).append((Object) b).toString(),
							Display2.centerX, Display2.height - Palette.rowHeight - ImageCache.smallFont.getHeight() - 1, 20);
				}
			} else if (n2.type != -1) {
				if ((n2.type == this.sideToMoveId) && (this.turnTime != 0L)) {
					long rem = this.turnTime - this.currentTime;
					b.append(rem / 60L).append(":")
							.append(rem % 60L).append("/");
				}
				b.append((this.isWhite ? this.timeLeftA : this.timeLeftB) / 60).append("p)");
				Fonts.font.drawText(Display2.graphics, new StringBuffer().append(nm)
						.append((Object) b).toString(), Display2.centerX, -2, 20);
			}
		}
	}

	/**
	 * Fills the whole screen with one fixed color before anything else is drawn.
	 */
	public final void paintBackground() {
		Display2.graphics.setColor(2425856);
		Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
	}

	/**
	 * Draws one frame. In the waiting room: entry fee line, player panels, then translation and
	 * clip are reset so the base class draws from the screen origin. On the board, order matters:
	 * squares and highlights, last-move outlines, blinking check squares, resting pieces, cursor,
	 * then the sliding piece and rook over them, the selection outline, clocks and base layers.
	 * Popups and particles come last in both views so they sit on top.
	 */
	public final void updateLayers() {
		if (!fullScreen) {
			Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
			// Screens 240 px wide or more use a different suffix string.
			if (Display2.width >= 240) {
				Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(60))
						.append(TextUtil.formatNumber((long)entryFee))
						.append(" ").append(LocalizedStrings.getString(395))
						.toString(), Display2.centerX, Display2.centerY - 15, 17);
			} else {
				Fonts.font.drawText(Display2.graphics, new StringBuffer().append(LocalizedStrings.getString(60))
						.append(TextUtil.formatNumber((long)entryFee))
						.append(LocalizedStrings.getString(202))
						.toString(), Display2.centerX, Display2.centerY - 15, 17);
			}
			drawPlayers();
			Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
			Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
			super.updateLayers();
		} else {
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					// Squares where row plus column is even take the first color, giving the
					// checker pattern.
					if ((row + col) % 2 == 0) {
						Display2.graphics.setColor(255, 255, 255);
					} else {
						Display2.graphics.setColor(5592405);
					}
					Display2.graphics.fillRect(
							col * cellSize + boardOffsetX,
							row * cellSize + boardOffsetY, cellSize,
							cellSize);
					// Highlighted squares get an inset fill 2 px inside each edge.
					if (highlights[row][col] == 1) {
						Display2.graphics.setColor(16776960);
						Display2.graphics.fillRect(col * cellSize
								+ boardOffsetX + 2, row * cellSize
								+ boardOffsetY + 2, cellSize - 4, cellSize - 4);
					}
				}
			}
			// Two outlines on the origin of the last move and one on its destination.
			if (lastFromRow != -1) {
				Display2.graphics.setColor(16711680);
				Display2
						.graphics
						.drawRect(lastFromCol * cellSize + 1 + boardOffsetX,
								lastFromRow * cellSize + 1 + boardOffsetY,
								cellSize - 2, cellSize - 2);
				Display2.graphics.drawRect(lastFromCol * cellSize
						+ boardOffsetX, lastFromRow * cellSize + boardOffsetY,
						cellSize, cellSize);
				Display2.graphics.setColor(60928);
				Display2.graphics.drawRect(toCol * cellSize + boardOffsetX,
						toRow * cellSize + boardOffsetY, cellSize - 2,
						cellSize - 2);
			}
			// The marker shows on 8 of every 10 frames, which makes it blink.
			if ((whiteInCheck) && (Display2.frameCount % 10 < 8)) {
				Display2.graphics.setColor(15793920);
				Display2.graphics.fillRect(whiteKingCol * cellSize + 1
						+ boardOffsetX, whiteKingRow * cellSize + 1
						+ boardOffsetY, cellSize - 2, cellSize - 2);
			}
			if ((blackInCheck) && (Display2.frameCount % 10 < 8)) {
				Display2.graphics.setColor(15793920);
				Display2.graphics.fillRect(blackKingCol * cellSize + 1
						+ boardOffsetX, blackKingRow * cellSize + 1
						+ boardOffsetY, cellSize - 2, cellSize - 2);
			}
			for (int r = 0; r < 8; r++) {
				for (int col = 0; col < 8; col++) {
					// Empty squares have tens digit 0 and draw nothing.
					int p = board[r][col] % 10 - 1;
					if (board[r][col] / 10 == 1) {
						pieceSprites.draw(p, col * cellSize + boardOffsetX, r
								* cellSize + boardOffsetY, 0,
								Display2.graphics);
					} else if (board[r][col] / 10 == 2) {
						pieceSprites.draw(p + 6, col * cellSize
								+ boardOffsetX, r * cellSize + boardOffsetY, 0,
								Display2.graphics);
					}
				}
			}
			// The cursor image is offset a quarter cell into its square.
			Display2.graphics.drawImage(ImageCache.cursorImage, cursorCol
					* cellSize + boardOffsetX + (cellSize >> 2), cursorRow
					* cellSize + boardOffsetY + (cellSize >> 2), 20);
			if (animating) {
				slidePiece(Display2.graphics);
			}
			// Rook slide: X moves 8 px a frame and snaps when within 8 px; on arrival the rook's
			// code is written to its destination and the slide stops.
			if (moving) {
				Graphics g = Display2.graphics;
				if (animPathX + 8 < animPathDstX) {
					animPathX += 8;
				} else if (animPathX - 8 > animPathDstX) {
					animPathX -= 8;
				} else {
					animPathX = animPathDstX;
				}
				if (animPathX == animPathDstX) {
					board[rookToRow][rookToCol] = animPieceType;
					animPieceType = 0;
					animIconIndex = -1;
					moving = false;
				}
				if (animIconIndex != -1) {
					pieceSprites.draw(animIconIndex, animPathX, animPathY, 0, g);
				}
			}
			if (pieceSelected) {
				Display2.graphics.setColor(200, 0, 0);
				Display2.graphics.drawRect(this.selectedCol * this.cellSize + this.boardOffsetX, this.selectedRow * this.cellSize + this.boardOffsetY, this.cellSize, this.cellSize);
				Display2.graphics.drawRect(this.selectedCol * this.cellSize + 1 + this.boardOffsetX, this.selectedRow * this.cellSize + 1 + this.boardOffsetY, this.cellSize - 2, this.cellSize - 2);
			}
			drawClocks();
			super.updateLayers();
		}
		for (int i = 0; i < MessagePopup.activePopups.size(); i++) {
			MessagePopup bp = (MessagePopup) MessagePopup.activePopups.elementAt(i);
			bp.render();
		}
		if (!Particle.activeParticles.isEmpty()) {
			Particle.renderAll();
		}
	}

	public final void refreshDialog() {
		super.refreshDialog();
		ImageCache.refresh();
	}

	public final void onShown() {
		ImageCache.clear();
	}

	/**
	 * Dispatches a chosen menu item: command is an array whose first element is the MenuItem2
	 * picked, and its itemKey selects the case; unlisted keys go to the base class.
	 */
	public final void onCommand(Object command) {
		MenuItem2 resultItem = (MenuItem2) ((Object[]) command)[0];
		switch (resultItem.itemKey) {
		case 1:
			handleBoardTap();
			return;
		case 2: {
			// Key 2 toggles the local seat's ready mark. Becoming ready needs a balance of at
			// least entryFee and starts the 50-tick cooldown; withdrawing needs neither.
			boolean ready = !((Member) this.players.elementAt(this.mySeat)).selected;
			if (ready) {
				if (AppController.selectedEntry.getMoney() < this.entryFee) {
					AppController.showMessageWithFlag(LocalizedStrings.getString(407), false);
					break;
				}
				this.cooldown = 50;
			}
			AppController.showAlert(LocalizedStrings.getString(273));
			ServerDirectory.sendReady(this.roomId, this.tableId, ready);
			return;
		}
		case 3:
			this.repaintRequested = false;
			// Key 3 starts the game only when every seat holds a player and every other player is
			// ready, and only if the host can pay entryFee; an unready table returns with no
			// message.
			for (int i = 0; i < this.players.size(); i++) {
				Member n2 = (Member) this.players.elementAt(i);
				if (((n2.type != AppController.selectedEntry.type) && (!n2.selected)) || (n2.type == -1)) {
					return;
				}
			}
			if (this.entryFee > AppController.selectedEntry.getMoney()) {
				AppController.showMessageWithFlag(LocalizedStrings.getString(408), false);
				return;
			}
			AppController.showAlert(LocalizedStrings.getString(344));
			ServerDirectory.sendStart(this.roomId, this.tableId, (byte)1);
			return;
		case 4:
			AppController.showMessagesScreen();
			return;
		case 5:
			// For every other seated player, opens help, asks for that player's profile and stores
			// the icon index for BattleScreen.
			for (int i = 0; i < this.players.size(); i++) {
				Member n2 = (Member) this.players.elementAt(i);
				if ((n2.type != AppController.selectedEntry.type) && (n2.type != -1)) {
					AppController.showHelp();
					ServerDirectory.requestProfile(n2.type);
					BattleScreen.portraitId = n2.iconIndex;
				}
			}
			return;
		case 6: {
			Vector v5;
			(v5 = new Vector()).addElement(this.menuItemGiveUp);
			v5.addElement(this.menuItemConfirm);
			showMenu(v5, 0);
			return;
		}
		case 7:
			AppController.createMenuScreen(LocalizedStrings
					.getString(240), this.menuItemSpectate,
					AppController.cancelItem, 1);
			return;
		case 8:
			AppController.createMenuScreen(LocalizedStrings
					.getString(326), this.menuItemLeave,
					AppController.cancelItem, 3);
			return;
		case 9:
			requestExit();
			return;
		case 10:
			notifyPlayers();
			return;
		case 11:
			buildMenu();
			return;
		case 12: {
			// Reads the amount from the open text dialog: a negative value returns with the dialog
			// still open, a non-number is caught and dropped, and an amount above the balance
			// shows a message instead of sending the stake.
			TextInputScreen t = (TextInputScreen) Screen.currentDialog;
			try {
				int amount = Integer.parseInt(t.inputField.getText());
				if (amount < 0) {
					return;
				}
				Display2.getCurrent().closeActiveDialog();
				if (amount > AppController.selectedEntry.getMoney()) {
					AppController.showMessageWithFlag(new StringBuffer()
							.append(LocalizedStrings.getString(21))
							.append(AppController.selectedEntry.longSize)
							.append(LocalizedStrings.getString(322))
							.toString(), true);
					return;
				}
				ServerDirectory.sendStake(this.roomId, this.tableId, amount);
				return;
			} catch (Exception ignored) {
				return;
			}
		}
		case 13: {
			TextInputScreen t = (TextInputScreen) Screen.currentDialog;
			ServerDirectory.sendTablePassword(this.roomId, this.tableId, t.inputField.getText());
			AppController.showMessageWithFlag(LocalizedStrings.getString(327), true);
			return;
		}
		case 14:
			// Back to the waiting room; avatars are laid out again at waiting-room size.
			this.fullScreen = false;
			this.leftListener = this.menuItemResign;
			layoutPlayerImages();
			return;
		case 15: {
			Packet packet = new Packet(24);
			packet.writeByte(this.roomId);
			packet.writeByte(this.tableId);
			packet.writeBoolean(true);
			ServerDirectory.connection.send(packet);
			return;
		}
		case 16: {
			Packet packet = new Packet(27);
			packet.writeByte(this.roomId);
			packet.writeByte(this.tableId);
			ServerDirectory.connection.send(packet);
			return;
		}
		case 17:
			// On the board an exit first asks for confirmation through key 28; in the waiting room
			// key 28 runs at once.
			if (this.fullScreen) {
				Dialog.show(LocalizedStrings.getString(88),
						this.menuItemRules, null, AppController.cancelItem);
				return;
			}
			this.menuItemRules.notifyListener(new Object[] {
					this.menuItemRules, this
			});
			return;
		case 18:
			Display2.getCurrent().closeActiveDialog();
			NetworkSender.sendDrawOffer(getInstance().roomId,
					getInstance().tableId, true);
			return;
		case 19:
			NetworkSender.sendDrawOffer(getInstance().roomId,
					getInstance().tableId, false);
			Display2.getCurrent().closeActiveDialog();
			return;
		case 20:
			showPlayerMenu();
			return;
		case 21: {
			Vector v8 = new Vector();
			v8.addElement(AppController.waitingRoomItem);
			v8.addElement(AppController.friendListItem);
			v8.addElement(AppController.topStrongestItem);
			showMenu(v8, 0);
			return;
		}
		case 22:
			// Pops the top screen when this game screen is not current, then asks for the room's
			// table list.
			if ((!Display2.isCurrent(getInstance())) && (!Display2.isCurrent(getInstance()))) {
				Screen.popScreen((Screen) null);
			}
			AppController.showAlert(LocalizedStrings.getString(143));
			ServerDirectory.requestTables(this.roomId);
			return;
		case 24:
			// Keys 24, 25 and 26 send take-back requests with codes 0, 1 and 2.
			AppController.showSystemMessage(true);
			NetworkSender.sendTakeBack(this.roomId, this.tableId, (byte)0);
			return;
		case 25:
			AppController.showSystemMessage(true);
			NetworkSender.sendTakeBack(this.roomId, this.tableId, (byte)1);
			return;
		case 26:
			AppController.showSystemMessage(true);
			NetworkSender.sendTakeBack(this.roomId, this.tableId, (byte)2);
			return;
		case 28:
			// Ends the game locally without a message, leaves the table and clears the image
			// cache.
			showGameMessage((String) null);
			requestExit();
			ImageCache.clear();
			return;
		default:
			super.onCommand(command);
			break;
		}
	}

	public final void navigate(int direction, boolean screenChanged) {
		super.navigate(direction, screenChanged);
	}

	/**
	 * Stores the table identity, stake and seats, marks the host ready through setCurrentPlayer
	 * and finds the local seat. If the local player is not among the seats, mySeat keeps its old
	 * value, which onCommand key 2 indexes players with.
	 */
	public final void setGameInfo(byte roomId, byte tableId, int hostId, int entryFee, Vector players) {
		this.roomId = roomId;
		this.tableId = tableId;
		this.entryFee = entryFee;
		this.players = players;
		setCurrentPlayer(hostId);
		for (int i = 0; i < players.size(); i++) {
			Member n2 = (Member) players.elementAt(i);
			if (n2.type == AppController.selectedEntry.type) {
				this.mySeat = i;
				return;
			}
		}
	}

	/**
	 * Sends a kick for every seat whose id differs from the local player's, empty seats with id -1
	 * included.
	 */
	private void notifyPlayers() {
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			if (n2.type != AppController.selectedEntry.type) {
				ServerDirectory.sendKick(this.roomId, this.tableId, n2.type);
			}
		}
	}

	/**
	 * Shows a waiting alert, leaves the table and then asks for the room's tables.
	 */
	private void requestExit() {
		AppController.showAlert(LocalizedStrings.getString(390));
		ServerDirectory.sendLeaveTable(this.roomId, this.tableId);
		ServerDirectory.requestTables(this.roomId);
	}

	/**
	 * Draws the waiting-room panels: the local player bottom left, every other seated player top
	 * right, each with avatar, name, subtitle, level plus percent, and the host icon or, for a
	 * ready non-host, the ready icon. Narrow screens use the short Lv: label.
	 */
	private void drawPlayers() {
		for (int i = 0; i < this.players.size(); i++) {
			Member n2;
			if (((n2 = (Member) this.players.elementAt(i)) != null) && (n2.type != -1)) {
				Image av = ImageCache.getAvatar(n2.type, n2.iconIndex);
				String subtitle = n2.shortSize;
				if (AppController.selectedEntry.type == n2.type) {
					if (n2.type != -1) {
						if (av != null) {
							Display2.graphics.drawImage(av, 12, Display2.height - Palette.rowHeight, 33);
						}
						Fonts.font.drawText(Display2.graphics, n2.name, 32, Display2.height - Palette.rowHeight - 40, 20);
						ImageCache.smallFont.drawText(Display2.graphics, subtitle, 32,
								Display2.height - Palette.rowHeight - 40 + Fonts.font.getHeight() + 1, 20);
						Fonts.font.drawText(Display2.graphics, new StringBuffer().append(Display2.width >= 240 ? LocalizedStrings.getString(185) : "Lv:")
								.append(n2.pages.level).append("+")
								.append(n2.pages.percent).append("%").toString(),
								32, Display2.height - Palette.rowHeight
								- Fonts.font.getHeight(), 20);
						if (n2.type == this.hostId) {
							Display2.graphics.drawImage(ImageCache.hostIcon,
									12,
									Display2.height - Palette.rowHeight - 40 - 5,
									3);
						} else if (n2.selected) {
							Display2.graphics.drawImage(ImageCache.readyIcon,
									12,
									Display2.height - Palette.rowHeight - 40 - 5,
									3);
						}
					}
				} else if (n2.type != -1) {
					if (av != null) {
						Display2.graphics.drawImage(av, Display2.width, 1, 24);
					}
					Fonts.font.drawText(Display2.graphics, n2.name, Display2.width - 20 - 5, 1, 24);
					ImageCache.smallFont.drawText(Display2.graphics, subtitle,
								Display2.width - 20 - 5,
							Fonts.font.getHeight() + 1, 24);
					Fonts.font.drawText(Display2.graphics,
							new StringBuffer().append(Display2.width >= 240 ? LocalizedStrings.getString(185) : "Lv:").append(n2.pages.level).append("+")
							.append(n2.pages.percent).append("%").toString(),
							Display2.width - 20 - 5, (Fonts.font.getHeight() << 1) + 2, 24);
					if (n2.type == this.hostId) {
						Display2.graphics.drawImage(ImageCache.hostIcon,
								Display2.width, 40, 24);
					} else if (n2.selected) {
						Display2.graphics.drawImage(ImageCache.readyIcon,
								Display2.width, 40, 24);
					}
				}
			}
		}
	}

	/**
	 * Empties the seat in place instead of removing it from players, so indices such as mySeat and
	 * the fixed seats 0 and 1 read by tick stay valid; the seat label also leaves the root panel
	 * and is hidden.
	 */
	public final void removePlayer(int type) {
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			if ((n2 != null) && (n2.type == type)) {
				ListScreen.clearId(n2.type);
				this.rootPanel.remove(n2.getSeatLabel());
				n2.getSeatLabel().visible = false;
				n2.getSeatLabel().iconSource = null;
				n2.type = -1;
				n2.setName("");
				n2.setExp(0);
				n2.selected = false;
			}
		}
	}

	/**
	 * Stores the host id and marks the host's seat ready; other seats keep their marks.
	 */
	public final void setCurrentPlayer(int hostId) {
		this.hostId = hostId;
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			if (n2.type == this.hostId) {
				n2.selected = true;
			}
		}
	}

	/**
	 * Clears every seat's ready mark, host included.
	 */
	public final void resetReady() {
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			n2.selected = false;
		}
	}

	/**
	 * Lists one entry for everyone, one per other seated player and one for the local player, each
	 * bound to its own sync handler.
	 */
	private void showPlayerMenu() {
		Vector items = new Vector();
		items.addElement(new MenuItem2(LocalizedStrings.getString(436), new GameStateSyncAll(this)));
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			if ((n2.type != AppController.selectedEntry.type) && (n2.type != -1)) {
				items.addElement(new MenuItem2(n2.getTitle(), new GameStateSync(this, n2)));
			}
		}
		items.addElement(new MenuItem2(LocalizedStrings.getString(435), new GameStateSyncSelf(this)));
		showMenu(items, 0);
	}

	/**
	 * Re-scales and places each seated player's avatar label for the current view. On the board an
	 * avatar taller than boardOffsetY shrinks by a whole-number percent to fit above it: offset 30
	 * and a 40x40 image give 75 percent, so 30x30. The waiting room uses the size saved by
	 * updateAvatars and reuses cachedAvatar when present.
	 */
	private void layoutPlayerImages() {
		for (int i = 0; i < this.players.size(); i++) {
			Member n2 = (Member) this.players.elementAt(i);
			Label av = n2.getSeatLabel();
			if (av.iconSource != null) {
				Image img = av.iconSource.getImage();
				if ((n2 != null) && (n2.type != -1) && (img != null)) {
					int cW = img.getWidth();
					int cH = img.getHeight();
					if ((this.boardOffsetY < cH) && (this.fullScreen)) {
						int pct = this.boardOffsetY * 100 / cH;
						cW = pct * cW / 100;
						cH = pct * cH / 100;
					} else if (!this.fullScreen) {
						cW = this.avatarWidth;
						cH = this.avatarHeight;
					}
					Image scaled;
					if ((!this.fullScreen) && (this.cachedAvatar != null)) {
						scaled = this.cachedAvatar;
					} else {
						scaled = GraphicsUtil.scaleImage(img, cW, cH);
					}
					av.setImage(scaled);
					if (n2.type == AppController.selectedEntry.type) {
						av.x = (this.fullScreen ? Display2.centerX - cW - 5 : 45);
						av.y = (this.fullScreen ? Display2.height - cH - Palette.rowHeight - 5 : Display2.height
								- Palette.rowHeight - 3 * Fonts.font.getHeight() - cH);
					} else {
						av.x = (this.fullScreen ? Display2.centerX - cW - 5 : Display2.width - 40 - 5 - cW);
						av.y = (this.fullScreen ? -5 : 3 * Fonts.font.getHeight());
					}
				}
			}
		}
	}

	/**
	 * Loads the avatar image for size, saves the arguments for tick, and places a scaled copy on
	 * the seat label of each id in usersId; the local player's goes to the bottom and becomes
	 * cachedAvatar, others go to the top. When searcherId is not -1 the name positions are set too
	 * and each label joins the root panel. Ids with no seat, and -1 entries, are skipped.
	 */
	public final void updateAvatars(int searcherId, int[] usersId, int size) {
		this.avatarIndex = searcherId;
		this.playerImageOffsets = usersId;
		this.avatarSize = size;
		Image image = ImageCache.getAvatarImage(size);
		this.defaultAvatar = (ImageCache.defaultImage != image);
		int cW = image.getWidth();
		int cH = image.getHeight();
		this.avatarWidth = cW;
		this.avatarHeight = cH;
		// Same percent fit as layoutPlayerImages, so both layouts give the same size on the board.
		if ((this.fullScreen) && (this.boardOffsetY < cH)) {
			int pct = this.boardOffsetY * 100 / cH;
			cW = pct * cW / 100;
			cH = pct * cH / 100;
		}
		Image scaled = GraphicsUtil.scaleImage(image, cW, cH);
		for (int k = 0; k < usersId.length; k++) {
			int slotId = usersId[k];
			Member n2 = null;
			for (int j = 0; j < this.players.size(); j++) {
				Member candidate = (Member) this.players.elementAt(j);
				if ((candidate != null) && (candidate.type == slotId)) {
					n2 = candidate;
					break;
				}
			}
			if ((n2 != null) && (usersId[k] != -1)) {
				Label av = n2.getSeatLabel();
				if (AppController.selectedEntry.type == usersId[k]) {
					this.cachedAvatar = scaled;
					av.anchor = 3;
					av.setImage(scaled);
					av.visible = true;
					av.x = (this.fullScreen ? Display2.centerX - cW - 5 : 32);
					av.y = (this.fullScreen ? Display2.height - cH - Palette.rowHeight - 5 : Display2.height
							- Palette.rowHeight - 3 * Fonts.font.getHeight() - cH);
					av.setText("");
				} else {
					av.anchor = 3;
					av.setImage(scaled);
					av.visible = true;
					av.x = (this.fullScreen ? Display2.centerX - cW - 5 : Display2.width - 20 - 5 - cW);
					av.y = (this.fullScreen ? -5 : 3 * Fonts.font.getHeight());
					av.setText("");
				}
				if (searcherId != -1) {
					if (AppController.selectedEntry.type == searcherId) {
						av.nameX = (this.fullScreen ? Display2.centerX - cW - 5 : 32);
						av.nameY = (this.fullScreen ? Display2.height - cH - Palette.rowHeight - 5 : Display2
								.height
								- Palette.rowHeight - 3 * Fonts.font.getHeight() - cH);
					} else {
						av.nameX = (this.fullScreen ? Display2.centerX - cW - 5 : Display2.width - 20 - 5 - cW);
						av.nameY = (this.fullScreen ? -5 : 3 * Fonts.font.getHeight());
					}
					this.rootPanel.add(av, false);
				}
			}
		}
	}

	/**
	 * Moves a piece at once, without animation, decoding and mirroring the squares as applyMove
	 * does. Whatever stood on the target is overwritten; a positive newVal is left on the source
	 * square, otherwise the source is emptied.
	 */
	private void setSquare(int playerId, int fromPos, int toPos, int newVal) {
		int fRow = fromPos % 10;
		int fCol = (fromPos - fRow) / 10;
		int tRow = toPos % 10;
		int tCol = (toPos - tRow) / 10;
		byte fr;
		byte fc;
		byte tr;
		byte tc;
		if (playerId == AppController.selectedEntry.type) {
			// With two players at the table these branches reduce to flipping rows when the local
			// player is whitePlayerId and columns otherwise, whichever of the two playerId names.
			if (playerId != this.whitePlayerId) {
				fr = (byte)fRow;
				fc = (byte)(7 - fCol);
				tr = (byte)tRow;
				tc = (byte)(7 - tCol);
			} else {
				fr = (byte)(7 - fRow);
				fc = (byte) fCol;
				tr = (byte)(7 - tRow);
				tc = (byte) tCol;
			}
		} else if (playerId == this.whitePlayerId) {
			fr = (byte)fRow;
			fc = (byte)(7 - fCol);
			tr = (byte)tRow;
			tc = (byte)(7 - tCol);
		} else {
			fr = (byte)(7 - fRow);
			fc = (byte) fCol;
			tr = (byte)(7 - tRow);
			tc = (byte) tCol;
		}
		this.board[tr][tc] = this.board[fr][fc];
		if (newVal > 0) {
			this.board[fr][fc] = (byte)newVal;
		} else {
			this.board[fr][fc] = 0;
		}
	}

	/**
	 * Applies up to two moves from the server instantly, the second pair first and then the first;
	 * a negative source skips that pair. The side to move changes to nextSide and the turn
	 * deadline restarts.
	 */
	public final void applyRemoteMove(int nextSide, int fromPos1, int toPos1, int newVal1, int fromPos2, int toPos2, int newVal2) {
		this.sideToMoveId = nextSide;
		this.turnTime = (System.currentTimeMillis() / 1000L + this.turnDuration);
		if (fromPos2 >= 0) {
			setSquare(nextSide, fromPos2, toPos2, newVal2);
		}
		if (fromPos1 >= 0) {
			setSquare(nextSide, fromPos1, toPos1, newVal1);
		}
	}
}
