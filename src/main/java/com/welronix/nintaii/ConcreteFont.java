/*
 * Draws text from a glyph sheet bitmap fetched by image id, where charIndex finds a char's
 * position in the character map string and that position picks one cell of the sheet. drawString
 * and drawSubstring turn an anchor into a top-left point through getX and getY, then call drawChar
 * per character; drawChar copies the cell with Canvas.drawBitmap, fakes bold, italic and outline
 * by drawing extra offset copies, and underlines with lines. setColor and setColor2 cache tinted
 * copies of the sheet that drawChar reads. When no tint is set, drawChar loads the plain sheet.
 * charWidth and stringWidth supply the widths used for anchor alignment.
 */
package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ConcreteFont {
	public static final int SIZE_SMALL = 1 << 3;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 1 << 4;

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 1 << 1;
	public static final int STYLE_UNDERLINED = 1 << 2;
	public static final int STYLE_OUTLINED = 1 << 3;

	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 1 << 5;
	public static final int FACE_PROPORTIONAL = 1 << 6;

	/**
	 * Extra advance per glyph in pixels: setStyle sets it to 1 when STYLE_BOLD is set and to 0
	 * otherwise, matching the second copy that bold drawing places one pixel to the right.
	 */
	private int charWidthIncrement = 0;
	
	private Paint paint = new Paint();
	/**
	 * globalRect is the destination and localRect the source cell for each drawBitmap call in
	 * drawChar; both are reset before every use.
	 */
	private Rect globalRect = new Rect(0, 0, 0, 0);
	private Rect localRect = new Rect(0, 0, 0, 0);

	/**
	 * RGB tint for the main glyphs; 0 means no tint, and drawChar then falls back to the plain
	 * sheet.
	 */
	private int color;
	private int color2;
	/**
	 * Sheet drawn for the glyph body: a tinted copy from setColor, or the plain sheet that
	 * drawChar loads when this is null.
	 */
	private Bitmap currentImage;
	/**
	 * Sheet drawn for the outline copies, from setColor2 or loaded by drawChar from the plain
	 * sheet when outlining with no second color.
	 */
	private Bitmap color2Image;
	private String characterMap;
	private int fontHeight;
	private int baseline;
	private int xIndent;
	private int yIndent;
	private byte baseImageId;

	/**
	 * Per-glyph pixel widths indexed like characterMap; null for a monospace font, whose single
	 * width sits in fontWidth.
	 */
	private byte widths[];

	private int style;
	private int spaceWidth;
	private int fontWidth;
	private boolean isMonospace;
	/**
	 * Glyph cells per sheet row, only computed for monospace fonts; proportional sheets keep one
	 * glyph per row.
	 */
	private int charsPerRow;

	public ConcreteFont(byte imageId, byte widths[], int height, int baseline, int xIndent, int yIndent, int spaceWidth, String charset) {
		this.baseImageId = imageId;
		fontHeight = height;
		this.baseline = baseline;
		this.xIndent = xIndent;
		this.yIndent = yIndent;
		this.spaceWidth = spaceWidth;
		this.characterMap = charset;

		this.style = STYLE_PLAIN;
		this.color = 0;

		// A width array of length 1 marks a monospace font laid out as a grid; any other length
		// gives one width per character.
		if(widths.length == 1) {
			this.fontWidth = widths[0];
			this.widths = null;
			isMonospace = true;
		} else {
			this.fontWidth = 0;
			this.widths = widths;
		}
		int imageWidth = ConcreteApplication.canvas.getImage(baseImageId).getWidth();

		if(isMonospace) {
			// fontWidth must be nonzero here. Example: a 128-pixel-wide sheet with 8-pixel glyphs
			// gives 16 cells per row.
			charsPerRow = imageWidth / fontWidth;
		}
	}
	
	public void setColor(int color) {
		if(this.color != color) {
			this.color = color;
			// Color 0 clears the tinted sheet, so the next drawChar goes back to the untinted
			// sheet.
			if(color == 0x00000000) {
				currentImage = null;
			} else {
				Bitmap b = getColorizedImage(color);
				if(b != null) {
					currentImage = b;
				}
			}
		}
	}

	public int getColor() {
		return color;
	}
	
	public void setColor2(int color) {
		if(color2 != color) {
			color2 = color;
			if(color == 0x00000000) {
				color2Image = null;
			} else if(color == this.color) {
				color2Image = currentImage; 
			} else {
				Bitmap image = getColorizedImage(color);
				if(image != null) {
					color2Image = image;
				}
			}
		}
	}

	public int getColor2() {
		return color2;
	}
	
	public void setStyle(int style) {
		this.style = style;
		charWidthIncrement = 0;
		if((style & STYLE_BOLD) != 0) {
			charWidthIncrement++;
		}
	}

	public int getStyle() {
		return style;
	}

	public int getHeight() {
		// The vertical indent counts as part of the line height, matching the yIndent offset
		// drawChar adds before drawing.
		return fontHeight + yIndent;
	}

	protected int charIndex(char ch) {
		int i = -1;
		try {
			// Gives -1 for a character missing from the map; drawChar then draws nothing and
			// charWidth reports 0.
			i = characterMap.indexOf(ch);
		} catch (IndexOutOfBoundsException e) {
		}
		return i;
	}

	public int getBaselinePosition() {
		return baseline + yIndent;
	}

	public int drawString(Canvas canvas, String str, int x, int y, int anchor) {
		return drawSubstring(canvas, str, 0, str.length(), x, y, anchor);
	}

	public int drawSubstring(Canvas canvas, String str, int startIndex, int endIndex, int x, int y, int anchor) {
		// The anchor is applied once for the whole run; each glyph then advances from the previous
		// one's returned position.
		int tx = getX(str, startIndex, endIndex, x, anchor);
		int ty = getY(y, anchor);

		for(int i = startIndex; i < endIndex; i++) {
			// xIndent is the gap added after every glyph, spaces included.
			tx = drawChar(canvas, str.charAt(i), tx, ty) + xIndent;
			// Fills the xIndent gap between characters, on the row drawChar underlines, so the
			// underline stays continuous.
			if((style & STYLE_UNDERLINED) != 0 && (xIndent > 0)) {
				int yU = ty + yIndent + fontHeight - 1;
				paint.setColor(0xFF000000 | color);
				canvas.drawLine(tx - xIndent, yU, tx - 1, yU, paint);
			}
		}
		return tx;
	}

	public int getX(String str, int st, int ed, int x, int anchor) {
		// Example: with RIGHT at x = 100 and a run 30 pixels wide, drawing starts at 70; with
		// HCENTER it starts at 85.
		if(ConcreteCanvas.checkAnchor(anchor, ConcreteCanvas.RIGHT)) {
			x = x - stringWidth(str, st, ed - st);
		} else if(ConcreteCanvas.checkAnchor(anchor, ConcreteCanvas.HCENTER)) {
			x = x - stringWidth(str, st, ed - st) / 2;
		}
		return x;
	}
	
	private int getY(int y, int anchor) {
		// BOTTOM subtracts fontHeight only, VCENTER half and BASELINE all of the baseline
		// position; any other anchor keeps y as the top. Example: baseline 7 and yIndent 1 move y
		// up by 8 for BASELINE and by 4 for VCENTER.
		if(ConcreteCanvas.checkAnchor(anchor, ConcreteCanvas.BOTTOM)) {
			y = y - fontHeight;
		} else if(ConcreteCanvas.checkAnchor(anchor, ConcreteCanvas.VCENTER)) {
			y = y - getBaselinePosition() / 2;
		} else if(ConcreteCanvas.checkAnchor(anchor, ConcreteCanvas.BASELINE)) {
			y = y - getBaselinePosition();
		}
		return y;
	}

	/**
	 * Returns the x just past the drawn glyph without the xIndent gap, which callers add
	 * themselves.
	 */
	public int drawChar(Canvas canvas, char ch, int x, int y) {
		int tx = x;
		int ty = y + yIndent;

		int maxWidth = 0;
		int posx = 0;
		int posy = 0;
		int index = 0;

		// A space has no cell in the sheet; it only advances by spaceWidth and may draw its
		// underline.
		if(ch == ' ') {
			if((style & STYLE_UNDERLINED) != 0) {
				ty = ty + fontHeight - 1;
				paint.setColor(0xFF000000 | color);
				canvas.drawLine(tx, ty, tx + spaceWidth - 1, ty, paint);
			}
			tx += spaceWidth;
		} else {
			index = charIndex(ch);
			if(index < 0) {
				return tx;
			}
			int width;
			if(isMonospace) {
				// Grid lookup. Example: with 16 cells per row, index 35 is column 3, row 2, so the
				// source cell starts at 3 * fontWidth, 2 * fontHeight.
				posx = (index % charsPerRow) * fontWidth;
				posy = (index / charsPerRow) * fontHeight;
				width = (isMonospace) ? fontWidth : widths[index];
			} else {
				posx = 0;
				// A proportional sheet holds one glyph per row, left-aligned, so only the row
				// depends on the index.
				posy = index * fontHeight;
				width = (isMonospace) ? fontWidth : widths[index];
			}
			// Advance used for both the underline length and the returned position, so bold glyphs
			// get one extra pixel.
			maxWidth = width + charWidthIncrement;

			if(currentImage == null) {
				currentImage = ConcreteApplication.canvas.getImage(baseImageId);
			}
			if((style & STYLE_OUTLINED) != 0 && color2Image == null) {
				color2Image = ConcreteApplication.canvas.getImage(baseImageId);
			}

			if((style & (STYLE_BOLD | STYLE_ITALIC)) == STYLE_PLAIN) {

				// The outline is eight second-color copies at each one-pixel offset around the
				// glyph, drawn before the body so the body lands on top.
				if((style & STYLE_OUTLINED) != 0) {
					// set to draw color2
					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty - 1, tx - 1 + width, ty - 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx, ty - 1, tx + width, ty - 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx + 1, ty - 1, tx + 1 + width, ty - 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty, tx - 1 + width, ty + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx + 1, ty, tx + 1 + width, ty + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty + 1, tx - 1 + width, ty + 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx, ty + 1, tx + width, ty + 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx + 1, ty + 1, tx + 1 + width, ty + 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

				}

				// The body is drawn last, once, at the exact position.
				localRect.set(posx, posy, posx + width, posy + fontHeight);
				globalRect.set(tx, ty, tx + width, ty + fontHeight);
				canvas.drawBitmap(currentImage, localRect, globalRect, paint);

			} else if((style & STYLE_ITALIC) != 0) {
				int hh = fontHeight / 2;
				// Outline copies follow the same two-step slant, surrounding the top half around
				// tx + 1 and the bottom half around tx.
				if((style & STYLE_OUTLINED) != 0) {
					localRect.set(posx, posy, posx + width, posy + hh);
					globalRect.set(tx, ty - 1, tx + width, ty - 1 + hh);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + hh);
					globalRect.set(tx + 1, ty - 1, tx + 1 + width, ty - 1 + hh);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + hh);
					globalRect.set(tx, ty, tx + width, ty + hh);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty + hh, tx - 1 + width, ty + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty + hh + 1, tx - 1 + width, ty + fontHeight + 1);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
					globalRect.set(tx, ty + hh + 1, tx + width, ty + fontHeight + 1);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					// Bold italic is one pixel wider, so the right-hand outline copies move out by
					// one more pixel.
					if((style & STYLE_BOLD) != 0) {
						localRect.set(posx, posy, posx + width, posy + hh);
						globalRect.set(tx + 3, ty - 1, tx + 3 + width, ty - 1 + hh);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);

						localRect.set(posx, posy, posx + width, posy + hh);
						globalRect.set(tx + 3, ty, tx + 3 + width, ty + hh);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);

						localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
						globalRect.set(tx + 2, ty + hh, tx + 2 + width, ty + fontHeight);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);

						localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
						globalRect.set(tx + 2, ty + hh + 1, tx + 2 + width, ty + fontHeight + 1);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);
					} else {
						localRect.set(posx, posy, posx + width, posy + hh);
						globalRect.set(tx + 2, ty - 1, tx + 2 + width, ty - 1 + hh);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);

						localRect.set(posx, posy, posx + width, posy + hh);
						globalRect.set(tx + 2, ty, tx + 2 + width, ty + hh);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);

						localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
						globalRect.set(tx + 1, ty + hh, tx + 1 + width, ty + fontHeight);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);

						localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
						globalRect.set(tx + 1, ty + hh + 1, tx + 1 + width, ty + fontHeight + 1);
						canvas.drawBitmap(color2Image, localRect, globalRect, paint);
					}
				}
				
				localRect.set(posx, posy, posx + width, posy + hh);
				globalRect.set(tx + 1, ty, tx + 1 + width, ty + hh);
				canvas.drawBitmap(currentImage, localRect, globalRect, paint);

				localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
				globalRect.set(tx, ty + hh, tx + width, ty + fontHeight);
				canvas.drawBitmap(currentImage, localRect, globalRect, paint);

				// Bold italic repeats both halves one pixel to the right of the plain italic
				// halves.
				if((style & STYLE_BOLD) != 0) {
					localRect.set(posx, posy, posx + width, posy + hh);
					globalRect.set(tx + 2, ty, tx + 2 + width, ty + hh);
					canvas.drawBitmap(currentImage, localRect, globalRect, paint);

					localRect.set(posx, posy + hh, posx + width, posy + fontHeight);
					globalRect.set(tx + 1, ty + hh, tx + 1 + width, ty + fontHeight);
					canvas.drawBitmap(currentImage, localRect, globalRect, paint);
				}
			} else { // BOLD
				// Plain bold is two copies at tx and tx + 1, so the outline's right-hand copies
				// sit at tx + 2 to enclose both.
				if((style & STYLE_OUTLINED) != 0) {
					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty - 1, tx - 1 + width, ty - 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx, ty - 1, tx + width, ty - 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx + 2, ty - 1, tx + 2 + width, ty - 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty, tx - 1 + width, ty + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx + 2, ty, tx + 2 + width, ty + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx - 1, ty + 1, tx - 1 + width, ty + 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx, ty + 1, tx + width, ty + 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);

					localRect.set(posx, posy, posx + width, posy + fontHeight);
					globalRect.set(tx + 2, ty + 1, tx + 2 + width, ty + 1 + fontHeight);
					canvas.drawBitmap(color2Image, localRect, globalRect, paint);
				}

				localRect.set(posx, posy, posx + width, posy + fontHeight);
				globalRect.set(tx, ty, tx + width, ty + fontHeight);
				canvas.drawBitmap(currentImage, localRect, globalRect, paint);
				
				localRect.set(posx, posy, posx + width, posy + fontHeight);
				globalRect.set(tx + 1, ty, tx + 1 + width, ty + fontHeight);
				canvas.drawBitmap(currentImage, localRect, globalRect, paint);
			}
			// Underline runs along the last pixel row of the glyph cell, over the full advance.
			if((style & STYLE_UNDERLINED) != 0) {
				ty = ty + fontHeight - 1;
				// The same Paint is used for the bitmap draws, so the color set here stays on it; it
				// is made opaque, as the glyphs that follow are drawn with its alpha.
				paint.setColor(0xFF000000 | color);
				canvas.drawLine(tx, ty, tx + maxWidth - 1, ty, paint);
			}
			tx += maxWidth;
		}
		return tx;
	}

	/**
	 * Unlike drawSubstring, the anchor is not applied, y is used as given and no xIndent gap is
	 * added between characters.
	 */
	public int drawChars(Canvas canvas, char[] str, int offset, int len, int x, int y, int anchor) {
		int tx = x;
		int endIndex = offset + len;
		for(int i = offset; i < endIndex; i++) {
			tx = drawChar(canvas, str[i], tx, y);
		}
		return tx;
	}

	/**
	 * Width includes the xIndent gap and bold increment for spaces and proportional glyphs, while
	 * a monospace glyph counts fontWidth alone. Example: widths[index] = 5, bold and xIndent 1
	 * give 7. An unknown proportional character counts as 0.
	 */
	public int charWidth(char ch) {
		int width = -1;
		if(ch == ' ') {
			width = spaceWidth + xIndent;
		} else if(isMonospace) {
			width = fontWidth;
		} else {
			int index = charIndex(ch);
			if(index < 0) {
				width = 0;
			} else {
			    width = widths[index] + charWidthIncrement + xIndent;
			}
		}
		return width;
	}

	public int charsWidth(char[] ch, int offset, int len) {
		int width = 0;
		int endIndex = offset + len;
		for(int i = offset; i < endIndex; i++) {
			width += charWidth(ch[i]);
		}
		return width;
	}

	public int stringWidth(String str) {
		return stringWidth(str, 0, str.length());		
	}

	/**
	 * Sums charWidth over the len characters starting at offset, so the width of a run matches
	 * what getX uses for alignment.
	 */
	public int stringWidth(String str, int offset, int len) {
		int width = 0;
		int endIndex = offset + len;
		for(int i = offset; i < endIndex; i++) {
			width += charWidth(str.charAt(i));
		}
		return width;
	}

	/**
	 * Builds a new bitmap the size of the whole sheet, keeping each pixel's alpha and replacing
	 * its RGB with the tint. Example: pixel 0x80123456 with color 0xFFFF0000 becomes 0x80FF0000.
	 */
	private Bitmap getColorizedImage(int color) {
		int cl = (color & 0x00FFFFFF);
		Bitmap baseImage = ConcreteApplication.canvas.getImage(baseImageId);
		int w = baseImage.getWidth();
		int h = baseImage.getHeight();
		int[] map = new int[w * h];
		baseImage.getPixels(map, 0, w, 0, 0, w, h);
		for(int i = 0; i < w * h; i++) {
			map[i] = (map[i] & 0xFF000000) | cl;
		}

		// ARGB_4444 stores 4 bits per channel, so the tint and alpha are kept at reduced
		// precision.
		return Bitmap.createBitmap(map, w, h, Bitmap.Config.ARGB_4444);
	}
}
