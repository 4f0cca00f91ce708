/*
 * Checks ConcreteCanvas's text layout and anchoring, and ConcreteFont's drawing, on the canvas
 * that a built activity leaves in ConcreteApplication.canvas. Before each test the activity is
 * built, so the canvas and its fonts exist before any call. The lines helper wraps formatString
 * and checks its height rule on every call. The font test draws into a bitmap of its own and reads
 * the pixels back.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Vector;

/** ConcreteCanvas's line breaking and anchors, and font drawing, on the canvas of a started activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasRulesTest {
	/**
	 * Canvas of the running app, read anew before each test.
	 */
	ConcreteCanvas canvas;

	@Before
	public void start() {
		Device.build();
		// Read only after the activity is built, because building it is what sets
		// ConcreteApplication.canvas.
		canvas = ConcreteApplication.canvas;
	}

	/**
	 * Returns the break offsets that formatString adds for text in the given width, using font 0
	 * and 12 pixels of extra spacing per line. It also checks that the returned height is one font
	 * height plus 12 for each line, so two lines give 2 * (fontHeight + 12).
	 */
	Vector<Integer> lines(String text, int width) {
		Vector<Integer> offsets = new Vector<Integer>();
		int height = canvas.formatString(text, width, (byte) 0, offsets, 12);
		assertEquals(offsets.size() * (canvas.getFontHeight((byte) 0) + 12), height);
		return offsets;
	}

	/**
	 * Pixel width of s in font 0, used to size a line just at or just under a known text so that a
	 * break lands at a known offset.
	 */
	int width(String s) {
		return canvas.stringWidth(s, canvas.getFont((byte) 0));
	}

	@Test
	public void formatStringBreaksAtNewlinesSpacesSlashesAndInsideLongWords() {
		// Each offset is where a line ends: "aa\naa" gives 3, just past the newline, and 5, the
		// end of the text, even in a width of 460.
		assertEquals(Arrays.asList(3, 5), lines("aa\naa", 460));
		// One pixel short of "aaa a" leaves room for "aaa " only, so the break falls after the
		// space at 4 and the text ends at 7; a slash breaks the same way.
		assertEquals(Arrays.asList(4, 7), lines("aaa aaa", width("aaa a") - 1));
		assertEquals(Arrays.asList(4, 7), lines("aaa/aaa", width("aaa/a") - 1));
		// a word wider than the line is cut where it overflows
		assertEquals(Arrays.asList(3, 6), lines("aaaaaa", width("aaa")));
		// one space running over the edge stays on its line
		assertEquals(Arrays.asList(4, 7), lines("aaa aaa", width("aaa")));
		// Empty text gives height 0 and adds no offset, so the vector keeps its single 9.
		Vector<Integer> untouched = new Vector<Integer>(Arrays.asList(9));
		assertEquals(0, canvas.formatString("", 100, (byte) 0, untouched, 0));
		assertEquals(Arrays.asList(9), untouched);
	}

	@Test
	public void anchorsCountTheFirstFlagOfEachAxisAndAlignAroundIt() {
		// With two flags of one axis only the first counts, so LEFT|HCENTER reports LEFT but not
		// HCENTER, and TOP|BOTTOM does not report BOTTOM.
		assertTrue(ConcreteCanvas.checkAnchor(ConcreteCanvas.LEFT | ConcreteCanvas.HCENTER, ConcreteCanvas.LEFT));
		assertFalse(ConcreteCanvas.checkAnchor(ConcreteCanvas.LEFT | ConcreteCanvas.HCENTER, ConcreteCanvas.HCENTER));
		assertFalse(ConcreteCanvas.checkAnchor(ConcreteCanvas.TOP | ConcreteCanvas.BOTTOM, ConcreteCanvas.BOTTOM));
		assertTrue(ConcreteCanvas.checkAnchor(ConcreteCanvas.BOTTOM | ConcreteCanvas.RIGHT, ConcreteCanvas.RIGHT));
		// RIGHT moves x back by the full width (100 - 40 = 60) and HCENTER by half of it (80);
		// LEFT or no horizontal flag keeps 100. For y, BOTTOM and VCENTER work the same way, and
		// BASELINE keeps 100.
		assertEquals(100, canvas.alignX(100, 40, ConcreteCanvas.LEFT | ConcreteCanvas.TOP));
		assertEquals(60, canvas.alignX(100, 40, ConcreteCanvas.RIGHT));
		assertEquals(80, canvas.alignX(100, 40, ConcreteCanvas.HCENTER | ConcreteCanvas.VCENTER));
		assertEquals(100, canvas.alignX(100, 40, ConcreteCanvas.TOP));
		assertEquals(60, canvas.alignY(100, 40, ConcreteCanvas.BOTTOM));
		assertEquals(80, canvas.alignY(100, 40, ConcreteCanvas.VCENTER));
		assertEquals(100, canvas.alignY(100, 40, ConcreteCanvas.BASELINE));
	}

	@Test
	public void fontsPlaceSubstringsByTheirAnchorAndUnderlineOpaque() {
		// A font built from the canvas's first font tables. Its 18 and -4 set the glyph box that
		// the underline row below is worked out from.
		ConcreteFont font = new ConcreteFont(ConcreteCanvas.fontImageIds[0], ConcreteCanvas.fontWidths[0], 18, 14, 1, -4, 4,
				ConcreteCanvas.fontCharsets[0]);
		// A private 200 by 40 bitmap, so the pixel reads see only this font's output.
		Bitmap b = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// a right-anchored substring ends at the anchor
		assertEquals(150, font.drawSubstring(c, "abcd", 2, 4, 150, 0, ConcreteCanvas.RIGHT | ConcreteCanvas.TOP));

		// a colour given without an alpha byte still underlines in that colour
		font.setColor(0x0000FF);
		font.setStyle(ConcreteFont.STYLE_UNDERLINED);
		// Erasing after the first draw leaves only the underlined string on the bitmap.
		b.eraseColor(Color.WHITE);
		// drawString returns the x where the string ends; the last underlined column is found from
		// it.
		int end = font.drawString(c, "ab", 10, 10, ConcreteCanvas.LEFT | ConcreteCanvas.TOP);
		// under both characters, one row above the glyph box's bottom (y 10 - 4 + 18 - 1)
		for (int x : new int[] { 10, end - 4 }) {
			// The pixel must be mostly blue: low byte above 0xF0 and red byte below 0xA0.
			int p = b.getPixel(x, 23);
			assertTrue("x " + x, (p & 0xFF) > 0xF0 && ((p >> 16) & 0xFF) < 0xA0);
		}
		// the glyph drawn after the first underline still shows
		assertTrue(ItemRulesTest.drawn(b, 10 + font.charWidth('a'), 6, end, 23) > 10);
	}
}
