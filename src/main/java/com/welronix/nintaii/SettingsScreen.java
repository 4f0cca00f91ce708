/*
 * Builds a settings form of exclusive choice groups for theme, tutorial, sound and music, plus
 * vibration when the app is not in in-game settings. Each group starts at the value held in
 * RMSStore and reports changes to the app. doLayout places items two to a row, with even indices
 * at x 0 and odd ones at second_column_x, and stores coordinates relative to the content.
 * paintClientArea turns these into positions and draws them shifted by scrollingPosition. Up and
 * down move focus by two indices (the same column), left and right by one. Focus only moves to an
 * item that is visible; otherwise the form scrolls by scrollStep first.
 */
package com.welronix.nintaii;

import android.graphics.Canvas;

public class SettingsScreen extends ConcreteForm {
    ChoiceGroup musicChoice;
    int second_column_x;
    ChoiceGroup soundChoice;
    ChoiceGroup vibrationChoice;
    ChoiceGroup themeChoice;
    ChoiceGroup tutorialChoice;
    public static final int NUM_LEVELS = 100;
    protected boolean scrolling = false;
    
    /**
     * Items are appended as theme 0, tutorial 1, sound 2, music 3 and vibration 4, so the rows are
     * theme/tutorial, sound/music, then vibration alone.
     */
    public SettingsScreen() {
	super("");
	this.type = SETTINGS_SCREEN;
	addCommand(getApp().BACK);
	initSettings();
    }

    public void initSettings(){
        themeChoice = new ChoiceGroup(
        		getApp().getApplicationContext().getString(R.string.THEME_STR), ChoiceGroup.EXCLUSIVE);
        themeChoice.append(getApp().getApplicationContext().getString(R.string.RETRO_STR),null);
        themeChoice.append(getApp().getApplicationContext().getString(R.string.MODERN_STR),null);
        themeChoice.setChangeListener(getApp());
        // The index follows append order: 0 picks the first option and 1 the second.
        themeChoice.setSelectedIndex(RMSStore.backgroundIndex);
	append(themeChoice);
	
        tutorialChoice = new ChoiceGroup(
        	getApp().getApplicationContext().getString(R.string.TUTORIAL_STR), ChoiceGroup.EXCLUSIVE);
        tutorialChoice.append(getApp().getApplicationContext().getString(R.string.ON_STR),null);
        tutorialChoice.append(getApp().getApplicationContext().getString(R.string.OFF_STR),null);
        tutorialChoice.setChangeListener(getApp());
        // On is appended first, so index 0 means on and 1 means off; the same mapping holds for
        // sound, music and vibration.
        tutorialChoice.setSelectedIndex(RMSStore.tutorialOn ? 0 : 1);
	append(tutorialChoice);

        soundChoice = new ChoiceGroup(
        	getApp().getApplicationContext().getString(R.string.SOUND_EFFECTS_STR), ChoiceGroup.EXCLUSIVE);
        soundChoice.append(getApp().getApplicationContext().getString(R.string.ON_STR),null);
        soundChoice.append(getApp().getApplicationContext().getString(R.string.OFF_STR),null);
        soundChoice.setChangeListener(getApp());
        soundChoice.setSelectedIndex(RMSStore.soundOn ? 0 : 1);
	append(soundChoice);

        musicChoice = new ChoiceGroup(
        	getApp().getApplicationContext().getString(R.string.MUSIC_STR), ChoiceGroup.EXCLUSIVE);
        musicChoice.append(getApp().getApplicationContext().getString(R.string.ON_STR),null);
        musicChoice.append(getApp().getApplicationContext().getString(R.string.OFF_STR),null);
        musicChoice.setChangeListener(getApp());
        musicChoice.setSelectedIndex(RMSStore.musicOn ? 0 : 1);
	append(musicChoice);
	
	// When in-game settings are shown, vibration is left out, leaving four items in two full rows.
	if(!getApp().inGameSettings) {
	        vibrationChoice = new ChoiceGroup(
	        	getApp().getApplicationContext().getString(R.string.VIBRATION_STR), ChoiceGroup.EXCLUSIVE);
	        vibrationChoice.append(getApp().getApplicationContext().getString(R.string.ON_STR),null);
	        vibrationChoice.append(getApp().getApplicationContext().getString(R.string.OFF_STR),null);
	        vibrationChoice.setChangeListener(getApp());
	        vibrationChoice.setSelectedIndex(RMSStore.vibrateOn ? 0 : 1);
		append(vibrationChoice);

	}
    }

    /**
     * The first pass sets each item's position from its relative coordinates plus the vertical
     * offset in itemsPosition[1]. The second pass moves the canvas to each item so the item paints
     * at its own origin, then undoes that move before the next item.
     */
    public void paintClientArea(Canvas c) {
	Item l;
	int n = size();
	int yShift = itemsPosition[1];
	int i;
	//calculate items positions
	for (i = 0; i < n; i++) {
	    l = get(i);
	    int relItemCoords[] = itemCoords[i];
	    int y = yShift + relItemCoords[1];
	    int x = relItemCoords[0];
	    l.setXPosition(x);
	    l.setYPosition(y);
	}

	//move canvas
	int trY = -scrollingPosition;
	c.translate(0, trY);

	//show or hide scrolling indicators
	hasScrollDown = contentTotalHeight - scrollingPosition > clientArea[3];
	hasScrollUp = scrollingPosition > 0;

	int count = size();
	for (i = 0; i < count; i++) {
	    Item item = get(i);
	    int itemTrX = item.getXPosition();
	    int itemTrY = item.getYPosition();

	    c.translate(itemTrX, itemTrY);
	    item.paint(c, i == focusedItemIndex);
	    c.translate(-itemTrX, -itemTrY);
	}

	c.translate(0, -trY);
    }
    
    public boolean update(byte event, int data1, int data2) {
	return super.update(event, data1, data2);
    }
    
    /**
     * First tries to move focus to the next focusable item at index+2 or later, but only if both
     * the current and that item fit fully in the view. Otherwise it scrolls down when content
     * remains below, then focuses that item if its top is now above the bottom edge. From index 1
     * the first candidate is 3.
     */
    public void moveDown() {
	// The last item has nothing below it, so only scrolling can happen from there.
	if(focusedItemIndex >= 0 && focusedItemIndex < size() - 1){
	    int focusedy = get(focusedItemIndex).getYPosition();
	    int focusedheight = get(focusedItemIndex).height;
	    if(focusedy + focusedheight <= scrollingPosition + clientArea[3]){
		int nextFocusedItem=focusedItemIndex + 2;
		while(nextFocusedItem < size() && ! get(nextFocusedItem).focusable){
		    nextFocusedItem++;
		}
		if(nextFocusedItem < size()){
		    int nexty = get(nextFocusedItem).getYPosition();
		    int nextheight = get(nextFocusedItem).height;
		    if(nexty + nextheight <= scrollingPosition + clientArea[3]){
			focusedItemIndex = nextFocusedItem;
			return;
		    }
		}
	    }
	}

	if(contentTotalHeight - scrollingPosition > clientArea[3])
	    scrollingPosition += scrollStep;
	
	if(focusedItemIndex >= 0 && focusedItemIndex < size() - 1){
	    int nextFocusedItem = focusedItemIndex + 2;
	    while(nextFocusedItem < size() && ! get(nextFocusedItem).focusable){
		nextFocusedItem++;
	    }
	    if(nextFocusedItem < size()){
		int nexty = get(nextFocusedItem).getYPosition();
		if(nexty < scrollingPosition + clientArea[3]){
		    focusedItemIndex = nextFocusedItem;
		}
	    }
	}
    }
    
    /**
     * Mirrors moveDown: the candidate is index-2 or earlier. It is taken directly if its top is at
     * or below the scroll position. Otherwise the view scrolls up, and the candidate is taken once
     * any part of it is visible.
     */
    public void moveUp() {
	if(focusedItemIndex > 0){
	    int focusedy = get(focusedItemIndex).getYPosition();
	    if(focusedy >= scrollingPosition){
		int nextFocusedItem = focusedItemIndex - 2;
		while(nextFocusedItem >= 0 && ! get(nextFocusedItem).focusable){
		    nextFocusedItem --;
		}
		if(nextFocusedItem >= 0){
		    int nexty = get(nextFocusedItem).getYPosition();
		    if(nexty >= scrollingPosition){
			focusedItemIndex = nextFocusedItem;
			return;
		    }
		}
	    }
	}
	
	if(scrollingPosition > 0){
	    scrollingPosition -= scrollStep;
	    // Snaps to the top when less than scrollingSliver would remain.
	    if(scrollingPosition < scrollingSliver)
	    	scrollingPosition = 0;
	}
	
	if(focusedItemIndex > 0){
	    int nextFocusedItem = focusedItemIndex - 2;
	    while(nextFocusedItem >= 0 && !get(nextFocusedItem).focusable){
		nextFocusedItem--;
	    }
	    if(nextFocusedItem >= 0){
		int nexty = get(nextFocusedItem).getYPosition();
		int nextheight = get(nextFocusedItem).height;
		if(nexty + nextheight > scrollingPosition){
		    focusedItemIndex = nextFocusedItem;
		}
	    }
	}
    }
    
    /**
     * Java's % keeps the dividend's sign. Index 0 gives -1 and odd indices give 0, so these pass;
     * even indices from 2 give 1, and left does nothing there. At index 0 only the scroll-up step
     * can run. Otherwise the candidate is index-1, with the same visibility rules as moveUp.
     */
    public void moveLeft() {
	if((this.focusedItemIndex - 1) % 2 != 1){
	    if(focusedItemIndex > 0){
		int focusedy = get(focusedItemIndex).getYPosition();
		if(focusedy >= scrollingPosition){
		    int nextFocusedItem = focusedItemIndex - 1;
		    while(nextFocusedItem >= 0 && ! get(nextFocusedItem).focusable){
			nextFocusedItem --;
		    }
		    if(nextFocusedItem >= 0){
			int nexty = get(nextFocusedItem).getYPosition();
			if(nexty >= scrollingPosition){
			    focusedItemIndex = nextFocusedItem;
			    return;
			}
		    }
		}
	    }
	    
	    if(scrollingPosition > 0){
		scrollingPosition -= scrollStep;
		if(scrollingPosition < scrollingSliver)
		    scrollingPosition = 0;
	    }
	    
	    if(focusedItemIndex > 0){
		int nextFocusedItem = focusedItemIndex - 1;
		while(nextFocusedItem >= 0 && !get(nextFocusedItem).focusable){
		    nextFocusedItem--;
		}
		if(nextFocusedItem >= 0){
		    int nexty = get(nextFocusedItem).getYPosition();
		    int nextheight = get(nextFocusedItem).height;
		    if(nexty + nextheight > scrollingPosition){
			focusedItemIndex = nextFocusedItem;
		    }
		}
	    }
	}
    }
    
    public void moveRight() {
	// Passes only for even indices (left column), so right does nothing on a second-column item.
	// The candidate is index+1, with the same visibility and scrolling rules as moveDown.
	if(((this.focusedItemIndex + 1) % 2) != 0){
	    if(focusedItemIndex >= 0 && focusedItemIndex < size() - 1){
		int focusedy = get(focusedItemIndex).getYPosition();
		int focusedheight = get(focusedItemIndex).height;
		if(focusedy + focusedheight <= scrollingPosition + clientArea[3]){
		    int nextFocusedItem=focusedItemIndex + 1;
		    while(nextFocusedItem < size() && ! get(nextFocusedItem).focusable){
			nextFocusedItem++;
		    }
		    if(nextFocusedItem < size()){
			int nexty = get(nextFocusedItem).getYPosition();
			int nextheight = get(nextFocusedItem).height;
			if(nexty + nextheight <= scrollingPosition + clientArea[3]){
			    focusedItemIndex = nextFocusedItem;
			    return;
			}
		    }
		}
	    }
    
	    if(contentTotalHeight - scrollingPosition > clientArea[3])
		scrollingPosition += scrollStep;
	
	    if(focusedItemIndex >= 0 && focusedItemIndex < size() - 1){
		int nextFocusedItem = focusedItemIndex + 1;
		while(nextFocusedItem < size() && ! get(nextFocusedItem).focusable){
		    nextFocusedItem++;
		}
		if(nextFocusedItem < size()){
		    int nexty = get(nextFocusedItem).getYPosition();
		    if(nexty < scrollingPosition + clientArea[3]){
			focusedItemIndex = nextFocusedItem;
		    }
		}
	    }
	}
    }
    
    /**
     * Replaces the coordinates the superclass computed with this two-column layout. Each item gets
     * its x, its row's y in [1] and its height plus itemsDistance in [3]. A row advances by the
     * second-column item's value, or by the last item's value when that item is alone. With
     * heights 40 and 50 and distance 10, items 0 and 1 sit at y 0 and the next row starts at 60.
     */
    public void doLayout() {
	super.doLayout();
	Item l;
	int count = size();
	itemCoords = new int[count][4];
	int currentY = 0;
	contentTotalHeight=0;
	for (int i = 0; i < count; i++) {
	    l = get(i);
	    
	    int lh = l.height + itemsDistance;
	    
	    //Update coordinates
	    if(i % 2 == 0)//first column
		itemCoords[i][0] = 0;
	    else
	    if(i % 2 == 1)//second column
		itemCoords[i][0] = second_column_x;
	    itemCoords[i][1] = currentY;
	    itemCoords[i][3] = lh;
	    //advance to the next line after the second column or the last item
	    if(i % 2 == 1 || i == count-1){
		currentY += lh;
		contentTotalHeight += lh;
	    }
	}
    }
}
