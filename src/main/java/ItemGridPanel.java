/*
 * Draws a grid of AvatarInfo cells from a Vector and moves a selection through it. The selection
 * lives in the shared Config object as grid.selectedIndex, so other holders of that object see it
 * change. Arrow keys move it with wraparound and keep it scrolled into view, and a pointer hit
 * test selects the cell under the touch. paint, handleKey and handlePointer each work out cell
 * geometry with the same formula, so a change to one must be made in all three. Painting and hit
 * testing use the item count taken at construction, while key wraparound uses the vector's current
 * size.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class ItemGridPanel extends Container {

    private final Vector items;
    private final Config grid;
    private int itemCount;

    ItemGridPanel(Config grid, int columns, Vector items) {
        super(2);
        this.grid = grid;
        this.items = items;
        this.itemCount = this.items.size();
    }

    public final void paint() {
        // Shifts the origin by the scroll offset so that cells can be drawn in content
        // coordinates; the matching translate at the end must always run.
        Display2.graphics.translate(-this.scrollX, -this.scrollY);

        for (int i = 0; i < this.itemCount; i++) {
            int col = i % this.columns;
            int row = i / this.columns;
            // Each column is preceded by a gap, but rows have none. Example: cell size 30, gap 2,
            // 4 columns, i = 5 gives col 1 and row 1, so x = 30 + 4 = 34 and y = 30.
            int cellX = col * Config.cellSize(this.grid) + (col + 1) * this.gap;
            int cellY = row * Config.cellSize(this.grid);

            // The highlight is drawn only while the panel has focus.
            if (this.focused && i == this.grid.selectedIndex) {
                Display2.graphics.setColor(Palette.accentColor);
                Display2.graphics.fillRoundRect(cellX, cellY, Config.cellSize(this.grid) - 1, Config.cellSize(this.grid) - 1, Palette.cornerRadius, Palette.cornerRadius);
                Display2.graphics.setColor(Palette.whiteColor);
                Display2.graphics.drawRoundRect(cellX, cellY, Config.cellSize(this.grid) - 1, Config.cellSize(this.grid) - 1, Palette.cornerRadius, Palette.cornerRadius);
            }

            AvatarInfo item = (AvatarInfo) this.items.elementAt(i);

            // displayMode picks the icon table; any value other than 0 or 1 draws no icon.
            switch (Config.displayMode) {
                case 0:
                    Display2.graphics.drawImage(ImageCache.itemIcons[Config.itemSet.setIndex][item.avatarId], cellX + (Config.cellSize(this.grid) >> 1), cellY + (Config.cellSize(this.grid) >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    Display2.graphics.drawImage(ImageCache.altItemIcons[Config.itemSet.setIndex][item.avatarId], cellX + (Config.cellSize(this.grid) >> 1), cellY + (Config.cellSize(this.grid) >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }

            if (item.active && ImageCache.overlayImage != null) {
                Display2.graphics.drawImage(ImageCache.overlayImage, cellX + 2, cellY + 2, 0);
            }

            // The type number is drawn centred, with its top half a font height above the cell
            // middle.
            ImageCache.smallFont.drawText(Display2.graphics, "" + item.type, cellX + (Config.cellSize(this.grid) >> 1), cellY + (Config.cellSize(this.grid) >> 1) - (ImageCache.smallFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);

            if (item.index > 0) {
                // The formatted count is cached on the item.
                if (item.avatarName == null) {
                    item.avatarName = TextUtil.formatNumber((long) item.index);
                }
                // The count plus the suffix from string 202 is aligned to the bottom-right corner,
                // inset by padding.
                ImageCache.countFont.drawText(Display2.graphics, new StringBuffer().append(item.avatarName).append(LocalizedStrings.getString(202)).toString(), cellX + Config.cellSize(this.grid) - Palette.padding, cellY + Config.cellSize(this.grid) - ImageCache.countFont.getHeight() - Palette.padding, Graphics.TOP | Graphics.RIGHT);
            }
        }

        Display2.graphics.translate(this.scrollX, this.scrollY);
    }

    public final boolean handleKey(int dir, int keyCode) {
        // Only dir 0 is handled; any other value returns false without touching the selection or
        // the scroll.
        if (dir != 0) {
            return false;
        }

        boolean handled = false;

        // Key codes: -1 up, -2 down, -3 left, -4 right.
        if (keyCode == -2) {
            // Down moves one row. Going past the end wraps to item 0, not to the same column: with
            // 10 items and 4 columns, index 7 becomes 11 and then 0.
            this.grid.selectedIndex += this.columns;
            if (this.grid.selectedIndex >= this.items.size()) {
                this.grid.selectedIndex = 0;
            }
            handled = true;
        } else if (keyCode == -1) {
            // Up past the first row wraps to the last item.
            this.grid.selectedIndex -= this.columns;
            if (this.grid.selectedIndex < 0) {
                this.grid.selectedIndex = this.items.size() - 1;
            }
            handled = true;
        } else if (keyCode == -4) {
            this.grid.selectedIndex++;
            if (this.grid.selectedIndex >= this.items.size()) {
                this.grid.selectedIndex = 0;
            }
            handled = true;
        } else if (keyCode == -3) {
            this.grid.selectedIndex--;
            if (this.grid.selectedIndex < 0) {
                this.grid.selectedIndex = this.items.size() - 1;
            }
            handled = true;
        }

        // Runs even when no key matched, so the current selection is always kept scrolled into
        // view.
        int col = this.grid.selectedIndex % this.columns;
        int row = this.grid.selectedIndex / this.columns;
        int cellX = col * Config.cellSize(this.grid) + (col + 1) * this.gap;
        int cellY = row * Config.cellSize(this.grid);
        this.scrollIntoView(cellX, cellY, Config.cellSize(this.grid), Config.cellSize(this.grid));

        return handled;
    }

    public final boolean handlePointer(int pointerX, int pointerY) {
        // The base handler runs first, and its result is ignored.
        super.handlePointer(pointerX, pointerY);

        for (int i = 0; i < this.itemCount; i++) {
            int col = i % this.columns;
            int row = i / this.columns;
            int cellX = col * Config.cellSize(this.grid) + (col + 1) * this.gap;
            int cellY = row * Config.cellSize(this.grid);
            // Converts the pointer to content coordinates by removing the panel origin and margin
            // and adding the scroll offset.
            int relX = pointerX - this.x - this.margin + this.scrollX;
            int relY = pointerY - this.y - this.margin + this.scrollY;

            // The comparisons are strict, so a point exactly on a cell edge hits no cell; the
            // first cell that matches wins.
            if (relX > cellX && relX < cellX + Config.cellSize(this.grid) && relY > cellY && relY < cellY + Config.cellSize(this.grid)) {
                this.grid.selectedIndex = i;
                return true;
            }
        }

        return false;
    }
}
