/*
 * Decodes server packets and turns each one into a UI or session action. onMessage switches on
 * packet.type, reads the payload fields in wire order from packet.getInput(), builds objects such
 * as Member, ChatEntry or ShopItem, and passes them to static SessionController or AppController
 * methods or to the gameActions instance. Most lists are read record by record until the input
 * reports nothing available; a few types carry an explicit count instead. Types with no case, and
 * sub-type 7 of type 101, go to SessionController.protocol when it is set. Any exception ends
 * handling of that packet, and the packet is closed on every path out of onMessage.
 */
import java.util.Vector;

/**
 * Callback target for the connection layer. The lifecycle hooks forward to SessionController, and
 * onMessage holds all payload decoding.
 */
public final class MessageDispatcher implements GameCallback {

	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static MessageDispatcher instance;

	/**
	 * The one instance-level controller this dispatcher owns. Handlers that need per-session state
	 * go through it, while most other handlers call static SessionController methods.
	 */
	public SessionController gameActions = new SessionController();

	/**
	 * Creates the dispatcher on the first call and returns the same object on later calls, so
	 * every caller shares one gameActions.
	 */
	public static MessageDispatcher getInstance() {
		if (instance == null){
			instance = new MessageDispatcher();
		}
		return instance;
	}

	@Override
	public final void onClose() {
		SessionController.resetToMenu();
	}

	@Override
	public final void onStart() {
		SessionController.showMessage();
	}

	@Override
	public final void onStop() {
		gameActions.onStop();
	}

	@Override
	public final void onMessage(Packet packet) {
		try {
			switch (packet.type) {
				case 3:
					// Replaces the current user record before SessionController.onLogin runs.
					// Types 1000, 1008 and 101/6 read or change this same object later, so they
					// depend on this login packet having arrived first.
					AppController.selectedEntry = new Member();
					AppController.selectedEntry.type = packet.getInput().readInt();
					AppController.selectedEntry.setMoney(packet.getInput().readLong());
					AppController.selectedEntry.iconIndex = packet.getInput().readShort();
					AppController.selectedEntry.setExp(packet.getInput().readInt());
					SessionController.onLogin();
					break;
				case 4:
					SessionController.clearAndShow(packet.getInput().readUTF());
					break;
				case 5:
					// A chat line from the server is stored with type 2 and passed to
					// handleMessage with channel 0. Type 104/4 builds similar entries but uses
					// type 1 and channel 4.
					ChatEntry chatMessage = new ChatEntry();
					chatMessage.id = packet.getInput().readInt();
					chatMessage.name = packet.getInput().readUTF();
					chatMessage.text = packet.getInput().readUTF();
					chatMessage.type = 2;
					gameActions.handleMessage(chatMessage, 0);
					break;
				case 6:
					Vector menuItems = new Vector<>();
					// Each record is four single bytes. The loop stops when the input reports no
					// bytes left. If a read fails partway through, control jumps to the outer
					// catch and showBoards is never called.
					while (packet.getInput().available() > 0) {
						MemberInfo memberInfo = new MemberInfo();
						memberInfo.kind = packet.getInput().readByte();
						memberInfo.level = packet.getInput().readByte();
						memberInfo.slot = packet.getInput().readByte();
						memberInfo.imageIndex = packet.getInput().readByte();
						menuItems.addElement(memberInfo);
					}
					SessionController.showBoards(menuItems);
					break;
				case 7:
					Vector imageMenu = new Vector<>();
					// A single group byte comes before the records. Each record after it is byte,
					// byte, boolean and int, which is seven bytes.
					byte menuGroup = packet.getInput().readByte();
					while (packet.getInput().available() > 0) {
						AvatarInfo avatarInfo = new AvatarInfo();
						avatarInfo.type = packet.getInput().readByte();
						avatarInfo.avatarId = packet.getInput().readByte();
						avatarInfo.active = packet.getInput().readBoolean();
						avatarInfo.index = packet.getInput().readInt();
						imageMenu.addElement(avatarInfo);
					}
					SessionController.showRooms(menuGroup, imageMenu);
					break;
				case 10:
					String errorMsg = packet.getInput().readUTF();
					AppController.showErrorMessage(errorMsg, true);
					break;
				case 17:
					AppController.refreshCurrentScreen();
					// Java evaluates arguments from left to right, so the long is read before the
					// UTF string, matching the wire order.
					SessionController.updateStatus(packet.getInput().readLong(), packet.getInput().readUTF());
					break;
				case 29:
					Vector playerNames = new Vector<>();

					while (packet.getInput().available() > 0) {
						Member member = new Member();
						member.type = packet.getInput().readInt();
						member.setName(packet.getInput().readUTF());
						member.setMoney(packet.getInput().readLong());
						member.iconIndex = packet.getInput().readShort();
						// Any non-zero byte counts as selected.
						member.selected = packet.getInput().readByte() != 0;
						member.parent = new PlayerRecord();
						member.parent.address = packet.getInput().readUTF();

						playerNames.addElement(member);
					}
					SessionController.showPlayers(playerNames);
					break;
				case 30:
					// arenaType is first on the wire but is passed second to showItems, after
					// callbackType.
					byte arenaType = packet.getInput().readByte();
					byte callbackType = packet.getInput().readByte();
					Vector boards = new Vector<>();

					while (packet.getInput().available() > 0) {
						Member memberx = new Member();
						memberx.type = packet.getInput().readInt();
						memberx.setName(packet.getInput().readUTF());
						memberx.setMoney(packet.getInput().readLong());
						memberx.iconIndex = packet.getInput().readShort();
						memberx.setExp(packet.getInput().readInt());
						memberx.selected = true;
						memberx.parent = new PlayerRecord();
						memberx.parent.address = packet.getInput().readUTF();

						boards.addElement(memberx);
					}
					SessionController.showItems(callbackType, arenaType, boards);
					break;
				case 31:
					byte targetGroup = packet.getInput().readByte();
					Vector alerts = new Vector<>();

					while (packet.getInput().available() > 0) {
						Member alert = new Member();
						alert.type = packet.getInput().readInt();
						alert.setName(packet.getInput().readUTF());
						alert.setMoney(packet.getInput().readLong());
						alert.iconIndex = packet.getInput().readShort();
						alert.setExp(packet.getInput().readInt());
						alert.selected = true;
						alert.parent = new PlayerRecord();
						// In this layout the description comes before the three bytes that
						// buildLabel turns into the address label.
						alert.description = packet.getInput().readUTF();

						byte day = packet.getInput().readByte();
						byte hour = packet.getInput().readByte();
						byte minute = packet.getInput().readByte();
						alert.parent.address = buildLabel(day, hour, minute);

						alerts.addElement(alert);
					}
					SessionController.showMessages(targetGroup, alerts);
					break;
				case 32:
					byte status = packet.getInput().readByte();
					SessionController.handleStatus(status);
					break;
				case 33:
					byte error = packet.getInput().readByte();
					SessionController.handleError(error);
					break;
				case 34:
					int guildId = packet.getInput().readInt();
					// A guild id of -1 is a sentinel with no further fields, so a fixed message is
					// shown instead. The return still passes through the finally block, so the
					// packet is closed.
					if (guildId == -1) {
						AppController.showMessage(LocalizedStrings.getString(236));
						return;
					}
					String guildName = packet.getInput().readUTF();
					long guildScore = packet.getInput().readLong();
					// One short on the wire is read and dropped to keep the later fields aligned.
					packet.getInput().readShort();
					int wins = packet.getInput().readInt();
					int losses = packet.getInput().readInt();
					int draws = packet.getInput().readInt();
					int members = packet.getInput().readInt();
					int count = packet.getInput().readInt();
					// wins goes through setExp on a throwaway Member. The pages.level and
					// pages.percent values that setExp sets on that object are then shown in place
					// of the raw win count.
					Member guild = new Member();
					guild.setExp(wins);
					AppController.saveProfileRecord(guildId, guildName, TextUtil.formatNumber(guildScore),
							String.valueOf(guild.pages.level), String.valueOf(guild.pages.percent),
							String.valueOf(losses), String.valueOf(draws), String.valueOf(members), String.valueOf(count));
					break;
				case 35:
					String alias = packet.getInput().readUTF();
					boolean femaleClient = packet.getInput().readBoolean();
					String model = packet.getInput().readUTF();
					String build = packet.getInput().readUTF();
					String device = packet.getInput().readUTF();
					// If the MIDlet's "clientid" application property exists, it is appended to
					// the model string after a space. For example, model "X" with clientid "abc"
					// becomes "X abc" before login is called.
					String clientId = Display2.instance.midlet
							.getAppProperty("clientid");
					if (clientId != null) {
						model = model + " " + Display2.instance.midlet
								.getAppProperty("clientid");
					}
					gameActions
							.login(alias, femaleClient, model, build, device);
					break;
				case 36:
					Vector room = new Vector();

					while (packet.getInput().available() > 0) {
						Member patron = new Member();
						patron.type = packet.getInput().readInt();
						patron.setName(packet.getInput().readUTF());
						room.addElement(patron);
					}
					SessionController.joinRoom(room);
					break;
				case 39:
					Vector flags = new Vector();

					while (packet.getInput().available() > 0) {
						ShopItem flag = new ShopItem();
						// In this layout iconId is a short. The ShopItem layouts in 101/2 and 1201
						// read it as an int.
						flag.iconId = packet.getInput().readShort();
						flag.title = packet.getInput().readUTF();
						flag.level = packet.getInput().readInt();
						flags.addElement(flag);
					}
					// Index 0 and mode 0 are fixed here. Types 101/2 and 1201 call the same method
					// with a value from the packet and modes 1 and 0.
					SessionController.showMessagesAt(0, flags, (byte) 0);
					break;
				case 40:
					byte itemType = packet.getInput().readByte();
					PlayerRecord player = new PlayerRecord();

					// Item type 4 is a profile record and item type 5 is a summary of counts. Any
					// other value reads nothing more and shows nothing.
					if (itemType == 4) {
						// The inner catch lets a truncated profile still reach showDialog with
						// whatever fields were read before the failure.
						try {
							player.slot = packet.getInput().readInt();
							player.name = packet.getInput().readUTF();
							player.timestamp = packet.getInput().readLong();
							player.title = packet.getInput().readUTF();
							player.rank = packet.getInput().readByte();
							player.level = packet.getInput().readShort();
							player.owner = packet.getInput().readUTF();
							player.description = packet.getInput().readUTF();
							player.address = packet.getInput().readUTF();
							player.extra = packet.getInput().readUTF();
							player.group = packet.getInput().readByte();
							// A group of -1 means no group name follows on the wire. Any other
							// value is followed by the name string.
							if (player.group != -1) {
								NameEntry playerName = new NameEntry();
								playerName.id = player.group;
								playerName.name = packet.getInput().readUTF();
								// The name is added to the registry only when lookupName returns
								// the bare id as text. A group that already resolves to some other
								// name is not added again.
								if (NameEntry.lookupName(playerName.id).equals(String.valueOf(playerName.id))) {
									NameEntry.registry.addElement(playerName);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						SessionController.showDialog(player);
					} else if (itemType == 5) {
						// This leading int is read and dropped so the fields after it line up.
						packet.getInput().readInt();
						byte perPage = packet.getInput().readByte();
						int pages = packet.getInput().readInt();
						int victories = packet.getInput().readInt();
						int newbies = packet.getInput().readInt();
						int guilds = packet.getInput().readInt();
						int teams = packet.getInput().readInt();

						// Only the first label gets a colon. For example, pages 3 shows as string
						// 113 followed by ":3", while victories 7 shows as string 396 followed
						// directly by "7".
						AppController.showTextInput(perPage, new String[]{
								LocalizedStrings.getString(113) + ":" + pages,
								LocalizedStrings.getString(396) + String.valueOf(victories),
								LocalizedStrings.getString(193) + String.valueOf(newbies),
								LocalizedStrings.getString(91) + String.valueOf(guilds),
								LocalizedStrings.getString(150) + String.valueOf(teams)
						});
					}
					break;
				case 41:
					SessionController.showAbout();
					break;
				case 44:
					Vector entries = new Vector();

					while (packet.getInput().available() > 0) {
						byte arenaSlot = packet.getInput().readByte();
						StatusItem entry = new StatusItem(arenaSlot);

						// Only arena slots 1, 2 and 4 carry a status byte before the three
						// strings. Every other slot starts directly with the text.
						if (arenaSlot == 1 || arenaSlot == 2 || arenaSlot == 4) {
							entry.status = packet.getInput().readByte();
						}
						entry.text = packet.getInput().readUTF();
						entry.nick = packet.getInput().readUTF();
						entry.clientId = packet.getInput().readUTF();
						entries.addElement(entry);
					}
					SessionController.showList(entries);
					break;
				case 45:
					// The screen is refreshed before the sub-kind is read, so an unknown sub-kind
					// still refreshes but does nothing else.
					AppController.refreshCurrentScreen();
					byte messageKind = packet.getInput().readByte();
					switch (messageKind) {
						case 0:
							String msg = packet.getInput().readUTF();
							SessionController.showAlert(msg);
							break;
						case 1:
							String statusMsg = packet.getInput().readUTF();
							SessionController.showStatus(statusMsg);
							break;
						case 2:
							String b = packet.getInput().readUTF();
							String tp = packet.getInput().readUTF();
							gameActions.sendRequest(b, tp);
							break;
						case 3:
							// Each record is a duration int followed by a string that is read and
							// dropped. Each record queues its own CountdownTimer, sized by the
							// display width.
							while (packet.getInput().available() > 0) {
								int duration = packet.getInput().readInt();
								packet.getInput().readUTF();
								CountdownTimer countDownTimer = new CountdownTimer(Display2.width, duration);
								AppController.addTask(countDownTimer);
							}
							break;
						case 4:
							String n = packet.getInput().readUTF();
							gameActions.connectTo(n);
							break;
					}
					break;
				case 46:
					String dialogMessage = packet.getInput().readUTF();
					SessionController.showStatus(dialogMessage);
					break;
				case 48:
					String bid = packet.getInput().readUTF();
					String tp2 = packet.getInput().readUTF();
					gameActions.sendRequest(bid, tp2);
					break;
				case 55:
					// The count is a signed byte. A negative value makes the array allocation
					// throw, the packet is dropped, and RoomListScreen.labels keeps its previous
					// array.
					byte labelsCount = packet.getInput().readByte();
					String[] labels = new String[labelsCount];
					for (int i = 0; i < labelsCount; i++) {
						labels[i] = packet.getInput().readUTF();
					}
					// Replaces the shared static label array that RoomListScreen reads.
					RoomListScreen.labels = labels;
					break;
				case 61:
					byte s = packet.getInput().readByte();
					gameActions.setProtocol(s, true);
					break;
				case 72:
					byte cmd = packet.getInput().readByte();
					String baseAddr = null;
					// A command byte of -1 is an escape: the real command is in the next byte and
					// no address string follows, so baseAddr stays null. Any other value is the
					// command itself and is followed by the address.
					if (cmd == -1) {
						cmd = packet.getInput().readByte();
					} else {
						baseAddr = packet.getInput().readUTF();
					}
					gameActions.handleTextCommand(cmd, baseAddr);
					break;
				case 73:
					// The two strings are read in wire order and passed to handleSmsCommand in
					// that same order.
					byte action = packet.getInput().readByte();
					String peerId = packet.getInput().readUTF();
					String targetId = packet.getInput().readUTF();
					gameActions.handleSmsCommand(action, peerId, targetId);
					break;
				case 74:
					// Six fields are read in wire order and passed to requestBoard in that same
					// order.
					byte state = packet.getInput().readByte();
					byte target = packet.getInput().readByte();
					byte threshold = packet.getInput().readByte();
					String players = packet.getInput().readUTF();
					String attacker = packet.getInput().readUTF();
					byte slot = packet.getInput().readByte();
					gameActions.requestBoard(state, target, threshold, players, attacker, slot);
					break;
				case 76:
					SessionController.resetSettings();
					break;
				case 78:
					byte action2 = packet.getInput().readByte();
					Vector entities = new Vector();

					// The first byte picks one of three layouts: 1 gives (Byte, String) pairs for
					// showUsers, 2 gives the same member layout as type 30, and 3 gives id and
					// name pairs for setListings. Any other value shows nothing.
					if (action2 == 1) {
						while (packet.getInput().available() > 0) {
							Object[] entry = new Object[2];
							entry[0] = new Byte(packet.getInput().readByte());
							entry[1] = packet.getInput().readUTF();
							entities.addElement(entry);
						}
						SessionController.showUsers(entities);
					} else if (action2 == 2) {
						Vector playerList = new Vector();
						while (packet.getInput().available() > 0) {
							Member member = new Member();
							member.type = packet.getInput().readInt();
							member.setName(packet.getInput().readUTF());
							member.setMoney(packet.getInput().readLong());
							member.iconIndex = packet.getInput().readShort();
							member.setExp(packet.getInput().readInt());
							member.selected = true;
							member.parent = new PlayerRecord();
							member.parent.address = packet.getInput().readUTF();
							playerList.addElement(member);
						}
						SessionController.showPlayerList(playerList);
					} else if (action2 == 3) {
						Vector names = new Vector();
						while (packet.getInput().available() > 0) {
							NameEntry nameEntry = new NameEntry();
							nameEntry.id = packet.getInput().readByte();
							nameEntry.name = packet.getInput().readUTF();
							names.addElement(nameEntry);
						}
						SessionController.setListings(names);
					}
					break;
				case 79:
					byte action3 = packet.getInput().readByte();
					if (action3 == 4) {
						int imgIndex = packet.getInput().readInt();
						// The length is a signed short. Zero skips the handler, and a negative
						// value makes the allocation throw, which drops the packet.
						short len = packet.getInput().readShort();
						byte[] image = new byte[len];
						if (len > 0) {
							packet.getInput().read(image);
							SessionController.handleDownload(imgIndex, image);
						}
					} else if (action3 == 3) {
					} else if (action3 == 5) {
						// Sub-type 5 adds a group id and an image index before the length-prefixed
						// bytes. Sub-type 4 has only the image index, and sub-type 6 has only the
						// length.
						int groupId = packet.getInput().readInt();
						int imageIndex = packet.getInput().readInt();
						short imageLen = packet.getInput().readShort();
						byte[] imageData = new byte[imageLen];
						if (imageLen > 0) {
							packet.getInput().read(imageData);
							SessionController.saveBackground(groupId, imageIndex, imageData);
						}
					} else if (action3 == 6) {
						short logoLen = packet.getInput().readShort();
						byte[] logoData = new byte[logoLen];
						if (logoLen > 0) {
							packet.getInput().read(logoData);
							SessionController.saveLogo(logoData);
						}
					}
					break;
				case 81:
					Vector flagList = new Vector();
					while (packet.getInput().available() > 0) {
						flagList.addElement(new Byte(packet.getInput().readByte()));
					}
					SessionController.showSearch(flagList);
					break;
				case 100:
					byte infoType = packet.getInput().readByte();
					// Only info type 2 carries a string. Other info types read nothing more.
					if (infoType == 2) {
						String infoMsg = packet.getInput().readUTF();
						SessionController.showPrompt(infoMsg);
					}
					break;
				case 101:
					byte act = packet.getInput().readByte();
					switch (act) {
						case 1:
							Vector dataItems = new Vector();
							// Each record is a count int, a text string and one more int that is
							// read and dropped. Sub-type 14 uses the same layout.
							while (packet.getInput().available() > 0) {
								ListEntry dataItem = new ListEntry();
								dataItem.count = packet.getInput().readInt();
								dataItem.text = packet.getInput().readUTF();
								packet.getInput().readInt();
								dataItems.addElement(dataItem);
							}
							SessionController.showItemList(dataItems);
							break;
						case 2:
							Vector listings = new Vector();
							// Two header fields are skipped. The third header field, exp2, is
							// passed to showMessagesAt as its first argument, along with mode 1.
							packet.getInput().readInt();
							packet.getInput().readByte();
							int exp2 = packet.getInput().readInt();
							while (packet.getInput().available() > 0) {
								ShopItem shopItem = new ShopItem();
								shopItem.iconId = packet.getInput().readInt();
								shopItem.title = packet.getInput().readUTF();
								shopItem.level = packet.getInput().readInt();
								shopItem.subtitle = packet.getInput().readUTF();
								packet.getInput().readBoolean();
								listings.addElement(shopItem);
							}
							SessionController.showMessagesAt(exp2, listings, (byte) 1);
							break;
						case 3:
							Vector boardEntries = new Vector();
							int cmd2 = packet.getInput().readInt();
							byte arenaType2 = packet.getInput().readByte();
							int dataSize = packet.getInput().readInt();
							while (packet.getInput().available() > 0) {
								// Board entries are built as InventoryItem kind 1. Type 1007 uses
								// kind 2 for its items.
								InventoryItem boardItem = new InventoryItem((byte) 1);
								packet.getInput().readInt();
								boardItem.imageId = packet.getInput().readInt();
								boardItem.name = packet.getInput().readUTF();
								packet.getInput().readInt();
								boardItem.description = packet.getInput().readUTF();
								packet.getInput().readBoolean();
								boardEntries.addElement(boardItem);
							}
							SessionController.showBoardList(boardEntries, cmd2, dataSize, arenaType2);
							break;
						case 6:
							byte actionResult = packet.getInput().readByte();
							if (actionResult == 0) {
								int amount = packet.getInput().readInt();
								AppController.showMessageWithFlag(LocalizedStrings.getString(29), true);
								// On success the charged amount is taken from the logged-in user's
								// money by adding its negative. For example, an amount of 500
								// lowers the balance by 500.
								AppController.selectedEntry.addMoney(-amount);
							} else if (actionResult == 1) {
								String resultMsg = packet.getInput().readUTF();
								AppController.showMessageWithFlag(resultMsg, true);
							}
							break;
						case 7:
							// The handler receives the packet with the sub-type byte already
							// consumed. The packet is closed in the finally block as soon as the
							// handler returns, so the handler cannot keep it for later use.
							if (SessionController.protocol != null) {
								SessionController.protocol.handlePacket(packet);
							}
							break;
						case 10:
							// Only the refresh has a visible effect. The fields after it are read
							// to consume them, and the string is present only when the flag is 1.
							AppController.refreshCurrentScreen();
							packet.getInput().readInt();
							byte failFlag = packet.getInput().readByte();
							if (failFlag == 1) {
								packet.getInput().readUTF();
							}
							break;
						case 11:
							AppController.refreshCurrentScreen();
							byte updateStatus = packet.getInput().readByte();
							// Status 0 shows a fixed localized message. Status 1 carries its own
							// text. Any other status shows nothing.
							if (updateStatus == 0) {
								AppController.showMessage(LocalizedStrings.getString(348));
							} else if (updateStatus == 1) {
								String updateMsg = packet.getInput().readUTF();
								AppController.showMessage(updateMsg);
							}
							break;
						case 13:
							new EmptyHolder();
							packet.getInput().readInt();
							packet.getInput().readInt();
							packet.getInput().readUTF();
							packet.getInput().readUTF();
							packet.getInput().readShort();
							packet.getInput().readByte();
							packet.getInput().readUTF();
							packet.getInput().readUTF();
							packet.getInput().readByte();
							packet.getInput().readBoolean();
							packet.getInput().readShort();
							break;
						case 14:
							Vector shopItems = new Vector();
							while (packet.getInput().available() > 0) {
								ListEntry shopItem = new ListEntry();
								shopItem.count = packet.getInput().readInt();
								shopItem.text = packet.getInput().readUTF();
								packet.getInput().readInt();
								shopItems.addElement(shopItem);
							}
							SessionController.showItemList(shopItems);
							break;
						case 15:
							Vector flags2 = new Vector();
							// Both header ints are passed through to updateGameList before the
							// list of entries.
							int a2 = packet.getInput().readInt();
							int index = packet.getInput().readInt();
							while (packet.getInput().available() > 0) {
								GuildEntry guildEntry = new GuildEntry();
								guildEntry.id = packet.getInput().readInt();
								guildEntry.name = packet.getInput().readUTF();
								guildEntry.total = packet.getInput().readInt();
								flags2.addElement(guildEntry);
							}
							SessionController.updateGameList(a2, index, flags2);
							break;
						case 16:
							AppController.refreshCurrentScreen();
							Vector bindings = new Vector();
							while (packet.getInput().available() > 0) {
								// The key comes first on the wire. Java evaluates constructor
								// arguments from left to right, so the next int and then a string
								// go to the ItemBinding constructor, followed by the name string.
								// The key is stored as value.
								int key = packet.getInput().readInt();
								ItemBinding binding = new ItemBinding(packet.getInput().readInt(),
										packet.getInput().readUTF());
								binding.name = packet.getInput().readUTF();
								binding.value = key;
								bindings.addElement(binding);
							}
							SessionController.showProfile(bindings);
							break;
						case 17:
							byte reward = packet.getInput().readByte();
							String rewardMsg = packet.getInput().readUTF();
							AppController.showMessageWithFlag(rewardMsg, true);
							// Only reward 0 carries an amount. The amount is shown as a message
							// and also as a "+amount" particle, for example "+50", spawned at the
							// display's width and height.
							if (reward == 0) {
								int amount = packet.getInput().readInt();
								AppController.showMessageWithFlag("Tien: " + amount, true);
								Particle.spawn("+" + amount, Display2.width, Display2.height,
										-1);
							}
							break;
						case 18:
							Vector backgrounds = new Vector();
							while (packet.getInput().available() > 0) {
								backgrounds.addElement(new Integer(packet.getInput().readInt()));
							}
							SessionController.loadBackgrounds(backgrounds);
							break;
						case 19:
							Vector boards2 = new Vector();

							// Unlike most lists, this one uses an explicit count. Exactly total2
							// id and name pairs are read, whatever else remains in the input.
							int boardId = packet.getInput().readInt();
							int total2 = packet.getInput().readInt();

							for (int i2 = 0; i2 < total2; i2++) {
								GuildEntry board = new GuildEntry();
								board.id = packet.getInput().readInt();
								board.name = packet.getInput().readUTF();
								boards2.addElement(board);
							}

							SessionController.showThreads(boardId, boards2);
							break;
						default:
							break;
					}
					break;
				case 102:
					byte act2 = packet.getInput().readByte();
					// Sub-type 0 is a list of categories, each with two ignored fields. Sub-types
					// 1 and 2 read a single int and do nothing with it.
					if (act2 == 0) {
						Vector categories = new Vector();
						while (packet.getInput().available() > 0) {
							RecordEntry category = new RecordEntry();
							packet.getInput().readInt();
							category.label = packet.getInput().readUTF();
							category.value = packet.getInput().readInt();
							category.level = packet.getInput().readByte();
							packet.getInput().readByte();
							category.total = packet.getInput().readInt();
							category.kind = packet.getInput().readByte();
							categories.addElement(category);
						}
						AppController.showSubList(categories);
					} else if (act2 == 1) {
						packet.getInput().readInt();
					} else if (act2 == 2) {
						packet.getInput().readInt();
					}
					break;
				case 103:
					String wud1 = packet.getInput().readUTF();
					String wud2 = packet.getInput().readUTF();
					AppController.showDualMessage(wud1, wud2);
					break;
				case 104:
					AppController.refreshCurrentScreen();
					byte eventType = packet.getInput().readByte();
					// The screen is refreshed before the event type is read, so unknown event
					// types still refresh.
					switch (eventType) {
						case 1:
							byte result = packet.getInput().readByte();
							// Only a result of 1 carries an error string. Other results are
							// silent.
							if (result == 1) {
								String errorMsgx = packet.getInput().readUTF();
								AppController.showErrorAlert(errorMsgx);
							}
							break;
						case 2:
							String infoMsgx = packet.getInput().readUTF();
							AppController.showMessageWithFlag(infoMsgx, true);
							break;
						case 3:
							String statusMsgx = packet.getInput().readUTF();
							AppController.showMessageWithFlag(statusMsgx, true);
							break;
						case 4:
							while (packet.getInput().available() > 0) {
								ChatEntry chatEntry = new ChatEntry();
								chatEntry.id = packet.getInput().readInt();
								chatEntry.name = packet.getInput().readUTF();
								// The displayed text is the sender's name followed by localized
								// string 440.
								chatEntry.text = chatEntry.name + LocalizedStrings.getString(440);
								chatEntry.type = 1;
								gameActions.handleMessage(chatEntry, 4);
							}
							break;
						case 5:
							Vector members2 = new Vector();
							while (packet.getInput().available() > 0) {
								Member memberx = new Member();
								memberx.type = packet.getInput().readInt();
								memberx.setName(packet.getInput().readUTF());
								memberx.setMoney(packet.getInput().readLong());
								memberx.iconIndex = packet.getInput().readShort();
								byte flag = packet.getInput().readByte();
								memberx.selected = flag != 0;
								memberx.parent = new PlayerRecord();
								// Flag 1 means the record has the three bytes for buildLabel plus
								// a description. Any other flag has a plain address string
								// instead. Any non-zero flag marks the member as selected.
								if (flag == 1) {
									byte day = packet.getInput().readByte();
									byte hour = packet.getInput().readByte();
									byte minute = packet.getInput().readByte();
									memberx.parent.address = buildLabel(day, hour, minute);
									memberx.description = packet.getInput().readUTF();
								} else {
									memberx.parent.address = packet.getInput().readUTF();
								}

								members2.addElement(memberx);
							}
							SessionController.showPlayers(members2);
							break;
					}
					break;
				case 220:
					AppController.refreshCurrentScreen();
					byte actionType = packet.getInput().readByte();
					// Action 1 goes back. Every other value shows the same message that onStart
					// shows.
					if (actionType == 1) {
						SessionController.goBack();
					} else {
						SessionController.showMessage();
					}
					break;
				case 1000:
					Display2.getCurrent().closeAllDialogs();
					AppController.showMessageWithFlag(LocalizedStrings.getString(510), true);
					// The image code comes from the logged-in user's type instead of from the
					// packet. readImage receives the packet positioned at its first byte.
					SessionController.readImage(AppController.selectedEntry.type, packet);
					break;
				case 1001:
					int imageCode = packet.getInput().readInt();
					// Unlike type 1000, the image code is read from the packet before the rest of
					// the packet is handed to readImage.
					SessionController.readImage(imageCode, packet);
					break;
				case 1003:
					// Open dialogs are closed before the success or failure message is shown.
					boolean isSucess = packet.getInput().readBoolean();
					Display2.getCurrent().closeAllDialogs();
					if (isSucess) {
						AppController.showMessage(LocalizedStrings.getString(500));
					} else {
						AppController.showErrorAlert(LocalizedStrings.getString(501));
					}
					break;
				case 1005:
					PlayerRecord playerInfo = new PlayerRecord();
					playerInfo.slot = packet.getInput().readInt();
					playerInfo.name = packet.getInput().readUTF();
					playerInfo.timestamp = packet.getInput().readLong();
					playerInfo.title = packet.getInput().readUTF();
					playerInfo.rank = packet.getInput().readByte();
					playerInfo.enabled = packet.getInput().readBoolean();
					playerInfo.level = packet.getInput().readShort();
					playerInfo.owner = packet.getInput().readUTF();
					playerInfo.description = packet.getInput().readUTF();
					playerInfo.active = packet.getInput().readBoolean();
					playerInfo.address = packet.getInput().readUTF();
					playerInfo.extra = packet.getInput().readUTF();
					playerInfo.group = packet.getInput().readByte();

					NameEntry groupNameEntry = new NameEntry();
					groupNameEntry.id = playerInfo.group;
					// Unlike type 40, the group name string is always on the wire here, even when
					// group is -1. It is read in every case to keep the later fields aligned, but
					// it is registered only for a real group.
					groupNameEntry.name = packet.getInput().readUTF();

					if (playerInfo.group != -1) {
						if (NameEntry.lookupName(groupNameEntry.id).equals(String.valueOf(groupNameEntry.id))) {
							NameEntry.registry.addElement(groupNameEntry);
						}
					}

					playerInfo.state = packet.getInput().readByte();
					playerInfo.kind = packet.getInput().readByte();
					playerInfo.visible = packet.getInput().readBoolean();
					playerInfo.score = packet.getInput().readInt();
					playerInfo.ready = packet.getInput().readBoolean();
					playerInfo.detail = packet.getInput().readUTF();
					playerInfo.count = packet.getInput().readInt();

					SessionController.showDialog(playerInfo);
					break;
				case 1006:
					int updatedCount = packet.getInput().readInt();
					String updateTitle = packet.getInput().readUTF();
					// The count is shown as a "+count" particle, for example "+3", and the title
					// appears as a notice on the current screen.
					Particle.spawn("+" + updatedCount, Display2.width, Display2.height,
							-1);
					Display2.getCurrent().showNotice(updateTitle);
					break;
				case 1007:
					int groupCount = packet.getInput().readInt();
					// A zero or negative count shows a fixed message. Otherwise exactly that many
					// items are read.
					if (groupCount <= 0) {
						AppController.showMessageWithFlag(LocalizedStrings.getString(523), true);
					} else {
						Vector alertItems = new Vector();
						for (int i3 = 0; i3 < groupCount; i3++) {
							InventoryItem alertItem = new InventoryItem((byte) 2);
							alertItem.value = packet.getInput().readInt();
							alertItem.imageId = packet.getInput().readInt();
							alertItem.name = packet.getInput().readUTF();
							alertItem.count = packet.getInput().readInt();
							alertItems.addElement(alertItem);
						}
						SessionController.showInventory(alertItems);
					}
					break;
				case 1008:
					Display2.getCurrent().closeAllDialogs();
					// Closes dialogs, updates the logged-in user's icon, and mirrors the new icon
					// into the open profile editor. The cast relies on only ProfileEditScreen
					// using the caption "PROFILE".
					AppController.selectedEntry.iconIndex = packet.getInput().readInt();
					if ("PROFILE".equals(Display2.getCurrent().caption)) {
						((ProfileEditScreen) Display2.getCurrent()).profile.count = AppController.selectedEntry.iconIndex;
					}
					AppController.showMessageWithFlag(LocalizedStrings.getString(520), true);
					break;
				case 1009:
					int playerSlot = packet.getInput().readInt();
					SessionController.selectItem(playerSlot);
					break;
				case 1100:
					String serverAddress = packet.getInput().readUTF();
					gameActions.connectToServer(serverAddress);
					break;
				case 1201:
					Vector progressTimers = new Vector();

					// The header int is passed to showMessagesAt as its first argument, along with
					// mode 0.
					int hasType = packet.getInput().readInt();
					while (packet.getInput().available() > 0) {
						ShopItem timer = new ShopItem();
						timer.iconId = packet.getInput().readInt();
						timer.title = packet.getInput().readUTF();
						timer.level = packet.getInput().readInt();

						// A field between level and the number shown in the subtitle is read and
						// dropped.
						packet.getInput().readInt();

						// The subtitle is localized string 521, a space, the int read here, and
						// then localized string 442.
						timer.subtitle = LocalizedStrings.getString(521) + " "
								+ packet.getInput().readInt() + LocalizedStrings.getString(442);

						progressTimers.addElement(timer);
					}
					SessionController.showMessagesAt(hasType, progressTimers, (byte) 0);
					break;
				case 1202:
					int timeLeft = packet.getInput().readInt();
					SessionController.setTimer(timeLeft);
					break;
				case 1300:
					int knd = packet.getInput().readInt();
					byte refreshedIndex = packet.getInput().readByte();
					byte pageIndex = packet.getInput().readByte();

					// pageIndex is the number of file entries that follow and is also passed to
					// showFiles. Zero or a negative value shows a fixed message instead.
					if (pageIndex > 0) {
						Member[] fileEntries = new Member[pageIndex];
						for (int i = 0; i < fileEntries.length; i++) {
							fileEntries[i] = new Member();
							fileEntries[i].name = packet.getInput().readUTF();
							fileEntries[i].pages.level = packet.getInput().readInt();
							fileEntries[i].setMoney(packet.getInput().readLong());
						}
						SessionController.showFiles(knd, pageIndex, refreshedIndex, fileEntries);
					} else {
						AppController
								.showMessageWithFlag(LocalizedStrings.getString(518), true);
					}
					break;
				default:
					// Any type not matched above is passed to the protocol handler when one is
					// set. Otherwise it is ignored.
					if (SessionController.protocol != null) {
						SessionController.protocol.handlePacket(packet);
					}
					break;
			}
		} catch (Exception e) {
			// malformed or truncated packets are dropped
		} finally {
			// Runs after every outcome, including the early return for guild id -1 and any
			// swallowed exception, so the packet is closed exactly once here.
			packet.close();
		}
	}

	/**
	 * Builds a label from three bytes. A minute of -1 gives the empty string. Otherwise minute is
	 * matched against the value of each AppController entry, and the first matching entry's name
	 * becomes the prefix; if none matches the prefix stays empty. Then day and hour are appended
	 * after localized strings 290 and 22. For example, minute 3 matching an entry named "X", day 5
	 * and hour 7 gives "X, <290> 5, <22> 7".
	 */
	private static String buildLabel(byte day, byte hour, byte minute) {
		String address = "";

		if (minute != -1) {
			for (int i = 0; i < AppController.entries.length; i++) {
				if (AppController.entries[i].value == minute) {
					address = AppController.entries[i].name;
					break;
				}
			}
			return address + ", " + LocalizedStrings.getString(290) + " " + day
					+ ", " + LocalizedStrings.getString(22) + " "
					+ hour;
		}
		return address;
	}
}
