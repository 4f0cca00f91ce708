/*
 * Checks form items and list rows drawn straight onto a 400 by 100 white bitmap, outside any
 * screen, once Device.build has created the app. Each paint test sets the item's positions by
 * hand, then counts non-white pixels with drawn to see where the item painted.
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

/** The form items' and list rows' rules, on the canvas of a started activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemRulesTest {
	/**
	 * Position record with x and y 0 and a top-left anchor.
	 */
	static final int[] TOP_LEFT = { 0, 0, ConcreteCanvas.LEFT | ConcreteCanvas.TOP, 0 };
	Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);

	@Before
	public void start() {
		Device.build();
		// White is the background that drawn counts against.
		bitmap.eraseColor(Color.WHITE);
	}

	/** How many pixels in the bitmap's rectangle are not white. */
	static int drawn(Bitmap bitmap, int x1, int y1, int x2, int y2) {
		int n = 0;
		for (int x = x1; x < x2; x++)
			for (int y = y1; y < y2; y++)
				if (bitmap.getPixel(x, y) != Color.WHITE)
					n++;
		return n;
	}

	@Test
	public void listRowsKeepFocusWhenEnabledAndHandItOnWhenDisabled() {
		ConcreteList list = new ConcreteList("List");
		for (String row : new String[] { "a", "b", "c" })
			list.append(row, null);
		// Enabling the selected row keeps it selected; disabling it moves the selection on to the
		// next row, 2.
		list.setSelectedIndex(1, true);
		list.setDisabled(false, 1);
		assertEquals(1, list.getSelectedIndex());
		list.setDisabled(true, 1);
		assertEquals(2, list.getSelectedIndex());
	}

	@Test
	public void aGaugeThatIsNotInteractiveIgnoresInputAndAZeroMaximumPaintsEmpty() {
		// A gauge made non-interactive is not focusable, and its updates and clicks return false,
		// leaving the value at 3.
		Gauge fixed = new Gauge("Level", false, 10, 3);
		assertFalse(fixed.focusable);
		assertFalse(fixed.update((byte) 1, 9, 0));
		assertFalse(fixed.update((byte) 3, 0, 0));
		assertFalse(fixed.click(50, 5));
		assertEquals(3, fixed.getValue());

		// A gauge whose maximum is 0 must paint without failing; the test passes if paint returns.
		Gauge empty = new Gauge("Level", true, 0, 0);
		empty.labelPos = empty.selectedPos = TOP_LEFT;
		empty.gaugeRect = new int[] { 5, 0, 100, 10 };
		empty.paint(canvas, false);
	}

	@Test
	public void aTextFieldDrawsItsTextInsideItsFrame() {
		TextField field = new TextField(null, "1234", 0, TextField.NUMERIC);
		// Fill and border are white, so any non-white pixel inside the frame comes from the text.
		field.inputFrameRect = new int[] { 0, 0, 150, 30, 0, 0 };
		field.textCoords = new int[] { 5, 5, ConcreteCanvas.LEFT | ConcreteCanvas.TOP, 0 };
		field.inputFrameFillColor = Color.WHITE;
		field.inputFrameBorderColor = Color.WHITE;
		field.paint(canvas, false);
		assertTrue(drawn(bitmap, 0, 0, 150, 30) > 20);
	}

	@Test
	public void aStringItemWrapsItsTextInTheWidthThatItsLabelLeaves() {
		ConcreteList owner = new ConcreteList("Form");
		// A client area 300 wide: the wrapped text draws past x 100 and leaves x 300 and beyond
		// blank.
		owner.clientArea = new int[] { 0, 0, 300, 100 };
		StringItem item = new StringItem("Label:", "one two three four five six seven eight nine ten");
		item.owner = owner;
		item.labelPos = TOP_LEFT.clone();
		item.textPos = TOP_LEFT.clone();
		item.invalidate();
		item.paint(canvas, false);
		assertTrue(drawn(bitmap, 100, 0, 300, item.height) > 20);
		assertEquals(0, drawn(bitmap, 300, 0, 400, 100));
	}
}
