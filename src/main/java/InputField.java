/**
 * One-line text entry. Keys: characters typed on a keyboard arrive as positive key codes and are
 * inserted as they are; the keypad digits 0-9 cycle through their letters (multi-tap) except in
 * the 123 mode; '#' switches abc / ABC / 123; the clear key (-8, or backspace) deletes.
 * Input types (type, or value): 0 text, 1 number, 2 password (shown masked), 3 name.
 * Also each Screen's chat bar (softKeyBar): every change is reported to the listener.
 */
public class InputField extends Item2 {
    /**
     * When set, render gives the whole width to the text and leaves no room for the mode box.
     */
    public static boolean modeHidden;
    /**
     * Measured from "ABC" by the first field constructed, then shared by every field.
     */
    public static int modeBoxWidth;
    public static String[] modeLabels = {"abc", "ABC", "123"};
    /**
     * Multi-tap letters indexed by keypad digit: key 2 first inserts 'a', and each further press
     * within a second replaces it with the next character, wrapping from '2' back to 'a'.
     */
    private static final String[] KEYS = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6",
            "pqrs7", "tuv8", "wxyz9"};
    /**
     * One shared command object, sent with the field as the first element of every change report.
     */
    private static final MenuItem2 changed = new MenuItem2(-6, "", null);

    public String text = "", label;
    /**
     * inputMode indexes modeLabels: 0 lower case, 1 upper case (insert upper-cases each
     * character), 2 digits typed directly with no multi-tap.
     */
    public int caretX, caretWidth = 1, inputMode, lineHeight, offset, maxLength, type, value;
    public boolean editing, allowEmpty = true, open;
    public TextRenderer font = Fonts.font, renderer;
    /** Center and left commands of the chat bar. */
    public MenuItem2 cancelCommand, submitCommand;
    public ScreenListener listener;
    private boolean enabled = true;
    /**
     * Digit of the multi-tap in progress, 0 when none; other edits, a mode switch, a full field
     * and focus loss reset it.
     */
    private int lastKey;
    private long lastKeyTime;

    public InputField() {
        this(0, 0, Display2.width, Palette.rowHeight);
    }

    public InputField(int x, int y, int width, int height) {
        super(x, y, width, height);
        focusable = true;
        padding = Palette.padding;
        lineHeight = height;
        if (modeBoxWidth == 0) modeBoxWidth = font.textWidth("ABC") + 4;
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        lineHeight = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (maxLength > 0 && this.text.length() > maxLength) this.text = this.text.substring(0, maxLength);
        lastKey = 0;
    }

    public void deleteLastChar() {
        if (text.length() > 0) text = text.substring(0, text.length() - 1);
        lastKey = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        focusable = enabled;
    }

    public void setInputType(int type) {
        this.type = type;
        // Number fields start in the digit mode.
        inputMode = type == 1 ? 2 : 0;
    }

    private int inputType() {
        // type wins; value is used only while type is 0.
        return type != 0 ? type : value;
    }

    public MenuItem2 getCenterCommand() {
        return submitCommand != null ? submitCommand : super.getCenterCommand();
    }

    public MenuItem2 getLeftCommand() {
        return cancelCommand != null ? cancelCommand : super.getLeftCommand();
    }

    public void focusGained() {
        editing = true;
    }

    public void focusLost() {
        editing = false;
        lastKey = 0;
    }

    public boolean onKey(int evType, int key) {
        if (evType != 0 || !enabled) return false;
        if (key == -8 || key == 8) {
            // With nothing to delete, the key is reported as unhandled so other handlers can
            // process it.
            if (text.length() == 0) return false;
            deleteLastChar();
            changed();
            return true;
        }
        if (key == '#' && inputType() != 1) {
            inputMode = (inputMode + 1) % modeLabels.length;
            lastKey = 0;
            return true;
        }
        // Codes of zero or less and Enter (10, 13) are not text and stay unhandled.
        if (key <= 0 || key == 10 || key == 13) return false;
        long now = System.currentTimeMillis();
        if (key >= '0' && key <= '9' && inputMode != 2 && inputType() != 1) {
            String keys = KEYS[key - '0'];
            // The same digit within 1000 ms on a non-empty text cycles the last character: after
            // "ab" from key 2, 'b' is at index 1, so it becomes 'c'. The lower-cased lookup also
            // finds letters upper-cased in mode 1, and a character not in the list (index -1)
            // gives the first one.
            if (key == lastKey && now - lastKeyTime < 1000L && text.length() > 0) {
                char last = Character.toLowerCase(text.charAt(text.length() - 1));
                int i = keys.indexOf(last);
                text = text.substring(0, text.length() - 1);
                insert(keys.charAt((i + 1) % keys.length()));
            } else if (maxLength > 0 && text.length() >= maxLength) {
                lastKey = 0;
                return true;
            } else {
                insert(keys.charAt(0));
            }
            lastKey = key;
            lastKeyTime = now;
        } else {
            // Number fields swallow every non-digit key.
            if (inputType() == 1 && (key < '0' || key > '9')) return true;
            lastKey = 0;
            insert((char) key);
        }
        changed();
        return true;
    }

    private void insert(char c) {
        // The limit holds here too; the multi-tap branch removes a character first, so a
        // replacement at the limit still fits.
        if (maxLength > 0 && text.length() >= maxLength) return;
        if (inputMode == 1) c = Character.toUpperCase(c);
        text = text + c;
    }

    private void changed() {
        if (listener != null) listener.onCommand(new Object[]{changed, this});
    }

    public void refresh() {
        Display2.graphics.setColor(focused ? Palette.grayColor : Palette.shadowColor);
        Display2.graphics.fillRoundRect(offset, 0, width - offset, height, Palette.cornerRadius, Palette.cornerRadius);
    }

    public void render() {
        TextRenderer f = renderer != null ? renderer : font;
        String shown = text;
        if (inputType() == 2) {
            StringBuffer sb = new StringBuffer();
            for (int i = text.length(); i > 0; i--) sb.append('*');
            // the letter being typed stays visible for a moment
            if (lastKey != 0 && text.length() > 0 && System.currentTimeMillis() - lastKeyTime < 1000L) {
                sb.setCharAt(sb.length() - 1, text.charAt(text.length() - 1));
            }
            shown = sb.toString();
        }
        int left = offset + padding;
        // Room for the text: the width less the offset, padding on both sides, and, while editing,
        // the mode box plus a 3-pixel gap.
        int inner = width - left - padding - (editing && !modeHidden ? modeBoxWidth + 3 : 0);
        int ty = (height - f.getHeight()) >> 1;
        if (shown.length() == 0 && label != null && !focused) {
            f.drawText(Display2.graphics, label, left, ty, 20);
            caretX = left;
        } else {
            int w = f.textWidth(shown);
            // Longer text is shifted left so its end stays in view: 150 pixels of text in 100
            // pixels of room starts 50 left of the margin, and the caret sits right after the last
            // character.
            int shift = w > inner ? w - inner : 0;
            f.drawText(Display2.graphics, shown, left - shift, ty, 20);
            caretX = left + w - shift;
        }
        // Blinks the caret using bit 2 of the frame count: while focused it shows for 4 frames,
        // then hides for 4.
        caretWidth = focused && (Display2.frameCount & 4) == 0 ? 1 : 0;
        Palette.drawSlider(this);
    }

    protected void relayout() {
        Palette.drawSliderTrack(this);
    }
}
