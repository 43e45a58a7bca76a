/**
 * A dialog row always 35 pixels tall holding a TrackSlider of range 12, inset by the widths of the
 * minus and plus texts plus padding, with the track centred on row 17.
 */
public final class SliderRow extends Dialog {
    public TrackSlider slider;
    private String minusText = "-";
    private String plusText = "+";
    public SliderRow(int x0, int y0, int w, int h)
    {
        super(x0, y0, w, 35);
        int lbw = padding + Fonts.font.textWidth(minusText);
        int rbw = padding + Fonts.font.textWidth(plusText);

        slider = new TrackSlider(lbw,
                                  17 -
                                  (Fonts.trackImage.getHeight() / 2),
                                  w - lbw - rbw - 2 * padding);
        slider.range = 12;
        add(slider, false);
        slider.refresh();
    }
}
