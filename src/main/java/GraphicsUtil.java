/*
 * Static MIDP drawing helpers for nearest-neighbour scaling, linear colour gradients, stacks of
 * concentric filled ellipses, fading reflections, tinting and translucent ellipse images. Gradient
 * boxes and ellipse panels can be drawn once into mutable Images and kept in two lazily created
 * Hashtables; the cacheRoundRects and cacheGradients flags turn this on or off, and clearCaches
 * drops both tables. Pixel reads go through getMaskedPixels, which finds transparent pixels by
 * drawing over black and over white. blendChannel supplies the fixed-point interpolation used by
 * both gradient painters.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
    /**
     * Both flags start true in the static block. When a flag is false, drawCachedBox or
     * drawCachedPanel paints straight onto the target Graphics on every call.
     */
    public static boolean cacheRoundRects;
    public static boolean cacheGradients;
    /**
     * Keys are six-int arrays, and arrays hash by identity. So an entry is found only by the
     * linear scan in findCachedImage, never by Hashtable.get with a new array.
     */
    private static Hashtable roundRectCache;
    private static Hashtable gradientCache;
    
    static {
        GraphicsUtil.cacheRoundRects = true;
        GraphicsUtil.cacheGradients = true;
    }
    
    /**
     * Returns the same Image when the size already matches. Otherwise it builds a new
     * alpha-processed RGB image that is n wide and n2 high.
     */
    public static Image scaleImage(final Image image, final int n, final int n2) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        if (width == n && height == n2) {
            return image;
        }
        final int[] pixels = new int[n * n2];
        final int n4 = n;
        final int n5 = n2;
        final int n6 = height;
        final int n7 = width;
        final Image image2 = image;
        // 16.16 fixed-point step sizes for nearest-neighbour sampling
        final int n8 = (n6 << 16) / n5;
        final int n9 = (n7 << 16) / n4;
        // Starting half a step in samples the centre of each source span. Shrinking width 100 to
        // 50 gives a step of 2<<16 and a start of 1<<16, so target columns read source columns 1,
        // 3, 5 and so on.
        int n10 = n9 >> 1;
        int n11 = n8 >> 1;
        final int n12 = 0;
        for (int i = 0; i < n5; ++i) {
            // One full source row, picked by the y accumulator, is read for each target row, with
            // transparency already resolved.
            final int[] maskedPixels = getMaskedPixels(image2, n12, n11 >> 16, n7, 1);
            for (int j = 0; j < n4; ++j) {
                final int n13 = n10 >> 16;
                final int n14 = j + i * n4;
                // The checks keep the read and the write inside both arrays when the rounded
                // position runs past the row.
                if (n14 >= 0 && n14 < pixels.length && n13 < maskedPixels.length) {
                    pixels[n14] = maskedPixels[n13];
                }
                n10 += n9;
            }
            n11 += n8;
            // Resetting the x accumulator makes every row sample the same columns.
            n10 = n9 >> 1;
        }
        return Image.createRGBImage(pixels, n, n2, true);
    }
    
    public static Image resize(final Image image, final int n, final int n2) { return scaleImage(image, n, n2); }

    /**
     * Draws a 1-pixel-high line at y=n2 as two half-width gradients. The first runs from colour
     * 4945818 toward -1 and the second runs back; -1 gives 255 in every channel. With n3=100, two
     * 50-wide boxes sit at x=5 and x=55.
     */
    public static void drawSeparator(final int n, final int n2, final int n3, final boolean b) {
        drawCachedBox(Display2.graphics, 4945818, -1, 5, n2, n3 >> 1, 1, true);
        drawCachedBox(Display2.graphics, -1, 4945818, 5 + (n3 >> 1), n2, n3 >> 1, 1, true);
    }
    
    /**
     * The cache key holds both colours, a constant 0, the width, the height and the direction
     * flag, but not the position. So one cached Image is redrawn wherever the same box appears,
     * using anchor 20 (TOP|LEFT).
     */
    public static void drawCachedBox(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final boolean b) {
        final int n7 = 0;
        final boolean b2 = b;
        final int n8 = n6;
        final int n9 = n5;
        final int n10 = n7;
        final int n11 = n4;
        final int n12 = n3;
        final int n13 = n2;
        final int n14 = n;
        final Graphics graphics2 = graphics;
        if (GraphicsUtil.cacheRoundRects) {
            Image image;
            if ((image = findCachedImage(GraphicsUtil.roundRectCache, n14, n13, n10, n9, n8, b2 ? 0 : 1)) == null) {
                // The gradient is painted once at the origin of a new n5-by-n6 mutable image.
                fillGradient((image = Image.createImage(n9, n8)).getGraphics(), n14, n13, 0, 0, n9, n8, b2);
                if (GraphicsUtil.roundRectCache == null) {
                    GraphicsUtil.roundRectCache = new Hashtable();
                }
                cacheImage(image, GraphicsUtil.roundRectCache, n14, n13, n10, n9, n8, b2 ? 0 : 1);
            }
            graphics2.drawImage(image, n12, n11, 20);
        }
        else {
            fillGradient(graphics2, n14, n13, n12, n11, n9, n8, b2);
        }
    }
    
    /**
     * Fills an n5-by-n6 rectangle with colour n2, then draws an ellipse stack of size n9 by n10,
     * starting 10 pixels above the top edge. The result is always placed at 0,0 on the target, and
     * the cache key is built from these six values.
     */
    public static void drawCachedPanel(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9, final int n10) {
        if (GraphicsUtil.cacheGradients) {
            final Image cachedImage;
            if ((cachedImage = findCachedImage(GraphicsUtil.gradientCache, n, n2, n5, n9, n10, n6)) == null) {
                final Image image = Image.createImage(n5, n6);
                final Graphics graphics2;
                (graphics2 = image.getGraphics()).setColor(n2);
                graphics2.fillRect(0, 0, n5, n6);
                fillArcStack(graphics2, n, n2, 0, -10, n9, n10);
                // On a cache miss the new image is drawn first and then stored, so the first call
                // looks the same as later ones.
                graphics.drawImage(image, 0, 0, 20);
                if (GraphicsUtil.gradientCache == null) {
                    GraphicsUtil.gradientCache = new Hashtable();
                }
                cacheImage(image, GraphicsUtil.gradientCache, n, n2, n5, n9, n10, n6);
            }
            else {
                graphics.drawImage(cachedImage, 0, 0, 20);
            }
        }
        else {
            graphics.setColor(n2);
            graphics.fillRect(0, 0, n5, n6);
            fillArcStack(graphics, n, n2, 0, -10, n9, n10);
        }
    }
    
    /**
     * Each pass fills an ellipse two pixels smaller in each dimension and shifted one pixel, so
     * the ellipses stay concentric; it stops when either size reaches zero. The blend position is
     * the current height over the starting height. So the outermost ellipse takes colour n2 and
     * inner ones move toward n: a starting height of 20 gives ten ellipses at fractions 20/20 down
     * to 2/20.
     */
    private static void fillArcStack(final Graphics graphics, final int n, final int n2, int n3, int n4, int n5, int n6) {
        final int n7 = n >> 16 & 0xFF;
        final int n8 = n >> 8 & 0xFF;
        final int n9 = n & 0xFF;
        final int n10 = n2 >> 16 & 0xFF;
        final int n11 = n2 >> 8 & 0xFF;
        final int n12 = n2 & 0xFF;
        final int n13 = n6;
        while (n5 > 0 && n6 > 0) {
            setBlendedColor(graphics, n7, n8, n9, n10, n11, n12, n13, n6);
            graphics.fillArc(n3, n4, n5, n6, 0, 360);
            ++n3;
            ++n4;
            n5 -= 2;
            n6 -= 2;
        }
    }
    
    /**
     * With b true, vertical lines step across the width, so the colour changes left to right;
     * otherwise horizontal lines step down the height. Line i gets fraction i/size, so the first
     * line is colour n and the last stops one step short of n2.
     */
    public static void fillGradient(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final boolean b) {
        final int n7 = n >> 16 & 0xFF;
        final int n8 = n >> 8 & 0xFF;
        final int n9 = n & 0xFF;
        final int n10 = n2 >> 16 & 0xFF;
        final int n11 = n2 >> 8 & 0xFF;
        final int n12 = n2 & 0xFF;
        final int n13 = n3 + n5;
        final int n14 = n4 + n6;
        if (b) {
            for (int i = 0; i < n5; ++i) {
                setBlendedColor(graphics, n7, n8, n9, n10, n11, n12, n5, i);
                graphics.drawLine(n3 + i, n4, n3 + i, n14);
            }
        }
        else {
            for (int j = 0; j < n6; ++j) {
                setBlendedColor(graphics, n7, n8, n9, n10, n11, n12, n6, j);
                graphics.drawLine(n3, n4 + j, n13, n4 + j);
            }
        }
    }
    
    private static void setBlendedColor(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        graphics.setColor(blendChannel(n, n4, n7, n8) << 16 & 0xFF0000 | blendChannel(n2, n5, n7, n8) << 8 & 0xFF00 | blendChannel(n3, n6, n7, n8) & 0xFF);
    }
    
    /**
     * Moves from n toward n2 by n4/n3 in 10-bit fixed point; n3 must be nonzero when the channels
     * differ. Example: n=0, n2=200, n3=10, n4=5 gives fraction 512, offset 200*512>>10=100, and
     * result 100.
     */
    private static int blendChannel(final int n, final int n2, final int n3, final int n4) {
        if (n == n2) {
            return n;
        }
        final int n5 = (n4 << 10) / n3;
        final int n6 = Math.abs(n - n2) * n5 >> 10;
        if (n > n2) {
            return n - n6;
        }
        return n + n6;
    }
    
    private static void cacheImage(final Image image, final Hashtable hashtable, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        // A new key array is stored on every call, so storing the same parameters twice leaves two
        // entries. Both callers store only after a failed lookup.
        hashtable.put(new int[] { n, n2, n3, n4, n5, n6 }, image);
    }
    
    /**
     * Returns null when the table has not been created yet or when no key matches all six values.
     */
    private static Image findCachedImage(final Hashtable hashtable, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        if (hashtable != null) {
            final Enumeration keys = hashtable.keys();
            while (keys.hasMoreElements()) {
                final int[] array = (int[])keys.nextElement();
                if (array[0] == n && array[1] == n2 && array[2] == n3 && array[3] == n4 && array[4] == n5 && array[5] == n6) {
                    return (Image)hashtable.get(array);
                }
            }
        }
        return null;
    }
    
    /**
     * Returns a new image n2 pixels taller, filled black, with the source at the top and a
     * reflection below it. Reflection row i copies source row height-1-i*height/n2, so height 40
     * with n2 10 reads rows 39, 35, 31 and so on. Its alpha is scaled by 255-i*255/n2, so it fades
     * from full toward nearly clear.
     */
    public static Image addReflection(final Image image, final int n, final int n2) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final Image image2;
        final Graphics graphics;
        (graphics = (image2 = Image.createImage(width, height + n2)).getGraphics()).setColor(0);
        graphics.fillRect(0, 0, width, height + n2);
        graphics.drawImage(image, 0, 0, 20);
        int[] array = new int[width];
        for (int i = 0; i < n2; ++i) {
            int n4;
            if ((n4 = height - 1 - i * height / n2) != -1) {
                array = getMaskedPixels(image, 0, n4, width, 1);
            }
            final int n5 = 255 - i * 255 / n2;
            for (int j = 0; j < width; ++j) {
                final int n6 = (array[j] >>> 24) * n5 / 255;
                array[j] &= 0xFFFFFF;
                // Only the alpha byte changes. drawRGB then blends the row over the black fill.
                array[j] |= n6 << 24;
            }
            graphics.drawRGB(array, 0, width, 0, height + i, width, 1, true);
        }
        return image2;
    }
    
    /**
     * Every pixel with any alpha is replaced by n exactly, alpha byte included, so n must carry
     * the alpha wanted. Fully transparent pixels stay as they are.
     */
    public static Image tintImage(final Image image, final int n) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] pixels = getPixels(image);
        int length = pixels.length;
        while (--length >= 0) {
            if (pixels[length] >>> 24 > 0) {
                pixels[length] = n;
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
    
    /**
     * Fills an n-by-n2 ellipse in 0x00FF00 on a new mutable image. Background pixels left opaque
     * white (-1) lose their alpha. Every other fully opaque pixel then gets alpha 0x32, so
     * 0xFF00FF00 becomes 0x3200FF00.
     */
    public static Image createCircleImage(final int n, final int n2, final int n3, final int n4) {
        final int n5 = 65280;
        final int n6 = 16777215;
        final Image image = Image.createImage(n, n2);
        final Graphics graphics = image.getGraphics();
        graphics.setColor(n5);
        graphics.fillArc(0, 0, n, n2, 0, 360);
        final int[] pixels = getPixels(image);
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] == -1) {
                pixels[i] &= n6;
            }
        }
        for (int j = 0; j < pixels.length; ++j) {
            if (pixels[j] >>> 24 == 255) {
                pixels[j] = (pixels[j] & n6 | 0x32000000);
            }
        }
        return Image.createRGBImage(pixels, n, n2, true);
    }
    
    private static int[] getPixels(final Image image) {
        return getMaskedPixels(image, 0, 0, image.getWidth(), image.getHeight());
    }
    
    /**
     * Reads rows n2 to n2+n4-1 and columns 0 to n3-1. It returns the image's own getRGB data, with
     * only the pixels that both renders show as background set to zero.
     */
    private static int[] getMaskedPixels(final Image image, final int n, final int n2, final int n3, final int n4) {
        final int[] array = new int[n3 * n4];
        final int[] array2 = new int[n3 * n4];
        final Image mutable;
        final Graphics graphics;
        (graphics = (mutable = Image.createImage(n3, n4)).getGraphics()).setColor(0);
        graphics.fillRect(0, 0, n3, n4);
        graphics.drawRegion(image, 0, n2, n3, n4, 0, 0, 0, 20);
        mutable.getRGB(array, 0, n3, 0, 0, n3, n4);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, n3, n4);
        graphics.drawRegion(image, 0, n2, n3, n4, 0, 0, 0, 20);
        mutable.getRGB(array2, 0, n3, 0, 0, n3, n4);
        final int[] array3 = new int[n3 * n4];
        image.getRGB(array3, 0, n3, 0, n2, n3, n4);
        // a pixel that shows the background colour on both black and white is transparent
        for (int i = 0; i < array3.length; ++i) {
            if ((array[i] & 0xFFFFFF) == 0x0 && (array2[i] & 0xFFFFFF) == 0xFFFFFF) {
                array3[i] = 0;
            }
        }
        return array3;
    }
    
    /**
     * Both tables are set to null after clearing, so the next cached draw creates them again.
     */
    public static void clearCaches() {
        if (GraphicsUtil.roundRectCache != null) {
            GraphicsUtil.roundRectCache.clear();
            GraphicsUtil.roundRectCache = null;
        }
        if (GraphicsUtil.gradientCache != null) {
            GraphicsUtil.gradientCache.clear();
            GraphicsUtil.gradientCache = null;
        }
    }
}
