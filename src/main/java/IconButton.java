/*
 * Draws a menu button made of one 48-pixel-square icon from a shared sprite sheet plus a text
 * label. The `layout` method sets the button's size from the sheet width, padding and the static
 * `margin`. On its first call it also caches `imageX` and `iconX`, the horizontal offsets that
 * centre the icon. The `render` method then uses the cached offset to draw the icon, a shadow when
 * focused, and the label centred below or beside it depending on `Config2.layoutMode`.
 */
import javax.microedition.lcdui.Image;

public class IconButton extends Item2 {
	private int row;
	private String label;
	public static int margin = 6;
	public static byte iconX = -1;
	private static byte imageX = -1;
	public static Image spriteSheet;

	public IconButton(int row, String label, MenuItem2 action) {
		this.row = row;
		// Labels longer than 9 characters are passed to `TextUtil.truncate` with a limit of 9;
		// shorter labels are kept as given.
		if (label.length() > 9) {
			this.label = TextUtil.truncate(label, 9);
		} else {
			this.label = label;
		}

		this.action = action;
	}

	/**
	 * The `row` value picks a 48-pixel band of the sheet, so row 2 reads the source rectangle
	 * starting at y 96, drawn at `imageX`, `margin` with TOP|LEFT anchoring (20).
	 */
	private void drawIcon() {
		Display2.graphics.drawRegion(spriteSheet, 0, this.row * 48, 48, 48, 0, imageX, margin, 20);
	}

	public void render() {
		if (this.focused) {
			this.drawIcon();
			Display2.graphics.drawImage(ImageCache.shadow, 0, 0, 20);
		} else {
			this.drawIcon();
		}

		// Anchor 17 is TOP|HCENTER. In mode 2 the label sits 2 pixels above the bottom edge.
		// Otherwise the subtraction binds before the shift, so the label is centred vertically at
		// (height minus font height) / 2.
		if (Config2.layoutMode == 2) {
			(this.focused && Palette.defaultFont != null ? Palette.defaultFont : Fonts.font).drawText(Display2.graphics, this.label, this.width >> 1, this.height - Fonts.font.getHeight() - 2, 17);
		} else {
			(this.focused && Palette.defaultFont != null ? Palette.defaultFont : Fonts.font).drawText(Display2.graphics, this.label, this.width >> 1, this.height - Fonts.font.getHeight() >> 1, 17);
		}
	}

	public final void layout() {
		// With a 48-pixel-wide sheet, padding 2 and margin 6, the width is 48 + 4 + 12 = 64,
		// `iconX` is (64 - 32) / 2 = 16 and `imageX` is (64 - 48) / 2 = 8.
		this.width = spriteSheet.getWidth() + 2 * this.padding;
		this.height = spriteSheet.getWidth() + (Config2.layoutMode == 2 ? 2 * this.padding + Fonts.font.getHeight() + 12 : 0);
		this.width += margin << 1;
		// Both offsets are static and start at -1, so only the first button to be laid out sets
		// them, and every later button reuses those values.
		if (iconX == -1) {
			iconX = (byte) (this.width - 32 >> 1);
		}

		if (imageX == -1) {
			imageX = (byte) (this.width - spriteSheet.getWidth() >> 1);
		}

	}
}
