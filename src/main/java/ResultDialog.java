import javax.microedition.lcdui.Graphics;

/**
 * Pawn promotion chooser. The server asks the moving player (packet 91, PacketHandler2) which piece
 * the pawn becomes; the choice goes back with ChessGame.sendPromotion (packet 91, piece code - 2).
 * Left/right (keys or soft keys) pick the piece, the centre key confirms.
 */
public final class ResultDialog extends Dialog implements Callback {
    /**
     * One shared dialog; handleResult resets it on each promotion request.
     */
    private static ResultDialog instance;

    // offered piece codes (ChessGame: 5 queen, 4 rook, 3 bishop, 2 knight)
    private static final byte[] CHOICES = { 5, 4, 3, 2 };

    private int selectedIndex;

    private int cell;

    public static ResultDialog getInstance() {
        if (instance == null) {
            instance = new ResultDialog();
        }
        return instance;
    }

    private ResultDialog() {
        this.leftButton = new MenuItem2("<", this);
        this.centerButton = new MenuItem2(LocalizedStrings.getString(241), this);
        this.rightButton = new MenuItem2(">", this);
    }

    public final void handleResult(Object o) {
        // Each request starts on the queen. Example with 16-pixel sprites: width (16+6)*4+6 = 94,
        // height 28.
        this.selectedIndex = 0;
        this.cell = ChessGame.getInstance().pieceSprites.size;
        this.width = (this.cell + 6) * CHOICES.length + 6;
        this.height = this.cell + 12;
        // Shift binds looser than minus, so this is half the free space. Vertical centring leaves
        // out the soft-key row at the bottom.
        this.x = Display2.width - this.width >> 1;
        this.y = Display2.height - Palette.rowHeight - this.height >> 1;
        showDialog(false);
    }

    public final boolean handleKey(int type, int keyCode) {
        if (type == 0) {
            if (keyCode == -3 || keyCode == -1) {
                move(-1);
            } else if (keyCode == -4 || keyCode == -2) {
                move(1);
            }
        }
        return true;
    }

    private void move(int step) {
        // Adding the length keeps the operand non-negative. For example, step -1 from 0 gives
        // (0-1+4)%4 = 3, which wraps to the knight.
        this.selectedIndex = (this.selectedIndex + step + CHOICES.length) % CHOICES.length;
    }

    // a tap on a piece picks it; the tap then confirms like the centre key
    public final void release(int px, int py) {
        // Only x is tested. Bands of cell+6 pixels start 3 pixels in, so each band covers a piece
        // plus half of the gaps beside it.
        int i = (px - this.x - 3) / (this.cell + 6);
        if (i >= 0 && i < CHOICES.length) {
            this.selectedIndex = i;
        }
        super.release(px, py);
    }

    public final void paint() {
        Graphics g = Display2.graphics;
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // Draws in screen coordinates. Translation and clip are undone here and put back at the
        // end.
        g.translate(-tx, -ty);
        g.setClip(0, 0, Display2.width, Display2.height);
        g.setColor(0x303030);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(Palette.whiteColor);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        ChessGame game = ChessGame.getInstance();
        for (int i = 0; i < CHOICES.length; i++) {
            int px = this.x + 6 + i * (this.cell + 6);
            int py = this.y + 6;
            // sprite frame: code - 1, black pieces after the six white ones
            game.pieceSprites.draw(CHOICES[i] - 1 + (game.isWhite() ? 0 : 6), px, py, 0, g);
            if (i == this.selectedIndex) {
                g.setColor(0xFFFF00);
                g.drawRect(px - 2, py - 2, this.cell + 3, this.cell + 3);
            }
        }
        // Translation is restored before the clip, because the saved clip values were read in the
        // translated system.
        g.translate(tx, ty);
        g.setClip(cx, cy, cw, ch);
    }

    public final void onCommand(Object o) {
        MenuItem2 item = (MenuItem2) ((Object[]) o)[0];
        if (item == this.leftButton) {
            move(-1);
        } else if (item == this.rightButton) {
            move(1);
        } else if (item == this.centerButton) {
            Display2.getCurrent().closeActiveDialog();
            // The dialog closes before sending. Wire values: queen 5 → 3, knight 2 → 0.
            ChessGame.getInstance().sendPromotion((byte) (CHOICES[this.selectedIndex] - 2));
        }
    }
}
