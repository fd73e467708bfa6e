/*
 * Shows a full-screen splash with a centred image and a site line on a yellow strip, then hands
 * the display to the next screen. The constructor measures the text and makes this canvas current.
 * showNotify loads the image and starts a 20-second Timer whose CountDown task calls dismiss. A
 * key or pointer press calls dismiss earlier, which cancels the timer and shows next.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {

  private Display display;
  private Displayable next;
  private Timer timer = new Timer();
  
  private Image gambar = null;
  private int awal;
  private int imgHeight = 0;
  private int imgWidth = 0;
  
          
  Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  int width = 0;
  int fontHeight = 0;
  
  String siteText = "splash-site.example";
  String translationText = "dan Terjemah Indonesia";

  /** 
   * Displays a splash screen
   * 
   * @param display the device's display
   * @param next the screen to be displayed after the splash screen goes off
   */ 
  public SplashScreen(Display display, Displayable next) {
     // Measured once here so paint can centre the text.
     width = font.stringWidth(siteText);
     fontHeight = font.getHeight();

      setFullScreenMode(true);
    this.display = display;
    this.next = next;
    display.setCurrent(this);
  }

  protected void keyPressed(int keyCode) {
    dismiss();
  }
    
    protected void paint(Graphics g) {
   
          g.setColor(0xffffff);
          g.fillRect(0, 0, getWidth(), getHeight());
    
          g.setColor(0xff0000);
          g.drawRect(1, 1, getWidth()-3, getHeight()-3);
      
          g.setColor(0xFF0000);
         g.setFont(font);
          
          g.setColor(0xffffff);
        
      
          //orta..
          g.drawImage(gambar, (getWidth()-imgWidth)/2,
                  (getHeight()-imgHeight)/2, Graphics.LEFT | Graphics.TOP);
          
          g.setColor(0xFFFF00);
          // The strip sits 4 pixels in from each side and ends 4 pixels above the bottom: with
          // height 320 and fontHeight 14 it spans y 300 to 316, and the text's top is at 300.
          g.fillRect(4,  getHeight() - (fontHeight + 6), getWidth() - 8 ,fontHeight + 2);

          g.setColor(0x000000);
          g.drawString(siteText, (getWidth() - width) / 2,  
                  getHeight() - (fontHeight + 6) , Graphics.LEFT | Graphics.TOP);

  
          g.setColor(0x000000);

  }

  protected void pointerPressed(int x, int y) {
    dismiss();
  }

   protected void showNotify() {
        
        // The image is loaded only once. If loading fails the method returns before starting the
        // timer, so the splash stays until a key or pointer press.
        if (gambar == null) {
            try {
                gambar = javax.microedition.lcdui.Image.createImage("/ushul-tsalatsa.png");
            } 
            catch (Exception e) {
                return;
            }
        }
        
        imgHeight = gambar.getHeight();
        imgWidth = gambar.getWidth();
      
        awal = getHeight();
        
        // show splash screen for 20 seconds
        timer.schedule(new CountDown(this), 20 * 1000);
  }

  /**
   * Reached from a key, a pointer press or the timer thread; cancelling the timer discards a
   * pending CountDown.
   */
  private void dismiss() {
    timer.cancel();
    display.setCurrent(next);
  }

  
  /**
   * The task runs on the Timer's own thread.
   */
  private static class CountDown extends TimerTask {
    private final SplashScreen outer;
    public void run() {
      outer.dismiss();
    }
    private CountDown(SplashScreen outer) {
      this.outer = outer;
    }
  }
}
