/*
 * Draws and measures text with either a bitmap font image or a device Font, and swaps emoticon
 * codes for icons cut from a shared image strip. drawText and textWidth both locate smiley codes,
 * split the text around the first code found, handle the pieces recursively and add smileySize for
 * the icon, so the widths they produce match. wrapText calls textWidth on growing substrings to
 * split text into lines that fit a given width.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class TextRenderer
{
	/**
	 * An icon's array index is also its column in smileImage, at x = index * smileySize, and codes
	 * are searched in array order, not by position in the text.
	 */
	public static String[] smileys = {":D", ":P", ":)", ":@", "(c)", "/--", "(w)", "(b)", ":(", "(d)", "(s)", "8|", "(y)", "(n)", ":*", "U-", "(l)", ":S", "(?)", ":zZ", "(B)", "(h)", "(u)", "@^", "@-"};
	public static int smileySize;
	public static boolean smileysEnabled;
	public static Image smileImage;
	
	private Image image;
	private String charset;
	private byte[] charWidths;
	/**
	 * Used only when rowLayout is false, giving each glyph's x in a single-row image; with
	 * rowLayout true, glyph n sits at y = n * charHeight.
	 */
	private int[] charOffsets;
	private int charHeight;
	private int spacing;
	private boolean rowLayout;
	// device font used while the bitmap font images are missing
	private Font font;
	private int color;
	
	static
	{
		smileysEnabled = true;
	}
	
	public TextRenderer(String charset, byte[] charWidths, int charHeight, Image image, int spacing)
	{
		this.rowLayout = true;
		this.charset = charset;
		this.charWidths = charWidths;
		this.charHeight = charHeight;
		this.spacing = spacing;
		this.image = image;
	}
	
	public TextRenderer(Font font, int color)
	{
		this.font = font;
		this.color = color;
		this.charHeight = font.getHeight();
	}
	
	/**
	 * Keeps the source renderer's glyph layout and array references; with a device font only the
	 * color changes, otherwise the glyph image is replaced by a tinted one from
	 * GraphicsUtil.tintImage.
	 */
	public TextRenderer(TextRenderer tr, int color)
	{
		this.rowLayout = true;
		this.charset = tr.charset;
		this.charOffsets = tr.charOffsets;
		this.charWidths = tr.charWidths;
		this.charHeight = tr.charHeight;
		this.spacing = tr.spacing;
		if (tr.font != null)
		{
			this.font = tr.font;
			this.color = color;
			return;
		}
		this.image = GraphicsUtil.tintImage(tr.image,color);
	}
	
	public final void drawText(Graphics g, String tx, int x, int y, int align)
	{
		int x1 = x;
		int len = tx.length();
		
		// Bit 8 is Graphics.RIGHT and bit 1 is Graphics.HCENTER; for text 40 wide at x = 100,
		// right alignment starts at 60 and centering starts at 80.
		if ((align & 0x8) > 0)
			x1 = x - textWidth(tx);
		else if ((align & 0x1) > 0)
			x1 = x - (textWidth(tx) >> 1);
		
		if (smileysEnabled && TextRenderer.smileImage != null)
		{
			// Draw the text before each smiley and its icon, then go on with the rest
			boolean bReplace = true;
			while (bReplace)
			{
				bReplace = false;
				int i = 0;
				// Finds the first code in smileys order present in the text, draws the text before
				// it (recursion handles other codes there), draws its icon centred on half the
				// char height, then continues with the rest left aligned.
				while (i < TextRenderer.smileys.length)
				{
					final String smiley = TextRenderer.smileys[i];
					
					int idx;
					if ((idx = tx.indexOf(smiley)) >= 0)
					{
						final String left = tx.substring(0, idx);
						final String right = tx.substring(idx + smiley.length(), tx.length());
						
						drawText(g, left, x1, y, Graphics.TOP | Graphics.LEFT);
						final int t = textWidth(left);
						g.drawRegion(TextRenderer.smileImage, i * TextRenderer.smileySize,0,TextRenderer.smileySize,TextRenderer.smileySize,0,x1+t,y+(charHeight>>1),Graphics.LEFT|Graphics.VCENTER);
						
						x1 = x1 + t + TextRenderer.smileySize;
						align = Graphics.TOP | Graphics.LEFT;
						tx = right;
						len = tx.length();
						bReplace = true;
						
						break;
					}
					++i;
				}
			}
		}
		
		if (font != null)
		{
			g.setFont(font);
			g.setColor(color);
			g.drawString(tx, x1, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		
		for (int i = 0; i < len; ++i)
		{
			int n;
			
			// Characters missing from charset fall back to glyph 0.
			if ((n = charset.indexOf(tx.charAt(i))) == -1)
				n = 0;
			
			if (n >= 0)
			{
				if (rowLayout)
					g.drawRegion(image, 0, n * charHeight, charWidths[n], charHeight, 0, x1, y, Graphics.TOP|Graphics.LEFT);
				else
					g.drawRegion(image, charOffsets[n], 0, charWidths[n], charHeight, 0, x1, y, Graphics.TOP|Graphics.LEFT);
			}
			// Spacing is added between characters but not after the last, so widths 5 and 6 with
			// spacing 1 give 12 for two characters.
			x1 += charWidths[n] + (i < len - 1 ? spacing : 0);
		}
	}
	
	/**
	 * Mirrors drawText: with a smiley, the width is left part + smileySize + right part, each
	 * measured recursively, and the early return skips the plain character sum.
	 */
	public final int textWidth(String tx)
	{
		int totalWidth = 0;
		
		if (TextRenderer.smileysEnabled && TextRenderer.smileImage != null && TextRenderer.smileys != null)
		{
			int i = 0;
			while (i < TextRenderer.smileys.length)
			{
				final String smiley = TextRenderer.smileys[i];
				
				int idx;
				if ((idx = tx.indexOf(smiley)) >= 0)
				{
					final String left = tx.substring(0, idx);
					final String right = tx.substring(idx + smiley.length(), tx.length());
					
					final int w1 = this.textWidth(left);
					
					totalWidth += w1;
					totalWidth += TextRenderer.smileySize;
					totalWidth += textWidth(right);
					
					break;
				}
				++i;
			}
			
			if (i < TextRenderer.smileys.length)
				return totalWidth;
		}
		
		totalWidth = 0;
		final int len = tx.length();
		if (font != null)
			return font.stringWidth(tx);
		
		for (int i = 0; i < len; ++i)
		{
			int n;
			
			if ((n = charset.indexOf(tx.charAt(i))) == -1)
				n = 0;
			totalWidth += charWidths[n] + (i < len - 1 ? spacing : 0);
		}
		return totalWidth;
	}
	
	/**
	 * Greedy wrap: extends the line while the substring fits, remembers the last space and stops
	 * at a newline; with widths of 5 per char, spacing 0 and maxWidth 15, "ab cd" becomes ["ab",
	 * "cd"].
	 */
	public final String[] wrapText(String tx,int maxWidth)
	{
		final Vector v = new Vector();
		int start = 0,end = 0,idx = -1,lineStart = 0;
		final int len = tx.length();
		
		while (start < len)
		{
		     end = start;
		     idx = -1;
		     
		     while(end < len)
		     {
		         int w;
		          if((w = this.textWidth(tx.substring(start,end+1))) <= maxWidth)
		          {
	                   if (tx.charAt(end)==' ')
	                       idx = end;
	                   else if(tx.charAt(end)=='\n')
	                   {
	                       idx = end;
	                       break;
	                   }
	                   ++end;
		          }
		          else
		          {
		        	  // When no space came before the overflow, the line breaks at the overflowing
		        	  // character, splitting a long word.
		        	  if (idx == -1)
		        		  idx = end;
		              break;
		          }
		     }
		     // The next line starts at the remembered space or newline unless the text is used up;
		     // the space stays in the next piece but trim removes it.
		     if (end == len || idx <= start)
		         start = end;
		     else
		         start = idx;
	         v.addElement(tx.substring(lineStart, start).trim());
	         if(start >= 0 && start < len)
	         {
	        	 // A newline at the break point is skipped so it does not start the next line.
	        	 if (tx.charAt(start) == '\n')
	        		 ++start;
	         }
	         lineStart = start;
	     }
	     
	     final String[] result = new String[v.size()];
	     v.copyInto(result);
	     return result;
	}
	
	public final int getHeight()
	{
		return charHeight;
	}
	
}
