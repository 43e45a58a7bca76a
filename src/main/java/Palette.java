/**
 * Holds the shared colors and sizes of the UI, all set once in the static initializer, and draws
 * common chrome onto the one shared Display2.graphics: the title bar, the soft-key bar, frames,
 * and the backgrounds, borders, highlights and scrollbar thumb of buttons, check items, input
 * fields, list rows and menu panels. The widget painters draw in widget-local coordinates from
 * (0,0), so they rely on the caller's translation and clip, while drawTitleBar and drawScreen
 * first reset the translation to the screen origin themselves. Several painters treat a color
 * whose top byte is zero as unset and fall back to palette colors.
 */
public final class Palette {
    public static int whiteColor;
    public static int darkRedColor;
    public static int grayColor;
    /**
     * Paired with buttonShadowColor for the cached box of pressed buttons and list rows.
     */
    private static int buttonColor;
    public static int disabledColor;
    private static int buttonShadowColor;
    /**
     * Arc size for slider tracks and the outline of focused list rows.
     */
    public static int cornerRadius;
    public static int leftMargin;
    public static int redColor;
    public static int headerColor;
    private static int headerBackgroundColor;
    public static int borderColor;
    public static int indent;
    public static int dividerColor;
    public static int accentColor;
    public static int softKeyHeight;
    public static int shadowColor;
    public static int padding;
    public static int iconSize;
    public static TextRenderer defaultFont;
    public static int titleHeight;
    public static int rowHeight;
    // game tables: seats sit on the soft-key bar; names start at the top edge
    public static int barHeight;
    public static int bottomBarHeight;
    public static int commandBarHeight;
    public static int iconOffset;
    public static int rowSpacing;
    public static int topBarHeight;
    public static int topTextY;
    /**
     * Paired with accentColor for the focused-state boxes of buttons and list rows.
     */
    private static int darkBackgroundColor;

    public static void drawTitleBar(String title) {
        // Translation is cumulative, so shifting by the negated current translation returns the
        // origin to the screen corner before the bar is clipped to the top titleHeight rows.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, titleHeight);
        GraphicsUtil.drawCachedBox(Display2.graphics, headerColor, headerBackgroundColor, 0, 0, Display2.width, titleHeight, false);
        Display2.graphics.setColor(borderColor);
        // The border line sits on the bar's last row, titleHeight - 1, over the header fill.
        Display2.graphics.drawLine(0, titleHeight - 1, Display2.width, titleHeight - 1);
        // Shift binds looser than minus, so y is (titleHeight - fontHeight) / 2: with titleHeight
        // 20 and a 12-pixel font the title starts at y 4, centered on centerX.
        Fonts.font.drawText(Display2.graphics, title, Display2.centerX, titleHeight - Fonts.font.getHeight() >> 1, 17);
    }

    /**
     * Picks the soft-key commands, first match wins: an open menu shows only its center and right
     * commands, then a dialog shows its focused item's commands or its own when none is focused,
     * then a root panel shows its focused item's commands with the screen listeners filling any
     * empty slot, and otherwise the screen listeners alone.
     */
    public static void drawScreen(Screen screen) {
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
        // The bar image goes one pixel below the top of the soft-key strip, anchored at its
        // top-left corner.
        if (Screen.barImage != null) Display2.graphics.drawImage(Screen.barImage, 0, Display2.height - softKeyHeight + 1, 20);
        if (screen.menu != null) drawSoftKeys(null, screen.menu.getCenterCommand(), screen.menu.getRightCommand());
        else if (Screen.currentDialog != null) {
            Item2 item = Screen.currentDialog.getFocused(true);
            if (item == null) drawSoftKeys(Screen.currentDialog.getLeftCommand(), Screen.currentDialog.getCenterCommand(), Screen.currentDialog.getRightCommand());
            else drawSoftKeys(item.getLeftCommand(), item.getCenterCommand(), item.getRightCommand());
        } else if (screen.rootPanel != null) {
            // The focused item is used without a null check, so a root panel is expected to report
            // one.
            Item2 item = screen.rootPanel.getFocused(true);
            MenuItem2 left = item.getLeftCommand();
            MenuItem2 center = item.getCenterCommand();
            MenuItem2 right = item.getRightCommand();
            if (screen.menu == null && left == null) left = screen.leftListener;
            if (screen.menu == null && center == null) center = screen.centerListener;
            if (screen.menu == null && right == null) right = screen.rightListener;
            drawSoftKeys(left, center, right);
        } else drawSoftKeys(screen.leftListener, screen.centerListener, screen.rightListener);
    }

    /**
     * Each else binds to the inner icon test: a non-null command draws its icon if it has one and
     * its label otherwise, on the left, middle or right.
     */
    private static void drawSoftKeys(MenuItem2 left, MenuItem2 center, MenuItem2 right) {
        // Label y centers the font in the bar: with height 320, softKeyHeight 20 and a 12-pixel
        // font it is 4 + 300 = 304; icons are placed at 300 + (padding >> 1) = 301.
        if (left != null) if (left.icon != null) Display2.graphics.drawImage(left.icon, padding, Display2.height - softKeyHeight + (padding >> 1), 6);
        else Fonts.font.drawText(Display2.graphics, left.label, padding, (softKeyHeight - Fonts.font.getHeight() >> 1) + Display2.height - softKeyHeight, 20);
        if (center != null) if (center.icon != null) Display2.graphics.drawImage(center.icon, Display2.centerX, Display2.height - softKeyHeight + (padding >> 1), 3);
        else Fonts.font.drawText(Display2.graphics, center.label, Display2.centerX, (softKeyHeight - Fonts.font.getHeight() >> 1) + Display2.height - softKeyHeight, 17);
        if (right != null) if (right.icon != null) Display2.graphics.drawImage(right.icon, Display2.width - padding, Display2.height - softKeyHeight + (padding >> 1), 24);
        else Fonts.font.drawText(Display2.graphics, right.label, Display2.width - padding, (softKeyHeight - Fonts.font.getHeight() >> 1) + Display2.height - softKeyHeight, 24);
    }

    /**
     * Draws a beveled frame of three nested rounded rectangles, two in a fixed color around a
     * white middle ring, sized by w and h from the current origin, then stamps corner pieces over
     * the four corners.
     */
    public static void drawRoundFrame(int x, int y, int w, int h) {
        Display2.graphics.translate(0, 0);
        Display2.graphics.setColor(3033945);
        Display2.graphics.drawRoundRect(0, 0, w - 1, h - 1, 12, 12);
        Display2.graphics.drawRoundRect(2, 2, w - 5, h - 5, 9, 9);
        Display2.graphics.setColor(whiteColor);
        Display2.graphics.drawRoundRect(1, 1, w - 3, h - 3, 9, 9);
        // The 5x5 source quadrants at (0,0), (5,0), (0,5) and (5,5) of cornerImage go to (0,0),
        // (w-5,0), (0,h-5) and (w-5,h-5); anchor 0 is taken as top-left.
        Display2.graphics.drawRegion(Fonts.cornerImage, 0, 0, 5, 5, 0, 0, 0, 0);
        Display2.graphics.drawRegion(Fonts.cornerImage, 5, 0, 5, 5, 0, w - 5, 0, 0);
        Display2.graphics.drawRegion(Fonts.cornerImage, 0, 5, 5, 5, 0, 0, h - 5, 0);
        Display2.graphics.drawRegion(Fonts.cornerImage, 5, 5, 5, 5, 0, w - 5, h - 5, 0);
        Display2.graphics.translate(0, 0);
    }

    /**
     * Fills the dialog body inset 3 pixels on every side: a 100 by 60 dialog gets a 94 by 54 fill
     * at (3,3).
     */
    public static void fillBackground(Dialog dialog) {
        Display2.graphics.setColor(dividerColor);
        Display2.graphics.fillRect(3, 3, dialog.width - 6, dialog.height - 6);
    }

    public static void drawHighlight(Label label) {
        // While flashing, frameCount % 10 values 4 to 9 light the fill, six frames on and four
        // off; in the off frames the else branch still lets a label in state 1 show its own fill.
        if (label.flashing && Display2.frameCount % 10 > 3) {
            Display2.graphics.setColor(15597568);
            Display2.graphics.fillRect(0, 0, label.width, label.height);
        } else if (label.state == 1) {
            Display2.graphics.setColor(802440);
            Display2.graphics.fillRect(0, 0, label.width, label.height);
        }
    }

    /**
     * Pressed wins over focused, and focused counts only when offset is 0; each uses focusColor as
     * a solid rounded fill if set, else a cached two-color box inset by one pixel. An idle button
     * is filled only when normalColor is set.
     */
    public static void drawButtonBackground(ToggleItem button) {
        // a non-zero alpha byte marks a custom color
        if (button.isPressed()) if (button.focusColor >>> 24 != 0) {
            Display2.graphics.setColor(button.focusColor);
            Display2.graphics.fillRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
        } else GraphicsUtil.drawCachedBox(Display2.graphics, buttonShadowColor, buttonColor, 1, 1, button.width - 2, button.height - 2, false);
        else if (button.focused && button.offset == 0) if (button.focusColor >>> 24 != 0) {
            Display2.graphics.setColor(button.focusColor);
            Display2.graphics.fillRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
        } else GraphicsUtil.drawCachedBox(Display2.graphics, accentColor, darkBackgroundColor, 1, 1, button.width - 2, button.height - 2, false);
        else if (button.normalColor >>> 24 != 0) {
            Display2.graphics.setColor(button.normalColor);
            Display2.graphics.fillRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
        }
    }

    public static void drawButtonBorder(ToggleItem button) {
        // A border of zero or less skips both rings.
        if (button.border <= 0) return;
        // The outer ring uses frameColor when its top byte is set, else a fixed color; the inner
        // ring, one pixel in, turns white while focused.
        if (button.frameColor >>> 24 != 0) Display2.graphics.setColor(button.frameColor);
        else Display2.graphics.setColor(1917064);
        Display2.graphics.drawRoundRect(0, 0, button.width - 1, button.height - 1, 6, 6);
        if (button.focused) Display2.graphics.setColor(whiteColor);
        else Display2.graphics.setColor(borderColor);
        Display2.graphics.drawRoundRect(1, 1, button.width - 3, button.height - 3, 6, 6);
    }

    public static void drawButtonLabel(ToggleItem button) {
        // Only a selected button with offset 1 and an icon draws it, at x 2 and centered in the
        // content height: content 20 and icon 12 give y 4.
        if (button.offset == 1 && button.selected)
            if (button.icon != null)
                button.icon.drawFrame(Display2.graphics, 2, 1, button.contentSize.height - button.icon.height >> 1, 0, 20);
    }

    /**
     * Nothing is drawn for an item that is neither selected nor focused; focus takes the
     * focusColor fill, selection alone the disabled color.
     */
    public static void drawCheckBackground(ToggleItem item) {
        if (!item.selected && !item.focused) return;
        // Unlike the button painters, focusColor is used here without checking its top byte.
        if (item.focused) Display2.graphics.setColor(item.focusColor);
        else Display2.graphics.setColor(disabledColor);
        Display2.graphics.fillRect(2, 2, item.width - 4, item.height - 2);
        // The outline covers the top and both sides but no bottom: the top line runs from x 2 to
        // width - 3, the sides start at y 2, and single pixels at (1,1) and (width-2,1) round the
        // upper corners.
        Display2.graphics.setColor(3289650);
        Display2.graphics.fillRect(2, 0, item.width - 4, 1);
        Display2.graphics.fillRect(0, 2, 1, item.height - 1);
        Display2.graphics.fillRect(item.width - 1, 2, 1, item.height - 1);
        Display2.graphics.fillRect(1, 1, 1, 1);
        Display2.graphics.fillRect(item.width - 2, 1, 1, 1);
    }

    public static void drawSlider(InputField slider) {
        // The caret is a solid black bar caretWidth wide at caretX over the full height, shown
        // only when focused.
        if (slider.focused) {
            Display2.graphics.setColor(0);
            Display2.graphics.fillRect(slider.caretX, 0, slider.caretWidth, slider.height);
        }
        // The mode tag's box ends 4 pixels from the right edge, with a one-pixel column beside it
        // two rows shorter; the label of the current inputMode is right-anchored at width - 4 and
        // centered in lineHeight, so inputMode must index modeLabels.
        if (!InputField.modeHidden && slider.editing) {
            Display2.graphics.setColor(5378829);
            Display2.graphics.fillRect(slider.width - InputField.modeBoxWidth - 3, 3, InputField.modeBoxWidth, slider.lineHeight - 4);
            Display2.graphics.fillRect(slider.width - 3, 4, 1, slider.lineHeight - 6);
            slider.font.drawText(Display2.graphics, InputField.modeLabels[slider.inputMode], slider.width - 4, slider.lineHeight - slider.font.getHeight() >> 1, 24);
        }
    }

    public static void drawSliderTrack(InputField slider) {
        // A white outline marks focus, borderColor otherwise.
        if (slider.focused) Display2.graphics.setColor(whiteColor);
        else Display2.graphics.setColor(borderColor);
        // A non-zero offset moves the left edge right by offset and shortens the width by as much,
        // keeping the right edge at width - 1: width 100 and offset 10 give x 10 and width 89,
        // ending at 99 as with offset 0.
        if (slider.offset == 0) Display2.graphics.drawRoundRect(0, 0, slider.width - 1, slider.height - 1, cornerRadius, cornerRadius);
        else
            Display2.graphics.drawRoundRect(0 + slider.offset, 0, slider.width - 1 - slider.offset, slider.height - 1, cornerRadius, cornerRadius);
    }

    public static void drawListItemBackground(ItemRow row) {
        // Pressed takes precedence over focused; a row that is neither gets no background.
        if (row.isPressed()) GraphicsUtil.drawCachedBox(Display2.graphics, buttonShadowColor, buttonColor, 0, 0, row.width - 1, row.height - 1, false);
        else if (row.focused) GraphicsUtil.drawCachedBox(Display2.graphics, accentColor, darkBackgroundColor, 0, 0, row.width - 1, row.height - 1, false);
    }

    public static void drawListItemBorder(ItemRow row) {
        // The fixed-color top line separates each row from the one above; only the focused row
        // also gets a white rounded outline.
        Display2.graphics.setColor(5592405);
        Display2.graphics.drawLine(0, 0, row.width - 1, 0);
        if (row.focused) {
            Display2.graphics.setColor(whiteColor);
            Display2.graphics.drawRoundRect(0, 0, row.width - 1, row.height - 1, cornerRadius, cornerRadius);
        }
    }

    /**
     * Draws the panel's double rounded frame, then a white rectangle around the focused child: x
     * is fixed at border + padding, and y adds border and padding to the child's y and subtracts
     * scrollY, so a child at y 40 with border 2, padding 3 and scrollY 20 is framed at 25.
     */
    public static void drawSelectionFrame(MainMenuScreen screen) {
        Display2.graphics.setColor(whiteColor);
        Display2.graphics.drawRoundRect(1, 1, screen.width - 3, screen.height - 3, 4, 4);
        Display2.graphics.setColor(1382431);
        Display2.graphics.drawRoundRect(2, 2, screen.width - 5, screen.height - 5, 3, 3);
        Display2.graphics.setColor(whiteColor);
        // The focused child is used without a null check, so the panel must have one.
        Item2 selected = screen.getFocused(false);
        Display2.graphics.drawRect(screen.border + screen.padding, selected.y + screen.border + screen.padding - screen.scrollY, selected.width - 1, selected.height - 1);
    }

    public static void drawPanelBackground(MainMenuScreen panel) {
        Display2.graphics.setColor(grayColor);
        Display2.graphics.fillRoundRect(0, 0, panel.width - 1, panel.height - 1, 6, 6);
    }

    public static void drawScrollShadow(Item2 item) {
        // The thumb shows only while a scroll is still moving toward its target or when
        // alwaysShowScrollbar is set.
        if (item.scrollY != item.targetScrollY || item.alwaysShowScrollbar) {
            // The clip shrinks by border on each side so the thumb stays inside the frame; the
            // last setClip adds the same amounts back, restoring the clip exactly.
            Display2.graphics.setClip(Display2.graphics.getClipX() + item.border, Display2.graphics.getClipY() + item.border, Display2.graphics.getClipWidth() - (item.border << 1), Display2.graphics.getClipHeight() - (item.border << 1));
            Display2.graphics.setColor(201059015);
            // A 4-pixel-wide rounded thumb at the right inner edge, then a 2-pixel core one pixel
            // further in, trimmed 2 pixels at each end.
            Display2.graphics.fillRoundRect(item.width - 4 - item.border, item.thumbY, 4, item.thumbHeight, 4, 4);
            Display2.graphics.setColor(14582307);
            Display2.graphics.fillRect(item.width - 3 - item.border, item.thumbY + 2, 2, item.thumbHeight - 4);
            Display2.graphics.setClip(Display2.graphics.getClipX() - item.border, Display2.graphics.getClipY() - item.border, Display2.graphics.getClipWidth() + (item.border << 1), Display2.graphics.getClipHeight() + (item.border << 1));
        }
    }

    static {
        Palette.dividerColor = 655874;
        Palette.borderColor = 11184810;
        Palette.whiteColor = 16777215;
        Palette.grayColor = 4473924;
        Palette.accentColor = 204616242;
        Palette.darkBackgroundColor = 6316128;
        Palette.redColor = 16711680;
        Palette.darkRedColor = 13369344;
        Palette.disabledColor = 6710886;
        Palette.shadowColor = 2236962;
        Palette.headerColor = 10748936;
        Palette.headerBackgroundColor = 7084829;
        Palette.buttonColor = 16748544;
        Palette.buttonShadowColor = 16433664;
        Palette.leftMargin = 40;
        Palette.titleHeight = 20;
        Palette.rowHeight = 20;
        Palette.softKeyHeight = 20;
        // The chained assignment copies softKeyHeight, so it must be set on the line above first;
        // all five fields become 20.
        barHeight = bottomBarHeight = commandBarHeight = iconOffset = rowSpacing = softKeyHeight;
        topBarHeight = topTextY = 1;
        Palette.iconSize = 8;
        Palette.padding = 3;
        Palette.cornerRadius = 6;
        Palette.indent = 8;
        // Copies the font reference at class initialization, so Fonts.font must already be set and
        // a later change to it is not seen here.
        Palette.defaultFont = Fonts.font;
    }
}
