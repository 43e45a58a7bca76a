/*
 * Keeps an ordered array of child items, lays them out in one of three modes, and tracks which
 * child holds the focus. It also routes keys, pointer presses, ticks and painting to the children.
 * Focus is tracked at two levels: focusedItem is the deepest focused item, while selectedChild,
 * selectedItem, row and focusIndex name the direct child; setChildFocused sets the second group,
 * and remove and clear reset both. For arrow keys, onKey lets the focused child try first, then
 * findNext picks a neighbour by geometry, falling back to reading order and wrap-around. arrange
 * stores its mode, so add, remove, setBounds and onResize can redo the same layout.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Widget holding child items; lays them out, moves the focus between them with the arrow keys
 * and passes keys and pointer presses to them. Children's coordinates are relative to the
 * content area (inside margin, minus the scroll offset).
 */
public class Container extends Item2 {
    /**
     * Each add or remove builds a new array and never edits the old one in place, so the loops in
     * paint, tick and press walk a stable array through a local reference.
     */
    public Item2[] items = new Item2[0];
    /** Deepest item that has (or last had) the focus inside this container. */
    public Item2 focusedItem;
    /** Direct child holding the focus (several names). */
    public Item2 selectedChild, selectedItem, row;
    /**
     * focusIndex is -1 when no direct child holds the focus; columns is used only by grid mode 3,
     * and maxVisible caps the rows counted into a self-sized height.
     */
    public int focusIndex = -1, spacing, insetX, insetY, layoutMode, scrollPosition, scrollIndex, columns,
            maxVisible, topY, bottomY, emphasis;
    public boolean vertical, cyclic, looping, wrapFocus, wrapAround, circular, autoLayout, pinned;
    /** Default center command of the items of this container. */
    public MenuItem2 Listener;
    public Scroll scroll = new Scroll();
    /**
     * Mode last passed to arrange; 0 means the children were placed by hand, so only the content
     * height is recomputed.
     */
    private int arrangeMode;

    public Container() {
    }

    public Container(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public Container(int columns) {
        this.columns = columns;
    }

    // ---- children ----

    public void add(Item2 item, boolean relayout) {
        if (item == null) return;
        Item2[] n = new Item2[items.length + 1];
        System.arraycopy(items, 0, n, 0, items.length);
        n[items.length] = item;
        items = n;
        item.parent = this;
        // A child added while already focused becomes the selected child, keeping focusIndex in
        // step with it.
        if (item.focused) setChildFocused(item);
        // autoLayout forces a relayout even when the caller passes false.
        if (relayout || autoLayout) arrange(arrangeMode);
    }

    public void remove(Item2 item) {
        int i = indexOf(item);
        if (i < 0) return;
        Item2[] n = new Item2[items.length - 1];
        System.arraycopy(items, 0, n, 0, i);
        System.arraycopy(items, i + 1, n, i, items.length - i - 1);
        items = n;
        // add does not reject duplicates, so only the first copy is removed, and parent is kept
        // while another copy remains.
        if (indexOf(item) < 0) item.parent = null;
        // True when the deepest focused item is the removed item or lies inside it; checked before
        // the selection fields are cleared.
        boolean hadFocus = focusedItem != null && isInside(focusedItem, item);
        if (selectedChild == item) selectedChild = selectedItem = row = null;
        if (hadFocus) {
            focusedItem.setFocused(false);
            focusedItem = null;
            // Ancestors that recorded the same now-detached item forget it, so their focus() falls
            // back to a live child.
            for (Container p = parent; p != null; p = p.parent) {
                if (p.focusedItem != null && isInside(p.focusedItem, item)) p.focusedItem = null;
            }
            focusIndex = -1;
        } else if (focusIndex > i) {
            focusIndex--;
        }
        if (autoLayout) arrange(arrangeMode);
    }

    public void clear() {
        for (int i = 0; i < items.length; i++) items[i].parent = null;
        items = new Item2[0];
        focusedItem = selectedChild = selectedItem = row = null;
        focusIndex = -1;
        scrollY = targetScrollY = scrollX = 0;
        // With no children, the content is only as tall as the container itself, and the scroll
        // offsets return to the top.
        contentSize.height = height;
    }

    public Item2 get(int i) {
        return i >= 0 && i < items.length ? items[i] : null;
    }

    public Item2 getItem(int i) { return get(i); }

    public int itemCount() { return items.length; }

    public boolean contains(Item2 item) { return indexOf(item) >= 0; }

    public int indexOf(Item2 item) {
        for (int i = 0; i < items.length; i++) if (items[i] == item) return i;
        return -1;
    }

    // ---- focus ----

    static boolean isInside(Item2 item, Item2 ancestor) {
        // Starts at item itself, so isInside(x, x) is true.
        for (Item2 i = item; i != null; i = i.parent) if (i == ancestor) return true;
        return false;
    }

    /** No container between item and ancestor is hidden (a tab page that is not on display). */
    static boolean shownIn(Item2 item, Item2 ancestor) {
        // Only items strictly below ancestor are checked; item == ancestor returns true.
        for (Item2 i = item; i != null && i != ancestor; i = i.parent) if (!i.visible) return false;
        return true;
    }

    /** Records the direct child that holds the focus. */
    void setChildFocused(Item2 child) {
        selectedChild = selectedItem = row = child;
        focusIndex = indexOf(child);
    }

    public boolean isFocusable() {
        if (!visible) return false;
        for (int i = 0; i < items.length; i++) if (items[i].isFocusable()) return true;
        // A visible container counts as focusable when any child is, even if its own flag is
        // false.
        return focusable;
    }

    public void focus() {
        Item2 target = null;
        // The remembered deep item is reused only while it is still inside, focusable and not on a
        // hidden page; otherwise the search starts at focusIndex and wraps round to the start.
        if (focusedItem != null && focusedItem != this && isInside(focusedItem, this) && focusedItem.isFocusable()
                && shownIn(focusedItem, this)) {
            target = focusedItem;
        } else {
            target = firstFocusable(focusIndex >= 0 && focusIndex < items.length ? focusIndex : 0, false);
        }
        if (target != null) target.focus();
        else super.focus();
    }

    private Item2 firstFocusable(int from, boolean backwards) {
        int n = items.length;
        for (int k = 0; k < n; k++) {
            // Backwards example: with n = 5, from = 1 and k = 2, this gives (1 - 2 + 5) % 5 = 4.
            int i = backwards ? (from - k + n) % n : (from + k) % n;
            if (i >= 0 && i < n && items[i].isFocusable()) return items[i];
        }
        return null;
    }

    /** The focused item: the deepest one when deep, else the direct child; this container when none. */
    public Item2 getFocused(boolean deep) {
        Item2 f = focusedItem;
        if (f == null || f == this || !isInside(f, this)) return this;
        if (deep) return f;
        while (f.parent != null && f.parent != this) f = f.parent;
        return f;
    }

    public Item2 getLastFocused() {
        return getFocused(true);
    }

    public int getFocusIndex() { return focusIndex; }

    public int getSelectedIndex() { return focusIndex; }

    public void setSelectedIndex(int i) {
        Item2 c = get(i);
        // With no child at i, the index is stored without moving the focus.
        if (c != null) c.focus();
        else focusIndex = i;
    }

    private boolean wraps() {
        return wrapFocus || cyclic || looping || wrapAround || circular || wrap;
    }

    /** Moves the focus to the next (forward) or previous focusable child, step children away. */
    public boolean moveFocus(boolean forward, int from, int step) {
        int n = items.length;
        if (n == 0) return false;
        if (step < 1) step = 1;
        int i = from;
        for (int k = 0; k < n; k++) {
            i += forward ? step : -step;
            if (i < 0 || i >= n) {
                if (!wraps()) return false;
                i = forward ? i - n : i + n;
                // A step of n or more can still overshoot after one wrap, so it clamps to the
                // first or last child; for example, n = 5, from = 3, step 7 gives 10, then 5, then
                // 0.
                if (i < 0 || i >= n) i = forward ? 0 : n - 1;
            }
            if (items[i].isFocusable()) {
                items[i].focus();
                return true;
            }
        }
        return false;
    }

    public MenuItem2 getCenterCommand() {
        // First non-null of this item's command fields, then the Listener default, then the
        // parent's chain.
        MenuItem2 c = centerCommand != null ? centerCommand : centerItem != null ? centerItem
                : centerButton != null ? centerButton : centerListener != null ? centerListener
                : command != null ? command : action != null ? action : listener != null ? listener : Listener;
        return c != null || parent == null ? c : parent.getCenterCommand();
    }

    // ---- keys ----

    public boolean onKey(int type, int keyCode) {
        Item2 child = getFocused(false);
        // The focused direct child gets the key first; type 0 is a press, and -1..-4 are the
        // arrows.
        if (child != this && child.processKey(type, keyCode)) return true;
        if (type == 0 && keyCode >= -4 && keyCode <= -1) {
            Item2 next = findNext(child == this ? null : child, keyCode);
            if (next != null) {
                next.focus();
                return true;
            }
        }
        return super.onKey(type, keyCode);
    }

    /** Nearest focusable child in the direction of the arrow key (-1 up, -2 down, -3 left, -4 right). */
    private Item2 findNext(Item2 from, int key) {
        if (from == null) return firstFocusable(0, false);
        // where the items are going (they may still be sliding in)
        int fx = from.targetX + (from.width >> 1), fy = from.targetY + (from.height >> 1);
        Item2 best = null;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < items.length; i++) {
            Item2 c = items[i];
            if (c == from || !c.isFocusable()) continue;
            int dx = c.targetX + (c.width >> 1) - fx, dy = c.targetY + (c.height >> 1) - fy;
            int along, across;
            switch (key) {
                case -1: along = -dy; across = dx; break;
                case -2: along = dy; across = dx; break;
                case -3: along = -dx; across = dy; break;
                default: along = dx; across = dy; break;
            }
            // Only children strictly ahead in the key's direction are candidates.
            if (along <= 0) continue;
            // Sideways offset weighs four times as much; for example, a child 30 below scores 30,
            // while one 10 below and 10 across scores 50, so the straight neighbour wins.
            int score = along + 4 * Math.abs(across);
            if (score < bestScore) {
                bestScore = score;
                best = c;
            }
        }
        if (best != null) return best;
        int idx = indexOf(from);
        boolean grid = columns > 1 || arrangeMode == 2;
        if (key == -3 || key == -4) {
            // In a grid or a vertical container, left and right step through index order across
            // row ends; for example, with n = 4 and idx = 3, right gives 4, which wraps to 0 only
            // if wraps().
            if (grid || vertical) {
                // reading order across rows
                int n = items.length;
                for (int k = 1; k < n; k++) {
                    int i = key == -4 ? idx + k : idx - k;
                    if (i < 0 || i >= n) {
                        if (!wraps()) return null;
                        i = (i + n) % n;
                    }
                    if (items[i].isFocusable()) return items[i];
                }
                return null;
            }
        }
        // Up or down, or sideways in a single row, with no neighbour: wrap only if allowed.
        if (!wraps()) return null;
        // wrap around: the farthest item on the other side
        for (int i = 0; i < items.length; i++) {
            Item2 c = items[i];
            if (c == from || !c.isFocusable()) continue;
            int dx = c.targetX - from.targetX, dy = c.targetY - from.targetY;
            int along = key == -1 ? dy : key == -2 ? -dy : key == -3 ? dx : -dx;
            // Prefers the child farthest behind; for example, pressing up at the top, children 40
            // and 80 below in the same column score -160 and -320, so the bottom one is picked.
            int score = -along * 4 + Math.abs(key == -1 || key == -2 ? dx : dy);
            if (best == null || score < bestScore) {
                bestScore = score;
                best = c;
            }
        }
        return best;
    }

    // ---- layout ----

    public void setColumns(int columns) {
        this.columns = columns;
        // One column or fewer uses mode 1; more uses grid mode 3.
        arrange(columns <= 1 ? 1 : 3);
    }

    public void layoutItems() { arrange(arrangeMode); }

    /** A self-arranging page laid out before it got its size (a tab page) is laid out again at its size. */
    public void setBounds(int x, int y, int width, int height) {
        // Only a width change triggers the relayout; height changes do not.
        boolean resized = width != this.width;
        super.setBounds(x, y, width, height);
        if (resized && autoLayout && arrangeMode != 0) arrange(arrangeMode);
    }

    static void place(Item2 c, int px, int py) {
        // Keeps the child's size and moves it only.
        c.setBounds(px, py, c.width, c.height);
    }

    /**
     * Lays the children out: 1 = one column, 2 = rows filled left to right, 3 = grid of
     * 'columns' columns. A container with no height takes the height of its content.
     */
    public void arrange(int mode) {
        arrangeMode = mode;
        if (mode == 0) {
            updateContentSize();
            return;
        }
        int left = inset + insetX + layoutMode;
        int top = inset + insetY;
        // Usable width excludes the margin and the left offset on both sides.
        int avail = width - 2 * margin - 2 * left;
        int step = gap + spacing;
        int cx = left, cy = top, rowH = 0, rows = 0, visibleH = 0;
        int cols = mode == 3 ? Math.max(1, columns) : 0;
        // For example, avail 120 with 3 columns gives cells of 40, and a child 30 wide is centred
        // 5 in.
        int cellW = cols > 0 ? avail / cols : 0;
        int col = 0;
        for (int i = 0; i < items.length; i++) {
            Item2 c = items[i];
            if (!c.visible) continue;
            if (mode == 1) {
                // Mode 1 stretches every child to the full usable width.
                c.width = avail;
                place(c, left, cy);
                cy += c.height + step;
                rows++;
                // visibleH is the bottom of the last row within maxVisible, without the trailing
                // gap.
                if (maxVisible <= 0 || rows <= maxVisible) visibleH = cy - step;
            } else {
                // A row wraps only if it already holds something, so a child wider than avail sits
                // alone on its row.
                if (mode == 2 && cx > left && cx + c.width > left + avail) {
                    cx = left;
                    cy += rowH + step;
                    rowH = 0;
                    rows++;
                }
                int px = mode == 3 ? left + col * cellW + ((cellW - c.width) >> 1) : cx;
                place(c, px, cy);
                rowH = Math.max(rowH, c.height);
                if (mode == 3) {
                    if (++col == cols) {
                        col = 0;
                        cy += rowH + step;
                        rowH = 0;
                        rows++;
                    }
                } else {
                    cx += c.width + step;
                }
                // In modes 2 and 3, rows counts finished rows, hence < rather than mode 1's <=.
                if (maxVisible <= 0 || rows < maxVisible) visibleH = cy + rowH;
            }
        }
        // Mode 1 drops the trailing gap; the other modes add the unfinished row (rowH is 0 when
        // the last row ended exactly). For example, top 2, heights 20 and 20, step 4, bottom inset
        // 2 gives 48.
        int contentH = (mode == 1 ? cy - step : cy + rowH) + inset + insetY;
        // The height is derived only while unset; once set, later arranges keep it.
        if (height <= 0) {
            height = (maxVisible > 0 ? visibleH + inset + insetY : contentH) + 2 * margin;
            // Content cut off by maxVisible turns on scrolling.
            if (maxVisible > 0 && height < contentH + 2 * margin) scrollable = true;
        }
        contentSize.height = Math.max(contentH, 0);
        contentSize.width = avail;
    }

    void updateContentSize() {
        int h = 0;
        for (int i = 0; i < items.length; i++) {
            // Bottom of the lowest visible child, for children placed by hand.
            if (items[i].visible) h = Math.max(h, items[i].y + items[i].height);
        }
        contentSize.height = h;
    }

    public boolean isScrollable() {
        return canScroll();
    }

    /** Scrollable (or vertical) with content taller than the view. */
    boolean canScroll() {
        if (arrangeMode == 0) updateContentSize();
        // Compares the content with the height inside the margins.
        return (scrollable || vertical) && contentSize.height > height - 2 * margin;
    }

    public void scrollIntoView(int rx, int ry, int rw, int rh) {
        scrollTo(rx, ry, rw, rh);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Sets the field on direct children only; grandchildren are not reached.
        for (int i = 0; i < items.length; i++) items[i].active = active;
    }

    public void onResize() {
        arrange(arrangeMode);
    }

    // ---- painting and ticks ----

    public void paint() {
        Graphics g = Display2.graphics;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // Intersects with the caller's clip, which is restored afterwards.
        g.clipRect(margin, margin, width - 2 * margin, height - 2 * margin);
        // A child at y is drawn at margin + y - scrollY on the parent.
        int dx = margin - scrollX, dy = margin - scrollY;
        g.translate(dx, dy);
        Item2[] list = items;
        for (int i = 0; i < list.length; i++) {
            Item2 c = list[i];
            // Skips children wholly above the scroll offset or starting below scrollY + height.
            if (c.visible && c.y + c.height >= scrollY && c.y <= scrollY + height) c.draw();
        }
        g.translate(-dx, -dy);
        g.setClip(cx, cy, cw, ch);
    }

    public void tick() {
        super.tick();
        Item2[] list = items;
        // Hidden children are ticked too.
        for (int i = 0; i < list.length; i++) list[i].tick();
    }

    // ---- pointer ----

    public void press(int px, int py) {
        super.pressedAt(px, py);
        Item2[] list = items;
        boolean group = false;
        // Goes from last to first, so children painted later get the press first; only the first
        // hit receives it.
        for (int i = list.length - 1; i >= 0; i--) {
            if (list[i].containsPoint(px, py)) {
                list[i].press(px, py);
                return;
            }
            group |= list[i].isFocusable();
        }
        // a press between the children leaves the focus where it is
        if (!group) super.press(px, py);
    }
}
