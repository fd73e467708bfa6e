/*
 * Draws text from one font image in which the glyph for character code c starts c*10 pixels from
 * the left edge, and falls back to the device font when no image could be loaded. load prepares
 * the image and sets useDefault. drawString steps through a string by the charW advance table and
 * draws each glyph through drawChar. drawWrappedString splits text into words, hands each word to
 * drawString, and wraps at maxX.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    public int           charS        = 0;
    public int           screenW      = 480;
    public int           screenH      = 800;
    public boolean       useDefault   = false;
    
    public int           charH        = 10;
    // glyph widths indexed by character code
    public int[]         charW        = {
        10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 
        10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 7, 4, 5, 7, 
        6, 9, 8, 4, 4, 4, 5, 6, 4, 4, 4, 4, 6, 4, 6, 6, 7, 6, 6, 6, 6, 6, 4, 
        4, 6, 6, 6, 6, 10, 8, 7, 8, 7, 6, 6, 8, 7, 3, 6, 7, 6, 10, 7, 8, 7, 8,
        7, 7, 7, 7, 8, 10, 7, 7, 7, 4, 4, 5, 4, 6, 4, 7, 7, 6, 7, 7, 6, 7, 7, 3,
        4, 7, 3, 10, 7, 7, 7, 7, 6, 7, 5, 7, 6, 10, 6, 7, 6, 5, 3, 5, 6, 10};

    public int           lineS        = 3;
    public String        line         = "";
    
        
    private Image imgFont;
        
    /**
     * Creates the font image from the given one. Any exception leaves useDefault true, so
     * drawString uses the device font, and the method then returns false.
     */
    public boolean load(Image image) {
        useDefault = false;
        try{
            if (imgFont != null) {
                imgFont = null;
            }
            imgFont = Image.createImage(image);
        } catch (Exception e) {
            useDefault = true;
        }

        return ( !useDefault );
    }
        
    public void unload() {
        imgFont = null;
    }


    public void drawChar(Graphics g,int c,int x,int y,int w,int h) {
            int cx;
            // only draw visible ASCII characters/glyphs and ignore others
            if(c < 33) { return; } 
            if(c > 126) { return; }

            // glyphs are laid out in 10 pixel wide cells
            cx = c * 10;
            // Resetting the clip to the full screen first keeps a clip left by the previous glyph
            // from shrinking this one; clipRect then limits drawing to the w by h cell.
            g.setClip( 0, 0, screenW, screenH);
            g.clipRect(x,y,w,h);
            // Shifting the whole image left by cx puts glyph c at x; for 'A' (65) the image is
            // drawn at x-650.
            g.drawImage(imgFont, x-cx, y, Graphics.LEFT| Graphics.TOP);
    }
        
    public void drawString(Graphics g, String s, int x, int y) {
        int c, i, cw, lx;

        // skip empty strings
        int ln = s.length();
        if( ln == 0 ) { return; }

        // uh-oh, no font image found:
        if(useDefault) {
            g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
            return;
        }

        lx = x;
        for( i = 0; i < ln; i++ ) {
            c = s.charAt(i);
            // Codes past the table get width 0 and advance only by charS.
            cw = c < charW.length ? charW[c] : 0;
            drawChar( g, c, lx, y, cw, charH );
            lx += cw+charS;
        }
    }
        
    public void drawWrappedString(Graphics g, String str, int ux, int uy, int maxX) {
        int     i,
        lineH   = charH + lineS,
        ln      = str.length(),
        c, cw,
        wordW   = 0,
        ix      = ux,
        iy      = uy;
        String line = "";
        
        for( i = 0; i < ln; i++ ) {
            c = str.charAt(i);
            cw = c < charW.length ? charW[c] : 0;
            // Printable characters build the current word; any other character, including space
            // and newline, ends it.
            if( (c > 32) && (c < 127) ) {
                line += String.valueOf((char)c);
                wordW += cw;
            } else { // seperator found

                // flush a complete word
                if( wordW > 0 ) {
                    // line/word wrap
                    if( ((ix + wordW) > maxX) ) {
                        ix = ux;
                        iy += lineH;
                    }
                    // render complete word
                    drawString(g, line, ix, iy );
                }
                        
                // The separator's own width is added after the word, even for consecutive
                // separators, so repeated spaces widen the gap.
                ix += (wordW + cw);
                line = "";
                wordW = 0;
            }
            // forced line reak?
            if( c == 10 ) {
                ix = ux;
                iy += lineH;
            }            
        }
        // flush last word
        if( wordW > 0 ) {
            // line/word wrap
            if( ((ix + wordW) > maxX) ) {
                ix = ux;
                iy += lineH;
            }
            // render word
            drawString(g, line, ix, iy );
        }
    }
}
