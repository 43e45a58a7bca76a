/*
 * Drives one four-seat card table screen, from the lobby where players ready up and set the stake
 * to a round where the local hand is arranged, tiles are played, taken and laid down, and results
 * are shown. Server events enter through public methods such as joinTable, startGame, setTurn,
 * playMeld, layMeld, applyMelds, setBubbleState and setScoreState. These update the shared
 * per-seat arrays and choose which commands the centre and right soft keys run. Local input flows
 * through handleKey, the pointer handlers and onCommand, which move tiles within handTiles, mark
 * slots in lockedSlots and send requests, setting actionPending until a reply or onActionError
 * clears it. updateLayers repaints everything from that state each frame, tick advances the tile
 * animations and the turn timer, and throughout, tile values are read as rank value/4 and suit
 * value%4, with a hand Cell's group number naming its meld and 0 meaning loose.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Every MenuItem2 built in the constructor gets this object as its listener, and onCommand
 * dispatches on the item's itemKey, so the key number, not the field name, decides what a button
 * does.
 */
public final class PhomGame
  extends Screen
  implements MenuListener
{
  private MenuItem2 helpButton;
  private MenuItem2 exitButton;
  private MenuItem2 shuffleButton;
  private MenuItem2 sortButton;
  private MenuItem2 rulesButton;
  private MenuItem2 leaveButton;
  private MenuItem2 kickButton;
  private MenuItem2 scoreButton;
  private MenuItem2 infoButton;
  private MenuItem2 chatButton;
  private MenuItem2 inviteButton;
  private MenuItem2 setBetButton;
  private MenuItem2 passButton;
  private MenuItem2 drawButton;
  private MenuItem2 startButton;
  private MenuItem2 readyButton;
  private MenuItem2 meldButton;
  private MenuItem2 joinButton;
  private MenuItem2 emoteButton;
  private MenuItem2 cancelButton;
  private MenuItem2 nextButton;
  private MenuItem2 menuButton;
  private MenuItem2 backButton;
  private MenuItem2 pickButton;
  private MenuItem2 discardButton;
  private MenuItem2 waitButton;
  private MenuItem2 lockButton;
  private MenuItem2 bidButton;
  /**
   * Anchor of the local hand row; its y is the baseline from which drawCards raises marked tiles
   * and lowers the held tile, and the start point for dragPosition after resetState.
   */
  private Position selfPosition;
  /**
   * Current screen point of a played tile while it flies to its player's meld area; tick moves it
   * half the remaining distance per frame.
   */
  private Position dragPosition;
  /**
   * All Position arrays are indexed by screen slot, not by player index; seatOrder converts a
   * player index to its slot, and slot 2 is always the local player's.
   */
  private Position[] playedSlotPositions;
  private Position[] nameLabelPositions;
  private Position[] scorePositions;
  private Position[] turnMarkerPositions;
  private Position[] handPositions;
  /**
   * Where the result labels from the label image sheets are drawn for each screen slot.
   */
  private Position[] actionBarPositions;
  private Position[] meldAreaPositions;
  private Position[] discardAreaPositions;
  /**
   * Centre points for the boxed points text that drawResults draws after scores arrive.
   */
  private Position[] scoreBubblePositions;
  private Position[] scoreTextPositions;
  /**
   * Moving point of a newly received tile during the insert animation; tick pulls it toward the
   * tile's slot and resets it to the screen centre when the animation ends.
   */
  private Position dragOrigin;
  /**
   * Maps a player index in players to a screen slot; arrangeSeats fills it so the local seat lands
   * in slot 2 and the others keep their cyclic order.
   */
  private int[] seatOrder = new int[4];
  /**
   * True from startGame or restoreGame until the continue command (key 9); it switches painting,
   * input handling and tick between the lobby view and the play view.
   */
  private boolean inRound;
  /**
   * Set by showResults when a round's outcome arrives; while true the result labels are drawn,
   * every name stops blinking, and the turn arrow and countdown are hidden.
   */
  private boolean awaitingChoice;
  /**
   * True while a just-played tile flies from its player's corner to their meld area; tick stores
   * it in handMelds on arrival and clears this flag.
   */
  private boolean movingTile;
  /**
   * Seat list handed over by joinTable; the code indexes it 0 to 3 and treats a Member whose type
   * is -1 as an empty seat.
   */
  public Vector players;
  public byte roomId;
  public byte tableId;
  public int betAmount;
  /**
   * Player id recorded by setOwnSeat; in the lobby this player's seat shows ImageCache.hostIcon,
   * and when it equals the local player the start command and extra lobby menu items are offered.
   */
  private int ownPlayerId;
  /**
   * Index in players of the local player, found by joinTable; arrangeSeats and the local-seat
   * clearing in restoreGame depend on it.
   */
  private int ownSeat;
  /**
   * Whole seconds since roundStartSeconds, recomputed on every tick during a round.
   */
  private int elapsedSeconds;
  private long roundStartSeconds;
  /**
   * Stored by startGame and restoreGame and read only as the turn length: the countdown shows
   * gameType minus elapsedSeconds.
   */
  private int gameType;
  /**
   * Frames left before the ready button is offered again after readying; onCommand key 4 sets it
   * to 100 and tick counts it down to 0.
   */
  private int cooldown;
  /**
   * Horizontal step between hand tiles, recomputed by resetState; cardSpacing is the vertical step
   * used for the side seats' tile columns.
   */
  private int cardWidth = Display2.width / 12;
  private int cardSpacing = cardWidth + 4;
  /**
   * Id of the player whose turn it is; comparing it with AppController.selectedEntry.type decides
   * whether the local turn commands apply.
   */
  private int currentPlayerId;
  /**
   * Id of the player who last played a tile, set by playMeld; its corner is where the flying and
   * sliding tiles start.
   */
  private int lastPlayerId;
  /**
   * Value of the last played tile, -1 after resetState; eatCard combines it with two marked tiles
   * and layMeld adds it to the taker's hand.
   */
  private int movingTileCode;
  /**
   * Id whose seat gets the turn arrow in updateLayers; setTurn and layMeld replace it.
   */
  private int lastActionPlayerId;
  /**
   * Per player index, up to four tiles that player has played face up, -1 for empty; the
   * movingTile animation writes at index meldCounts for that seat.
   */
  private int[][] handMelds = new int[4][4];
  /**
   * The local hand in ten slots; a Cell whose tile is -1 is an empty slot, and the shift helpers
   * keep the filled slots packed toward index 0.
   */
  private Cell[] handTiles = new Cell[10];
  /**
   * Up to three tiles taken from other players and now in the hand; the key, tap and single-tile
   * commands refuse to mark, lift or send these.
   */
  private Cell[] lastMelds = new Cell[3];
  /**
   * Per player index, up to twelve laid-down tiles as reported by the server, -1 for unused
   * entries.
   */
  private int[][] sideRuns = new int[4][12];
  /**
   * Per player index, up to three tiles that player has taken from others, drawn next to the seat.
   */
  private int[][] sideSets = new int[4][3];
  /**
   * Per player, the number of taken tiles, incremented by layMeld and used to centre the sideSets
   * row.
   */
  private int[] runCounts = new int[4];
  /**
   * Per player, the number of filled sideRuns entries, used to centre that row.
   */
  private int[] setCounts = new int[4];
  /**
   * Per player, tiles played this round, incremented by playMeld and used to centre the handMelds
   * row; layMeld overwrites it from meldCounts.
   */
  private int[] pairCounts = new int[4];
  /**
   * Per player, the sorted tile values sent with the final score, drawn under the seat;
   * bonusCounts holds how many there are.
   */
  private int[][] bonusRuns = new int[4][11];
  private byte[] bonusCounts = new byte[4];
  /**
   * Per player, the server-given index at which the next played tile goes in handMelds.
   */
  private byte[] meldCounts = new byte[4];
  /**
   * Mark per hand slot: 0 means the tile is selected for the next command and is drawn raised, -1
   * means unselected.
   */
  private int[] lockedSlots = new int[10];
  /**
   * The two marked tile values used by eatCard; layMeld later gives them the same group as the
   * taken tile.
   */
  private int[] chosenTiles = new int[2];
  /**
   * Next group numbers: groupCounter counts up from 0 for melds holding a taken tile (groups 1 to
   * 3), setCounter from 4 for same-rank sets (5 to 8), runCounter from 9 for suit runs (10 to 12).
   */
  private int groupCounter;
  private int runCounter;
  private int setCounter;
  /**
   * Slot the held tile was lifted from, -1 if unknown, so restoreDraggedTile can return it there.
   */
  private int originSlot;
  /**
   * X of the first press in the current gesture, 0 when none; pointerReleased clears it.
   */
  private int pressStartX;
  /**
   * Hand slot under the key cursor or the last touch; drawCards raises it by one pixel and the
   * held tile is drawn there.
   */
  private int cursorSlot;
  /**
   * Player index with the smallest non-negative points reported by setScoreState, -1 until one
   * arrives.
   */
  private int lowestScorePlayer;
  /**
   * Key-driven level from 0 to 2: the raise key increases it and at 2 marks the cursor tile, the
   * lower key decreases it, unmarks, and at 0 lifts the tile.
   */
  private int lockLevel;
  /**
   * True while a request is waiting on the server; pointer input is ignored meanwhile, and
   * replies, animations ending, showResults and onActionError clear it.
   */
  private boolean actionPending = false;
  /**
   * True while a received tile moves into its slot; slideAnimating is true while a taken tile
   * slides to its taker's corner.
   */
  private boolean insertAnimating;
  private boolean slideAnimating;
  /**
   * Tile lifted out of the hand, tile -1 meaning none; its slot is emptied while held and
   * countTiles still counts it.
   */
  private Cell draggedTile;
  /**
   * Cell of the received tile being inserted, also stored in handTiles at insertIndex.
   */
  private Cell pickedTile;
  private Cell animatedTile;
  /**
   * Scratch Cell reused by drawCards for each public tile it paints.
   */
  private Cell scratchTile;
  /**
   * touchStartX is the x at which the last cursor step happened during a drag; lastTouchX is the x
   * of the press and is used to detect when a drag begins.
   */
  private int touchStartX = -1;
  private int lastTouchX = -1;
  /**
   * Slot hit by the last press, -1 if none; a release toggles a mark only when this equals
   * cursorSlot.
   */
  private int pressedSlot;
  /**
   * Slot where receiveCard placed the new tile; the insert animation aims at it.
   */
  private int insertIndex = 0;
  /**
   * Which request is outstanding, for onActionError: 1 the single-tile sendMove, 2 eatCard, 3 the
   * lay command (key 19), 4 sendDraw.
   */
  private int pendingAction = 0;
  /**
   * -1 until setBubbleState; 0, 1 or 2 make drawResults show one fixed label, and any other value
   * shows the per-player scores. While not -1 the local seat's public rows are not drawn.
   */
  private byte bubbleType = -1;
  /**
   * Player index of the second seat labelled when bubbleType is 2, -1 when none.
   */
  private int secondarySlot = -1;
  /**
   * Points per player from setScoreState, -1 until reported; positive values get a points box.
   */
  private int[] pointsChanged = new int[4];
  private int[] lastScores = new int[4];
  /**
   * -2 hides a seat from the score display; otherwise it copies the reported points, and -1
   * selects a label of its own.
   */
  private int[] scoreStates = new int[4];
  /**
   * Running minimum of reported points, starting at 1000 so the first non-negative score always
   * becomes the minimum.
   */
  private int minScore = 1000;
  /**
   * Id of the player the last setBubbleState concerned; drawResults places the single labels at
   * that seat.
   */
  private int lastPlayedPlayer = -1;
  /**
   * 0 selects resultLabelsVi and 1 selects resultLabelsEn for every result label.
   */
  private int languageIndex;
  /**
   * Set by restoreGame and cleared by showResults; while set, leaving mid-round skips the
   * confirmation and playMeld leaves the soft keys as they are.
   */
  private boolean chatOpen = false;
  /**
   * Set when playMeld finds two hand tiles that could combine with a tile just played to the local
   * player; highlightedTile is that tile, which then blinks in the played rows.
   */
  private boolean hasCandidate = false;
  private int highlightedTile = -1;
  /**
   * Rows of ten tile values, each a possible hand order; row 0 is the hand at the time the rows
   * were built, null when none are kept.
   */
  private int[][] candidateGroupings = null;
  /**
   * Row that the next cycleArrangements call applies.
   */
  private int candidateIndex = 0;
  private boolean showingCandidates = false;
  private MenuItem2 tableButton;
  private Label[] chatBubbles = new Label[4];
  /**
   * hasBackground is false while the effect image for setBackground is the empty image; tick then
   * calls setBackground again every frame with the stored arguments.
   */
  private boolean hasBackground = true;
  private int backgroundId;
  private int[] backgroundPlayers = { -1, -1, -1, -1 };
  private int backgroundIndex;
  
  public PhomGame()
  {
    super(true);
    caption = "PHOM";
    ImageCache.loadTableImages();
    ImageCache.loadCardImages();
    selfPosition = new Position();
    // Wide screens place the hand row at the table's left edge one tile step above the bottom;
    // narrow ones keep it 16 pixels above the bottom bar.
    if (Display2.width > 176)
    {
      selfPosition.x = Display2.tableLeft;
      selfPosition.y = (Display2.height - cardSpacing);
    }
    else
    {
      selfPosition.y = (Display2.height - Palette.bottomBarHeight - 16);
      selfPosition.x = Display2.compactLeft;
    }
    // The third value of each Position is a MIDP Graphics anchor (3 centred, 17 top-centre, 20
    // top-left, 24 top-right, 33 bottom-centre, 40 bottom-right) read back through .anchor when
    // drawing.
    playedSlotPositions = new Position[] { new Position(Display2.width - 23, 1, 17), new Position(23, 1, 17), new Position(23, Display2.height - Palette.bottomBarHeight, 33), new Position(Display2.width - 23, Display2.height - Palette.bottomBarHeight, 33) };
    
    nameLabelPositions = new Position[] { new Position(Display2.width - 20 - 14, Palette.topBarHeight, 24), new Position(36, Palette.topBarHeight, 20), new Position(36, Display2.height - Palette.bottomBarHeight - 40, 20), new Position(Display2.width - 20 - 14, Display2.height - 40 - Palette.bottomBarHeight, 40) };
    // Wide screens place the side seats' name rows 55 pixels in from the edges; narrow screens
    // derive them from cardWidth and cardSpacing.
    if (Display2.width > 176) {
      handPositions = new Position[] { new Position(Display2.centerX, 36 + cardSpacing + Fonts.font.getHeight(), 17), new Position(55, Display2.centerY - Fonts.font.getHeight(), 20), new Position(Display2.centerX, Display2.height - 73 - (cardSpacing << 1), 17), new Position(Display2.width - 55, Display2.centerY - Fonts.font.getHeight(), 24) };
    }
    else {
      handPositions = new Position[] { new Position(Display2.centerX, 64, 17), new Position(26 + cardWidth, Display2.centerY - cardSpacing, 20), new Position(Display2.centerX, Display2.height - Palette.bottomBarHeight - 32 - (cardSpacing << 1), 17), new Position(Display2.width - 26, Display2.centerY - cardSpacing, 24) };
    }
    // inRound is still false while the constructor runs, so these entries always use the bottom
    // bar height; the array is not rebuilt when a round starts.
    scorePositions = new Position[] { new Position(Display2.width - 20 - 14, Palette.topBarHeight + Fonts.font.getHeight() + 1, 24), new Position(36, Palette.topBarHeight + Fonts.font.getHeight() + 1, 20), new Position(36, Display2.height - (!inRound ? Palette.bottomBarHeight : 73) - Fonts.font.getHeight() - 12, 20), new Position(Display2.width - 20 - 14, Display2.height - (!inRound ? Palette.bottomBarHeight : 73) - Fonts.font.getHeight() - 12, 40) };
    
    turnMarkerPositions = new Position[] { new Position(Display2.width - 23, 40, 17), new Position(23, 40, 17), new Position(23, Display2.height - Palette.commandBarHeight - 40, 33), new Position(Display2.width - 23, Display2.height - Palette.bottomBarHeight - 40, 33) };
    
    scoreTextPositions = new Position[] { new Position(Display2.width - 20 - 14, Palette.topBarHeight + 2 * Fonts.font.getHeight() + 1, 24), new Position(36, Palette.topBarHeight + 2 * Fonts.font.getHeight() + 1, 20), new Position(36, Display2.height - Palette.bottomBarHeight - Fonts.font.getHeight(), 20), new Position(Display2.width - 20 - 14, Display2.height - (!inRound ? Palette.bottomBarHeight : 73) - 40 + 2 * Fonts.font.getHeight(), 40) };
    
    actionBarPositions = new Position[] { new Position(Display2.centerX, 1, 17), new Position(1, Display2.tableTop, 20), new Position(Display2.centerX, Display2.height - Palette.bottomBarHeight - Palette.topBarHeight, 33), new Position(Display2.width - 1, Display2.tableTop, 24) };
    
    scoreBubblePositions = new Position[] { new Position(Display2.centerX - 42, (Palette.bottomBarHeight >> 1), 17), new Position(27, Display2.tableTop + 27, 20), new Position(Display2.centerX - 42, Display2.height - Palette.bottomBarHeight - (Palette.bottomBarHeight >> 1), 33), new Position(Display2.width - 55 + 10, Display2.tableTop + 27, 24) };
    
    // Meld areas hold each seat's played tiles and discard areas its taken and laid tiles; their
    // offsets differ between wide and narrow screens.
    if (Display2.width > 176) {
      meldAreaPositions = new Position[] { new Position(Display2.centerX, cardSpacing, 3), new Position(cardWidth + 7 - 8, Display2.centerY - 18, 3), new Position(Display2.centerX, Display2.height - cardSpacing * 3, 3), new Position(Display2.width - 27 + 8, Display2.centerY - 18, 3) };
      
      discardAreaPositions = new Position[] { new Position(Display2.centerX, 0, 3), new Position(cardWidth - 7 - 8, Display2.centerY - 18, 3), new Position(Display2.centerX, Display2.height - (cardSpacing << 1), 3), new Position(Display2.width - 27 + cardWidth + 8, Display2.centerY - 18, 3) };
    }
    else
    {
      meldAreaPositions = new Position[] { new Position(Display2.centerX, 48, 3), new Position(13 + cardWidth, Display2.centerY - 32, 0), new Position(Display2.centerX, Display2.height - Palette.bottomBarHeight - 48, 0), new Position(Display2.width - 27, Display2.centerY - 32, 3) };
      
      discardAreaPositions = new Position[] { new Position(Display2.centerX, 32, 3), new Position(13, Display2.centerY - 32, 3), new Position(Display2.centerX, Display2.height - Palette.bottomBarHeight - 32, 3), new Position(Display2.width, Display2.centerY - 32, 3) };
    }
    
    // The itemKey numbers given here, 1 to 30, are exactly the cases of onCommand.
    backButton = new MenuItem2(1, Display2.width < 176 ? LocalizedStrings.get(114) : LocalizedStrings.get(115), this);
    menuButton = new MenuItem2(2, LocalizedStrings.get(197), this);
    helpButton = new MenuItem2(3, LocalizedStrings.get(243), this);
    nextButton = new MenuItem2(4, LocalizedStrings.get(271), this);
    cancelButton = new MenuItem2(5, LocalizedStrings.get(343), this);
    pickButton = new MenuItem2(6, LocalizedStrings.get(95), this);
    discardButton = new MenuItem2(7, LocalizedStrings.get(92), this);
    waitButton = new MenuItem2(8, LocalizedStrings.get(155), this);
    readyButton = new MenuItem2(9, LocalizedStrings.get(57), this);
    lockButton = new MenuItem2(10, LocalizedStrings.get(262), this);
    exitButton = new MenuItem2(11, LocalizedStrings.get(198), this);
    shuffleButton = new MenuItem2(12, LocalizedStrings.get(246), this);
    sortButton = new MenuItem2(13, LocalizedStrings.get(325), this);
    rulesButton = new MenuItem2(14, LocalizedStrings.get(326), this);
    leaveButton = new MenuItem2(15, LocalizedStrings.get(111), this);
    scoreButton = new MenuItem2(16, Display2.width >= 176 ? LocalizedStrings.get(318) : LocalizedStrings.get(60), this);
    kickButton = new MenuItem2(17, LocalizedStrings.get(176), this);
    
    // The left soft key is set once here to the table menu (key 2); the centre and right keys
    // change with game state.
    leftListener = menuButton;
    
    tableButton = new MenuItem2(18, LocalizedStrings.get(148), this);
    
    for (int i = 0; i < chatBubbles.length; i++)
      chatBubbles[i] = new Label("");
    meldButton = new MenuItem2(19, LocalizedStrings.get(306), this);
    joinButton = new MenuItem2(20, LocalizedStrings.get(180), this);
    new MenuItem2(21, LocalizedStrings.get(31), this);
    emoteButton = new MenuItem2(22, LocalizedStrings.get(99), this);
    infoButton = new MenuItem2(23, LocalizedStrings.get(257), this);
    chatButton = new MenuItem2(24, LocalizedStrings.get(256), this);
    inviteButton = new MenuItem2(25, LocalizedStrings.get(337), this);
    bidButton = new MenuItem2(26, LocalizedStrings.get(169), this);
    startButton = new MenuItem2(27, LocalizedStrings.get(400), this);
    passButton = new MenuItem2(28, LocalizedStrings.get(241), this);
    drawButton = new MenuItem2(29, LocalizedStrings.get(241), this);
    setBetButton = new MenuItem2(30, LocalizedStrings.get(241), this);
    
    // The stored language setting chooses which result-label image sheet drawResults uses; a
    // missing or unknown value falls back to index 0.
    String i = Packet.loadStringBytes("lang");
    if ("L_VI".equals(i)) {
      languageIndex = 0;
    } else if ("L_EN".equals(i)) {
      languageIndex = 1;
    } else {
      languageIndex = 0;
    }
    setSoftKeysVisible(true);
    
    // Both lists are static and shared by class, so entries left by an earlier screen are cleared
    // before this one draws.
    MessagePopup.activePopups.removeAllElements();
    Particle.activeParticles.removeAllElements();
  }
  
  /**
   * Reuses the active task when it already is this screen; otherwise it builds one and makes it
   * the active task, so repeated calls return the same table.
   */
  public static PhomGame getInstance() {
    if ((AppController.activeTask instanceof PhomGame)) {
      return (PhomGame)AppController.activeTask;
    }
    PhomGame p = new PhomGame();
    AppController.activeTask = p;
    return p;
  }
  
  /**
   * Paints one frame back to front: the lobby stake text or the round's tiles, the tiles in flight
   * and the turn arrow, then seats, results, the base Screen layers, popups and particles.
   */
  public final void updateLayers() {
    // Undo any translation left by earlier drawing and reset the clip, so the absolute coordinates
    // below cover the whole screen.
    Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics
      .getTranslateY());
    
    Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
    
    // In the lobby the stake is drawn in the middle of the table, with a shorter text in the small
    // font on narrow screens.
    if (!inRound) {
      if (Display2.width > 176) {
        Fonts.font.drawText(Display2.graphics, LocalizedStrings.get(60) + TextUtil.formatNumber((long) betAmount) + " " + LocalizedStrings.get(395), 
          Display2.centerX, Display2.centerY, 17);
      }
      else
      {
        ImageCache.smallFont.drawText(Display2.graphics, TextUtil.formatNumber((long) betAmount) + LocalizedStrings.get(202), 
          Display2.centerX, Display2.centerY, 17);
      }
    }
    
    if (inRound) {
      drawCards();
      // The inserting tile is drawn at dragOrigin, which tick moves toward its slot each frame.
      if (insertAnimating)
      {
        pickedTile.x = dragOrigin.x;
        pickedTile.y = dragOrigin.y;
        if (Display2.width > 176) {
          pickedTile.paint();
        } else {
          pickedTile.paintSmall();
        }
      }
      if (slideAnimating) {
        if (Display2.width > 176) {
          animatedTile.paint();
        } else {
          animatedTile.paintSmall();
        }
      }
      // A fresh face-up Cell of movingTileCode is drawn at dragPosition each frame for the tile
      // flying to a meld area.
      if (movingTile) {
        Cell scr = new Cell((byte)movingTileCode, true);
        scr.x = dragPosition.x;
        scr.y = dragPosition.y;
        if (Display2.width > 176) {
          scr.paint();
        } else
          scr.paintSmall();
      }
      int pos;
      // The arrow sits above the name of lastActionPlayerId's seat, shifted 5 pixels right for
      // screen slot 1 and left otherwise; it keeps the right-top anchor (24) where the name uses
      // it and is left-top anchored everywhere else.
      if (!awaitingChoice && (pos = seatIndexOf(lastActionPlayerId)) != -1) {
        Display2.graphics
          .drawImage(ImageCache.turnArrow, handPositions[seatOrder[pos]].x + (
            seatOf(lastActionPlayerId) == 1 ? 5 : -5), handPositions[seatOrder[pos]].y - 
            Fonts.font.getHeight(), 
            handPositions[seatOrder[pos]].anchor == 24 ? 24 : 20);
      }
    }
    
    drawPlayers();
    drawResults();
    super.updateLayers();
    for (int p = 0; p < MessagePopup.activePopups.size(); p++) {
      ((MessagePopup)MessagePopup.activePopups.elementAt(p)).paint();
    }
    if (!Particle.activeParticles.isEmpty()) {
      Particle.renderAll();
    }
  }
  
  /**
   * Draws each occupied seat: in the lobby its avatar, name, money text, level and percent, and a
   * host or ready icon; in a round only the name, blinking for the current player. It then draws
   * the turn countdown.
   */
  private void drawPlayers()
  {
    // Expects players to hold four entries; a Member with type -1 is an empty seat and is skipped.
    for (int i = 0; i < 4; i++) {
      Member player = (Member)players.elementAt(i);
      if (player.type != -1) {
        Image avatar = ImageCache.getAvatar(player.type, player.iconIndex);
        
        if (!inRound)
        {
          if (avatar != null) {
            Display2.graphics.drawImage(avatar, 
              playedSlotPositions[seatOrder[i]].x, 
              playedSlotPositions[seatOrder[i]].y, playedSlotPositions[seatOrder[i]].anchor);
          }
          Fonts.font.drawText(Display2.graphics, player.shortName, nameLabelPositions[seatOrder[i]].x, 
            nameLabelPositions[seatOrder[i]].y, 
            nameLabelPositions[seatOrder[i]].anchor);
          // Screens 240 pixels or wider get the medium font and a level caption; narrower ones
          // print the bare level and percent in the small font.
          if (Display2.width >= 240)
          {
            ImageCache.mediumFont.drawText(Display2.graphics, player.shortSize, 
              scorePositions[seatOrder[i]].x, scorePositions[seatOrder[i]].y, 
              scorePositions[seatOrder[i]].anchor);
            Fonts.font.drawText(Display2.graphics, LocalizedStrings.get(196) + ": " + player.pages.level + "+" + player.pages.percent + "%", 
              scoreTextPositions[seatOrder[i]].x, 
              scoreTextPositions[seatOrder[i]].y, 
              scoreTextPositions[seatOrder[i]].anchor);
          }
          else
          {
            ImageCache.smallFont.drawText(Display2.graphics, player.shortSize, 
              scorePositions[seatOrder[i]].x, scorePositions[seatOrder[i]].y, scorePositions[seatOrder[i]].anchor);
            ImageCache.smallFont.drawText(Display2.graphics, player.pages.level + "+" + player.pages.percent + "%", scoreTextPositions[seatOrder[i]].x, scoreTextPositions[seatOrder[i]].y, scoreTextPositions[seatOrder[i]].anchor);
          }
          // The ownPlayerId seat always shows the host icon; other seats show the ready icon only
          // when their selected flag is set.
          if (player.type == ownPlayerId) {
            Display2.graphics.drawImage(ImageCache.hostIcon, 
              turnMarkerPositions[seatOrder[i]].x, 
              turnMarkerPositions[seatOrder[i]].y, turnMarkerPositions[seatOrder[i]].anchor);
          } else if (player.selected) {
            Display2.graphics.drawImage(ImageCache.readyIcon, 
              turnMarkerPositions[seatOrder[i]].x, 
              turnMarkerPositions[seatOrder[i]].y, turnMarkerPositions[seatOrder[i]].anchor);
          }
        }
        else {
          int seat = seatIndexOf(currentPlayerId);
          // the current player's name blinks
          if ((i != seat) || ((Display2.frameCount % 20 > 5) && (i == seat)) || awaitingChoice)
          {
            Fonts.font.drawText(Display2.graphics, player.shortName, 
              handPositions[seatOrder[i]].x, 
              handPositions[seatOrder[i]].y, 
              handPositions[seatOrder[i]].anchor);
          }
        }
      }
    }
    if ((inRound) && (!awaitingChoice)) {
      // Countdown example: gameType 20 with 7 elapsed seconds shows 13; nothing is drawn once it
      // reaches 0 or below.
      int remaining = gameType - elapsedSeconds;
      if (remaining > 0) {
        // Wide screens draw 30 pixels above centre and return; widths from 129 to 176 draw 12
        // pixels above centre, and 128 or less show no countdown.
        if (Display2.width > 176) {
          ImageCache.getNumberFont()
            .drawText(Display2.graphics, remaining + "", Display2.centerX, 
              Display2.centerY - 30, 17);
          return;
        }
        if (Display2.width > 128) {
          ImageCache.getNumberFont()
            .drawText(Display2.graphics, remaining + "", Display2.centerX, 
              Display2.centerY - 12, 17);
        }
      }
    }
  }
  
  /**
   * Paints each occupied seat's public tiles by screen slot, then the local hand row and the held
   * tile. Slots 0 and 2 lay rows horizontally and slots 1 and 3 vertically, each row centred by
   * subtracting half its count times the step.
   */
  private void drawCards()
  {
    scratchTile = new Cell((byte)-1, true);
    
    for (int seat = 0; seat < 4; seat++) {
      Member player = (Member)players.elementAt(seat);
      if ((player != null) && (player.type != -1)) {
        // Slot 0 is the seat across the table; its played, taken, laid and bonus tiles are drawn
        // in rows around its meld and discard areas.
        if (seatOrder[seat] == 0) {
          for (int k = 0; 
              (k < 4) && (handMelds[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)handMelds[seat][k], true);
            scratchTile.x = (meldAreaPositions[seatOrder[seat]].x + k * cardWidth - pairCounts[seat] * cardWidth / 2);
            scratchTile.y = meldAreaPositions[seatOrder[seat]].y;
            // This assignment replaces the x set before it, so the row runs leftward: with centerX
            // 120, cardWidth 20 and pairCounts 2, tile k=0 lands at 140 and k=1 at 120.
            scratchTile.x = (meldAreaPositions[seatOrder[seat]].x - k * cardWidth + pairCounts[seat] * cardWidth / 2);
            
            if (Display2.width > 176) {
              scratchTile.paint();
            } else {
              scratchTile.paintSmallWithState(11);
            }
            // frameCount % 30 > 25 makes the highlighted tile flash on 4 of every 30 frames.
            if ((scratchTile.tile == highlightedTile) && (Display2.frameCount % 30 > 25))
            {
              scratchTile.drawHighlight(16776960, Display2.width <= 176);
            }
          }
          for (int k = 0; (k < 3) && (sideSets[seat][k] != -1); k++) {
            Cell sideSet = new Cell((byte)sideSets[seat][k], true);
            sideSet.y = discardAreaPositions[seatOrder[seat]].y;
            sideSet.x = (discardAreaPositions[seatOrder[seat]].x - k * cardWidth + runCounts[seat] * (cardWidth >> 1));
            
            sideSet.group = 1;
            if (Display2.width > 176) {
              sideSet.paintWithState(3);
            } else
              sideSet.paintSmallWithState(11);
          }
          // Unlike the other rows, gaps in sideRuns are skipped instead of ending the row, so
          // tiles keep their index-based positions.
          for (int k = 0; k < 12; k++) {
            if (sideRuns[seat][k] != -1) {
              scratchTile = new Cell((byte)sideRuns[seat][k], true);
              scratchTile.x = (discardAreaPositions[seatOrder[seat]].x - k * cardWidth + setCounts[seat] * cardWidth / 2);
              scratchTile.y = discardAreaPositions[seatOrder[seat]].y;
              if (Display2.width > 176) {
                scratchTile.paint();
              } else {
                scratchTile.paintSmallWithState(11);
              }
            }
          }
          for (int k = 0; (k < 11) && (bonusRuns[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)bonusRuns[seat][k], true);
            scratchTile.x = (meldAreaPositions[seatOrder[seat]].x - k * cardSpacing + bonusCounts[seat] * cardWidth / 2);
            
            // Bonus tiles sit 18 pixels above the discard area and step by cardSpacing.
            scratchTile.y = (scratchTile.y = discardAreaPositions[seatOrder[seat]]
              .y - 
              18);
            if (Display2.width > 176) {
              scratchTile.paint();
            } else {
              scratchTile.paintSmallWithState(11);
            }
          }
        }
        else if (seatOrder[seat] == 1) {
          for (int k = 0; 
              (k < 4) && (handMelds[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)handMelds[seat][k], true);
            scratchTile.x = meldAreaPositions[seatOrder[seat]].x;
            // Column centred on the meld area: with cardSpacing 24 and pairCounts 1, k=0 gives y =
            // area.y - 14 and k=1 gives area.y + 10.
            scratchTile.y = (meldAreaPositions[seatOrder[seat]].y + k * cardSpacing - (pairCounts[seat] + 1) * cardSpacing / 2 + 10);
            
            if (Display2.width > 176) {
              scratchTile.paintWithState(10);
            } else {
              scratchTile.paintSmallWithState(10);
            }
            if ((scratchTile.tile == highlightedTile) && (Display2.frameCount % 30 > 25))
            {
              scratchTile.drawHighlight(16776960, Display2.width <= 176);
            }
          }
          if (ownSeat != seat)
          {
            for (int k = 0; (k < 3) && (sideSets[seat][k] != -1); k++) {
              Cell sideSet = new Cell((byte)sideSets[seat][k], true);
              sideSet.x = discardAreaPositions[seatOrder[seat]].x;
              sideSet.y = (discardAreaPositions[seatOrder[seat]].y + k * cardSpacing - runCounts[seat] * (cardWidth >> 1) + 10);
              
              sideSet.group = 1;
              if (Display2.width > 176) {
                sideSet.paintWithState(9);
              } else {
                sideSet.paintSmallWithState(9);
              }
            }
          }
          // The loop runs only when the first sideRuns entry is filled, and while drawing it
          // clears this seat's first three sideSets entries, so once melds are laid the taken-tile
          // row is no longer drawn.
          for (int k = 0; (k < 12) && (sideRuns[seat][0] != -1); k++)
            if (sideRuns[seat][k] != -1) {
              if (k < 3)
                sideSets[seat][k] = -1;
              scratchTile = new Cell((byte)sideRuns[seat][k], true);
              scratchTile.x = (meldAreaPositions[seatOrder[seat]].x - 11);
              // k << 4 steps laid tiles 16 pixels apart down the column.
              scratchTile.y = (discardAreaPositions[seatOrder[seat]].y + (k << 4) - setCounts[seat] * cardWidth / 2 + 10);
              if (Display2.width > 176) {
                scratchTile.paintWithState(10);
              } else {
                scratchTile.paintSmallWithState(10);
              }
            }
          for (int k = 0; (k < 11) && (bonusRuns[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)bonusRuns[seat][k], true);
            scratchTile.x = (meldAreaPositions[seatOrder[seat]].x - 22);
            scratchTile.y = (meldAreaPositions[seatOrder[seat]].y + k * cardSpacing - bonusCounts[seat] * cardWidth / 2);
            
            if (Display2.width > 176) {
              scratchTile.paintWithState(10);
            } else {
              scratchTile.paintSmallWithState(10);
            }
          }
        }
        else if ((seatOrder[seat] == 2) && (bubbleType == -1)) {
          for (int k = 0; 
              (k < 4) && (handMelds[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)handMelds[seat][k], true);
            scratchTile.x = (meldAreaPositions[seatOrder[seat]].x + k * cardWidth - pairCounts[seat] * cardWidth / 2);
            scratchTile.y = meldAreaPositions[seatOrder[seat]].y;
            if (Display2.width > 176) {
              // On wide screens every played tile that has a neighbour after it is painted clipped
              // to cardWidth, and only the last is painted whole.
              if ((k < 3) && (handMelds[seat][(k + 1)] != -1)) {
                scratchTile.paintClipped(cardWidth, false);
              }
              else {
                scratchTile.paint();
              }
            } else {
              scratchTile.paintSmall();
            }
          }
          for (int k = 0; (k < 12) && (sideRuns[seat][0] != -1); k++)
            if (sideRuns[seat][k] != -1) {
              if (k < 3)
                sideSets[seat][k] = -1;
              scratchTile = new Cell((byte)sideRuns[seat][k], true);
              scratchTile.x = (discardAreaPositions[seatOrder[seat]].x + k * cardWidth - setCounts[seat] * cardWidth / 2);
              scratchTile.y = discardAreaPositions[seatOrder[seat]].y;
              if (Display2.width > 176) {
                // Laid tiles with a filled entry after them are painted covered to cardWidth, so
                // the row overlaps like the played row.
                if ((k < 11) && (sideRuns[seat][(k + 1)] != -1)) {
                  scratchTile.paintCovered(cardWidth);
                } else {
                  scratchTile.paint();
                }
              } else
                scratchTile.paintSmall();
            }
          if (ownSeat != seat)
          {
            for (int k = 0; k < 3; k++) {
              if (sideSets[seat][k] != -1) {
                Cell sideSet = new Cell((byte)sideSets[seat][k], true);
                sideSet.y = discardAreaPositions[seatOrder[seat]].y;
                sideSet.x = (discardAreaPositions[seatOrder[seat]].x + k * cardWidth - runCounts[seat] * cardWidth / 2);
                
                sideSet.group = 1;
                if (Display2.width > 176) {
                  sideSet.paintWithState(3);
                } else
                  sideSet.paintSmallWithState(3);
              }
            }
          }
        } else if (seatOrder[seat] == 3) {
          // Slot 3 is the right seat; its columns mirror slot 1 with offsets to the right instead
          // of the left.
          for (int k = 0; (k < 4) && (handMelds[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)handMelds[seat][k], true);
            scratchTile.x = meldAreaPositions[seatOrder[seat]].x;
            scratchTile.y = (meldAreaPositions[seatOrder[seat]].y + k * cardSpacing - (pairCounts[seat] + 1) * cardSpacing / 2 + 10);
            
            if (Display2.width > 176) {
              scratchTile.paint();
            } else {
              scratchTile.paintSmall();
            }
            if ((scratchTile.tile == highlightedTile) && (Display2.frameCount % 30 > 25))
            {
              scratchTile.drawHighlight(16776960, Display2.width <= 176);
            }
          }
          for (int k = 0; (k < 3) && (sideSets[seat][k] != -1); k++) {
            Cell sideSet = new Cell((byte)sideSets[seat][k], true);
            sideSet.group = 1;
            if (Display2.width > 176) {
              sideSet.x = (discardAreaPositions[seatOrder[seat]].x + 5);
            }
            else {
              sideSet.x = (discardAreaPositions[seatOrder[seat]].x - 11);
            }
            sideSet.y = (discardAreaPositions[seatOrder[seat]].y + k * cardSpacing - runCounts[seat] * (cardWidth >> 1) + 10);
            
            if (Display2.width > 176) {
              sideSet.paintWithState(3);
            } else {
              sideSet.paintSmallWithState(3);
            }
          }
          for (int k = 0; (k < 12) && (sideRuns[seat][0] != -1); k++) {
            if (sideRuns[seat][k] != -1) {
              if (k < 3)
                sideSets[seat][k] = -1;
              scratchTile = new Cell((byte)sideRuns[seat][k], true);
              scratchTile.y = (discardAreaPositions[seatOrder[seat]].y + (k << 4) - setCounts[seat] * cardWidth / 2 + 10);
              
              scratchTile.x = (meldAreaPositions[seatOrder[seat]].x + 11);
              if (Display2.width > 176) {
                scratchTile.paint();
              } else {
                scratchTile.paintSmall();
              }
            }
          }
          
          for (int k = 0; (k < 11) && (bonusRuns[seat][k] != -1); k++) {
            scratchTile = new Cell((byte)bonusRuns[seat][k], true);
            scratchTile.x = (meldAreaPositions[seatOrder[seat]].x + 22);
            scratchTile.y = (meldAreaPositions[seatOrder[seat]].y + k * cardSpacing - bonusCounts[seat] * cardWidth / 2);
            
            if (Display2.width > 176) {
              scratchTile.paint();
            } else {
              scratchTile.paintSmall();
            }
          }
        }
      }
    }
    // Hand row centring: x = (width - cardWidth*(count-1))/2 + k*cardWidth, with count including
    // the held tile; width 240, cardWidth 20 and ten tiles put slot 0 at 30 and slot 9 at 210.
    byte count = countTiles();
    for (int k = 0; k < 10; k++) {
      int lift = 0;
      if ((handTiles[k] != null) && (handTiles[k].tile != -1)) {
        // Marked slots (lockedSlots 0) are drawn 10 pixels above the baseline; the cursor slot is
        // raised one pixel more.
        if (lockedSlots[k] == 0)
          lift = 10;
        handTiles[k].x = ((Display2.width - 
          cardWidth * (count - 1) >> 1) + k * cardWidth);
        handTiles[k].y = (selfPosition.y - lift);
        if (k == cursorSlot)
          handTiles[k].y -= 1;
        // Drawing state: 1 for the cursor slot, 2 for a tile taken from another player, 0
        // otherwise.
        int variant = 0;
        if (k == cursorSlot) {
          variant = 1;
        } else if (isMeldAt(k)) {
          variant = 2;
        }
        if (Display2.width > 176) {
          // On wide screens an unmarked, non-cursor tile followed by another is painted covered to
          // cardWidth so the row overlaps; marked, cursor and last tiles are painted whole.
          if ((lift == 0) && (k < 9) && (handTiles[(k + 1)].tile != -1) && 
            (k != cursorSlot)) {
            handTiles[k].paintCoveredWithState(cardWidth, variant);
            if (handTiles[k].group != 0) {
              // Grouped tiles get a small bar: one colour for groups 1 to 3, which hold a taken
              // tile, and another for sets and runs.
              drawGroupMarker(handTiles[k].group < 4, handTiles[k].x + 2, 
                handTiles[k].y + 2, 2);
            }
          } else {
            handTiles[k].paintWithState(variant);
            if (handTiles[k].group != 0) {
              drawGroupMarker(handTiles[k].group < 4, handTiles[k].x + 2, 
                handTiles[k].y + 2, 2);
            }
          }
        } else {
          handTiles[k].paintSmallWithState(variant);
          if (handTiles[k].group != 0) {
            drawGroupMarker(handTiles[k].group < 4, handTiles[k].x + 2, handTiles[k].y + 2, 2);
          }
        }
      }
      // The held tile is drawn in the cursor slot 10 pixels below the row; without pointer events
      // it is painted covered when a tile follows it.
      if ((k == cursorSlot) && (draggedTile.tile != -1)) {
        count = countTiles();
        draggedTile.x = ((Display2.width - cardWidth * (count - 1) >> 1) + cursorSlot * cardWidth);
        draggedTile.y = (selfPosition.y + 10);
        if (Display2.width > 176) {
          if (cursorSlot < 9) {
            if ((handTiles[(cursorSlot + 1)].tile != -1) && 
              (!Display2.instance.hasPointerEvents())) {
              draggedTile.paintCovered(cardWidth);
            } else {
              draggedTile.paint();
            }
          } else {
            draggedTile.paint();
          }
        } else {
          draggedTile.paintSmall();
        }
      }
    }
  }
  
  /**
   * Draws a 7 by 2 bar near a tile's top-left corner, in the first colour when old is true and the
   * second otherwise; the offset differs between the large and small tile sizes.
   */
  private static void drawGroupMarker(boolean old, int x, int y, int i)
  {
    int color;
    if (old) {
      color = 16711680;
    } else {
      color = 255;
    }
    Display2.graphics.setColor(color);
    if (Display2.width > 176) {
      Display2.graphics.fillRect(x - 27, y - 36 + 18 + 3, 7, 2);
      return;
    }
    Display2.graphics.fillRect(x - 13 + 1, y - 16 + 19 + 3, 7, 2);
  }
  
  /**
   * Draws the outcome after setBubbleState or setScoreState. bubbleType 0, 1 or 2 draws one label
   * at lastPlayedPlayer's seat (type 2 also one at secondarySlot); any other type draws, per
   * reported seat, a points box and one label.
   */
  private void drawResults() {
    if (!awaitingChoice)
      return;
    int seat = seatIndexOf(lastPlayedPlayer);
    // With no seat for lastPlayedPlayer only the per-player branch may run, because the
    // single-label branches index seatOrder by that seat.
    if ((seat == -1) && (bubbleType >= 0))
      return;
    if (bubbleType == 0) {
      // Each label is a 68 by 18 region of the chosen sheet; the source y (18, 37, 54, 72, 90 or
      // 108) selects which label is drawn.
      Display2.graphics
        .drawRegion(languageIndex == 0 ? 
        ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 72, 68, 18, 0, actionBarPositions[seatOrder[seat]].x, 
        actionBarPositions[seatOrder[seat]].y, 
        actionBarPositions[seatOrder[seat]].anchor);
      return;
    }
    if (bubbleType == 2) {
      Display2.graphics
        .drawRegion(languageIndex == 0 ? 
        ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 72, 68, 18, 0, actionBarPositions[seatOrder[seat]].x - 10, 
        actionBarPositions[seatOrder[seat]].y, 
        actionBarPositions[seatOrder[seat]].anchor);
      if (secondarySlot != -1)
        Display2.graphics.drawRegion(languageIndex == 0 ? 
          ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 90, 68, 18, 0, actionBarPositions[seatOrder[secondarySlot]].x, 
          actionBarPositions[seatOrder[secondarySlot]].y, 
          actionBarPositions[seatOrder[secondarySlot]].anchor);
      return;
    }
    if (bubbleType == 1) {
      Display2.graphics.drawRegion(languageIndex == 0 ? 
        ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 108, 68, 18, 0, actionBarPositions[seatOrder[seat]].x, 
        actionBarPositions[seatOrder[seat]].y, 
        actionBarPositions[seatOrder[seat]].anchor);
      return;
    }
    for (int i = 0; i < 4; i++) {
      Member player = (Member)players.elementAt(i);
      if ((player != null) && (player.type != -1) && (scoreStates[i] != -2))
      {
        if (pointsChanged[i] > 0) {
          // Points text is the value followed by a fixed suffix character; e.g. 500 points give a
          // box about the text width plus 4 pixels wide.
          String bubbleText = pointsChanged[i] + "\u0111";
          int x = scoreBubblePositions[seatOrder[i]].x;
          int y = scoreBubblePositions[seatOrder[i]].y;
          int fontHeight = ImageCache.scoreFont.getHeight();
          int textWidth = ImageCache.scoreFont.textWidth(bubbleText);
          Display2.graphics.setColor(16776365);
          // The box is centred on the bubble position, extends 2 pixels past the text on each
          // side, and is filled and then outlined.
          Display2.graphics.fillRect(x - (textWidth >> 1) - 2, y - (fontHeight >> 1) - 2, textWidth + 4, fontHeight + 2);
          Display2.graphics.setColor(332544);
          Display2.graphics.drawRect(x - (textWidth >> 1) - 2, y - (fontHeight >> 1) - 2, textWidth + 4, fontHeight + 2);
          ImageCache.scoreFont.drawText(Display2.graphics, bubbleText, x, y - fontHeight + 6, 
            17);
        }
        
        // Only one label per seat, in this order: lowest non-negative score first, then state -1,
        // then any positive points.
        if (i == lowestScorePlayer) {
          Display2.graphics
            .drawRegion(languageIndex == 0 ? 
            ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 18, 68, 18, 0, actionBarPositions[seatOrder[i]].x, 
            actionBarPositions[seatOrder[i]].y, 
            actionBarPositions[seatOrder[i]].anchor);
        } else if (scoreStates[i] == -1) {
          Display2.graphics.drawRegion(languageIndex == 0 ? 
            ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 54, 68, 18, 0, actionBarPositions[seatOrder[i]].x, 
            actionBarPositions[seatOrder[i]].y, 
            actionBarPositions[seatOrder[i]].anchor);
        } else if (pointsChanged[i] > 0) {
          Display2.graphics.drawRegion(languageIndex == 0 ? 
            ImageCache.resultLabelsVi : ImageCache.resultLabelsEn, 0, 37, 68, 18, 0, actionBarPositions[seatOrder[i]].x, 
            actionBarPositions[seatOrder[i]].y, 
            actionBarPositions[seatOrder[i]].anchor);
        }
      }
    }
  }
  
  /**
   * Per frame: counts down cooldown; in a round advances the insert, flying and sliding animations
   * and the elapsed time; in the lobby chooses the centre soft key. Then it ticks popups and
   * particles and retries setBackground.
   */
  public final void tick() {
    super.tick();
    if (cooldown > 0)
      cooldown -= 1;
    if (inRound) {
      if (insertAnimating)
      {
        // Target is the inserted slot's unshifted position along selfPosition; the row's centring
        // in drawCards does not affect it.
        int x = selfPosition.x + insertIndex * cardWidth;
        int y = selfPosition.y;
        // Each frame moves half the remaining distance and stops when the next half-step is at
        // most one pixel; from 100 pixels away it takes six frames and ends 2 pixels short.
        dragOrigin.x += (x - dragOrigin.x) / 2;
        dragOrigin.y += (y - dragOrigin.y) / 2;
        if ((Math.abs((x - dragOrigin.x) / 2) <= 1) && (Math.abs((y - dragOrigin.y) / 2) <= 1))
        {
          // indexOfEmpty of 3 means this seat has already played three tiles, so the local turn
          // continues with the lay command (key 8, sendMelds); otherwise with the single-tile
          // command (key 1).
          if (indexOfEmpty(handMelds[ownSeat]) == 3) {
            if (AppController.selectedEntry.type == currentPlayerId)
              layMeldSelection();
          } else if (AppController.selectedEntry.type == currentPlayerId)
            showDiscardSelection();
          // Sorts only loose tiles by value and pushes empties right; grouped tiles stay in place
          // before sortRuns, regroupTiles and rebuildMelds rebuild the melds and sendGroups
          // reports them.
          Cell[] hand = handTiles;
          for (int i = 0; i < hand.length - 1; i++) {
            if (hand[i].group == 0) {
              for (int j = i + 1; 
                  j < hand.length; j++) {
                if ((hand[j].tile != -1) && (hand[j].group == 0))
                {
                  Cell temp = hand[i];
                  if ((temp.tile > hand[j].tile) || (temp.tile == -1)) {
                    hand[i] = hand[j];
                    hand[j] = temp;
                  }
                }
              }
            }
          }
          sortRuns(handTiles);
          regroupTiles();
          rebuildMelds();
          sendGroups();
          
          insertIndex = 0;
          insertAnimating = false;
          dragOrigin = new Position(Display2.centerX, Display2.centerY, 3);
          // The cursor follows the inserted tile to wherever regrouping put it; actionPending
          // clears only after this whole sequence.
          cursorSlot = indexOfTile(pickedTile.tile);
          actionPending = false;
        }
      }
      int seat;
      // Flies the played tile toward its player's meld area; on arrival it is stored at
      // handMelds[seat][meldCounts[seat]] and, if the local player played it, removed from the
      // hand by value.
      if (movingTile && ((seat = seatIndexOf(lastPlayerId)) != -1)) {
        int pos = seatOrder[seat];
        int x = meldAreaPositions[pos].x;
        int y = meldAreaPositions[pos].y;
        dragPosition.x += (x - dragPosition.x) / 2;
        dragPosition.y += (y - dragPosition.y) / 2;
        if ((Math.abs(x - dragPosition.x) <= 1) && (Math.abs(y - dragPosition.y) <= 1))
        {
          int seat2 = seatIndexOf(lastPlayerId);
          handMelds[seat2][meldCounts[seat2]] = movingTileCode;
          if (lastPlayerId == AppController.selectedEntry.type) {
            for (int i = 0; i < 10; i++) {
              if (handTiles[i].tile == movingTileCode) {
                removeAndShift(i);
                break;
              }
            }
          }
          movingTile = false;
          actionPending = false;
        }
      }
      if (slideAnimating) {
        int current = seatIndexOf(currentPlayerId);
        // The taken tile slides toward the current player's corner, moving half the gap each frame
        // until both steps are at most one pixel.
        int dx = (playedSlotPositions[seatOrder[current]].x - animatedTile.x >> 1);
        int dy = (playedSlotPositions[seatOrder[current]].y - animatedTile.y >> 1);
        animatedTile.x += dx;
        animatedTile.y += dy;
        if ((Math.abs(dx) <= 1) && (Math.abs(dy) <= 1))
        {
          slideAnimating = false;
        }
      }
      elapsedSeconds = ((int)(System.currentTimeMillis() / 1000L - roundStartSeconds));
    } else if (AppController.selectedEntry.type == ownPlayerId) {
      centerListener = cancelButton;
    } else {
      centerListener = nextButton;
      nextButton.label = LocalizedStrings.get(271);
      for (int i = 0; i < players.size(); i++) {
        Member player = (Member)players.elementAt(i);
        if (player.type == AppController.selectedEntry.type) {
          // While not ready the label is blank on 2 of every 10 frames; once ready it shows
          // another text, and the key is withheld until cooldown reaches 0.
          if (!player.selected) {
            if (Display2.frameCount % 10 > 7)
              nextButton.label = "";
          } else {
            nextButton.label = LocalizedStrings.get(218);
            if (cooldown == 0) {
              centerListener = nextButton;
            } else
              centerListener = null;
          }
        }
      }
    }
    for (int i = 0; i < MessagePopup.activePopups.size(); i++) {
      ((MessagePopup)MessagePopup.activePopups.elementAt(i)).tick();
    }
    if (!Particle.activeParticles.isEmpty()) {
      Particle.tickAll();
    }
    // A missing effect image keeps hasBackground false, so the same background request is retried
    // every tick until the image is available.
    if (!hasBackground) {
      setBackground(backgroundId, backgroundPlayers, 
        backgroundIndex);
    }
  }
  
  /**
   * Restarts the turn countdown; called on round start, restore, each turn change and each played
   * tile.
   */
  private void recordStartTime() {
    roundStartSeconds = (System.currentTimeMillis() / 1000L);
  }
  
  /**
   * Starts a round: clears the round state, copies the dealt tiles into face-up Cells, sorts and
   * groups the hand, gives the first player the single-tile command (key 1) and others the wait
   * state, then reports the grouping and moves the seat labels.
   */
  public final void startGame(byte gameType, Vector gameTiles, int firstPlayer)
  {
    resetState();
    recordStartTime();
    
    currentPlayerId = firstPlayer;
    lastPlayerId = currentPlayerId;
    this.gameType = gameType;
    lastActionPlayerId = firstPlayer;
    inRound = true;
    
    // At most ten dealt tiles fit; remaining slots keep the empty Cells set by resetState.
    for (int i = 0; i < gameTiles.size(); i++) {
      Cell src = (Cell)gameTiles.elementAt(i);
      handTiles[i] = new Cell(src.tile, true);
    }
    // The order matters: value sort, then sortRuns, then regroupTiles assigns set and run groups,
    // then rebuildMelds orders the hand by group.
    sortTiles(handTiles);
    handTiles = sortRuns(handTiles);
    regroupTiles();
    rebuildMelds();
    
    if (firstPlayer == AppController.selectedEntry.type) {
      showDiscardSelection();
    } else {
      showWaitSelection();
    }
    sendGroups();
    refreshLabels();
  }
  
  /**
   * Restores per-round defaults for startGame, restoreGame and leaving. Tile sizes are recomputed
   * too: width 320 gives cardWidth 26, width 480 gives 40, capped at 27, and landscape screens
   * tighten cardSpacing to cardWidth - 2.
   */
  private void resetState() {
    cardWidth = (Display2.width / 12);
    if (cardWidth > 27)
      cardWidth = 27;
    if (Display2.width > Display2.height) {
      cardSpacing = (cardWidth - 2);
    } else {
      cardSpacing = (cardWidth + 4);
    }
    inRound = false;
    roundStartSeconds = 0L;
    elapsedSeconds = 0;
    pressedSlot = -1;
    for (int i = 0; i < 10; i++) {
      handTiles[i] = new Cell((byte)-1, true);
      lockedSlots[i] = -1;
      if (i < 3) {
        lastMelds[i] = new Cell((byte)-1, true);
      }
    }
    cursorSlot = 0;
    movingTileCode = -1;
    // Seat mapping depends on ownSeat, which joinTable sets before any round.
    arrangeSeats();
    dragPosition = new Position();
    dragPosition.x = selfPosition.x;
    dragPosition.y = selfPosition.y;
    movingTile = false;
    lastPlayedPlayer = -1;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        handMelds[i][j] = -1;
        if (j < 3)
          sideSets[i][j] = -1;
      }
      for (int j = 0; j < 12; j++) {
        sideRuns[i][j] = -1;
        if (j < 11) {
          bonusRuns[i][j] = -1;
        }
      }
      // scoreStates -2 keeps every seat out of the score display until setScoreState reports it;
      // pointsChanged -1 suppresses the points box.
      scoreStates[i] = -2;
      pointsChanged[i] = -1;
      lastScores[i] = -1;
      pairCounts[i] = 0;
      runCounts[i] = 0;
      setCounts[i] = 0;
      bonusCounts[i] = 0;
      meldCounts[i] = 0;
    }
    insertIndex = 0;
    minScore = 1000;
    // Group numbering restarts: taken-tile melds from 1, sets from 5, runs from 10.
    groupCounter = 0;
    runCounter = 9;
    setCounter = 4;
    draggedTile = new Cell((byte)-1, true);
    originSlot = -1;
    lockLevel = 1;
    awaitingChoice = false;
    lowestScorePlayer = -1;
    secondarySlot = -1;
    lastActionPlayerId = -1;
    insertAnimating = false;
    slideAnimating = false;
    dragOrigin = new Position(Display2.centerX, Display2.centerY, 3);
    pickedTile = new Cell((byte)-1, true);
    animatedTile = new Cell((byte)-1, true);
    pressStartX = 0;
    bubbleType = -1;
    hasCandidate = false;
    highlightedTile = -1;
    candidateGroupings = null;
    candidateIndex = 0;
    showingCandidates = false;
  }
  
  /**
   * Stores a new empty Cell instead of changing the old one, because the old Cell may still be
   * referenced as draggedTile or in lastMelds.
   */
  private void clearHandSlot(int k)
  {
    handTiles[k] = new Cell((byte)-1, true);
  }
  
  private void clearMarks() {
    for (int i = 0; i < lockedSlots.length; i++) {
      lockedSlots[i] = -1;
    }
  }
  
  /**
   * In-place exchange sort ascending by tile value with empties (-1) moved to the end; e.g. [7,
   * -1, 3] becomes [3, 7, -1]. Returns the same array.
   */
  private static Cell[] sortTiles(Cell[] src) {
    for (int i = 0; i < src.length - 1; i++) {
      for (int j = i + 1; j < src.length; j++) {
        if ((src[j].tile != -1) && 
          ((src[i].tile > src[j].tile) || (src[i].tile == -1))) {
          Cell temp = src[i];
          src[i] = src[j];
          src[j] = temp;
        }
      }
    }
    return src;
  }
  
  /**
   * Stores the table identity, stake and seat list, calls setOwnSeat with seat as a player id,
   * then finds the local player's index and lays out seats. players must be set before setOwnSeat,
   * which scans it.
   */
  public final void joinTable(byte room, byte table, int seat, int stake, Vector seats)
  {
    roomId = room;
    tableId = table;
    betAmount = stake;
    players = seats;
    setOwnSeat(seat);
    for (int i = 0; i < seats.size(); i++) {
      Member p = (Member)seats.elementAt(i);
      if (p.type == AppController.selectedEntry.type) {
        ownSeat = i;
        arrangeSeats();
        break;
      }
    }
    
    // Clears the local ready flag and cooldown so the ready button starts fresh at this table.
    AppController.selectedEntry.selected = false;
    cooldown = 0;
  }
  
  /**
   * Records the id and sets the selected flag of every seat holding that player.
   */
  public final void setOwnSeat(int type)
  {
    ownPlayerId = type;
    for (int i = 0; i < players.size(); i++) {
      Member p = (Member)players.elementAt(i);
      if (p.type == ownPlayerId) {
        p.selected = true;
      }
    }
  }
  
  /**
   * Rotates seats so the local index maps to slot 2 and the rest follow cyclically, i.e. slot =
   * (index - ownSeat + 2) mod 4; for ownSeat 0, indexes 0, 1, 2, 3 map to 2, 3, 0, 1.
   */
  private void arrangeSeats()
  {
    seatOrder[ownSeat] = 2;
    switch (ownSeat) {
    case 0: 
      seatOrder[1] = 3;
      seatOrder[2] = 0;
      seatOrder[3] = 1;
      break;
    case 1: 
      seatOrder[0] = 1;
      seatOrder[2] = 3;
      seatOrder[3] = 0;
      break;
    case 2: 
      seatOrder[0] = 0;
      seatOrder[1] = 1;
      seatOrder[3] = 3;
      break;
    case 3: 
      seatOrder[0] = 3;
      seatOrder[1] = 0;
      seatOrder[2] = 1;
      break;
    }
  }
  
  /**
   * Dispatches a command by itemKey; requests set actionPending and pendingAction before sending
   * so replies and onActionError can restore the right state, and unknown keys go to
   * Screen.onCommand.
   */
  public final void onCommand(Object c) {
    // The argument is an Object[] whose first element is the MenuItem2 that fired.
    MenuItem2 item = (MenuItem2)((Object[])c)[0];
    switch (item.itemKey) {
    case 1: {
      // Single-tile command: exactly one slot must be marked, and its value must not belong to a
      // meld holding a taken tile (groups 1 to 3); each refusal shows a popup.
      restoreDraggedTile();
      int lock = 0;
      int tile = -1;
      for (int i = 0; i < 10; i++) {
        if (lockedSlots[i] == 0) {
          lock += 1;
          tile = i;
        }
      }
      if (lock > 1) {
        showPopup(LocalizedStrings.get(37), 0);
        break;
      }
      if (tile == -1) {
        showPopup(LocalizedStrings.get(403), 0);
        break;
      }
      for (int i = 0; i < handTiles.length; i++) {
        if ((handTiles[i].group > 0) && (handTiles[i].group < 4) && 
          (handTiles[i].tile == handTiles[tile].tile))
        {
          showPopup(LocalizedStrings.get(24), 0);
          return;
        }
      }
      // Sending a tile out of a set or run (group above 4) dissolves that group, turning its other
      // tiles loose.
      byte group = handTiles[tile].group;
      for (int i = 0; i < handTiles.length; i++) {
        if ((handTiles[i].group > 4) && (handTiles[i].group == group)) {
          handTiles[i].group = 0;
        }
      }
      showWaitSelection();
      CommandSender.sendMove(roomId, tableId, handTiles[tile].tile);
      actionPending = true;
      pendingAction = 1;
      if (hasCandidate) {
        clearHighlight();
      }
      if (showingCandidates) {
        clearCandidates();
      }
      // When the cursor is on the last filled slot it goes to 0, since the hand is about to shrink
      // by one.
      if (cursorSlot == countPlaced() - 1) {
        cursorSlot -= countPlaced() - 1;
        if (cursorSlot < 0) {
          cursorSlot = 0;
        }
      }
      return;
    }
    case 2: {
      // Builds the table menu; idleCount is the number of occupied seats, and the multi-player
      // items need at least two.
      Vector vector = new Vector();
      int idleCount = 0;
      for (int i = 0; i < players.size(); i++) {
        if (((Member)players.elementAt(i)).type != -1)
          idleCount++;
      }
      if (inRound) {
        vector.addElement(joinButton);
      }
      if (idleCount > 1) {
        vector.addElement(tableButton);
      }
      // Only the ownPlayerId player, in the lobby, gets shuffleButton and, with company,
      // kickButton.
      if ((ownPlayerId == AppController.selectedEntry.type) && 
        (!inRound)) {
        vector.addElement(shuffleButton);
        if (idleCount > 1) {
          vector.addElement(kickButton);
        }
      }
      if (idleCount > 1) {
        vector.addElement(AppController.emotionItem);
        vector.addElement(helpButton);
      }
      if (!inRound) {
        vector.addElement(bidButton);
      }
      vector.addElement(exitButton);
      if (idleCount > 1) {
        // Other players get the buzz item only when ready in the lobby or during a round; the
        // ownPlayerId player always gets it when others are seated, and a lone player gets only
        // leave.
        if (AppController.selectedEntry.type != ownPlayerId) {
          for (int i = 0; i < players.size(); i++) {
            Member member = (Member)players.elementAt(i);
            if ((member.selected) && (member.type == AppController.selectedEntry.type) && 
              (!inRound)) {
              vector.addElement(AppController.buzzItem);
              vector.addElement(leaveButton);
              showMenu(vector, 0);
              return;
            }
            if ((member.type == AppController.selectedEntry.type) && 
              (inRound)) {
              vector.addElement(AppController.buzzItem);
              vector.addElement(leaveButton);
              showMenu(vector, 0);
              return;
            }
          }
          vector.addElement(leaveButton);
          showMenu(vector, 0);
          return;
        }
        vector.addElement(AppController.buzzItem);
      }
      vector.addElement(leaveButton);
      showMenu(vector, 0);
      return;
    }
    case 3: 
      showApplyMenu();
      return;
    case 4: {
      // Ready toggle: needs money of at least five times the stake, and when becoming ready also
      // at least the stake; readying starts the 100-frame cooldown before the button returns.
      if (AppController.selectedEntry.getMoney() < betAmount * 5L)
      {
        AppController.showErrorAlert(LocalizedStrings.get(201));
        break;
      }
      boolean pass = !((Member)players.elementAt(ownSeat)).selected;
      if (pass) {
        if (AppController.selectedEntry.getMoney() < betAmount)
        {
          AppController.showErrorAlert(LocalizedStrings.get(177));
          break;
        }
        cooldown = 100;
      }
      // The centre key switches to lockButton while the ready request is sent.
      showLockSelection();
      ServerDirectory.sendReady(roomId, tableId, pass);
      return;
    }
    case 5: 
      startMatch();
      return;
    case 6: 
      eatCard();
      return;
    case 7: 
      // Draw: puts any held tile back, moves to the wait state and sends the draw request,
      // dropping any highlight or candidate list.
      restoreDraggedTile();
      showWaitSelection();
      showLockSelection();
      CommandSender.sendDraw(roomId, tableId);
      actionPending = true;
      pendingAction = 4;
      if (hasCandidate) {
        clearHighlight();
      }
      if (showingCandidates)
        clearCandidates();
      return;
    case 8: 
      sendMelds();
      return;
    case 9: 
      // Leaves the results view and returns the screen to the lobby layout.
      inRound = false;
      awaitingChoice = false;
      refreshLabels();
      return;
    case 11: 
      new MessageScreen().navigate(1, true);
      return;
    case 12: {
      Vector vector = new Vector();
      vector.addElement(scoreButton);
      vector.addElement(sortButton);
      vector.addElement(rulesButton);
      showMenu(vector, 0);
      return;
    }
    case 13: {
      Vector vector = new Vector();
      vector.addElement(infoButton);
      vector.addElement(chatButton);
      vector.addElement(inviteButton);
      showMenu(vector, 0);
      return;
    }
    case 14: 
      AppController.createMenuScreen(LocalizedStrings.get(326), drawButton, AppController.cancelItem, 3);
      return;
    case 15: 
      // During a round outside a restored game, leaving asks for confirmation through startButton
      // (key 27); otherwise key 27 runs at once.
      if ((inRound) && (!chatOpen)) {
        Dialog.show(LocalizedStrings.get(88), startButton, null, AppController.cancelItem);
        break;
      }
      startButton.notifyListener(new Object[] { startButton, this });
      return;
    case 16: 
      AppController.createMenuScreen(LocalizedStrings.get(240), passButton, 
        AppController.cancelItem, 1);
      return;
    case 17: 
      showConnectMenu();
      return;
    case 18: 
      showBattleMenu();
      return;
    case 19: {
      // Lay command: with marked slots it sends exactly those tile values; with none it sends the
      // loose tiles from filterLoose.
      pendingAction = 3;
      int lockedCount = 0;
      for (int i = 0; i < lockedSlots.length; i++) {
        if (lockedSlots[i] != -1)
          lockedCount++;
      }
      if (lockedCount > 0) {
        int[] sell = new int[lockedCount];
        clearArray(sell);
        int cursor = 0;
        for (int i = 0; i < lockedSlots.length; i++) {
          if (lockedSlots[i] != -1) {
            sell[cursor] = handTiles[i].tile;
            cursor++;
          }
        }
        sendCards(sell);
        return;
      }
      int remaining = 0;
      Cell[] sorted = filterLoose(handTiles);
      for (int i = 0; i < sorted.length; i++) {
        if (sorted[i].tile != -1) {
          remaining++;
        }
      }
      int[] sell = new int[remaining];
      clearArray(sell);
      int cursor = 0;
      for (int i = 0; i < sell.length; i++) {
        if (sorted[i].tile != -1) {
          sell[cursor] = sorted[i].tile;
          cursor++;
        }
      }
      sendCards(sell);
      return;
    }
    case 20: 
      cycleArrangements();
      return;
    case 21: 
      showPickSelection();
      return;
    case 22: 
      showDiscardSelection();
      // Key 22 returns the centre key to the single-tile command and unmarks every slot.
      clearMarks();
      return;
    case 23: 
      // Keys 23 to 25 request table sizes of 4, 3 and 2 players.
      CommandSender.sendMaxPlayers(roomId, tableId, 4);
      return;
    case 24: 
      CommandSender.sendMaxPlayers(roomId, tableId, 3);
      return;
    case 25: 
      CommandSender.sendMaxPlayers(roomId, tableId, 2);
      return;
    case 26: {
      Vector vector = new Vector();
      vector.addElement(AppController.friendListItem);
      vector.addElement(AppController.topStrongestItem);
      vector.addElement(AppController.waitingRoomItem);
      showMenu(vector, 0);
      return;
    }
    case 27: 
      // Leave table: clears the round state and popups, tells the server and asks for the room's
      // table list.
      resetState();
      MessagePopup.activePopups.removeAllElements();
      AppController.showAlert(LocalizedStrings.get(390));
      ServerDirectory.sendLeaveTable(roomId, tableId);
      ServerDirectory.requestTables(roomId);
      return;
    case 28: {
      TextInputScreen dialog = (TextInputScreen)Screen.currentDialog;
      try
      {
        int bet;
        // A negative stake keeps the dialog open, a non-number is swallowed by the catch, and an
        // amount above the player's money shows a message instead of being sent.
        if ((bet = Integer.parseInt(dialog.inputField.getText())) < 0)
          return;
        closeActiveDialog();
        if (bet > AppController.selectedEntry.getMoney()) {
          AppController.showMessageWithFlag(LocalizedStrings.get(21) + AppController.selectedEntry.longSize + LocalizedStrings.get(322), true);
          return;
        }
        ServerDirectory.sendStake(roomId, tableId, bet);
        return;
      }
      catch (Exception ex)
      {
        return;
      }
    }
    case 29: {
      TextInputScreen dialog = (TextInputScreen)Screen.currentDialog;
      ServerDirectory.sendTablePassword(roomId, tableId, dialog.inputField.getText());
      AppController.showMessageWithFlag(LocalizedStrings.get(327), true);
      return;
    }
    case 30: 
      // Key 30 answers the kick notice: returns to this screen if another is current, then
      // requests the room's table list.
      if (!Display2.isCurrent(this))
        popScreen((Screen) null);
      AppController.showAlert(LocalizedStrings.get(143));
      ServerDirectory.requestTables(roomId);
      return;
    default: 
      super.onCommand(c);
      break;
    }
  }
  
  public final void paintBackground()
  {
    Display2.graphics.setColor(2425856);
    Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
  }
  
  /**
   * Reports the hand's grouping: grouped tiles in slot order, with a separator between groups;
   * packet type 68 is sent only with at least three entries, count = entries / 3. E.g. run a,b,c,
   * set d,e,f, then loose tiles gives a,b,c,-1,d,e,f,-1: eight entries, count 2.
   */
  private void sendGroups() {
    // -2 marks unused entries, -1 separates groups
    int[] set = new int[12];
    for (int i = 0; i < set.length; i++) {
      set[i] = -2;
    }
    byte lastGroup = -1;
    int k = 0;
    for (int j = 0; j < handTiles.length; j++) {
      if (handTiles[j].group != 0)
      {
        if ((handTiles[j].group != lastGroup) && (lastGroup != -1)) {
          set[k] = -1;
          k++;
        }
        lastGroup = handTiles[j].group;
        set[k] = handTiles[j].tile;
        k++;
      } else if (lastGroup != -1) {
        set[k] = -1;
        lastGroup = -1;
        k++;
      }
    }
    // With fewer than three entries nothing is sent, so a hand with no groups produces no packet.
    if (k >= 3) {
      int count = k / 3;
      Packet packet = new Packet(68);
      packet.writeByte(roomId);
      packet.writeByte(tableId);
      packet.writeByte(count);
      for (int i = 0; i < set.length; i++) {
        if (set[i] != -2) {
          packet.writeByte(set[i]);
        }
      }
      ServerDirectory.connection.send(packet);
    }
  }
  
  /**
   * One menu entry per other occupied seat, each bound to an ApplyUnitAction for that member.
   */
  private void showApplyMenu()
  {
    Vector items = new Vector();
    
    for (int i = 0; i < players.size(); i++) {
      Member member = (Member)players.elementAt(i);
      if ((member.type != AppController.selectedEntry.type) && (member.type != -1))
        items.addElement(new MenuItem2(member.getTitle(), new ApplyUnitAction(this, member)));
    }
    showMenu(items, 0);
  }
  
  /**
   * Reacts only when the kicked id is the local player: closes any list dialog and the menu, then
   * shows a notice whose button is setBetButton (key 30).
   */
  public final void onPlayerKicked(int id) {
    if (id == AppController.selectedEntry.type) {
      if ((Screen.currentDialog instanceof ListScreen))
        Screen.currentDialog.close();
      if (menu != null)
        hideMenu();
      Dialog.show(LocalizedStrings.get(404), null, setBetButton, null);
    }
  }
  
  /**
   * One menu entry per other occupied seat, each bound to a ConnectAction for that member.
   */
  private void showConnectMenu()
  {
    Vector items = new Vector();
    
    for (int i = 0; i < players.size(); i++) {
      Member member = (Member)players.elementAt(i);
      if ((member.type != AppController.selectedEntry.type) && (member.type != -1))
        items.addElement(new MenuItem2(member.getTitle(), new ConnectAction(this, member)));
    }
    showMenu(items, 0);
  }
  
  /**
   * Only on the local player's turn: puts back any held tile and sends the whole grouped hand,
   * encoded as in sendGroups, as packet type 65 with the entry count first (separators included)
   * before waiting for the reply.
   */
  private void sendMelds() {
    if (AppController.selectedEntry.type != currentPlayerId) {
      AppController.showErrorAlert(LocalizedStrings.get(392));
      return;
    }
    
    restoreDraggedTile();
    showWaitSelection();
    showLockSelection();
    
    int score = 0;
    int[] set = new int[12];
    for (int i = 0; i < set.length; i++) {
      set[i] = -2;
    }
    byte lastGroup = -1;
    for (int j = 0; j < handTiles.length; j++) {
      if (handTiles[j].group != 0)
      {
        if ((handTiles[j].group != lastGroup) && (lastGroup != -1)) {
          set[score] = -1;
          score++;
        }
        lastGroup = handTiles[j].group;
        set[score] = handTiles[j].tile;
        score++;
      } else if (lastGroup != -1) {
        set[score] = -1;
        lastGroup = -1;
        score++;
      }
    }
    Packet packet = new Packet(65);
    packet.writeByte(roomId);
    packet.writeByte(tableId);
    byte count = 0;
    for (int i = 0; i < set.length; i++) {
      if (set[i] != -2) {
        count++;
      }
    }
    packet.writeByte(count);
    for (int i = 0; i < set.length; i++) {
      if (set[i] != -2) {
        packet.writeByte(set[i]);
      }
    }
    ServerDirectory.connection.send(packet);
    
    actionPending = true;
    if (hasCandidate) {
      clearHighlight();
    }
    if (showingCandidates)
      clearCandidates();
  }
  
  /**
   * Takes the last played tile: exactly two slots must be marked; when at least three tiles are in
   * groups 1 to 3, neither marked tile may be one of them. The two plus movingTileCode must form a
   * set or run, and packet type 64 then carries the taken tile and both marked tiles.
   */
  private void eatCard() {
    restoreDraggedTile();
    for (int i = 0; i < chosenTiles.length; i++)
      chosenTiles[i] = -1;
    int lockedCount = 0;
    for (int i = 0; i < 10; i++) {
      if (lockedSlots[i] == 0) {
        if (lockedCount == 2) {
          showPopup(LocalizedStrings.get(421), 0);
          return;
        }
        chosenTiles[lockedCount] = handTiles[i].tile;
        lockedCount++;
      }
    }
    if (lockedCount < 2) {
      showPopup(LocalizedStrings.get(199), 0);
      return;
    }
    Cell[] mySets = filterSets(handTiles);
    if (mySets.length >= 3) {
      for (int i = 0; i < chosenTiles.length; i++)
        for (int k = 0; k < mySets.length; k++)
          if (chosenTiles[i] == mySets[k].tile) {
            showPopup(LocalizedStrings.get(215), 0);
            return;
          }
    }
    int[] combine = new int[3];
    for (int i = 0; i < 2; i++) {
      if (chosenTiles[i] != -1) {
        combine[i] = chosenTiles[i];
      } else
        combine[i] = -1;
    }
    combine[2] = movingTileCode;
    
    // Sorting lets isRun and isSet see ascending values; e.g. marked 8 and 16 with taken 12 give
    // [8, 12, 16], all suit 0 with ranks 2, 3, 4, a run.
    sortInts(combine);
    int type = -1;
    if (isRun(combine))
      type = 1;
    if (isSet(combine))
      type = 0;
    if (type == -1)
    {
      showPopup(LocalizedStrings.get(227), 0);
      return;
    }
    // The two smallest of the three values must not already be in a meld holding a taken tile.
    for (int i = 0; i < handTiles.length; i++)
    {
      if ((handTiles[i].group > 0) && (handTiles[i].group < 4) && 
        ((handTiles[i].tile == combine[(combine.length - 3)]) || 
        (handTiles[i].tile == combine[(combine.length - 2)])))
      {
        showPopup(LocalizedStrings.get(215), 0);
        return;
      }
    }
    showWaitSelection();
    showLockSelection();
    
    Packet packet = new Packet(64);
    packet.writeByte(roomId);
    packet.writeByte(tableId);
    packet.writeByte(movingTileCode);
    for (int i = 0; i < chosenTiles.length; i++) {
      packet.writeByte(chosenTiles[i]);
    }
    ServerDirectory.connection.send(packet);
    
    actionPending = true;
    pendingAction = 2;
    if (hasCandidate) {
      clearHighlight();
    }
    if (showingCandidates)
      clearCandidates();
  }
  
  /**
   * Empties the seat of id: removes its label from the panel, resets the Member to type -1, and
   * clears that index's played, taken, laid and bonus rows and its score state.
   */
  public final void clearPlayer(int id) {
    for (int i = 0; i < players.size(); i++) {
      Member p = (Member)players.elementAt(i);
      if ((p != null) && (p.type == id)) {
        ListScreen.clearId(p.type);
        rootPanel.remove(p.getSeatLabel());
        p.getSeatLabel().visible = false;
        p.getSeatLabel().image = null;
        p.type = -1;
        p.setName("");
        p.setExp(0);
        p.selected = false;
        for (int j = 0; j < 4; j++)
          handMelds[i][j] = -1;
        for (int j = 0; j < 3; j++)
          sideSets[i][j] = -1;
        for (int j = 0; j < sideRuns[i].length; j++)
          sideRuns[i][j] = -1;
        for (int j = 0; j < bonusRuns[i].length; j++)
          bonusRuns[i][j] = -1;
        scoreStates[i] = -2;
        secondarySlot = -1;
      }
    }
  }
  
  /**
   * Sets the ready flag of every seat holding that id.
   */
  public final void setPlayerReady(int type, boolean value)
  {
    for (int i = 0; i < players.size(); i++) {
      Member p = (Member)players.elementAt(i);
      if (p.type == type) {
        p.selected = value;
        ((Member)players.elementAt(i)).selected = value;
      }
    }
  }
  
  /**
   * Adds amount to the matching player and, when non-zero, spawns floating text such as "+500" or
   * "-200" near that player's screen slot, offset by frameCount so repeated amounts land a few
   * pixels apart; message is shown in a bubble.
   */
  public final void updatePlayerMoney(int type, int amount, String message)
  {
    for (int i = 0; i < players.size(); i++) {
      Member p = (Member)players.elementAt(i);
      if ((p != null) && (p.type != -1) && 
        (p.type == type))
      {
        p.addMoney(amount);
        int delta = amount;
        if (delta != 0) {
          String dt = "";
          if (delta > 0) {
            dt = dt + "+";
          }
          dt = dt + delta;
          int seat = seatIndexOf(p.type);
          int x;
          int y;
          int driftY;
          // Slot 0 text drifts with driftY 1 and the other slots with -1; an unknown slot uses the
          // screen centre with no drift.
          switch (seatOrder[seat]) {
          case 0: 
            driftY = 1;
            y = 20 + 5 * (Display2.frameCount % 4);
            x = Display2.centerX;
            break;
          case 1: 
            driftY = -1;
            y = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
            x = 30;
            break;
          case 2: 
            y = Display2.height - 100 + 5 * (Display2.frameCount % 4);
            x = Display2.centerX - 30 + 10 * (Display2.frameCount % 6);
            driftY = -1;
            break;
          case 3: 
            driftY = -1;
            y = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
            x = Display2.width - 30;
            break;
          default: 
            driftY = 0;
            y = Display2.centerY - 60;
            x = Display2.centerX;
            break;
          }
          Particle.spawn(dt, x, y, driftY);
        }
        
        setBubbleText(p.type, message);
      }
    }
  }
  
  /**
   * Applies a new stake only if local money covers five times it; every ready flag is then
   * cleared, so all players must ready again.
   */
  public final void setBet(int amount)
  {
    if (AppController.selectedEntry.getMoney() < amount * 5L)
    {
      AppController.showErrorAlert(LocalizedStrings.get(201));
      return;
    }
    betAmount = amount;
    for (int i = 0; i < players.size(); i++) {
      ((Member)players.elementAt(i)).selected = false;
    }
    AppController.selectedEntry.selected = false;
  }
  
  /**
   * Starts the round for the ownPlayerId player: needs money of five times the stake, at least one
   * other seated player with every one of them ready, and money of at least the stake; otherwise
   * an error alert.
   */
  private void startMatch() {
    int count = 0;
    int remaining = 0;
    if (AppController.selectedEntry.getMoney() < betAmount * 5L)
    {
      AppController.showErrorAlert(LocalizedStrings.get(201));
      return;
    }
    for (int i = 0; i < players.size(); i++) {
      Member p = (Member)players.elementAt(i);
      if ((p.type != AppController.selectedEntry.type) && (p.type != -1)) {
        if (p.selected) {
          count++;
        } else
          remaining++;
      }
    }
    if ((count != 0) && (remaining <= 0)) {
      if (betAmount > AppController.selectedEntry.getMoney())
      {
        AppController.showErrorAlert(LocalizedStrings.get(177));
        return;
      }
      
      showLockSelection();
      
      ServerDirectory.sendStart(roomId, tableId);
      return;
    }
    AppController.showErrorAlert(LocalizedStrings.get(228));
  }
  
  /**
   * First index holding -1, or -1 when every entry is filled.
   */
  private static int indexOfEmpty(int[] s) {
    for (int i = 0; i < s.length; i++)
      if (s[i] == -1)
        return i;
    return -1;
  }
  
  /**
   * First empty hand slot, skipping the cursor slot while a tile is held, since that empty slot is
   * the held tile's place; -1 when the hand is full.
   */
  private int findFreeSlot() {
    for (int i = 0; i < 10; i++) {
      if (((draggedTile.tile == -1) || (i != cursorSlot)) && (handTiles[i].tile == -1))
        return i;
    }
    return -1;
  }
  
  /**
   * Filled slots plus the held tile, at most eleven, so a byte suffices.
   */
  private byte countTiles() {
    byte count = 0;
    for (int i = 0; i < 10; i++)
      if ((handTiles[i] != null) && (handTiles[i].tile != -1))
        count = (byte)(count + 1);
    if (draggedTile.tile != -1) {
      count = (byte)(count + 1);
    }
    return count;
  }
  
  /**
   * Index in players of id, scanning the first four entries; -1 when absent.
   */
  private int seatIndexOf(int type) {
    for (int i = 0; i < 4; i++) {
      Member p = (Member)players.elementAt(i);
      if (p.type == type) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Same ordering as sortTiles on raw values: ascending, -1 moved to the end, in place, returning
   * the same array.
   */
  private static int[] sortInts(int[] s) {
    for (int i = 0; i < s.length - 1; i++) {
      for (int j = i + 1; j < s.length; j++) {
        if ((s[j] != -1) && ((s[i] > s[j]) || (s[i] == -1))) {
          int temp = s[i];
          s[i] = s[j];
          s[j] = temp;
        }
      }
    }
    return s;
  }
  
  /**
   * In a round with no menu open, key codes -1 and -2 raise and lower lockLevel, and -3 and -4
   * move the cursor left and right carrying any held tile; every key is then also passed to
   * Screen.handleKey.
   */
  public final boolean handleKey(int type, int keyCode)
  {
    if ((!inRound) || (menu != null))
    {
      return super.handleKey(type, keyCode);
    }
    if ((type == 0) && (keyCode == -1))
    {
      // A tile taken from another player can't be marked: the key is consumed by returning false.
      for (int i = 0; i < 3; i++) {
        if ((lastMelds[i].tile != handTiles[cursorSlot].tile) || 
          (lastMelds[i].tile == -1))
          continue;
        return false;
      }
      
      if (lockLevel < 2) {
        lockLevel += 1;
      }
      // With a tile held, raising drops it into the cursor slot.
      if ((lockLevel > 0) && (draggedTile.tile != -1)) {
        dropDraggedTile();
      }
      if (lockLevel == 2) {
        lockedSlots[cursorSlot] = 0;
      }
    }
    else if ((type == 0) && (keyCode == -2)) {
      if (lockLevel > 0) {
        lockLevel -= 1;
      }
      if (lockLevel < 2) {
        lockedSlots[cursorSlot] = -1;
      }
      // At level 0 with nothing held, the cursor tile is lifted into draggedTile, its slot emptied
      // and originSlot recorded, unless it is a taken tile.
      if ((lockLevel == 0) && (draggedTile.tile == -1)) {
        for (int i = 0; i < 3; i++) {
          if (lastMelds[i].tile != handTiles[cursorSlot].tile)
            continue;
          return false;
        }
        
        draggedTile = handTiles[cursorSlot];
        clearHandSlot(cursorSlot);
        originSlot = cursorSlot;
      }
    }
    else if ((type == 0) && (keyCode == -3)) {
      // last is the index of the last filled slot (first free slot minus one), or 9 when the hand
      // is full.
      int last = findFreeSlot();
      if (last == -1)
        last = 9;
      else
        last--;
      // A held tile moves with the cursor: the left neighbour is moved into the empty cursor slot,
      // so the gap travels one step left.
      if (draggedTile.tile != -1) {
        if (cursorSlot > 0) {
          handTiles[cursorSlot] = 
            handTiles[(cursorSlot - 1)];
          clearHandSlot(cursorSlot - 1);
        }
        else {
          removeAndShift(0);
        }
      }
      // Moving left from slot 0 wraps the cursor to the last filled slot.
      if (cursorSlot > 0) {
        cursorSlot -= 1;
      } else
        cursorSlot = last;
    }
    else if ((type == 0) && (keyCode == -4)) {
      int last = findFreeSlot();
      if (last == -1)
        last = 9;
      else
        last--;
      // Moving right mirrors the left case: the right neighbour moves into the gap, and from the
      // last slot the gap wraps to slot 0 through shiftRight.
      if (draggedTile.tile != -1) {
        if (cursorSlot >= last) {
          shiftRight(0);
        }
        else {
          handTiles[cursorSlot] = 
            handTiles[(cursorSlot + 1)];
          clearHandSlot(cursorSlot + 1);
        }
      }
      if (cursorSlot < last) {
        cursorSlot += 1;
      } else
        cursorSlot = 0;
    }
    return super.handleKey(type, keyCode);
  }
  
  /**
   * Drops the held tile into the cursor slot. When it shares its group with a taken tile, the
   * group's other unmarked tiles are rechecked: the drop stands only if they still keep the taken
   * tile in a valid meld, ungrouping the cut-off tiles; otherwise the tile goes back to
   * originSlot.
   */
  private void dropDraggedTile() {
    byte meldTile = -1;
    for (int i = 0; i < 3; i++) {
      if (draggedTile.group == lastMelds[i].group) {
        meldTile = lastMelds[i].tile;
      }
    }
    handTiles[cursorSlot] = draggedTile;
    if (meldTile != -1) {
      boolean newSet = false;
      int idx = cursorSlot;
      int tempPos = -1;
      for (int j = 0; j < 3; j++) {
        if ((lastMelds[j].group != 0) && 
          (lastMelds[j].group == handTiles[idx].group))
        {
          tempPos = j;
          break;
        }
      }
      
      // A tile whose group no taken tile shares keeps that group only if the rest of the group
      // still forms a set or run; otherwise the whole group becomes loose.
      if (tempPos == -1) {
        if (handTiles[idx].group != 0) {
          int[] forms = new int[10];
          for (int k = 0; k < 10; k++)
            if ((handTiles[k].group == handTiles[idx].group) && 
              (lockedSlots[k] == -1) && (k != idx))
            {
              forms[k] = handTiles[k].tile;
            } else {
              forms[k] = -1;
            }
          int[] formSorted = sortInts(forms);
          
          if ((!isRun(formSorted)) && (!isSet(formSorted))) {
            for (int k = 0; k < 10; k++) {
              if ((k != idx) && (handTiles[k].group == handTiles[idx].group))
              {
                handTiles[k].group = 0;
              }
            }
            handTiles[idx].group = 0;
          }
        }
        newSet = true;
      } else {
        int[] forms = new int[10];
        for (int k = 0; k < 10; k++)
          if ((handTiles[k].group == lastMelds[tempPos].group) && 
            (lockedSlots[k] == -1) && (k != idx))
          {
            forms[k] = handTiles[k].tile;
          } else {
            forms[k] = -1;
          }
        int[] formSorted = sortInts(forms);
        int pos = -1;
        int linkEnd = 0;
        for (int k = 0; k < 10; k++) {
          if (formSorted[k] == lastMelds[tempPos].tile) {
            pos = k;
          }
        }
        // linkEnd is the last index of the leading chain where each next value has the same rank
        // or is the next rank in the same suit; [12, 16, 20, 33] gives linkEnd 2, since 33 is rank
        // 8.
        for (int k = 0; k < 9; k++) {
          if ((formSorted[(k + 1)] == -1) || (
            (formSorted[(k + 1)] / 4 != formSorted[k] / 4) && (
            (formSorted[(k + 1)] / 4 - formSorted[k] / 4 != 1) || 
            (formSorted[k] % 4 != formSorted[(k + 1)] % 4)))) {
            break;
          }
          linkEnd = k + 1;
        }
        // When the taken tile lies past a chain of three or more, the drop is refused.
        if ((pos > linkEnd) && (linkEnd > 1))
        {
          newSet = false;
        }
        else if (linkEnd > 1)
        {
          // A chain of three or more keeps its group, and the tiles after it become loose.
          newSet = true;
          for (int k = linkEnd + 1; k < 10; k++) {
            for (int x = 0; x < 10; x++) {
              if (formSorted[k] == handTiles[x].tile) {
                handTiles[x].group = 0;
              }
            }
          }
        }
        else {
          // With a chain of two or fewer, the chain is split off; if the remainder still forms a
          // set or run, the split-off tiles become loose, otherwise the drop is refused.
          int[] segment = new int[3];
          
          for (int k = 0; k < 3; k++)
            segment[k] = -1;
          for (int k = 0; k <= linkEnd; k++) {
            segment[k] = formSorted[k];
            formSorted[k] = -1;
          }
          
          formSorted = sortInts(formSorted);
          if ((isRun(formSorted)) || (isSet(formSorted)))
          {
            newSet = true;
            for (int k = 0; k < 3; k++) {
              for (int x = 0; x < 10; x++) {
                if (segment[k] == handTiles[x].tile) {
                  handTiles[x].group = 0;
                }
              }
            }
          } else {
            newSet = false;
          }
        }
      }
      // A refused drop puts the tile back into draggedTile and returns it to originSlot.
      if (!newSet) {
        draggedTile = handTiles[cursorSlot];
        clearHandSlot(cursorSlot);
        restoreDraggedTile();
        return;
      }
      
      clearHandSlot(cursorSlot);
    }
    
    if ((draggedTile.group != 0) && (
      ((cursorSlot > 0) && (handTiles[(cursorSlot - 1)].group == draggedTile.group)) || (
      (cursorSlot < 9) && (handTiles[(cursorSlot + 1)].group == draggedTile.group))))
    {
      handTiles[cursorSlot] = draggedTile;
      draggedTile = new Cell((byte)-1, true);
      return;
    }
    handTiles[cursorSlot] = draggedTile;
    draggedTile = new Cell((byte)-1, true);
  }
  
  /**
   * In a round and with no request pending, a press inside a hand tile moves the cursor there,
   * carrying any held tile; a press on the table area toggles the soft-key bar.
   */
  public final void pointerPressed(int x, int y) {
    if (!inRound) {
      super.pointerPressed(x, y);
      return;
    }
    
    super.pointerPressed(x, y);
    if (actionPending) {
      return;
    }
    touchStartX = x;
    lastTouchX = x;
    
    int sx = -1;
    if (y < Display2.height - Palette.bottomBarHeight) {
      // Hit box is 55 by 73 pixels around each tile (27 left and 36 up of its x, y), tested from
      // the last slot down so the rightmost overlapping tile wins.
      for (int i = handTiles.length; --i >= 0;) {
        if ((x >= handTiles[i].x - 27) && 
          (x < handTiles[i].x - 27 + 55) && 
          (y > handTiles[i].y - 36) && 
          (y < handTiles[i].y - 36 + 73)) {
          sx = i;
          break;
        }
      }
      
      int last = findFreeSlot();
      if (last == -1)
        last = 9;
      else
        last--;
      pressedSlot = -1;
      // Only filled slots up to the last one are accepted; presses past them leave pressedSlot at
      // -1.
      if ((sx >= 0) && (sx <= last)) {
        // A held tile's gap is closed at the old cursor and reopened at the pressed slot.
        if (draggedTile.tile != -1) {
          removeAndShift(cursorSlot);
          shiftRight(sx);
        }
        cursorSlot = sx;
        pressedSlot = sx;
        if (pressStartX == 0) {
          pressStartX = x;
        }
      }
      return;
    }
    if ((y > Display2.tableTop) && (y < Display2.tableBottom) && 
      (x > Display2.tableLeft) && (x < Display2.tableRight) && 
      (softKeyBar != null)) {
      if (rootPanel.contains(softKeyBar)) {
        rootPanel.remove(softKeyBar);
        softKeyBar.visible = false;
        return;
      }
      rootPanel.add(softKeyBar, false);
      softKeyBar.visible = true;
    }
  }
  
  /**
   * Ends a press: after a drag the held tile is dropped; otherwise a held tile is dropped, or a
   * tap on the same slot toggles its mark, taken tiles excepted.
   */
  public final void pointerReleased(int x, int y) {
    if (!inRound) {
      super.pointerReleased(x, y);
      return;
    }
    if (actionPending) {
      super.pointerReleased(x, y);
      return;
    }
    super.pointerReleased(x, y);
    if (dragging) {
      dragging = false;
      if (draggedTile.tile != -1) {
        dropDraggedTile();
      }
    } else if (lockedSlots[cursorSlot] == -1) {
      if (draggedTile.tile != -1) {
        dropDraggedTile();
      } else if (pressedSlot == cursorSlot) {
        for (int i = 0; i < 3; i++) {
          if ((lastMelds[i].tile != handTiles[cursorSlot].tile) || 
            (lastMelds[i].tile == -1))
            continue;
          return;
        }
        lockedSlots[cursorSlot] = 0;
      }
    }
    else if (pressedSlot == cursorSlot) {
      lockedSlots[cursorSlot] = -1;
    }
    pressStartX = 0;
  }
  
  /**
   * Once the finger moves more than half a tile width from the press, a drag begins: the slot is
   * unmarked and its tile lifted. Each further cardWidth of travel from touchStartX then steps the
   * cursor one slot; e.g. with cardWidth 20 the drag starts after 11 pixels and steps every 21.
   */
  public final void pointerDragged(int x, int y) {
    if (!inRound) {
      super.pointerDragged(x, y);
      return;
    }
    if (actionPending) {
      return;
    }
    if ((!dragging) && (Math.abs(x - lastTouchX) > cardWidth >> 1)) {
      dragging = true;
      lockedSlots[cursorSlot] = -1;
      if (draggedTile.tile == -1) {
        draggedTile = handTiles[cursorSlot];
        clearHandSlot(cursorSlot);
        originSlot = cursorSlot;
      }
    }
    if (x < lastTouchX) {
      if ((cursorSlot > 0) && (touchStartX - x > cardWidth)) {
        if (draggedTile.tile != -1) {
          if (cursorSlot > 0) {
            handTiles[cursorSlot] = 
              handTiles[(cursorSlot - 1)];
            clearHandSlot(cursorSlot - 1);
          }
          else {
            removeAndShift(0);
          }
        }
        cursorSlot -= 1;
        touchStartX = x;
      }
      return;
    }
    // Moving right stops at the last filled slot, so the held tile can't be carried past the end
    // of the hand.
    if (x > lastTouchX) {
      int last = findFreeSlot();
      if (last == -1)
        last = 9;
      else
        last--;
      if ((cursorSlot < last) && (x - touchStartX > cardWidth)) {
        if (draggedTile.tile != -1) {
          if (cursorSlot < last) {
            handTiles[cursorSlot] = 
              handTiles[(cursorSlot + 1)];
            clearHandSlot(cursorSlot + 1);
          }
          else {
            shiftRight(0);
          }
        }
        cursorSlot += 1;
        touchStartX = x;
      }
    }
  }
  
  /**
   * Ignored for ids with no seat. Makes type the current player and score the arrow's player; the
   * local player gets the take and draw commands (keys 6 and 7), and the countdown restarts.
   */
  public final void setTurn(int type, int score)
  {
    int seat = seatIndexOf(type);
    if (seat == -1)
      return;
    currentPlayerId = type;
    lastActionPlayerId = score;
    if (type == AppController.selectedEntry.type) {
      showPickSelection();
    }
    recordStartTime();
  }
  
  /**
   * Opens a gap at k by moving slots k to 8 one place right; the tile in slot 9 is overwritten, so
   * slot 9 must be empty.
   */
  private void shiftRight(int k)
  {
    for (int i = 9; i > k; i--) {
      handTiles[i] = handTiles[(i - 1)];
    }
    clearHandSlot(k);
  }
  
  /**
   * Closes slot k by moving later slots left and emptying slot 9; lockedSlots is not shifted, only
   * slot k is unmarked.
   */
  private void removeAndShift(int k)
  {
    for (int i = k; i < 9; i++) {
      handTiles[i] = handTiles[(i + 1)];
    }
    clearHandSlot(9);
    lockedSlots[k] = -1;
  }
  
  /**
   * Shows the bubble locally at once and sends the text to the table.
   */
  public final void sendChat(String message)
  {
    setBubbleText(AppController.selectedEntry.type, message);
    ServerDirectory.sendChat(roomId, tableId, message);
  }
  
  /**
   * Opens a MessagePopup at the sender's screen slot; the side code passed to layout is 2, 3, 0, 1
   * for slots 0 to 3, plus 8 outside a round. Unknown ids are ignored.
   */
  public final void setBubbleText(int type, String text)
  {
    int seat = seatIndexOf(type);
    if (seat == -1)
      return;
    int border = 0;
    switch (seatOrder[seat]) {
    case 0: 
      border = 2;
      break;
    case 1: 
      border = 3;
      break;
    case 2: 
      border = 0;
      break;
    case 3: 
      border = 1;
      break;
    }
    MessagePopup mp = new MessagePopup();
    mp.setText(text);
    mp.layout(40, inRound ? border : border + 8);
  }
  
  /**
   * Images released in hideNotify are reloaded here when the dialog refreshes.
   */
  public final void refreshDialog()
  {
    super.refreshDialog();
    ImageCache.reloadTableImages();
    ImageCache.loadCardImages();
  }
  
  public final void hideNotify() {
    ImageCache.releaseTableImages();
    ImageCache.releaseCardImages();
  }
  
  /**
   * Inserts a drawn tile among the loose tiles: the first loose slot that is empty or holds a
   * larger value decides the place, keeping same-rank tiles together. Later slots shift right,
   * losing slot 9. E.g. loose [5, 20, -1] with 9 drawn gives [5, 9, 20]. The insert animation then
   * starts from the screen centre.
   */
  public final void receiveCard(int handIndex)
  {
    restoreDraggedTile();
    int posTile = handIndex;
    
    Cell[] hand = handTiles;
    int freePos = -1;
    for (int i = 0; i < hand.length; i++) {
      if (hand[i].group == 0)
      {
        if (hand[i].tile == -1)
        {
          // At the first empty slot, a lower same-rank tile before it moves right into the empty
          // slot and the new tile takes its old place.
          if ((posTile > hand[(i - 1)].tile) && (
            posTile / 4 == hand[(i - 1)].tile / 4)) {
            hand[i] = hand[(i - 1)];
            freePos = i - 1;
            break;
          }
          freePos = i;
          break;
        }
        // A larger value of another rank is the insertion point, moved back by one or two slots
        // when the tiles just before it share the new tile's rank and are lower.
        if ((hand[i].tile > posTile) && (hand[i].tile / 4 != posTile / 4))
        {
          if ((i > 0) && (hand[(i - 1)].tile / 4 == posTile / 4) && (hand[(i - 1)].tile < posTile))
          {
            if ((i > 1) && (hand[(i - 2)].tile / 4 == posTile / 4) && (hand[(i - 2)].tile < posTile))
            {
              for (int j = 9; j > i - 2; j--)
                hand[j] = hand[(j - 1)];
              freePos = i - 2;
              break;
            }
            for (int j = 9; j > i - 1; j--)
              hand[j] = hand[(j - 1)];
            freePos = i - 1;
            break;
          }
          for (int j = 9; j > i; j--)
            hand[j] = hand[(j - 1)];
          freePos = i;
          break;
        }
        // A larger value of the same rank puts the new tile after it or after its next same-rank
        // neighbour.
        if ((hand[i].tile > posTile) && (hand[i].tile / 4 == posTile / 4))
        {
          if (i < 9) {
            if ((hand[(i + 1)].tile / 4 == posTile / 4) && (hand[(i + 1)].tile > posTile))
            {
              for (int j = 9; j > i + 1; j--)
                hand[j] = hand[(j - 1)];
              freePos = i + 1;
              break;
            }
            if ((i > 1) && (hand[(i - 1)].tile / 4 == posTile / 4) && (hand[(i - 1)].tile < posTile))
            {
              for (int j = 9; j > i - 1; j--)
                hand[j] = hand[(j - 1)];
              freePos = i - 1;
              break;
            }
            if (i == 8) {
              freePos = i + 1;
              break;
            }
          }
          for (int j = 9; j > i + 1; j--)
            hand[j] = hand[(j - 1)];
          freePos = i + 1;
          break;
        }
      }
    }
    
    insertIndex = freePos;
    insertAnimating = true;
    pickedTile = new Cell((byte)handIndex, true);
    handTiles[insertIndex] = pickedTile;
    // Marks are cleared because slot positions have shifted.
    clearMarks();
  }
  
  /**
   * A player played tile index and the turn passes to to. Starts the flying-tile animation from
   * the sender's corner; if the local player is next, offers take and draw and searches the hand
   * for two tiles that combine with the played tile, marking them and highlighting it.
   */
  public final void playMeld(int from, int to, int index, byte _meldCounts)
  {
    restoreDraggedTile();
    if ((inRound) && (!chatOpen)) {
      showWaitSelection();
    }
    // Restarting the countdown here gives the next player a full turn from the moment the tile is
    // played.
    recordStartTime();
    
    int sender = seatIndexOf(from);
    if (sender == -1) {
      return;
    }
    dragPosition.x = playedSlotPositions[seatOrder[sender]].x;
    
    // The tile leaves the local hand here, or a held tile is returned to the cursor slot; the
    // flight then starts from that slot's x.
    if (from == AppController.selectedEntry.type) {
      if (draggedTile.tile == -1) {
        for (int i = 0; i < 10; i++) {
          if (handTiles[i].tile == index) {
            removeAndShift(i);
            break;
          }
        }
      } else {
        handTiles[cursorSlot] = draggedTile;
        draggedTile = new Cell((byte)-1, true);
      }
      dragPosition.x = (selfPosition.x + cursorSlot * cardWidth);
    }
    // Take and draw are offered only while the local seat's played row still has an empty place.
    if ((to == AppController.selectedEntry.type) && 
      (indexOfEmpty(handMelds[ownSeat]) != -1) && 
      (indexOfEmpty(handMelds[ownSeat]) <= 3)) {
      showPickSelection();
    }
    dragPosition.y = playedSlotPositions[seatOrder[sender]].y;
    
    movingTileCode = index;
    currentPlayerId = to;
    lastPlayerId = from;
    meldCounts[sender] = _meldCounts;
    movingTile = true;
    pairCounts[sender] += 1;
    if (from == AppController.selectedEntry.type) {
      if (hasCandidate) {
        clearHighlight();
      }
      if (showingCandidates)
        clearCandidates();
    }
    if (to == AppController.selectedEntry.type) {
      int tile = index;
      
      // validTiles copies the hand, with tiles in groups 1 to 4 masked as -1 so they are never
      // suggested.
      int[] validTiles = new int[10];
      int[] idsTemp = new int[2];
      int counter = 0;
      clearArray(idsTemp);
      clearArray(validTiles);
      int arrayPos = 0;
      for (int i = 0; i < handTiles.length; i++) {
        if ((handTiles[i].group != 0) && (handTiles[i].group <= 4))
        {
          validTiles[(arrayPos++)] = -1;
        } else {
          validTiles[(arrayPos++)] = handTiles[i].tile;
        }
      }
      int fwidx = 0;
      int g = tile / 4;
      boolean success;
      search: {
        // First choice: two free tiles of the played tile's rank make a set; both are marked
        // unless one is already grouped.
        for (int k = 0; k < validTiles.length; k++) {
          if ((validTiles[k] / 4 == g) && (validTiles[k] != -1)) {
            fwidx++;
            idsTemp[(counter++)] = k;
          }
          if (fwidx >= 2) {
            clearMarks();
            for (int j = idsTemp.length - 1; j >= 0; j--) {
              if (handTiles[idsTemp[j]].group != 0) {
                clearMarks();
                break;
              }
              lockedSlots[idsTemp[j]] = 0;
            }
            success = true;
            break search;
          }
        }
        
        // Ranks 0 and 12 have one neighbour side and use the final branch; rank 11 checks ranks
        // 10+12 and 9+10, rank 1 checks 0+2 and 2+3, and other ranks check all three windows. A
        // difference of 4 is the next rank in the same suit.
        if ((g != 0) && (g != 12)) {
          if (g == 11) {
            int leftw = 0;
            int rightw = 0;
            for (int k = 0; k < validTiles.length; k++) {
              if ((validTiles[k] - tile == -4) && (validTiles[k] != -1)) {
                leftw++;
                rightw++;
              } else if ((validTiles[k] - tile == 4) && (validTiles[k] != -1)) {
                leftw++;
              } else if ((validTiles[k] - tile == -8) && (validTiles[k] != -1)) {
                rightw++;
              }
              if ((leftw >= 2) || (rightw >= 2)) {
                markSuggestion(validTiles, k, tile);
                success = true;
                break search;
              }
            }
          } else if (g == 1) {
            int leftw = 0;
            int rightw = 0;
            for (int k = 0; k < validTiles.length; k++)
            {
              if ((validTiles[k] - tile == -4) && (validTiles[k] != -1)) {
                leftw++;
              } else if ((validTiles[k] - tile == 4) && (validTiles[k] != -1)) {
                rightw++;
                leftw++;
              } else if ((validTiles[k] - tile == 8) && (validTiles[k] != -1)) {
                rightw++;
              }
              if ((leftw >= 2) || (rightw >= 2)) {
                markSuggestion(validTiles, k, tile);
                success = true;
                break search;
              }
            }
          } else {
            int leftw = 0;
            int middlew = 0;
            int rightw = 0;
            for (int k = 0; k < validTiles.length; k++)
            {
              // E.g. played 21 (rank 5, suit 1): 13 and 17 fill the left window, 17 and 25 the
              // middle, 25 and 29 the right.
              if ((validTiles[k] - tile == -8) && (validTiles[k] != -1)) {
                leftw++;
              } else if ((validTiles[k] - tile == -4) && (validTiles[k] != -1)) {
                middlew++;
                leftw++;
              } else if ((validTiles[k] - tile == 4) && (validTiles[k] != -1)) {
                middlew++;
                rightw++;
              } else if ((validTiles[k] - tile == 8) && (validTiles[k] != -1)) {
                rightw++;
              }
              if ((leftw >= 2) || (middlew >= 2) || (rightw >= 2)) {
                markSuggestion(validTiles, k, tile);
                success = true;
                break search;
              }
            }
          }
        } else {
          // Ranks 0 and 12 count free tiles 4 or 8 away in either direction; two of them suffice.
          int mw = 0;
          for (int k = 0; k < validTiles.length; k++) {
            if ((validTiles[k] != -1) && ((Math.abs(tile - validTiles[k]) == 4) || 
              (Math.abs(tile - validTiles[k]) == 8))) {
              mw++;
            }
            if (mw >= 2) {
              markSuggestion(validTiles, k, tile);
              success = true;
              break search;
            }
          }
        }
        // No combination found, so no tile is highlighted.
        success = false;
      }
      hasCandidate = success;
      if (hasCandidate) {
        highlightedTile = index;
      }
      return;
    }
  }
  
  /**
   * The server confirmed a take: the tile slides from the giver's corner to the taker's and leaves
   * the played row. For the local player it joins the two chosen tiles in a new group 1 to 3,
   * every set and run is dissolved and rebuilt around it, and it is recorded in lastMelds. tile
   * becomes the new arrow player.
   */
  public final void layMeld(int tile)
  {
    int seat = seatIndexOf(currentPlayerId);
    if (seat == -1) {
      return;
    }
    slideAnimating = true;
    animatedTile = new Cell((byte)movingTileCode, true);
    int sender0 = seatIndexOf(lastPlayerId);
    if (sender0 != -1) {
      animatedTile.x = playedSlotPositions[seatOrder[sender0]].x;
      animatedTile.y = playedSlotPositions[seatOrder[sender0]].y;
    }
    
    int idx = seatIndexOf(lastPlayerId);
    if (idx != -1) {
      // The taken tile's place in the giver's played row is emptied; if lastActionPlayerId's seat
      // differs, that seat's tile at its meldCounts index moves into the giver's row.
      handMelds[idx][meldCounts[idx]] = -1;
      int otherSeat = seatIndexOf(lastActionPlayerId);
      if (otherSeat == -1)
        otherSeat = idx;
      if (idx != otherSeat)
        handMelds[idx][meldCounts[idx]] = handMelds[otherSeat][meldCounts[otherSeat]];
      handMelds[otherSeat][meldCounts[otherSeat]] = -1;
      lastActionPlayerId = tile;
      meldCounts[otherSeat] = 0;
      pairCounts[seat] = meldCounts[seat];
      pairCounts[otherSeat] = meldCounts[otherSeat];
    }
    
    runCounts[seat] += 1;
    if (currentPlayerId == AppController.selectedEntry.type) {
      // Each take starts a new group number, so the first three takes use groups 1, 2 and 3.
      groupCounter += 1;
      if (indexOfEmpty(handMelds[ownSeat]) == 3) {
        layMeldSelection();
      } else
        showDiscardSelection();
      // Both chosen tiles get the new group and are unmarked.
      for (int i = 1; i >= 0; i--) {
        for (int j = 0; j < 10; j++) {
          if (handTiles[j].tile == chosenTiles[i]) {
            handTiles[j].group = ((byte)groupCounter);
            lockedSlots[j] = -1;
          }
        }
      }
      int freeSlot = findFreeSlot();
      handTiles[freeSlot] = new Cell((byte)movingTileCode, true);
      handTiles[freeSlot].group = ((byte)groupCounter);
      
      byte s = 0;
      byte r = 0;
      // Sets (5 to 8) and runs (above 9) are dissolved and their counters stepped back once per
      // distinct group, so regroupTiles reuses the same numbers.
      for (int i = 0; i < 10; i++) {
        if ((handTiles[i].group > 4) && (handTiles[i].group < 9))
        {
          if (s != handTiles[i].group)
          {
            s = handTiles[i].group;
            setCounter -= 1;
          }
          handTiles[i].group = 0;
        }
        if (handTiles[i].group > 9) {
          if (r != handTiles[i].group)
          {
            r = handTiles[i].group;
            runCounter -= 1;
          }
          handTiles[i].group = 0;
        }
      }
      sortTiles(handTiles);
      handTiles = sortRuns(handTiles);
      regroupTiles();
      rebuildMelds();
      // Regrouping can move tiles, so the taken tile is found again by value before its group is
      // reapplied.
      int pos = indexOfTile(movingTileCode);
      handTiles[pos].group = ((byte)groupCounter);
      for (int i = 0; i < 3; i++) {
        if (lastMelds[i].tile == -1) {
          lastMelds[i] = handTiles[pos];
          break;
        }
      }
      regroupTiles();
      rebuildMelds();
      sendGroups();
    }
    // The taken tile is also added to the taker's sideSets row, drawn beside the seat.
    sideSets[seat][indexOfEmpty(sideSets[seat])] = movingTileCode;
    clearMarks();
    actionPending = false;
    if (hasCandidate)
      clearHighlight();
    if (showingCandidates)
      clearCandidates();
  }
  
  /**
   * The server reports tiles laid down by the current player. They go into that seat's sideRuns
   * starting at offset; for the local player they leave the hand, the commands switch to keys 19
   * and 22, and group numbering restarts.
   */
  public final void applyMelds(int[] idsMeldDiff)
  {
    int seat = seatIndexOf(currentPlayerId);
    clearMarks();
    int offset = 1;
    
    // offset is 0 for an empty row; after a filled run followed by two empties it is the index of
    // the second empty, e.g. [a, b, c, -1, -1, ...] gives 4, leaving one -1 gap.
    for (int i = 0; i < sideRuns[seat].length; i++) {
      if (sideRuns[seat][i] == -1) {
        if (offset == 1) {
          offset = i;
          break;
        }
        offset = 1;
      } else {
        offset = 0;
      }
    }
    if (idsMeldDiff != null) {
      // Entry i of sideRuns, from offset up to idsMeldDiff.length - 1, takes idsMeldDiff[i -
      // offset]; -1 values are skipped.
      for (int i = offset; i < idsMeldDiff.length; i++) {
        if (idsMeldDiff[(i - offset)] != -1) {
          sideRuns[seat][i] = idsMeldDiff[(i - offset)];
        }
      }
    }
    if (AppController.selectedEntry.type == currentPlayerId) {
      for (int i = 0; i < 10; i++) {
        if (idsMeldDiff != null) {
          for (int j = 0; j < idsMeldDiff.length; j++)
            if (handTiles[i].tile == idsMeldDiff[j]) {
              clearHandSlot(i);
              break;
            }
        }
      }
      centerListener = meldButton;
      rightListener = emoteButton;
      
      sortTiles(handTiles);
      handTiles = sortRuns(handTiles);
      // If the cursor now points at an empty slot it moves to the last filled one.
      if (handTiles[cursorSlot].tile == -1) {
        cursorSlot = (findFreeSlot() - 1);
      }
      groupCounter = 0;
      setCounter = 4;
      runCounter = 9;
    }
    // setCounts is recounted from the row so centring matches the filled entries.
    setCounts[seat] = 0;
    for (int i = 0; i < sideRuns[seat].length; i++) {
      if (sideRuns[seat][i] != -1) {
        setCounts[seat] += 1;
      }
    }
    actionPending = false;
  }
  
  /**
   * Removes tile from the local hand by value, unmarks everything, puts the cursor on the last
   * filled slot and offers the single-tile command again.
   */
  private void removeSentCard(int tile) {
    removeAndShift(indexOfTile(tile));
    clearMarks();
    for (int i = handTiles.length - 1; i > 0; i--)
    {
      if (handTiles[i].tile != -1) {
        cursorSlot = i;
        break;
      }
    }
    showDiscardSelection();
  }
  
  /**
   * Adds tileSet to the laid rows of each listed player id when tileSet is a real tile. A row of 3
   * to 5 tiles is replaced by sideRun0; a longer row gets tileSet inserted next to a same-rank
   * tile (set) or a same-suit neighbour rank (run). Each insert removes tileSet from the local
   * hand.
   */
  public final void applySideRun(int[] playsIndex, byte tileSet, byte[] sideRun0)
  {
    for (int i = 0; i < 4; i++)
      if (playsIndex[i] != -1) {
        int seat = seatIndexOf(playsIndex[i]);
        if (tileSet != -1) {
          int size = 0;
          
          for (int j = 0; j < sideRun0.length; j++)
            if (sideRun0[j] != -1)
              size++;
          int[] sideRun = new int[size];
          clearArray(sideRun);
          
          for (int j = 0; j < sideRun0.length; j++) {
            if (sideRun0[j] != -1) {
              sideRun[j] = sideRun0[j];
            }
          }
          int handSize = 0;
          for (int j = 0; j < sideRuns[seat].length; j++) {
            if (sideRuns[seat][j] != -1) {
              handSize++;
            }
          }
          // playsIndex needs four entries; sideRun0 must hold at least twelve entries for the copy
          // into sideRuns.
          if ((handSize >= 3) && (handSize < 6)) {
            for (int j = 0; j < sideRuns[seat].length; j++)
              sideRuns[seat][j] = sideRun0[j];
            removeSentCard(tileSet);
          } else if (handSize >= 6) {
            // For a set, tileSet goes to the row's front when it matches a rank at or before the
            // set's length, or right after a matching entry beyond it.
            if (isSet(sideRun)) {
              for (int j = sideRuns[seat].length - 1; j > 0; j--)
              {
                if ((sideRuns[seat][j] != -1) && 
                  (tileSet / 4 == sideRuns[seat][j] / 4) && 
                  (j <= sideRun.length)) {
                  for (int k = sideRuns[seat].length - 1; k > 0; k--)
                    sideRuns[seat][k] = sideRuns[seat][(k - 1)];
                  sideRuns[seat][0] = tileSet;
                  removeSentCard(tileSet);
                  break;
                }
                if ((sideRuns[seat][j] == -1) || 
                  (tileSet / 4 != sideRuns[seat][j] / 4) || (
                  (j < sideRun.length)))
                {
                  continue;
                }
                sideRuns[seat][(j + 1)] = tileSet;
                removeSentCard(tileSet);
                break;
              }
            }
            // For a run, tileSet goes before entry j-1 when it is one rank below it in the same
            // suit, or after entry j when one rank above it.
            if (isRun(sideRun)) {
              for (int j = sideRuns[seat].length - 1; j > 0; j--)
              {
                if ((sideRuns[seat][j] != -1) && 
                  (tileSet % 4 == sideRuns[seat][j] % 4) && 
                  (tileSet % 4 == sideRuns[seat][(j - 1)] % 4) && 
                  (tileSet / 4 + 1 == sideRuns[seat][(j - 1)] / 4)) {
                  for (int k = sideRuns[seat].length - 1; k > j - 1; k--)
                    sideRuns[seat][k] = sideRuns[seat][(k - 1)];
                  sideRuns[seat][(j - 1)] = tileSet;
                  removeSentCard(tileSet);
                  break;
                }
                if ((sideRuns[seat][j] == -1) || 
                  (tileSet % 4 != sideRuns[seat][j] % 4) || (
                  (tileSet % 4 != sideRuns[seat][(j - 1)] % 4)) || (
                  (tileSet / 4 != sideRuns[seat][j] / 4 + 1)))
                {
                  continue;
                }
                for (int k = sideRuns[seat].length - 1; k > j + 1; k--)
                  sideRuns[seat][k] = sideRuns[seat][(k - 1)];
                sideRuns[seat][(j + 1)] = tileSet;
                removeSentCard(tileSet);
                break;
              }
            }
          }
        }
      }
  }
  
  /**
   * Records whose result arrived and its kind s1 (0, 1 or 2). Kinds 0 and 2 replace that seat's
   * sideRuns with mySideRun, which needs at least twelve entries, and recount it; kind 2 also
   * labels the previous player's seat. Always ends in showResults.
   */
  public final void setBubbleState(int s0, byte s1, int[] mySideRun)
  {
    lastPlayedPlayer = s0;
    int seat = seatIndexOf(s0);
    if (s1 == 0) {
      bubbleType = 0;
      setCounts[seat] = 0;
      for (int i = 0; i < mySideRun.length; i++) {
        if (mySideRun[i] != -1) {
          setCounts[seat] += 1;
        }
      }
      System.arraycopy(mySideRun, 0, sideRuns[seat], 0, sideRuns[seat].length);
    }
    else if (s1 == 1) {
      bubbleType = 1;
    } else if (s1 == 2) {
      bubbleType = 2;
      secondarySlot = seatIndexOf(lastPlayerId);
      setCounts[seat] = 0;
      for (int i = 0; i < mySideRun.length; i++)
        if (mySideRun[i] != -1)
          setCounts[seat] += 1;
      System.arraycopy(mySideRun, 0, sideRuns[seat], 0, sideRuns[seat].length);
    }
    
    showResults();
  }
  
  /**
   * Stores points for player type, the sorted bonus tiles (at most eleven) and the lowest
   * non-negative points; a tie keeps the earlier player. Then shows results.
   */
  public final void setScoreState(int type, int bet, int[] b4)
  {
    if (b4.length > 0) {
      b4 = sortInts(b4);
    }
    for (int i = 0; i < 4; i++) {
      Member p = (Member)players.elementAt(i);
      if (p.type == type) {
        pointsChanged[i] = bet;
        lastScores[i] = type;
        scoreStates[i] = pointsChanged[i];
        for (int j = 0; j < b4.length; j++) {
          bonusRuns[i][j] = b4[j];
        }
        bonusCounts[i] = ((byte)b4.length);
        if ((pointsChanged[i] < minScore) && (pointsChanged[i] >= 0)) {
          minScore = pointsChanged[i];
          lowestScorePlayer = i;
        }
        showResults();
        return;
      }
    }
  }
  
  /**
   * Puts a held tile back in originSlot: closes the gap at the cursor and reopens one at the
   * origin. Does nothing when nothing is held or the origin is unknown.
   */
  private void restoreDraggedTile()
  {
    if ((originSlot != -1) && (draggedTile.tile != -1)) {
      if (Display2.instance.hasPointerEvents()) {
        removeAndShift(cursorSlot);
        shiftRight(originSlot);
        handTiles[originSlot] = draggedTile;
        draggedTile = new Cell((byte)-1, true);
        return;
      }
      removeAndShift(cursorSlot);
      shiftRight(originSlot);
      handTiles[originSlot] = draggedTile;
      draggedTile = new Cell((byte)-1, true);
    }
  }
  
  /**
   * Centre key take (key 6, eatCard), right key draw (key 7).
   */
  private void showPickSelection() {
    centerListener = pickButton;
    rightListener = discardButton;
  }
  
  /**
   * Centre key single-tile command (key 1), right key off.
   */
  private void showDiscardSelection() {
    centerListener = backButton;
    rightListener = null;
  }
  
  /**
   * Centre key cycles hand arrangements (key 20), right key off.
   */
  private void showWaitSelection() {
    centerListener = joinButton;
    rightListener = null;
  }
  
  /**
   * Centre key sends the grouped hand (key 8, sendMelds), right key off.
   */
  private void layMeldSelection() {
    centerListener = waitButton;
    rightListener = null;
  }
  
  /**
   * Centre key lockButton (key 10), right key off; used while a request is pending.
   */
  private void showLockSelection() {
    centerListener = lockButton;
    rightListener = null;
  }
  
  /**
   * Enters the results view: clears the pending and restored-game flags, offers the continue
   * command (key 9) and clears every ready flag for the next round.
   */
  private void showResults() {
    awaitingChoice = true;
    chatOpen = false;
    actionPending = false;
    centerListener = readyButton;
    rightListener = null;
    for (int i = 0; i < 4; i++) {
      Member member = (Member)players.elementAt(i);
      if (member != null) {
        member.selected = false;
      }
    }
    AppController.selectedEntry.selected = false;
    if (hasCandidate)
      clearHighlight();
  }
  
  /**
   * Counts tiles in groups 1 to 3, the melds holding a taken tile.
   */
  private static int countLowTiles(Cell[] sets) {
    int counter = 0;
    for (int i = 0; i < sets.length; i++) {
      if ((sets[i].group > 0) && (sets[i].group < 4)) {
        counter++;
      }
    }
    return counter;
  }
  
  /**
   * Counts tiles in groups 5 to 8, the same-rank sets.
   */
  private static int countMidTiles(Cell[] sets) {
    int counter = 0;
    for (int i = 0; i < sets.length; i++) {
      if ((sets[i].group > 4) && (sets[i].group < 9)) {
        counter++;
      }
    }
    return counter;
  }
  
  /**
   * Counts tiles in groups above 9, the suit runs.
   */
  private static int countHighTiles(Cell[] sets) {
    int counter = 0;
    for (int i = 0; i < sets.length; i++) {
      if (sets[i].group > 9) {
        counter++;
      }
    }
    return counter;
  }
  
  /**
   * New array of the group-0 Cells, sized as the hand minus the three grouped counts and
   * pre-filled with empty Cells.
   */
  private Cell[] filterLoose(Cell[] hand)
  {
    int bs = countLowTiles(hand);
    int ms = countMidTiles(hand);
    int hs = countHighTiles(hand);
    Cell[] c = new Cell[hand.length - bs - ms - hs];
    splitSets(c);
    int j = 0;
    for (int i = 0; i < hand.length; i++) {
      if (hand[i].group == 0) {
        c[j] = hand[i];
        j++;
      }
    }
    return c;
  }
  
  /**
   * Collects groups 1, 2 and 3 in that order when there are three, six or nine such tiles; other
   * counts return only empty Cells.
   */
  private Cell[] filterSets(Cell[] hand) {
    int bs = countLowTiles(hand);
    
    Cell[] c = new Cell[bs];
    splitSets(c);
    int j = 0;
    if (c.length == 3) {
      for (int i = 0; i < hand.length; i++) {
        if (hand[i].group == 1) {
          c[j] = hand[i];
          j++;
        }
      }
    } else if (c.length == 6) {
      for (int i = 0; i < hand.length; i++) {
        if (hand[i].group == 1) {
          c[j] = hand[i];
          j++;
        }
      }
      for (int i = 0; i < hand.length; i++) {
        if (hand[i].group == 2) {
          c[j] = hand[i];
          j++;
        }
      }
    }
    else if (c.length == 9) {
      for (int i = 0; i < hand.length; i++) {
        if (hand[i].group == 1) {
          c[j] = hand[i];
          j++;
        }
      }
      for (int i = 0; i < hand.length; i++) {
        if (hand[i].group == 2) {
          c[j] = hand[i];
          j++;
        }
      }
      for (int i = 0; i < hand.length; i++) {
        if (hand[i].group == 3) {
          c[j] = hand[i];
          j++;
        }
      }
    }
    return c;
  }
  
  /**
   * Packet type 67 with room, table and the given values, skipping -1 entries; no count is
   * written.
   */
  private void sendCards(int[] mergeSets)
  {
    Packet packet = new Packet(67);
    packet.writeByte(roomId);
    packet.writeByte(tableId);
    for (int i = 0; i < mergeSets.length; i++) {
      if (mergeSets[i] != -1) {
        packet.writeByte(mergeSets[i]);
      }
    }
    ServerDirectory.connection.send(packet);
  }
  
  /**
   * Always forwards 0 to Screen.navigate whatever type is given.
   */
  public final void navigate(int type, boolean connected)
  {
    super.navigate(0, connected);
  }
  
  /**
   * Screen slot of id through seatOrder, or -1 when absent; unlike seatIndexOf it scans all of
   * players.
   */
  private int seatOf(int type)
  {
    for (int i = 0; i < players.size(); i++) {
      Member p = (Member)players.elementAt(i);
      if (p.type == type) {
        return seatOrder[i];
      }
    }
    return -1;
  }
  
  /**
   * Finds melds among loose tiles of the sorted hand: same-rank sets in each three-slot window,
   * then runs in six-slot windows from slots 0 to 4, a five-slot window at 5 to 9 and a three-slot
   * window at 7 to 9. Tiles already grouped are masked as -1 so no tile joins two melds.
   */
  private void regroupTiles()
  {
    for (int i = 0; i < 8; i++)
    {
      // Windows starting on a tile of groups 1 to 3 or above 9 are skipped.
      if (((handTiles[i].group >= 4) || (handTiles[i].group <= 0)) && 
        (handTiles[i].group <= 9))
      {
        int[] ids = new int[3];
        for (int j = 0; j < 3; j++)
          ids[j] = -1;
        for (int j = 0; j < 3; j++) {
          if (handTiles[(i + j)].group > 0) {
            ids[j] = -1;
          } else {
            ids[j] = handTiles[(i + j)].tile;
          }
        }
        if (isSet(ids)) {
          setCounter += 1;
          for (int j = 0; j < 3; j++)
            handTiles[(i + j)].group = ((byte)setCounter);
          // A found set skips its other two slots.
          i += 2;
        }
      }
    }
    // The last three slots are tested again with the same masking.
    int[] ids = new int[3];
    for (int i = 0; i < 3; i++)
      ids[i] = -1;
    for (int i = 0; i < 3; i++) {
      if (handTiles[(i + 7)].group > 0) {
        ids[i] = -1;
      } else {
        ids[i] = handTiles[(i + 7)].tile;
      }
    }
    if (isSet(ids)) {
      setCounter += 1;
      for (int i = 0; i < 3; i++) {
        handTiles[(i + 7)].group = ((byte)setCounter);
      }
    }
    for (int i = 0; i < 5; i++)
    {
      if (handTiles[i].group <= 0)
      {
        int[] runIds = new int[6];
        for (int j = 0; j < 6; j++)
          runIds[j] = -1;
        for (int j = 0; j < 6; j++) {
          if (handTiles[(i + j)].group > 0) {
            runIds[j] = -1;
          } else {
            runIds[j] = handTiles[(i + j)].tile;
          }
        }
        if (isRun(runIds))
        {
          int[] ids2 = extractGroup(runIds);
          int c = 0;
          for (int j = 0; j < ids2.length; j++) {
            if (ids2[j] != -1) {
              c++;
            }
          }
          // Only runs that extractGroup trims to exactly three tiles get a group number.
          if (c == 3)
          {
            runCounter += 1;
            for (int j = 0; j < handTiles.length; j++) {
              if (handTiles[j].group == 0) {
                for (int k = 0; k < ids2.length; k++)
                {
                  if ((handTiles[j].tile == ids2[k]) && (ids2[k] != -1)) {
                    handTiles[j].group = ((byte)runCounter);
                  }
                }
              }
            }
          }
        }
      }
    }
    if (handTiles[5].tile != -1) {
      int[] runIds = new int[5];
      for (int i = 0; i < 5; i++)
        runIds[i] = -1;
      for (int i = 0; i < 5; i++) {
        if (handTiles[(i + 5)].group > 0) {
          runIds[i] = -1;
        } else {
          runIds[i] = handTiles[(i + 5)].tile;
        }
      }
      if (isRun(runIds)) {
        int[] ids2 = extractGroup(runIds);
        int c = 0;
        for (int i = 0; i < ids2.length; i++)
          if (ids2[i] != -1)
            c++;
        if (c == 3)
        {
          runCounter += 1;
          for (int i = 0; i < handTiles.length; i++) {
            if (handTiles[i].group == 0) {
              for (int j = 0; j < ids2.length; j++) {
                if ((handTiles[i].tile == ids2[j]) && (ids2[j] != -1))
                  handTiles[i].group = ((byte)runCounter);
              }
            }
          }
        }
      }
    }
    if (handTiles[7].tile != -1) {
      int[] runIds = new int[3];
      for (int i = 0; i < 3; i++)
        runIds[i] = -1;
      for (int i = 0; i < 3; i++) {
        if (handTiles[(i + 7)].group > 0) {
          runIds[i] = -1;
        } else {
          runIds[i] = handTiles[(i + 7)].tile;
        }
      }
      if (isRun(runIds)) {
        int[] ids2 = extractGroup(runIds);
        int c = 0;
        for (int i = 0; i < ids2.length; i++)
          if (ids2[i] != -1)
            c++;
        if (c == 3)
        {
          runCounter += 1;
          for (int i = 0; i < handTiles.length; i++) {
            if (handTiles[i].group == 0) {
              for (int j = 0; j < ids2.length; j++) {
                if ((handTiles[i].tile == ids2[j]) && (ids2[j] != -1))
                  handTiles[i].group = ((byte)runCounter);
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Sorts s in place, then walks pairs until the next entry is -1: every value must share one rank
   * and be distinct, and at least three values are needed. [8, 9, 11] passes, [8, 9] and [8, 8, 9]
   * fail. The caller's array ends up sorted.
   */
  private boolean isSet(int[] s)
  {
    s = sortInts(s);
    int len = 0;
    for (int i = 0; 
        (i < s.length - 1) && (s[(i + 1)] != -1); i++) {
      if ((s[i] / 4 - s[(i + 1)] / 4 != 0) || 
        (s[i] - s[(i + 1)] == 0))
        return false;
      len++;
    }
    if (len > 1)
      return true;
    return false;
  }
  
  /**
   * Sorts s in place, takes the first suit, checked 0 to 3, with three or more tiles, and counts
   * neighbours whose ranks differ by one; two or more steps make it a run. Gaps pass: [1, 5, 9,
   * 21] (suit 1, ranks 0, 1, 2, 5) has two steps and returns true.
   */
  private boolean isRun(int[] s)
  {
    s = sortInts(s);
    int c0 = 0;
    int c1 = 0;
    int c2 = 0;
    int c3 = 0;
    
    for (int i = 0; i < s.length; i++) {
      if (s[i] != -1) {
        if (s[i] % 4 == 0) {
          c0++;
        } else if (s[i] % 4 == 1) {
          c1++;
        } else if (s[i] % 4 == 2) {
          c2++;
        } else if (s[i] % 4 == 3)
          c3++;
      }
    }
    int r0 = 0;
    int r1 = 0;
    if (c0 >= 3) {
      int[] rs = new int[c0];
      for (int i = 0; i < s.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 0)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      for (int i = 0; i < rs.length - 1; i++) {
        if (rs[i] / 4 + 1 == rs[(i + 1)] / 4)
        {
          r1++;
        }
      }
    } else if (c1 >= 3) {
      int[] rs = new int[c1];
      for (int i = 0; i < s.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 1)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      for (int i = 0; i < rs.length - 1; i++) {
        if (rs[i] / 4 + 1 == rs[(i + 1)] / 4)
        {
          r1++;
        }
      }
    } else if (c2 >= 3) {
      int[] rs = new int[c2];
      for (int i = 0; i < s.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 2)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      for (int i = 0; i < rs.length - 1; i++) {
        if (rs[i] / 4 + 1 == rs[(i + 1)] / 4)
        {
          r1++;
        }
      }
    } else if (c3 >= 3) {
      int[] rs = new int[c3];
      for (int i = 0; i < s.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 3)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      for (int i = 0; i < rs.length - 1; i++) {
        if (rs[i] / 4 + 1 == rs[(i + 1)] / 4)
        {
          r1++;
        }
      }
    }
    
    if (r1 > 1) {
      return true;
    }
    return false;
  }
  
  /**
   * Sorts s1 in place, takes the first suit with three or more values like isRun, and lets
   * sortRunsInts keep the consecutive ones; null when no suit qualifies.
   */
  private int[] extractGroup(int[] s1)
  {
    int[] s = sortInts(s1);
    int c0 = 0;
    int c1 = 0;
    int c2 = 0;
    int c3 = 0;
    for (int i = 0; i < s1.length; i++) {
      if (s[i] != -1) {
        if (s[i] % 4 == 0) {
          c0++;
        } else if (s[i] % 4 == 1) {
          c1++;
        } else if (s[i] % 4 == 2) {
          c2++;
        } else if (s[i] % 4 == 3)
          c3++;
      }
    }
    int[] rs = null;
    int r0 = 0;
    if (c0 >= 3) {
      rs = new int[c0];
      for (int i = 0; i < s1.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 0)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      return sortRunsInts(rs);
    }
    if (c1 >= 3) {
      rs = new int[c1];
      for (int i = 0; i < s1.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 1)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      return sortRunsInts(rs);
    }
    if (c2 >= 3) {
      rs = new int[c2];
      for (int i = 0; i < s1.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 2)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      return sortRunsInts(rs);
    }
    if (c3 >= 3) {
      rs = new int[c3];
      for (int i = 0; i < s1.length; i++) {
        if ((s[i] != -1) && (s[i] % 4 == 3)) {
          rs[r0] = s[i];
          r0++;
        }
      }
      return sortRunsInts(rs);
    }
    return null;
  }
  
  /**
   * Reorders handTiles so grouped tiles come first: it gathers melds with a taken tile (groups 1
   * to 3), sets (5 to 8) and runs (10 to 12), orders each, and picks a layout by how many of each
   * there are. Loose tiles follow, or only the last loose Cell goes to slot 9 when nine tiles are
   * grouped.
   */
  private void rebuildMelds() {
    Cell[] set1 = filterSets(handTiles);
    Cell[] mids = new Cell[countMidTiles(handTiles)];
    splitSets(mids);
    int m = 0;
    for (int i = 0; i < handTiles.length; i++) {
      if ((handTiles[i].group > 4) && (handTiles[i].group < 9)) {
        mids[m] = handTiles[i];
        m++;
      }
    }
    Cell[] highs = new Cell[countHighTiles(handTiles)];
    splitSets(highs);
    int h = 0;
    if (highs.length == 3) {
      for (int i = 0; i < handTiles.length; i++) {
        if (handTiles[i].group == 10) {
          highs[h] = handTiles[i];
          h++;
        }
      }
    } else if (highs.length == 6) {
      for (int i = 0; i < handTiles.length; i++) {
        if (handTiles[i].group == 10) {
          highs[h] = handTiles[i];
          h++;
        }
      }
      for (int i = 0; i < handTiles.length; i++) {
        if (handTiles[i].group == 11) {
          highs[h] = handTiles[i];
          h++;
        }
      }
    } else if (highs.length == 9) {
      for (int i = 0; i < handTiles.length; i++) {
        if (handTiles[i].group == 10) {
          highs[h] = handTiles[i];
          h++;
        }
      }
      for (int i = 0; i < handTiles.length; i++) {
        if (handTiles[i].group == 11) {
          highs[h] = handTiles[i];
          h++;
        }
      }
      for (int i = 0; i < handTiles.length; i++) {
        if (handTiles[i].group == 12) {
          highs[h] = handTiles[i];
          h++;
        }
      }
    }
    Cell[] loose = filterLoose(handTiles);
    Cell[] orderedSets = orderSubsets(set1);
    Cell[] orderedMids = sortRuns(mids);
    Cell[] orderedHighs = orderSubsets(highs);
    Cell[] orderedLoose = sortRuns(loose);
    // Three tiles of each kind: the three groups are ordered by comparing their last tiles, and
    // slot 9 takes the last loose Cell.
    if ((countMidTiles(handTiles) == 3) && (countLowTiles(handTiles) == 3) && 
      (countHighTiles(handTiles) == 3))
    {
      Cell[] hand = handTiles;
      if ((orderedSets[(orderedSets.length - 1)].tile > orderedMids[(orderedMids.length - 1)].tile) && 
        (orderedHighs[(orderedHighs.length - 1)].tile > orderedSets[(orderedSets.length - 1)].tile))
      {
        System.arraycopy(orderedMids, 0, hand, 0, orderedMids.length);
        for (int i = orderedMids.length; i < orderedMids.length + orderedSets.length; i++) {
          hand[i] = orderedSets[i - orderedMids.length];
        }
        for (int i = orderedMids.length + orderedSets.length; i < orderedMids.length + orderedSets.length + orderedHighs.length; i++) {
          hand[i] = orderedHighs[i - (orderedMids.length + orderedSets.length)];
        }
        hand[hand.length - 1] = orderedLoose[orderedLoose.length - 1];
      }
      else if ((orderedSets[(orderedSets.length - 1)].tile > orderedMids[(orderedMids.length - 1)].tile) && 
        (orderedHighs[(orderedHighs.length - 1)].tile < orderedMids[(orderedMids.length - 1)].tile))
      {
        System.arraycopy(orderedHighs, 0, hand, 0, orderedHighs.length);
        for (int i = orderedHighs.length; i < orderedMids.length + orderedHighs.length; i++) {
          hand[i] = orderedMids[i - orderedHighs.length];
        }
        for (int i = orderedMids.length + orderedHighs.length; i < orderedMids.length + orderedSets.length + orderedHighs.length; i++) {
          hand[i] = orderedSets[i - (orderedMids.length + orderedHighs.length)];
        }
        hand[hand.length - 1] = orderedLoose[orderedLoose.length - 1];
      }
      else
      {
        if ((orderedSets[(orderedSets.length - 1)].tile >= orderedMids[(orderedMids.length - 1)].tile) || 
          (orderedHighs[(orderedHighs.length - 1)].tile >= orderedSets[(orderedSets.length - 1)].tile))
        {
          System.arraycopy(orderedSets, 0, hand, 0, orderedSets.length);
          for (int i = orderedSets.length; i < orderedSets.length + orderedMids.length; i++) {
            hand[i] = orderedMids[i - orderedSets.length];
          }
          for (int i = orderedMids.length + orderedSets.length; i < orderedMids.length + orderedSets.length + orderedHighs.length; i++) {
            hand[i] = orderedHighs[i - (orderedMids.length + orderedSets.length)];
          }
          hand[hand.length - 1] = orderedLoose[orderedLoose.length - 1];
          return;
        }
        System.arraycopy(orderedHighs, 0, hand, 0, orderedHighs.length);
        for (int i = orderedHighs.length; i < orderedSets.length + orderedHighs.length; i++) {
          hand[i] = orderedSets[i - orderedHighs.length];
        }
        for (int i = orderedMids.length + orderedHighs.length; i < orderedMids.length + orderedSets.length + orderedHighs.length; i++) {
          hand[i] = orderedMids[i - (orderedMids.length + orderedHighs.length)];
        }
        hand[hand.length - 1] = orderedLoose[orderedLoose.length - 1];
      }
    }
    else if ((countMidTiles(handTiles) == 0) && (countLowTiles(handTiles) == 6) && 
      (countHighTiles(handTiles) == 3))
    {
      mergeWithLast(handTiles, orderedSets, orderedHighs, orderedLoose);
    }
    else if ((countMidTiles(handTiles) == 6) && 
      (countLowTiles(handTiles) == 3) && 
      (countHighTiles(handTiles) == 0))
    {
      mergeWithLast(handTiles, orderedMids, orderedSets, orderedLoose);
    }
    else if ((countMidTiles(handTiles) == 3) && 
      (countLowTiles(handTiles) == 6) && 
      (countHighTiles(handTiles) == 0))
    {
      mergeWithLast(handTiles, orderedSets, orderedMids, orderedLoose);
    }
    else if ((countMidTiles(handTiles) >= 3) && 
      (countLowTiles(handTiles) == 0) && 
      (countHighTiles(handTiles) == 0))
    {
      concatSets(handTiles, orderedMids, orderedLoose);
    }
    else if ((countMidTiles(handTiles) == 0) && 
      (countLowTiles(handTiles) == 0) && 
      (countHighTiles(handTiles) >= 3))
    {
      concatSets(handTiles, orderedHighs, orderedLoose);
    }
    else if ((countMidTiles(handTiles) == 0) && 
      (countLowTiles(handTiles) >= 3) && 
      (countHighTiles(handTiles) == 0))
    {
      concatSets(handTiles, orderedSets, orderedLoose);
    }
    else if ((countMidTiles(handTiles) == 3) && 
      (countLowTiles(handTiles) == 0) && 
      (countHighTiles(handTiles) == 3))
    {
      mergeThree(handTiles, orderedMids, orderedLoose, orderedHighs);
    }
    else if ((countMidTiles(handTiles) == 3) && 
      (countLowTiles(handTiles) == 3) && 
      (countHighTiles(handTiles) == 0))
    {
      mergeThree(handTiles, orderedMids, orderedLoose, orderedSets);
    }
    else if ((countMidTiles(handTiles) >= 0) && 
      (countLowTiles(handTiles) == 3) && 
      (countHighTiles(handTiles) == 3))
    {
      mergeThree(handTiles, orderedHighs, orderedLoose, orderedSets);
    }
    else if ((countMidTiles(handTiles) == 3) && 
      (countLowTiles(handTiles) == 0) && 
      (countHighTiles(handTiles) == 6)) {
      mergeWithLast(handTiles, orderedHighs, orderedMids, orderedLoose);
    }
  }
  
  /**
   * Exchange pass that puts higher values first among tiles of equal rank and equal group; e.g.
   * one group holding 8, 9, 11 becomes 11, 9, 8. Returns the same array.
   */
  private static Cell[] sortRuns(Cell[] set2)
  {
    for (int i = 0; i < set2.length - 1; i++) {
      for (int j = i + 1; j < set2.length; j++) {
        if ((set2[j].tile != -1) && (set2[i].tile / 4 == set2[j].tile / 4) && 
          (set2[i].tile < set2[j].tile) && 
          (set2[i].group == set2[j].group))
        {
          Cell temp = set2[i];
          set2[i] = set2[j];
          set2[j] = temp;
        }
      }
    }
    return set2;
  }
  
  /**
   * For six tiles (two groups of three), sorts each half with sortRuns and puts the half with the
   * smaller last tile first; other lengths are returned unchanged.
   */
  private Cell[] orderSubsets(Cell[] set2)
  {
    if (set2.length == 6) {
      Cell[] subSet3 = new Cell[3];
      Cell[] subSet4 = new Cell[3];
      Cell[] set2Ordered = new Cell[6];
      splitSets(subSet3);
      splitSets(subSet4);
      splitSets(set2Ordered);
      
      System.arraycopy(set2, 0, subSet3, 0, 3);
      for (int i = 3; i < 6; i++) {
        subSet4[(i - 3)] = set2[i];
      }
      sortRuns(subSet3);
      sortRuns(subSet4);
      if (subSet3[(subSet3.length - 1)].tile > subSet4[(subSet4
        .length - 1)].tile) {
        System.arraycopy(subSet4, 0, set2Ordered, 0, 3);
        for (int i = 3; i < 6; i++) {
          set2Ordered[i] = subSet3[(i - 3)];
        }
      } else {
        System.arraycopy(subSet3, 0, set2Ordered, 0, 3);
        for (int i = 3; i < 6; i++) {
          set2Ordered[i] = subSet4[(i - 3)];
        }
      }
      return set2Ordered;
    }
    return set2;
  }
  
  /**
   * Returns a copy of s with -1 everywhere except the first consecutive stretch it recognises, or
   * null when no two neighbours step by one rank; e.g. [0, 4, 8, 12] gives [0, 4, 8, -1] and [0,
   * 4, 20] gives null.
   */
  private static int[] sortRunsInts(int[] s)
  {
    int[] c = new int[s.length];
    for (int i = 0; i < c.length; i++) {
      c[i] = -1;
    }
    int k = 0;
    for (int i = 0; i < s.length - 1; i++) {
      if (s[i] / 4 + 1 == s[(i + 1)] / 4)
      {
        c[i] = s[i];
        if ((++k > 1) && (s.length == 6)) {
          if ((k > 3) && (s[(s.length - 2)] / 4 + 1 == s[(s.length - 1)] / 4)) {
            c[(s.length - 1)] = s[(s.length - 1)];
          } else if ((k > 2) && (s[(s.length - 2)] / 4 + 1 == s[(s.length - 1)] / 4)) {
            c[(s.length - 2)] = s[(s.length - 2)];
          } else if ((k > 1) && (s[(i + 1)] / 4 - 2 == s[(i - 1)] / 4)) {
            c[(i + 1)] = s[(i + 1)];
          }
        } else if ((k > 1) && (s.length == 5)) {
          if ((k > 3) && (s[(s.length - 2)] / 4 + 1 == s[(s.length - 1)] / 4)) {
            c[(s.length - 1)] = s[(s.length - 1)];
          } else if ((k > 2) && (s[(s.length - 2)] / 4 + 1 == s[(s.length - 1)] / 4)) {
            c[(s.length - 2)] = s[(s.length - 2)];
          } else if ((k > 1) && (s[(i + 1)] / 4 - 2 == s[(i - 1)] / 4)) {
            c[(i + 1)] = s[(i + 1)];
          }
        } else if ((k > 1) && (s.length == 4)) {
          if ((k > 2) && (s[(s.length - 2)] / 4 + 1 == s[(s.length - 1)] / 4)) {
            c[(s.length - 1)] = s[(s.length - 1)];
          } else if ((k > 1) && (s[(i + 1)] / 4 - 2 == s[(i - 1)] / 4)) {
            c[(i + 1)] = s[(i + 1)];
          }
        } else {
          if ((k <= 1) || (s.length != 3)) {
            continue;
          }
          c[(i + 1)] = s[(i + 1)];
        }
        return c;
      }
    }
    return null;
  }
  
  /**
   * The server rejected the last request: clears actionPending and, on the local turn, restores
   * the commands for what was attempted; a failed take reopens take and draw, the others reopen
   * the single-tile command.
   */
  public final void onActionError(String message)
  {
    actionPending = false;
    if (currentPlayerId == AppController.selectedEntry.type) {
      if (pendingAction == 1) {
        showNotice(message);
        showDiscardSelection();
        return;
      }
      if (pendingAction == 2) {
        showNotice(message);
        showPickSelection();
        return;
      }
      if (pendingAction == 3) {
        showPopup(message, 0);
        showDiscardSelection();
        return;
      }
      if (pendingAction == 4) {
        showDiscardSelection();
      }
    }
  }
  
  /**
   * Slot holding value index, or -1 when absent.
   */
  private int indexOfTile(int index) {
    for (int i = 0; i < handTiles.length; i++) {
      if (handTiles[i].tile == index)
        return i;
    }
    return -1;
  }
  
  /**
   * Shows str in a MessagePopup with side code 0.
   */
  private static void showPopup(String str, int i) {
    MessagePopup mp = new MessagePopup();
    mp.setText(str);
    mp.layout(40, 0);
  }
  
  private static void clearArray(int[] s) {
    for (int i = 0; i < s.length; i++)
      s[i] = -1;
  }
  
  /**
   * Fills each slot with a new empty Cell so later reads of .tile never meet null.
   */
  private static void splitSets(Cell[] set2) {
    for (int i = 0; i < set2.length; i++) {
      set2[i] = new Cell((byte)-1, true);
    }
  }
  
  /**
   * Copies set2 to the front of set1 and fills the rest from set3, which needs at least
   * set1.length - set2.length entries.
   */
  private static void concatSets(Cell[] set1, Cell[] set2, Cell[] set3) {
    System.arraycopy(set2, 0, set1, 0, set2.length);
    for (int i = set2.length; i < set1.length; i++) {
      set1[i] = set3[(i - set2.length)];
    }
  }
  
  /**
   * Places set1 and set3 with the one whose last tile is smaller first, then fills the remaining
   * slots from set2.
   */
  private static void mergeThree(Cell[] hand1, Cell[] set1, Cell[] set2, Cell[] set3) {
    if (set1[(set1.length - 1)].tile > set3[(set3.length - 1)].tile) {
      System.arraycopy(set3, 0, hand1, 0, set3.length);
      for (int i = set3.length; i < set1.length + set3.length; i++)
        hand1[i] = set1[(i - set1.length)];
      for (int i = set3.length + set1.length; i < hand1.length; i++)
        hand1[i] = set2[(i - (set3.length + set1.length))];
      return;
    }
    System.arraycopy(set1, 0, hand1, 0, set1.length);
    for (int i = set1.length; i < set3.length + set1.length; i++)
      hand1[i] = set3[(i - set1.length)];
    for (int i = set1.length + set3.length; i < hand1.length; i++)
      hand1[i] = set2[(i - (set3.length + set1.length))];
  }
  
  /**
   * Puts set1 then set2 from slot 0 and only set3's last element in the final slot; slots between
   * keep their previous Cells.
   */
  private static void mergeWithLast(Cell[] hand1, Cell[] set1, Cell[] set2, Cell[] set3) {
    System.arraycopy(set1, 0, hand1, 0, set1.length);
    for (int i = set1.length; i < set1.length + set2.length; i++) {
      hand1[i] = set2[(i - set1.length)];
    }
    hand1[(hand1.length - 1)] = set3[(set3.length - 1)];
  }
  
  private int countPlaced() {
    int counter = 0;
    for (int i = 0; i < handTiles.length; i++) {
      if (handTiles[i].tile != -1)
        counter++;
    }
    return counter;
  }
  
  /**
   * Rejoins a round in progress: resets state, adopts the server's played and taken rows, clears
   * the local seat's rows, and sets chatOpen so leaving skips the confirmation. The hand itself is
   * not filled here.
   */
  public final void restoreGame(int mode, int previous, int[][] soFar, int[][] played, int firstAction)
  {
    showLockSelection();
    resetState();
    recordStartTime();
    
    // handMelds and sideSets now refer to the caller's arrays, so they must be at least 4 by 4 and
    // 4 by 3.
    handMelds = soFar;
    sideSets = played;
    gameType = mode;
    currentPlayerId = previous;
    lastActionPlayerId = firstAction;
    inRound = true;
    chatOpen = true;
    
    for (int i = 0; i < 4; i++) {
      handMelds[ownSeat][i] = -1;
    }
    for (int i = 0; i < 3; i++) {
      sideSets[ownSeat][i] = -1;
    }
    for (int i = 0; i < sideRuns[ownSeat].length; i++)
      sideRuns[ownSeat][i] = -1;
    for (int i = 0; i < bonusRuns[ownSeat].length; i++)
      bonusRuns[ownSeat][i] = -1;
  }
  
  private void clearHighlight() {
    highlightedTile = -1;
    hasCandidate = false;
  }
  
  /**
   * Marks up to two slots, scanning from x down to 0, whose kind matches slot x and whose value
   * lies 0, 4 or 8 from both the last marked tile and the played tile; if one is already grouped,
   * all marks are cleared and it gives up.
   */
  private void markSuggestion(int[] idsTrial, int x, int drawnTile)
  {
    clearMarks();
    int volume = 0;
    int currentKind = handTiles[x].kind;
    int gidx = x;
    for (int i = x; i >= 0; i--) {
      int fwwidth = Math.abs(handTiles[gidx].tile - handTiles[i].tile);
      int swwidth = Math.abs(handTiles[i].tile - drawnTile);
      if ((handTiles[i].kind == currentKind) && (idsTrial[i] != -1) && 
        ((fwwidth == 4) || (fwwidth == 0) || (fwwidth == 8)) && 
        ((swwidth == 0) || (swwidth == 4) || (swwidth == 8)))
      {
        if (handTiles[i].group != 0) {
          clearMarks();
          return;
        }
        lockedSlots[i] = 0;
        gidx = i;
        volume++;
      }
      if (volume >= 2)
        break;
    }
  }
  
  /**
   * Fills target with a copy of source in which first and second are placed into meld meldIndex (1
   * for slots 0 to 2, 2 for slots 3 to 5), replacing the two meld tiles that don't combine with
   * them; the displaced tiles take their old slots. False when either tile is missing or no
   * remaining meld tile combines with them.
   */
  private boolean trySwapPair(int[] target, int[] source, int first, int second, int meldIndex)
  {
    if ((meldIndex != 1) && (meldIndex != 2)) {
      return false;
    }
    int idx1 = -1;
    int idx2 = -1;
    int idx3 = -1;
    int idx4 = -1;
    int c = target.length;
    for (int i = 0; i < c; i++) {
      target[i] = source[i];
    }
    for (int i = 0; i < c; i++) {
      if (first == target[i]) {
        idx1 = i;
      } else if (second == target[i]) {
        idx2 = i;
      }
    }
    
    int base = meldIndex * 3;
    // The kept tile is the first meld slot that forms a set or run with the pair; e.g. for
    // meldIndex 1, if slot 0 works, slots 1 and 2 are replaced.
    int[] trial1 = { first, second, target[(base - 3)] };
    if ((!isSet(trial1)) && (!isRun(trial1))) {
      int[] trial2 = { first, second, target[(base - 2)] };
      if ((!isSet(trial2)) && (!isRun(trial2))) {
        int[] trial3 = { first, second, target[(base - 1)] };
        if ((isSet(trial3)) || (isRun(trial3))) {
          idx3 = base - 3;
          idx4 = base - 2;
        }
      } else {
        idx3 = base - 3;
        idx4 = base - 1;
      }
    } else {
      idx3 = base - 2;
      idx4 = base - 1;
    }
    if ((idx1 != -1) && (idx2 != -1) && (idx3 != -1) && (idx4 != -1))
    {
      int temp1 = target[idx3];
      int temp2 = target[idx4];
      target[idx3] = first;
      target[idx4] = second;
      target[idx1] = temp1;
      target[idx2] = temp2;
      return true;
    }
    return false;
  }
  
  // Fills results with rearrangements of the hand that keep the given melded tile in a meld;
  // returns 2 for a same-rank swap, 1 if other swaps were found, -1 otherwise.
  private int findAlternatives(int[] arrangement, int[][] results, int tile, int[] partners, int meldIndex, int meldGroup)
  {
    int[] freeTiles = new int[10];
    clearArray(freeTiles);
    int freeCount = 0;
    int partnerCount = 0;
    // Free tiles are loose tiles plus tiles of other sets and runs (group above 4) outside
    // meldGroup.
    for (int i = 0; i < handTiles.length; i++) {
      if ((handTiles[i].group == 0) || (
        (handTiles[i].group > 4) && (meldGroup != handTiles[i].group)))
        freeTiles[(freeCount++)] = handTiles[i].tile;
    }
    int len = handTiles.length;
    int[] current = new int[len];
    for (int i = 0; i < len; i++) {
      current[i] = handTiles[i].tile;
    }
    boolean sameMeld = false;
    boolean runMeld = true;
    int base = meldIndex * 3;
    // Alternatives are searched only when the meld's three slots share one group.
    if ((handTiles[(base - 3)].group == handTiles[(base - 2)].group) && (handTiles[(base - 3)].group == handTiles[(base - 1)].group)) {
      sameMeld = true;
    }
    // Same rank in the meld's first two slots means it is a set rather than a run.
    if (current[(base - 3)] / 4 == current[(base - 2)] / 4) {
      runMeld = false;
    }
    if (sameMeld) {
      int plus8 = -1;
      int plus4 = -1;
      int minus4 = -1;
      int plus4b = -1;
      int minus8 = -1;
      int minus4b = -1;
      int sameRank1 = -1;
      int sameRank2 = -1;
      int[] swaps = { -1, -1, -1, -1 };
      int swapCount = 0;
      int sameRankTile = -1;
      // For a set, one free tile of the same rank is kept; it later yields the rank-swap rows and
      // a return of 2.
      if (!runMeld) {
        for (int i = 0; i < freeCount; i++) {
          if ((freeTiles[i] / 4 == handTiles[(base - 3)].tile / 4) && (freeTiles[i] != -1) && (sameRankTile == -1)) {
            sameRankTile = freeTiles[i];
          }
        }
      } else {
        // For a run, each free tile that forms a set or run with tile and one other meld tile is
        // recorded in swaps, and that other tile in partners.
        for (int i = 0; i < freeCount; i++) {
          if (tile == current[(base - 3)]) {
            int[] trial1 = { tile, current[(base - 2)], freeTiles[i] };
            if ((isRun(trial1)) || (isSet(trial1))) {
              swaps[(swapCount++)] = freeTiles[i];
              partners[(partnerCount++)] = current[(base - 2)];
            }
            int[] trial2 = { tile, current[(base - 1)], freeTiles[i] };
            if ((isRun(trial2)) || (isSet(trial2))) {
              swaps[(swapCount++)] = freeTiles[i];
              partners[(partnerCount++)] = current[(base - 1)];
            }
          } else if (tile == current[(base - 2)]) {
            int[] trial1 = { tile, current[(base - 1)], freeTiles[i] };
            if ((isRun(trial1)) || (isSet(trial1))) {
              swaps[(swapCount++)] = freeTiles[i];
              partners[(partnerCount++)] = current[(base - 1)];
            }
            int[] trial2 = { tile, current[(base - 3)], freeTiles[i] };
            if ((isRun(trial2)) || (isSet(trial2))) {
              swaps[(swapCount++)] = freeTiles[i];
              partners[(partnerCount++)] = current[(base - 3)];
            }
          } else if (tile == current[(base - 1)]) {
            int[] trial1 = { tile, current[(base - 2)], freeTiles[i] };
            if ((isRun(trial1)) || (isSet(trial1))) {
              swaps[(swapCount++)] = freeTiles[i];
              partners[(partnerCount++)] = current[(base - 2)];
            }
            int[] trial2 = { tile, current[(base - 3)], freeTiles[i] };
            if ((isRun(trial2)) || (isSet(trial2))) {
              swaps[(swapCount++)] = freeTiles[i];
              partners[(partnerCount++)] = current[(base - 3)];
            }
          }
        }
      }
      // Same-suit free tiles one or two ranks away, and up to two free tiles of tile's rank, are
      // collected for pair swaps; e.g. tile 20 with free 24 and 28 yields the pair 28, 24.
      for (int i = 0; i < freeCount; i++) {
        if (freeTiles[i] - 8 == tile) {
          plus8 = freeTiles[i];
        } else if (freeTiles[i] - 4 == tile) {
          plus4 = freeTiles[i];
          plus4b = freeTiles[i];
        } else if (freeTiles[i] + 4 == tile) {
          minus4 = freeTiles[i];
          minus4b = freeTiles[i];
        } else if (freeTiles[i] + 8 == tile) {
          minus8 = freeTiles[i];
        } else if ((freeTiles[i] / 4 == tile / 4) && (freeTiles[i] != -1)) {
          if (sameRank1 == -1) {
            sameRank1 = freeTiles[i];
          } else {
            sameRank2 = freeTiles[i];
          }
        }
      }
      int resultCount = 0;
      clearRows(results);
      boolean found = false;
      if ((plus8 != -1) && (plus4 != -1)) {
        resultCount++;
        trySwapPair(results[0], arrangement, plus8, plus4, meldIndex);
        found = true;
      }
      if ((minus4 != -1) && (plus4b != -1)) {
        trySwapPair(results[(resultCount++)], arrangement, minus4, plus4b, meldIndex);
        found = true;
      }
      if ((minus8 != -1) && (minus4b != -1)) {
        trySwapPair(results[(resultCount++)], arrangement, minus8, minus4b, meldIndex);
        found = true;
      }
      if ((sameRank1 != -1) && (sameRank2 != -1)) {
        trySwapPair(results[(resultCount++)], arrangement, sameRank1, sameRank2, meldIndex);
        found = true;
      }
      // Each recorded swap tile replaces the meld tile it doesn't combine with, exchanging their
      // slots.
      for (int k = 0; k < swapCount; k++) {
        if (swaps[k] != -1) {
          int[] target = results[(resultCount++)];
          int swapTile = swaps[k];
          if ((meldIndex == 1) || (meldIndex == 2)) {
            int swapFrom = -1;
            int swapTo = -1;
            int length = target.length;
            for (int i = 0; i < length; i++) {
              target[i] = arrangement[i];
            }
            for (int i = 0; i < length; i++) {
              if (swapTile == target[i]) {
                swapFrom = i;
              }
            }
            int swapBase = meldIndex * 3;
            int[] trial1 = { swapTile, target[(swapBase - 3)], target[(swapBase - 2)] };
            if ((!isSet(trial1)) && (!isRun(trial1))) {
              int[] trial2 = { swapTile, target[(swapBase - 3)], target[(swapBase - 1)] };
              if ((!isSet(trial2)) && (!isRun(trial2))) {
                int[] trial3 = { swapTile, target[(swapBase - 2)], target[(swapBase - 1)] };
                if ((isSet(trial3)) || (isRun(trial3))) {
                  swapTo = swapBase - 3;
                }
              } else {
                swapTo = swapBase - 2;
              }
            } else {
              swapTo = swapBase - 1;
            }
            if ((swapTo != -1) && (swapFrom != -1)) {
              int temp = target[swapTo];
              target[swapTo] = target[swapFrom];
              target[swapFrom] = temp;
            }
          }
          found = true;
        }
      }
      // The same-rank tile is swapped into each meld slot not holding a taken tile, giving two
      // rows, or three when none does.
      if (sameRankTile != -1) {
        int rankBase = meldIndex * 3;
        int pos = 0;
        int length = arrangement.length;
        for (int i = 0; i < length; i++) {
          if (sameRankTile == arrangement[i]) {
            pos = i;
          }
        }
        if (isMeldAt(rankBase - 3)) {
          for (int i = 0; i < arrangement.length; i++) {
            results[resultCount][i] = arrangement[i];
            results[(resultCount + 1)][i] = arrangement[i];
          }
          swapElements(results[resultCount], pos, rankBase - 1);
          swapElements(results[(resultCount + 1)], pos, rankBase - 2);
        } else if (isMeldAt(rankBase - 2)) {
          for (int i = 0; i < arrangement.length; i++) {
            results[resultCount][i] = arrangement[i];
            results[(resultCount + 1)][i] = arrangement[i];
          }
          swapElements(results[resultCount], pos, rankBase - 1);
          swapElements(results[(resultCount + 1)], pos, rankBase - 3);
        } else if (isMeldAt(rankBase - 1)) {
          for (int i = 0; i < arrangement.length; i++) {
            results[resultCount][i] = arrangement[i];
            results[(resultCount + 1)][i] = arrangement[i];
          }
          swapElements(results[resultCount], pos, rankBase - 2);
          swapElements(results[(resultCount + 1)], pos, rankBase - 3);
        } else {
          for (int i = 0; i < arrangement.length; i++) {
            results[resultCount][i] = arrangement[i];
            results[(resultCount + 1)][i] = arrangement[i];
            results[(resultCount + 2)][i] = arrangement[i];
          }
          swapElements(results[resultCount], pos, rankBase - 3);
          swapElements(results[(resultCount + 1)], pos, rankBase - 2);
          swapElements(results[(resultCount + 2)], pos, rankBase - 1);
        }
        return 2;
      }
      if (found) {
        return 1;
      }
      return -1;
    }
    return -1;
  }
  
  /**
   * Copies source rows 0, 1, ... into dest from row start to its end; source needs dest.length -
   * start rows.
   */
  private static void copyRows(int[][] dest, int[][] source, int start) {
    int length = dest.length;
    int width = dest[0].length;
    int src = 0;
    for (int i = start; i < length; i++) {
      System.arraycopy(source[(src++)], 0, dest[i], 0, width);
    }
  }
  
  private static void clearRows(int[][] rows) {
    int length = rows.length;
    for (int i = 0; i < length; i++) {
      int width = rows[i].length;
      for (int j = 0; j < width; j++) {
        rows[i][j] = -1;
      }
    }
  }
  
  /**
   * Key 20: on first use builds candidateGroupings, hand orders that keep each meld holding a
   * taken tile valid, and drops duplicates. Each call then applies the next row to the hand,
   * regroups it and reports the grouping.
   */
  private void cycleArrangements() {
    if (!showingCandidates)
    {
      int defLength = handTiles.length;
      int numMeld = 0;
      // numMeld counts grouped tiles at slots 0, 3 and 6, where rebuildMelds starts its melds.
      if (handTiles[0].group != 0) numMeld++;
      if (handTiles[3].group != 0) numMeld++;
      if (handTiles[6].group != 0) numMeld++;
      int numsets;
      // Three melds or none build no candidates; any rows kept from before are still cycled below.
      if (numMeld == 3) {
        numsets = 0;
      } else if (numMeld == 0) {
        numsets = -1;
      } else {
        int[] localSide = { -1, -1 };
        int[] sideStarts = { -1, -1 };
        // localSide[m] receives the taken tile found in meld m's three slots.
        for (int m = 0; m < numMeld; m++) {
          for (int i = 0; i < 3; i++) {
            if ((lastMelds[i].tile == handTiles[((m + 1) * 3 - 1)].tile) && 
              (lastMelds[i].tile != -1)) {
              localSide[m] = handTiles[((m + 1) * 3 - 1)].tile;
            } else if ((lastMelds[i].tile == handTiles[((m + 1) * 3 - 2)].tile) && 
              (lastMelds[i].tile != -1)) {
              localSide[m] = handTiles[((m + 1) * 3 - 2)].tile;
            } else if ((lastMelds[i].tile == handTiles[((m + 1) * 3 - 3)].tile) && 
              (lastMelds[i].tile != -1)) {
              localSide[m] = handTiles[((m + 1) * 3 - 3)].tile;
            }
          }
        }
        int[] subsideSides = new int[6];
        clearArray(subsideSides);
        // Melds 1 and 2 that are sets or runs (group above 4) are copied into subsideSides for
        // tile-by-tile searches.
        for (int i = 1; i < 3; i++) {
          if (handTiles[(i * 3 - 3)].group > 4) {
            sideStarts[(i - 1)] = i * 3 - 3;
            subsideSides[(i * 3 - 1)] = handTiles[(i * 3 - 1)].tile;
            subsideSides[(i * 3 - 2)] = handTiles[(i * 3 - 2)].tile;
            subsideSides[(i * 3 - 3)] = handTiles[(i * 3 - 3)].tile;
          }
        }
        candidateGroupings = new int[20][10];
        clearRows(candidateGroupings);
        boolean numLocalMelds = false;
        int numCands = 0;
        // Row 0 is the current hand, so cycling can return to it.
        for (int i = 0; i < defLength; i++) {
          candidateGroupings[0][i] = handTiles[i].tile;
        }
        int[][] tempCandidateBuf = new int[20][10];
        int[] tempfinalSide = { -1, -1 };
        if (localSide[0] != -1) {
          int l;
          if ((l = findAlternatives(candidateGroupings[0], tempCandidateBuf, localSide[0], 
            tempfinalSide, 1, handTiles[0].group)) > 0) {
            numCands++;
            copyRows(candidateGroupings, tempCandidateBuf, 1);
          }
          if (l > 0) {
            numLocalMelds = true;
          }
        }
        if (localSide[1] != -1) {
          int l;
          if ((l = findAlternatives(candidateGroupings[0], tempCandidateBuf, localSide[1], 
            tempfinalSide, 2, handTiles[3].group)) > 0) {
            numCands++;
            copyRows(candidateGroupings, tempCandidateBuf, numCands);
          }
          if (l > 0) {
            numLocalMelds = true;
          }
        }
        clearRows(tempCandidateBuf);
        if (sideStarts[0] != -1) {
          for (int j = 0; j < 3; j++) {
            int l;
            if ((l = findAlternatives(candidateGroupings[0], tempCandidateBuf, 
              subsideSides[j], tempfinalSide, 1, handTiles[0].group)) > 0) {
              numCands++;
              copyRows(candidateGroupings, tempCandidateBuf, numCands);
              // A return of 2 (same-rank swap rows) ends the search for that meld.
              if (l == 2) {
                numLocalMelds = true;
                break;
              }
            }
            if (l > 0) {
              numLocalMelds = true;
            }
          }
        }
        if (sideStarts[1] != -1) {
          clearRows(tempCandidateBuf);
          for (int j = 3; j < 6; j++) {
            int l;
            if ((l = findAlternatives(candidateGroupings[0], tempCandidateBuf, 
              subsideSides[j], tempfinalSide, 2, handTiles[3].group)) > 0) {
              numCands++;
              copyRows(candidateGroupings, tempCandidateBuf, numCands);
              if (l == 2) {
                numLocalMelds = true;
                break;
              }
            }
            if (l > 0) {
              numLocalMelds = true;
            }
          }
        }
        // With no alternative found the rows are dropped and nothing is shown.
        if (numLocalMelds) {
          numsets = 1;
        } else {
          candidateGroupings = null;
          numsets = -1;
        }
      }
      if (numsets > 0) {
        int[][] temparr = candidateGroupings;
        int count = 0;
        int rows = temparr.length;
        // count is the number of leading rows whose first entry is filled.
        for (int i = 0; (i < rows) && (temparr[i][0] != -1); i++)
        {
          count++;
        }
        int[][] temparr_i = new int[count][10];
        for (int i = 0; i < count; i++) {
          for (int j = 0; j < 10; j++)
            temparr_i[i][j] = candidateGroupings[i][j];
        }
        // Row k is blanked when it has as many valid melds as row i and, after sorting, every meld
        // of row i equals some meld of row k.
        for (int i = 0; i < count - 1; i++) {
          for (int k = i + 1; k < count; k++)
          {
            if ((i != k) && (temparr_i[i][0] != -1) && (temparr_i[k][0] != -1)) {
              int[] arr_i = temparr_i[i];
              int[] arr_k = temparr_i[k];
              boolean same = true;
              int i1 = countMeldGroups(arr_i);
              int k1 = countMeldGroups(arr_k);
              boolean result;
              if ((i1 == k1) && ((i1 != k1) || (i1 != 0))) {
                int[][] subarr_i = new int[3][];
                int[][] subarr_k = new int[3][];
                if (i1 > 0) {
                  subarr_i[0] = new int[] { arr_i[0], arr_i[1], arr_i[2] };
                }
                if (i1 >= 2) {
                  subarr_i[1] = new int[] { arr_i[3], arr_i[4], arr_i[5] };
                }
                if (i1 >= 3) {
                  subarr_i[2] = new int[] { arr_i[6], arr_i[7], arr_i[8] };
                }
                subarr_k[0] = new int[] { arr_k[0], arr_k[1], arr_k[2] };
                subarr_k[1] = new int[] { arr_k[3], arr_k[4], arr_k[5] };
                subarr_k[2] = new int[] { arr_k[6], arr_k[7], arr_k[8] };
                
                for (int m = 0; m < 3; m++) {
                  if (subarr_i[m] != null) {
                    sortInts(subarr_i[m]);
                  }
                  sortInts(subarr_k[m]);
                }
                
                int similar = 0;
                for (int n = 0; n < 3; n++) {
                  for (int a = 0; a < 3; a++) {
                    if (subarr_i[n] != null)
                    {
                      int[] t1 = subarr_i[n];
                      int[] t2 = subarr_k[a];
                      sortInts(t1);
                      sortInts(t2);
                      int length = t1.length;
                      int idx = 0;
                      while (true) {
                        boolean equal;
                        if (idx < length) {
                          if (t1[idx] == t2[idx]) {
                            idx++;
                            continue;
                          }
                          equal = false;
                        } else {
                          equal = true;
                        }
                        if (equal) {
                          similar++;
                        }
                        break;
                      }
                    }
                  }
                }
                if (i1 == 1) {
                  same = similar == 1;
                } else if (i1 == 2) {
                  same = similar == 2;
                } else if (i1 == 3) {
                  same = similar == 3;
                }
                result = same;
              } else {
                result = false;
              }
              if (result) {
                clearArray(temparr_i[k]);
              }
            }
          }
        }
        candidateGroupings = temparr_i;
        // Starts at 1 so the first press shows an alternative rather than the current hand.
        candidateIndex = 1;
        showingCandidates = true;
      }
    }
    if (candidateGroupings != null) {
      // Blanked rows are skipped, wrapping back to row 0 at the end.
      while ((candidateIndex < candidateGroupings.length) && (candidateGroupings[candidateIndex][0] == -1)) {
        candidateIndex += 1;
      }
      if (candidateIndex >= candidateGroupings.length) {
        candidateIndex = 0;
      }
      for (int i = 0; i < 10; i++) {
        handTiles[i] = new Cell((byte)candidateGroupings[candidateIndex][i], true);
      }
      int grouper = 0;
      int meldCounter = 9;
      int soloCounter = 4;
      // Each three-slot meld is regrouped: invalid ones turn loose, valid ones without a taken
      // tile become a new set (5 upward) or run (10 upward), and ones holding a taken tile get the
      // next group from 1.
      for (int i = 1; i <= 3; i++)
      {
        int base = i * 3;
        int[] setTest = { handTiles[(base - 3)].tile, handTiles[(base - 2)].tile, 
          handTiles[(base - 1)].tile };
        
        if ((!isSet(setTest)) && (!isRun(setTest))) {
          handTiles[(base - 3)].group = 0;
          handTiles[(base - 2)].group = 0;
          handTiles[(base - 1)].group = 0;
        }
        else if ((!isMeldAt(base - 3)) && (!isMeldAt(base - 2)) && (!isMeldAt(base - 1))) {
          if (isSet(setTest)) {
            soloCounter += 1;
            handTiles[(base - 3)].group = ((byte)soloCounter);
            handTiles[(base - 2)].group = ((byte)soloCounter);
            handTiles[(base - 1)].group = ((byte)soloCounter);
          } else if (isRun(setTest)) {
            meldCounter += 1;
            handTiles[(base - 3)].group = ((byte)meldCounter);
            handTiles[(base - 2)].group = ((byte)meldCounter);
            handTiles[(base - 1)].group = ((byte)meldCounter);
          }
        }
        else
        {
          grouper += 1;
          handTiles[(base - 3)].group = ((byte)grouper);
          handTiles[(base - 2)].group = ((byte)grouper);
          handTiles[(base - 1)].group = ((byte)grouper);
        }
      }
      // Slot 9 stays loose; the counters carry the new numbering into later regrouping.
      handTiles[9].group = 0;
      groupCounter = grouper;
      runCounter = meldCounter;
      setCounter = soloCounter;
      
      sortTiles(handTiles);
      handTiles = sortRuns(handTiles);
      regroupTiles();
      rebuildMelds();
      
      candidateIndex += 1;
      if (candidateIndex >= candidateGroupings.length) {
        candidateIndex = 0;
      }
      sendGroups();
    }
  }
  
  /**
   * True when slot pos holds a tile taken from another player, i.e. one listed in lastMelds.
   */
  private boolean isMeldAt(int pos)
  {
    int length = lastMelds.length;
    for (int i = 0; i < length; i++)
      if ((lastMelds[i].tile == handTiles[pos].tile) && (handTiles[pos].tile != -1))
        return true;
    return false;
  }
  
  private void clearCandidates() {
    candidateGroupings = null;
    showingCandidates = false;
  }
  
  /**
   * Counts how many of the triples at slots 0 to 2, 3 to 5 and 6 to 8 form a set or run; each test
   * sorts a fresh copy, so arr is unchanged.
   */
  private int countMeldGroups(int[] arr)
  {
    int metrics = 0;
    for (int index = 1; index <= 3; index++) {
      int[] setTest = { arr[(index * 3 - 1)], arr[(index * 3 - 2)], 
        arr[(index * 3 - 3)] };
      if ((isSet(setTest)) || (isRun(setTest)))
        metrics++;
    }
    return metrics;
  }
  
  /**
   * Swaps two entries in place and returns 1.
   */
  private static int swapElements(int[] arr, int index1, int index2)
  {
    int tempE = arr[index1];
    arr[index1] = arr[index2];
    arr[index2] = tempE;
    return 1;
  }
  
  /**
   * SyncStateAction first, then one SetupBattleAction per other occupied seat, then
   * ResetBattleAction.
   */
  private void showBattleMenu() {
    Vector buttons = new Vector();
    buttons.addElement(new MenuItem2(
      LocalizedStrings.get(436), 
      new SyncStateAction(this)));
    for (int i = 0; i < players.size(); i++) {
      Member member = (Member)players.elementAt(i);
      if ((member.type != AppController.selectedEntry.type) && (member.type != -1))
        buttons.addElement(new MenuItem2(member.getTitle(), 
          new SetupBattleAction(this, member)));
    }
    buttons.addElement(new MenuItem2(LocalizedStrings.get(435), 
      new ResetBattleAction(this)));
    showMenu(buttons, 0);
  }
  
  /**
   * Moves each occupied seat's label icon to its screen slot, using lobby or in-round coordinates;
   * labels without an image are left alone.
   */
  private void refreshLabels() {
    for (int i = 0; i < players.size(); i++)
    {
      Member player = (Member)players.elementAt(i);
      if ((player != null) && (player.type != -1))
      {
        int seat = seatOf(player.type);
        Label bubble = player.getSeatLabel();
        if ((bubble != null) && (bubble.image != null)) {
          switch (seat) {
          case 0: 
            bubble.iconX = (!inRound ? Display2.centerX + 40 + 8 : 
              Display2.centerX - 14);
            bubble.iconY = (!inRound ? 3 * Fonts.font.getHeight() : Display2.tableUpperY + 20);
            break;
          case 1: 
            bubble.iconX = (!inRound ? 35 : 50);
            bubble.iconY = (!inRound ? 3 * Fonts.font.getHeight() : Display2.centerY - 43);
            break;
          case 2: 
            bubble.iconX = (!inRound ? 32 : Display2.centerX - 14);
            bubble.iconY = (!inRound ? Display2.height - 2 * Palette.bottomBarHeight - 40 - 10 : 
              Display2.centerY + 5);
            break;
          case 3: 
            bubble.iconX = (!inRound ? Display2.centerX + 40 + 10 : 
              Display2.width - 55 - 25);
            bubble.iconY = (!inRound ? Display2.height - 40 - 2 * Palette.bottomBarHeight - 10 : 
              Display2.centerY - 43);
            break;
          }
        }
      }
    }
  }
  
  /**
   * Stores the arguments and fetches the effect image for bgOwner; hasBackground stays false while
   * that image is ImageCache.emptyImage, so tick calls this again. The image goes on the label of
   * each listed player with a seat, and the bgType player's slot sets the text position.
   */
  public final void setBackground(int bgType, int[] arr, int bgOwner) {
    hasBackground = false;
    backgroundId = bgType;
    backgroundPlayers = arr;
    backgroundIndex = bgOwner;
    Image rawSymbol = ImageCache.getEffectImage(bgOwner);
    if (ImageCache.emptyImage == rawSymbol) {
      hasBackground = false;
    } else {
      hasBackground = true;
    }
    // The image is scaled to its own width and height before being set on the labels.
    Image symbol = GraphicsUtil.scaleImage(rawSymbol, rawSymbol.getWidth(), 
      rawSymbol.getHeight());
    
    for (int i = 0; i < arr.length; i++)
    {
      int target = backgroundPlayers[i];
      Member player = null;
      for (int k = 0; k < players.size(); k++) {
        Member candidate = (Member)players.elementAt(k);
        if ((candidate != null) && (candidate.type == target)) {
          player = candidate;
          break;
        }
      }
      int seat;
      if ((arr[i] != -1) && (player != null) && ((seat = seatOf(arr[i])) != -1))
      {
        Label pn = player.getSeatLabel();
        pn.setImage(symbol);
        pn.anchor = 3;
        pn.visible = true;
        if (seat == 2) {
          pn.iconX = (!inRound ? 32 : Display2.centerX - 14);
          pn.iconY = (!inRound ? Display2.height - 2 * Palette.bottomBarHeight - 40 - 10 : Display2.centerY + 5);
        }
        else if (seat == 0) {
          pn.iconX = (!inRound ? Display2.centerX + 40 + 8 : Display2.centerX - 14);
          pn.iconY = (!inRound ? 3 * Fonts.font.getHeight() : Display2.tableUpperY + 20);
        }
        else if (seat == 3) {
          pn.iconX = (!inRound ? Display2.centerX + 40 + 10 : Display2.width - 55 - 25);
          pn.iconY = (!inRound ? Display2.height - 40 - 2 * Palette.bottomBarHeight - 10 : Display2.centerY - 43);
        }
        else if (seat == 1) {
          pn.iconX = (!inRound ? 35 : 50);
          pn.iconY = (!inRound ? 3 * Fonts.font.getHeight() : Display2.centerY - 43);
        }
        pn.setText("");
        int ownerSeat;
        if ((ownerSeat = seatOf(bgType)) != -1) {
          if (ownerSeat == 2) {
            pn.textX = 32;
            pn.textY = (Display2.height - (!inRound ? 2 * Palette.bottomBarHeight : 73 + Palette.bottomBarHeight) - 40 - 
              Fonts.font.getHeight());
          } else if (ownerSeat == 0) {
            pn.textX = (Display2.centerX + 40 - 1);
            pn.textY = (3 * Fonts.font.getHeight() + 1);
          }
          else if (ownerSeat == 3) {
            pn.textX = (Display2.centerX + 40 + 10);
            pn.textY = (Display2.height - 40 - 
              (!inRound ? 2 * Palette.bottomBarHeight : 73 + Palette.bottomBarHeight) - 
              Fonts.font.getHeight());
          }
          else if (ownerSeat == 1) {
            pn.textX = 36;
            pn.textY = (Palette.topBarHeight + 3 * Fonts.font.getHeight() + 1);
          }
        }
        
        rootPanel.add(pn, false);
      }
    }
  }
}
