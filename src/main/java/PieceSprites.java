import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Chess piece sheet: frames 0..5 are the white pawn, knight, bishop, rook, queen, king,
 * frames 6..11 the black ones (ChessGame: code % 10 - 1, +6 for black).
 * The piece art is missing, so each piece is drawn plainly: a disc in its colour with its letter.
 */
public final class PieceSprites {
    private static final String LETTERS = "PNBRQK";

    public int size;

    private final int frames;

    public PieceSprites(Image sheet, int frames) {
        this.frames = frames;
        // the sheet is one frame wide and `frames` frames high
        this.size = sheet.getHeight() / frames;
    }

    public final void draw(int piece, int x, int y, int anchor, Graphics g) {
        if (piece < 0 || piece >= this.frames) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= this.size >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= this.size;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= this.size >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= this.size;
        }
        boolean white = piece < 6;
        int d = this.size - 4;
        if (d < 4) {
            d = this.size;
        }
        int left = x + (this.size - d >> 1);
        int top = y + (this.size - d >> 1);
        g.setColor(white ? 0xFFFFFF : 0x000000);
        g.fillArc(left, top, d, d, 0, 360);
        g.setColor(white ? 0x000000 : 0xFFFFFF);
        g.drawArc(left, top, d - 1, d - 1, 0, 360);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.size >= 24 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        g.setFont(font);
        g.drawChar(LETTERS.charAt(piece % 6), x + (this.size >> 1), y + (this.size - font.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }
}
