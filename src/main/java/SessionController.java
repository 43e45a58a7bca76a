import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Lobby/session controller: what each server reply that MessageDispatcher parses means for the client.
 * Holds the installed game packet handler (protocol). The instance (MessageDispatcher.gameActions) also answers
 * its own dialogs and the SMS results (SmsSender calls back with {null, "smsSOK" | "smsFail"}).
 */
public final class SessionController implements Callback {
    public static PacketHandler protocol;
    /** "Update" on the connection-failed dialog: fetches the server list again (StartWorkerCallback). */
    public static MenuItem2 refreshCommand = new MenuItem2(LocalizedStrings.getString(374), new StartWorkerCallback(null));
    /** Set while a server notice (1100) is shown: closing it leads to the server list (AppController.showFormScreen). */
    public static String serverAddress;
    /**
     * Built once on first use. Order matters, because handlerFor returns the first handler whose
     * accepts matches.
     */
    private static PacketHandler[] handlers;

    private String smsAddress;
    private String smsBody;
    private int smsSentText;
    private int smsFailedText;
    private String pendingUrl;
    /**
     * Invitation details (74) are kept until the invitation is accepted or a newer one replaces
     * them.
     */
    private byte inviteRoom;
    private byte inviteTable;
    private byte inviteGame;
    /**
     * Set while the game choice (61) for an accepted invitation is pending; setProtocol then joins
     * the table.
     */
    private boolean joinPending;

    private static Screen current() {
        return Display2.getCurrent();
    }

    /** Connecting failed: offer to update the server list (then the server chooser opens with it). */
    public static void resetToMenu() {
        // refreshCommand is shared; choosing it fetches the server list again.
        AppController.refreshCurrentScreen();
        AppController.showConfirm(LocalizedStrings.getString(377), refreshCommand, AppController.cancelItem);
    }

    /** Connected: run the pending request (login, register, text command...). */
    public static void showMessage() {
        AppController.refreshCurrentScreen();
        // The pending request is taken and cleared before it runs. This way it runs only once, and
        // any request it sets for the next connection is kept.
        Callback pending = ServerDirectory.callback;
        ServerDirectory.callback = null;
        if (pending != null) {
            pending.onCommand(null);
        }
    }

    /** Logged in (packet 3): remember the login if asked, then the home screen. */
    public static void onLogin() {
        AppController.refreshCurrentScreen();
        AppController.userName = LoginScreen.nickname;
        AppController.selectedEntry.setName(LoginScreen.nickname);
        LoginScreen.loginMode = 0; // a reconnect (ConfirmAction) logs in again, it does not register again
        // With AppController.busy set, nick and pass are stored; otherwise any stored copies are
        // deleted.
        if (AppController.busy) {
            Packet.saveString("nick", LoginScreen.nickname);
            Packet.saveString("pass", LoginScreen.password);
        } else {
            Packet.deleteStore("nick");
            Packet.deleteStore("pass");
        }
        // Emptied so Back cannot lead back to the login screens.
        Screen.backStack.removeAllElements();
        AppController.showFriendsScreen();
    }

    /** Login refused (packet 4): back to the login form with the server's message. */
    public static void clearAndShow(String text) {
        AppController.refreshCurrentScreen();
        // On the login screen the form stays as it is; elsewhere the session is reset first.
        if (!"LOGIN".equals(current().caption)) {
            AppController.resetSession();
        }
        AppController.showErrorAlert(text);
    }

    public static void showBoards(Vector rooms) {
        AppController.refreshCurrentScreen();
        AppController.showRoomList(rooms);
    }

    /** Table list of a room (packet 7); the room is remembered for joining and coming back. */
    public static void showRooms(byte room, Vector tables) {
        AppController.refreshCurrentScreen();
        // An existing selection for the same room is kept with its other fields. Only a different
        // room gets a new MemberInfo.
        if (Config.selectedMember == null || Config.selectedMember.kind != room) {
            MemberInfo roomInfo = new MemberInfo();
            roomInfo.kind = room;
            Config.selectedMember = roomInfo;
        }
        AppController.showBoardList(tables);
    }

    /** Money transfer done (packet 17). */
    public static void updateStatus(long money, String text) {
        AppController.selectedEntry.setMoney(money);
        AppController.showMessageWithFlag(text, true);
    }

    /** Friend list (29, 104/5). */
    public static void showPlayers(Vector players) {
        AppController.refreshCurrentScreen();
        AppController.showItemList(players, 0, 2);
    }

    /** Top strongest of a game (30). */
    public static void showItems(byte page, byte gameKind, Vector players) {
        AppController.refreshCurrentScreen();
        AppController.showShopList(players, page, gameKind);
    }

    /** Top richest (31). */
    public static void showMessages(byte page, Vector players) {
        AppController.refreshCurrentScreen();
        AppController.showItemList(players, page, 0);
    }

    /** Joining a table refused (32). */
    public static void handleStatus(byte code) {
        // The code is not used; the same text shows for every refusal.
        AppController.refreshCurrentScreen();
        AppController.showErrorAlert(LocalizedStrings.getString(33));
    }

    /** Result of deleting a friend (33): 0 = done, the list is fetched again. */
    public static void handleError(byte code) {
        AppController.refreshCurrentScreen();
        if (code == 0) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(71), true);
            ServerDirectory.requestFriendList();
        } else {
            AppController.showErrorAlert(LocalizedStrings.getString(74));
        }
    }

    /** Players found by name (36): the one named as typed (else the first) is asked to be a friend. */
    public static void joinRoom(Vector found) {
        AppController.refreshCurrentScreen();
        // With no match, only a notice is shown and nothing is sent.
        if (found.isEmpty()) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(222), true);
            return;
        }
        Member friend = (Member) found.elementAt(0);
        // Walking from the end means the lowest-index name match is assigned last and wins.
        // Without any match, the first player is asked.
        for (int i = found.size(); --i >= 0;) {
            Member m = (Member) found.elementAt(i);
            if (m.name.equalsIgnoreCase(ListScreen2.lastText) || m.name.equalsIgnoreCase(MessageScreen.pendingText)) {
                friend = m;
            }
        }
        AppController.showAlert(LocalizedStrings.getString(10) + friend.name);
        ServerDirectory.sendAddFriend(friend.type);
    }

    public static void showMessagesAt(int pageCount, Vector items, byte mode) {
        AppController.refreshCurrentScreen();
        AppController.showShopScreen(pageCount, items, mode);
    }

    public static void showDialog(PlayerRecord record) {
        AppController.refreshCurrentScreen();
        AppController.openPage(record);
    }

    public static void showAbout() {
        AppController.showMessage(LocalizedStrings.getString(80) + ": " + AppController.getAppVendor() + '\n'
                + LocalizedStrings.getString(266) + ": " + AppController.getAppName() + '\n'
                + LocalizedStrings.getString(382) + ": " + AppController.getAppVersion());
    }

    /** Top-up options (44). */
    public static void showList(Vector options) {
        AppController.refreshCurrentScreen();
        AppController.showSubList(options);
    }

    public static void showAlert(String text) {
        AppController.showMessageWithFlag(text, true);
    }

    public static void showStatus(String text) {
        current().showNotice(text);
    }

    /** Packet 76: the cached background images are dropped. */
    public static void resetSettings() {
        Packet.deleteStores(1);
    }

    /** Ranking categories (78/1). */
    public static void showUsers(Vector rankings) {
        AppController.refreshCurrentScreen();
        AppController.showVectorList(rankings);
    }

    /** Waiting room (78/2). */
    public static void showPlayerList(Vector players) {
        AppController.refreshCurrentScreen();
        AppController.showItemList(players, 0, 3);
    }

    /** City names (78/3): registered, then offered on the profile screen. */
    public static void setListings(Vector cities) {
        AppController.refreshCurrentScreen();
        for (int i = 0; i < cities.size(); i++) {
            NameEntry city = (NameEntry) cities.elementAt(i);
            // A city is added only when lookupName gives back its id as bare digits, so ids
            // already known are not added again.
            if (NameEntry.lookupName(city.id).equals(String.valueOf(city.id))) {
                NameEntry.registry.addElement(city);
            }
        }
        if ("PROFILE".equals(current().caption)) {
            ((ProfileEditScreen) current()).fetchServerList();
        }
    }

    /** Images sent by the server are kept in RMS "image_" + key (Packet.loadImage(key)). */
    public static void handleDownload(int imageId, byte[] data) {
        Packet.saveImageBytes(String.valueOf(imageId), data);
        // The decoded copy is dropped so the next use loads the new bytes.
        ImageCache.photos.remove(new Integer(imageId));
    }

    public static void saveBackground(int group, int index, byte[] data) {
        Packet.saveImageBytes("bg" + group + "_" + index, data);
    }

    public static void saveLogo(byte[] data) {
        Packet.saveImageBytes("logo", data);
    }

    /** Games offered (81). */
    public static void showSearch(Vector gameCodes) {
        AppController.refreshCurrentScreen();
        AppController.loadMenuItems(gameCodes);
    }

    public static void showPrompt(String text) {
        AppController.showPrompt(text);
    }

    /** Depot items (101/3). */
    public static void showBoardList(Vector items, int category, int pageCount, byte page) {
        AppController.refreshCurrentScreen();
        AppController.showItemGrid(items, pageCount);
    }

    /** Gift categories (101/1, 101/14): the gift dialog. */
    public static void showItemList(Vector categories) {
        AppController.refreshCurrentScreen();
        new ListScreen(categories).showDialog(true);
    }

    /** Gifts of a category (101/15) for the open gift dialog. */
    public static void updateGameList(int category, int pageCount, Vector items) {
        if (Screen.currentDialog instanceof ListScreen) {
            Vector gifts = new Vector();
            for (int i = 0; i < items.size(); i++) {
                GuildEntry entry = (GuildEntry) items.elementAt(i);
                ShopItem gift = new ShopItem();
                gift.id = entry.id;
                gift.name = entry.name;
                gift.amount = entry.total;
                gifts.addElement(gift);
            }
            ((ListScreen) Screen.currentDialog).setEntries(gifts);
        }
    }

    /** Items of the profile (101/16). */
    public static void showProfile(Vector items) {
        if ("PROFILE".equals(current().caption)) {
            ((ProfileEditScreen) current()).setItems(items);
        }
    }

    /** Background groups in use (101/18): the ones not stored yet are asked for (79/5). */
    public static void loadBackgrounds(Vector ids) {
        for (int i = 0; i < ids.size(); i++) {
            int group = ((Integer) ids.elementAt(i)).intValue();
            // Frame 0 stands for the whole group: if it is stored, the group counts as present.
            if (Packet.readRecord("image_bg" + group + "_0", 1) == null) {
                ServerDirectory.requestGroupImage(group);
            }
        }
    }

    /** Photo pages of a profile (101/19). */
    public static void showThreads(int pageCount, Vector pages) {
        AppController.showProfileDetails(pageCount, pages);
    }

    /** Packet 220 with 1: back to the login screen. */
    public static void goBack() {
        AppController.resetSession();
    }

    /** Image of a user that follows in the packet (1000 upload echo, 1001): i length, bytes. */
    public static void readImage(int userId, Packet packet) throws IOException {
        // An int length comes first, then exactly that many bytes. readFully throws EOFException
        // if the packet ends early.
        byte[] data = new byte[packet.getInput().readInt()];
        packet.getInput().readFully(data);
        handleDownload(userId, data);
    }

    /** My avatars (1007). */
    public static void showInventory(Vector avatars) {
        AppController.refreshCurrentScreen();
        AvatarListScreen list;
        // An open avatar list is refilled in place; otherwise a new one is opened first.
        if ("ITEMLISTSCREEN".equals(current().caption)) {
            list = (AvatarListScreen) current();
        } else {
            (list = new AvatarListScreen((byte) 2)).navigate(1, true);
        }
        list.setAvatars(avatars);
    }

    /** Avatar deleted (1009). */
    public static void selectItem(int avatarId) {
        AppController.refreshCurrentScreen();
        if ("ITEMLISTSCREEN".equals(current().caption)) {
            ((AvatarListScreen) current()).removeAvatarById(avatarId);
        }
    }

    /** Avatar bought (1202): its price is paid; a negative value means it was not sold. */
    public static void setTimer(int price) {
        AppController.refreshCurrentScreen();
        // A negative price leaves the money unchanged.
        if (price < 0) {
            AppController.showErrorAlert(LocalizedStrings.getString(419));
            return;
        }
        AppController.selectedEntry.addMoney(-price);
        AppController.showMessageWithFlag(LocalizedStrings.getString(27), true);
    }

    /** Who sits at a table (1300): stake, players/capacity and the players. */
    public static void showFiles(int stake, byte count, byte capacity, Member[] players) {
        AppController.refreshCurrentScreen();
        BattleScreen info = new BattleScreen((byte) 3);
        info.open(stake, count, capacity, players);
        info.showDialog(true);
    }

    /** The server list is fetched again, then the server chooser opens with it. */
    public static void connectServerList() {
        // Cleared so that closing a server notice no longer leads to the list.
        serverAddress = null;
        AppController.showHelp();
        // Runs on its own thread so this call returns at once.
        new Thread(new ScreenLoader(null)).start();
    }

    /**
     * The argument is not used, here and in getPassword.
     */
    static String getNickname(SessionController session) {
        return LoginScreen.nickname;
    }

    static String getPassword(SessionController session) {
        return LoginScreen.password;
    }

    /** Connection lost: offer to reconnect (and log in again). */
    public final void onStop() {
        AppController.refreshCurrentScreen();
        // Item keys 1 (reconnect) and 2 (reset) are handled in onCommand.
        AppController.showConfirm(LocalizedStrings.getString(195), new MenuItem2(1, LocalizedStrings.getString(400), this),
                new MenuItem2(2, LocalizedStrings.getString(212), this));
    }

    /** A private message (kind 0) or a friend request (kind 4). */
    public final void handleMessage(ChatEntry entry, int kind) {
        // sender is set from name before the entry is stored or shown.
        entry.sender = entry.name;
        Screen screen = current();
        if (kind == 0) {
            // An open chat (ListScreen2 mode 2) takes the line directly. In that case there is no
            // inbox entry, no notice and no vibration.
            if (screen instanceof ListScreen2 && ((ListScreen2) screen).mode == 2) {
                ((ListScreen2) screen).addOrAppend(entry.id, entry.name, entry.text);
                return;
            }
            // Inserted at 0 so both lists stay newest first. Every kind other than 0 goes to the
            // outbox.
            MessageScreen.inboxItems.insertElementAt(entry, 0);
            screen.showNotice(LocalizedStrings.getString(156) + entry.name);
        } else {
            MessageScreen.outboxItems.insertElementAt(entry, 0);
            screen.showNotice(entry.text);
        }
        AppController.vibrate();
    }

    /** Server offer (45/2, 48): a text and a link opened on "Yes". */
    public final void sendRequest(String text, String url) {
        AppController.refreshCurrentScreen();
        // Only the latest offer's link is kept; item key 5 opens it.
        pendingUrl = url;
        AppController.showConfirm(text, new MenuItem2(5, LocalizedStrings.getString(400), this), AppController.cancelItem);
    }

    /** Game chosen (61): its handler is installed; then the room list, or the table an invitation was accepted for. */
    public final void setProtocol(byte gameCode, boolean requestRooms) {
        PacketHandler handler = handlerFor(gameCode);
        // An unknown game code leaves the current handler in place.
        if (handler == null) {
            return;
        }
        // Assigned before setup; setup also assigns protocol itself.
        protocol = handler;
        handler.setup();
        // A pending invitation for this game joins its table instead of asking for rooms, whatever
        // requestRooms says.
        if (joinPending && inviteGame == gameCode) {
            joinInvitedTable();
        } else if (requestRooms) {
            AppController.showAlert(LocalizedStrings.getString(145));
            ServerDirectory.requestRooms();
        }
    }

    private static PacketHandler handlerFor(byte gameCode) {
        if (handlers == null) {
            handlers = new PacketHandler[] { new PacketDispatcher4(), new PacketDispatcher3(), new PacketDispatcher(),
                    new GameMessageHandler(), new RoomPacketHandler(), new PacketHandler2(), new MessageDispatcher2(),
                    new PacketDispatcher2() };
        }
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].accepts(gameCode)) {
                return handlers[i];
            }
        }
        return null;
    }

    /** Text commands (72): 1 tell a friend (SMS body), 2 call (number), 3 web link, 6 event text. */
    public final void handleTextCommand(byte cmd, String text) {
        AppController.refreshCurrentScreen();
        // A missing text shows message 349 for every command.
        if (text == null) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(349), true);
            return;
        }
        switch (cmd) {
            case 1:
                AppController.sendSms(text);
                break;
            case 2:
                AppController.dialNumber(text);
                break;
            case 3:
                connectTo(text);
                break;
            case 6:
                AppController.showFormScreen("EVENT", LocalizedStrings.getString(108), text);
                break;
            // Unknown commands just show the text.
            default:
                AppController.showMessage(text);
                break;
        }
    }

    /** SMS order (73): sends text to the SMS address; action 1 is the new-password request of the login screen. */
    public final void handleSmsCommand(byte action, String address, String text) {
        AppController.refreshCurrentScreen();
        if (action == 1) {
            sendSms(address, text, 252, 206);
        } else {
            sendSms(address, text, 311, 310);
        }
    }

    private void sendSms(String address, String body, int sentText, int failedText) {
        // These texts are kept until SmsSender reports. A second SMS sent before that result
        // overwrites the first one's texts.
        smsSentText = sentText;
        smsFailedText = failedText;
        AppController.showAlert(LocalizedStrings.getString(308));
        ServerDirectory.sendSms(body, address, this, this);
    }

    /** Invitation to a table (74): accepting joins it (61 first if it is another game). */
    public final void requestBoard(byte room, byte table, byte gameCode, String text, String inviter, byte slot) {
        // Overwrites any earlier invitation. Key 3 accepts; key -1 falls to onCommand's default,
        // which only closes the dialog.
        inviteRoom = room;
        inviteTable = table;
        inviteGame = gameCode;
        AppController.vibrate();
        AppController.showConfirm(inviter + ": " + text + '\n' + LocalizedStrings.getString(290) + room + ", "
                + LocalizedStrings.getString(22) + table, new MenuItem2(3, LocalizedStrings.getString(4), this),
                new MenuItem2(-1, LocalizedStrings.getString(75), this));
    }

    private void joinInvitedTable() {
        // Cleared first so a later game choice does not join the table again.
        joinPending = false;
        MemberInfo roomInfo = new MemberInfo();
        roomInfo.kind = inviteRoom;
        Config.selectedMember = roomInfo;
        AppController.showAlert(LocalizedStrings.getString(172));
        // The table is joined with an empty password.
        ServerDirectory.sendJoinTable(inviteRoom, inviteTable, "");
    }

    /** Registration answer (35): the activation SMS (body, to the SMS address), sent on "Yes" if confirm is set. */
    public final void login(String text, boolean confirm, String body, String address, String note) {
        AppController.refreshCurrentScreen();
        smsAddress = address;
        smsBody = body;
        // The note goes on its own line, and only when it is non-empty.
        String message = note.length() > 0 ? text + '\n' + note : text;
        if (confirm) {
            AppController.showConfirm(message, new MenuItem2(4, LocalizedStrings.getString(400), this), AppController.cancelItem);
        } else {
            AppController.showAlert(message);
            sendActivation();
        }
    }

    private void sendActivation() {
        // Uses its own callbacks rather than this instance, so smsSentText and smsFailedText do
        // not apply to it.
        ServerDirectory.sendSms(smsBody, smsAddress, new ConfirmReconnectCommand(this),
                new ShowMessageHandler(this));
    }

    /** Opens a web link (45/4). */
    public final void connectTo(String url) {
        // The notice shows before the platform request, which may hand over to another
        // application.
        AppController.showMessage(LocalizedStrings.getString(25));
        try {
            Display2.instance.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            AppController.showErrorAlert(LocalizedStrings.getString(349));
        }
    }

    /** Server notice (1100): shown; closing it leads to the server list. */
    public final void connectToServer(String address) {
        AppController.refreshCurrentScreen();
        serverAddress = address;
        AppController.showFormScreen("SERVER", LocalizedStrings.getString(316), address);
    }

    public final void onCommand(Object data) {
        Object[] args = (Object[]) data;
        // Any second value other than "smsSOK" counts as a failure.
        if (args[0] == null) {
            // SmsSender: {null, "smsSOK" | "smsFail"}
            AppController.refreshCurrentScreen();
            AppController.showMessageWithFlag(LocalizedStrings.getString("smsSOK".equals(args[1]) ? smsSentText
                    : smsFailedText), true);
            return;
        }
        // The dialog closes before any follow-up, since the follow-up may open another dialog.
        current().closeActiveDialog();
        switch (((MenuItem2) args[0]).itemKey) {
            case 1:
                // Set before reconnecting so that showMessage logs in again once connected.
                ServerDirectory.callback = LoginScreen.loginListener;
                AppController.showAlert(LocalizedStrings.getString(275));
                ServerDirectory.reconnect();
                break;
            case 2:
                AppController.resetSession();
                break;
            case 3:
                // For an unknown game, error 32 is shown. If the game is already active, the table
                // is joined now. Otherwise the game is chosen first, and setProtocol joins the
                // table once the choice arrives.
                if (handlerFor(inviteGame) == null) {
                    AppController.showErrorAlert(LocalizedStrings.getString(32));
                } else if (protocol != null && protocol.accepts(inviteGame)) {
                    joinInvitedTable();
                } else {
                    joinPending = true;
                    AppController.showAlert(LocalizedStrings.getString(262));
                    ServerDirectory.sendGameChoice(inviteGame);
                }
                break;
            case 4:
                sendActivation();
                break;
            case 5:
                connectTo(pendingUrl);
                break;
            default:
                break;
        }
    }
}
