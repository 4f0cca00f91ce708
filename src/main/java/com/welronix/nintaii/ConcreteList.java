/*
 * Holds a scrollable list screen as three parallel vectors (text, bitmap, disabled flag) indexed
 * by item position, with focus kept in the inherited focusedItemIndex. postScreenLayout builds
 * itemCoords, the per-item y and height rows that paintClientArea, clickClientArea and
 * setSelectedIndex read, so layout has to run before painting or clicking. Keys, trackball moves
 * and taps shift focus while skipping disabled items, and a fire event or a pointer-down hit
 * issues SELECT_COMMAND. setSelectedIndex moves scrollingPosition so the focused row stays inside
 * the client area height.
 */
package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

public class ConcreteList extends ConcreteScreen {

	/**
	 * The three item vectors are kept the same length: every append, insert and delete changes all
	 * of them at the same index.
	 */
	private Vector<String> stringItems;

	private Vector<Bitmap> imageItems;

	private Vector<Boolean> disabledItems;

	/**
	 * Same layout as unSelectedBarImageRect; its height [3] is also used as every item's row
	 * height in postScreenLayout, so it has to be set before layout even though painting checks it
	 * for null.
	 */
	public int[] selectionBarImageRect;

	public int[] unSelectedBarImageRect; // [0-3] x,y,w,h [4] image index

	public byte selectedFont;

	public byte unselectedFont;

	public byte disabledFont;

	public int[] itemTextPosition; // [0-1] x,y offset [2] justify

	public static final Command SELECT_COMMAND = new Command(getApp()
			.getApplicationContext().getString(R.string.SELECT_STR), 4, 1);

	/**
	 * Only [1] (y, already offset by itemsPosition[1]) and [3] (height) are filled; x and w stay
	 * zero.
	 */
	private int[][] itemCoords; // Contains A list of [x, y, w, h] for each item

	public ConcreteList(String title) {
		super(LIST);
		setTitle(title);
		stringItems = new Vector<String>();
		imageItems = new Vector<Bitmap>();
		disabledItems = new Vector<Boolean>();
	}

	@Override
	public void paintClientArea(Canvas dstCanvas) {
		int size = size();

		int x = itemsPosition[0];
		// itemCoords already hold itemsPosition[1], as the click hit boxes do.
		int y = -scrollingPosition;
		hasScrollUp = (scrollingPosition > 0);
		hasScrollDown = false;
		for (int i = 0; i < size; i++) {
			byte f;
			Boolean isDisabled = disabledItems.elementAt(i);
			if (i == focusedItemIndex) {
				f = selectedFont;
			} else {
				f = unselectedFont;
			}
			// A disabled item is drawn in disabledFont even when it has focus, and gets no bar.
			if (isDisabled) {
				f = disabledFont;
			}
			int startY = y + itemCoords[i][1];
			if (i == focusedItemIndex && selectionBarImageRect != null
					&& !isDisabled) {
				getCanvas().drawImagePart(dstCanvas, x, startY,
						selectionBarImageRect[0], selectionBarImageRect[1],
						selectionBarImageRect[2], selectionBarImageRect[3],
						getCanvas().getImage(selectionBarImageRect[4]),
						itemsPosition[2]);
			}
			if (i != focusedItemIndex && unSelectedBarImageRect != null
					&& !isDisabled) {
				getCanvas().drawImagePart(dstCanvas, x, startY,
						unSelectedBarImageRect[0], unSelectedBarImageRect[1],
						unSelectedBarImageRect[2], unSelectedBarImageRect[3],
						getCanvas().getImage(unSelectedBarImageRect[4]),
						itemsPosition[2]);
			}
			getCanvas().drawString(dstCanvas, stringItems.elementAt(i), x
					+ itemTextPosition[0], startY + itemTextPosition[1],
					itemTextPosition[2], f);
			// Only the last item decides the down indicator, e.g. startY 200 + text offset 10 +
			// font height 20 = 230 > client height 220 sets it.
			if (i == size - 1) {
				hasScrollDown = startY + itemTextPosition[1]
						+ getCanvas().getFontHeight(f) > clientArea[3];
			}
			// With focus already on the last item there is nothing further to move down to, so the
			// indicator is cleared.
			if (i == size - 1 && i == focusedItemIndex) {
				hasScrollDown = false;
			}
		}
	}

	@Override
	public int size() {
		return stringItems.size();
	}

	public int append(String stringPart, Bitmap imagePart) {
		int index = stringItems.size();
		stringItems.addElement(stringPart);
		imageItems.addElement(imagePart);
		disabledItems.addElement(new Boolean(false));

		// The first item added to a list with no focus (index below zero) becomes focused.
		if (focusedItemIndex < 0) {
			focusedItemIndex = index;
		}

		return index;
	}

	@Override
	public void delete(int elementNum) {
		stringItems.removeElementAt(elementNum);
		imageItems.removeElementAt(elementNum);
		disabledItems.removeElementAt(elementNum);
		// Clamps focus after removal; removing the only item leaves it at -1.
		if (focusedItemIndex >= stringItems.size()) {
			focusedItemIndex = stringItems.size() - 1;
		}
	}

	public int getSelectedIndex() {
		return focusedItemIndex;
	}

	/**
	 * A false flag changes nothing but the screen is still repainted.
	 */
	public void setSelectedIndex(int elementNum, boolean selected) {
		// We don't yet support deselecting items
		if (selected) {
			focusedItemIndex = elementNum;

			// Adjust scrolling for the selected item
			if (itemCoords != null) {
				int y = itemCoords[focusedItemIndex][1] - scrollingPosition;
				int h = itemCoords[focusedItemIndex][3];
				// Example: row y 300, height 40, scrollingPosition 100, client height 220 gives y
				// 200; 200 + 40 > 220, so scrolling grows by 20 to 120.
				if (y < 0) {
					// Need to scroll up
					scrollingPosition += y;
				} else if (y + h > clientArea[3]) {
					// Need to scroll down
					scrollingPosition += (y + h - clientArea[3]);
				}
			}

			// Forces the top back into view so the itemsPosition[1] margin above the first row
			// shows too.
			if (focusedItemIndex == 0)
				scrollingPosition = 0;

		}

		repaintScreen();
	}

	public String getString(int elementNum) {
		return stringItems.elementAt(elementNum);
	}

	public Bitmap getImage(int elementNum) {
		return imageItems.elementAt(elementNum);
	}

	public boolean isDisabled(int elementNum) {
		return disabledItems.elementAt(elementNum);
	}

	public void setDisabled(boolean disabled, int elementNum) {
		disabledItems.setElementAt(new Boolean(disabled), elementNum);
		int selectedIndex = getSelectedIndex();
		// Focus leaves a newly disabled item: first to the next enabled item below, else the
		// nearest above; with neither, it stays put.
		if (disabled && elementNum == selectedIndex) {
			doScrollDown();
			if (elementNum == getSelectedIndex()) {
				doScrollUp();
			}
		}
	}

	public void insert(int elementNum, String stringPart, Bitmap imagePart) {
		stringItems.insertElementAt(stringPart, elementNum);
		imageItems.insertElementAt(imagePart, elementNum);
		disabledItems.insertElementAt(new Boolean(false), elementNum);
		if (focusedItemIndex < 0) {
			focusedItemIndex = elementNum;
		}
	}

	public boolean isSelected(int elementNum) {
		return elementNum == focusedItemIndex;
	}

	@Override
	public boolean update(byte event, int d1, int d2) {
		boolean consumedEvent = false;
		// A down key or a positive trackball delta moves focus down; negative moves it up.
		if ((event == ConcreteCanvas.EVT_KEY_PRESSED && d1 == ConcreteCanvas.DOWN_KEY)
				|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && d2 > 0)) {

			doScrollDown();

			consumedEvent = true;
		} else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && d1 == ConcreteCanvas.UP_KEY)
				|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && d2 < 0)) {

			doScrollUp();

			consumedEvent = true;
		} else if (!super.update(event, d1, d2)) {
			// A select action selects only when the base screen did not consume it.
			if (event == ConcreteCanvas.EVT_FIRE) {
				doCommand(SELECT_COMMAND);
				consumedEvent = true;
			}
		} else {
			consumedEvent = true;
		}
		return consumedEvent;
	}

	@Override
	public void doScrollUp() {
		if (focusedItemIndex > 0) {
			// Walks backwards to the nearest enabled item; with none, focus and scrolling stay as
			// they are.
			for (int i = focusedItemIndex - 1; i >= 0; i--) {
				if (!isDisabled(i)) {
					setSelectedIndex(i, true);
					return;
				}
			}
		}
	}

	@Override
	public void doScrollDown() {
		if (focusedItemIndex + 1 < stringItems.size()) {
			for (int i = focusedItemIndex + 1; i < stringItems.size(); i++) {
				if (!isDisabled(i)) {
					setSelectedIndex(i, true);
					return;
				}
			}
		}
	}

	@Override
	public void postScreenLayout() {
		super.postScreenLayout();

		int numItems = stringItems.size();
		itemCoords = new int[numItems][4];

		int runningY = itemsPosition[1];
		contentTotalHeight = itemsPosition[1];

		// Every row has the same height, so the content height is the top margin plus count times
		// height, e.g. 30 + 5 × 40 = 230.
		int itemH = selectionBarImageRect[3];
		for (int i = 0; i < numItems; i++) {
			itemCoords[i][1] = runningY;
			itemCoords[i][3] = itemH;
			runningY += itemH;
			contentTotalHeight += itemH;
		}
	}

	@Override
	public boolean clickClientArea(int x, int y, boolean pointerDown) {
		int size = size();

		int startX = itemsPosition[0];
		int startY = -scrollingPosition;

		// Get the font for a reference size
		int height = ((ConcreteFont) getCanvas().getFont(
				selectedFont)).getHeight();

		for (int j = 0; j < size; j++) {
			Boolean isDisabled = disabledItems.elementAt(j);
			if (!isDisabled) {
				int itemStartY = startY + itemCoords[j][1];

				if (selectionBarImageRect != null) {
					// The bar's hit box starts half its width left of itemsPosition[0], so it is
					// centered on that x.
					if (inRect(x, y, startX - selectionBarImageRect[2] / 2,
							itemStartY, selectionBarImageRect[2],
							selectionBarImageRect[3])) {
						setSelectedIndex(j, true);
						// Any hit moves focus; only a pointer-down hit also fires the select
						// command.
						if (pointerDown) {
							doCommand(SELECT_COMMAND);
						}
						return true;
					}
				} else {
					int w = ((ConcreteFont) getCanvas().getFont(selectedFont))
							.stringWidth(stringItems.elementAt(j));
					int x2 = getCanvas().alignX(startX + itemTextPosition[0], w,
							itemTextPosition[2]);
					int y2 = getCanvas().alignY(
							itemStartY + itemTextPosition[1],
							((ConcreteFont) getCanvas().getFont(selectedFont))
									.getBaselinePosition(),
							itemTextPosition[2]);
					if (inRect(x, y, x2, y2, w, height)) {
						setSelectedIndex(j, true);
						if (pointerDown) {
							doCommand(SELECT_COMMAND);
						}
						return true;
					}
				}
			}

		}

		// No enabled item contained the point, so the event is left unconsumed.
		return false;
	}
}
