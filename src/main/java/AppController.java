/*
 * Runs the client's main menu layer: it reads the MIDlet properties and stored language at
 * startup, builds the shared MenuItem2 commands and home icon grid, and turns each chosen command
 * into a server request or a screen change. Every MenuItem2 made in the constructor carries an
 * integer key and this object as listener, so every selection comes back to onCommand, whose
 * switch decides what happens. Most requests first show the wait popup from showSystemMessage. The
 * static show and open helpers then put the result on screen, reusing the current screen when its
 * caption already matches. Game table screens are kept in activeTask. The camera code keeps its
 * player, control, commands and listener in static fields that closeCamera clears together. The
 * constructor must run before initCommands, initCommandLists or any dialog helper that passes
 * okCommand or cancelItem, since those fields are only assigned there.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

/**
 * Extends Screen for the default command handling, takes MenuItem2 selections through
 * Callback.onCommand and camera form buttons through CommandListener.commandAction; almost all
 * state is static and shared across screens.
 */
public final class AppController extends Screen implements CommandListener, Callback {

    /**
     * Table screen opened by the last openXxxTable call; shutdown sets it back to null.
     */
    public static Screen activeTask;
    /**
     * Read by keys 12, 19 and 47 and by openPage; keys 19 and 47 dereference it with no null
     * check, so an entry must be selected before those items can be chosen.
     */
    public static Member selectedEntry;
    /**
     * Changed only through setPageIndex, which keeps pageIndexText equal to its decimal form.
     */
    public static int pageIndex = 0;
    public static String pageIndexText = "0";
    public static boolean busy;
    /**
     * Lazy cache for getHotline; dialNumber overwrites it with the last number dialed.
     */
    private static String hotlineNumber;
    /**
     * Used as the command listener of the camera form and passed to SmsComposerForm; shutdown sets
     * it to null.
     */
    public static AppController instance;
    private static MenuItem2 messagesItem;
    private static MenuItem2 eventItem;
    private static MenuItem2 profileItem;
    private static MenuItem2 chatItem;
    private static MenuItem2 gamesItem;
    private static MenuItem2 rechargeItem;
    private static MenuItem2 shopItem;
    private static MenuItem2 settingsItem;
    private static MenuItem2 rankingItem;
    private static MenuItem2 tienLenItem;
    /**
     * Key 2 has no case in onCommand, so choosing this item goes to Screen.onCommand through the
     * default branch.
     */
    private static MenuItem2 item2;
    private static MenuItem2 xiDachItem;
    private static MenuItem2 baiCaoItem;
    private static MenuItem2 tetrisItem;
    private static MenuItem2 coTuongItem;
    private static MenuItem2 chessItem;
    private static MenuItem2 caroItem;
    private static MenuItem2 tienLenMienBacItem;
    private static MenuItem2 phomItem;
    private static MenuItem2 item9;
    /**
     * Shared cancel button with key 31, which closes the current screen's active dialog;
     * createMenuScreen falls back to it when no cancel item is given.
     */
    public static MenuItem2 cancelItem;
    /**
     * Key 30 shares the close-dialog branch with key 31, so this OK button only dismisses the
     * dialog it sits in.
     */
    public static MenuItem2 okCommand;
    public static MenuItem2 contactItem;
    public static MenuItem2 clearDataItem;
    private static MenuItem2 closeItem;
    public static MenuItem2 introItem;
    public static MenuItem2 rulesItem;
    public static MenuItem2 tellFriendItem;
    public static MenuItem2 transferItem;
    private static MenuItem2 transferOkItem;
    private static MenuItem2 inviteItem;
    public static MenuItem2 waitingRoomItem;
    public static MenuItem2 friendListItem;
    public static MenuItem2 topStrongestItem;
    public static MenuItem2 emotionItem;
    public static MenuItem2 commentItem;
    private static MenuItem2 sendCommentItem;
    private static MenuItem2 viewProfileItem;
    public static MenuItem2 buzzItem;
    private static MenuItem2 serverListItem;
    /**
     * Rebuilt by initCommands as pairs of a game code and a label.
     */
    public static MenuEntry[] entries;
    /**
     * Byte copy of menuCodeList made by loadMenuItems, one entry per button in menuButtons and in
     * the same order.
     */
    private static byte[] menuCodes;
    /**
     * Key 14 sets this to a new empty vector before it asks the server for the game list;
     * loadMenuItems replaces it with the codes it receives.
     */
    private static Vector menuCodeList;
    /**
     * Set to 1 by key 1 and to 2 by key 108; other game keys leave it as it is.
     */
    public static byte currentMode = 0;
    /**
     * Home grid of nine buttons built by initCommandLists.
     */
    public static IconButton[] iconButtons;
    public static IconButton[] menuButtons;   // game menu icon grid
    public static IconButton[] itemButtons;
    public static String userName;
    public static String lastText;
    public static byte kind;
    public static boolean stateFlag = false;
    /**
     * Camera fields from videoControl through snapshotListener are set by startCamera and cleared
     * together by closeCamera.
     */
    private static VideoControl videoControl;
    private static Player cameraPlayer;
    private static Command snapshotCommand;
    private static Command cancelCommand;
    private static Callback snapshotListener;
    /** Title of the game being played, set by its packet handler. */
    public static String title;
    public static IconButton[] shopButtons;
    public static Image listBackground;
    public static Image overlay;

    public static void refreshDisplay() {
        Display2.instance.restore();
    }

    /**
     * Marks the task running after it is queued on Screen.tasks.
     */
    public static void addTask(Command2 task) {
        Screen.tasks.addElement(task);
        task.running = true;
    }

    /**
     * The running flag is cleared before the connection closes and the MIDlet is destroyed; the
     * static references are dropped only after that. Display2.instance is checked for null because
     * this method sets it to null at the end, so a second call skips notifyDestroyed.
     */
    public static void shutdown() {
        Display2.running = false;
        if (ServerDirectory.connection != null) {
            ServerDirectory.connection.close();
        }
        if (Display2.instance != null) {
            Display2.instance.midlet.notifyDestroyed();
        }
        activeTask = null;
        instance = null;
        selectedEntry = null;
        Display2.instance = null;
    }

    public static void mute() {
        Display2.suspended = true;
    }

    /**
     * Clears the suspended flag set by mute or by the SMS fallback and returns the display to the
     * canvas; closeCamera and key -1 both end here.
     */
    private static void resumeMenu() {
        Display2.suspended = false;
        Display2.instance.restore();
    }

    public static void showMessage(String text) {
        showMessageWithFlag(text, false);
    }

    public static void showMessageWithFlag(String text, boolean flag) {
        Dialog.show(text, null, okCommand, null, flag);
    }

    public static void showAlert(String text) {
        showLinkScreen(text, false);
    }

    public static void showHelp() {
        showSystemMessage(true);
    }

    /**
     * Shows localized string 262 as a mode 2 popup with only a cancel button; onCommand shows it
     * before each server request, and refreshCurrentScreen closes it.
     */
    public static void showSystemMessage(boolean flag) {
        showLinkScreen(LocalizedStrings.getString(262), true);
    }

    /**
     * Creates a PopupMenu in mode 2, the only mode refreshCurrentScreen closes, so every popup
     * opened here can be removed by that method.
     */
    public static void showLinkScreen(String text, boolean flag) {
        new PopupMenu(text, null, cancelItem, null, 2).showDialog(flag);
    }

    /**
     * Yes/no style dialog: the caller passes both buttons, and their keys decide what onCommand
     * does with the answer.
     */
    public static void showConfirm(String text, MenuItem2 leftItem, MenuItem2 rightItem) {
        Dialog.show(text, null, leftItem, rightItem, true);
    }

    public static void showErrorMessage(String text, boolean flag) {
        Dialog.showError(text, null, okCommand, null, true);
    }

    public static void showErrorAlert(String text) {
        showErrorMessage(text, true);
    }

    /**
     * prepare runs before showDialog so the options are filled in before the dialog first appears.
     */
    public static void openSettings() {
        OptionsScreen options = new OptionsScreen();
        options.prepare();
        options.showDialog(true);
    }

    public static void showVectorList(Vector rankings) {
        new RankingScreen(rankings).navigate(1, true);
    }

    /**
     * Creates every command once. The integer key of each item is the case value that onCommand
     * switches on, for example 31 for cancelItem and 108 for tienLenMienBacItem. The game and home
     * items all start with label 300, and initCommands relabels them later.
     */
    public AppController() {
        tienLenItem = new MenuItem2(1, LocalizedStrings.getString(300), this);
        item2 = new MenuItem2(2, LocalizedStrings.getString(300), this);
        xiDachItem = new MenuItem2(3, LocalizedStrings.getString(300), this);
        baiCaoItem = new MenuItem2(4, LocalizedStrings.getString(300), this);
        tetrisItem = new MenuItem2(5, LocalizedStrings.getString(300), this);
        coTuongItem = new MenuItem2(6, LocalizedStrings.getString(300), this);
        chessItem = new MenuItem2(7, LocalizedStrings.getString(300), this);
        caroItem = new MenuItem2(8, LocalizedStrings.getString(300), this);
        tienLenMienBacItem = new MenuItem2(108, LocalizedStrings.getString(300), this);
        phomItem = new MenuItem2(109, LocalizedStrings.getString(300), this);
        item9 = new MenuItem2(9, LocalizedStrings.getString(300), this);
        messagesItem = new MenuItem2(10, LocalizedStrings.getString(300), this);
        eventItem = new MenuItem2(11, LocalizedStrings.getString(300), this);
        profileItem = new MenuItem2(12, LocalizedStrings.getString(300), this);
        chatItem = new MenuItem2(13, LocalizedStrings.getString(300), this);
        gamesItem = new MenuItem2(14, LocalizedStrings.getString(300), this);
        rechargeItem = new MenuItem2(15, LocalizedStrings.getString(300), this);
        shopItem = new MenuItem2(16, LocalizedStrings.getString(300), this);
        settingsItem = new MenuItem2(17, LocalizedStrings.getString(300), this);
        rankingItem = new MenuItem2(18, LocalizedStrings.getString(300), this);
        new MenuItem2(19, LocalizedStrings.getString(241), this);
        okCommand = new MenuItem2(30, LocalizedStrings.getString(241), this);
        cancelItem = new MenuItem2(31, LocalizedStrings.getString(31), this);
        contactItem = new MenuItem2(32, LocalizedStrings.getString(30), this);
        clearDataItem = new MenuItem2(33, LocalizedStrings.getString(49), this);
        closeItem = new MenuItem2(34, LocalizedStrings.getString(50), this);
        introItem = new MenuItem2(35, LocalizedStrings.getString(149), this);
        rulesItem = new MenuItem2(36, LocalizedStrings.getString(184), this);
        tellFriendItem = new MenuItem2(37, LocalizedStrings.getString(350), this);
        transferItem = new MenuItem2(38, LocalizedStrings.getString(364), this);
        transferOkItem = new MenuItem2(39, LocalizedStrings.getString(241), this);
        inviteItem = new MenuItem2(40, LocalizedStrings.getString(169), this);
        waitingRoomItem = new MenuItem2(41, LocalizedStrings.getString(391), this);
        friendListItem = new MenuItem2(42, LocalizedStrings.getString(127), this);
        topStrongestItem = new MenuItem2(43, LocalizedStrings.getString(347), this);
        emotionItem = new MenuItem2(44, LocalizedStrings.getString(97), this);
        commentItem = new MenuItem2(45, LocalizedStrings.getString(51), this);
        sendCommentItem = new MenuItem2(46, LocalizedStrings.getString(241), this);
        viewProfileItem = new MenuItem2(47, LocalizedStrings.getString(241), this);
        // The only label given as literal text; initCommands does not relabel it.
        buzzItem = new MenuItem2(48, "Buzz", this);
        serverListItem = new MenuItem2(49, LocalizedStrings.getString(50), this);
    }

    public static String getAppName() {
        return Display2.instance.midlet.getAppProperty("MIDlet-Name");
    }

    public static String getAppVersion() {
        return Display2.instance.midlet.getAppProperty("MIDlet-Version");
    }

    public static String getAppVendor() {
        return Display2.instance.midlet.getAppProperty("MIDlet-Vendor");
    }

    /**
     * Returns null when neither the stored "Hotline" record nor the property exists. Once a value
     * is cached, later changes to the record are not seen until dialNumber replaces it.
     */
    public static String getHotline() {
        // stored number first, then the application property
        if (hotlineNumber == null && (hotlineNumber = Packet.loadStringBytes("Hotline")) == null) {
            hotlineNumber = Display2.instance.midlet.getAppProperty("Hotline");
        }
        return hotlineNumber;
    }

    /**
     * Display2 must be created first because the property reads below go through
     * Display2.instance. Integer.parseInt throws NumberFormatException when the Provider property
     * is missing or not a number, and startApp then fails before the splash appears. The footer is
     * the version text with "Beta" added directly after it, with no space between them.
     */
    public static void startApp(MIDlet midlet) throws IOException {
        Display2.create(midlet).init();
        ServerDirectory.sessionId = Integer.parseInt(Display2.instance.midlet.getAppProperty("Provider"));
        ServerDirectory.serverListUrl = "http://config.example/svrp.txt";
        LoginScreen.footerText = new StringBuffer().append(getAppVersion()).append("Beta").toString();
        new SplashScreen(new ShowLoginListener()).display(0);
    }

    /**
     * Reads the stored "lang" record: "L_VI" selects language 0 and "L_EN" selects language 1,
     * each with its own help and legal URLs. Any other value, including a missing record, falls
     * back to language 0 and stores "L_VI", so the next start takes the first branch.
     */
    public static void loadLanguage() {
        String string;
        if ("L_VI".equals(string = Packet.loadStringBytes("lang"))) {
            LocalizedStrings.language = 0;
            ServerDirectory.helpUrl = "http://config.example/help.txt";
            ServerDirectory.legalUrl = "http://config.example/legal.txt";
        } else if ("L_EN".equals(string)) {
            LocalizedStrings.language = 1;
            ServerDirectory.helpUrl = "http://config.example/help_en.txt";
            ServerDirectory.legalUrl = "http://config.example/legal_en.txt";
        } else {
            LocalizedStrings.language = 0;
            Packet.saveStringBytes("lang", "L_VI");
            ServerDirectory.helpUrl = "http://config.example/help.txt";
            ServerDirectory.legalUrl = "http://config.example/legal.txt";
        }
    }

    /** End of the startup task: the commands and the home grid in the loaded language. */
    public static void startMenu() {
        // initCommands relabels items that the constructor created, so the constructor must have
        // run before this.
        initCommands();
        initCommandLists();
    }

    /** Backgrounds of the item list dialog and of the friend list title. */
    public static void createBarImage() {
        // Two solid images: one the size of the whole screen in the gray color, and one header
        // band the full width and titleHeight tall.
        listBackground = ImageCache.filled(Display2.width, Display2.height, Palette.grayColor);
        overlay = ImageCache.filled(Display2.width, Palette.titleHeight, Palette.headerColor);
    }

    /**
     * Setting 1 equal to 0 turns vibration off; any other value vibrates for 500 ms and copies the
     * setting into vibrateLevel.
     */
    public static void vibrate() {
        if (SettingsScreen.settings[1] == 0) {
            return;
        }
        Display.getDisplay(Display2.instance.midlet).vibrate(500);
        Display2.instance.vibrateLevel = SettingsScreen.settings[1];
    }

    /**
     * Only replaces labels on the items made in the constructor, so it throws NullPointerException
     * if no AppController has been constructed yet.
     */
    public static void initCommands() {
        tienLenItem.label = LocalizedStrings.getString(300);
        item2.label = LocalizedStrings.getString(300);
        xiDachItem.label = LocalizedStrings.getString(300);
        baiCaoItem.label = LocalizedStrings.getString(300);
        tetrisItem.label = LocalizedStrings.getString(300);
        coTuongItem.label = LocalizedStrings.getString(300);
        chessItem.label = LocalizedStrings.getString(300);
        caroItem.label = LocalizedStrings.getString(300);
        tienLenMienBacItem.label = LocalizedStrings.getString(300);
        phomItem.label = LocalizedStrings.getString(300);
        item9.label = LocalizedStrings.getString(300);
        messagesItem.label = LocalizedStrings.getString(300);
        eventItem.label = LocalizedStrings.getString(300);
        profileItem.label = LocalizedStrings.getString(300);
        chatItem.label = LocalizedStrings.getString(300);
        gamesItem.label = LocalizedStrings.getString(300);
        rechargeItem.label = LocalizedStrings.getString(300);
        shopItem.label = LocalizedStrings.getString(300);
        settingsItem.label = LocalizedStrings.getString(300);
        rankingItem.label = LocalizedStrings.getString(300);
        okCommand.label = LocalizedStrings.getString(241);
        cancelItem.label = LocalizedStrings.getString(31);
        contactItem.label = LocalizedStrings.getString(30);
        clearDataItem.label = LocalizedStrings.getString(49);
        closeItem.label = LocalizedStrings.getString(50);
        introItem.label = LocalizedStrings.getString(149);
        rulesItem.label = LocalizedStrings.getString(184);
        tellFriendItem.label = LocalizedStrings.getString(350);
        transferItem.label = LocalizedStrings.getString(364);
        transferOkItem.label = LocalizedStrings.getString(241);
        inviteItem.label = LocalizedStrings.getString(169);
        waitingRoomItem.label = LocalizedStrings.getString(391);
        friendListItem.label = LocalizedStrings.getString(127);
        topStrongestItem.label = LocalizedStrings.getString(347);
        emotionItem.label = LocalizedStrings.getString(97);
        commentItem.label = LocalizedStrings.getString(51);
        sendCommentItem.label = LocalizedStrings.getString(241);
        viewProfileItem.label = LocalizedStrings.getString(241);
        serverListItem.label = LocalizedStrings.getString(50);
        // Each game code here uses the same label id as in loadMenuItems: 3 with 357, 13 with 254,
        // 11 with 20, 2 with 398, 1 with 38, 12 with 356, 5 with 58, 8 with 351 and 9 with 59.
        entries = new MenuEntry[]{new MenuEntry(3, LocalizedStrings.getString(357)), new MenuEntry(13,
                LocalizedStrings.getString(254)), new MenuEntry(11, LocalizedStrings.getString(20)), new MenuEntry(2,
                LocalizedStrings.getString(398)), new MenuEntry(1, LocalizedStrings.getString(38)), new MenuEntry(12,
                LocalizedStrings.getString(356)), new MenuEntry(5, LocalizedStrings.getString(58)), new MenuEntry(8,
                LocalizedStrings.getString(351)), new MenuEntry(9, LocalizedStrings.getString(59))};
        SessionController.refreshCommand.label = LocalizedStrings.getString(374);
    }

    /**
     * The messages, events and profile buttons use their own IconButton subclasses. The other six
     * are plain IconButtons, and each of the nine gets a different first constructor argument,
     * from 0 to 8. Array order sets grid order, so the event and message buttons sit between chat
     * and settings.
     */
    public static void initCommandLists() {
        IconButtonOne buttonOne = new IconButtonOne(1, LocalizedStrings.getString(198), messagesItem);
        IconButtonTwo buttonTwo = new IconButtonTwo(8, LocalizedStrings.getString(108), eventItem);
        IconButtonThree buttonThree = new IconButtonThree(0, LocalizedStrings.getString(305), profileItem);
        iconButtons = new IconButton[]{new IconButton(2, LocalizedStrings.getString(135), gamesItem), new
                IconButton(3, LocalizedStrings.getString(330), shopItem), new IconButton(4, LocalizedStrings.getString(
                274), rechargeItem), new IconButton(5, LocalizedStrings.getString(44), chatItem), buttonTwo, buttonOne, new IconButton(6,
                LocalizedStrings.getString(329), settingsItem), new IconButton(7, LocalizedStrings.getString(270), rankingItem), buttonThree};
    }

    /**
     * The parameter cancelItem hides the field of the same name, which is why the fallback is
     * written as AppController.cancelItem. A null cancel argument therefore gets the shared cancel
     * button.
     */
    public static TextInputScreen createMenuScreen(String title, MenuItem2 okItem, MenuItem2 cancelItem, int inputType) {
        TextInputScreen vScreen;
        (vScreen = new TextInputScreen(title, okItem, cancelItem == null ? AppController.cancelItem : cancelItem, inputType)).showDialog(true);
        return vScreen;
    }

    /**
     * The result code and byte 0 are sent to the server before the dialog is shown; the extra
     * argument is not stored on the screen.
     */
    public static void saveProfileRecord(int resultCode, String playerName, String rank, String attack, String critRate,
            String hp, String mana, String extra, String gold) {
        BattleScreen battle = new BattleScreen();
        battle.resultCode = resultCode;
        battle.playerName = playerName;
        battle.rank = rank;
        battle.attack = attack;
        battle.critRate = critRate;
        battle.hp = hp;
        battle.mana = mana;
        battle.gold = gold;
        ServerDirectory.sendIntByteC(battle.resultCode, (byte) 0);
        battle.showDialog(true);
    }

    public static void showSubList(Vector items) {
        VectorListScreen lists;
        (lists = new VectorListScreen()).setItems(items);
        lists.navigate(1, true);
    }

    /**
     * Any open dialogs are closed first. When a PROFILE screen is already current it is reused and
     * only refilled. Otherwise the current screen is pushed on the back stack and a new profile
     * screen opens: its first argument is 0 when info's slot equals the selected entry's type and
     * 1 otherwise, and its second is true only when info exists and is not ready. Any exception
     * thrown inside is caught and dropped without a message.
     */
    public static void openPage(PlayerRecord info) {
        try {
            Display2.getCurrent().closeAllDialogs();
            ProfileEditScreen profile;
            if ("PROFILE".equals(Display2.getCurrent().caption)) {
                profile = (ProfileEditScreen) Display2.getCurrent();
            } else {
                Screen.backStack.push(Display2.getCurrent());
                (profile = new ProfileEditScreen(info != null && info.slot == selectedEntry.type ? (byte) 0 : (byte) 1, info != null && !info.ready))
                        .display(1);
            }
            if (info != null) {
                profile.setProfile(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless the profile screen is current, apart from closing dialogs.
     */
    public static void showTextInput(int index, String[] values) {
        Display2.getCurrent().closeAllDialogs();
        if ("PROFILE".equals(Display2.getCurrent().caption)) {
            ((ProfileEditScreen) Display2.getCurrent()).openSelectedItem(index, values);
        }
    }

    /**
     * The wait popup goes up before the game code is sent, so it is showing when the reply
     * arrives.
     */
    private static void runCommandAndClose(byte b) {
        showSystemMessage(true);
        ServerDirectory.sendGameChoice(b);
    }

    public static void showHistoryList(Vector history) {
        new ItemListView(history).showDialog(true);
    }

    /**
     * A plain LCDUI Command only restores the canvas. Any other argument is expected to be an
     * Object[] with the chosen MenuItem2 as its first element. The item's itemKey picks the
     * branch, and keys with no case go to Screen.onCommand.
     */
    public final void onCommand(Object param1) {
        if (param1 instanceof Command) {
            Display2.instance.restore();
            return;
        }
        Object[] cmdData = (Object[]) param1;
        MenuItem2 item = (MenuItem2) cmdData[0];
        switch (item.itemKey) {
            case -1:
                resumeMenu();
                break;
            // Each game key sends the same code that loadMenuItems gave its button. For example,
            // server code 2 builds a button on xiDachItem (key 3), and choosing that button sends
            // 2 back. The GameMenu tab is preset before the reply opens the menu.
            case 1:
                runCommandAndClose((byte) 3);
                currentMode = 1;
                GameMenu.selectedTab = 0;
                break;
            case 3:
                runCommandAndClose((byte) 2);
                GameMenu.selectedTab = 3;
                break;
            case 4:
                runCommandAndClose((byte) 11);
                GameMenu.selectedTab = 2;
                break;
            case 5:
                runCommandAndClose((byte) 8);
                GameMenu.selectedTab = 8;
                break;
            case 6:
                runCommandAndClose((byte) 5);
                GameMenu.selectedTab = 5;
                break;
            case 7:
                runCommandAndClose((byte) 9);
                GameMenu.selectedTab = 6;
                break;
            case 8:
                runCommandAndClose((byte) 1);
                GameMenu.selectedTab = 7;
                break;
            case 9:
                showSystemMessage(true);
                ServerDirectory.requestText(3);
                break;
            case 10:
                showMessagesScreen();
                break;
            case 11:
                showSystemMessage(true);
                ServerDirectory.requestText(6);
                break;
            case 12:
                // With no selected entry, -1 is sent in place of an entry type.
                if (selectedEntry != null) {
                    showSystemMessage(true);
                    ServerDirectory.requestProfile(selectedEntry.type);
                } else {
                    showSystemMessage(true);
                    ServerDirectory.requestProfile(-1);
                }
                break;
            case 13:
                showSystemMessage(true);
                ServerDirectory.requestFriendList();
                break;
            case 14:
                menuCodeList = new Vector();
                showSystemMessage(true);
                ServerDirectory.requestGameList();
                break;
            case 15:
                showSystemMessage(true);
                ServerDirectory.requestRechargeList();
                break;
            case 16:
                // The back stack is emptied before the shop opens, so no earlier screen is left to
                // return to from it.
                Screen shopPage = new ShopPage();
                Screen.backStack.removeAllElements();
                shopPage.navigate(1, true);
                break;
            case 17:
                // The current screen is pushed even when it is already the settings screen; in
                // that case the same screen is reused and shown again.
                Screen.backStack.push(Display2.getCurrent());
                SettingsScreen settingsScreen = !("SETTING".equals(Display2.getCurrent().caption)) ?
                    new SettingsScreen() : (SettingsScreen) Display2.getCurrent();
                settingsScreen.navigate(1, false);
                break;
            case 18:
                showSystemMessage(true);
                ServerDirectory.requestList(1);
                break;
            case 19:
                showSystemMessage(true);
                // Needs selectedEntry and its parent to be set, and uses the parent's id as the
                // request argument.
                ServerDirectory.requestItems(1, selectedEntry.parent.id, (byte) 0);
                break;
            case 30:
            case 31:
                Display2.getCurrent().closeActiveDialog();
                break;
            case 32:
                // If there is no connection, a notice is shown and a reconnect starts, with the
                // callback left assigned. If there is a connection, the callback runs at once with
                // a null argument.
                ServerDirectory.callback = new ClearAndShowListener(this);
                new ExitCallback(this);
                if (!ServerDirectory.isConnected()) {
                    showLinkScreen(LocalizedStrings.getString(55), false);
                    ServerDirectory.reconnect();
                    break;
                }
                ServerDirectory.callback.onCommand(null);
                break;
            case 33:
                showSystemMessage(true);
                Packet.deleteStores(0);
                showMessageWithFlag(LocalizedStrings.getString(281), true);
                break;
            case 34:
                Screen.popScreen((Screen) null);
                break;
            case 35:
                showSystemMessage(true);
                // Keys 35 and 36 do their work on a new thread after the wait popup, so the
                // command handler returns at once.
                new Thread(new DeferredStartTask(this)).start();
                break;
            case 36:
                showSystemMessage(true);
                new Thread(new LoadOptionsTask(this)).start();
                break;
            case 37:
                // Unlike key 32, the callback is set back to null after it runs on a live
                // connection; when offline it stays set while the reconnect starts.
                ServerDirectory.callback = new ShowFirstScreenListener(this);
                if (ServerDirectory.isConnected()) {
                    ServerDirectory.callback.onCommand(null);
                    ServerDirectory.callback = null;
                    break;
                }
                showLinkScreen(LocalizedStrings.getString(55), false);
                ServerDirectory.reconnect();
                break;
            case 38:
                // Opens a two-field input, with values 0 and 1, whose OK button is transferOkItem,
                // so confirming it arrives as key 39.
                String[] labels = new String[]{LocalizedStrings.getString(211), LocalizedStrings.getString(14)};
                int[] values = new int[]{0, 1};
                createListScreen(LocalizedStrings.getString(364), labels, values, transferOkItem, cancelItem);
                break;
            case 39:
                // Reads the dialog before closing it, so the current dialog must be the
                // TextInputScreen opened by key 38. An empty amount becomes 0; text such as "12a"
                // makes parseInt throw, and the error alert shows the text that was entered. A
                // valid amount opens a confirmation whose button carries the name and amount to
                // SaveSettingListener.
                TextInputScreen input = (TextInputScreen) Screen.currentDialog;
                closeActiveDialog();
                String name = input.getItemText(0);
                String val = input.getItemText(1);
                try {
                    if (val.length() == 0) {
                        val = "0";
                    }
                    int amount = Integer.parseInt(val);
                    Dialog.show(new StringBuffer().append(LocalizedStrings.getString(211)).append(" ").append(name).append(". ")
                            .append(LocalizedStrings.getString(14)).append(" ").append(amount).toString(), new MenuItem2(LocalizedStrings.getString(400),
                            new SaveSettingListener(this, name, amount)), null, cancelItem);
                } catch (Exception ex) {
                    showErrorAlert(LocalizedStrings.getString(105).trim() + ": " + LocalizedStrings.getString(14) + " " + val);
                }
                break;
            case 40:
                Vector options = new Vector();
                options.addElement(waitingRoomItem);
                options.addElement(friendListItem);
                options.addElement(topStrongestItem);
                showMenu(options, 0);
                break;
            case 41:
                showSystemMessage(true);
                ServerDirectory.requestWaitingRoom();
                break;
            case 42:
                showSystemMessage(true);
                ServerDirectory.requestFriendList();
                // The flag is set after the request goes out, so it is already set when the list
                // reply is handled.
                ListScreen2.suppressNext = true;
                break;
            case 43:
                showSystemMessage(true);
                ServerDirectory.requestStrongestPage(0, kind);
                ListScreen2.suppressNext = true;
                break;
            case 44:
                // The icon bar is built on the current screen's soft key bar and shown without the
                // modal flag used elsewhere.
                InputField softKeys = Display2.getCurrent().softKeyBar;
                IconBar iconBar = new IconBar(softKeys);
                iconBar.showDialog(false);
                break;
            case 45:
                createMenuScreen(LocalizedStrings.getString(152), sendCommentItem, cancelItem, 0);
                break;
            case 46:
                // Empty text only closes the dialog. Otherwise the message is sent as type 5 with
                // the current screen's toString in parentheses after it; for text "hi" and a
                // screen that prints as "S", the body is "hi(S)".
                TextInputScreen feedbackInput = (TextInputScreen) Screen.currentDialog;
                if ("".equals(feedbackInput.inputField.getText())) {
                    Display2.getCurrent().closeActiveDialog();
                } else {
                    ServerDirectory.sendMessage(5, new StringBuffer().append(feedbackInput.inputField.getText()).append("(").append(Display2.getCurrent().toString()).append(")").toString());
                    showMessageWithFlag(LocalizedStrings.getString(352), true);
                }
                break;
            case 47:
                showSystemMessage(true);
                ServerDirectory.requestProfile(selectedEntry.type);
                break;
            case 48:
                ServerDirectory.requestBuzz();
                break;
            case 49:
                // The current screen is popped before the server list connection starts.
                Screen.popScreen((Screen) null);
                SessionController.connectServerList();
                break;
            case 108:
                runCommandAndClose((byte) 12);
                currentMode = 2;
                GameMenu.selectedTab = 1;
                break;
            case 109:
                runCommandAndClose((byte) 13);
                GameMenu.selectedTab = 4;
                break;
            default:
                super.onCommand(param1);
                break;
        }
    }

    /** After the transfer request went out: wait for the server's answer. */
    public final void refreshSettings() {
        showSystemMessage(true);
    }

    /**
     * Only opens a new message screen when MESSAGE is not already current, so repeated calls do
     * not stack copies.
     */
    public static void showMessagesScreen() {
        if (!"MESSAGE".equals(Display2.getCurrent().caption)) {
            new MessageScreen().navigate(1, true);
        }
    }

    public static void refreshMenu() {
        showMessagesScreen();
    }

    public static void showFriendsScreen() {
        Config2 config2 = new Config2();
        ImageCache.reset(0);
        config2.navigate(1, false);
    }

    /**
     * Drops the selection and the whole back stack before the login screen builds its bar image.
     */
    public static void resetSession() {
        selectedEntry = null;
        if (!Screen.backStack.empty()) {
            Screen.backStack.removeAllElements();
        }
        new LoginScreen().createBarImage();
    }

    /**
     * Keeps both forms in step; for example, 3 gives pageIndex 3 and pageIndexText "3".
     */
    private static void setPageIndex(int newIndex) {
        pageIndex = newIndex;
        pageIndexText = String.valueOf(newIndex);
    }

    /**
     * Always moves one page forward from the current pageIndex; the page argument does not change
     * the result.
     */
    public static void nextPage(int page) {
        setPageIndex(pageIndex + 1);
    }

    public static void resetPageIndex() {
        setPageIndex(0);
    }

    /**
     * Clears every other active popup first, so only this one stays visible. The title and body
     * are joined with a newline, and boldFirstLine makes the title line bold. The phone vibrates
     * when the setting allows.
     */
    public static void showDualMessage(String title, String body) {
        MessagePopup messagePopup;
        (messagePopup = new MessagePopup()).follow = true;
        messagePopup.boldFirstLine = true;
        MessagePopup.activePopups.removeAllElements();
        messagePopup.setText(new StringBuffer().append(title).append("\n").append(body).toString());
        messagePopup.layout(60, 4);
        vibrate();
    }

    /**
     * choiceMode is set before showDialog, so the dialog is shown as a choice list from its first
     * frame.
     */
    public static TextInputScreen createListScreen(String title, String[] labels, int[] values, MenuItem2 okItem,
            MenuItem2 cancelItem) {
        TextInputScreen vScreen;
        (vScreen = new TextInputScreen(title, labels, values, okItem, cancelItem)).choiceMode = true;
        vScreen.showDialog(true);
        return vScreen;
    }

    /**
     * A room list that is already current is reused after its dialog is closed; a new one gets
     * status text 190 followed by userName. Both paths then refill the rooms and navigate with -1.
     */
    public static void showRoomList(Vector rooms) {
        RoomListScreen roomList;
        if (!"ROOMLIST".equals(Display2.getCurrent().caption)) {
            (roomList = new RoomListScreen()).statusText = new StringBuffer().append(LocalizedStrings.getString(190)).append(userName).toString();
        } else {
            (roomList = (RoomListScreen) Display2.getCurrent()).closeActiveDialog();
        }
        roomList.populateRooms(rooms);
        roomList.navigate(-1, true);
    }

    /**
     * Three cases: a BOARDLIST screen that is already current is reused; a Config on top of the
     * back stack is popped and reused without navigating; otherwise a new Config is shown, with
     * the flag passed to navigate true only when a room list is current. The boards are filled in
     * last in every case.
     */
    public static void showBoardList(Vector boards) {
        Config config;
        if (!"BOARDLIST".equals(Display2.getCurrent().caption)) {
            if (!Screen.backStack.empty() && Screen.backStack.peek() instanceof Config) {
                config = (Config) Screen.backStack.pop();
            } else {
                config = new Config();
                config.statusText = new StringBuffer().append(LocalizedStrings.getString(290)).append(userName).toString();
                config.navigate(-1, Display2.getCurrent() instanceof RoomListScreen);
            }
        } else {
            config = (Config) Display2.getCurrent();
            config.closeActiveDialog();
        }
        config.setBoards(boards);
    }

    /**
     * The title depends on type: 2 uses string 125 and 3 uses string 391. Any other type uses
     * RankingScreen.lastRanking when it is set, and otherwise 347 for type 1 or 287. When a list
     * screen is already current, display(0) replaces it in place; otherwise navigate pushes a new
     * one.
     */
    public static void showItemList(Vector items, int page, int type) {
        ListScreen2 listScreen = new ListScreen2();
        switch (type) {
            case 2:
                listScreen.open(type, items, page, LocalizedStrings.getString(125));
                break;
            case 3:
                listScreen.open(type, items, page, LocalizedStrings.getString(391));
                break;
            default:
                listScreen.open(type, items, page, RankingScreen.lastRanking != null ? RankingScreen.lastRanking : (type ==
                        1 ? LocalizedStrings.getString(347) : LocalizedStrings.getString(287)));
                break;
        }
        if ("LISTSCREEN".equals(Display2.getCurrent().caption)) {
            listScreen.display(0);
        } else {
            listScreen.navigate(1, true);
        }
    }

    /**
     * lastAction is set after the list opens, so the list screen must not read it while it opens.
     */
    public static void showShopList(Vector items, int page, byte action) {
        showItemList(items, page, 1);
        ListScreen2.lastAction = action;
    }

    /**
     * Mode 0 fills the stock for shopId and mode 1 fills the item list; any other mode shows the
     * shop with no new content.
     */
    public static void showShopScreen(int shopId, Vector items, byte mode) {
        ShopPage shop;
        if (!"SHOP".equals(Display2.getCurrent().caption)) {
            (shop = new ShopPage(shopId, mode)).navigate(1, true);
        } else {
            (shop = (ShopPage) Display2.getCurrent()).closeActiveDialog();
        }
        switch (mode) {
            case (byte) 0:
                shop.showStock(items, shopId);
                break;
            case (byte) 1:
                shop.showItems(items);
                break;
        }
    }

    /**
     * An empty vector only shows message 213. caption.equals is called on the current screen, so
     * that screen's caption must not be null.
     */
    public static void showItemGrid(Vector avatars, int index) {
        if (avatars.size() <= 0) {
            showMessageWithFlag(LocalizedStrings.getString(213), true);
            return;
        }
        AvatarListScreen avatar;
        if (Display2.getCurrent().caption.equals("ITEMLISTSCREEN")) {
            avatar = (AvatarListScreen) Display2.getCurrent();
        } else {
            (avatar = new AvatarListScreen((byte) 1)).navigate(1, true);
        }
        avatar.setAvatarsAt(avatars, index);
    }

    /**
     * The confirm button is viewProfileItem (key 47), which asks for the selected entry's profile.
     */
    public static void showPrompt(String text) {
        Dialog.show(text, viewProfileItem, null, cancelItem);
    }

    /**
     * Each element must be a Byte, or the cast throws ClassCastException. Codes are copied in
     * order, and each known code gets a button tied to its game item; an unknown code, such as 4,
     * leaves a null slot in menuButtons. An empty vector only replaces menuCodeList and opens no
     * menu.
     */
    public static void loadMenuItems(Vector codes) {
        menuCodeList = codes;
        Vector codeList = codes;
        if (!codes.isEmpty()) {
            menuCodes = new byte[codeList.size()];
            for (int i = 0; i < codeList.size(); ++i) {
                Byte code = (Byte) codeList.elementAt(i);
                menuCodes[i] = code.byteValue();
            }
            menuButtons = new IconButton[menuCodes.length];
            for (int i = 0; i < menuCodes.length; ++i) {
                switch (menuCodes[i]) {
                    case 1:
                        menuButtons[i] = new IconButton(1, LocalizedStrings.getString(38), caroItem);
                        break;
                    case 2:
                        menuButtons[i] = new IconButton(7, LocalizedStrings.getString(398), xiDachItem);
                        break;
                    case 3:
                        menuButtons[i] = new IconButton(0, LocalizedStrings.getString(357), tienLenItem);
                        break;
                    case 5:
                        menuButtons[i] = new IconButton(2, LocalizedStrings.getString(58), coTuongItem);
                        break;
                    case 8:
                        menuButtons[i] = new IconButton(3, LocalizedStrings.getString(351), tetrisItem);
                        break;
                    case 9:
                        menuButtons[i] = new IconButton(4, LocalizedStrings.getString(59), chessItem);
                        break;
                    case 11:
                        menuButtons[i] = new IconButton(6, LocalizedStrings.getString(20), baiCaoItem);
                        break;
                    case 12:
                        menuButtons[i] = new IconButton(8, LocalizedStrings.getString(356), tienLenMienBacItem);
                        break;
                    case 13:
                        menuButtons[i] = new IconButton(9, LocalizedStrings.getString(254), phomItem);
                        break;
                }
            }
            // The tab is reset to 0 here, which overrides any tab the game keys set earlier.
            GameMenu.selectedTab = 0;
            new GameMenu().navigate(1, true);
        }
    }

    /**
     * Asks the platform to open its SMS editor with the body filled in. If that throws, an
     * SmsComposerForm takes over the display and the canvas is marked suspended until resumeMenu
     * runs.
     */
    public static void sendSms(String body) {
        try {
            Display2.getCurrent().closeActiveDialog();
            Display2.instance.midlet.platformRequest(new StringBuffer().append("sms:?body=").append(body).toString());
        } catch (Exception e) {
            SmsComposerForm vErrorScreen = new SmsComposerForm(LocalizedStrings.getString(149), body, instance, Display
                    .getDisplay(Display2.instance.midlet));
            Display2.suspended = true;
            Display.getDisplay(Display2.instance.midlet).setCurrent(vErrorScreen);
        }
    }

    /**
     * A non-null number is saved as the new hotline only after platformRequest returns, so a
     * number whose call request throws is not kept. A null number dials the cached or stored
     * hotline. ConnectionNotFoundException is dropped without a message.
     */
    public static void dialNumber(String number) {
        try {
            if (number != null) {
                Display2.instance.midlet.platformRequest(new StringBuffer().append("tel:").append(number).toString());
                Packet.saveStringBytes("Hotline", number);
                hotlineNumber = number;
            } else {
                Display2.instance.midlet.platformRequest(new StringBuffer().append("tel:").append(getHotline()).toString());
            }
        } catch (ConnectionNotFoundException e) {
        }
    }

    /**
     * Closes the current dialog only when it is a PopupMenu in mode 2, the kind showLinkScreen
     * creates; other dialogs stay open.
     */
    public static void refreshCurrentScreen() {
        if (Screen.currentDialog != null && Screen.currentDialog instanceof PopupMenu
                && ((PopupMenu) Screen.currentDialog).mode == 2) {
            Screen.currentDialog.close();
        }
    }

    public static void showFormScreen(String caption, String status, String text) {
        Screen subScreen;
        (subScreen = new Screen(true)).statusText = status;
        subScreen.caption = caption;
        // With a known server address the center button reopens the server list (key 49);
        // otherwise it is a new item with label 50 that runs ResetCallback.
        subScreen.centerListener = SessionController.serverAddress != null ? serverListItem : new MenuItem2(LocalizedStrings.getString(50), new ResetCallback());
        ScrollableTextBox textBox;
        (textBox = new ScrollableTextBox()).scrollable = true;
        // The text box sits between a top row and a bottom row, each rowHeight tall: with
        // rowHeight 20 and a 320 high panel, it starts at y 20 and is 280 high.
        textBox.setBounds(0, Palette.rowHeight, subScreen.rootPanel.width, subScreen.rootPanel.height - (Palette.rowHeight << 1));
        Container panel = subScreen.rootPanel;
        panel.add(textBox, false);
        textBox.setText(text, Fonts.font);
        subScreen.navigate(1, true);
    }

    /**
     * Ignored unless the profile screen is current.
     */
    public static void showProfileDetails(int page, Vector data) {
        if ("PROFILE".equals(Display2.getCurrent().caption)) {
            ((ProfileEditScreen) Display2.getCurrent()).setPageData(page, data);
        }
    }

    /**
     * Every openXxxTable method assigns activeTask before display, so code that runs while the
     * table appears can reach it; each game class has its own setup method name.
     */
    public static void openTienLenTable(byte room, byte table, int ownerId, int stake, Vector players) {
        ((TienLenTable) (activeTask = new TienLenTable())).setupTable(room, table, ownerId, stake, players);
        activeTask.display(0);
    }

    public static void openBaiCaoTable(byte room, byte table, int ownerId, int stake, Vector players) {
        ShopScreen aScreen = new ShopScreen();
        aScreen.open(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    public static void openXiDachTable(byte room, byte table, int ownerId, int stake, Vector players) {
        BattleScreen2 aScreen = new BattleScreen2();
        aScreen.setup(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    public static void openCaroTable(byte room, byte table, int ownerId, int stake, Vector players) {
        CaroScreen aScreen = new CaroScreen();
        aScreen.setup(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    public static void openCoTuongTable(byte room, byte table, int ownerId, int stake, Vector players) {
        CoTuongGame aScreen = new CoTuongGame();
        aScreen.setupGame(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    public static void openChessTable(byte room, byte table, int ownerId, int stake, Vector players) {
        ChessGame aScreen = new ChessGame();
        aScreen.setGameInfo(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    public static void openTetrisTable(byte room, byte table, int ownerId, int stake, Vector players) {
        TetrisGame aScreen = new TetrisGame();
        aScreen.initGame(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    public static void openPhomTable(byte room, byte table, int ownerId, int stake, Vector players) {
        PhomGame aScreen = new PhomGame();
        aScreen.joinTable(room, table, ownerId, stake, players);
        activeTask = aScreen;
        aScreen.display(0);
    }

    /**
     * Platform 0 needs both png and bmp listed in the snapshot encodings property, platform 3 is
     * always treated as able, and every other platform is treated as not able.
     */
    private static boolean supportsSnapshot() {
        String prop = System.getProperty("video.snapshot.encodings");
        if (Display2.platform == 0) {
            return prop != null && prop.indexOf("png") != -1 && prop.indexOf("bmp") != -1;
        } else if (Display2.platform == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Capture support comes from the platform number 6 or from the supports.video.capture
     * property. The player is realized and prefetched before its VideoControl is requested.
     * Platforms other than 6 show the viewfinder in a Form whose buttons go to commandAction. The
     * listener is stored only after the player starts, and a failure closes any player already
     * made and shows error 504 or 503.
     */
    public static void startCamera(Callback cb) {
        boolean supported;
        if (Display2.platform == 6) {
            supported = true;
        } else {
            String capture = System.getProperty("supports.video.capture");
            supported = capture != null && capture.equals("true");
        }
        if (supported) {
            snapshotCommand = new Command(LocalizedStrings.getString(19), 2, 0);
            cancelCommand = new Command(LocalizedStrings.getString(432), 1, 0);
            try {
                String locator;
                if (Display2.platform == 0) {
                    locator = supportsSnapshot() ? "capture://video" : "capture://image";
                } else if (Display2.platform == 3) {
                    locator = "capture://video";
                } else if (Display2.platform == 6) {
                    locator = "capture://image";
                } else {
                    locator = "capture://video";
                }
                cameraPlayer = Manager.createPlayer(locator);
                cameraPlayer.realize();
                cameraPlayer.prefetch();
                videoControl = (VideoControl) cameraPlayer.getControl("VideoControl");
                if (Display2.platform != 6) {
                    Form form = new Form("Camera");
                    Item item = (Item) videoControl.initDisplayMode(0, null);
                    form.append(item);
                    if (Display2.platform == 0) {
                        videoControl.setDisplayFullScreen(true);
                    }
                    form.addCommand(snapshotCommand);
                    form.addCommand(cancelCommand);
                    form.setCommandListener(instance);
                    Display.getDisplay(Display2.instance.midlet).setCurrent(form);
                }
                // 300 = PREFETCHED
                if (cameraPlayer.getState() == 300) {
                    cameraPlayer.start();
                }
                snapshotListener = cb;
            } catch (IOException ex) {
                if (cameraPlayer != null) closeCamera();
                showErrorMessage(LocalizedStrings.getString(504), true);
            } catch (MediaException ex) {
                if (cameraPlayer != null) closeCamera();
                showErrorMessage(LocalizedStrings.getString(503), true);
            }
        } else {
            showErrorMessage(LocalizedStrings.getString(502), true);
        }
    }

    /**
     * Platform 0 asks for a 100 by 100 PNG when supportsSnapshot allows it, platform 3 asks for
     * PNG, and every other case passes null, which lets VideoControl use its default encoding. The
     * finally block closes the camera on every path, including the early return when there is no
     * data, so one camera session gives at most one snapshot.
     */
    public final void captureSnapshot() {
        try {
            byte[] data = null;
            String imageType;
            switch (Display2.platform) {
                case 0:
                    if (supportsSnapshot()) {
                        imageType = "encoding=png&width=100&height=100";
                    } else {
                        imageType = null;
                    }
                    break;
                case 3:
                    imageType = "encoding=png";
                    break;
                default:
                    imageType = null;
                    break;
            }
            data = videoControl.getSnapshot(imageType);
            if (data == null) {
                return;
            }
            snapshotListener.onCommand(data);
        } catch (MediaException e) {
            showErrorMessage("Không thể chụp hình.", true);
        } finally {
            closeCamera();
        }

    }

    /**
     * Needs a live cameraPlayer. It clears all camera fields together and then returns the display
     * to the canvas.
     */
    private static void closeCamera() {
        cameraPlayer.close();
        cameraPlayer = null;
        videoControl = null;
        snapshotCommand = null;
        cancelCommand = null;
        snapshotListener = null;
        resumeMenu();
    }

    /**
     * The snapshot command closes the camera. The cancel command starts a TaskRunner on a new
     * thread, so the LCDUI event thread is not held while it runs.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == snapshotCommand) {
            closeCamera();
        } else if (command == cancelCommand) {
            new Thread(new TaskRunner(this)).start();
        }
    }

}
