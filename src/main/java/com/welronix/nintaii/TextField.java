/*
 * A focusable text-entry item that keeps its text in a StringBuffer plus a cursor index, which
 * update changes from key, trackball and tick events, postItemLayout sizes and paint draws with
 * label, frame, text and cursor. Edits and cursor moves go through initCursor, which first commits
 * a pending key (cursorSelectedKey 0 or more) by stepping the cursor past it, then clears the
 * marker. paint and click compute the same frame origin and horizontal scroll offset, so a tap
 * lands on characters where they were drawn.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextField extends Item {

	/**
	 * Constraint values are single bits in the low 16 bits covered by CONSTRAINT_MASK, with ANY as
	 * zero; update tests NUMERIC by bit-and, so these can be combined.
	 */
	public static final int ANY = 0x0000;
	public static final int EMAILADDR = 0x0001;
	public static final int NUMERIC = 0x0002;
	public static final int PHONENUMBER = 0x0004;
	public static final int URL = 0x0008;
	public static final int DECIMAL = 0x0010;

	public static final int CONSTRAINT_MASK = 0xFFFF;

	/**
	 * Flag bits sit above CONSTRAINT_MASK and are OR'ed into the same constraints int; PASSWORD
	 * makes paint and click measure a string of asterisks and makes isNumericEntry true.
	 */
	public static final int PASSWORD = 0x10000;

	public static final int UNEDITABLE = 0x20000;

	public static final int SENSITIVE = 0x40000;
	public static final int NON_PREDICTIVE = 0x80000;
	public static final int INITIAL_CAPS_WORD = 0x100000;
	public static final int INITIAL_CAPS_SENTENCE = 0x200000;
	
	
	public boolean captureEmptyBackEvent = false; // consumes the back key even when the text is empty

	private static final int KEY_WAIT_TIME = 1200;
	
	private StringBuffer text;
	private int constraints;
	private int maxSize;

	// /Pixel coordinate of the input frame
	public int[] inputFrameRect;
	// /Color of input frame border
	public int inputFrameBorderColor;
	public int inputFrameFillColor;
	// /Coordinate within input frame to draw text
	public int[] textCoords;

	public int cursorYOffset;
	public int cursorXOffset;
	public int cursorHeightAdjust;
	public int cursorColor;

	/**
	 * Insertion index from 0 to text.length(); when cursorSelectedKey is 0 or more, the character
	 * at cursor is pending and drawn as a block.
	 */
	private int cursor;
	private int cursorSelectedKey;
	private byte cursorSelectedTimestamp;
	
	
	/**
	 * initCursor(true) puts the cursor at the end and sets cursorSelectedKey from its default 0 to
	 * -1, so a new field has no pending key.
	 */
	TextField(String label, String text, int maxSize, int constraints) {
		
		super(label, TEXTFIELD);

		this.text = new StringBuffer(text);
		this.maxSize = maxSize;
		this.constraints = constraints;
		focusable = true;
		initCursor(true);
	}

	/* Public TextField methods */

	public int getConstraints() {
		return constraints;
	}

	public void setConstraints(int constraints) {
		this.constraints = constraints;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public String getString() {
		return text.toString();
	}

	/**
	 * The cursor moves to the end of the new text; repainting happens only once the item has an
	 * owner.
	 */
	public void setString(String text) {
		this.text = new StringBuffer(text);
		initCursor(true);

		if (owner != null)
			owner.repaintScreen();
	}
	

	/**
	 * Returns true when the event was consumed, false to let the caller handle it.
	 */
	@Override
	public boolean update(byte event, int data1, int keyNumber) {		
		
		// Digit keys only reach the text on numeric fields. Other fields ignore keypad presses
		// here.
		if (event == ConcreteCanvas.EVT_KEY_PRESSED && data1 == ConcreteCanvas.KEYPAD_KEY)
		{
			if ((constraints & NUMERIC) != 0) 
			{
				if (keyNumber >= 48 && keyNumber <= 57) {
					// A maxSize of 0 or less means no length limit.
					if (this.maxSize <= 0 || this.text.length() < this.maxSize)
						addSimpleChar((char)keyNumber);
					// The press is consumed and repainted even when maxSize blocked the digit.
					owner.repaintScreen();
					return true;
				}
			}
		}
		else if (event == ConcreteCanvas.EVT_KEY_PRESSED && data1 == ConcreteCanvas.CLEAR_KEY)
		{
			// With a pending key the character under the cursor is deleted, otherwise the one
			// before it: for "abc" with cursor 3 and nothing pending, index 2 goes and the cursor
			// ends at 2.
			int cursorActive = cursorSelectedKey>=0 ? cursor : cursor -1;
			
			if (cursorActive>=0&&cursorActive<this.text.length())
			{
				this.text.deleteCharAt(cursorActive);
				// initCursor(false) may step the cursor, which the next line overwrites with the
				// deleted index.
				this.initCursor(false);
				this.cursor = cursorActive;
				owner.repaintScreen();
				return true;
			}
			else
			{
				// Nothing to delete: the key is still consumed while text remains or
				// captureEmptyBackEvent is set, otherwise it falls through to false.
				if ((text.length() > 0) || captureEmptyBackEvent) {
					return true;
				}
			}
		}
		else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && data1 == ConcreteCanvas.LEFT_KEY)
				|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && data1 < 0))// cursor left
		{
			if (this.cursor>0)
			{
				this.initCursor(false);
				this.cursor--;
				owner.repaintScreen();
				return true;
			}
		}
		else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && data1 == ConcreteCanvas.RIGHT_KEY)
				|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && data1 > 0))// cursor right
		{
			// Right with a pending key only commits it, moving the cursor past that character.
			if (this.cursorSelectedKey>=0)
			{
				this.initCursor(false);
				owner.repaintScreen();
				return true;				
			}
			else if (this.cursor>=this.text.length() && !this.isNumericEntry())
			{
				if (this.maxSize <= 0 || this.text.length() < this.maxSize) 
				{
					this.text.append(" ");
					this.initCursor(true);
					owner.repaintScreen();
					return true;
				}				
			}
			else
			{
				if (this.cursor<this.text.length())
				{
					this.cursor++;
					owner.repaintScreen();
					return true;
				}
			}
			
		}
		else if (event == ConcreteCanvas.EVT_TICK && cursorSelectedKey>=0)
		{
			if (System.currentTimeMillis()-this.cursorSelectedTimestamp >= KEY_WAIT_TIME)// if at least 1.2 sec has elapsed since selecting this key
			{			
				this.initCursor(false);
				owner.repaintScreen();
				return true;
			}
		}
		return false;
	}
	/**
	 * With initCursorEnd false, a pending key is committed by advancing the cursor (never past the
	 * end); with true, the cursor jumps to the end of the text.
	 */
	private void initCursor(boolean initCursorEnd) {

		if (this.cursorSelectedKey>=0 && !initCursorEnd && this.cursor<this.text.length())
		{
			this.cursor++;
		}

		this.cursorSelectedKey=-1;
		this.cursorSelectedTimestamp = 0;

		if (initCursorEnd)
			this.cursor = this.text.length();
	}
	/**
	 * Commits any pending key, then inserts at the cursor and moves past it: "12" with cursor 1
	 * plus '5' gives "152", cursor 2. No length check here; update checks maxSize before calling.
	 */
	void addSimpleChar(char letter) {
		initCursor(false);
		this.text.insert(cursor, letter);
		cursor++;
	}
	private boolean isNumericEntry()
	{
		return ((constraints & NUMERIC) != 0)||((constraints & PASSWORD) != 0);
	}

	/**
	 * inputFrameRect[0..3] are frame x, y, width and height offsets. With baseline 12, frame y 2
	 * and height 20, a label above gives height 34, a label beside gives max(12, 22) = 22.
	 */
	@Override
	public void postItemLayout() 
	{
		if (getLabel() != null) 
		{
			ConcreteFont font = (ConcreteFont) getCanvas().getFont(
					(byte) labelPos[3]);
			int labelHeight = font.getBaselinePosition();
			int labelWidth = font.stringWidth(getLabel());

			if ((inputFrameRect[5] & 0x20) != 0) // the label is placed above the input frame
			{
				this.height = labelHeight +  inputFrameRect[1] + inputFrameRect[3];
				this.width = labelPos[0] + Math.max(inputFrameRect[0] + inputFrameRect[2],labelWidth);
			}
			else
			{
				this.height = Math.max(labelHeight, inputFrameRect[1] + inputFrameRect[3]);
				this.width = labelPos[0] + labelWidth + inputFrameRect[0] + inputFrameRect[2];
			}
		} 
		else 
		{
			this.height = inputFrameRect[3];
			this.width = inputFrameRect[0] + inputFrameRect[2];
		}
		
	}
	@Override
	public void paint(Canvas canvas, boolean focus) 
	{					
		try
		{
		// Frame origin is the label position, shifted down by the baseline or right by the label
		// width; click repeats this exactly.
		int x = 0;
		int y = 0;
	
		if (getLabel() != null && labelPos != null) {
			getCanvas().drawString(canvas, getLabel(), labelPos);
	
			x = labelPos[0];
			y = labelPos[1];
	
			ConcreteFont font = (ConcreteFont) getCanvas().getFont(
					(byte) labelPos[3]);
			if ((inputFrameRect[5] & 0x20) != 0)
				y += font.getBaselinePosition();
			else
	
				x += font.stringWidth(getLabel());
		}
	
		x += inputFrameRect[0];
		y += inputFrameRect[1];
	
		{			
			int saveCount = canvas.getSaveCount();
			try {
				
				// The frame is filled first and its border stroked over the same rectangle.
				Paint paint = new Paint();
	
				paint.setColor(this.inputFrameFillColor);
				paint.setStyle(Paint.Style.FILL);	
				canvas.drawRect(x, y, x + this.inputFrameRect[2], y + this.inputFrameRect[3], paint);
				
				paint.setColor(this.inputFrameBorderColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(x, y, x + this.inputFrameRect[2], y + this.inputFrameRect[3], paint);
				
				// Narrows the clip while the text is drawn (newer platforms refuse to replace it). The
				// saved clip is restored after drawing.
				canvas.save();
				canvas.clipRect(x-60, y+1, x-60+inputFrameRect[2]-2+60, y+1+inputFrameRect[3]-2+320);
				
				String fullValue = text.toString();
	
				if ((this.constraints & PASSWORD) != 0) 
				{
					// One asterisk per character, so widths and cursor positions are measured on
					// what is shown.
					StringBuffer buff = new StringBuffer(fullValue.length());
					for (int i = 0; i < fullValue.length(); i++)
						buff.append('*');
					fullValue = buff.toString();
				}
	
				x += this.textCoords[0];
				y += this.textCoords[1];
	
				if (focus) {			
	
					ConcreteFont font = (ConcreteFont) getCanvas().getFont(
							(byte) textCoords[3]);
	
					// Visible text width is the frame width minus the text inset on both sides.
					int viewable = this.inputFrameRect[2]-this.textCoords[0]*2;
					int viewableNear=  viewable/2 ;
					int viewableFar = viewable - viewableNear;
					int fullValueWidth = font.stringWidth(fullValue);
					
					//x position of the cursor
					int cursorWidth = cursor<=0?0:font.stringWidth(fullValue.substring(0, cursor))+this.cursorXOffset;	
					int cursorHeight = font.getHeight();

					// A pending key draws a block as wide as the character under the cursor;
					// otherwise the cursor is 1 pixel wide.
					int cursorSelectedRectWidth = this.cursorSelectedKey>=0?font.stringWidth(fullValue.substring(cursor, cursor+1)):1/*thin cursor when no key is selected*/;
	
					// Scrolling starts by centring the cursor in the visible width.
					int xoffset = viewableNear-cursorWidth;
					
					int cursorY = y + this.cursorYOffset;					
					cursorHeight += this.cursorHeightAdjust;
					
					// Near the start, or when the rest of the text fits in the right half, the
					// text end is aligned to the right edge, falling back to 0. With viewable 100
					// and text width 300: cursor 40 gives 0, cursor 280 gives -200, cursor 150
					// stays centred at -100.
					if (xoffset>0 || fullValueWidth-cursorWidth < viewableFar)
					{//range of the first half of the input or range of the second half of the input
						xoffset=viewable-fullValueWidth;
						if (xoffset>0 || cursorWidth+xoffset < 0)
							xoffset = 0;
					}

					
					
					paint.setColor(this.cursorColor);
					paint.setStyle(Paint.Style.FILL);
					
					canvas.drawRect(x+xoffset+cursorWidth, cursorY, x+xoffset+cursorWidth + cursorSelectedRectWidth, cursorY+cursorHeight, paint);

					getCanvas().drawString(canvas, fullValue, x+xoffset, y, textCoords[2], (byte) textCoords[3]);
				} 
				else 
				{
					getCanvas().drawString(canvas, fullValue, x, y, textCoords[2],
							(byte) textCoords[3]);
				}		
				
				// Pairs with save so the narrowed clip does not reach later items.
				canvas.restore();
			} 
			catch (Exception e) 			
			{
				// The text's clip goes too, so the items drawn after keep their own.
				canvas.restoreToCount(saveCount);
				e.printStackTrace();
			}

		}
		}
		catch (Exception e) 			
		{
		}
		
	}

	/**
	 * Maps a tap inside the input frame to a cursor index using the same origin and scroll offset
	 * as paint; returns true and repaints when the cursor was set.
	 */
	@Override
	public boolean click(int x, int y) 
	{
		int checkx = 0;
		int checky = 0;

		if (getLabel() != null && labelPos != null) {
			checkx = labelPos[0];
			checky = labelPos[1];

			ConcreteFont font = (ConcreteFont) getCanvas().getFont(
					(byte) labelPos[3]);
			if ((inputFrameRect[5] & 0x20) != 0)
				checky += font.getBaselinePosition();
			else

				checkx += font.stringWidth(getLabel());
		}

		checkx += inputFrameRect[0];
		checky += inputFrameRect[1];

		if (ConcreteScreen.inRect(x, y, checkx, checky, inputFrameRect[2], inputFrameRect[3])) 
		{
			String fullValue = this.text.toString();

			if ((this.constraints & PASSWORD) != 0) 
			{
				StringBuffer buff = new StringBuffer(fullValue.length());
				for (int i = 0; i < fullValue.length(); i++)
					buff.append('*');
				fullValue = buff.toString();
			}

			checkx += this.textCoords[0];

			
			ConcreteFont font = (ConcreteFont) getCanvas().getFont(
					(byte) textCoords[3]);

			int viewable = this.inputFrameRect[2]-this.textCoords[0]*2;
			int viewableNear=  viewable/2 ;
			int viewableFar = viewable - viewableNear;
			int fullValueWidth = font.stringWidth(fullValue);
			
			//x position of the cursor
			int cursorWidth = cursor<=0?0:font.stringWidth(fullValue.substring(0, cursor))+this.cursorXOffset;	
			

			int xoffset = viewableNear-cursorWidth;

			if (xoffset>0 || fullValueWidth-cursorWidth <= viewableFar)
			{//range of the first half of the input or range of the second half of the input
				xoffset=viewable-fullValueWidth;
				if (xoffset>0 || cursorWidth+xoffset < 0)
					xoffset = 0;
			}
			
			
			int processingX = font.getX(fullValue, 0,fullValue.length(),checkx+xoffset, textCoords[2]);
			int nextX = processingX;
			

			// A tap left of the first character's midpoint puts the cursor at 0.
			if (fullValue.length() > 0)
			{
				int charWidth = font.charWidth(fullValue.charAt(0));
				int halfCharWidth = charWidth / 2;
				if (x < processingX + halfCharWidth)
				{
					this.initCursor(false); 
					this.cursor = 0;
					owner.repaintScreen();
					return true;
				}
				nextX += halfCharWidth;
				processingX += charWidth;
			}

			// Each later character p owns the band from the previous character's midpoint to its
			// own midpoint, so a tap there puts the cursor before it: with 10-pixel characters
			// from x 0, 5 to 15 gives cursor 1.
			for (int p = 1; p < fullValue.length(); p++) 
			{
				int charWidth = font.charWidth(fullValue.charAt(p));
				int halfCharWidth = charWidth / 2;
				if (ConcreteScreen.inRect(x, y, nextX, checky, processingX
						- nextX + halfCharWidth, inputFrameRect[3])) 
				{
					this.initCursor(false);
					this.cursor = p;
					owner.repaintScreen();
					return true;
				}
				nextX = processingX + halfCharWidth;
				processingX += charWidth;
			}

			// A tap past the last character's midpoint puts the cursor at the end.
			if (fullValue.length() > 0 && x >= nextX) 
			{
				this.initCursor(false);
				this.cursor = fullValue.length();
				owner.repaintScreen();
				return true;
			}

		}
		// Reached for taps outside the frame or on empty text.
		return false;
	}
}
