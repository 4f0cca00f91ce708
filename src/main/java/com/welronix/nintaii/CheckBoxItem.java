/*
 * A menu item holding a checkbox that flips on a fire event or any click. paint draws one of two
 * source rectangles from a single image, adds a selection bar when the item is focused, and wraps
 * the label text to the right of the box. Position and source arrays are public and are set
 * outside this class before painting.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;

import java.util.Vector;

public class CheckBoxItem extends Item{

	private String text;
	private boolean checked;

	/**
	 * Positions are [x,y]; textPos[3] also holds the font id for the unfocused state. Source
	 * rectangles are [x,y,w,h].
	 */
	public int[] boxPos,textPos,selectionBarPos;
	public int[] checkedSource,uncheckedSource,selectionBarImageRect;
	
	public byte focusedFont;
	public byte checkboxImageId;
	public byte selectionBarImageId;
	
	private Vector<Integer> textOffsets = new Vector<Integer>();
	private int textHeight = 0;
	/**
	 * Extra bar height drawn below the first copy to stretch the bar to the item's size; 0 skips
	 * it.
	 */
	private int additionalSelectorSlice = 0;
	
	public CheckBoxItem(String label, boolean checked) {
		super(label, CHECKBOX_ITEM);
		this.text = label;
		this.checked = checked;
		focusable = true;
	}

	public String getText(){
		return text;
	}

	/**
	 * invalidate follows each change so the new state gets repainted.
	 */
	public void setText(String label){
		this.text = label;
		invalidate();
	}

	public boolean isChecked(){
		return checked;
	}

	public void setChecked(boolean isselected){
		this.checked = isselected;
		invalidate();
	}

	public void paint(Canvas g,boolean hasFocus) {
		//draw the checkbox.
		if (checked) {
			getCanvas().drawImagePart(g, boxPos[0], boxPos[1], checkedSource[0], checkedSource[1], checkedSource[2], checkedSource[3], getCanvas().getImage(checkboxImageId));
		} else {
			getCanvas().drawImagePart(g, boxPos[0], boxPos[1], uncheckedSource[0], uncheckedSource[1], uncheckedSource[2], uncheckedSource[3], getCanvas().getImage(checkboxImageId));
		}

		//draw the selection bar if the item is focused.
		if(hasFocus&&selectionBarImageRect != null){
			getCanvas().drawImagePart(g, selectionBarPos[0],selectionBarPos[1], 
				selectionBarImageRect[0],selectionBarImageRect[1],selectionBarImageRect[2],selectionBarImageRect[3], getCanvas().getImage(selectionBarImageId));
			//draw a second picture or part thereof to make the selector the size of the item.
			if(additionalSelectorSlice!=0){
				getCanvas().drawImagePart(g, selectionBarPos[0], selectionBarPos[1]+selectionBarImageRect[3], 
					selectionBarImageRect[0],selectionBarImageRect[1],selectionBarImageRect[2],additionalSelectorSlice, getCanvas().getImage(selectionBarImageId));
			}
		}
		//draw the text.
		if(getText()!=null){
			// Text starts after the wider box image so it does not shift when toggled; e.g. box x
			// 10, widths 20 and 24, gap 6 gives 40.
			int xPos = boxPos[0]+Math.max(checkedSource[2],uncheckedSource[2])+textPos[0];
			// Subtracts the margin on both sides; e.g. client width 240 gives 240-20-6-24=190.
			int w = owner.clientArea[2]-boxPos[0]*2-textPos[0]-Math.max(checkedSource[2],uncheckedSource[2]);
			getCanvas().drawStringInRect(g, getText(),
				xPos,textPos[1], w, textHeight, (hasFocus?focusedFont:(byte)textPos[3]),
				ConcreteCanvas.TOP | ConcreteCanvas.LEFT, textOffsets, 0);
		}
	}

	/**
	 * Only EVT_FIRE toggles; other events return false so the caller can handle them.
	 */
	public boolean update(byte event, int x, int y) {

		if (event == ConcreteCanvas.EVT_FIRE) {
			setChecked(!isChecked());
			return true;
		}

		return false;
	}
	public void postItemLayout(){
	}
	public boolean click(int tx,int ty){
		setChecked(!isChecked());
		return true;
	}
}
