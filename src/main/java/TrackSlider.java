/*
 * A focusable horizontal slider whose position stays within 0..range; arrow keys move it by two
 * and a pointer press maps x onto it. Each change calls listener with {null, this} and drops the
 * cached fill images, which render rebuilds from one-pixel track columns before drawing the knob
 * and optional label.
 */
import javax.microedition.lcdui.Image;

public final class TrackSlider extends Item2 {
    public byte range = 100;
    public int position = 0;
    private Image leftCap;
    private Image midSegment;
    private Image leftFill;
    private Image rightFill;
    public Callback listener;
    public boolean showIcon = true;
    private int capWidth;
    /**
     * Scaled fill images; null means render must rebuild them, so every position change sets both
     * to null.
     */
    private Image leftFillCache;
    private Image rightFillCache;
    private String label = null;
    private TextRenderer labelRenderer = null;
    public TrackSlider(int x, int y, int width)
    {
        this(x, y, width, null, null);
    }
    public TrackSlider(int x, int y, int width, String lbl, TextRenderer r)
    {
        // Height is the taller of the track and knob images, plus the renderer's height and one
        // pixel when both label and renderer are given; otherwise no label is drawn.
        if (lbl == null || r == null)
            setBounds(x, y, width,
                              Math.max(Fonts.trackImage.getHeight(), Fonts.knobImage.getHeight()));
        else {
            label = lbl;
            labelRenderer = r;
            setBounds(x, y, width,
                              Math.max(Fonts.trackImage.getHeight(), Fonts.knobImage.getHeight()) +
                              r.getHeight() + 1);
        }

        // Slices of the track image: columns 0-2 left cap, 3-5 middle segment, column 2 left fill,
        // column 3 right fill, all full height.
        leftCap = Image.createImage(Fonts.trackImage, 0, 0, 3,
                                    Fonts.trackImage.getHeight(), 0);
        midSegment = Image.createImage(Fonts.trackImage, 3, 0, 3,
                                       Fonts.trackImage.getHeight(), 0);
        leftFill = Image.createImage(Fonts.trackImage, 2, 0, 1,
                                     Fonts.trackImage.getHeight(), 0);
        rightFill = Image.createImage(Fonts.trackImage, 3, 0, 1,
                                      Fonts.trackImage.getHeight(), 0);
        focusable = true;
        capWidth = Fonts.trackImage.getWidth();
    }

    // -3 and -4 are the left and right key codes
    public final boolean handleKey(int type, int keyCode)
    {
        // On a type 0 event, key -3 lowers position by two and -4 raises it by two, clamped to
        // 0..range; at a limit false is returned with no notification. With range 12, position 11
        // rises to 13 and is clamped to 12.
        if (type == 0 && keyCode ==
            -3) {
            if (position == 0)
                return false;
            position -= 2;
            if (position < 0)
                position = 0;
            if (listener != null)
                listener.onCommand(new Object[] { null, this });
            leftFillCache = null;
            rightFillCache = null;
            return true;
        }
        else if (type == 0 && keyCode ==
                 -4) {
            if (position == range)
                return false;
            position += 2;
            if (position >= range)
                position = range;
            if (listener != null)
                listener.onCommand(new Object[] { null, this });
            leftFillCache = null;
            rightFillCache = null;
            return true;
        }
        return false;
    }

    public final void setLabel(String l)
    {
        label = l;
    }

    public final void render()
    {
        // Track width excludes the cap width and the two three-pixel ends; itemWidth 110, capWidth
        // 10, range 100, position 50 give fullw 94 and posw 47.
        int fullw = itemWidth - capWidth - 6;
        int posw = position * fullw / range;
        int height = Fonts.trackImage.getHeight();
        int top;
        if (labelRenderer != null)
            top = labelRenderer.getHeight() + 1;
        else {
            // Subtraction binds before the shift, so this is half the spare height, centring the
            // track.
            top = itemHeight - Fonts.trackImage.getHeight() >> 1;
        }


        // A filled part of three pixels or less gets no fill; the middle segment rotated 180
        // degrees (transform 3) stands at the left end instead. Anchor 20 is top-left.
        if (posw > 3) {
            Display2.graphics.drawImage(leftCap, capWidth >> 1, top, 20);
            Display2.graphics.drawImage(leftFillCache == null ?
                          leftFillCache = GraphicsUtil.scaleImage(leftFill,
                              posw, height) : leftFillCache, (capWidth >> 1) + 3,
                          top, 20);
        }
        else {
            Display2.graphics.drawRegion(midSegment, 0, 0, 3, height, 3,
                           capWidth >> 1, top, 20);
        }
        // The right side does the same: fill plus middle segment when over three pixels remain,
        // else the rotated left cap.
        if (fullw - posw > 3) {
            Display2.graphics.drawImage(rightFillCache == null ?
                          rightFillCache = GraphicsUtil.scaleImage(rightFill,
                              fullw - posw, height) : rightFillCache,
                          (capWidth >> 1) + 3 + posw, top, 20);

            Display2.graphics.drawImage(midSegment, itemWidth - (capWidth >> 1) - 3,
                           top, 20);
        }
        else
            Display2.graphics.drawRegion(leftCap, 0, 0, 3, height, 3,
                           itemWidth - (capWidth >> 1) - 3, top, 20);
        // The knob is horizontally centred (anchor 17) on the fill boundary, below the label row
        // when a renderer is set.
        if (showIcon)
            if (Fonts.knobImage != null)
                Display2.graphics.drawImage(Fonts.knobImage, (capWidth >> 1) + 3 + posw
                              , labelRenderer != null ? top : 0, 17);
        if (labelRenderer != null)
            labelRenderer.drawText(Display2.graphics, label,
                                (capWidth >> 1) + 3 + posw, 0,
                                17);
    }

    public final boolean setPositionFromPointer(int x_, int y_)
    {
        super.setPositionFromPointer(x_, y_);
        // Maps x relative to the left cap's centre over itemWidth minus capWidth: getX 0, capWidth
        // 10, itemWidth 110, range 100 and x 55 give (55 - 5) * 100 / 100 = 50; results outside
        // 0..range are clamped.
        position = (x_ - (getX() + (capWidth >> 1))) * range / (itemWidth -
            capWidth);
        if (position < 0)
            position = 0;
        if (position > range)
            position = range;
        if (listener != null)
            listener.onCommand(new Object[] { null, this });
        leftFillCache = null;
        rightFillCache = null;
        return true;
    }

    public final boolean handlePointerPressed(int x_, int y_)
    {
        // Becomes the display's drag target and pressed, then applies the press point at once.
        Display2.getCurrent().dragTarget = this;
        pressed = true;
        return setPositionFromPointer(x_, y_);
    }
}
