package com.welronix.nintaii;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Labelled bar whose fill shows value as a fraction of maxValue.
 */
public class Gauge extends Item {
    private FieldChangeListener listener;

    /**
     * The amount to increment the value each time the user calls <code>update</code>.
     */
    public int incrementAmount = 1;

    /**
     * The maximum value for the gauge.
     */
    private int maxValue;

    /** Whether the user can change the value; if not, focus skips it and input is ignored. */
    private boolean interactive;

    /**
     * update and click keep this in 0..maxValue. The constructor and setValue store it unchecked.
     */
    private int value;

    /**
     * The rectangle describing the location of the gauge level. Each component represents a value as
     * follows: <code>{ x, y, width, height }</code>
     */
    public int[] gaugeRect;

    /**
     * The color for the gauge level when it has focus.
     */
    public int selectedColor;

    /**
     * The color for the gauge level when it does not have focus.
     */
    public int unselectedColor;

    public byte selectionBarImageId;

    public int[] selectionBarImageRect;

    public int[] selectedPos;

    /**
     * Creates a new <code>Gauge</code> component.
     * 
     * @param aLabel
     *            the label string for the label
     * @param interactive
     *            whether the user can change the value or not
     * @param maximumValue
     *            the maximum value allows, zero or greater
     * @param initialValue
     *            the initial value for the gauge, in the range: <code>0 <= initialValue <= 
     * maximumValue</code>
     */
    public Gauge(String aLabel, boolean interactive, int maximumValue, int initialValue) {
        super(aLabel, GAUGE);
        this.maxValue = maximumValue;
        this.value = initialValue;
        this.interactive = interactive;
        focusable = interactive;
    }

    /**
     * Gets the status of this gauge.
     * 
     * @return Returns the current value of the gauge.
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the current value of the gauge.
     * 
     * @param value
     *            the new value for the gauge, in the range
     *            <code>0 <= value<maxValue</code>
     */
    public void setValue(int value) {
        this.value = value;
    }

    public boolean update(byte event, int arg1, int arg2) {
        if (!interactive)
            return false;
        if (event == ConcreteCanvas.EVT_KEY_PRESSED) {

            // Left and right come from the DPAD in ConcreteView. Each step is clamped at the ends.
            if (arg1 == ConcreteCanvas.LEFT_KEY) {
                value -= incrementAmount;

                if (value < 0) {
                    value = 0;
                }

                if (listener != null)
                    listener.fieldChanged(this, 0);
                owner.repaintScreen();
                return true;
            } else if (arg1 == ConcreteCanvas.RIGHT_KEY) {
                value += incrementAmount;

                if (value > maxValue) {
                    value = maxValue;
                }

                if (listener != null)
                    listener.fieldChanged(this, 0);
                owner.repaintScreen();
                return true;
            }
        } else if (event == ConcreteCanvas.EVT_FIRE) {

            // Select steps up and wraps to 0 only from exactly maxValue. With max 10 and step 4: 8
            // -> 10 -> 0.
            if (value == maxValue) {
                value = 0;
            } else {
                value += incrementAmount;

                if (value > maxValue) {
                    value = maxValue;
                }
            }

            if (listener != null)
                listener.fieldChanged(this, 0);
            owner.repaintScreen();
            return true;
        }

        return false;
    }

    public void paint(Canvas c, boolean isFocused) {

        if (isFocused && selectionBarImageRect != null) {
            getCanvas().drawImagePart(c, 0, 0, selectionBarImageRect[0], selectionBarImageRect[1],
                    selectionBarImageRect[2], selectionBarImageRect[3],
                    getCanvas().getImage(selectionBarImageId));
        }

        if (isFocused) {
            getCanvas().drawString(c, getLabel() + ":", selectedPos[0],
                    selectedPos[1], selectedPos[2], (byte) (selectedPos[3]));
        } else {
            getCanvas().drawString(c, getLabel() + ":", labelPos[0], labelPos[1], labelPos[2],
                    (byte) (labelPos[3]));
        }
        // The focused font is used in both states, so the bar keeps the same x whether or not the
        // gauge has focus.
        ConcreteFont labelFont = ((ConcreteFont) getCanvas().getFont((byte) (selectedPos[3])));
        int labelWidth = labelFont.stringWidth(getLabel());

        int gaugeX, gaugeY;

        // The bar starts after the label, offset by gaugeRect. labelPos x 10, label width 40 and
        // gaugeRect x 5 give 55.
        gaugeX = labelPos[0] + labelWidth + gaugeRect[0];
        gaugeY = labelPos[1] + gaugeRect[1];

        Paint p = new Paint();
        p.setColor(isFocused ? selectedColor : unselectedColor);
        p.setStyle(Paint.Style.STROKE);
        c.drawRect(gaugeX, gaugeY, gaugeX + gaugeRect[2], gaugeY + gaugeRect[3], p);

        // Fill is proportional. A 100 px bar at value 3 of 10 fills 30 px; a maximum of 0 fills
        // nothing.
        int width = maxValue == 0 ? 0 : (gaugeRect[2] * value) / maxValue;

        p.setStyle(Paint.Style.FILL);
        c.drawRect(gaugeX, gaugeY, gaugeX + width, gaugeY + gaugeRect[3], p);
    }

    @Override
    public boolean click(int x, int y) {
        if (!interactive)
            return false;

        ConcreteFont labelFont = ((ConcreteFont) getCanvas().getFont((byte) (selectedPos[3])));
        int labelWidth = labelFont.stringWidth(getLabel());

        int gaugeX;

        gaugeX = labelPos[0] + labelWidth + gaugeRect[0];

        // x is mapped across width - 1 pixels. With gaugeX 55, width 101 and max 10, x = 105 gives
        // 50 * 10 / 100 = 5.
        if (x <= gaugeX) {
            value = 0;
        } else if (x >= gaugeRect[2] + gaugeX - 1) {
            value = maxValue;
        } else {
            value = (x - gaugeX) * (maxValue) / (gaugeRect[2] - 1);
            value = Math.max(Math.min(value, maxValue), 0);
        }

        if (listener != null) {
            listener.fieldChanged(this, 0);
        }
        owner.repaintScreen();
        return true;
    }

    @Override
    public void postItemLayout() {
        // Width always comes from the selection bar image. Height is taken from it only if layout
        // left it at 0.
        width = selectionBarImageRect[2];
        if (height == 0) {
            height = selectionBarImageRect[3];
        }
    }

    public void setChangeListener(FieldChangeListener l) {
        listener = l;
    }
}
