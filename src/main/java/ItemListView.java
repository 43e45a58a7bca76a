/*
 * Shows a list of items as a dialog, one row per item: an icon, the name with a type suffix, and
 * two property lines built from the item's fields. The constructor sizes the dialog from the item
 * count and sets its OK command, and drawContent repaints every row from the same vector on each
 * call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemListView extends Dialog {

    private Vector items;

    public ItemListView(Vector items) {
        // The last size argument grows by 40 plus twice the padding per item, so 3 items with
        // padding 4 give 3 × 48 = 144, and an empty vector gives zero.
        super(Palette.padding, (Display2.width - Palette.rowHeight - (40 + Fonts.font.getHeight()) * items.size()) / 2, Display2.height - (Palette.padding << 1), (40 + (Palette.padding << 1)) * items.size());
        background = AppController.listBackground;
        offsetY = -height;
        this.items = items;
        centerCommand = AppController.okCommand;
    }

    public final void drawContent() {
        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            ItemData item = (ItemData) items.elementAt(i);
            Image icon = ImageCache.getItemImage(item.id, item.x);
            if (icon != null) {
                Display2.graphics.drawImage(icon, margin + 3, y + 3, 0);
            }
            String text = item.name;
            // Types 0, -1 and 1 each append their own localized suffix; any other type shows the
            // bare name.
            if (item.type == 0) {
                text += LocalizedStrings.getString(93);
            } else if (item.type == -1) {
                text += LocalizedStrings.getString(194);
            } else if (item.type == 1) {
                text += LocalizedStrings.getString(397);
            }
            Fonts.font.drawText(Display2.graphics, text, 40 + margin, y + 3, 20);
            String property1 = LocalizedStrings.getString(196) + ":";
            String property2 = LocalizedStrings.getString(200);
            // A zero width shows localized text 56 instead of a percentage; otherwise non-negative
            // values get an explicit plus, so 5 gives "+5%", 0 gives "+0%" and -3 gives "-3%".
            if (item.width == 0) {
                property1 += LocalizedStrings.getString(56);
            } else if (item.y >= 0) {
                property1 += "+" + item.y + "%";
            } else {
                property1 += "" + item.y + "%";
            }
            // Here zero is replaced by text 56 and only positive amounts get a plus sign.
            if (item.height == 0) {
                property2 += LocalizedStrings.getString(56);
            } else {
                if (item.height > 0) {
                    property2 += "+" + TextUtil.formatNumber((long) item.height);
                } else {
                    property2 += TextUtil.formatNumber((long) item.height);
                }
            }
            ImageCache.valueFont.drawText(Display2.graphics, property2, 40 + margin, y + 3 + Fonts.font.getHeight(), 20);
            Fonts.font.drawText(Display2.graphics, property1, 40 + margin, y + 3 + (Fonts.font.getHeight() << 1), 20);
            y += 40 + margin;
            // The separator is drawn between rows only, never under the last item.
            if (i < items.size() - 1) {
                Display2.graphics.setColor(Palette.borderColor);
                Display2.graphics.drawLine(2, y + 3, width - 4, y + 3);
            }
            y += margin;
        }
    }
}
