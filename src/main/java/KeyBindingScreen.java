/**
 * Dialog showing six labelled integer values, one per row, where the user moves a wrapping
 * selection, presses the center button to enter edit mode, then presses a key whose code is stored
 * in the selected row. The values come from SoundSettings.trackVolumes. The constructor copies
 * them into currentValues and handleKey edits only that copy. The left button writes the copy back
 * and calls saveSettings, while the right button overwrites it from the stored array. The editing
 * flag decides the center label and which row paint draws in the selected font.
 */
public final class KeyBindingScreen extends Dialog implements Callback
{
    private int itemHeight;
    private int selectedIndex;
    private SoundSettings settings;
    private boolean editing;
    private String[] labels;
    /**
     * Shared by all instances; once a constructor runs it is the same array as
     * settings.trackVolumes, so a write through either name changes both.
     */
    private static int[] defaultValues;
    private int[] currentValues;
    private int pendingKey;
    
    static {
        KeyBindingScreen.defaultValues = new int[] { 1, 51, 2, 5, 6, 8 };
    }
    
    public KeyBindingScreen() {
        this.itemHeight = 0;
        this.editing = false;
        this.labels = new String[] { LocalizedStrings.getString(367), LocalizedStrings.getString(368), LocalizedStrings.getString(181), LocalizedStrings.getString(288), LocalizedStrings.getString(85), LocalizedStrings.getString(86) };
        this.currentValues = KeyBindingScreen.defaultValues;
        this.pendingKey = 0;
        this.leftButton = new MenuItem2(LocalizedStrings.getString(298), this);
        this.centerButton = new MenuItem2(LocalizedStrings.getString(96), this);
        this.rightButton = new MenuItem2(LocalizedStrings.getString(31), this);
        int itemHeight;
        // Six rows split the width minus 24, unless that total exceeds the height left after two
        // palette rows. With a 240x320 display and rowHeight 20: 216/6=36, and 216<=280, so 36 is
        // kept.
        if ((itemHeight = (Display2.width - 24) / 6) * 6 > Display2.height - (Palette.rowHeight << 1)) {
            itemHeight = (Display2.height - (Palette.rowHeight << 1)) / 6;
        }
        this.itemHeight = itemHeight;
        this.height = this.itemHeight * 6 + 6;
        this.width = Display2.width - (this.barHeight = 12) - (this.barWidth = 12);
        // Shift binds after subtraction, so this is (height - two rows - dialog height) >> 1; x
        // takes the same value. With the numbers above, (320-40-222)>>1 = 29.
        this.x = (this.y = Display2.height - (Palette.rowHeight << 1) - this.height >> 1);
        this.selectedIndex = 0;
        this.settings = SoundSettings.getInstance();
        KeyBindingScreen.defaultValues = this.settings.trackVolumes;
        this.currentValues = new int[6];
        // Edits go into this private copy so the right button can drop them.
        System.arraycopy(KeyBindingScreen.defaultValues, 0, this.currentValues, 0, 6);
    }
    
    @Override
    public final void updateLabels() {
        super.updateLabels();
        if (!this.editing) {
            this.centerButton.label = LocalizedStrings.getString(96);
        }
        else {
            this.centerButton.label = LocalizedStrings.getString(52);
        }
    }
    
    @Override
    public final boolean handleKey(final int n, final int n2) {
        if (this.editing) {
            // Assign the pressed key to the selected row, swapping with any row that already used it
            this.editing = false;
            this.pendingKey = n2;
            // Swapping keeps the rows distinct. With row 0 holding 1 and row 2 holding 2, pressing
            // 2 on row 0 gives row 2 the 1 and row 0 the 2.
            for (int i = 0; i < 6; ++i) {
                if (this.currentValues[i] == n2) {
                    this.currentValues[i] = this.currentValues[this.selectedIndex];
                    this.currentValues[this.selectedIndex] = n2;
                }
            }
            // The byte cast narrows the stored code to -128..127, so a code of 300 is stored as
            // 44.
            this.currentValues[this.selectedIndex] = (int)(byte)this.pendingKey;
        }
        else if (n == 0) {
            if (n2 == -1) {
                if (--this.selectedIndex < 0) {
                    this.selectedIndex = 5;
                }
            }
            else if (n2 == -2) {
                if (++this.selectedIndex > 5) {
                    this.selectedIndex = 0;
                }
            }
        }
        // Every key counts as handled, both in and out of edit mode.
        return true;
    }
    
    @Override
    public final void paint() {
        for (int i = 0; i < 6; ++i) {
            ((this.editing && i == this.selectedIndex) ? Fonts.selectedFont : Fonts.font).drawText(Display2.graphics, this.labels[i], this.indent, i * this.itemHeight + (this.itemHeight >> 1) - (Fonts.selectedFont.getHeight() >> 1), 4);
            Fonts.valueFont.drawText(Display2.graphics, this.currentValues[i] + "", this.width - (this.indent << 2) - 10, i * this.itemHeight + (this.itemHeight >> 1) - (Fonts.valueFont.getHeight() >> 1), 8);
        }
        Display2.graphics.setColor(Palette.whiteColor);
        Display2.graphics.drawRect(0, this.selectedIndex * this.itemHeight + 2, this.width - 7, this.itemHeight - 4);
    }
    
    @Override
    public final void onCommand(final Object o) {
        final MenuItem2 menuItem2;
        // The argument is an array whose first element is the pressed button.
        if ((menuItem2 = (MenuItem2)((Object[])o)[0]) == this.leftButton) {
            for (int i = 0; i < 6; ++i) {
                KeyBindingScreen.defaultValues[i] = this.currentValues[i];
                this.settings.trackVolumes[i] = KeyBindingScreen.defaultValues[i];
            }
            this.settings.saveSettings();
            this.close();
        }
        else if (menuItem2 == this.centerButton) {
            this.editing = true;
        }
        else if (menuItem2 == this.rightButton) {
            System.arraycopy(KeyBindingScreen.defaultValues, 0, this.currentValues, 0, 6);
            this.close();
        }
    }
}
