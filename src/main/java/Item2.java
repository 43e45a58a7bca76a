/*
 * Base of the widget tree: every item keeps its bounds, scroll offsets, focus flags and soft-key
 * commands, with coordinates relative to its parent Container. Painting runs through draw, which
 * translates and clips Display2.graphics around the hooks, while tick moves position and scroll
 * one step toward their targets each frame. Keys pass through processKey, handleKey and onKey, so
 * a subclass can override at any level, and pointer input runs press, drag, release and ends in
 * activate. Focus and commands walk up the parent chain, and focus and dragging consult the
 * current Screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base widget. Coordinates are relative to the parent's content area.
 * draw() places the item (translate and clip) and calls the hooks in this order:
 * paintBackground() (default refresh()), paint() (default render()), paintBorder() (default relayout()),
 * then the scroll thumb.
 */
public class Item2 {
    public int x, y, width, height;
    public int padding, margin, innerPadding, border, borderWidth, inset, gap;
    public int scrollX, scrollY, targetScrollY, thumbY, thumbHeight;
    public int offsetX, offsetY, targetX, targetY, homeX, homeY, originX, originY;
    public int itemWidth, itemHeight, xOffset, yOffset;
    public boolean focusable = true, focused, pressed, visible = true, scrollable, alwaysShowScrollbar,
            bordered, opaque, wrap, dirty, active;
    public Container parent;
    public Size contentSize = new Size();
    // soft-key commands: the first non-null name of each side counts, else the parent's
    public MenuItem2 leftCommand, centerCommand, rightCommand, leftItem, centerItem, rightItem,
            leftButton, centerButton, rightButton, leftListener, centerListener, rightListener;
    /** Center command under the other names callers use. */
    public MenuItem2 command, action, listener;
    int dragX, dragY;
    private int seenHomeX, seenHomeY, seenOffsetX;

    public Item2() {
    }

    public Item2(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        // Every alias of the position is reset, including the seen copies, so tick treats the new
        // place as already reached instead of sliding to it.
        this.x = this.targetX = this.homeX = this.seenHomeX = this.offsetX = this.seenOffsetX = x;
        this.y = this.targetY = this.homeY = this.seenHomeY = y;
        this.width = this.itemWidth = width;
        this.height = this.itemHeight = height;
        // A content size set earlier is kept; only a zero takes the bounds.
        if (contentSize.width == 0) contentSize.width = width;
        if (contentSize.height == 0) contentSize.height = height;
    }

    // ---- geometry ----

    /** Absolute x on the screen. */
    public int getX() {
        int ax = x;
        // Each ancestor adds its position and margin and subtracts its scroll: y 10 inside a
        // container at y 50 with margin 2, scrolled by 20, gives 42.
        for (Container p = parent; p != null; p = p.parent) ax += p.x + p.margin - p.scrollX;
        return ax;
    }

    public int getY() {
        int ay = y;
        for (Container p = parent; p != null; p = p.parent) ay += p.y + p.margin - p.scrollY;
        return ay;
    }

    /** Screen coordinates. */
    public boolean containsPoint(int px, int py) {
        if (!visible) return false;
        int ax = getX(), ay = getY();
        return px >= ax && px < ax + width && py >= ay && py < ay + height;
    }

    // ---- painting ----

    public void draw() {
        if (!visible) return;
        Graphics g = Display2.graphics;
        // clipRect only narrows the clip, so the caller's clip is saved here and restored after
        // the hooks.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(x, y);
        g.clipRect(0, 0, width, height);
        paintBackground();
        paint();
        paintBorder();
        if (canScroll() || scrollable && alwaysShowScrollbar) {
            updateThumb();
            Palette.drawScrollShadow(this);
        }
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    private void updateThumb() {
        int content = Math.max(contentSize.height, height);
        // Thumb length is proportional to the visible share, at least 8: height 100 over content
        // 400 gives 25, and scrollY 150 of a range of 300 puts the thumb at 37.
        thumbHeight = Math.max(8, height * height / content);
        int range = content - height;
        thumbY = range <= 0 ? 0 : (height - thumbHeight) * scrollY / range;
    }

    public void paintBackground() {
        refresh();
    }

    /** Background hook. */
    public void refresh() {
        if (opaque) {
            Display2.graphics.setColor(Palette.dividerColor);
            Display2.graphics.fillRect(0, 0, width, height);
        }
    }

    /** Content hook. */
    public void paint() {
        render();
    }

    public void render() {
    }

    protected void paintBorder() {
        relayout();
    }

    /** Border hook. */
    protected void relayout() {
        if (bordered || border > 0) {
            Display2.graphics.setColor(focused ? Palette.whiteColor : Palette.borderColor);
            Display2.graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    // ---- life cycle ----

    /**
     * Called every frame: slides toward the target position (targetX/targetY; a new homeX/homeY or
     * offsetX set by a caller is taken as the target) and toward the target scroll offset.
     */
    public void tick() {
        // A caller's new homeX, homeY or offsetX is noticed by comparing it with the seen copies;
        // offsetX is checked last, so it wins when both x sources changed.
        if (homeX != seenHomeX) targetX = seenHomeX = homeX;
        if (homeY != seenHomeY) targetY = seenHomeY = homeY;
        if (offsetX != seenOffsetX) targetX = seenOffsetX = offsetX;
        if (x != targetX) x += approach(targetX - x);
        if (y != targetY) y += approach(targetY - y);
        if (scrollY != targetScrollY) scrollY += approach(targetScrollY - scrollY);
    }

    static int approach(int d) {
        // Moves two thirds of the remaining distance, rounded toward zero, and the whole of it
        // once that rounds to 0: a gap of 10 closes in steps of 6, 2, 1 and 1.
        int s = d * 2 / 3;
        return s == 0 ? d : s;
    }

    public void layout() {
    }

    public void init() {
    }

    public void update() {
    }

    // ---- focus ----

    public boolean isFocusable() {
        return visible && focusable;
    }

    /** Gives this item the focus in the layer it belongs to. */
    public void focus() {
        Item2 root = this;
        while (root.parent != null) root = root.parent;
        Screen s = Display2.getCurrent();
        // When the item's tree is on display as the root panel, the open dialog or the menu, the
        // screen performs the focus change.
        if (s != null && (root == s.rootPanel || root == Screen.currentDialog || root == s.menu)) {
            s.setFocus(this);
            return;
        }
        // not shown yet: remember the focus inside its own tree
        Item2 prev = root instanceof Container ? ((Container) root).focusedItem : null;
        // The old item loses its flag before the new one gains it, and focusLost runs before
        // focusGained.
        if (prev != null && prev != this) prev.setFocused(false);
        setFocused(true);
        // Every ancestor, not only the root, records the item as its focusedItem.
        for (Container p = parent; p != null; p = p.parent) p.focusedItem = this;
        if (prev != null && prev != this) prev.focusLost();
        focusGained();
    }

    public void setFocused(boolean f) {
        focused = f;
        if (!f) {
            pressed = false;
            return;
        }
        Item2 child = this;
        // Each ancestor is told which of its direct children leads to the focused item.
        for (Container p = parent; p != null; p = p.parent) {
            p.setChildFocused(child);
            child = p;
        }
    }

    public void focusGained() {
        init();
    }

    public void focusLost() {
        update();
    }

    // ---- commands ----

    public MenuItem2 getLeftCommand() {
        MenuItem2 c = leftCommand != null ? leftCommand : leftItem != null ? leftItem
                : leftButton != null ? leftButton : leftListener;
        // Uses the item's own command first, else the parent's, up to the root, which may return
        // null.
        return c != null || parent == null ? c : parent.getLeftCommand();
    }

    public MenuItem2 getCenterCommand() {
        MenuItem2 c = centerCommand != null ? centerCommand : centerItem != null ? centerItem
                : centerButton != null ? centerButton : centerListener != null ? centerListener
                : command != null ? command : action != null ? action : listener;
        return c != null || parent == null ? c : parent.getCenterCommand();
    }

    public MenuItem2 getRightCommand() {
        MenuItem2 c = rightCommand != null ? rightCommand : rightItem != null ? rightItem
                : rightButton != null ? rightButton : rightListener;
        return c != null || parent == null ? c : parent.getRightCommand();
    }

    /** Runs the center command, as the fire key does. */
    protected void activate() {
        MenuItem2 c = getCenterCommand();
        if (c != null) c.notifyListener(new Object[]{c, this});
    }

    // ---- keys ----

    /** Key entry point; type 0 = pressed, 1 = released. */
    public boolean processKey(int type, int keyCode) {
        return handleKey(type, keyCode);
    }

    public boolean handleKey(int type, int keyCode) {
        return onKey(type, keyCode);
    }

    /** The content is taller than the item and may scroll. */
    boolean canScroll() {
        // The margin on both sides shrinks the visible height.
        return scrollable && contentSize.height > height - 2 * margin;
    }

    public boolean onKey(int type, int keyCode) {
        if (type == 0 && canScroll()) {
            int step = Math.max(8, height / 4);
            // Key -2 scrolls forward and -1 back, each by step: with height 100, margin 0 and step
            // 25, the forward call asks scrollTo to show 100 to 125, which moves the target from 0
            // to 25. The conditions stop scrolling at either end.
            if (keyCode == -2 && targetScrollY < contentSize.height - (height - 2 * margin)) {
                scrollTo(0, targetScrollY + height, width, step);
                return true;
            }
            if (keyCode == -1 && targetScrollY > 0) {
                scrollTo(0, targetScrollY - step, width, step);
                return true;
            }
        }
        return false;
    }

    /** Scrolls so that the rectangle (content coordinates) is visible. */
    public void scrollTo(int rx, int ry, int rw, int rh) {
        int view = height - 2 * margin;
        int t = targetScrollY;
        // Scrolls only as far as needed: down when the bottom is below the view, up when the top
        // is above it; the top wins if the rectangle is taller than the view.
        if (ry + rh > t + view) t = ry + rh - view;
        if (ry < t) t = ry;
        int max = contentSize.height - view;
        // The upper bound is applied before 0, so content shorter than the view pins the target to
        // 0.
        if (t > max) t = max;
        if (t < 0) t = 0;
        targetScrollY = t;
    }

    // ---- pointer (screen coordinates) ----

    public void press(int px, int py) {
        if (focusable) focus();
        pressed = true;
        pressedAt(px, py);
        handlePointerPressed(px, py);
    }

    void pressedAt(int px, int py) {
        dragX = px;
        dragY = py;
    }

    public boolean handlePointerPressed(int px, int py) {
        return handlePointer(px, py);
    }

    public boolean handlePointer(int px, int py) {
        return false;
    }

    public void drag(int px, int py) {
        Screen s = Display2.getCurrent();
        if (canScroll()) {
            if (s != null) s.dragTarget = this;
            // Scrolls opposite to the pointer by its move since the last point, setting scrollY
            // too so the list follows without sliding, and clears pressed so the release is not
            // taken as a click.
            int t = targetScrollY - (py - dragY);
            int max = contentSize.height - (height - 2 * margin);
            targetScrollY = scrollY = t < 0 ? 0 : t > max ? max : t;
            pressed = false;
        } else if (!setPositionFromPointer(px, py)) {
            // a drag on a row scrolls the list holding it
            for (Container p = parent; p != null; p = p.parent) {
                if (p.canScroll()) {
                    // An ancestor that has no drag point yet takes this item's last one, so its
                    // move is measured from there.
                    if (p.dragY == 0) p.pressedAt(dragX, dragY);
                    p.drag(px, py);
                    break;
                }
            }
            pressed = false;
        }
        // The last point advances on every call, so each drag scrolls only by the newest move.
        dragX = px;
        dragY = py;
    }

    public boolean setPositionFromPointer(int px, int py) {
        return false;
    }

    public void release(int px, int py) {
        Screen s = Display2.getCurrent();
        // A click needs the press still held (a drag clears it), the point inside the item and the
        // screen not dragging.
        boolean click = pressed && containsPoint(px, py) && (s == null || !s.dragging);
        pressed = false;
        if (click) activate();
    }

    public boolean isPressed() {
        return pressed;
    }
}
