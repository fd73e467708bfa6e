/*
 * Drives the reader canvas through the Phone helper and judges it by whole screens of pixels.
 * pageThrough records each screen while paging forward, then replays the keys backward and
 * requires the same screens in reverse order, so paging must be exactly reversible and must stop
 * at both ends. The chapter tests trace verseIndex through key presses, showing that it stays
 * within 0 to 8 and that the horizontal keys swap direction after Terjemah. The last test loads
 * the canvas class again through a loader whose streams return at most 1000 bytes per read.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class VerseCanvasTest {

	/**
	 * Pages down until DOWN leaves the screen as it is, then back up to the screen it began on,
	 * where UP leaves it as it is.
	 */
	static void pageThrough(VerseCanvas canvas, int down, int up) throws Exception {
		Vector screens = new Vector();
		screens.addElement(Phone.screen(canvas));
		// Twenty presses bound the loop, so a canvas that never stops changing fails a later
		// assertion instead of looping forever.
		for (int i = 0; i < 20; i++) {
			int[] before = (int[]) screens.lastElement();
			Phone.key(down);
			int[] after = Phone.screen(canvas);
			// A DOWN that leaves the screen unchanged marks the end of the chapter, and that
			// repeat is not recorded.
			if (Arrays.equals(before, after))
				break;
			screens.addElement(after);
		}
		// At least three recorded screens means both directions are tested across two or more
		// steps.
		assertTrue("chapter 0 is longer than one screen", screens.size() > 2);
		// One more DOWN at the end must still leave the last screen.
		Phone.key(down);
		assertArrayEquals((int[]) screens.lastElement(), Phone.screen(canvas));
		// Starting from the second-to-last entry, each UP must reproduce the screen recorded one
		// step earlier; with four screens, the UPs compare against indexes 2, 1 and 0.
		for (int i = screens.size() - 2; i >= 0; i--) {
			Phone.key(up);
			assertArrayEquals("screen " + i, (int[]) screens.elementAt(i), Phone.screen(canvas));
		}
		// A further UP at the first screen must not move it.
		Phone.key(up);
		assertArrayEquals((int[]) screens.firstElement(), Phone.screen(canvas));
	}

	@Test
	public void matanPagesDownAndUpAndStaysAtTheChapterEnd() throws Exception {
		VerseCanvas canvas = Phone.reader();
		// Here numeric 8 pages down and the UP game action pages up, while the translation test
		// below uses DOWN and numeric 2.
		pageThrough(canvas, Canvas.KEY_NUM8, canvas.getKeyCode(Canvas.UP));

		// A text that ends with a word and no separator still shows that word.
		canvas.pageChars = "hUe:]&Y+]^".toCharArray();
		canvas.layoutPage(0);
		int[] separated = Phone.screen(canvas);
		canvas.pageChars = "hUe:]&Y+".toCharArray();
		canvas.layoutPage(0);
		assertArrayEquals(separated, Phone.screen(canvas));
	}

	@Test
	public void chapterKeysStepThroughNineChaptersAndRunTheOtherWayInTheTranslation() throws Exception {
		VerseCanvas canvas = Phone.reader();
		int[] first = Phone.screen(canvas);
		int left = canvas.getKeyCode(Canvas.LEFT), right = canvas.getKeyCode(Canvas.RIGHT);
		// Before Terjemah, LEFT moves from chapter 0 to chapter 1.
		Phone.key(left);
		assertEquals(1, canvas.verseIndex);
		// From chapter 1, nine NUM4 presses would reach 10, but the index stops at 8.
		for (int i = 0; i < 9; i++)
			Phone.key(Canvas.KEY_NUM4);
		assertEquals(8, canvas.verseIndex);
		int[] last = Phone.screen(canvas);
		assertFalse(Arrays.equals(first, last));
		Phone.key(right);
		assertEquals(7, canvas.verseIndex);
		// From chapter 7, nine NUM6 presses stop at 0 instead of going below it.
		for (int i = 0; i < 9; i++)
			Phone.key(Canvas.KEY_NUM6);
		assertEquals(0, canvas.verseIndex);
		assertArrayEquals(first, Phone.screen(canvas));
		Phone.key(left);
		// NUM5 returns from chapter 1 to chapter 0.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(0, canvas.verseIndex);
		Phone.key(left);
		// FIRE does the same, which shows as the first screen coming back.
		Phone.key(canvas.getKeyCode(Canvas.FIRE));
		assertArrayEquals(first, Phone.screen(canvas));

		// After Terjemah the directions swap: RIGHT then NUM6 move 0 to 1 to 2, and LEFT then two
		// NUM4 presses go 2 to 1 to 0, where the second NUM4 leaves the index at 0.
		Phone.command("Terjemah");
		Phone.key(right);
		Phone.key(Canvas.KEY_NUM6);
		assertEquals(2, canvas.verseIndex);
		Phone.key(left);
		Phone.key(Canvas.KEY_NUM4);
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(0, canvas.verseIndex);
	}

	@Test
	public void terjemahShowsTheSameChaptersTranslationAndMatanGoesBack() throws Exception {
		VerseCanvas canvas = Phone.reader();
		// NUM4 moves to chapter 1 before Terjemah, and the translation keeps that chapter.
		Phone.key(Canvas.KEY_NUM4);
		int[] matan = Phone.screen(canvas);
		Phone.command("Terjemah");
		assertEquals(1, canvas.verseIndex);
		assertTrue(new String(canvas.transChars).startsWith("Bab 1 "));
		int[] screen = Phone.screen(canvas);
		// Left to right: the heading starts at the left margin and ends short of the right one.
		int w = canvas.getWidth(), top = canvas.transTopY + 2;
		assertTrue(Phone.ink(screen, w, 5, 12, top, top + 10));
		assertFalse(Phone.ink(screen, w, w - 30, w - 5, top, top + 10));
		Phone.command("Matan");
		// Switching back to Matan must restore exactly the earlier pixels.
		assertArrayEquals(matan, Phone.screen(canvas));

		// NUM5 returns to chapter 0 and NUM8 moves the Matan page down before the switch to
		// Terjemah.
		Phone.key(Canvas.KEY_NUM5);
		Phone.key(Canvas.KEY_NUM8);
		Phone.command("Terjemah");
		pageThrough(canvas, canvas.getKeyCode(Canvas.DOWN), Canvas.KEY_NUM2);

		// As with Matan, a final newline or its absence must give identical pixels once the text
		// is laid out again from index 0.
		canvas.transChars = "Bab 0 - Pendahuluan\n".toCharArray();
		canvas.layoutTranslation(0);
		int[] separated = Phone.screen(canvas);
		canvas.transChars = "Bab 0 - Pendahuluan".toCharArray();
		canvas.layoutTranslation(0);
		assertArrayEquals(separated, Phone.screen(canvas));
	}

	/** A resource stream may hand over fewer bytes than asked for in one read. */
	static class ShortReads extends URLClassLoader {
		/**
		 * Looks up classes and resources at the code source VerseCanvas came from, with the loader
		 * of VerseCanvas as parent.
		 */
		ShortReads() {
			super(new URL[] { VerseCanvas.class.getProtectionDomain().getCodeSource().getLocation() },
					VerseCanvas.class.getClassLoader());
		}

		// The app's classes (default package) come from here, so that their resources do too.
		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Names containing a dot belong to packages such as the platform's and the emulator's,
			// and are left to the parent.
			if (name.indexOf('.') >= 0)
				return super.loadClass(name, resolve);
			Class c = findLoadedClass(name);
			// A name without a dot is defined by this loader, even where the parent could find it
			// too.
			return c != null ? c : findClass(name);
		}

		public InputStream getResourceAsStream(String name) {
			return new FilterInputStream(super.getResourceAsStream(name)) {
				public int read(byte[] b, int off, int len) throws IOException {
					// Each read hands over at most 1000 bytes, so a larger resource needs several
					// reads to arrive whole.
					return super.read(b, off, Math.min(len, 1000));
				}
			};
		}
	}

	@Test
	public void theCanvasReadsAllOfItsImagesFromAStreamThatHandsThemOverInParts() throws Exception {
		Phone.start();
		// This class is not the VerseCanvas the test compiles against, so the instance cannot be
		// cast and its field is read by reflection.
		Object canvas = new ShortReads().loadClass("VerseCanvas").newInstance();
		Field field = canvas.getClass().getDeclaredField("resourceBytes");
		field.setAccessible(true);
		byte[] bytes = (byte[]) field.get(canvas);
		// The page font's PNG ends the resource with the IEND chunk's CRC.
		assertEquals((byte) 0x82, bytes[4786]);
	}
}
