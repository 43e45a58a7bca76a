/*
 * Settings screen with a slider for slot 1 of a static three-slot array, a language choice and a
 * save command; the array is filled from stored integers when the class loads. Picking a language
 * from the menu opened by the language item sets LocalizedStrings.language, stores a language code
 * and re-reads every visible label on the spot. Moving the slider only changes slot 1 in memory.
 * Save writes slot 1, rebuilds command lists and language data, clears the screen cache, tells the
 * server, and moves on to the friends screen.
 */
import java.util.Vector;

public final class SettingsScreen extends Screen implements Callback {

    private TrackSlider volumeSlider;

    /**
     * Slot 0 comes from the stored sound value, slot 1 from vibrate and slot 2 from lang; a
     * missing key leaves 0.
     */
    public static int[] settingValues = new int[3];
    /**
     * The same array object under a second name, so a write through either is seen through the
     * other.
     */
    public static int[] settings = settingValues;

    private MenuItem2 vietnameseCommand;
    private MenuItem2 englishCommand;
    private Label titleLabel;
    private MenuItem2 languageCommand;
    private ToggleItem languageItem;


    private MenuItem2 saveCommand;

    static {
        // Runs once when the class loads, before any screen exists; each Integer result unboxes on
        // assignment.
        Integer vibrate = Packet.loadInt("vibrate");
        Integer sound = Packet.loadInt("sound");
        Integer language = Packet.loadInt("lang");
        if (vibrate != null) {
            settingValues[1] = vibrate;
        }
        if (sound != null) {
            settingValues[0] = sound;
        }
        if (language != null) {
            settingValues[2] = language;
        }
    }

    public SettingsScreen() {
        super(true);

        vietnameseCommand = new MenuItem2(LocalizedStrings.getString(384), this);
        englishCommand = new MenuItem2(LocalizedStrings.getString(101), this);
        languageCommand = new MenuItem2(LocalizedStrings.getString(300), this);

        saveCommand = new MenuItem2(LocalizedStrings.getString(241), this);

        languageItem = new ToggleItem(languageCommand, Fonts.font);

        statusText = LocalizedStrings.getString(329);

        caption = "SETTING";

        leftListener = AppController.clearDataItem;

        rightListener = saveCommand;

        titleLabel = new Label(LocalizedStrings.getString(383));

        titleLabel.setBounds(10, Palette.rowHeight + 40, rootPanel.width - 2 * rootPanel.margin - 20, Palette.rowHeight);

        volumeSlider = new TrackSlider(20, Palette.rowHeight * 2 + 40, rootPanel.width - 40);
        // The slider starts at the stored vibrate value in slot 1, and its changes arrive in the
        // last branch of onCommand.
        volumeSlider.position = settingValues[1];
        volumeSlider.listener = this;
        rootPanel.add(titleLabel, false);
        rootPanel.add(volumeSlider, false);
        volumeSlider.focus();


        languageItem.setBounds(10, Palette.rowHeight + 100, rootPanel.width - 2 * rootPanel.margin - 35, Palette.rowHeight);

        rootPanel.add(languageItem, false);

        // Read as a string here, unlike the integer read of the same key in the static block.
        String language = Packet.loadStringBytes("lang");

        if (language == null) {
            // no saved choice: derive the current language from the loaded strings
            if (LocalizedStrings.getString(383).equals("Vibrate")) {
                languageItem.setText(LocalizedStrings.getString(178) + ": " + englishCommand.label);
                // icons[0] marks the language in effect; the other command's icon is cleared.
                englishCommand.icon = ImageCache.icons[0];
                vietnameseCommand.icon = null;
            } else {
                languageItem.setText(LocalizedStrings.getString(178) + ": " + vietnameseCommand.label);
                vietnameseCommand.icon = ImageCache.icons[0];
                englishCommand.icon = null;
            }
        }else if ("L_VI".equals(language)) {
            languageItem.setText(LocalizedStrings.getString(178) + ": " + vietnameseCommand.label);
            vietnameseCommand.icon = ImageCache.icons[0];
            englishCommand.icon = null;
        } else {
            languageItem.setText(LocalizedStrings.getString(178) + ": " + englishCommand.label);
            englishCommand.icon = ImageCache.icons[0];
            vietnameseCommand.icon = null;
        }
    }

    public final void onCommand(Object object) {
        MenuItem2 command = (MenuItem2) ((Object[]) object)[0];
        if (command == vietnameseCommand) {
            LocalizedStrings.language = 0;
            Packet.saveStringBytes("lang", "L_VI");
            vietnameseCommand.icon = ImageCache.icons[0];
            englishCommand.icon = null;
            // Labels are fetched again after the language field is set, so every visible text uses
            // the new choice.
            vietnameseCommand.label = LocalizedStrings.getString(384);
            englishCommand.label = LocalizedStrings.getString(101);
            languageItem.setText(LocalizedStrings.getString(178) + ": " + vietnameseCommand.label);
            languageCommand.label = LocalizedStrings.getString(300);
            titleLabel.setText(LocalizedStrings.getString(383));
            // leftListener is the clear-data item from AppController, so that item's label changes
            // as well.
            leftListener.label = LocalizedStrings.getString(49);
            statusText = LocalizedStrings.getString(329);
        } else if (command == englishCommand) {

            // Mirrors the Vietnamese branch with language 1 and the code L_EN.
            LocalizedStrings.language = 1;
            Packet.saveStringBytes("lang", "L_EN");
            englishCommand.icon = ImageCache.icons[0];
            vietnameseCommand.icon = null;
            vietnameseCommand.label = LocalizedStrings.getString(384);
            englishCommand.label = LocalizedStrings.getString(101);
            languageItem.setText(LocalizedStrings.getString(178) + ": " + englishCommand.label);
            languageCommand.label = LocalizedStrings.getString(300);
            titleLabel.setText(LocalizedStrings.getString(383));
            leftListener.label = LocalizedStrings.getString(49);
            statusText = LocalizedStrings.getString(329);

        } else if (command == languageCommand) {
            Vector menuItems = new Vector();

            menuItems.addElement(vietnameseCommand);
            menuItems.addElement(englishCommand);
            showMenu(menuItems, 2);
        } else if (command == saveCommand) {
            // Only slot 1 is written here; the language code was already stored when it was
            // chosen.
            Packet.saveInt("vibrate", settingValues[1]);

            // Commands and language data are rebuilt and cached screens dropped before any further
            // screen is shown.
            AppController.initCommands();
            AppController.initCommandLists();
            AppController.loadLanguage();
            ScreenCache.clear();
            ServerDirectory.sendLanguage();
            ((Screen) backStack.pop()).display(-1);
            popScreen(null);
            Config2.mode = 6;
            AppController.showFriendsScreen();
        } else {
                // Any other command is taken to be the slider, whose event carries it as the
                // second array element.
                TrackSlider slider = (TrackSlider) ((Object[]) object)[1];
                settingValues[1] = slider.position;
        }
    }
}
