/*
 * A menu item that shows "label: entry" over a menu bar image and steps through a list of string
 * entries. A fire event or a click advances the selection, wrapping at the end, notifies any
 * listener, then repaints. postItemLayout sizes the item from the selected bar image.
 */
package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class ChoiceGroup extends Item{

	private Vector<String> stringElements = new Vector<String>();
	private Vector<Bitmap> imageElements = new Vector<Bitmap>();
	int[] selectedPos;
	private int selectedIndex;
	FieldChangeListener listener;
	int[] selectionBarImageRect;
	byte selectionBarImageId;
	private Paint p = new Paint();

	public static final int EXCLUSIVE = 1;
	public static final int MULTIPLE = 2;
	public static final int IMPLICIT = 3;
	public static final int POPUP = 4;
	
	public ChoiceGroup(String label, int choiceType){
		super(label,CHOICE_GROUP);
		focusable = true;
	}

	/**
	 * Null arrays leave the lists empty; otherwise elements are copied in order.
	 */
	public ChoiceGroup(String label, int choiceType, String[] stringElements,Bitmap[] imageElements){
		super(label,CHOICE_GROUP);

		if(stringElements!=null){
			for(int i=0;i<stringElements.length;i++)
				this.stringElements.addElement(stringElements[i]);
		}

		if(imageElements!=null){
			for(int i=0;i<imageElements.length;i++)
				this.imageElements.addElement(imageElements[i]);
		}

		focusable = true;
	}

	public int getSelectedIndex(){
		return selectedIndex;
	}

	/**
	 * Adds to both lists at once so a string and its image share an index.
	 */
	public void append(String stringPart,Bitmap imagePart){
		stringElements.addElement(stringPart);
		imageElements.addElement(imagePart);
	}

	/**
	 * paint reads the entry at this index, so it must lie within the string list.
	 */
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	/**
	 * EVT_FIRE steps to the next entry, wrapping to 0 past the last, then tells the listener before
	 * repainting. click does the same for any position.
	 */
	public boolean update(byte evt, int x, int y) {

		if (evt == ConcreteCanvas.EVT_FIRE) {
			selectedIndex++;
			// With three entries, index 2 becomes 3 and is reset to 0.
			if(selectedIndex>=stringElements.size())
				selectedIndex = 0;
			if(listener!=null)
				listener.fieldChanged(this,0);
			owner.repaintScreen();
			return true;
		}
		return false;
	}
	
	public void paint(Canvas g,boolean hasFocus){

		// elementAt throws on an empty list, so at least one entry is needed before painting.
		String s = getLabel() + ": " + stringElements.elementAt(selectedIndex);
		
		if(hasFocus){
			//Draw the bar behind the text.
			g.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_MENU_SELECTED),labelPos[0],0,p);
			getCanvas().drawString(g, s, selectedPos[0]+10,selectedPos[1],selectedPos[2],(byte)selectedPos[3]);

		}else{
			g.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_MENU_UNSELECTED),labelPos[0],0,p);
			getCanvas().drawString(g, s, labelPos[0]+10,labelPos[1],labelPos[2],(byte)labelPos[3]);
		}

	}

	/**
	 * Ignores the coordinates and behaves like EVT_FIRE.
	 */
	public boolean click(int tx,int ty){
			selectedIndex++;
			if(selectedIndex>=stringElements.size())
				selectedIndex = 0;
			if(listener!=null)
				listener.fieldChanged(this,0);
			owner.repaintScreen();

		return true;
	}
	public void postItemLayout(){
		width = 	getCanvas().getImage(ConcreteCanvas.IMAGE_MENU_SELECTED).getWidth();
		// A height set before layout is kept; only 0 takes the image height.
		if(height == 0)//if the item is a default height...
			height = 	getCanvas().getImage(ConcreteCanvas.IMAGE_MENU_SELECTED).getHeight();
		
		
	}
	public void setChangeListener(FieldChangeListener l){
		listener= l;
	}
}
