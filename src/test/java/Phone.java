import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs UshulTsalatsa in MicroEmulator headless and hands it keys and soft-key commands the way the
 * phone does.
 */
class Phone {

	/** A new emulator with empty in-memory record stores, then the MIDlet's start. */
	static void start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "UshulTsalatsa" });
		settle();
	}

	/** Starts the MIDlet again in the same emulator, so the record stores are kept. */
	static void restart() throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		settle();
	}

	/** A start on a phone that holds a serial record (put there by the test, not typed), past the splash. */
	static VerseCanvas reader() throws Exception {
		start();
		storeSerial();
		key(Canvas.KEY_NUM0);
		return (VerseCanvas) current();
	}

	static void storeSerial() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("UshulTsalatsa1", true);
		rs.addRecord(new byte[] { 'x' }, 0, 1);
		rs.closeRecordStore();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void key(int keyCode) throws Exception {
		display().keyPressed(keyCode);
		settle();
	}

	static void command(String label) throws Exception {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				// On the event thread, so that no paint runs in the middle of the command.
				final DisplayAccess display = display();
				onEventThread(new Runnable() {
					public void run() {
						display.commandAction(c, display.getCurrent());
					}
				});
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	/** The canvas's pixels as its paint draws them. */
	static int[] screen(VerseCanvas canvas) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		return pixels(image);
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	/** Whether any glyph pixel (black) lies in columns x0..x1-1 of rows y0..y1-1. */
	static boolean ink(int[] screen, int width, int x0, int x1, int y0, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((screen[y * width + x] & 0xffffff) == 0)
					return true;
		return false;
	}

	/**
	 * Waits until the event thread has handled what was handed to it, and what that handed on in
	 * turn (a setCurrent queues the next screen's showNotify).
	 */
	private static void settle() throws InterruptedException {
		for (int round = 0; round < 3; round++)
			onEventThread(new Runnable() {
				public void run() {
				}
			});
	}

	private static void onEventThread(final Runnable task) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					done.countDown();
				}
			}
		});
		done.await(5, TimeUnit.SECONDS);
	}
}
