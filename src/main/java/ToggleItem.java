import javax.microedition.lcdui.Image;

/**
 * Focusable Label. Mode 1 gives it an OK command whose callback flips checked.
 */
public class ToggleItem extends Label implements Callback
{
  public int mode = 0;

/**
 * Toggle state, flipped on activation when mode is 1
 */
  public boolean checked = false;

  /**
   * 16777215 is 0xFFFFFF; the fg and border colours default to the same value.
   */
  public int bgColor = 16777215;

  public int fgColor = 16777215;

  public int borderColor = 16777215;

  private int cachedWidth = -1;

  private int cachedHeight = -1;

/**
 * Creates an item; mode 1 makes it a toggle with an OK command
 */
  public ToggleItem(int mode)
  {
    // Must delegate first (Java requires this()), so mode is assigned afterwards.
    this("");
    this.mode = mode;

    if (mode == 1)
    {
      // The item is its own callback, so activating this command reaches onCommand and toggles
      // checked.
      this.command = new MenuItem2(0, Resources.getString(7), this);
    }

  }

  public ToggleItem()
  {
    this(0);
  }

/**
 * Same as a label, but focusable
 */
  public ToggleItem(String label, TextRenderer renderer)
  {
    super(label, renderer);
    this.focusable = true;
  }

/**
 * Same as a label, but focusable
 */
  public ToggleItem(String label)
  {
    super(label);
    this.focusable = true;
  }

/**
 * Focusable label taking its text and command from a menu item
 */
  public ToggleItem(MenuItem2 item, TextRenderer renderer)
  {
    // A null item gives an empty label and a null command.
    this((item == null ? "" : item.label), renderer);
    this.command = item;
  }

/**
 * Focusable label with an icon and a command
 */
  public ToggleItem(String label, Image icon, MenuItem2 command, TextRenderer labelRenderer, TextRenderer itemRenderer)
  {
    super(label, icon, labelRenderer, itemRenderer);
    this.command = command;
    this.focusable = true;
  }

  public void onSelect()
  {
    Palette.drawButtonBackground(this);
  }

  public final void onEnter()
  {
    super.onEnter();
    Palette.drawButtonLabel(this);
  }

  protected final void onLeave()
  {
    Palette.drawButtonBorder(this);
  }

  public final void onShow()
  {
    super.onShow();
    // A mode-1 item with an icon is highlighted while shown and un-highlighted on hide.
    if (mode == 1 && icon != null)
    {
      this.highlighted = 1;
      this.emphasis = 1;
    }
  }

  public final void onHide()
  {
    super.onHide();
    if (mode == 1 && icon != null)
    {
      this.highlighted = 0;
      this.emphasis = 0;
    }
  }

  public final void onCommand(Object owner)
  {
    // In any mode other than 1 the command is ignored.
    if (mode == 1)
    {
      this.checked = !this.checked;
    }
  }
}
