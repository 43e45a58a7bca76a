/*
 * A list row that draws one MenuItem: an optional icon on the left, the title, a word-wrapped
 * description, a subtitle, a right-aligned label and a side icon in the bottom-right corner. The
 * constructor wraps the description once and grows the row by one text line plus 2 pixels per
 * wrapped line, and paint reuses those lines, switching to the selected fonts while focused. init
 * replaces the children with a non-selectable Label for the subtitle, and update clears the
 * children again. Gaining focus notifies selectListener, and in mode 1 the row owns a command
 * whose callback toggles selected.
 */
import javax.microedition.lcdui.Image;

public final class ItemRow extends Container
  implements Callback
{
  public MenuItem item;
  public TextRenderer nameFont = Fonts.font;
  private TextRenderer selectedNameFont = Fonts.font;
  public TextRenderer textFont = Fonts.smallFont;
  public TextRenderer selectedTextFont = Fonts.smallFont;
  public TextRenderer priceFont = Fonts.font;
  private byte mode = 0;
  private boolean selected = false;
  private String[] lines;
  private int iconWidth = 40;
  public MenuItem2 button;
  public Image detailImage, extraImage;
  public Callback selectListener;

  public final MenuItem2 getCenterCommand() {
    // A row-specific button, when set, takes the center command slot from whatever the container
    // would offer.
    return button != null ? button : super.getCenterCommand();
  }

  public final void focusGained() {
    super.focusGained();
    // The listener receives this row itself as the action object.
    if (selectListener != null) selectListener.onCommand(this);
  }

  public final void setMode(byte flag)
  {
    mode = flag;
    // Only mode 1 builds a command routed back to this row's onCommand; other values leave the
    // existing command untouched.
    if (mode == 1) {
      command = new MenuItem2(0, Resources.getString(7), this);
    }
  }

  public final void refresh() { Palette.drawListItemBackground(this);
  }

  public ItemRow(MenuItem item, int x, int y, int width, int minHeight)
  {
    super(0, 0, width, minHeight);
    this.item = item;
    borderWidth = 1;

    // Calculate height based on wrapped description
    int totalHeight = minHeight;
    MenuItem mi = item;
    String desc = mi.getDescription();
    // Width left for description text after the icon column and inset, e.g. width 240, iconWidth
    // 40, inset 4 gives 196 pixels.
    int contentWidth = width - iconWidth - inset;
    if ((desc != null) && (!("".equals(desc))))
    {
      lines = textFont.wrapText(desc, contentWidth);

      if (lines != null) {
        for (int i = 0; i < lines.length; i++) {
          // Each wrapped line adds one font height plus 2 pixels of spacing, e.g. minHeight 30
          // with three lines of a 12-pixel font gives 30 + 3 * 14 = 72.
          totalHeight += textFont.getHeight() + 2;
        }
      }
    }
    setBounds(0, 0, width, totalHeight);
  }

  public final void paint()
  {
    MenuItem mi = item;
    Image icon = mi.getIcon();
    int padding = inset;

    if (icon != null) {
      // Anchor 3 is HCENTER|VCENTER, so the icon is centred in the 40-pixel column at half the row
      // height.
      Display2.graphics.drawImage(icon, Palette.padding + (iconWidth >> 1), height >> 1, 3);
    }

    int start_y = padding;
    if (focused) {
      // The current clip is saved so it can be restored after narrowing it to the text column for
      // the title.
      int clipX = Display2.graphics.getClipX();
      int clipY = Display2.graphics.getClipY();

      int clipWidth = Display2.graphics.getClipWidth();
      int clipHeight = Display2.graphics.getClipHeight();
      int effectiveIconWidth = icon != null ? iconWidth : 0;
      Display2.graphics.clipRect(Palette.padding + effectiveIconWidth, 0, width - iconWidth, height);
      // Anchor 20 is TOP|LEFT; the title starts after the icon column, or at the padding when
      // there is no icon.
      selectedNameFont.drawText(Display2.graphics, mi.getTitle(), Palette.padding + effectiveIconWidth, padding, 20);

      Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);

      // The description starts directly below the title line of whichever font drew it.
      start_y = padding + selectedNameFont.getHeight();
    }
    else {
      nameFont.drawText(Display2.graphics, mi.getTitle(), Palette.padding + (icon != null ? iconWidth : 0), padding, 20);

      start_y = padding + nameFont.getHeight();
    }
    // Draw wrapped description
    if (lines != null) {
      if (focused) {
        for (int i = 0; i < lines.length; i++) {
          selectedTextFont.drawText(Display2.graphics, lines[i], Palette.padding + (icon != null ? iconWidth : 0), start_y, 20);

          // The 2-pixel step matches the spacing the constructor counted into the row height.
          start_y += selectedTextFont.getHeight() + 2;
        }
      }
      else {
        for (int i = 0; i < lines.length; i++) {
          textFont.drawText(Display2.graphics, lines[i], Palette.padding + (icon != null ? iconWidth : 0), start_y, 20);

          start_y += textFont.getHeight() + 2;
        }

      }

    }

    String subtitle = mi.getSubtitle();

    if (subtitle != null) {
      int clipX = Display2.graphics.getClipX();
      int clipY = Display2.graphics.getClipY();

      int clipWidth = Display2.graphics.getClipWidth();
      int clipHeight = Display2.graphics.getClipHeight();
      int effectiveIconWidth = icon != null ? iconWidth : 0;
      // The subtitle band sits 10 pixels plus the padding above the bottom edge, and its width
      // leaves 20 pixels plus padding for the label and side icon on the right.
      Display2.graphics.clipRect(Palette.padding + effectiveIconWidth, height - selectedTextFont.getHeight() - padding - 10, width - 20 - Palette.padding - iconWidth, height);

      // While focused the subtitle is not drawn here; drawing is left to super.paint below, which
      // runs only for focused or active rows.
      if (!focused) {
        textFont.drawText(Display2.graphics, subtitle, Palette.padding + (icon != null ? iconWidth : 0), height - selectedTextFont.getHeight() - padding - 10, 20);
      }

      Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    String label = mi.getLabel();

    if (label != null) {
      // Anchor 24 is TOP|RIGHT, pinning the label to the right edge just below the top.
      priceFont.drawText(Display2.graphics, label, x + width - Palette.padding, 1, 24);
    }

    Image sideIcon = mi.getSideIcon();

    if (sideIcon != null) {
      // Anchor 40 is BOTTOM|RIGHT, placing the side icon in the bottom-right corner inside the
      // padding.
      Display2.graphics.drawImage(sideIcon, x + width - Palette.padding, height - Palette.padding, 40);
    }

    if ((focused) || (active))
      super.paint();
  }

  protected final void relayout()
  {
    if (borderWidth > 0) {
      // The border is drawn only while borderWidth is positive; the constructor sets it to 1.
      Palette.drawListItemBorder(this);
    }
  }

  public final void onCommand(Object action)
  {
    // Only mode 1 toggles, matching the command setMode creates for that mode.
    if (mode == 1)
      selected = (!selected);
  }

  public final void init()
  {
    super.init();

    String subtitle = item.getSubtitle();
    // Without a subtitle the method returns before clear, so any existing children stay in place.
    if (subtitle == null)
      return;
    Label label = new Label(item.getSubtitle(), selectedTextFont);
    label.inset = 0;

    Image sideIcon = item.getSideIcon();

    if (lines == null) {
      // The label starts after a fixed 40-pixel icon column and its width drops both paddings, 40
      // pixels and the side icon, e.g. 240 - 8 - 40 - 16 = 176.
      label.setBounds(Palette.padding + (item.getIcon() != null ? 40 : 0), height - selectedTextFont.getHeight() - inset - 10, width - (Palette.padding << 1) - 40 - (sideIcon == null ? 0 : sideIcon.getWidth()), selectedTextFont.getHeight());
    }
    else
    {
      label.setBounds(Palette.padding + (item.getIcon() != null ? 40 : 0), height - selectedTextFont.getHeight() - inset - 10, width - (Palette.padding << 1) - 40 - (sideIcon == null ? 0 : sideIcon.getWidth()), selectedTextFont.getHeight());
    }
    label.selectable = false;
    // Clearing first keeps repeated init calls from stacking several labels.
    clear();
    add(label, false);
    label.startTimer(1000L);
  }

  public final void update()
  {
    super.update();
    // Children are dropped on each update, so the subtitle label lives only until the next update.
    clear();
  }
}
