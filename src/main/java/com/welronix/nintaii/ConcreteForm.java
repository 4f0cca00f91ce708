/*
 * Stacks a screen's items vertically and handles focus and scrolling over them. doLayout records
 * each item's top offset and height plus itemsDistance in itemCoords and sums them into
 * contentTotalHeight; paintClientArea then places every item at itemsPosition plus its offset
 * before the superclass paints, so doLayout has to run after items change and before painting.
 * update hands input to the focused item first, then maps arrow keys and dominant trackball moves
 * to the move methods, which do nothing here. doScrollUp and doScrollDown move focus to the next
 * focusable item while it is visible, and otherwise scroll by scrollStep.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;

public class ConcreteForm extends ConcreteScreen {

	/**
	 * Pixels moved per scroll when focus cannot simply move to a visible item.
	 */
	int scrollStep;
	/**
	 * One row per item: column 1 is its top offset in the content and column 3 its height
	 * including itemsDistance; columns 0 and 2 stay 0.
	 */
	protected int itemCoords[][];
	
	public ConcreteForm(String title) {
		super(FORM);
		setTitle(title);
	}

	public void paintClientArea(Canvas canvas) {
		int count = size();
		int xPos = itemsPosition[0];
		int yPos = itemsPosition[1];
		for (int i = 0; i < count; i++) {
			Item item = get(i);
			int y = yPos + itemCoords[i][1];
			int x = xPos;
			// Every item shares the same left edge; only the vertical offset differs.
			item.setXPosition(x);
			item.setYPosition(y);
		}		
		super.paintClientArea(canvas);
	}

	// a key press carries its key code in x, a trackball move its dx and dy
	public boolean update(byte event, int x, int y) {
		boolean handled;
		Item focusField = getItemWithFocus();
		// The focused item gets the event first. A trackball move counts only along its dominant
		// axis, so equal dx and dy fall through to super.
		if (focusField != null && focusField.update(event, x, y))
			handled = true;
		else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && x == ConcreteCanvas.DOWN_KEY)
			|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && y > 0 && (Math.abs(y) > Math.abs(x)))) {
			moveDown();
			handled = true;
		} else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && x == ConcreteCanvas.UP_KEY) 
			|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && y < 0 && (Math.abs(y) > Math.abs(x)))) {
			moveUp();
			handled = true;
		} else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && x == ConcreteCanvas.LEFT_KEY)
			|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && x < 0 && (Math.abs(x) > Math.abs(y)))) {
			moveLeft();
			handled = true;
		} else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && x == ConcreteCanvas.RIGHT_KEY)
			|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && x > 0 && (Math.abs(x) > Math.abs(y)))) {
			moveRight();
			handled = true;
		} else
			handled = super.update(event, x, y);
		return handled;
	}

	public void doScrollUp() {
		if (focusedItemIndex > 0) {
			int focusedy = get(focusedItemIndex).getYPosition();
			// If both the focused item and the previous focusable item start at or below the top
			// of the view, focus moves up without scrolling.
			if (focusedy >= scrollingPosition) {
				int nextFocusedItem = focusedItemIndex - 1;
				while (nextFocusedItem >= 0 && !get(nextFocusedItem).focusable) {
					nextFocusedItem--;
				}
				if (nextFocusedItem >= 0) {
					int nexty = get(nextFocusedItem).getYPosition();
					if (nexty >= scrollingPosition) {
						focusedItemIndex = nextFocusedItem;
						repaintScreen();
						return;
					}
				}
			}
		}
		if (scrollingPosition > 0) {
			scrollingPosition -= scrollStep;
			// Snaps to the top when less than scrollingSliver would remain. Example: step 20 and
			// sliver 10 at position 25 give 5, which snaps to 0.
			if (scrollingPosition < scrollingSliver) {
				scrollingPosition = 0;
			}
		}
		if (focusedItemIndex > 0) {
			int nextFocusedItem = focusedItemIndex - 1;
			while (nextFocusedItem >= 0 && !get(nextFocusedItem).focusable) {
				nextFocusedItem--;
			}
			if (nextFocusedItem >= 0) {
				int nexty = get(nextFocusedItem).getYPosition();
				int nextheight = get(nextFocusedItem).height;
				// After scrolling, focus moves up only if the previous focusable item's bottom
				// edge is below the new top of the view.
				if (nexty + nextheight > scrollingPosition) {
					focusedItemIndex = nextFocusedItem;
				}
			}
		}
		repaintScreen();
	}

    public void doScrollDown() {
        if (focusedItemIndex >= 0 && focusedItemIndex < size() - 1) {
            int focusedy = get(focusedItemIndex).getYPosition();
            int focusedheight = get(focusedItemIndex).height;
            // clientArea[3] is the visible height, so focus moves down without scrolling only when
            // both items end inside the view.
            if (focusedy + focusedheight <= scrollingPosition + clientArea[3]) {
                int nextFocusedItem = focusedItemIndex + 1;
                while (nextFocusedItem < size() && !get(nextFocusedItem).focusable) {
                	nextFocusedItem++;
                }
                if (nextFocusedItem < size()) {
                    int nexty = get(nextFocusedItem).getYPosition();
                    int nextheight = get(nextFocusedItem).height;
                    if (nexty + nextheight <= scrollingPosition + clientArea[3]) {
                        focusedItemIndex = nextFocusedItem;
                        repaintScreen();
                        return;
                    }
                }
            }
        }
        if (contentTotalHeight - scrollingPosition > clientArea[3]) {
            scrollingPosition += scrollStep;
            // Clamps near the end. Example: content 300, view 100, sliver 10, step 20: position
            // 180 becomes 200, over 190, so it is set to the maximum of 200.
            if (scrollingPosition > contentTotalHeight - clientArea[3] - scrollingSliver) {
                scrollingPosition = contentTotalHeight - clientArea[3];
            }
        }
        if (focusedItemIndex >= 0 && focusedItemIndex < size() - 1) {
            int nextFocusedItem = focusedItemIndex + 1;
            while (nextFocusedItem < size() && !get(nextFocusedItem).focusable) {
            	nextFocusedItem++;
            }
            if (nextFocusedItem < size()) {
                int nexty = get(nextFocusedItem).getYPosition();
                // After scrolling, focus moves down once the next focusable item's top is inside
                // the view.
                if (nexty < scrollingPosition + clientArea[3]) {
                    focusedItemIndex = nextFocusedItem;
                }
            }
        }
        repaintScreen();
    }
    
	public void moveDown() {
	}

	public void moveUp() {
	}

	public void moveLeft() {
	}

	public void moveRight() {
	}

	public void doLayout() {
		super.doLayout();
		int count = size();
		// Rebuilt on each layout, so the rows always match the current item count.
		itemCoords = new int[count][4];
		int yPos = 0;		
		contentTotalHeight = 0;
		for (int i = 0; i < count; i++) {
			Item item = get(i);
			int itemHeight = item.height + itemsDistance;
			itemCoords[i][1] = yPos;
			itemCoords[i][3] = itemHeight;
			yPos += itemHeight;
			contentTotalHeight += itemHeight;
		}
	}
}
