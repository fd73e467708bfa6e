/*
 * Shows bundled texts one screen at a time: either the original, in right-to-left glyphs from
 * data/<n>, or its translation from data/t-<n>. Keys page within a text or change text, and
 * commands switch between the two views. A load reads a whole text into a char array; layoutPage
 * or layoutTranslation then cuts out the screen that starts at an offset, stores it for paint, and
 * pushes the next screen's start onto an offset stack that the up and down keys walk. On first
 * display, a launch counter and a stored serial kept in record stores decide whether the serial
 * form replaces the canvas.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class VerseCanvas extends Canvas implements CommandListener {
	Font font;
	private Command cmExit, cmArti, cmMatan,  cmOK;
	private String pageText = null;
	private String transText = null;
	private GlyphFont pageFont;
	private BitmapFont transFont;
	int fontHeight, footerY=getHeight()-10, width=getWidth();

	Form form;
	TextField textField1;
	Command serialOkCmd, serialCancelCmd;

	private Date date;
	Calendar calendar = Calendar.getInstance();
	String time = "", top = "";
	int failCount = 0;
	/**
	 * awal stays true until the first showNotify has run the trial check.
	 */
	boolean awal = true, registered = false;
	char[] pageChars;
	char[] transChars;
	int linesPerPage, transLinesPerPage, verseIndex, transVerseIndex, pageTopY, transTopY, end=0, transEnd=0;
	int recordIndex=0;
	/**
	 * terjemah selects the translation view. term and transTerm mark that the shown screen is the
	 * text's last, so the stack top is its own start. back and transBack stop layout from pushing
	 * while paging backwards.
	 */
	boolean term=false, back=false, transTerm=false, transBack=false, terjemah=false; 
	byte[] resourceBytes, transResourceBytes;
	Image pageFontImage, transFontImage, image;
	
	/**
	 * Offset stacks: element 0 is always 0, the second-last element is the current screen's start
	 * and the last is the next screen's start, except on the last screen, where the top is the
	 * current start.
	 */
	Vector pageOffsets, transOffsets;

	public VerseCanvas() {
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		cmExit = new Command("Exit", Command.EXIT, 1);
		cmArti = new Command("Terjemah", Command.SCREEN, 2);
		cmMatan = new Command("Matan", Command.SCREEN, 3);
		cmOK = new Command("OK", Command.SCREEN, 2);
		addCommand(cmExit);
		setCommandListener(this);
		fontHeight = font.getHeight();
		computeLayout();
		pageOffsets = new Vector();
		transOffsets= new Vector();
		resourceBytes = readTitleBytes();
		// one resource holds the title image, the translation font and the page font
		byte[] transFontBytes = new byte[952];
		// The resource is 4787 bytes: the title at 0 to 2198, the translation font at 2199 to 3150
		// (952 bytes) and the page font at 3151 to 4786 (1636 bytes).
		byte[] pageFontBytes = new byte[1636];
		byte[] titleBytes = new byte[2199];

		for (int i = 0; i < pageFontBytes.length; i++)
			pageFontBytes[i] = resourceBytes[i + 3151];
		pageFontImage = Image.createImage(pageFontBytes, 0,pageFontBytes.length);


		for (int i = 0; i < transFontBytes.length; i++)
			transFontBytes[i] = resourceBytes[i + 2199];

		transFontImage = Image.createImage(transFontBytes, 0,transFontBytes.length);

		for (int i = 0; i < titleBytes.length; i++)
			titleBytes[i] = resourceBytes[i];

		image = Image.createImage(titleBytes, 0,titleBytes.length);

		// The order matters: load needs both font images, computeSerial reads the ID that
		// computeDate builds, the form shows that ID, and initVerse needs pageFont for layout.
		load();
		computeDate();
		computeSerial();
		buildSerialForm();
		initVerse();
	}
	
	/**
	 * The trial check runs only on the first show; while unregistered, each show hands the display
	 * to the serial form instead.
	 */
	protected void showNotify() {
		if (awal)
			verifyTrial();
		if (!registered)
			UshulTsalatsa.instance.display.setCurrent(form);
	}

	void initVerse()
	{
		addCommand(cmArti);
		verseIndex = 0;
		loadPage(verseIndex);
		layoutPage(0);
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		if(c == serialOkCmd)
			checkSerial();
		
		if(c == cmExit || c == serialCancelCmd)
			UshulTsalatsa.quitApp();
		// Switching view reloads the current text from its first screen, since verseIndex is
		// shared by both views.
		if(c == cmArti)
		{
			terjemah = true;
			removeCommand(cmArti);
			addCommand(cmMatan);
			loadTranslation(verseIndex);
			layoutTranslation(0);
			repaint();
		}
		
		if(c == cmMatan)
		{
			terjemah = false;
			removeCommand(cmMatan);
			addCommand(cmArti);
			loadPage(verseIndex);
			layoutPage(0);
			repaint();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xbdfbff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0,0,255);
		g.drawRect(1, 1, getWidth()-3, getHeight()-3);
		if(terjemah)
		{
			// The bounds 5 and width−5 match those the layout methods wrap against, so the screen
			// they cut fits what is drawn here.
			transFont.drawWrappedString(g, transText, 5, transTopY + 2,
					getWidth() - 5);
		}
		else
			pageFont.drawWrappedRev(g, pageText, 5, pageTopY,
					getWidth() - 5);
	}
	
	void buildSerialForm(){
		form = new Form("Serial Number");
		form.setCommandListener(this);
		textField1 = new TextField("No. ID : "+this.time+"\nDapatkan Serial Number di \nhttp://serial-number.example", "", 8, 0);
		form.append(textField1);
		serialOkCmd = new Command("Ok", Command.BACK, 0);
		serialCancelCmd = new Command("Cancel", Command.BACK, 1);
		form.addCommand(serialOkCmd);
		form.addCommand(serialCancelCmd);
		setCommandListener(this);
	}
	
	void checkSerial(){
		// A match stores the serial, resets the launch counter to 0 and returns to the canvas.
		if(textField1.getString().equals(top)){
			saveSerial();
			this.registered=true;
			recordIndex=0;
			saveRecordIndex(recordIndex);
			UshulTsalatsa.instance.display.setCurrent(this);
		}
		else{
			// Each mismatch shows an alert, and the fourth one quits.
			failCount ++;
			Alert a = new Alert("Belum cocok", "Serial Number belum cocok.\nCoba lagi..!", null,
					AlertType.ERROR);
			a.setTimeout(Alert.FOREVER);
			UshulTsalatsa.instance.display.setCurrent(a,this);
			this.registered=false;
			if(failCount > 3)
				UshulTsalatsa.quitApp();
		}
	}
	
	void saveSerial() {
		try {
			RecordStore rs = RecordStore.openRecordStore("UshulTsalatsa1", true);
			// Record 1 holds the serial: it is added the first time and overwritten after that,
			// and store errors are ignored.
			if (rs.getNumRecords() == 0)
				rs.addRecord(("" + textField1.getString()).getBytes(), 0, (""
						+ textField1.getString()).getBytes().length);
			else
				rs.setRecord(1, ("" + textField1.getString()).getBytes(), 0,
						("" + textField1.getString()).getBytes().length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	void verifyTrial(){
		String s="";
		try{
			RecordStore rs=RecordStore.openRecordStore("UshulTsalatsa1", true);
			// Any stored serial record marks the app registered.
			if(rs.getNumRecords() > 0){
				s=new String(rs.getRecord(1));
				rs.closeRecordStore();
				registered=true;
			}
		}catch(Exception e){}
		loadRecordIndex();
		// The launch counter rises on each first show. Above 10 the form is shown and the counter
		// is not saved, so the stored value stays at 10 until a correct serial resets it.
		recordIndex++;
		if(recordIndex > 10){
			registered=false;
		}
		else
			saveRecordIndex(recordIndex);
		awal=false;
	}

	void computeDate(){
		date=new Date();
		calendar.setTime(date);
		String d, m;
		if(calendar.get(Calendar.DAY_OF_MONTH) < 10)
			d="0"+calendar.get(Calendar.DAY_OF_MONTH);
		else d=""+calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so the first month yields "00".
		if(calendar.get(Calendar.MONTH) < 10)
			m="0"+calendar.get(Calendar.MONTH);
		else m=""+calendar.get(Calendar.MONTH);
		// The ID is the day-of-week digit, then a two-digit day, then the month; week day 3, day 5
		// and month index 4 give "30504".
		time=calendar.get(Calendar.DAY_OF_WEEK)+""+d+""+m;
	}
	
	// derives the serial expected for the displayed ID
	void computeSerial(){
		String s=this.time, prefix="";
		int serial;
		// The first ID digit picks a three-character prefix, and any digit not listed gets the
		// last one.
		if(s.charAt(0)=='1')
			prefix="41A";
		else if(s.charAt(0)=='2')
			prefix="51S";
		else if(s.charAt(0)=='3')
			prefix="53S";
		else if(s.charAt(0)=='4')
			prefix="12R";
		else if(s.charAt(0)=='5')
			prefix="14K";
		else if(s.charAt(0)=='6')
			prefix="10J";
		else prefix="54S";
		// The day pair and the month pair are added: "30504" gives 5 + 4 = 9, padded to "09" after
		// the prefix for 3.
		serial=Integer.parseInt(s.substring(1, 3))+Integer.parseInt(s.substring(3, 5));
		if(serial < 10)
		top=prefix+"0"+serial;
		else top=prefix+serial;
	}

	protected void keyPressed(int keyCode) {
			// Each action accepts its game-action key, a number key or a raw key code.
			if (keyCode == getKeyCode(UP) || keyCode == KEY_NUM2 || keyCode == -1) {
			if(terjemah)
			{
				transBack = true;
				// Going back: unless transTerm says the top is already the current screen's start,
				// the top (the next screen's start) is popped, so the second-last entry becomes
				// the previous screen's start.
				if (transOffsets.size() > 2) {
					if (!transTerm)
						transOffsets.removeElementAt(transOffsets.size() - 1);
					else
						transTerm = false;

					layoutTranslation(((Integer) transOffsets
							.elementAt(transOffsets.size() - 2)).intValue());
					repaint();
				}
				// With two entries the previous screen is the first one, at offset 0; this also
				// lays the first screen out again after the pop above.
				if (transOffsets.size() == 2) {
					transTerm = false;
					layoutTranslation(((Integer) transOffsets
							.elementAt(transOffsets.size() - 2)).intValue());
					repaint();
				}
				
			}
			else
			{
				back = true;
				// This is the same stack walk as in the translation branch above.
				if (pageOffsets.size() > 2) {
					if (!term)
						pageOffsets.removeElementAt(pageOffsets.size() - 1);
					else
						term = false;

					layoutPage(((Integer) pageOffsets.elementAt(pageOffsets
							.size() - 2)).intValue());
					repaint();
				}
				if (pageOffsets.size() == 2) {
					term = false;
					layoutPage(((Integer) pageOffsets.elementAt(pageOffsets
							.size() - 2)).intValue());
					repaint();
				}
			}
		}
			if (keyCode == getKeyCode(DOWN) || keyCode == KEY_NUM8 || keyCode == -2) {
				if(terjemah)
				{
					transBack = false;
					// The top is the next screen's start, or the current one on the last screen,
					// so Down there redraws the same screen and pushes nothing.
					layoutTranslation(((Integer) transOffsets
							.elementAt(transOffsets.size() - 1)).intValue());
					repaint();
				}
				else
				{
					back = false;
					layoutPage(((Integer) pageOffsets.elementAt(pageOffsets.size() - 1)).intValue());
					repaint();
				}
			}
			if (keyCode == getKeyCode(RIGHT)
					|| keyCode == KEY_NUM6 || keyCode == -4) {
				if(terjemah)
				{
					transBack = false;
					// In translation view Right moves to the next text; texts run from 0 to 8.
					if(verseIndex < 8)
					{
						verseIndex++;
						loadTranslation(verseIndex);
						layoutTranslation(0);
					}
				}
				else
				{
					back = false;
					// The original reads right to left, so here Right goes to the previous text
					// and Left to the next.
					if(verseIndex > 0)
					{
						verseIndex--;
						loadPage(verseIndex);
						layoutPage(0);
					}
				}
				repaint();
			}
			if (keyCode == getKeyCode(LEFT)
					|| keyCode == KEY_NUM4 || keyCode == -3) {
				if(terjemah)
				{
					transBack = false;
					if(verseIndex > 0)
					{
						verseIndex--;
						loadTranslation(verseIndex);
						layoutTranslation(0);
					}
				}
				else
				{
					back = false;
					if(verseIndex < 8)
					{
						verseIndex++;
						loadPage(verseIndex);
						layoutPage(0);
					}
					
				}
				repaint();
			}
			// Fire returns to text 0 in the current view.
			if (keyCode == getKeyCode(FIRE) || keyCode == KEY_NUM5 || keyCode == -5) {
				if(terjemah)
				{
					verseIndex = 0;
					loadTranslation(verseIndex);
					layoutTranslation(0);
				}
				else
				{
					verseIndex = 0;
					loadPage(verseIndex);
					layoutPage(0);
				}
				repaint();
			}
		}

	public void loadPage(int chapnum) {

		pageOffsets.removeAllElements();
		pageOffsets.addElement(new Integer(0));

		StringBuffer sb = new StringBuffer();
		// Each byte becomes one char from 0 to 255. If the read fails, pageChars keeps the
		// previous text although the stack has already been reset.
		InputStream in = getClass().getResourceAsStream("data/" + chapnum);
		try {
			int ch = 0;
			while ((ch = in.read()) != -1)
				sb.append((char) ch);
			in.close();
		} catch (Exception e) {
			return;
		}
		String page = sb.toString();
		pageChars = page.toCharArray();
	}

	void computeLayout() {
		linesPerPage = (getHeight() - 2)/28;
		pageTopY = (getHeight() - (linesPerPage * 28)) / 2;
		transLinesPerPage = (getHeight() -2)/13;
		transTopY = (getHeight() - (transLinesPerPage * 13)) / 2;
	}
	
	// lays out one screen of right-to-left text starting at the given offset
	public void layoutPage(int start) {
		int rightMargin = getWidth() - 5, x = rightMargin, word_w = 0, cw, i, L = pageChars.length;
		boolean specialChar = false, firstLine = false;
		int line_n = 1, linesPerScreen = linesPerPage;
		StringBuffer pageBuffer = new StringBuffer();
		StringBuffer word = new StringBuffer();
		int c;
		// A screen that starts at a separator or a line break skips it, so the first line does not
		// start blank or shifted.
		if (pageChars[start] == ']')
			specialChar = true;
		if (pageChars[start] == '^')
			firstLine = true;

		if (firstLine || specialChar) {
			start++;
			firstLine = false;
			specialChar = false;
			word_w = 0;
		}
		// The stack size is kept to tell, at the end, whether this pass found a next screen.
		int initOff = pageOffsets.size();
		for (i = start; i < L; i++) {
			c = pageChars[i];

			cw = pageFont.charW[c];
			// ']' and '^' end a word. The wrap test x − word_w < 5 and the width rules below
			// mirror GlyphFont.drawWrappedRev, so this cut matches what paint draws.
			if(c==']'|| c=='^'){
				if(word_w>0){
					if(x-word_w<5){
						x = rightMargin;
						line_n++;

						int ll = line_n - linesPerScreen;

						if (ll > 0){
							// The overflowing word starts the next screen: its first index is i
							// minus its length, and a '^' carried at its front is skipped.
							end = i - word.length();
							if (!back) {
								if (pageChars[end] == '^' && end < pageChars.length)
									end++;
								if (end >= pageChars.length)
									break;
								pageOffsets.addElement(new Integer(end));
							}
							break;
						}
					}
					pageBuffer.append(word);
					pageBuffer.append(']');							
					word = new StringBuffer();
				}
				x -= word_w+cw;

				word_w=0;
			}
			else{
				word.append((char) c);
				if(c > 83 && c < 93)
				{
					// adds no width
				}
				else if(c == 58 || c == 55 || c == 56)
					word_w += 4;
				else
					word_w += cw;
			}
			// When a forced break overflows, the next screen starts one char past the pending
			// word's start, which is just past this '^' when no word is pending. Otherwise the '^'
			// is carried at the front of the next word, so pageText keeps the break for
			// drawWrappedRev.
			if(c== '^'){
				x = rightMargin;
				line_n++;
				int ll = line_n - linesPerScreen;
				if (ll > 0) {
					end = i - word.length();

					if (!back) {
						if (end < pageChars.length)
							end++;

						if (end >= pageChars.length)
							break;

						pageOffsets.addElement(new Integer(end));
					}
					break;
				}
				word.append('^');
			}
		}

		// A forward pass that pushed nothing means the text ends on this screen.
		if(!back && initOff == pageOffsets.size())
			term = true;
		else term = false;
		
	// Only when the loop ran to the end of the text: the word that broke off a full screen
	// belongs to the next one.
	if (word_w > 0 && i == L) {
		if (x - word_w < 5) {
			x = rightMargin;
			line_n++;
		}
		pageBuffer.append(word);
	}
		pageText = pageBuffer.toString();
}

	public void loadTranslation(int chapnum) {

		transOffsets.removeAllElements();
		transOffsets.addElement(new Integer(0));

		StringBuffer sb = new StringBuffer();
		// Loading works as in loadPage, but from data/t-<n> and with its own stack.
		InputStream in = getClass().getResourceAsStream("data/t-" + chapnum);
		
		try {
			int ch = 0;
			while ((ch = in.read()) != -1)
				sb.append((char) ch);
			in.close();
		} catch (Exception e) {
			return;
		}
		String page = sb.toString();
		transChars = page.toCharArray();

	}


	// lays out one screen of left-to-right translation text starting at the given offset
	public void layoutTranslation(int start) {
		int rightMargin = getWidth() - 5, x = 5, word_w = 0, cw, i, L = transChars.length;
		boolean specialChar = false, firstLine = false;
		int line_n = 1, linesPerScreen = transLinesPerPage;
		StringBuffer pageBuffer = new StringBuffer();
		StringBuffer word = new StringBuffer();
		char c;
		// A leading space or newline is skipped, as layoutPage does with its separators.
		if (transChars[start] == ' ')
			specialChar = true;
		if (transChars[start] == '\n')
			firstLine = true;

		if (firstLine || specialChar) {
			start++;
			firstLine = false;
			specialChar = false;
			word_w = 0;
		}
		int initOff = transOffsets.size();
		for (i = start; i < L; i++) {
			c = transChars[i];

			// Chars outside the width table get zero width.
			cw = c < transFont.charW.length ? transFont.charW[c] : 0;
			// Printable ASCII other than space forms words; any other char ends a word and moves x
			// right by its own width.
			if(c > 32 && c < 127){
				word.append(c);
				word_w += cw;
			}
			else{
				if(word_w>0){
					// Wraps when the word would pass the right margin; overflow is handled as in
					// layoutPage, but with x growing to the right.
					if(x+word_w>rightMargin){
						x=5;
						line_n++;

						int ll = line_n - linesPerScreen;

						if (ll > 0){
							transEnd = i - word.length();
							if (!transBack) {
								if (transChars[transEnd] == '\n' && transEnd < transChars.length)
									transEnd++;
								if (transEnd >= transChars.length)
									break;
								transOffsets.addElement(new Integer(transEnd));
							}
							break;
						}
					}
					pageBuffer.append(word);
					pageBuffer.append(' ');							
					word = new StringBuffer();
				}
				x += word_w+cw;

				word_w=0;
			}
			// A newline resets x and counts a line. On overflow the next screen starts one char
			// past the pending word's start; otherwise the newline is carried at the front of the
			// next word.
			if(c== '\n'){
				x = 5;
				line_n++;
				int ll = line_n - linesPerScreen;
				if (ll > 0) {
					transEnd = i - word.length();

					if (!transBack) {
						transEnd++;

						if (transEnd >= transChars.length)
							break;

						transOffsets.addElement(new Integer(transEnd));
					}
					break;
				}
				word.append('\n');
			}
		}

		if(!transBack && initOff == transOffsets.size())
			transTerm = true;
		else transTerm = false;
		
	// The last word is flushed only when the loop reached the end of the text, not when it broke
	// on a full screen.
	if (word_w > 0 && i == L) {
		if (x +word_w > rightMargin) {
			x = 5;
			line_n++;
		}
		pageBuffer.append(word);
	}
		transText = pageBuffer.toString();
	}
	
	/**
	 * Record 1 of RecUT1 holds the launch counter as decimal text.
	 */
	void saveRecordIndex(int d) {
		try {
			RecordStore rs = RecordStore.openRecordStore("RecUT1", true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(("" + d).getBytes(), 0, (""
						+ d).getBytes().length);
			else
				rs.setRecord(1, ("" + d).getBytes(), 0,
						("" + d).getBytes().length);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("rec gagal");
		}
	}

	void loadRecordIndex() {
		try {
			RecordStore rs = RecordStore
					.openRecordStore("RecUT1", true);
			// With no record the counter keeps its current value, and parse or store errors are
			// ignored.
			if (rs.getNumRecords() == 0){
				rs.closeRecordStore();
				
				return;}
			else
				this.recordIndex= Integer.parseInt(new String(rs.getRecord(1)));
		} catch (Exception e) {
		}
	}
	
	public void load() {
		pageFont = new GlyphFont();
		pageFont.load(pageFontImage);
		transFont = new BitmapFont();
		transFont.load(transFontImage);
	}

	public void unload() {
		pageFont.unload();
		pageFont = null;
		transFont.unload();
		transFont = null;
	}

	/**
	 * Reads exactly 4787 bytes, the size the constructor slices; a short or missing resource calls
	 * quitApp.
	 */
	byte[] readTitleBytes() {
		byte[] buffer = new byte[4787];
		InputStream in = getClass().getResourceAsStream("images/judul");
		try {
			new DataInputStream(in).readFully(buffer);
			in.close();
		} catch (Exception e) {
			UshulTsalatsa.quitApp();
		}
		return buffer;
	}

}
