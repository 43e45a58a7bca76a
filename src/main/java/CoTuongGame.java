/*
 * Runs a two-player board-game table in two modes. In lobby mode, seated players set a stake and
 * mark ready, and the owner starts the match. In battle mode, touches go to a BoardState and moves
 * travel to and from the server. The inBattleMode flag picks the branch in tick, updateLayers,
 * handleKey and the pointer handlers; startBattle sets it and the wait command (key 12) clears it.
 * playerSlots holds Member records whose type field is the player id, or -1 for an empty seat.
 * Most methods scan that list and compare against AppController.selectedEntry.type to tell the
 * local player from the others, while onCommand dispatches menu actions by integer key.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The shared instance is kept in AppController.activeTask, and several handlers assume playerSlots
 * was filled by setupGame before they run.
 */
public final class CoTuongGame extends Screen implements Callback
{
/**
 * Each item gets a numeric key in the constructor, and onCommand switches on that key, so a key
 * and its case must change together. Some labels are shared across different keys. readyButton
 * (key 10) confirms the stake input opened by key 6, and startButton (key 11) submits the text
 * opened by key 7.
 */
private MenuItem2 moveButton, waitMenu, battleMenu, exitButton, surrenderButton, idleMenu, attackButton,
        defendButton, chatButton, settingsButton, helpButton, ownerMenu, guestMenu, rematchButton,
        readyButton, startButton, backButton, inviteButton, kickButton, leaveButton,
        acceptButton, friendsButton, declineButton, quitButton,
        surrenderConfirmButton, spectateButton, undoButton;
/**
 * Set by startBattle and cleared by showIdleState; it only shapes the action menu. The idle state
 * leaves inBattleMode true until key 12, so the final board keeps drawing after the battle ends.
 */
public boolean inBattle;
/**
 * Replaced wholesale by setupGame; slot objects are reused and emptied in place rather than
 * removed.
 */
public Vector playerSlots=new Vector();

/**
 * Absolute deadline in milliseconds for the current turn; tick resets it to 0 once it passes, and
 * 0 hides the countdown.
 */
private long battleEndTime;
/**
 * Sampled only in the battle branch of tick, so drawPlayerTimers shows the time as of the last
 * tick.
 */
private long currentTime;
/**
 * battleDuration is the per-turn allowance in milliseconds and is added to the clock on every turn
 * change. currentTurnPlayer is -1 when no one may move, including after the local player sends a
 * move and before the server replies.
 */
private int battleDuration, currentTurnPlayer=-1;
public byte roomId;
public byte tableId;
/**
 * When true, the battle branch of tick pins the center soft key to the wait item and hides the
 * left one.
 */
private boolean idleMode;
private BoardState board;
private boolean inBattleMode=false;
private int stakeGold;
private int ownerId;
/**
 * Index of the local player's seat, found by setupGame; key 1 indexes playerSlots with it, so it
 * must be set first.
 */
private int selectedSlot=-1;
/**
 * Drawn in lobby mode from the last element upward: the last element sits lowest, and each earlier
 * one is one row higher.
 */
private Vector messages=new Vector();
/**
 * Set to 50 when the local guest marks ready and decremented once per lobby tick; while positive,
 * the guest's center key is hidden so readiness cannot be toggled back right away.
 */
private int cooldown;

/**
 * Returns the active task if it is already this screen type; otherwise a new instance replaces
 * whatever task was active.
 */
public static CoTuongGame getInstance()
{
	if (AppController.activeTask instanceof CoTuongGame)
	{
		return(CoTuongGame)AppController.activeTask;
	}
	AppController.activeTask = new CoTuongGame();
	return(CoTuongGame)AppController.activeTask;
}
public CoTuongGame()
{
	super(true);
	caption="COTUONG_GAME";
	// The image cache is initialised before any portrait or badge lookup made by this screen.
	ImageCache.init();
	// The left soft key starts on key 0, which opens the action menu.
	leftListener = new MenuItem2(0, LocalizedStrings.getString(197), this);
	guestMenu = new MenuItem2(1, LocalizedStrings.getString(271), this);
	ownerMenu=new MenuItem2(2, LocalizedStrings.getString(343), this);
	exitButton = new MenuItem2(3, LocalizedStrings.getString(198), this);
	surrenderButton = new MenuItem2(4, LocalizedStrings.getString(243), this);
	inviteButton = new MenuItem2(5, LocalizedStrings.getString(246), this);
	friendsButton = new MenuItem2(6, LocalizedStrings.getString(323), this);
	kickButton = new MenuItem2(7, LocalizedStrings.getString(326), this);
	acceptButton = new MenuItem2(8, LocalizedStrings.getString(176), this);
	leaveButton = new MenuItem2(9, LocalizedStrings.getString(111), this);
	readyButton = new MenuItem2(10, LocalizedStrings.getString(241), this);
	startButton = new MenuItem2(11, LocalizedStrings.getString(241), this);
	waitMenu = new MenuItem2(12, LocalizedStrings.getString(50), this);
	moveButton = new MenuItem2(13, LocalizedStrings.getString(114), this);
	idleMenu = new MenuItem2(14, LocalizedStrings.getString(262), this);
	attackButton = new MenuItem2(15, LocalizedStrings.getString(258), this);
	defendButton = new MenuItem2(16, LocalizedStrings.getString(259), this);
	chatButton = new MenuItem2(17, LocalizedStrings.getString(112), this);
	settingsButton = new MenuItem2(18, LocalizedStrings.getString(400), this);
	helpButton = new MenuItem2(19, LocalizedStrings.getString(212), this);
	battleMenu = new MenuItem2(20, LocalizedStrings.getString(197), this);
	rematchButton = new MenuItem2(21, LocalizedStrings.getString(241), this);
	declineButton = new MenuItem2(22, LocalizedStrings.getString(169), this);
	spectateButton = new MenuItem2(23, LocalizedStrings.getString(148), this);
	// backButton uses key 28, out of sequence with its neighbours; onCommand handles that key by
	// going idle and leaving the table.
	backButton=new MenuItem2(28, LocalizedStrings.getString(400), this);
	undoButton = new MenuItem2(24, LocalizedStrings.getString(430),this);
	quitButton = new MenuItem2(26, LocalizedStrings.getString(212), this);
	surrenderConfirmButton = new MenuItem2(25, LocalizedStrings.getString(430), this);
	idleMode = false;
	setSoftKeysVisible(true);
	// Static particle and popup lists are emptied so entries left by an earlier screen are not
	// ticked or drawn here.
	Particle.activeParticles.removeAllElements();
	MessagePopup.activePopups.removeAllElements();
}
/**
 * Ends the battle on the client side. It clears the turn and the per-turn length, hides the left
 * soft key and leaves only the wait item, which later switches back to lobby mode.
 */
public final void showIdleState(String text)
{
	leftListener = null;
	centerListener = waitMenu;
	inBattle = false;
	currentTurnPlayer = -1;
	battleDuration = 0;
	idleMode = true;
	// Orientation 3 is the same value applyMoveData uses when it is not the local player's turn.
	if (board != null) board.orientation = 3;
	// A null text skips the popup entirely.
	if (text!=null)
	{
		MessagePopup popup=new MessagePopup();
		popup.setText(text);
		popup.layout(60, 2);
	}
}
/**
 * Builds the action menu. Here allReady means only that every seat is occupied; the ready flags
 * are ignored. Example: with two seats and one empty, allReady is false, so an owner out of battle
 * gets invite and decline (key 22) but no spectate, surrender, emotion or buzz items, then exit
 * and leave.
 */
private void buildActionMenu()
{
	boolean allReady = true;
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member slot = (Member) playerSlots.elementAt(i);
		if (slot.type ==-1)
		{
			allReady=false;
			break;
		}
	}
	Vector items = new Vector();
	if (allReady)
	{
		items.addElement(spectateButton);
	}
	// Invite and accept or decline appear only for the owner while no battle is running.
	if (!inBattle&&ownerId== AppController.selectedEntry.type)
	{
		items.addElement(inviteButton);
		if (allReady)
		{
			items.addElement(acceptButton);
		}
		else
		{
			items.addElement(declineButton);
		}
	}
	if (inBattle)
	{
		// The attack item (key 15) is offered only on the local player's own turn; the other
		// battle items are always listed.
		if(AppController.selectedEntry.type==currentTurnPlayer)
		{
			items.addElement(attackButton);
		}
		items.addElement(defendButton);
		items.addElement(undoButton);
		items.addElement(surrenderButton);
		items.addElement(AppController.emotionItem);
	}
	else
	{
		if (allReady)
		{
			items.addElement(surrenderButton);
			items.addElement(AppController.emotionItem);
		}
	}
	items.addElement(exitButton);
	// Once every seat is filled, the owner always gets the buzz item, while a guest gets it only
	// after its own slot is marked ready.
	if (allReady)
	{
		if (AppController.selectedEntry.type !=ownerId)
		{
			for (int i = 0; i < playerSlots.size(); i++)
			{
				Member slot = (Member) playerSlots.elementAt(i);
				if (slot.selected&&slot.type == AppController.selectedEntry.type)
				{
					items.addElement(AppController.buzzItem);
					break;
				}
			}
		}
		else
		{
			items.addElement(AppController.buzzItem);
		}
	}
	// Out of battle the last item is leave (key 9); during battle it is chat (key 17).
	if (!inBattle)
	{
		items.addElement(leaveButton);
	}
	else
	{
		items.addElement(chatButton);
	}
	showMenu(items, 0);
}
/**
 * Starts a battle with the given first mover and per-turn time in milliseconds.
 */
public final void startBattle(int firstPlayer, int timeMs)
{
	// A fresh board is built for every battle; it must exist before layoutPlayerImages reads its
	// boardHeight below.
	board=new BoardState();
	inBattleMode =true;
	inBattle = true;
	centerListener = moveButton;
	leftListener = battleMenu;
	currentTurnPlayer = firstPlayer;
	battleDuration = timeMs;
	idleMode = false;
	// The deadline is now plus timeMs; applyRemoteMove and applyMoveData restart it the same way
	// on each turn change.
	battleEndTime = System.currentTimeMillis() + timeMs;
	if(firstPlayer==AppController.selectedEntry.type)
	{
		MessagePopup.showMessage(LocalizedStrings.getString(409));
	}
	else
	{
		// The static waiting flag is set only when the opponent moves first.
		BoardState.waiting = true;
		MessagePopup.showMessage(LocalizedStrings.getString(100));
	}
	layoutPlayerImages();
}
/**
 * During battle mode this consumes every key and returns true, even when a menu or dialog blocks
 * forwarding to the board; in lobby mode it returns false after the base handling.
 */
public final boolean handleKey(int x, int y)
{
	super.handleKey(x,y);
	if(inBattleMode&&board!=null)
	{
		if(menu==null&&Screen.currentDialog==null)
		{
			board.handleTouch(x, y);
		}
		return true;
	}
	return false;
}
/**
 * Sends the board's pending move or, if there is none, cancels the board's current selection.
 */
private void confirmMove()
{
	if(board.pendingMove!=null)
	{
		// Clearing the turn makes tick show the idle item instead of the move key until the server
		// names the next player.
		currentTurnPlayer =-1;
		NetworkSender.sendMove(roomId, tableId, board.pendingMove[0], board.pendingMove[1]);
		// Dropping the pending move after sending keeps a second confirm from sending it again.
		board.pendingMove =null;
	}
	else
	{
		board.cancel();
	}
}
/**
 * Runs once per frame. In lobby mode it chooses the center soft key and counts down cooldown; in
 * battle mode it tracks the turn and the deadline. Both modes then advance popups and particles.
 */
public final void tick()
{
	if (!inBattleMode)
	{
		super.tick();
		if (cooldown>0)
		{
			cooldown--;
		}
		Member slot;
		// Owner view: the start item (key 2) appears only when the first two seats are filled and
		// every non-owner among them is ready. Example: the owner sits in slot 0 and a guest in
		// slot 1 with selected false, so allReady becomes false and the center key is removed.
		if (ownerId== AppController.selectedEntry.type)
		{
			String text=LocalizedStrings.getString(343);
			ownerMenu.label =text;
			boolean allReady = true;
			// Only the first two slots are read, so playerSlots must hold at least two entries or
			// elementAt throws.
			for (int i = 0;i<2; i++)
			{
				slot = (Member) playerSlots.elementAt(i);
				if(slot.type==-1)
				{
					allReady =false;
				}
				else if(slot.type!= AppController.selectedEntry.type&&!slot.selected)
				{
					allReady = false;
				}
			}
			if(allReady)
			{
				centerListener=ownerMenu;
			}
			else
			{
				centerListener=null;
			}
		}
		else
		{
			// Guest view: the same item shows label 218 once the guest is ready and label 271
			// before that, and it is hidden while cooldown is positive.
			centerListener=guestMenu;
			for (int i = 0;i<2; i++)
			{
				slot = (Member) playerSlots.elementAt(i);
				if(slot.type== AppController.selectedEntry.type)
				{
					if(slot.selected)
					{
						guestMenu.label =LocalizedStrings.getString(218);
						if(cooldown>0)
						{
							centerListener=null;
						}
					}
					else
					{
						guestMenu.label =LocalizedStrings.getString(271);
					}
				}
			}
		}
	}
	else
	{
		super.tick();
		// The center key follows the turn: wait after the battle ends, move on the local player's
		// turn, and the do-nothing item (key 14) otherwise.
		if (idleMode)
		{
			leftListener =null;
			centerListener=waitMenu;
		}
		else if(currentTurnPlayer== AppController.selectedEntry.type)
		{
			centerListener=moveButton;
		}
		else
		{
			centerListener=idleMenu;
		}
		// The deadline is cleared once passed so drawPlayerTimers stops showing a countdown.
		if (battleEndTime!=0)
		{
			currentTime = System.currentTimeMillis();
			if (currentTime > battleEndTime)
			{
				battleEndTime=0;
			}
		}
	}
	for (int i = 0; i < MessagePopup.activePopups.size(); i++)
	{
		MessagePopup popup = (MessagePopup) MessagePopup.activePopups.elementAt(i);
		popup.tick();
	}
	if(!Particle.activeParticles.isEmpty())
	{
		Particle.tickAll();
	}
	// imageMissing is false only when the last drawPlayerImages call got the cache's placeholder;
	// drawPlayerImages is then called again each tick with the stored arguments.
	if(!imageMissing)
	{
		drawPlayerImages(mapId,playerIds,imageId);
	}
}
/**
 * Draws a timer line for each occupied seat. Example: with 125 s left on the mover's turn and
 * 180000 ms of play time, 125/60=2 and 125%60=5, giving "name(2:5/3p)"; at 60 s or less the
 * minutes show as "00:".
 */
private void drawPlayerTimers()
{
	for (int i = 0;i<playerSlots.size(); i++)
	{
		Member slot=(Member) playerSlots.elementAt(i);
		if(slot.type!=-1)
		{
			String text=slot.name;
			StringBuffer sb=new StringBuffer();
			sb.append("(");
			if(slot.type ==currentTurnPlayer&&battleEndTime!=0)
			{
				long turnRemaining = (battleEndTime - currentTime) / 1000;
				if (turnRemaining > 60)
				{
					sb.append(turnRemaining / 60).append(":").append(turnRemaining % 60).append("/");
				}
				else
				{
					sb.append("00:").append(turnRemaining).append("/");
				}
			}
			// play time is kept in milliseconds and shown in minutes
			sb.append(slot.playTime /60000).append("p").append(")");
			// The local player's line sits just above the bottom bar and any other player's line
			// is drawn at the top.
			if(AppController.selectedEntry.type==slot.type)
			{
				Fonts.font.drawText(Display2.graphics,
						new StringBuffer().append(text).append(sb).toString(),
						Display2.rightEdge, Display2.height-Palette.rowHeight-ImageCache.smallFont.getHeight()-1, 20);
			}
			else
			{
				Fonts.font.drawText(Display2.graphics,
						new StringBuffer().append(text).append(sb).toString(),
						Display2.rightEdge, -2, 20);
			}
		}
	}
}
/**
 * Handles a server move notice. It restarts the turn deadline and hands the turn to nextPlayer.
 */
public final void applyRemoteMove(int playerId, byte fromX, byte fromY,int nextPlayer)
{
	battleEndTime=System.currentTimeMillis()+battleDuration;
	currentTurnPlayer=nextPlayer;
	// For the local player's own move, only resultReady is set; an opponent's move is played onto
	// the board from the given coordinates.
	if (playerId == AppController.selectedEntry.type)
	{
		BoardState.resultReady = true;
	}
	else
	{
		board.applyMove(fromX, fromY);
	}
}
/**
 * In battle mode, presses above the soft-key bar go to the board when no menu or dialog is open;
 * all other presses take the normal screen path.
 */
public final void pointerPressed(int x, int y)
{
	if(!inBattleMode)
	{
		super.pointerPressed(x, y);
		return;
	}
	if(menu==null&&Screen.currentDialog==null&&y<=Display2.height-Screen.barImage.getHeight())
	{
		board.press(x,y);
	}
	else
	{
		super.pointerPressed(x, y);
	}
}
public final void pointerReleased(int x, int y)
{
	if(!inBattleMode)
	{
		super.pointerReleased(x, y);
		return;
	}
	if (menu == null && Screen.currentDialog==null&&y<=Display2.height-Screen.barImage.getHeight())
	{
		// The release is followed at once by confirmMove, so a finished drag sends its move
		// without pressing the move key; if no pending move results, the board selection is
		// cancelled.
		board.release(x,y);
		confirmMove();
	}
	else
	{
		super.pointerReleased(x, y);
	}
}
/**
 * Lobby mode draws the stake line, player panels and messages; battle mode draws the board and
 * timers. Popups and particles are drawn after the base layers so they stay on top.
 */
public final void updateLayers()
{
	if (!inBattleMode)
	{
		Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
		Fonts.font.drawText(Display2.graphics,
				new StringBuffer().append(LocalizedStrings.getString(60)).append(TextUtil.formatNumber(stakeGold)).append(" ").append(LocalizedStrings.getString(395)).toString(),
				Display2.rightEdge, Display2.centerY - 15, 3);
		drawPlayers();
		// Translation is zeroed and the clip reset so the message lines below use plain screen
		// coordinates.
		Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
		Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
		int y=Display2.height-65;
		for (int i = messages.size() - 1; i>= 0; i--)
		{
			String msg = (String) messages.elementAt(i);
			Fonts.font.drawText(Display2.graphics, msg, 10, y, 0);
			y -= Palette.rowHeight;
		}
		Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
		Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
	}
	else
	{
		if(board!=null)
		{
			board.draw();
		}
		drawPlayerTimers();
	}
	super.updateLayers();
	for (int i = 0; i < MessagePopup.activePopups.size(); i++)
	{
		MessagePopup popup = (MessagePopup) MessagePopup.activePopups.elementAt(i);
		popup.refresh();
	}
	if(!Particle.activeParticles.isEmpty())
	{
		Particle.renderAll();
	}
}
public final void refreshDialog()
{
	super.refreshDialog();
	// The image cache is flushed when a dialog refreshes and reloaded in onShown when this screen
	// appears.
	ImageCache.flush();
}
public final void onShown()
{
	ImageCache.load();
}
/**
 * These fields keep the last arguments to drawPlayerImages for per-tick retries. imageWidth and
 * imageHeight are the unscaled portrait size, and cachedImage is the local player's scaled
 * portrait, both reused by layoutPlayerImages in lobby mode.
 */
private boolean imageMissing =true;
private int mapId;
private int[] playerIds;
private int imageId;
private Image cachedImage;
private int imageWidth;
private int imageHeight;
public final void onCommand(Object command)
{
	// The command is an Object array whose first element is the chosen MenuItem2; unknown keys
	// fall through to the base screen.
	Object[] params=(Object[])command;
	MenuItem2 item=(MenuItem2)params[0];
	switch (item.itemKey)
	{
		case 0:
		{
			buildActionMenu();
			return;
		}
		case 17:
		{
			// During battle, leaving asks for confirmation through backButton; outside battle,
			// backButton is fired directly, reaching key 28.
			if (this.inBattleMode)
			{
				Dialog.show(LocalizedStrings.getString(88), backButton, null, AppController.cancelItem);
				return;
			}
			else
			{
				backButton.notifyListener(new Object[]{backButton,this});
				return;
			}
		}
		case 28:
		{
			this.showIdleState("");
			this.leaveGame();
			return;
		}
		case 15:
		{
			// Sends a raw packet of type 24 with room, table and a true flag.
			byte x=this.roomId;
			byte y=this.tableId;
			Packet packet=new Packet(24);
			packet.writeByte(x);packet.writeByte(y);
			packet.writeBoolean(true);
			ServerDirectory.connection.send(packet);
			return;
		}
		case 16:
		{
			byte x=this.roomId;
			byte y=this.tableId;
			// Sends a raw packet of type 27 with only room and table.
			Packet packet=new Packet(27);
			packet.writeByte(x);packet.writeByte(y);
			ServerDirectory.connection.send(packet);
			return;
		}
		case 18:
		{
			// Keys 18 and 19 come from the dialog opened by createBarImage and send the draw-offer
			// answer true or false.
			Display2.getCurrent().closeActiveDialog();
			byte x=this.roomId;
			byte y=this.tableId;
			NetworkSender.sendDrawOffer(x,y ,true);
			return;
		}
		case 19:
		{
			byte x=this.roomId;
			byte y=this.tableId;
			NetworkSender.sendDrawOffer(x,y,false);
			Display2.getCurrent().closeActiveDialog();
			return;
		}
		case 23:
		{
			this.showPlayerMenu();
			return;
		}
		// Keys 24, 26 and 25 send take-back codes 0, 2 and 1 respectively, after turning on the
		// system message.
		case 24:
		{
			AppController.showSystemMessage(true);
			NetworkSender.sendTakeBack(roomId, tableId, (byte)0);
			return;
		}
		case 26:
		{
			AppController.showSystemMessage(true);
			NetworkSender.sendTakeBack(roomId, tableId, (byte)2);
			return;
		}
		case 25:
		{
			AppController.showSystemMessage(true);
			NetworkSender.sendTakeBack(roomId,tableId,(byte)1);
			return;
		}
		case 13:
		{
			this.confirmMove();
			return;
		}
		case 14:
		{
			// The idle center key does nothing; it only fills the slot while it is not the local
			// player's turn.
			return;
		}
		case 3:
		{
			(new MessageScreen()).navigate(1,true);
			return;
		}
		// Opens a submenu with the friends item (key 6) and the kick item (key 7).
		case 5:
		{
			Vector items=new Vector();
			items.addElement(this.friendsButton);
			items.addElement(this.kickButton);
			this.showMenu(items, 0);
			return;
		}
		case 7:
		{
			AppController.createMenuScreen(LocalizedStrings.getString(326),
					this.startButton, AppController.cancelItem, 0x3);
			return;
		}
		case 6:
		{
			AppController.createMenuScreen(LocalizedStrings.getString(240),
					this.readyButton, AppController.cancelItem, 0x1);
			return;
		}
		case 1:
		{
			// flag is the new readiness, the inverse of the local seat's current state. Turning
			// ready on needs at least stakeGold money and starts the cooldown, while turning it
			// off is always sent.
			boolean flag=!((Member)this.playerSlots.elementAt(this.selectedSlot)).selected;
			if(flag)
			{
				if (AppController.selectedEntry.getMoney()<this.stakeGold)
				{
					AppController.showMessage(LocalizedStrings.getString(407));
					break;
				}
				this.cooldown=50;
			}
			AppController.showMessage(LocalizedStrings.getString(273));
			ServerDirectory.sendReady(this.roomId,this.tableId,flag);
			return;
		}
		case 12:
		{
			this.inBattleMode = false;
			this.leftListener=battleMenu;
			layoutPlayerImages();
			return;
		}
		case 2:
		{
			// Every slot is checked: && binds tighter than ||, so any empty seat or any non-local
			// player who is not ready blocks the start. The owner's money must then cover the
			// stake.
			for (int i = 0; i < this.playerSlots.size(); i++)
			{
				Member slot = (Member)this.playerSlots.elementAt(i);
				// every seat must be taken and every guest must be ready
				if (slot.type != AppController.selectedEntry.type && !slot.selected || slot.type == -1)
				{
					showNotice3(LocalizedStrings.getString(218));
					return;
				}
			}
			if(this.stakeGold>AppController.selectedEntry.getMoney())
			{
				AppController.showMessage(LocalizedStrings.getString(408));
				return;
			}
			AppController.showMessage(LocalizedStrings.getString(344));
			ServerDirectory.sendStart(this.roomId, this.tableId);
			return;
		}
		case 10:
		{
			// Reads the stake typed into the current input dialog. A negative or non-numeric value
			// exits before closeActiveDialog, leaving the dialog open. An amount above the
			// player's money closes it and shows a message without sending. Example: -5 hits the
			// first break.
			TextInputScreen gold=(TextInputScreen)Screen.currentDialog;
			try
			{
				int amount=Integer.parseInt(gold.inputField.getText());
				if (amount<0)
				{
					break;
				}
				((Screen) (Display2.getCurrent())).closeActiveDialog();
				if (amount>AppController.selectedEntry.getMoney())
				{
					AppController.showMessage(new StringBuffer().append(LocalizedStrings
							.getString(21)).append(AppController.selectedEntry.longSize)
							.append(LocalizedStrings.getString(322)).toString());
					break;
				}
				ServerDirectory.sendStake(this.roomId, this.tableId,amount);
			}
			catch(Exception e)
			{
				break;
			}
			break;
		}
		case 8:
		{
			// Sends a kick for every slot whose id differs from the local player's.
			this.expelOthers();
			return;
		}
		case 9:
		{
			this.leaveGame();
			return;
		}
		case 20:
		{
			this.buildActionMenu();
			return;
		}
		case 21:
		{
			// If this screen is not the one displayed, popScreen runs before the table list is
			// requested again.
			if (!Display2.isCurrent(CoTuongGame.getInstance()))
			{
				this.popScreen(null);
			}
			AppController.showAlert(LocalizedStrings.getString(143));
			ServerDirectory.requestTables(roomId);
			return;
		}
		case 4:
		{
			// Requests the profile of each other occupied seat and records its portrait index in
			// BattleScreen.
			for (int i = 0; i < this.playerSlots.size(); i++)
			{
				Member slot = (Member) this.playerSlots.elementAt(i);
				if(slot.type!= AppController.selectedEntry.type&&slot.type!=-1)
				{
					AppController.showHelp();
					ServerDirectory.requestProfile(slot.type);
					BattleScreen.portraitId = slot.iconIndex;
				}
			}
			return;
		}
		case 22:
		{
			Vector items=new Vector();
			items.addElement(AppController.waitingRoomItem);
			items.addElement(AppController.friendListItem);
			items.addElement(AppController.topStrongestItem);
			this.showMenu(items, 0);
			return;
		}
		case 11:
		{
			TextInputScreen text=(TextInputScreen)Screen.currentDialog;
			ServerDirectory.sendTablePassword(this.roomId, this.tableId, text.inputField.getText());
			AppController.showMessageWithFlag(LocalizedStrings.getString(327),true);
			return;
		}
		default:
		{
			super.onCommand(command);
			break;
		}
	}
}
/**
 * The dialog's two buttons map to keys 18 and 19, the draw-offer answers.
 */
public final void createBarImage()
{
	Dialog.show(LocalizedStrings.getString(245), settingsButton, null, helpButton);
}
public final void navigate(int y, boolean flag)
{
	// The requested position is ignored; navigation always goes to 0.
	super.navigate(0,flag);
}
/**
 * Must run before the lobby tick, which reads playerSlots. setOwnerId comes after the list is
 * assigned so it marks the owner's slot in the new list; selectedSlot stays unchanged if the local
 * player is not seated.
 */
public final void setupGame(byte x, byte y, int owner, int gold, Vector slots)
{
	this.roomId=x;
	this.tableId=y;
	this.stakeGold=gold;
	this.playerSlots=slots;
	this.setOwnerId(owner);
	for (int i = 0; i < slots.size(); i++)
	{
		Member slot = (Member) slots.elementAt(i);
		if(slot.type== AppController.selectedEntry.type)
		{
			this.selectedSlot=i;
			break;
		}
	}
}
public final void onTextSubmit(String text)
{
	// The local bubble appears immediately, before the text is sent.
	this.showChatBubble(AppController.selectedEntry.type, text);
	ServerDirectory.sendChat(this.roomId, this.tableId, text);
}
public final void showChatBubble(int playerId, String text)
{
	int y;
	if (AppController.selectedEntry.type==playerId)
	{
		// The second layout argument places the bubble; its value depends on whether the speaker
		// is local and whether the board is showing.
		y=!this.inBattleMode?8:0;
	}
	else
	{
		y=!this.inBattleMode?10:2;
	}
	MessagePopup popup=new MessagePopup();
	popup.setText(text);
	popup.layout(40, y);
}
public final int getOwnerId()
{
	return this.ownerId;
}
/**
 * Returns the first slot with that player id, or null if none matches.
 */
public final Member getPlayerSlot(int playerId)
{
	for (int i = 0; i < this.playerSlots.size(); i++)
	{
		Member slot = (Member) this.playerSlots.elementAt(i);
		if (slot.type == playerId)
		{
			return slot;
		}
	}
	return null;
}
private void expelOthers()
{
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member slot = (Member)playerSlots.elementAt(i);
		if(slot.type!= AppController.selectedEntry.type)
		{
			ServerDirectory.sendKick(roomId, tableId, slot.type);
		}
	}
}
/**
 * Shows an alert, sends the leave notice and then asks for a fresh table list for the room.
 */
private void leaveGame()
{
	AppController.showAlert(LocalizedStrings.getString(390));
	ServerDirectory.sendLeaveTable(roomId, tableId);
	ServerDirectory.requestTables(roomId);
}
/**
 * Draws the local player's panel at the bottom left and every other occupied seat at the top
 * right. Screens at least 240 wide use the small font with the level label; narrower ones use the
 * tiny font without it. The owner badge takes precedence over the ready badge.
 */
private void drawPlayers()
{
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member member=(Member)playerSlots.elementAt(i);
		if (member != null && member.type != -1)
		{
			String title = member.getTitle() != null ? member.getTitle() : " ";
			Image image = ImageCache.getAvatar(member.type, member.iconIndex);

			if(AppController.selectedEntry.type==member.type)
			{
				if (image != null)
				{
					Display2.graphics.drawImage(image, 12, Display2.height-Palette.rowHeight,36);
				}
				Fonts.font.drawText(Display2.graphics, title, 45, Display2.height-Palette.rowHeight-40,36);
				if (Display2.width >= 240)
				{
					ImageCache.smallFont.drawText(Display2.graphics, member.shortSize,
							45, Display2.height-Palette.rowHeight-Fonts.font.getHeight()-12,20);
					Fonts.font.drawText(Display2.graphics,
							new StringBuffer().append(LocalizedStrings.getString(196))
							.append(": ").append(member.pages.level).append("+").append(member.pages.percent).append("%").toString(),
							45, Display2.height-Palette.rowHeight-Fonts.font.getHeight(),20);
				}
				else
				{
					ImageCache.tinyFont.drawText(Display2.graphics, member.shortSize,
							45, Display2.height-Palette.rowHeight-ImageCache.tinyFont.getHeight()-12, 36);
					ImageCache.tinyFont.drawText(Display2.graphics,
							new StringBuffer().append(member.pages.level).append("+")
							.append(member.pages.percent).append("%").toString(),
							45, Display2.height-Palette.rowHeight-ImageCache.tinyFont.getHeight(), 36);
				}
				if (member.type == this.ownerId)
				{
					Display2.graphics.drawImage(ImageCache.ownerBadge, 8, Display2.height-Palette.titleHeight-40, 36);
				}
				else if (member.selected)
				{
					Display2.graphics.drawImage(ImageCache.readyBadge, 8, Display2.height-Palette.titleHeight-40, 36);
				}
			}
			else
			{
				if (image != null)
				{
					Display2.graphics.drawImage(image, Display2.width-12, 1,24);
				}
				Fonts.font.drawText(Display2.graphics, title, Display2.width-40-5, 1,24);
				if (Display2.width >= 240)
				{
					ImageCache.smallFont.drawText(Display2.graphics, member.shortSize,
							Display2.width-40-5, Palette.padding+Fonts.font.getHeight()+1,24);
					Fonts.font.drawText(Display2.graphics,
							new StringBuffer().append(LocalizedStrings.getString(196))
							.append(": ").append(member.pages.level).append("+").append(member.pages.percent).append("%").toString(),
							Display2.width-40-5, Palette.padding+Fonts.font.getHeight()*2+1,24);
				}
				else
				{
					ImageCache.tinyFont.drawText(Display2.graphics, member.shortSize,
							Display2.width-20-14, Palette.padding+Fonts.font.getHeight(),24);
					ImageCache.tinyFont.drawText(Display2.graphics,
							new StringBuffer().append(member.pages.level).append("+")
							.append(member.pages.percent).append("%").toString(),
							Display2.width-20-14, Palette.padding+Fonts.font.getHeight()+9,24);
				}
				if (member.type == this.ownerId)
				{
					Display2.graphics.drawImage(ImageCache.ownerBadge, Display2.width-10, 40, 24);
				}
				else if (member.selected)
				{
					Display2.graphics.drawImage(ImageCache.readyBadge, Display2.width-10, 40, 24);
				}
			}
		}
	}
}
/**
 * Vector.setElementAt throws if index is not already within the list.
 */
public final void setPlayerSlot(int index, Member slot)
{
	this.playerSlots.setElementAt(slot, index);
}
/**
 * Empties matching seats in place: the label is removed from the root panel and hidden, the id
 * becomes -1 and the name, exp and ready flag are reset, so the seat count never changes.
 */
public final void clearPlayerSlot(int playerId)
{
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member slot = (Member)playerSlots.elementAt(i);
		if (slot != null&&slot.type ==playerId)
		{
			ListScreen.clearId(slot.type);
			this.rootPanel.remove(slot.getSeatLabel());
			slot.getSeatLabel().visible = false;
			slot.getSeatLabel().sprite = null;
			slot.type = -1;
			slot.setName("");
			slot.setExp(0);
			slot.selected = false;
		}
	}
}
/**
 * The new owner's slot is marked ready; other slots keep their flags.
 */
public final void setOwnerId(int playerId)
{
	ownerId=playerId;
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member slot = (Member) playerSlots.elementAt(i);
		if(slot.type==ownerId)
		{
			slot.selected=true;
		}
	}
}
/**
 * The index parameter is compared against slot ids, not positions; a bubble is shown only when a
 * player becomes ready.
 */
public final void setPlayerReady(int index,boolean flag)
{
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member slot = (Member)playerSlots.elementAt(i);
		if(slot.type==index)
		{
			slot.selected=flag;
			if(slot.selected)
			{
				this.showChatBubble(index, new StringBuffer().append(slot.name)
						.append(LocalizedStrings.getString(272)).toString());
			}
		}
	}
}
/**
 * A new stake clears every slot's ready flag, the owner's included, so everyone must confirm
 * again.
 */
public final void setStakeGold(int stakeGold)
{
	this.stakeGold=stakeGold;
	for (int i = 0; i < this.playerSlots.size(); i++)
	{
		Member slot = (Member) this.playerSlots.elementAt(i);
		slot.selected = false;
	}
}
public final void clearAllReady()
{
	for (int i = 0; i < playerSlots.size(); i++)
	{
		Member slot = (Member) playerSlots.elementAt(i);
		slot.selected = false;
	}
}
public static void showNotice3(String t)
{
	MessagePopup popup=new MessagePopup();
	popup.setText(t);
	popup.layout(30, 4);
}
/**
 * Reacts only when the local player is the one removed. It closes any list dialog and open menu,
 * then offers the rematch key 21.
 */
public final void onPlayerLeft(int playerId)
{
	if(playerId==AppController.selectedEntry.type)
	{
		if (Screen.currentDialog instanceof ListScreen)
		{
			Screen.currentDialog.close();
		}
		if (this.menu!=null)
		{
			this.hideMenu();
		}
		Dialog.show(LocalizedStrings.getString(404), null, rematchButton, null);
	}
}
public final void paintBackground()
{
	Display2.graphics.setColor(0x250400);
	Display2.graphics.fillRect(0,0,Display2.width,Display2.height);
}
/**
 * Stores its arguments so tick can retry, then scales the portrait to fit beside the board.
 * Example: boardHeight 200 and image height 250 give scale 80, so a 100×250 image becomes 80×200;
 * multiplying before dividing keeps the integer precision.
 */
public final void drawPlayerImages(int mapId,int[] playerIds,int imageId)
{
	this.mapId=mapId;
	this.playerIds=playerIds;
	this.imageId=imageId;
	Image image=ImageCache.loadImage(imageId);
	if(ImageCache.placeholder==image)
	{
		imageMissing =false;
	}
	else
	{
		imageMissing =true;
	}
	int width = image.getWidth();
	int height = image.getHeight();
	imageWidth =width;
	imageHeight=height;
	// inBattleMode is true only after startBattle has built the board, so the short-circuit keeps
	// board non-null here.
	if(inBattleMode&& board.boardHeight<height)
	{
		// shrink the portrait so it fits beside the board
		int scale=board.boardHeight*100/height;
		width*=scale;width/=100;
		height*=scale;height/=100;
	}
	image=GraphicsUtil.scaleImage(image,width,height);
	for (int i = 0;i< playerIds.length; i++)
	{
		int playerId=playerIds[i];
		Member member=null;
		for (int j = 0; j < this.playerSlots.size(); j++)
		{
			Member candidate = (Member) this.playerSlots.elementAt(j);
			if (candidate != null && candidate.type == playerId)
			{
				member = candidate;
				break;
			}
		}
		// Ids with no matching slot, and -1 entries, are skipped.
		if(member==null||playerIds[i]==-1)
		{
			continue;
		}
		Label label=member.getSeatLabel();
		if (AppController.selectedEntry.type==playerIds[i])
		{
			cachedImage =image;
			label.anchor=3;
			label.setImage(image);
			label.visible=true;
			label.posX =inBattleMode?(Display2.rightEdge-width-5):32;
			label.posY =inBattleMode?(Display2.height-height-Palette.rowHeight-5):(Display2.height-Palette.rowHeight-3*Fonts.font.getHeight()-height);
			label.setText("");
		}

		else
		{
			label.anchor=3;
			label.setImage(image);
			label.visible=true;
			label.posX =inBattleMode?(Display2.rightEdge-width-5):(Display2.width-20-5-width);
			label.posY =inBattleMode?(-5):(3*Fonts.font.getHeight());
			label.setText("");
		}
		// When mapId is not -1, base coordinates are also set, using mapId rather than the label's
		// own player to pick bottom or top, and the label is added to the root panel.
		if(mapId!=-1)
		{
			if(AppController.selectedEntry.type==mapId)
			{
				label.baseX =inBattleMode?(Display2.rightEdge-width-5):32;
				label.baseY =inBattleMode?(Display2.height-height-Palette.rowHeight-5):(Display2.height-Palette.rowHeight-3*Fonts.font.getHeight()-height);
			}
			else
			{
				label.baseX =inBattleMode?(Display2.rightEdge-width-5):(Display2.width-20-5-width);
				label.baseY =inBattleMode?(-5):(3*Fonts.font.getHeight());
			}
			this.rootPanel.add(label, false);
		}
	}
}
/**
 * Resizes existing portraits after a mode switch. Battle mode rescales to the board height; lobby
 * mode restores the stored unscaled size and reuses cachedImage when it is set.
 */
private void layoutPlayerImages()
{
	for (int i = 0; i < this.playerSlots.size(); i++)
	{
		Member member = (Member) this.playerSlots.elementAt(i);
		Label label=member.getSeatLabel();
		if(label.sprite!=null)
		{
			Image image=label.sprite.getImage();
			if (member != null && member.type != -1&&image!=null)
			{
				int width=image.getWidth();
				int height=image.getHeight();
				if (this.inBattleMode&&this.board.boardHeight<height)
				{
					int scale=this.board.boardHeight*100/height;
					width*=scale;width/=100;
					height*=scale;height/=100;
				}
				else if(!this.inBattleMode)
				{
					width=imageWidth; height=imageHeight;
				}
				if (this.inBattleMode||this.cachedImage==null)
				{
					image=GraphicsUtil.scaleImage(image,width,height);
				}
				else
				{
					image=this.cachedImage;
				}
				label.setImage(image);
				if(member.type==AppController.selectedEntry.type)
				{
					label.posX =inBattleMode?(Display2.rightEdge-width-5):45;
					label.posY =inBattleMode?(Display2.height-height-Palette.rowHeight-5):(Display2.height-Palette.rowHeight-3*Fonts.font.getHeight()-height);
				}
				else
				{
					label.posX =inBattleMode?(Display2.rightEdge-width-5):(Display2.width-40-5-width);
					label.posY =inBattleMode?(-5):(3*Fonts.font.getHeight());
				}
			}
		}
	}
}
/**
 * Builds a menu with a refresh entry, one entry per other occupied seat and a resume entry.
 */
private void showPlayerMenu()
{
	Vector items=new Vector();
	items.addElement(new MenuItem2(LocalizedStrings.getString(436),new ItemsRefreshAction(this)));
	for (int i = 0; i < this.playerSlots.size(); i++)
	{
		Member member = (Member) this.playerSlots.elementAt(i);
		if (member.type != AppController.selectedEntry.type && member.type != -1)
		{
			String title=member.getTitle();
			items.addElement(new MenuItem2(title, new ItemSelectAction(this, member)));
		}
	}
	items.addElement(new MenuItem2(LocalizedStrings.getString(435),new ResumeGameAction(this)));
	showMenu(items,0);
}
/**
 * Spawns a floating text near the sender's panel: low and rising (dir -1) for the local player,
 * high and falling for others. frameCount%4 offsets y by 0, 5, 10 or 15.
 */
public final void showTimedMessage(int playerId, String msg)
{
	int side;
	if (playerId!= AppController.selectedEntry.type)
	{
		side=2;
	}
	else
	{
		side=0;
	}
	int x, y, dir;
	switch (side)
	{
		case 0:
		{
			dir = -1;
			y = Display2.height-100+5*(Display2.frameCount%4);
			x=inBattleMode?(Display2.rightEdge-30):(52+10*(Display2.frameCount%6));
			break;
		}
		default:
		{
			dir = 1;
			y = 20+5*(Display2.frameCount%4);
			x=inBattleMode?Display2.rightEdge-30:Display2.width-40;
			break;
		}
	}
	Particle.spawn(msg, x, y, dir);
}
public final void showQuitDialog()
{
	Dialog.show(LocalizedStrings.getString(438), surrenderConfirmButton, null, quitButton);
}
/**
 * Sets the next mover, restarts the deadline and flips orientation: 1 for the local player's turn
 * and 3 otherwise. Each coordinate pair is added only when its high value is non-zero, the b pair
 * before the a pair.
 */
public final void applyMoveData(int nextPlayer, int aHi, int aLo, int aCost, int bHi, int bLo, int bCost)
{
	currentTurnPlayer=nextPlayer;
	battleEndTime=System.currentTimeMillis()+battleDuration;
	if (nextPlayer == AppController.selectedEntry.type)
	{
		board.orientation=1;
	}
	else
	{
		board.orientation=3;
	}
	if (bHi!=0)
	{
		// the coordinates arrive as signed bytes
		if (bHi < 0)
		{
			// Example: a byte read as -2 becomes 254, restoring the unsigned value before
			// decoding.
			bHi += 256;
		}
		if (bLo < 0)
		{
			bLo += 256;
		}
		int moveA = CoordinateCodec.decode(bHi, bLo);
		board.moves.addMove(moveA, bCost);
	}
	if (aHi!=0)
	{
		if (aHi < 0)
		{
			aHi += 256;
		}
		if (aLo<0)
		{
			aLo += 256;
		}
		int moveB = CoordinateCodec.decode(aHi, aLo);
		board.moves.addMove(moveB, aCost);
	}
}
}
