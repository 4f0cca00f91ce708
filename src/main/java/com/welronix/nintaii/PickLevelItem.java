/*
 * One cell of the level-selection grid. It draws a small image, its label and a done or not-done
 * check mark, switching image and label position when focused. Firing it or tapping it stores its
 * level index in RMSStore.currentLevel and opens the game screen. postItemLayout sizes the cell
 * from the image.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PickLevelItem extends Item {
    /**
     * Each is read as a position, with entries 0 and 1 as x and y. selectedPos replaces labelPos
     * for the label when the item has focus.
     */
    int[] checkPos, selectedPos;
    protected android.graphics.Paint p = new Paint();
    /**
     * Zero-based level index. PickLevelScreen passes i for the label numbered i + 1.
     */
    int levelNumber;
    boolean levelCompleted;

    public PickLevelItem(String label, boolean completed, int level) {
        super(label, PICK_LEVEL_ITEM);

        focusable = true;
        levelNumber = level;
        levelCompleted = completed;
    }

    @Override
    public boolean update(byte event, int arg1, int arg2) {
        if (event == ConcreteCanvas.EVT_FIRE) {

            // Level selected so set the current playable level and head to the game screen
            RMSStore.currentLevel = levelNumber;
            getApp().gotoGameScreen(false);

            return true;
        }
        return false;
    }

    public void paint(Canvas c, boolean isFocused) {
        if (isFocused) {
            // The image is drawn at the label's x and at the top of the cell, white when focused
            // and blue otherwise.
            c.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_CLASSIC_WHITE_SMALL), labelPos[0], 0, p);
        } else {
            c.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL), labelPos[0], 0, p);
        }
        if (isFocused) {
            // The label is drawn 10 px right of its stored position, so it sits inside the image.
            getCanvas().drawString(c, getLabel(), selectedPos[0] + 10, selectedPos[1],
                    selectedPos[2], (byte) (selectedPos[3]));
        } else {
            getCanvas().drawString(c, getLabel(), labelPos[0] + 10, labelPos[1], labelPos[2],
                    (byte) (labelPos[3]));
        }
        if (levelCompleted) {
            AppGraphics.drawGraphicMisc(c, checkPos[0], checkPos[1], AppGraphics.CHECK_DONE_SMALL_IDX);
        } else {
            AppGraphics.drawGraphicMisc(c, checkPos[0], checkPos[1], AppGraphics.CHECK_NOT_DONE_SMALL_IDX);
        }
    }

    @Override
    public boolean click(int x, int y) {
        // The tap point is not checked, so any tap routed to this item starts its level.
        RMSStore.currentLevel = levelNumber;
        getApp().gotoGameScreen(false);
        return true;
    }

    @Override
    public void postItemLayout() {
        // Width runs from the label's x to the right edge of the image. Height is taken from the
        // image only when layout left it at 0.
        width = labelPos[0] + getCanvas().getImage(ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL).getWidth();
        if (height == 0) {
            height = getCanvas().getImage(ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL).getHeight();
        }
    }
}
