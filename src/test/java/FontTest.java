/*
 * Checks that both font kinds, when load is given null and returns false, still draw text on a 100
 * by 40 image: the translation line puts ink in the left half of rows 0 to 19, and the reversed
 * line puts ink in the right half of rows 20 to 39.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FontTest {

	@Test
	public void fontsFallBackToTheDeviceFontWhenTheirImageCannotBeLoaded() throws Exception {
		Phone.start();
		Image image = Image.createImage(100, 40);
		Graphics g = image.getGraphics();
		BitmapFont trans = new BitmapFont();
		assertFalse(trans.load(null));
		trans.drawWrappedString(g, "Bab 0", 0, 0, 100);
		GlyphFont page = new GlyphFont();
		assertFalse(page.load(null));
		page.drawWrappedRev(g, "Bab]", 0, 20, 100);
		int[] rgb = Phone.pixels(image);
		assertTrue(Phone.ink(rgb, 100, 0, 50, 0, 20));
		assertTrue(Phone.ink(rgb, 100, 50, 100, 20, 40));
	}
}
