import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class UshulTsalatsa extends MIDlet {

	static UshulTsalatsa instance = null;
	Display display;
	VerseCanvas canvas;
	
	public UshulTsalatsa() {
		instance = this;
		canvas = new VerseCanvas();
		display = Display.getDisplay(this);
		
	}

	protected void startApp() {
		// A resume finds the screen it left, so only the first start shows the splash.
		if (display.getCurrent() == null)
			new SplashScreen(display, canvas);

	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

	/**
	 * Must run at most once: it clears instance, and every later call dereferences it.
	 */
	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
