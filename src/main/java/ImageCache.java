import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images and fonts of the screens, loaded and released per screen. The image pack (resourcePath) is
 * missing: every image is a blank or plain-filled placeholder of the size its users draw, and an image
 * asked for by id (avatar, item, background) is the placeholder of its kind.
 */
public final class ImageCache {

    public static String resourcePath = "/img.dat";

    public static TextRenderer boldFont;
    public static TextRenderer normalFont;
    public static TextRenderer smallFont;
    public static TextRenderer tinyFont;
    public static TextRenderer mediumFont;
    public static TextRenderer labelFont;
    public static TextRenderer nameFont;
    public static TextRenderer itemFont;
    public static TextRenderer barFont;
    public static TextRenderer countFont;
    public static TextRenderer priceFont;
    public static TextRenderer scoreFont;
    public static TextRenderer valueFont;
    public static TextRenderer textRenderer;
    public static TextRenderer darkFont;
    private static TextRenderer numberFont;

    // shared (loadImages)
    public static Image iconSheet;
    public static Image shadow;
    public static Image defaultIcon;
    public static Image infoIcon;
    public static Image overlayImage;
    public static Image hostIcon;
    public static Image readyIcon;
    public static Image turnIcon;
    public static Image[] icons;
    public static Image[] sideIcons;
    public static Image[] stateIcons;
    public static Image[] turnMarkers;
    public static Image[][] itemIcons;
    public static Image[][] altItemIcons;
    public static ImageHolder bidSprites;
    /** Placeholders handed out for images that are not there (compared by identity by the screens). */
    public static Image placeholder;
    public static Image placeholderImage;
    public static Image defaultImage;
    public static Image defaultBoardImage;
    public static Image emptyImage;
    private static Image homeSheet;

    // splash (loadAll), login (loadLogin)
    public static Image logo;
    public static Image barImage;

    // game tables (init/load/... - release/unload/...)
    public static Image turnArrow;
    public static Image resultLabelsVi;
    public static Image resultLabelsEn;
    public static Image pieceSheet;
    public static Image cursorImage;
    public static Image ownerBadge;
    public static Image readyBadge;
    public static Image crownImage;
    public static Image readyImage;
    public static Image[] pieceImages;
    public static Image ownedMarker;
    public static Image selectedMarker;

    /**
     * Holds both blank and filled images, keyed "WxH" and "WxH#color", e.g. "8x8" and "8x8#255",
     * so the two kinds never share an entry.
     */
    private static Hashtable blanks = new Hashtable();
    /** avatar images by avatar id, kept while the message screen is shown */
    private static Hashtable avatars;

    /** A transparent image of the given size, one per size. */
    static Image blank(int w, int h) {
        String key = w + "x" + h;
        Image image = (Image) blanks.get(key);
        if (image == null) {
            // A new int array is all zeros, so with alpha on every pixel is transparent.
            blanks.put(key, image = Image.createRGBImage(new int[w * h], w, h, true));
        }
        return image;
    }

    /** An image of the given size filled with one color (opaque unless it has alpha bits), one per size and color. */
    static Image filled(int w, int h, int color) {
        String key = w + "x" + h + "#" + color;
        Image image = (Image) blanks.get(key);
        if (image == null) {
            int[] rgb = new int[w * h];
            for (int i = rgb.length; --i >= 0; ) {
                // A color without alpha bits becomes opaque: 0x3366FF is stored as 0xFF3366FF,
                // while 0x40FFFFFF keeps its alpha. A fully transparent fill cannot be asked for
                // here.
                rgb[i] = color >>> 24 == 0 ? 0xFF000000 | color : color;
            }
            blanks.put(key, image = Image.createRGBImage(rgb, w, h, true));
        }
        return image;
    }

    private static Image[] filledArray(int n, int w, int h, int color) {
        Image[] images = new Image[n];
        for (int i = 0; i < n; i++) {
            // Every entry is the same cached image object.
            images[i] = filled(w, h, color);
        }
        return images;
    }

    private static Image titled(int w, int h, int color, String text) {
        // Mutable and not cached: each call makes a new image.
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // A 16-px font in a 40-px image starts at (40 - 16) >> 1 = 12.
        g.drawString(text, w >> 1, (h - g.getFont().getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
        return image;
    }

    /** Splash screen logo. */
    public static void loadAll() {
        // Made once; later calls keep the first logo.
        if (logo == null) {
            logo = titled(120, 40, Palette.headerColor, "iWin");
        }
    }

    /** Shared fonts and images, once at startup (after Fonts.init). */
    public static void loadImages() {
        Font plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font medium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Chained assignment: these fields share one renderer object, and likewise on the next
        // lines.
        boldFont = nameFont = labelFont = barFont = new TextRenderer(bold, 0xFFFFFF);
        normalFont = itemFont = countFont = new TextRenderer(plain, 0xFFFFFF);
        smallFont = tinyFont = priceFont = new TextRenderer(plain, 0xFFCC00);
        mediumFont = scoreFont = new TextRenderer(medium, 0xFFCC00);
        valueFont = new TextRenderer(plain, 0x66FF66);
        textRenderer = new TextRenderer(plain, 0xBBBBBB);
        darkFont = new TextRenderer(plain, 0);

        iconSheet = filled(36, 9, Palette.borderColor);
        shadow = filled(60, 60, 0x40FFFFFF);
        defaultIcon = filled(12, 12, Palette.borderColor);
        infoIcon = filled(12, 12, 0x3366FF);
        overlayImage = filled(8, 8, Palette.redColor);
        hostIcon = filled(12, 12, 0xFFCC00);
        readyIcon = filled(12, 12, 0x33CC33);
        turnIcon = filled(12, 12, 0xFFCC00);
        icons = filledArray(4, 12, 12, 0x33CC33);
        sideIcons = filledArray(4, 12, 12, 0xFFCC00);
        stateIcons = filledArray(4, 12, 12, Palette.borderColor);
        turnMarkers = filledArray(2, 12, 12, 0xFFCC00);
        itemIcons = new Image[10][];
        altItemIcons = new Image[10][];
        for (int i = 0; i < itemIcons.length; i++) {
            itemIcons[i] = filledArray(5, 24, 24, Palette.grayColor);
            altItemIcons[i] = filledArray(5, 24, 24, Palette.disabledColor);
        }
        bidSprites = new ImageHolder(blank(200, 16), 20, 16);
        placeholder = blank(24, 40);
        placeholderImage = blank(24, 24);
        defaultImage = blank(24, 24);
        defaultBoardImage = blank(120, 120);
        emptyImage = blank(24, 24);
        // homeSheet is kept so releaseMenuImages can put the home grid back.
        IconButton.spriteSheet = homeSheet = filled(48, 528, Palette.grayColor);
    }

    // ---- game tables ----

    private static void loadTableGroup() {
        // turnArrow stands for the whole group: non-null means loaded, so every load name below is
        // a no-op until a release.
        if (turnArrow != null) {
            return;
        }
        turnArrow = filled(12, 12, 0xFFCC00);
        resultLabelsVi = blank(68, 126);
        resultLabelsEn = blank(68, 126);
        pieceSheet = blank(20, 240);
        cursorImage = filled(8, 8, 0xFFCC00);
        ownerBadge = filled(12, 12, 0xFFCC00);
        readyBadge = filled(12, 12, 0x33CC33);
        crownImage = filled(12, 12, 0xFFCC00);
        readyImage = filled(12, 12, 0x33CC33);
        ownedMarker = filled(10, 10, 0x33CC33);
        selectedMarker = filled(10, 10, 0xFFCC00);
        // Caro marks: frame 0 is the empty square, then odd frames an X and even frames an O
        pieceImages = new Image[12];
        // Indexes 1, 3, ..., 11 are X and 2, 4, ..., 10 are O; these marks are made anew on each
        // load.
        pieceImages[0] = blank(20, 20);
        for (int i = 1; i < pieceImages.length; i++) {
            Image mark = Image.createImage(20, 20);
            Graphics g = mark.getGraphics();
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 20, 20);
            if ((i & 1) == 1) {
                g.setColor(0xCC0000);
                g.drawLine(3, 3, 16, 16);
                g.drawLine(16, 3, 3, 16);
            } else {
                g.setColor(0x0033CC);
                // 13x13 from (3, 3), spanning the same 3..16 box as the X.
                g.drawArc(3, 3, 13, 13, 0, 360);
            }
            pieceImages[i] = mark;
        }
    }

    private static void releaseTableGroup() {
        turnArrow = resultLabelsVi = resultLabelsEn = pieceSheet = cursorImage = null;
        ownerBadge = readyBadge = crownImage = readyImage = ownedMarker = selectedMarker = null;
        // Only the fields are cleared; blank and filled images stay in blanks, so a later load
        // gets the same objects back.
        pieceImages = null;
    }

    public static void init() { loadTableGroup(); }

    public static void load() { loadTableGroup(); }

    public static void prepare() { loadTableGroup(); }

    public static void acquire() { loadTableGroup(); }

    public static void refresh() { loadTableGroup(); }

    public static void flush() { loadTableGroup(); }

    /** reset() re-creates the table images (Caro); reset(int) drops them (back to the lobby). */
    public static void reset() { loadTableGroup(); }

    public static void loadTable() { loadTableGroup(); }

    public static void loadTableImages() { loadTableGroup(); }

    public static void reloadTableImages() { loadTableGroup(); }

    /**
     * Every release name drops the same group.
     */
    public static void release() { releaseTableGroup(); }

    public static void unload() { releaseTableGroup(); }

    public static void clear() { releaseTableGroup(); }

    public static void releaseTable() { releaseTableGroup(); }

    public static void releaseTableImages() { releaseTableGroup(); }

    /** Back to the lobby (0) or the login (1): the table images go. */
    public static void setMode(int mode) { releaseTableGroup(); }

    public static void reset(int mode) { releaseTableGroup(); }

    // ---- cards: the big number font of the card tables ----

    public static void loadCardImages() {
        if (numberFont == null) {
            numberFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFCC00);
        }
    }

    public static void releaseCardImages() {
        numberFont = null;
    }

    public static TextRenderer getNumberFont() {
        // Recreated after releaseCardImages, so this never returns null.
        loadCardImages();
        return numberFont;
    }

    // ---- login, game menu, messages ----

    public static void loadLogin() {
        if (barImage == null) {
            barImage = titled(120, 24, Palette.headerColor, "iWin");
        }
    }

    public static void unloadLogin() {
        barImage = null;
    }

    /** The game menu shows the game icons in the home grid's place. */
    public static void loadMenuImages() {
        // Same size as the home sheet; repeated calls return the one cached image.
        IconButton.spriteSheet = filled(48, 528, Palette.disabledColor);
    }

    public static void releaseMenuImages() {
        IconButton.spriteSheet = homeSheet;
    }

    public static void loadMessage() {
        if (avatars == null) {
            avatars = new Hashtable();
        }
    }

    public static void unloadMessage() {
        avatars = null;
    }

    // ---- images by id ----

    /** Player avatar by user id and avatar id. */
    public static Image getAvatar(int userId, int avatarId) {
        if (avatars == null) {
            // Outside the message screen a shared gray image is returned and nothing is
            // remembered.
            return filled(24, 40, Palette.grayColor);
        }
        Integer key = new Integer(avatarId);
        Image image = (Image) avatars.get(key);
        if (image == null) {
            // Stored per avatar id, but filled() caches by size and color, so every entry is the
            // same image.
            avatars.put(key, image = filled(24, 40, Palette.grayColor));
        }
        return image;
    }

    /** Photos of users kept by SessionController.handleDownload (1000, 1001), decoded once; dropped when replaced. */
    public static Hashtable photos = new Hashtable();

    /** Uploaded photo of a profile (RMS "image_" + user id), else the placeholder. */
    public static Image get(int userId, byte group) {
        Integer key = new Integer(userId);
        Image image = (Image) photos.get(key);
        if (image == null) {
            try {
                // Any exception counts as no photo.
                image = Packet.loadImage(String.valueOf(userId));
            } catch (Exception e) {
            }
            // The placeholder is stored too, so a missing photo is not looked up again until its
            // entry is replaced.
            photos.put(key, image = image == null ? placeholder : image);
        }
        return image;
    }

    public static Image load(int imageId) { return placeholder; }

    public static Image loadImage(int imageId) { return placeholder; }

    /** Avatar or item picture by image id: not there. */
    public static Image getImage(int imageId) { return placeholderImage; }

    public static Image getAlternateImage(int imageId) { return placeholderImage; }

    public static Image getItemIcon(int imageId) { return placeholderImage; }

    public static Image getItemImage(int imageId) { return placeholderImage; }

    public static Image getItemImage(int imageId, int variant) { return placeholderImage; }

    public static Image getBackground(int imageId) { return placeholderImage; }

    public static Image getFrameImage(int imageId) { return placeholderImage; }

    public static Image getAvatarImage(int imageId) { return defaultImage; }

    public static Image getBoardImage(int imageId) { return defaultBoardImage; }

    public static Image getEffectImage(int imageId) { return emptyImage; }
}
