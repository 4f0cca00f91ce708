/*
 * Base class for form entries. It holds a kind code, a label, a position, a size, label layout
 * data and a focusable flag. Its painting, event, click and post-layout hooks do nothing, or
 * return false, until a subclass overrides them. A false return from update or click means the
 * event was not used. doLayout cannot be overridden and always hands the item to the shared
 * canvas's layoutItem.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;

import java.util.Vector;

public abstract class Item {
    // if true, the item is not skipped when looking for a focusable item in a form
    public boolean focusable;
    public boolean animated;
    public Vector<Integer> offsets;

    public ConcreteScreen owner;

    public byte type;

    /**
     * Absolute drawing position of the item. Screens such as PickLevelScreen set it again on each
     * paint.
     */
    private int x, y;

    public int width, height;

    /**
     * Subclasses read entries 0 to 3 and pass them to drawString. Entry 3 is cast to byte.
     */
    public int[] labelPos;

    public boolean visible = true;

    public int textAlignment;
    public int imageAlignment;

    public String label;
    /**
     * The style for this item.
     */
    public byte style;

    /**
     * Kind codes stored in type. Each subclass passes its own code to the constructor, for example
     * GAUGE or PICK_LEVEL_ITEM.
     */
    public static final byte STRING_ITEM = 1;
    public static final byte ALERT = 2;
    public static final byte CHECKBOX_ITEM = 3;
    public static final byte CHOICE_GROUP = 4;
    public static final byte TEXTFIELD = 5;
    public static final byte IMAGE_ITEM = 6;
    public static final byte GAUGE = 7;
    public static final byte PRIMITIVE_ITEM = 8;
    public static final byte PICK_LEVEL_ITEM = 9;

    protected Item(byte type1) {
        type = type1;
    }

    protected Item(String aLabel, byte type1) {
        type = type1;
        label = aLabel;
    }

    protected static final ConcreteApplication getApp() {
        return ConcreteApplication.instance;
    }

    protected static final ConcreteCanvas getCanvas() {
        return ConcreteApplication.canvas;
    }

    public int getXPosition() {
        return x;
    }

    public void setXPosition(int x) {
        this.x = x;
    }

    public int getYPosition() {
        return y;
    }

    public void setYPosition(int y) {
        this.y = y;
    }

    /**
     * Takes only the first two entries, so pos needs at least two elements.
     */
    public void setPosition(int[] pos) {
        this.x = pos[0];
        this.y = pos[1];
    }

    /**
     * Determines if this item is traversable.
     * 
     * @return <code>true</code> if this item can be focused by the user, <code>false</code> if not
     */
    public boolean isFocusable() {
        return focusable;
    }

    public void paint(Canvas c, boolean focused) {

    }

    /**
     * The default does not consume events, so the caller can handle them itself.
     */
    public boolean update(byte type, int arg1, int arg2) {
        return false;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        label = l;

    }

    public void invalidate() {
    }

    public final void doLayout() {
        getCanvas().layoutItem(this);
    }

    public void postItemLayout() {
    }

    /**
     * The default ignores taps. Subclasses return true when a tap at the given point was handled.
     */
    public boolean click(int lx, int ly) {
        return false;
    }

}
