/*
 * Draws text with a bitmap font whose glyphs sit side by side in one image. It can draw left to
 * right or right to left, and it wraps right-to-left text on word separators. Glyph drawing needs
 * a successful load; when load fails, the string methods use the device font instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GlyphFont {

	public int charS = 0;
	public int screenW = 480;
	public int screenH = 380;
	public boolean useDefault = false;
	public int charH = 26;
	/**
	 * Advance width for each character code, indexed directly by the char, so a char past the end
	 * of the table throws.
	 */
	public int[] charW = new int[] 
	{ 
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 7, 7, 7,
			7, 7, 7, 7, 7, 7, 7, 7, 7, 
			7, 9, 9, 9, 9, 9, 9, 9, 9, 9, 11, 11, 4, 4, 4, 4, 4, 4, 7, 7,
			7, 9, 6, 7, 7, 7, 7, 5, 5,
			7, 7, 14, 7, 9, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 10,
			9, 11, 10, 10, 10, 10, 10, 10, 12, 12, 14, 14, 6, 6, 6, 6, 6, 6, 8, 6, 7, 5, 9, 3, 8, 
			8, 6, 6, 8, 8, 8, 10, 8, 12, 8, 8, 8, 8, 6,
			6, 6, 6, 6, 6, 6, 6, 6, 9, 6, 6, 6, 5, 3, 5, 4, 9
	};
	private Image imgFont;
	public int lineS = 2;

	public boolean load(Image font) {

		useDefault = false;
		try {
			if (this.imgFont != null)
				imgFont = null;

			this.imgFont = Image.createImage(font);
		} catch (Exception ex) {
			this.useDefault = true;
		}
		return !useDefault;
	}

	public void unload() {
		imgFont = null;
	}

	/**
	 * Glyph n sits in a 14-pixel slot at n*14 in the strip, so clipping to w by h at x and drawing
	 * the strip shifted left by that offset shows only that slot; code 3, for example, draws the
	 * strip at x−42. The clip is reset to the screen first because clipRect can only narrow it,
	 * and only code 94 is never drawn.
	 */
	public void drawChar(Graphics g, int letter, int x, int y, int w, int h) {
		if (letter > 93 && letter < 95)
			return;
		int offset = letter * 14;
		g.setClip(0, 0, this.screenW, this.screenH);
		g.clipRect(x, y, w, h);
		g.drawImage(imgFont, x - offset, y, Graphics.TOP | Graphics.LEFT);
		
	}

	public void drawString(Graphics g, String str, int x, int y) {
		int length = str.length();
		int refX = x;

		if (length == 0)
			return;

		if (useDefault) {
			g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}

		for (int i = 0; i < length; i++) {

			char letter = str.charAt(i);
			int w = charW[letter];
			drawChar(g, letter, refX, y, w, this.charH);
			refX += w + this.charS;
		}
	}

	public void drawStringRev(Graphics g, String str, int x, int y) {
		int length = str.length();
		int refX = x;

		if (length == 0)
			return;

		if (useDefault) {
			g.drawString(str, x, y, Graphics.RIGHT | Graphics.TOP);
			return;
		}

		for (int i = 0; i < length; i++) {

			char letter = str.charAt(i);
			int w = charW[letter];
			// Here x is the right edge. Most glyphs move it left by their width plus charS before
			// drawing, codes 84 to 92 leave it where it is and so land on the previous glyph's
			// position, and 58, 55 and 56 move it only 4 pixels.
			if(letter > 83 && letter < 93)
				;
			else if(letter == 58 || letter == 55 || letter == 56)
				refX -= 4;
			else
				refX = refX - w - this.charS;
			drawChar(g, letter, refX, y, w, this.charH);
		}
	}

	public void drawWrappedRev(Graphics g, String page, int left, int top,
			int right)

	{
		int L = page.length();
		int refX = right;
		int refY = top;
		int word_w = 0;
		String word = "";
		char c;
		for (int i = 0; i < L; i++) {
			c = page.charAt(i);
			int cw = charW[c];
			// ']' ends a word and '^' also ends the line. A word that would cross left is moved to
			// a new line starting at right before it is drawn at refX.
			if (c == ']' || c == '^') {
				if (word_w > 0) {
					if (refX - word_w < left) {

						refX = right;
						refY += this.charH + this.lineS;
					}
					drawStringRev(g, word, refX, refY);
				}
				refX -= word_w + cw;
				word = "";
				word_w = 0;
			} else {
				word += String.valueOf(c);
				if(c > 83 && c < 93)
					;
				else if(c == 58 || c == 55 || c == 56)
					word_w += 4;
				else
					word_w += cw;
			}

			if (c == '^') {
				refX = right;
				refY += this.charH + this.lineS;
			}
		}
		if (word_w > 0) {
			if (refX - word_w < left) {

				refX = right;
				refY +=  this.charH + this.lineS;
			}
			this.drawStringRev(g, word, refX, refY);
		}

	}
}
