/*
 * Builds and runs a tabbed profile screen inside a ListPanel. The tabs are a scrollable form,
 * then, in mode 0 only, a tab of three action toggles, then a list built from
 * AppController.entries. Server replies come in through setProfile, setPageData and setItems,
 * which fill the form, the paged row of thumbnail labels and the tab at navigator index 1. tick
 * then keeps the thumbnails and the portrait in step with ImageCache on every frame. User actions
 * reach onCommand as MenuItem2 keys, or as a raw byte array, and either send ServerDirectory
 * requests, open menus and dialogs, or compare the form with the profile before confirming and
 * sending it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ProfileEditScreen extends Screen {

    /**
     * Fixed for the screen's life: 0 builds the full form and the extra tab, and it also decides
     * which navigator index holds the entry list (2 in mode 0, otherwise 1).
     */
    private byte mode = 0;
    public PlayerRecord profile;
    private Container infoPanel;
    private ToggleItem photoView;
    private ToggleItem summaryItem;
    private ToggleItem fileItem;
    private Label detailLabel;
    private Label nicknameLabel;
    private InputField dayInput;
    private ToggleItem genderItem;
    private Label addressLabel;
    private Label descriptionLabel;
    private Label commentLabel;
    private InputField monthInput;
    private InputField yearInput;
    private InputField addressInput;
    private InputField descriptionInput;
    private InputField commentInput;
    private ToggleItem formatItem;
    private Label headerLabel;
    private Label dateLabel;

    /**
     * Thumbnail slots inside infoPanel. Their count is also the page size that requestPage asks
     * for, and tick fills them from itemList.
     */
    private Label[] dayButtons;
    private Label progressIcon;
    private TrackSlider progressBar;
    private InputField nicknameInput;
    private InputField statusInput;
    private ListPanel navigator;
    private MenuItem2 saveCommand;
    private MenuItem2 choice1Command;
    private MenuItem2 choice2Command;
    private MenuItem2 choice3Command;
    private MenuItem2 yesCommand;
    private MenuItem2 noCommand;
    /**
     * -1 means no row chosen. Listener classes set it through setSelectedIndex, and command 17
     * reads it.
     */
    private int selectedIndex = -1;
    private Image spinnerImage;
    /**
     * Number of pages reported by setPageData. Commands 4 and 5 and the arrow setup compare
     * pageIndex against it.
     */
    private int totalCount;
    private MenuItem2 nextCommand;
    private MenuItem2 prevCommand;
    private int pageIndex = 0;
    /**
     * Entries of the current page. tick casts each one to GuildEntry and loads its thumbnail by
     * id.
     */
    private Vector itemList;
    private Image thumbnail;
    /**
     * Snapshot taken in setProfile. The choice commands write profile.kind directly, so command 1
     * can only detect a gender change by comparing against this copy. originalFormat plays the
     * same role for profile.group.
     */
    private byte originalGender;
    private byte originalFormat;
    private MenuItem2 editCommand;
    private MenuItem2 confirmCommand;

    /**
     * Nothing later in this class adds widgets to the form, so mode and showProgress fix its
     * layout. profile stays a fresh PlayerRecord until setProfile replaces it.
     */
    public ProfileEditScreen(byte mode, boolean showProgress) {
        super(true);
        this.profile = new PlayerRecord();
        this.mode = mode;
        ResourceImages.setResourcePath(ImageCache.resourcePath);
        this.spinnerImage = ResourceImages.loadImage(17);
        super.statusText = this.profile.name;
        this.caption = "PROFILE";
        this.rightListener = new MenuItem2(1, LocalizedStrings.getString(50), this);
        this.leftListener = new MenuItem2(2, LocalizedStrings.getString(197), this);
        this.editCommand = new MenuItem2(3, LocalizedStrings.getString(39), this);
        this.confirmCommand = new MenuItem2(6, LocalizedStrings.getString(241), this);
        this.saveCommand = new MenuItem2(10, LocalizedStrings.getString(96), this);
        this.choice1Command = new MenuItem2(11, LocalizedStrings.getString(205), this);
        this.choice2Command = new MenuItem2(12, LocalizedStrings.getString(239), this);
        this.choice3Command = new MenuItem2(13, LocalizedStrings.getString(217), this);
        this.yesCommand = new MenuItem2(14, LocalizedStrings.getString(241), this);
        this.noCommand = new MenuItem2(15, LocalizedStrings.getString(31), this);
        this.nextCommand = new MenuItem2(4, ">>>", this);
        this.prevCommand = new MenuItem2(5, "<<<", this);
        // The navigator fills the space between the title bar and one bottom row.
        this.navigator = new ListPanel(0, Palette.titleHeight, this.rootPanel.width, Display2.height - Palette.titleHeight - Palette.rowHeight);
        this.rootPanel.add(this.navigator, false);
        int contentWidth = this.navigator.width;
        int contentHeight = this.navigator.height - Palette.rowHeight;
        Container contentPanel = new Container(0, 0, contentWidth, contentHeight);
        contentPanel.layoutMode = 3;
        int fieldHeight = Palette.rowHeight;
        int fieldWidth = contentPanel.width - 6;
        // Both the status field and the two-argument text fields use the default hint, allow empty
        // text and accept up to 300 characters.
        this.statusInput = this.createTextField(fieldWidth, fieldHeight, 0);
        this.infoPanel = new Container(0, this.statusInput.x + this.statusInput.height + 2, Display2.width, 56);
        this.infoPanel.visible = true;
        this.photoView = new ToggleItem();
        this.photoView.setBounds(0, 3, 40, 50);
        this.photoView.layoutPriority = 1;
        this.photoView.imageSource = Fonts.defaultImage;
        this.photoView.placeholder = true;
        this.infoPanel.add(this.photoView, false);
        this.headerLabel = new Label(LocalizedStrings.getString(506) + ":", Fonts.nameFont);
        this.headerLabel.alignX = 0;
        this.headerLabel.alignY = 0;
        this.headerLabel.setBounds(45, 4, Fonts.nameFont.textWidth(LocalizedStrings.getString(506) + ":"), Fonts.nameFont.getHeight());
        this.infoPanel.add(this.headerLabel, false);
        // Example with an infoPanel 240 wide: availableWidth is 185, buttonCount is 5, remaining
        // is 10 and buttonSpacing is 2, so button i sits at x = 45 + 36·i.
        int availableWidth = this.infoPanel.width - 45 - 10;
        int buttonWidth = 34;
        int buttonCount = availableWidth / buttonWidth;
        int remaining = availableWidth - buttonCount * buttonWidth;
        int buttonSpacing = remaining / buttonCount;
        this.dayButtons = new Label[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            Label btn = new Label();
            btn.setBounds(45 + i * buttonWidth + i * buttonSpacing, Fonts.nameFont.getHeight() + 6, buttonWidth, buttonWidth);
            // The slots start hidden and are only filled with images through tick.
            btn.visible = false;
            btn.alignY = 2;
            this.dayButtons[i] = btn;
            this.infoPanel.add(btn, false);
        }

        Container progressPanel = null;
        if (showProgress) {
            progressPanel = new Container(0, 0, fieldWidth, 30);
            this.progressBar = new TrackSlider(0, 0, Display2.width - 40, "0%", ImageCache.barFont);
            // The shift halves the spare height of the 30-pixel panel, and that one value is used
            // as both the x and y offset, which centers the bar vertically.
            this.progressBar.yOffset = this.progressBar.xOffset = progressPanel.height - this.progressBar.height >> 1;
            this.progressBar.visible = false;
            this.progressBar.showIcon = false;
            this.progressIcon = new Label(null);
            this.progressIcon.setImage(this.spinnerImage);
            this.progressIcon.alignX = 0;
            this.progressIcon.alignY = 0;
            // The spinner sits directly to the right of the bar.
            this.progressIcon.setBounds(this.progressBar.x + this.progressBar.width, 0, 30, 30);
            progressPanel.add(this.progressBar, false);
            progressPanel.add(this.progressIcon, false);
        }
        this.summaryItem = new ToggleItem(LocalizedStrings.getString(210), Fonts.nameFont);
        this.summaryItem.visible = false;
        this.summaryItem.setBounds(0, 0, fieldWidth, fieldHeight);
        this.fileItem = new ToggleItem(LocalizedStrings.getString(200), Fonts.nameFont);
        this.fileItem.setBounds(0, 0, fieldWidth, fieldHeight);
        this.detailLabel = createLabel("");
        this.nicknameLabel = createLabel(LocalizedStrings.getString(128));
        this.nicknameInput = this.createTextField(fieldWidth, fieldHeight, 0);
        this.genderItem = new ToggleItem(LocalizedStrings.getString(140), Fonts.nameFont);
        this.dateLabel = new Label(LocalizedStrings.getString(399) + ": ", Fonts.nameFont);
        Container dateRow = new Container(0, 0, fieldWidth, fieldHeight);
        // Day and month allow two characters and the year allows four, all with input type 1.
        // allowEmpty is false, unlike the default fields.
        this.dayInput = createTextField(0, 0, 30, fieldHeight, 1, false, 2, "dd");
        dateRow.add(this.dayInput, false);
        Label firstDash = new Label("-");
        firstDash.setBounds(30, 0, 10, fieldHeight);
        dateRow.add(firstDash, false);
        this.monthInput = createTextField(40, 0, 30, fieldHeight, 1, false, 2, "mm");
        dateRow.add(this.monthInput, false);
        Label secondDash = new Label("-");
        secondDash.setBounds(70, 0, 10, fieldHeight);
        dateRow.add(secondDash, false);
        this.yearInput = createTextField(80, 0, 40, fieldHeight, 1, false, 4, "yyyy");
        dateRow.add(this.yearInput, false);
        this.addressLabel = createLabel(LocalizedStrings.getString(11));
        this.addressInput = this.createTextField(fieldWidth, fieldHeight, 0);
        this.descriptionLabel = createLabel(LocalizedStrings.getString(160));
        this.descriptionInput = createTextField(0, 0, fieldWidth, fieldHeight, 1, true, 10, LocalizedStrings.getString(216));
        this.commentLabel = createLabel(LocalizedStrings.getString(119));
        this.commentInput = this.createTextField(fieldWidth, fieldHeight, 1);
        this.formatItem = new ToggleItem(LocalizedStrings.getString(187) + ": ");
        this.formatItem.setBounds(0, 0, fieldWidth, fieldHeight);
        contentPanel.add(this.statusInput, false);
        contentPanel.add(this.infoPanel, false);
        if (showProgress) {
            contentPanel.add(progressPanel, false);
        }
        contentPanel.add(this.summaryItem, false);
        contentPanel.add(this.fileItem, false);
        contentPanel.add(this.detailLabel, false);
        // With autoLayout and arrange(1), the order of the add calls sets the vertical order of
        // the rows.
        if (this.mode == 0) {
            contentPanel.add(this.nicknameLabel, false);
            contentPanel.add(this.nicknameInput, false);
        }
        contentPanel.add(this.genderItem, false);
        if (this.mode == 0) {
            contentPanel.add(this.commentLabel, false);
            contentPanel.add(this.commentInput, false);
            contentPanel.add(this.dateLabel, false);
            contentPanel.add(dateRow, false);
            contentPanel.add(this.descriptionLabel, false);
            contentPanel.add(this.descriptionInput, false);
            contentPanel.add(this.addressLabel, false);
            contentPanel.add(this.addressInput, false);
            contentPanel.add(this.formatItem, false);
            // In mode 0 the photo opens the edit menu (key 3). The summary, gender and format
            // toggles share saveCommand (key 10), which leaves the switch and is dispatched by the
            // widget check at the end of onCommand. fileItem gets its own key-10 item with a
            // different label.
            this.photoView.listener = this.editCommand;
            this.summaryItem.listener = this.genderItem.listener = this.formatItem.listener = this.saveCommand;
            this.fileItem.listener = new MenuItem2(10, LocalizedStrings.getString(189), this);
        } else {
            this.nicknameInput.setEnabled(true);
            this.yearInput.setEnabled(true);
            this.addressInput.setEnabled(true);
            this.descriptionInput.setEnabled(true);
            this.commentInput.setEnabled(true);
            this.statusInput.setEnabled(true);
            // Outside mode 0 the center command (key 16) sends an add-friend request for the shown
            // profile.
            this.centerListener = new MenuItem2(16, LocalizedStrings.getString(7), this);
        }
        contentPanel.autoLayout = true;
        contentPanel.scrollable = true;
        contentPanel.arrange(1);
        // Tab order is form, then the mode-0 action tab, then the entry list. That order is where
        // the indices 1 and 2 used elsewhere come from.
        this.navigator.addItem(LocalizedStrings.getString(3), contentPanel);
        if (this.mode == 0) {
            Container hpTab = new Container();
            hpTab.autoLayout = true;
            hpTab.layoutMode = Palette.padding;
            ToggleItem useItem = new ToggleItem();
            useItem.setText(LocalizedStrings.getString(433));
            // The three toggles map to keys 8 (avatar list), 9 (item request) and 7 (profile
            // items).
            useItem.listener = new MenuItem2(8, LocalizedStrings.getString(300), this);
            ToggleItem removeItem = new ToggleItem();
            removeItem.setText(LocalizedStrings.getString(388));
            removeItem.listener = new MenuItem2(9, LocalizedStrings.getString(300), this);
            ToggleItem historyItem = new ToggleItem();
            historyItem.setText(LocalizedStrings.getString(389));
            historyItem.listener = new MenuItem2(7, LocalizedStrings.getString(300), this);
            hpTab.add(useItem, false);
            hpTab.add(removeItem, false);
            hpTab.add(historyItem, false);
            hpTab.arrange(1);
            this.navigator.addItem(LocalizedStrings.getString(365), hpTab);
        }
        this.navigator.addItem(LocalizedStrings.getString(366), this.buildItemList());
        this.navigator.selectItem(0);
    }

    private InputField createTextField(int width, int height, int type) {
        return createTextField(0, 0, width, height, type, true, 300, LocalizedStrings.getString(216));
    }

    /**
     * x, width, height, type, allowEmpty, maxLength and the hint are applied as given. The field's
     * y is always 0 here.
     */
    private static InputField createTextField(int x, int y, int width, int height, int type, boolean allowEmpty, int maxLength, String hint) {
        InputField field = new InputField(x, 0, width, height);
        field.label = hint;
        field.allowEmpty = allowEmpty;
        field.setInputType(type);
        field.maxLength = maxLength;
        return field;
    }

    private static Label createLabel(String text) {
        return new Label(text + ": ", Fonts.nameFont);
    }

    /**
     * Adds one toggle per entry, in array order, all sharing key 100. Command 100 relies on this
     * to map a focus index straight onto AppController.entries. With no entries the panel is
     * empty.
     */
    private Container buildItemList() {
        Container listPanel = new Container();
        listPanel.layoutMode = Palette.padding;
        listPanel.autoLayout = true;
        if (AppController.entries != null) {
            for (int i = 0; i < AppController.entries.length; i++) {
                ToggleItem item = new ToggleItem(AppController.entries[i].name);
                item.listener = new MenuItem2(100, LocalizedStrings.getString(385), this);
                listPanel.add(item, false);
            }
        }
        listPanel.arrange(1);
        return listPanel;
    }

    /**
     * Acts only while the entry-list tab is selected. It scans entries from the last one down for
     * a matching value and opens a BattleScreen dialog for the first hit. Without a match, or on
     * another tab, nothing happens.
     */
    public final void openSelectedItem(int value, String[] names) {
        if (this.navigator.getSelectedIndex() == (this.mode == 0 ? 2 : 1) && AppController.entries != null) {
            int i = AppController.entries.length;
            while (--i >= 0) {
                if (value == AppController.entries[i].value) {
                    BattleScreen screen = new BattleScreen(AppController.entries[i].name, names);
                    screen.showDialog(true);
                    return;
                }
            }
        }

    }

    /**
     * Runs once per frame after the base tick. The image comparisons mean setImage is called only
     * when the cached image actually changes, not on every frame.
     */
    public final void tick() {
        super.tick();
        int entryCount;
        // Only the first min(itemList size, slot count) slots are filled. Example: seven entries
        // and five slots fill slots 0 to 4.
        if (this.itemList != null && (entryCount = Math.min(this.itemList.size(), this.dayButtons.length)) > 0) {
            int i = entryCount;
            while (--i >= 0) {
                this.thumbnail = ImageCache.load(((GuildEntry) this.itemList.elementAt(i)).id);
                // A slot whose imageItem was cleared by setPageData always gets setImage again.
                if (this.dayButtons[i].imageItem != null) {
                    if (this.dayButtons[i].imageItem.getImage() != this.thumbnail) {
                        this.dayButtons[i].setImage(this.thumbnail);
                    }
                } else {
                    this.dayButtons[i].setImage(this.thumbnail);
                }
            }
        }

        if (this.profile != null && this.profile.name != null) {
            // In mode 0 the profile's icon index follows the currently selected entry, so the
            // portrait below is looked up with that icon.
            if (this.mode == 0 && this.profile.count != AppController.selectedEntry.iconIndex) {
                this.profile.count = AppController.selectedEntry.iconIndex;
            }
            Image portrait;
            // ImageCache.placeholder means the real portrait is not ready yet. The photo stays a
            // placeholder until another image arrives that differs from the one shown.
            if ((portrait = ImageCache.get(this.profile.slot, (byte) this.profile.count)) != ImageCache.placeholder && portrait != this.photoView.imageSource.getImage()) {
                this.photoView.setImage(portrait);
                this.photoView.placeholder = false;
            }
        }

        // Particles advance only while some are active, and paintAll draws them under the same
        // condition.
        if (!Particle.activeParticles.isEmpty()) {
            Particle.tickAll();
        }
    }

    /**
     * The vector is stored on the profile even when it is null or empty. In that case only a
     * message is shown and the tab keeps its old rows.
     */
    public final void setItems(Vector entries) {
        this.profile.items = entries;
        if (entries == null || entries.isEmpty()) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(213), true);
            return;
        }
        // Rows are always rebuilt from scratch in navigator tab 1.
        Container itemPanel = (Container) this.navigator.getItem(1);
        itemPanel.clear();
        for (int i = 0; i < entries.size(); i++) {
            ItemBinding item = (ItemBinding) entries.elementAt(i);
            // The width subtracts the panel's padding on both sides; the shift doubles layoutMode.
            ItemRow row = new ItemRow(item, 0, 0, itemPanel.width - (itemPanel.layoutMode << 1), Palette.leftMargin);
            row.textFont = row.selectedTextFont = ImageCache.itemFont;
            row.command = new MenuItem2(17, LocalizedStrings.getString(378), this);
            // Each row gets delete command 17 and an ItemEditListener bound to its own
            // ItemBinding.
            row.selectListener = new ItemEditListener(this, item);
            itemPanel.add(row, false);
        }
        itemPanel.arrange(1);
    }

    /**
     * The argument is matched against ItemBinding.value, not used as a position. Only the first
     * match is removed, after which the item list is requested again. With no match nothing is
     * sent.
     */
    private void removeItem(int index) {
        for (int i = 0; i < this.profile.items.size(); i++) {
            ItemBinding item;
            if ((item = (ItemBinding) this.profile.items.elementAt(i)).value == index) {
                this.profile.items.removeElementAt(i);
                AppController.showHelp();
                ServerDirectory.requestProfileItems();
                return;
            }
        }

    }

    /**
     * Clears open dialogs and rebuilds the photo's paging arrows. Example: with total 3, pageIndex
     * 1 gets both arrows and pageIndex 2 gets only the left one.
     */
    public final void setPageData(int total, Vector items) {
        this.closeAllDialogs();
        this.itemList = items;
        this.totalCount = total;
        this.photoView.rightCommand = null;
        this.photoView.leftCommand = null;
        if (items.size() > 0 || total > 0) {
            if (this.pageIndex > 0) {
                this.photoView.leftCommand = this.prevCommand;
            }
            if (this.pageIndex + 1 < total && total > 1) {
                this.photoView.rightCommand = this.nextCommand;
            } else {
                this.photoView.rightCommand = null;
            }
        } else {
            // An empty result with total 0 replaces the header text and style instead of showing
            // arrows.
            this.headerLabel.setText(LocalizedStrings.getString(505));
            this.headerLabel.labelStyle = Fonts.font;
        }
        // Dropping every slot's imageItem forces tick to set fresh images for the new page.
        int i = this.dayButtons.length;
        while (--i >= 0) {
            this.dayButtons[i].imageItem = null;
        }

    }

    /**
     * The page number is sent as a byte, and the page size equals the number of thumbnail slots.
     */
    private void requestPage(int page) {
        AppController.showHelp();
        ServerDirectory.requestProfilePage(this.profile.slot, (byte) page, this.dayButtons.length);
    }

    /**
     * Copies every profile field into the widgets, records the gender and format snapshots, then
     * requests thumbnail page 0.
     */
    public final void setProfile(PlayerRecord record) {
        this.profile = record;
        super.statusText = this.profile.name;
        // The bar moves only for a profile that is not ready and has a score from 0 to 100. Other
        // scores leave it unchanged.
        if (this.progressBar != null && !this.profile.ready && this.profile.score >= 0 && this.profile.score <= 100) {
            this.progressBar.position = this.profile.score;
            this.progressBar.setLabel(this.progressBar.position + "%");
        }

        this.statusInput.setText(this.profile.extra);
        this.fileItem.text = LocalizedStrings.getString(200) + " " + TextUtil.formatNumber(this.profile.timestamp);
        this.detailLabel.text = LocalizedStrings.getString(508) + ": " + this.profile.detail;
        this.summaryItem.text = LocalizedStrings.getString(209) + " " + this.profile.name;
        this.nicknameInput.setText(this.profile.title != null && !"".equals(this.profile.title) ? this.profile.title : "");
        // kind 1 shows string 205 and kind 0 shows 217; any other value shows 239. These are the
        // same labels that commands 11, 13 and 12 write.
        this.genderItem.text = LocalizedStrings.getString(140) + ": " + (this.profile.kind == (byte) 1 ? LocalizedStrings.getString(205) : (this.profile.kind == (byte) 0 ? LocalizedStrings.getString(217) : LocalizedStrings.getString(239)));
        this.genderItem.visible = !this.profile.enabled;
        this.originalGender = this.profile.kind;
        // A stored 0 in level, state or rank shows as an empty field. Command 1 parses empty text
        // back to 0.
        this.yearInput.setText(this.profile.level == 0 ? "" : String.valueOf(this.profile.level));
        this.monthInput.setText(this.profile.state == 0 ? "" : String.valueOf(this.profile.state));
        this.dayInput.setText(this.profile.rank == 0 ? "" : String.valueOf(this.profile.rank));
        this.yearInput.visible = !this.profile.visible;
        this.monthInput.visible = !this.profile.visible;
        this.dayInput.visible = !this.profile.visible;
        this.addressInput.setText(this.profile.address);
        this.descriptionInput.setText(this.profile.description);
        this.descriptionInput.visible = !this.profile.active;
        this.commentInput.setText(this.profile.owner);
        if (this.profile.group == -1) {
            this.formatItem.text = LocalizedStrings.getString(187) + ": " + LocalizedStrings.getString(216);
        } else {
            this.formatItem.text = LocalizedStrings.getString(187) + ": " + NameEntry.lookupName(this.profile.group);
        }

        this.originalFormat = this.profile.group;
        this.requestPage(0);
    }

    /**
     * Sends the status text only when it differs from profile.extra. Every path that leaves the
     * screen through onCommand calls this first.
     */
    private void saveIfChanged() {
        if (!this.statusInput.getText().equals(this.profile.extra)) {
            ServerDirectory.sendStatus(this.statusInput.getText());
        }
    }

    /**
     * Does nothing when the registry is null. Otherwise it offers one menu item per registry
     * entry, each bound to a ServerNameListener with that entry's name and id cast to a byte.
     */
    public final void fetchServerList() {
        String entry;
        this.closeActiveDialog();
        if (NameEntry.registry == null) {
            return;
        }
        Vector menuItems = new Vector();
        int closestMatch = -1;
        int count = NameEntry.registry.size();
        for (int i = 0; i < count; i++) {
            entry = ((NameEntry) NameEntry.registry.elementAt(i)).name;
            byte value = (byte) ((NameEntry) NameEntry.registry.elementAt(i)).id;
            menuItems.addElement(new MenuItem2(entry, new ServerNameListener(this, entry, value)));
            // Records the first entry whose byte id equals profile.group, so the menu opens
            // focused on the current choice.
            if (closestMatch == -1 && this.profile.group == value) {
                closestMatch = i;
            }
        }
        this.showMenu(menuItems, 2);
        // A -1 (no match) and a 0 both focus the first item.
        Display2.getCurrent().menu.get(closestMatch > 0 ? closestMatch : 0).focus();
    }

    public final void onCommand(Object command) {
        // A raw byte array is uploaded as the avatar. Every other command is an Object[] whose
        // first element is the MenuItem2.
        if (command instanceof byte[]) {
            byte[] data = (byte[]) command;
            AppController.showAlert(LocalizedStrings.getString(509));
            ServerDirectory.sendAvatarUpload(data);
            return;
        }
        MenuItem2 item = (MenuItem2) ((Object[]) command)[0];
        switch (item.itemKey) {
            case 1:
                Config2.mode = 8;
                // On back, tabs beyond index 2 are removed instead of leaving. The screen is left
                // directly when the selected entry's type is not this profile's slot or when the
                // form tab is not selected.
                if (this.navigator.getSelectedIndex() > 2) {
                    this.navigator.removeItem(this.navigator.getSelectedIndex());
                } else if (AppController.selectedEntry.type != this.profile.slot || this.navigator.getSelectedIndex() != 0) {
                    this.saveIfChanged();
                    this.popScreen(null);
                } else {
                    try {
                        byte day;
                        byte month;
                        short year;
                        boolean dateChanged = false;
                        String dayStr;
                        // Empty text counts as 0. Text that is not a number, or is outside the
                        // byte or short range, throws and ends in the error alert. Parsed values
                        // are written into the profile straight away; command 14 validates them
                        // later.
                        day = (dayStr = this.dayInput.getText().trim()).equals("") ? 0 : Byte.parseByte(dayStr);
                        if (this.profile.rank != day) {
                            this.profile.rank = day;
                            dateChanged = true;
                        }
                        String monthStr;
                        month = (monthStr = this.monthInput.getText().trim()).equals("") ? 0 : Byte.parseByte(monthStr);
                        if (this.profile.state != month) {
                            this.profile.state = month;
                            dateChanged = true;
                        }
                        String yearStr;
                        year = (yearStr = this.yearInput.getText().trim()).equals("") ? 0 : Short.parseShort(yearStr);
                        if (this.profile.level != year) {
                            this.profile.level = year;
                            dateChanged = true;
                        }
                        // Text fields are compared with the profile, while gender and format are
                        // compared with the snapshots, because the menus already changed the
                        // profile.
                        boolean hasChanges = dateChanged || !this.nicknameInput.getText().equals(this.profile.title) || this.profile.kind != this.originalGender || !this.commentInput.getText().equals(this.profile.owner) || !this.addressInput.getText().equals(this.profile.address) || !this.descriptionInput.getText().equals(this.profile.description) || this.originalFormat != this.profile.group;
                        if (hasChanges) {
                            // Yes (key 14) validates and sends the profile; no (key 15) leaves
                            // without sending it.
                            Dialog.show(LocalizedStrings.getString(298) + " " + LocalizedStrings.getString(265) + "?", null, this.yesCommand, this.noCommand);
                        } else {
                            this.saveIfChanged();
                            this.popScreen(null);
                        }
                    } catch (Exception e) {
                        AppController.showErrorAlert(LocalizedStrings.getString(105).trim() + ": " + LocalizedStrings.getString(399));
                    }
                }
                return;
            case 2:
                Vector menuItems;
                (menuItems = new Vector()).addElement(AppController.transferItem);
                if (this.mode == 0) {
                    menuItems.addElement(new MenuItem2(23, LocalizedStrings.getString(41), this));
                }
                menuItems.addElement(this.rightListener);
                this.showMenu(menuItems, 0);
                return;
            case 3:
                Vector editMenu;
                (editMenu = new Vector()).addElement(new MenuItem2(31, LocalizedStrings.getString(432), this));
                editMenu.addElement(new MenuItem2(34, LocalizedStrings.getString(511), this));
                editMenu.addElement(new MenuItem2(33, LocalizedStrings.getString(434), this));
                this.showMenu(editMenu, 2);
                return;
            case 4:
                // pageIndex moves first, and a request goes out only while the new value is below
                // totalCount.
                if (++this.pageIndex < this.totalCount) {
                    this.requestPage(this.pageIndex);
                }
                return;
            case 5:
                if (--this.pageIndex >= 0) {
                    this.requestPage(this.pageIndex);
                }
                return;
            case 6:
                TextInputScreen inputScreen = (TextInputScreen) Screen.currentDialog;
                // The three dialog fields are read as old, new and confirmation. The change is
                // sent only when the confirmation equals a non-empty new password; otherwise
                // string 373 is shown.
                String oldPassword = inputScreen.getItemText(0);
                String newPassword = inputScreen.getItemText(1);
                String confirmation;
                if ((confirmation = inputScreen.getItemText(2)).equals(newPassword) && !"".equals(newPassword)) {
                    AppController.showHelp();
                    ServerDirectory.sendPasswordChange(oldPassword, confirmation);
                } else {
                    AppController.showMessage(LocalizedStrings.getString(373));
                }
                break;
            case 7:
                AppController.showHelp();
                ServerDirectory.requestProfileItems();
                return;
            case 8:
                AppController.showHelp();
                ServerDirectory.requestMyAvatars();
                return;
            case 9:
                AppController.showHelp();
                ServerDirectory.requestItems(2, (byte) 0, (byte) 0);
                return;
            case 10:
                break;
            case 11:
                // The choice commands change only the profile and the label. Nothing reaches the
                // server until command 14.
                this.profile.kind = 1;
                String maleText;
                maleText = LocalizedStrings.getString(140) + ": " + LocalizedStrings.getString(205);
                this.genderItem.text = maleText;
                return;
            case 12:
                this.profile.kind = 2;
                String femaleText;
                femaleText = LocalizedStrings.getString(140) + ": " + LocalizedStrings.getString(239);
                this.genderItem.text = femaleText;
                return;
            case 13:
                this.profile.kind = 0;
                String neutralText;
                neutralText = LocalizedStrings.getString(140) + ": " + LocalizedStrings.getString(217);
                this.genderItem.text = neutralText;
                return;
            case 14:
                this.saveIfChanged();
                try {
                    // Accepts day at most 31, month at most 12 and the year within the fixed
                    // bounds, so an empty year (0) is always rejected. Example: 31, 12 and 1990
                    // pass, while a day of 45 shows string 507 and keeps the screen open.
                    if (this.profile.rank <= 31 && this.profile.state <= 12 && this.profile.level >= 1960 && this.profile.level <= 2012) {
                        // Trimmed texts are copied into the profile just before it is sent.
                        this.profile.title = this.nicknameInput.getText().trim();
                        this.profile.owner = this.commentInput.getText().trim();
                        this.profile.address = this.addressInput.getText().trim();
                        this.profile.description = this.descriptionInput.getText().trim();
                        AppController.showHelp();
                        ServerDirectory.sendProfile(this.profile);
                        this.popScreen(null);
                    } else {
                        AppController.showMessageWithFlag(LocalizedStrings.getString(507), true);
                    }
                    return;
                } catch (Exception e) {
                    // do nothing
                }
                return;
            case 15:
                this.saveIfChanged();
                this.popScreen(null);
                return;
            case 16:
                AppController.showAlert(LocalizedStrings.getString(10) + this.profile.name);
                ServerDirectory.sendAddFriend(this.profile.slot);
                return;
            case 17:
                try {
                    // Removes the focused row from tab 1, asks the server to drop the chosen item,
                    // then removes the matching binding from profile.items.
                    if (this.selectedIndex != -1) {
                        Container itemPanel;
                        if ((itemPanel = (Container) this.navigator.getItem(1)).getFocusIndex() >= 0) {
                            itemPanel.remove(itemPanel.getFocused(true));
                        }
                        AppController.showHelp();
                        ServerDirectory.requestProfileItem(this.selectedIndex);
                        this.removeItem(this.selectedIndex);
                    }
                    return;
                } catch (Exception e) {
                    // do nothing
                }
                return;
            case 22:
                AppController.showHelp();
                ServerDirectory.requestProfileItems();
                return;
            case 23:
                // Three options, all with action 2, confirmed through command 6 (the password
                // dialog handler).
                String[] ids = new String[]{LocalizedStrings.getString(372), LocalizedStrings.getString(371), LocalizedStrings.getString(285)};
                int[] actions = new int[]{2, 2, 2};
                AppController.createListScreen(LocalizedStrings.getString(41), ids, actions, this.confirmCommand, AppController.cancelItem);
                return;
            case 31:
                this.closeAllDialogs();
                AppController.startCamera(this);
                return;
            case 32:
                return;
            case 33:
                AppController.showHelp();
                ServerDirectory.requestAvatarPage(0, 1);
                return;
            case 34: {
                FileBrowser browser;
                (browser = new FileBrowser()).navigate(1, true);
                return;
            }
            case 100:
                int selectedIdx;
                // The focus index in the entry-list tab is used directly as an index into
                // AppController.entries, following the order from buildItemList.
                if ((selectedIdx = ((Container) this.navigator.getItem(this.mode == 0 ? 2 : 1)).getFocusIndex()) >= 0) {
                    AppController.showHelp();
                    ServerDirectory.requestGameStats(this.profile.slot, (byte) AppController.entries[selectedIdx].value);
                }
                return;
            default:
                return;
        }

        // Only commands 6 and 10 get here; the second element is the widget that raised the command.
        Object[] params;
        Item2 toggle;
        // The gender toggle opens the three-choice menu. The format toggle opens the name list
        // when at least 64 names are already registered and otherwise requests list 3. The file
        // toggle sends client info.
        if ((toggle = (Item2) (params = (Object[]) command)[1]) == this.genderItem) {
            Vector genderMenu;
            (genderMenu = new Vector()).addElement(this.choice1Command);
            genderMenu.addElement(this.choice2Command);
            genderMenu.addElement(this.choice3Command);
            this.showMenu(genderMenu, 2);
        } else if (toggle == this.formatItem) {
            if (NameEntry.registry != null && NameEntry.registry.size() >= 64) {
                this.fetchServerList();
            } else {
                AppController.showHelp();
                ServerDirectory.requestList(3);
            }
        } else if (toggle == this.fileItem) {
            AppController.showHelp();
            ServerDirectory.sendClientInfo();
        }
    }

    /**
     * Active particles are drawn after the screen, so they appear on top of it.
     */
    public final void paintAll() {
        super.paintAll();
        if (!Particle.activeParticles.isEmpty()) {
            Particle.renderAll();
        }
    }

    // Accessors used by the listener classes.
    static int setSelectedIndex(ProfileEditScreen screen, int index) {
        // The index is returned so callers can use the assignment as a value.
        screen.selectedIndex = index;
        return index;
    }

    static ToggleItem getFormatItem(ProfileEditScreen screen) {
        return screen.formatItem;
    }
}
