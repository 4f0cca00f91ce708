/*
 * Form that lists NUM_LEVELS PickLevelItems in a three-column grid. doLayout assigns each item a
 * column x and a row y in itemCoords and totals the row heights in contentTotalHeight.
 * paintClientArea turns these into absolute positions and paints only items near the visible
 * window, shifted up by scrollingPosition. Up and down move focus by three items, one row, and
 * left and right move by one within a row, scrolling by scrollStep when the target is out of view.
 * Touch drags scroll by pixels and snap to a row when the finger lifts.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PickLevelScreen extends ConcreteForm {
    /**
     * Level.levelNamesAbbr and RMSStore.completedLevels are read at indices 0 to 99, so both need
     * at least this many entries.
     */
    public static final int NUM_LEVELS = 100;
    /**
     * Amount the border image is raised above the top of the client area.
     */
    int bgOffsetY;
    /**
     * x of the second and third columns. The first column is always at 0.
     */
    int second_column_x;
    int third_column_x;
    /**
     * Height of one row including itemsDistance, taken from the items in doLayout. It stays 0
     * until doLayout runs, and paint and snapping depend on it.
     */
    int itemHeight = 0;

    protected android.graphics.Paint p = new Paint();
    protected boolean scrolling = false;

    public PickLevelScreen() {
        super("");
        type = PICK_LEVEL;

        addCommand(getApp().BACK);

        // Create the list of levels
        for (int i = 0; i < NUM_LEVELS; i++) {
            // Labels count from 1, while the item stores the zero-based index i. Level 0 reads "1.
            // " followed by its short name.
            append(new PickLevelItem((i + 1) + ". " + Level.levelNamesAbbr[i],
                    RMSStore.completedLevels[i], i));
        }
    }

    /**
     * Left empty so that no title is drawn.
     */
    public void paintTitle(Canvas c) {
    }

    public void paintBackground(Canvas c) {
        super.paintBackground(c);
        c.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_PICK_LEVEL_BORDER), 0, clientArea[1] - bgOffsetY, p);
    }

    public void paintClientArea(Canvas c) {
        // Each item's absolute position is the grid offset from doLayout plus the start y of the
        // items area.
        int n = size(), yPos = itemsPosition[1];
        Item item;

        for (int i = 0; i < n; i++) {
            item = get(i);
            int y = yPos + itemCoords[i][1], x = itemCoords[i][0];

            item.setXPosition(x);
            item.setYPosition(y);
        }

        // Shifting the canvas up by the scroll offset lets items be drawn at content coordinates.
        c.translate(0, -scrollingPosition);

        // These flags decide whether doTouchScroll moves at all.
        hasScrollDown = (contentTotalHeight - scrollingPosition) > clientArea[3];
        hasScrollUp = scrollingPosition > 0;

        int count = size();
        for (int i = 0; i < count; i++) {
            item = get(i);

            int itemTransX = item.getXPosition();
            int itemTransY = item.getYPosition();

            // Only items whose top lies within one row above or below the window are painted. With
            // a client top of 40, height 400, scroll 120 and itemHeight 60, tops from 100 to 620
            // are painted.
            if (itemTransY <= (clientArea[1] + clientArea[3] + scrollingPosition + itemHeight)
                    && itemTransY >= (clientArea[1] + scrollingPosition - itemHeight)) {

                // Invoke the item painting routines

                c.translate(itemTransX, itemTransY);
                item.paint(c, (i == focusedItemIndex));
                c.translate(-itemTransX, -itemTransY);

            }
        }

        // Reposition the translation
        c.translate(0, scrollingPosition);
    }

    public boolean update(byte event, int arg1, int arg2) {
        if (event == ConcreteCanvas.EVT_SCROLL_AMOUNT) // scrolling
        {
            // The flag marks a drag in progress, so the next touch-up snaps instead of going to
            // the form.
            scrolling = true;

            // Only the vertical delta is used. A finger moving up by 30 px sends +30 and scrolls
            // the content down the list.
            doTouchScroll(arg2);

            return true;
        } else if (event == ConcreteCanvas.EVT_TOUCH_UP && scrolling) {
            scrolling = false;
            adjustScrollPosition();

            return true;
        }
        // Every other event, including a touch-up with no drag, goes to ConcreteForm.
        return super.update(event, arg1, arg2);
    }

    /**
     * Moving down means index + 3, the same column one row lower. Index 4 tries 7 first, skipping
     * items that cannot take focus. If the target is not fully visible, the view scrolls by
     * scrollStep and the target is accepted once its top is above the window's bottom edge.
     */
    public void moveDown() {
        if ((focusedItemIndex >= 0) && (focusedItemIndex < (size() - 1))) {
            int focusedy = get(focusedItemIndex).getYPosition();
            int focusedheight = get(focusedItemIndex).height;
            if ((focusedy + focusedheight) <= scrollingPosition + clientArea[3]) {
                // The Focused item is not at the bottom of the list
                // get next focusable item position
                int nexty, nextheight, nextFocusedItem = focusedItemIndex + 3;
                while ((nextFocusedItem < size()) && (get(nextFocusedItem).focusable != true)) {
                    nextFocusedItem++;
                }

                if (nextFocusedItem < size()) {
                    nexty = get(nextFocusedItem).getYPosition();
                    nextheight = get(nextFocusedItem).height;
                    if ((nexty + nextheight) <= scrollingPosition + clientArea[3]) {
                        focusedItemIndex = nextFocusedItem;
                        return;
                    }
                }
            }
        }

        // start trying to scroll as the focus at the bottom
        if ((contentTotalHeight - scrollingPosition) > clientArea[3]) {
            scrollingPosition += scrollStep;
        }

        if ((focusedItemIndex >= 0) && (focusedItemIndex < (size() - 1))) {
            // scroll successful try to change the focused item || we are
            // already at the botton and need to go to the next focused item
            int nexty, nextFocusedItem = focusedItemIndex + 3;
            while ((nextFocusedItem < size()) && (get(nextFocusedItem).focusable != true)) {
                nextFocusedItem++;
            }

            if (nextFocusedItem < size()) {
                nexty = get(nextFocusedItem).getYPosition();
                if (nexty < scrollingPosition + clientArea[3]) {
                    focusedItemIndex = nextFocusedItem;
                }
            }
        }
    }

    /**
     * Mirror of moveDown using index - 3. After scrolling up, the target is accepted once its
     * bottom edge is below the new scroll top.
     */
    public void moveUp() {
        if ((focusedItemIndex) > 0) {
            int focusedy = (get(focusedItemIndex)).getYPosition();
            if (focusedy >= scrollingPosition) {
                int nexty, nextFocusedItem = focusedItemIndex - 3;
                while ((nextFocusedItem >= 0) && (get(nextFocusedItem).focusable != true)) {
                    nextFocusedItem--;
                }
                if (nextFocusedItem >= 0) {
                    nexty = get(nextFocusedItem).getYPosition();

                    if (nexty >= scrollingPosition) {
                        focusedItemIndex = nextFocusedItem;
                        return;
                    }
                }
            }
        }

        // we have to be either at the top of the window, or it has more of it's height hidden

        if (scrollingPosition > 0) {
            scrollingPosition -= scrollStep;
            if (scrollingPosition < scrollingSliver) // eliminate the sliver jump
            {
                scrollingPosition = 0;
            }
        }

        if ((focusedItemIndex) > 0) {
            // we scrolled successfully, see if we can change the focused ite,
            int nexty, nextheight, nextFocusedItem = focusedItemIndex - 3;// focusable item in current window
            while ((nextFocusedItem >= 0) && (get(nextFocusedItem).focusable != true)) {
                nextFocusedItem--;
            }

            if (nextFocusedItem >= 0) {
                nexty = get(nextFocusedItem).getYPosition();
                nextheight = get(nextFocusedItem).height;
                if ((nexty + nextheight) > scrollingPosition) {
                    focusedItemIndex = nextFocusedItem;
                    return;
                }
            }
        }
    }

    /**
     * Steps one item left. For first-column items 3, 6 and so on, (index - 1) % 3 is 2, so nothing
     * happens. For index 0, Java's -1 % 3 is -1, so the block runs, but the index > 0 checks leave
     * focus where it is and only scrolling can happen.
     */
    public void moveLeft() {
        // Move to item on the left
        if ((focusedItemIndex - 1) % 3 != 2) {
            if ((focusedItemIndex) > 0) {
                int focusedy = (get(focusedItemIndex)).getYPosition();
                if (focusedy >= scrollingPosition) {
                    int nexty, nextFocusedItem = focusedItemIndex - 1;
                    while ((nextFocusedItem >= 0) && (get(nextFocusedItem).focusable != true)) {
                        nextFocusedItem--;
                    }
                    if (nextFocusedItem >= 0) {
                        nexty = get(nextFocusedItem).getYPosition();

                        if (nexty >= scrollingPosition) {
                            focusedItemIndex = nextFocusedItem;
                            return;
                        }
                    }
                }
            }

            // we have to be either at the top of the window, or it has more of it's height hidden

            if (scrollingPosition > 0) {
                scrollingPosition -= scrollStep;
                if (scrollingPosition < scrollingSliver) // eliminate the sliver jump
                {
                    scrollingPosition = 0;
                }
            }

            if ((focusedItemIndex) > 0) {
                // we scrolled successfully, see if we can change the focused ite,
                int nexty, nextheight, nextFocusedItem = focusedItemIndex - 1;// focusable item in current window
                while ((nextFocusedItem >= 0) && (get(nextFocusedItem).focusable != true)) {
                    nextFocusedItem--;
                }

                if (nextFocusedItem >= 0) {
                    nexty = get(nextFocusedItem).getYPosition();
                    nextheight = get(nextFocusedItem).height;
                    if ((nexty + nextheight) > scrollingPosition) {
                        focusedItemIndex = nextFocusedItem;
                    }
                }
            }
        }

    }

    /**
     * Steps one item right. Third-column items 2, 5, 8 and so on give (index + 1) % 3 == 0 and are
     * not moved.
     */
    public void moveRight() {
        if ((focusedItemIndex + 1) % 3 != 0) {
            if ((focusedItemIndex >= 0) && (focusedItemIndex < (size() - 1))) {
                int focusedy = get(focusedItemIndex).getYPosition();
                int focusedheight = get(focusedItemIndex).height;
                if ((focusedy + focusedheight) <= scrollingPosition + clientArea[3]) {
                    // The Focused item is not at the bottom of the list
                    // get next focusable item position
                    int nexty, nextheight, nextFocusedItem = focusedItemIndex + 1;
                    while ((nextFocusedItem < size())
                            && (get(nextFocusedItem).focusable != true)) {
                        nextFocusedItem++;
                    }

                    if (nextFocusedItem < size()) {
                        nexty = get(nextFocusedItem).getYPosition();
                        nextheight = get(nextFocusedItem).height;
                        if ((nexty + nextheight) <= scrollingPosition + clientArea[3]) {
                            focusedItemIndex = nextFocusedItem;
                            return;
                        }
                    }
                }
            }

            // start trying to scroll as the focus at the bottom
            if ((contentTotalHeight - scrollingPosition) > clientArea[3]) {
                scrollingPosition += scrollStep;
            }

            if ((focusedItemIndex >= 0) && (focusedItemIndex < (size() - 1))) {
                // scroll successful try to change the focused item || we are
                // already at the botton and need to go to the next focused item
                int nexty, nextFocusedItem = focusedItemIndex + 1;
                while ((nextFocusedItem < size())
                        && (get(nextFocusedItem).focusable != true)) {
                    nextFocusedItem++;
                }

                if (nextFocusedItem < size()) {
                    nexty = get(nextFocusedItem).getYPosition();
                    if (nexty < scrollingPosition + clientArea[3]) {
                        focusedItemIndex = nextFocusedItem;
                    }
                }
            }
        }

    }

    /**
     * Clamps the result to 0 through contentTotalHeight minus the client height. With a total of
     * 2040, a client height of 400 and a position of 1630, a diff of 30 stops at 1640. Nothing
     * moves unless paint marked the content as scrollable.
     */
    public void doTouchScroll(int diff) {
        if (hasScrollUp || hasScrollDown) {
            scrollingPosition += diff;

            if (scrollingPosition < 0)
                scrollingPosition = 0;

            if (scrollingPosition > (contentTotalHeight - clientArea[3]))
                scrollingPosition = (contentTotalHeight - clientArea[3]);
        }
    }

    public void adjustScrollPosition() {
        // Snaps to a row boundary. With itemHeight 60, position 95 becomes round(1.58) * 60 = 120.
        // A snap past the bottom limit stops at the limit, as doTouchScroll does.
        scrollingPosition = (Math.round((float) scrollingPosition / itemHeight)) * itemHeight;

        if (scrollingPosition > (contentTotalHeight - clientArea[3]))
            scrollingPosition = (contentTotalHeight - clientArea[3]);
    }

    /**
     * Every item is placed at its column x. The row y advances only after the third item of a row
     * or after the last item, so 100 items make 34 rows. The last item's height sets itemHeight,
     * which assumes all rows are the same height. Entry 2 of each itemCoords row is left at 0.
     */
    public void doLayout() {
        super.doLayout();

        int count = size();
        itemCoords = new int[count][4];
        int yPos = 0;

        contentTotalHeight = 0;

        for (int i = 0; i < count; i++) {
            Item item = get(i);

            itemHeight = item.height + itemsDistance;

            if (i % 3 == 0) {
                itemCoords[i][0] = 0;
            } else if (i % 3 == 1) {
                itemCoords[i][0] = second_column_x;
            } else {
                itemCoords[i][0] = third_column_x;
            }

            itemCoords[i][1] = yPos;

            itemCoords[i][3] = itemHeight;

            if (i % 3 == 2 || i == count - 1) {
                yPos += itemHeight;
                contentTotalHeight += itemHeight;
            }
        }
    }
}
