/*
 * Checks the start flow through the emulator: the splash screen, the serial form shown when no
 * serial record is stored, the alert after a wrong serial, and the reader canvas once a serial
 * record exists. Each test starts a fresh emulator with empty record stores, except the ten-starts
 * test, which restarts inside one emulator so that its stored record survives. A quit is confirmed
 * by the MIDlet's static instance becoming null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UshulTsalatsaTest {

	@Test
	public void startShowsTheSplashAndAKeyLeavesItForChapterZero() throws Exception {
		Phone.start();
		assertTrue(Phone.current() instanceof SplashScreen);
		Phone.storeSerial();
		// With the serial record present, KEY_STAR leaves the splash for the reader canvas at
		// chapter 0.
		Phone.key(Canvas.KEY_STAR);
		VerseCanvas canvas = (VerseCanvas) Phone.current();
		assertEquals(0, canvas.verseIndex);
		int[] screen = Phone.screen(canvas);
		// The first line of chapter 0 is one word, set against the right margin.
		int w = canvas.getWidth(), top = canvas.pageTopY;
		assertTrue(Phone.ink(screen, w, w - 20, w - 5, top, top + 26));
		// No ink from the left margin to the middle on those rows shows that the word is not set
		// from the left.
		assertFalse(Phone.ink(screen, w, 3, w / 2, top, top + 26));
	}

	@Test
	public void aFreshStartAsksForTheSerialWithTheId() throws Exception {
		Phone.start();
		Phone.key(Canvas.KEY_NUM1);
		String label = ((TextField) ((Form) Phone.current()).get(0)).getLabel();
		String id = UshulTsalatsa.instance.canvas.time;
		// The id must be five digits in those ranges, and the label must begin with exactly that
		// id followed by a line break.
		assertTrue(id.matches("[1-7][0-3][0-9][01][0-9]"));
		assertTrue(label.startsWith("No. ID : " + id + "\n"));
	}

	@Test
	public void wrongSerialsShowTheAlertAndTheFourthQuits() throws Exception {
		Phone.start();
		Phone.key(Canvas.KEY_NUM1);
		Form form = (Form) Phone.current();
		// The first three wrong entries each raise the alert and return to the same form, and the
		// fourth Ok ends the MIDlet.
		String[] entries = { "", "1", "ABC12", "00000000" };
		for (int i = 0; i < 3; i++) {
			((TextField) form.get(0)).setString(entries[i]);
			Phone.command("Ok");
			assertEquals("Belum cocok", ((Alert) Phone.current()).getTitle());
			Phone.command("OK");
			assertEquals(form, Phone.current());
		}
		((TextField) form.get(0)).setString(entries[3]);
		Phone.command("Ok");
		assertNull(UshulTsalatsa.instance);
	}

	@Test
	public void cancelQuits() throws Exception {
		Phone.start();
		Phone.key(Canvas.KEY_NUM1);
		Phone.command("Cancel");
		assertNull(UshulTsalatsa.instance);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof UshulTsalatsa);
	}

	@Test
	public void aStoredSerialKeepsTheCanvasForTenStarts() throws Exception {
		Phone.start();
		Phone.storeSerial();
		// Starts 1 to 10 each reach the canvas with the stored serial, and each is left by Exit.
		for (int start = 1; start <= 10; start++) {
			if (start > 1)
				Phone.restart();
			Phone.key(Canvas.KEY_NUM1);
			assertTrue("start " + start, Phone.current() instanceof VerseCanvas);
			Phone.command("Exit");
		}
		// The eleventh start shows the serial form again even though the record is still stored.
		Phone.restart();
		Phone.key(Canvas.KEY_NUM1);
		assertTrue(Phone.current() instanceof Form);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.reader();
		Phone.command("Exit");
		assertNull(UshulTsalatsa.instance);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof UshulTsalatsa);
	}
}
