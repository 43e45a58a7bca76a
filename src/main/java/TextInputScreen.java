/**
 * A dialog built in one of two modes, chosen by the constructor used. The prompt mode shows
 * wrapped text above one input field, sits near the display bottom and grows upward when the text
 * needs more room. The form mode shows an optional title and one labelled field for each value,
 * centred on the display. getItemText reads the single field when there is one and otherwise the
 * field at the given index. drawContent paints divider lines in form mode, or the wrapped prompt
 * centred above the field.
 */
public final class TextInputScreen extends Dialog
{

    public TextInputScreen(String text, MenuItem2 leftListener, MenuItem2 centerListener, int maxLength)
    {
        // Starts 69 px tall, 8 px in from the left and 16 px narrower than the display. Its bottom
        // sits one row height plus padding above the display bottom.
        super(8, Display2.height - Palette.rowHeight - 69 - Palette.padding, Display2.width - 16, 69);
        itemCount = 0;
        textOnly = false;
        padding = Palette.padding;
        // Selects prompt mode, which drawContent checks before painting the wrapped lines.
        textOnly = true;
        inputField = new InputField();
        // Places the field one row height above the inner bottom edge, with padding and margin
        // taken off both sides.
        inputField.setBounds(0, height - Palette.rowHeight - 2 * (padding + margin), width - 2 * (padding + margin), Palette.rowHeight);
        add(inputField, false);
        this.leftListener = leftListener;
        this.centerListener = centerListener;
        inputField.setInputType(maxLength);
        inputField.setText("");
        lines = Fonts.font.wrapText(text, width - 2 * (padding + margin));
        // For example, 3 lines of 12 px, a 20 px field and padding plus margin of 5 give
        // 36+20+10=66, so the default 69 px bounds stay.
        content.contentHeight = lines.length * Fonts.font.getHeight() + inputField.height + 2 * (padding + margin);
        // At 70 or more, the dialog takes that height and moves up so its bottom stays put. The
        // field is then placed again against the new bottom.
        if(content.contentHeight >= 70)
        {
            setBounds(x, Display2.height - Palette.rowHeight - content.contentHeight - Palette.padding, width, content.contentHeight);
            inputField.setBounds(0, height - Palette.rowHeight - 2 * (padding + margin), inputField.width, Palette.rowHeight);
        }
        focusItem = inputField;
    }

    public TextInputScreen(String title, String items[], int values[], MenuItem2 leftListener, MenuItem2 centerListener)
    {
        // For example, 3 items with 20 px rows, 4 px padding and a 16 px title give 120+4+16=140
        // px.
        super(Display2.width / 10, 100, (4 * Display2.width) / 5, 2 * Palette.rowHeight * items.length + Palette.padding + Palette.titleHeight);
        itemCount = 0;
        textOnly = false;
        padding = Palette.padding;
        // The field count comes from values. items needs at least that many entries, or the label
        // loop throws ArrayIndexOutOfBoundsException.
        itemCount = values.length;
        itemBlocks = new InputField[itemCount];
        itemLabels = new Label[itemCount];
        textOnly = false;
        centered = true;
        columns = 2;
        if(title != null)
        {
            titleLabel = new Label(title, Fonts.font);
            titleLabel.leftPadding = 0;
            titleLabel.setBounds(0, 0, width, titleLabel.normalFont.getHeight());
            titleLabel.textAlignment = 17;
            add(titleLabel, false);
        }
        for(int i = 0; i < itemCount; i++)
        {
            itemBlocks[i] = new InputField(0, Palette.rowHeight + padding, width - (padding + margin << 1), Palette.rowHeight);
            itemBlocks[i].value = values[i];
            itemLabels[i] = new Label(items[i]);
            itemLabels[i].leftPadding = 0;
            itemLabels[i].setBounds(0, padding << 1, width - (padding << 1), itemLabels[i].normalFont.getHeight());
            add(itemLabels[i], false);
            add(itemBlocks[i], false);
        }

        this.leftListener = leftListener;
        this.centerListener = centerListener;
        setSelectedIndex(1);
        focusItem = itemBlocks[0];
        // Sets posY so the dialog's height is centred in the display.
        posY = (Display2.height - height) / 2;
        // Scrolling is turned on only when the added content is taller than the dialog.
        if(content.contentHeight > height)
        {
            scrollable = true;
        }
    }

    public final String getItemText(int index)
    {
        // In prompt mode the index is ignored. In form mode it must be a valid field index.
        if(inputField != null)
        {
            return inputField.getText();
        }
        return itemBlocks[index].getText();
    }

    public final void drawContent()
    {
        super.drawContent();
        if(!textOnly)
        {
            // Both one-pixel lines sit just above the first row and move with scrollOffset. The
            // two calls pass the colour arguments in opposite order.
            GraphicsUtil.drawCachedBox(Display2.graphics, Palette.dividerColor, -1, padding,  Palette.rowHeight - scrollOffset - 6, (width >> 1) - padding, 1, true); // Dòng phân cách đầu tiên
            GraphicsUtil.drawCachedBox(Display2.graphics, -1, Palette.dividerColor, (width >> 1) - padding,  Palette.rowHeight - scrollOffset - 6, (width >> 1) - padding, 1, true); // Dòng phân cách thứ hai
        } else
        {
            // Centres the text block in the space above the field. For example, a field at y 60
            // with 3 lines of 12 px gives 30-18=12.
            int j = (inputField.y >> 1) - ((lines.length * Fonts.font.getHeight()) >> 1);
            int i = 0;
            for (int k = j; i < lines.length; k += Fonts.font.getHeight())
            {
                Fonts.font.drawText(Display2.graphics, lines[i], (width >> 1) - padding - margin, k, 17);
                i++;
            }

        } 
    }

    public InputField inputField;
    public boolean choiceMode;
    private InputField itemBlocks[];
    private Label itemLabels[];
    private Label titleLabel;
    private String lines[];
    private int itemCount;
    private boolean textOnly;
}
