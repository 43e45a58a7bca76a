/*
 * A pop-up dialog offering one focusable button per entry in TextRenderer.smileys; choosing one
 * appends that smiley's text to an input field. The constructor builds the buttons and places the
 * dialog just above the bottom row of the root panel. onCommand handles the two MenuItem2 keys: -2
 * closes and inserts the selected smiley, -1 only closes.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IconBar extends Dialog implements Callback {
    private InputField owner;

    public IconBar(InputField owner) {
        super();
        this.owner = owner;
        this.backButton = new MenuItem2(-1, Resources.getString(0), this);
        this.okButton = new MenuItem2(-2, Resources.getString(7), this);

        for (int i = 0; i < TextRenderer.smileys.length; i++) {
            ToggleItem btn = new ToggleItem(0);

            btn.style = 1;
            this.emphasis = 1;
            // Each button is 4 pixels wider and taller than a smiley, and its image is cut from
            // the shared strip at x = smileySize * i, e.g. size 16 and i 3 crop from x 48.
            btn.setBounds(0, 0, TextRenderer.smileySize + 4, TextRenderer.smileySize + 4);
            btn.setImage(Image.createImage(TextRenderer.smileImage, TextRenderer.smileySize * i, 0, TextRenderer.smileySize, TextRenderer.smileySize, Sprite.TRANS_NONE));
            btn.text = TextRenderer.smileys[i];
            // Every button shares okButton as its command, so activating a smiley takes the -2
            // path in onCommand.
            btn.command = this.okButton;
            add(btn, false);
        }

        this.wrapAround = true;
        this.maxVisible = 5;
        arrange(2);
        this.focusIndex = 1;
        this.columns = 1;
        // The dialog's top sits its own height plus one rowHeight above the bottom of the root
        // panel.
        this.topY = Display2.getCurrent().rootPanel.height - this.height - Palette.rowHeight;
        this.bottomY = Display2.getCurrent().rootPanel.height - Palette.rowHeight;
        this.scrollable = true;
        this.circular = true;
        getItem(0).focus();
    }

    public final void paintFrame() {
        Display2.graphics.setColor(Palette.dividerColor);
        Display2.graphics.fillRect(2, 2, width - 4, height - 4);
    }

    public final void onCommand(Object event) {
        switch (((MenuItem2) ((Object[]) event)[0]).itemKey) {
            case -2: {
                // close
                close();
                // With nothing selected, OK only closes the dialog.
                if (this.selectedItem != null) {

                    // find field to add text to
                    if (this.owner == null) {
                        // With no owner field the soft key bar is used instead, made visible
                        // first.
                        if (Display2.getCurrent().softKeyBar != null) {
                            Display2.getCurrent().softKeyBar.visible = true;
                        }
                        this.owner = Display2.getCurrent().softKeyBar;
                    }
                    if (this.owner == null) {
                        break;
                    }

                    // The smiley text is appended to the end of the field's current text.
                    this.owner.setText(
                            owner.getText() +
                            ((ToggleItem) this.selectedItem).text);
                    
                    // add field to root panel if needed
                    if (!owner.visible) {
                        owner.visible = true;
                        Display2.getCurrent().addToRoot(owner);
                    }
                    this.owner.focus();
                }
                break;
            }

            case -1: {
                // close
                close();
                break;
            }
            default:
                break;
        }
    }
}
