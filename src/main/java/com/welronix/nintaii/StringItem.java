/*
 * Shows a label followed on the same line by wrapped text. invalidate computes the width, wrap
 * offsets, positions and height, and paint draws both strings from those offsets. textPos is not
 * created in the constructor and must be set before invalidate or paint.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;

import java.util.Vector;

public class StringItem extends Item {

    private String text;

    /**format dependent*/
    Vector<Integer> textOffsets;

    /**format dependent*/
    public int textPos[], textLineSpacing;

    public StringItem(String title, String text) {
	super(title, STRING_ITEM);
	textOffsets = new Vector<Integer>();
	offsets = new Vector<Integer>();
	this.text = text;
    }

    public String getText() {
	return text;
    }

    public void setText(String text) {
	this.text = text;
	// Recomputes the layout so height and wrapping follow the new text.
	invalidate();
    }

    public void paint(Canvas canvas, boolean focused) {
	if (getLabel() != null)
	    getCanvas().drawStringInRect(canvas, getLabel(), labelPos[0], labelPos[1], width, height, (byte) labelPos[3], labelPos[2], offsets, 0);
	if (getText() != null)
	    getCanvas().drawStringInRect(canvas, getText(), textPos[0], textPos[1], width, height, (byte) textPos[3], textPos[2], textOffsets, textLineSpacing);
    }

    public void invalidate() {
	ConcreteFont f = (ConcreteFont)getCanvas().getFont((byte) labelPos[3]);
	int labelHeight, dataHeight;

	// The item spans the owner's client width minus the x offset of the text on both sides.
	width = owner.clientArea[2] - textPos[0] * 2;

	//calculate height of label
	if (getLabel() == null) {
	    labelHeight = 0;
	} else {
	    labelHeight = getCanvas().formatString(label, width, (byte) labelPos[3], offsets, 0);
	}

	//calculate height of text
	if (getText() == null) {
	    dataHeight = 0;
	} else {
	    // The text follows the label on its line, so it wraps in the width the label leaves.
	    dataHeight = getCanvas().formatString(text, getLabel() == null ? width : width - f.stringWidth(getLabel()),
		    (byte) textPos[3], textOffsets, textLineSpacing);
	}

	// The label always sits at the item's origin.
	labelPos[1] = labelPos[0] = 0;

	if (getLabel() != null) {
	    // The text starts right after the label, matching the narrower wrap width used above.
	    textPos[0] = f.stringWidth(getLabel());
	    textPos[1] = 0;
	}

	//set item's sizes
	this.height = labelHeight + dataHeight;

    }

}
