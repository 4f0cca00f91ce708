package com.welronix.nintaii;

import android.graphics.Canvas;

import java.util.Vector;

/* This is the main Screen Implementation for showing Game related items */
public class GameScreen extends ConcreteScreen {
	
	// Movement directions
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;
	
	// The scrolls allow the drawing against a calculated scroll_x and scroll_y, the game logic however ignores these offsets
	int scroll_x = 0;
	int scroll_y = 0;
	
	// Store previous scroll position to restore back if the user presses an off screen movement without moving the block
	int scroll_x_saved = 0;
	int scroll_y_saved = 0;
	
	boolean menuShown = false;
	boolean isResuming = false;
	boolean shownTutorials = false;
	
	byte movesound = 0;
	boolean justStartedGame = false;
	
	// Tile grid geometry and placement of the level on the tile buffer
	static final int tileTopLeftToTopRightWidth = 41;
	static final int tileTopLeftToBottomLeftWidth = 15;
	
	static final int tileTopLeftToBottomLeftHeight = 24;
	static final int tileTopLeftToTopRightHeight = -9;
	
	static final int game_offset_x = 35;
	static final int game_offset_y = 280;
	
	static final int borderStripSize = 140;
	
	boolean scrollView = false;
	
	protected boolean scrolling = false;
	
	private int menuHeaderYOffset = 0;
	private int menuYOffset = ConcreteCanvas.screenHeight;
	private boolean animateMenuIn = false;
	private boolean animateMenuOut = false;
	private int menuIndex = -1;
	
	boolean isFingerDown = false;
	boolean startedInMenuButton = false;
	
	public boolean brefreshTileBuffer = true;
	
	public GameScreen() {
		super(GAME);
		
		firstLaunch = true; //ensure the first layout starts the level
		
		playedBadMove = false;
		
		// Show the tutorial if it is switched on or no level has been completed yet
		boolean forceTut = true; 
		// An empty completedLevels array leaves forceTut true, so the tutorial shows.
		for (int i=0; i<RMSStore.completedLevels.length; i++)
			if (RMSStore.completedLevels[i]==true)
				forceTut = false;
		
		if (RMSStore.tutorialOn || forceTut)
			tutorialShown = true;
	}
	
	public static void initStatics() {
	}

	@Override
	public void setActive() {
		super.setActive();
		
		getCanvas().playSound(ConcreteCanvas.SOUND_START_GAME);
		
		// Reload the bitmaps so the next game tick paints correctly
		playedBadMove = false;
		// Bitmaps 0 to 12 are reloaded at the current screen size each time the screen becomes
		// active.
		for (int i=0; i<13; i++)
			AppGraphics.loadbitmaps(i, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight);
	}
	
	public void repaintBlock() {
		Canvas c = null;
		try {
			c = getCanvas().view.getHolder().lockCanvas(null);
			synchronized (getCanvas().view.getHolder()) {
				
				// The dirty areas must be restored from the tile buffer before the block is
				// redrawn. Otherwise the block's previous frame stays visible.
				paintDirty(getCanvas().graphicBuffer);
				paintBlock(getCanvas().graphicBuffer);
				paintBar(getCanvas().graphicBuffer);
				paintSoftkeys(getCanvas().graphicBuffer);
				localRect.set(0, 0, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight);
				globalRect.set(0, 0, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight);

		        // The whole back buffer is blitted, but only the dirty areas, block, bar and
		        // softkeys were repainted into it.
		        c.drawBitmap(getCanvas().bitmapBuffer, localRect, globalRect, p);
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		finally {
			// The canvas is posted only if the lock succeeded. Errors while drawing are printed
			// and not rethrown.
			if (c != null) 
				getCanvas().view.getHolder().unlockCanvasAndPost(c);
		}
	}
	
	@Override
	public void paint(Canvas g) {
		
		if (brefreshTileBuffer) {
			
			int backIndex = 0;
			if (RMSStore.backgroundIndex==0)
				backIndex = (RMSStore.currentLevel%6) + AppGraphics.BACKGROUND_IDX; // rock backgrounds
			else
				backIndex = (RMSStore.currentLevel%6) + AppGraphics.BACKGROUND2_IDX; // sky backgrounds
			
			int xx = 0;
			int yy = 0;
			// The tile buffer is filled with background tiles over a 1075 x 715 area, column by
			// column, with yy reset for each column. The scroll clamps in scroll(), handleTick()
			// and startLevel() use the same 1075 and 715 bounds.
			while (xx < ConcreteCanvas.buffer_width) {
				while (yy < ConcreteCanvas.buffer_height) {
					if (RMSStore.backgroundIndex==0)
						AppGraphics.drawGraphicBackground(getCanvas().graphicTileBuffer, xx, yy, backIndex);
					else
						AppGraphics.drawGraphicBackground2(getCanvas().graphicTileBuffer, xx, yy, backIndex);
				
					yy += AppGraphics.images[backIndex].h;
				}
				yy = 0;
				xx += AppGraphics.images[backIndex].w;
			}
			
		
			int color = RMSStore.currentLevel%6;
			
			// Cells are drawn with j ascending and i descending. Each step in j moves a tile 24 px
			// down and each step in i moves it 9 px up, so this order draws back to front and
			// nearer tiles overlap farther ones. Changing the loop order changes which tile covers
			// which.
			for (int j=0; j<myLevel.max_j; j++) {
				for (int i=myLevel.max_i-1; i>=0; i--) {
					// This gives a checkerboard of two shades, and the level picks the pair. For
					// example, level 7 gives 7%6 = 1, so the colors are 2 or 3.
					color = j%2==0 ? i%2 : ((i+1)%2);
					color += (RMSStore.currentLevel%6)*2;
					
					if(myLevel.hasTile(i, j)) {
						DrawTile(getCanvas().graphicTileBuffer, game_offset_x, game_offset_y, i, j, color);
					
						// The bounds test must come before reading [i][j+1] and [i-1][j], so that
						// the last row and the first column never index outside the grid.
						if(j < myLevel.max_j-1 && i > 0) {
							if (myLevel.currentLevel[i][j+1] == myLevel.CODE_EXIT || myLevel.currentLevel[i-1][j] == myLevel.CODE_EXIT) //this is for exit blocks 
								DrawExitTile(getCanvas().graphicTileBuffer, game_offset_x, game_offset_y, i, j, color);
						}
					}
					
					if(myLevel.hasArrow(i, j)) {
						// The image index is the cell code's offset from CODE_ARROW[0], added to
						// TILE_ARROW_IDX.
						int ArrowIndex = myLevel.currentLevel[i][j] - myLevel.CODE_ARROW[0];
						DrawGenericTile(getCanvas().graphicTileBuffer, game_offset_x, game_offset_y, i, j, AppGraphics.TILE_ARROW_IDX + ArrowIndex );
					}
					
					if(myLevel.hasTrigger(i, j))
						DrawGenericTile(getCanvas().graphicTileBuffer, game_offset_x, game_offset_y, i, j, AppGraphics.TILE_TRIGGER_IDX);
					
					if(myLevel.hasTriggerBlock(i, j, false))
						DrawGenericTile(getCanvas().graphicTileBuffer, game_offset_x, game_offset_y, i, j, AppGraphics.STEADY_BLOCK_TRIGGER_OFF_IDX);	
				}
			}
				
			// This is cleared only after a full rebuild. Trigger switches, startLevel() and
			// postScreenLayout() set it again so that the baked tiles get redrawn.
			brefreshTileBuffer = false;
		}

		// This copies only the visible window of the tile buffer, starting at the scroll offsets.
		getCanvas().drawImagePart(g, 0, 0, scroll_x, scroll_y, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight, getCanvas().bitmapTileBuffer);
		
		paintBlock(g);
		paintBar(g);
		paintSoftkeys(g);
		
		//additional menu paint items
		if (menuShown)
			paintMenu(g);
		
		if (tutorialShown)
			paintTut(g);
		
	}
	
	//The bar at the top of the screen
	public void paintBar(Canvas g) {
		
		AppGraphics.drawGraphicMisc(g, 0, 0, AppGraphics.STAGE_BACK_IDX);
		getCanvas().drawString(g, "Stage " + myLevel.level_name, titleText[0], titleText[1], titleText[2], (byte)titleText[3]);

		//draw the check if it's solved
		if (RMSStore.completedLevels[RMSStore.currentLevel])
			AppGraphics.drawGraphicMisc(g, 2, 0, AppGraphics.CHECK_DONE_SMALL_IDX);
		else
			AppGraphics.drawGraphicMisc(g, 2, 0, AppGraphics.CHECK_NOT_DONE_SMALL_IDX);
	}
	
	//The current moving block
	public void paintBlock(Canvas g) {

		// Each branch draws the cells in a different order depending on the block's type and
		// transition. This keeps the moving block layered correctly against neighbouring cells.
		if ((myblock.TransType==0 && (myblock.Type==Block.BLOCK_TYPE_STAND || myblock.Type==Block.BLOCK_TYPE_HOR)) || myblock.TransType==Block.TRANS_STAND_HOR_W || myblock.TransType==Block.TRANS_STAND_HOR_E ) {//if coverage is 4 bits, state is fall down type block, or state is super flip to down
			for (int j=0; j<myLevel.max_j; j++)
				for (int i=myLevel.max_i-1; i>=0; i--) {
					if (myblock.TransExit && myLevel.currentLevel[i][j] == myLevel.CODE_EXIT)  // exit and exiting
					{
						//just draw tables
						DrawCell(g, i, j, false);
						if(myblock.TransExitState<9 && myblock.TransType == 0)
							//if falling into hole draw lower half
							DrawTransBlockExit(g, i, j, myblock.TransExitState);
					
					}
					else
						DrawCell(g, i, j, true);
				}
		}
		else if ((myblock.TransType==0 && myblock.Type==Block.BLOCK_TYPE_VER) || myblock.TransType==Block.TRANS_STAND_VER_N || myblock.TransType==Block.TRANS_STAND_VER_S) {//if coverage is 2 bits, or state is flip to up.
			for (int i=myLevel.max_i-1; i>=0; i--)
				for (int j=0; j<myLevel.max_j; j++) {
					DrawCell(g, i, j, true);
				}
		}
		else if (myblock.TransType==Block.TRANS_VER_VER_W) {
			for (int j=0; j<myLevel.max_j; j++) {
				for (int i=myLevel.max_i-1; i>=0; i--) {
					// When the moving cell is in the next row, the transition is drawn first and
					// then rows j and j+1 are drawn without the block.
					if (myblock.Transj==j+1) {
						if (myblock.Transj==j+1 && myblock.Transi==i) 
							DrawTrans(g, game_offset_x-scroll_x, game_offset_y-scroll_y, myblock.Transi, myblock.Transj, myblock.TransType + myblock.TransState*2);
						DrawCell(g, i, j, false);
						DrawCell(g, i, j+1, false);
					}
					else
						DrawCell(g, i, j, false);
				}
				// This skips row j+1, which was already drawn above, so it is not painted twice
				// over the transition.
				if (myblock.Transj==j+1)
					j++;
			}
		}
		else if (myblock.TransType==Block.TRANS_HOR_HOR_N) {
			for (int i=myLevel.max_i-1; i>=0; i--) {
				for (int j=0; j<myLevel.max_j; j++) {
					// This is the same scheme as TRANS_VER_VER_W, but along i: the transition is
					// drawn first, then cells i and i-1.
					if (myblock.Transi==i-1) {
						if (myblock.Transi==i-1 && myblock.Transj==j)
							DrawTrans(g, game_offset_x-scroll_x, game_offset_y-scroll_y, myblock.Transi, myblock.Transj, myblock.TransType + myblock.TransState*2);
						DrawCell(g, i, j, false);
						DrawCell(g, i-1, j, false);
					}
					else
						DrawCell(g, i, j, false);
				}
				// This skips cell i-1, which was already drawn together with cell i.
				if (myblock.Transi==i-1)
					i--;
			}
		}	

	}
	
	@Override
	protected void paintSoftkeys(Canvas c) {
		String menuTextSoft;
		if (menuShown)
			menuTextSoft = getApp().getApplicationContext().getString(R.string.RESUME_STR);
		else 
			if (tutorialShown) 
				menuTextSoft = getApp().getApplicationContext().getString(R.string.DONE_STR);
			else
				menuTextSoft = getApp().getApplicationContext().getString(R.string.MENU_STR);
		
		getCanvas().drawImagePart(c, rightSoftkey[0], rightSoftkey[1], rightSoftkeySource[0], rightSoftkeySource[1], rightSoftkeySource[2], rightSoftkeySource[3], 100, getCanvas().getImage(rightSoftkeySource[4]));
		getCanvas().drawString(c, menuTextSoft, rightSoftkey[0]+rightSoftkeyText[0], rightSoftkey[1]+rightSoftkeyText[1], rightSoftkeyText[2], (byte)rightSoftkeyText[3]);
	}
	
	//both the background and the sides of the menu
	public void paintMenu(Canvas g) {
		
		int menuImageWidth = 0;
		int menuImageHeight = 0;
		
		// Draw the "Game Menu" title menu
		int locX = ConcreteCanvas.screenWidth / 2 - ConcreteCanvas.inGame0SelectedRect[2] / 2;						
		getCanvas().drawImagePart(g, ConcreteCanvas.screenWidth / 2 - ConcreteCanvas.inGameMenuRect[2]/2, 0 - ConcreteCanvas.inGameMenuRect[3] + menuHeaderYOffset, ConcreteCanvas.inGameMenuRect[0], ConcreteCanvas.inGameMenuRect[1], ConcreteCanvas.inGameMenuRect[2], ConcreteCanvas.inGameMenuRect[3], getCanvas().getImage(ConcreteCanvas.IMAGE_INGAME_MENU_CLASSIC));

		// Item[0] = 'Resume'
		int locY = 0;
		int menuImageXOffset = 0;
		int menuImageYOffset = 0;
		
		for (int item = 0; item<5; item++) {
			switch(item) {
			case 0:
				if (menuIndex == item) {
					menuImageXOffset = ConcreteCanvas.inGame0UnselectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame0UnselectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame0UnselectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame0UnselectedRect[3];
				}
				else {
					menuImageXOffset = ConcreteCanvas.inGame0SelectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame0SelectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame0SelectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame0SelectedRect[3];
				}
			break;
			case 1:
				if (menuIndex == item) {
					menuImageXOffset = ConcreteCanvas.inGame1UnselectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame1UnselectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame1UnselectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame1UnselectedRect[3];
				}
				else {
					menuImageXOffset = ConcreteCanvas.inGame1SelectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame1SelectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame1SelectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame1SelectedRect[3];
				}
			break;
			case 2:
				if (menuIndex == item) {
					menuImageXOffset = ConcreteCanvas.inGame2UnselectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame2UnselectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame2UnselectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame2UnselectedRect[3];
				}
				else {
					menuImageXOffset = ConcreteCanvas.inGame2SelectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame2SelectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame2SelectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame2SelectedRect[3];
				}
			break;
			case 3:
				if (menuIndex == item) {
					menuImageXOffset = ConcreteCanvas.inGame3UnselectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame3UnselectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame3UnselectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame3UnselectedRect[3];
				}
				else {
					menuImageXOffset = ConcreteCanvas.inGame3SelectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame3SelectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame3SelectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame3SelectedRect[3];
				}
			break;
			case 4:
				if (menuIndex == item) {
					menuImageXOffset = ConcreteCanvas.inGame4UnselectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame4UnselectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame4UnselectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame4UnselectedRect[3];
				}
				else {
					menuImageXOffset = ConcreteCanvas.inGame4SelectedRect[0];
					menuImageYOffset = ConcreteCanvas.inGame4SelectedRect[1];
					menuImageWidth = ConcreteCanvas.inGame4SelectedRect[2];
					menuImageHeight = ConcreteCanvas.inGame4SelectedRect[3];
				}
			break;
			}
			
			getCanvas().drawImagePart(g, locX, menuYOffset+locY, menuImageXOffset, menuImageYOffset, menuImageWidth, menuImageHeight, getCanvas().getImage(ConcreteCanvas.IMAGE_INGAME_MENU_CLASSIC));
			locY += menuImageHeight;
		}
		
	}
	
	//an explanation of how to control the game
	public byte tutFont;
	public int[] tutBGPos;
	public int[] tutTextRect;
	public void paintTut(Canvas g) {
		g.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_TUTORIAL_TEXT_BOX), tutBGPos[0], tutBGPos[1], p);
		// The text is formatted into textOffsets on every paint, with the same width, font and
		// vector that drawStringInRect() reads.
		getCanvas().formatString(getApp().getApplicationContext().getString(R.string.TUTORIAL_TEXT_STR), tutTextRect[2], tutFont, textOffsets, 5);
		getCanvas().drawStringInRect(g, getApp().getApplicationContext().getString(R.string.TUTORIAL_TEXT_STR), tutTextRect[0], tutTextRect[1], tutTextRect[2], tutTextRect[3], tutFont, ConcreteCanvas.TOP | ConcreteCanvas.LEFT, textOffsets, 5);
	}
	
	@Override
	protected boolean checkSoftKeyClick(int x, int y) {
		// The tap area uses the softkey source image's width and height.
		if (inRect(x, y, rightSoftkey[0], rightSoftkey[1], rightSoftkeySource[2], rightSoftkeySource[3])) {
			openMenu();
			return true;
		}
		
		return false;
	}
	
	public void paintDirty(Canvas g) {
		// This restores, from the tile buffer, the area under the previous block, the top bar
		// strip and the softkey area. Together these are all that repaintBlock() redraws.
		getCanvas().drawImagePart(g, AppGraphics.previousBlockRect.left, AppGraphics.previousBlockRect.top, AppGraphics.previousBlockRect.left + scroll_x, AppGraphics.previousBlockRect.top + scroll_y, AppGraphics.previousBlockRect.right,  AppGraphics.previousBlockRect.bottom, getCanvas().bitmapTileBuffer);
		
		getCanvas().drawImagePart(g, 0, 0, scroll_x, scroll_y, ConcreteCanvas.screenWidth, AppGraphics.images[AppGraphics.STAGE_BACK_IDX].h, getCanvas().bitmapTileBuffer);
		getCanvas().drawImagePart(g, rightSoftkey[0], rightSoftkey[1], rightSoftkey[0] + scroll_x, rightSoftkey[1] + scroll_y, rightSoftkeySource[2], rightSoftkeySource[3], getCanvas().bitmapTileBuffer);
	}
	
	//represents tiles or  an exit portal
	public void DrawCell(Canvas g, int i, int j, boolean displayblock) {
		
		if(myLevel.hasTriggerBlock(i, j, true)) //this is when i'm hanging off a collapsing tile
			DrawGenericTile(g, game_offset_x-scroll_x, game_offset_y-scroll_y, i, j, AppGraphics.STEADY_BLOCK_TRIGGER_ON_IDX);
		
		//Tile Collapsing and not hit yet
		if(myLevel.hasBlock(i, j))
			DrawGenericTile(g, game_offset_x-scroll_x, game_offset_y-scroll_y, i, j, AppGraphics.STEADY_BLOCK_IDX);
		
		if(displayblock && myblock.TransType == 0 && myblock.i == i && myblock.j == j) 
			DrawBlock(g, game_offset_x-scroll_x, game_offset_y-scroll_y, myblock.i, myblock.j, myblock.Type);
		
		// A moving block is drawn 5 px lower than a resting block.
		if(displayblock && myblock.TransType != 0 && myblock.Transi == i && myblock.Transj == j) // moving
			DrawTrans(g, game_offset_x-scroll_x, (game_offset_y+5)-scroll_y, myblock.Transi, myblock.Transj, myblock.TransType + myblock.TransState);
	}
	
	//when you have block moving out of an exit portal
	public void DrawTransBlockExit(Canvas g, int i, int j, int state) {
		DrawBlocksHole(g, game_offset_x-scroll_x, game_offset_y-scroll_y, i, j, AppGraphics.TRANS_BLOCK_HOLE_IDX+state);
	}
	
	//so drawing the tile given to an exact cell coordinate
	public void DrawTile (Canvas g, int sx, int sy, int i, int j, int color) {
		// The image's anchor (i, j) is subtracted so that the tile sits on the cell's grid point.
		int x=sx -  AppGraphics.images[AppGraphics.TILE_IDX].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int y=sy -  AppGraphics.images[AppGraphics.TILE_IDX].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;// - tile offset
		
		AppGraphics.drawGraphicTile(g, x, y, color);
	}

	//would also draw an arrow or trap, done by including the right index
	public void DrawGenericTile (Canvas g, int sx, int sy, int i, int j, int tileid) {
		int x=sx -  AppGraphics.images[tileid].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int y=sy -  AppGraphics.images[tileid].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;// - tile offset
		
		AppGraphics.drawGraphicTile( g, x, y, tileid );
	}
	
	public void DrawBlocksHole (Canvas g, int sx, int sy, int i, int j, int tileid) {
		int x=sx -  AppGraphics.images[tileid].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int y=sy -  AppGraphics.images[tileid].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;// - tile offset
		
		AppGraphics.drawGraphicBlocksHole( g, x, y, tileid );
	}
	
	//Draws the exit tile of the level
	public void DrawExitTile (Canvas g, int sx, int sy, int i, int j, int color) {
		int x=sx -  AppGraphics.images[AppGraphics.TILE_IDX].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int y=sy -  AppGraphics.images[AppGraphics.TILE_IDX].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;// - tile offset
		
		AppGraphics.drawGraphicTile(g, x, y, AppGraphics.TILE_EXIT_IDX+color);
	}					
					
	//single blocks or when broke in half, up or down
	public void DrawBlock (Canvas g, int sx, int sy, int i, int j, int blocktype) {
		int x=sx -  AppGraphics.images[blocktype].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int y=sy -  AppGraphics.images[blocktype].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;
		
		AppGraphics.drawGraphicBlock(g, x, y, blocktype);
	}	
	
	public void DrawBlockExit (Canvas g, int sx, int sy, int i, int j, int blocktype, int state) {
		int x=sx -  AppGraphics.images[blocktype].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int y=sy -  AppGraphics.images[blocktype].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;
		
		// draw the block shifted down by state and clipped to the remaining height
		AppGraphics.drawGraphicTile( g, x, y+state, blocktype, AppGraphics.images[blocktype].h-state);
	}	
	
	//The block when it is moving
	public void DrawTrans (Canvas g, int sx, int sy, int i, int j, int blocktype) {
		
		int x = sx -  AppGraphics.images[blocktype].i + i * tileTopLeftToTopRightWidth+j*tileTopLeftToBottomLeftWidth;
		int y = sy -  AppGraphics.images[blocktype].j + j * tileTopLeftToBottomLeftHeight +  i*tileTopLeftToTopRightHeight;
		
		AppGraphics.drawGraphicBlock( g, x, y, blocktype);
		
	}

	/*
	 * Touch Screen methods*
	 */
	
	@Override
	public boolean update(byte evt, int arg1, int arg2) {

		if (evt == ConcreteCanvas.EVT_TOUCH_DOWN) { // finger down
			if (menuShown && (!animateMenuIn) && (!animateMenuOut)) {
				if (handleMenuClick(evt, arg1, arg2))
					return true;
			}
		}
		else
		if (evt == ConcreteCanvas.EVT_TOUCH_UP) { // finger up
			playedBadMove = false;
			// A finger up that ends a drag only stops scrolling. It is not treated as a tap.
			if (scrolling && !menuShown)
				scrolling = false;
			else
			if (tutorialShown) {
				tutorialShown = false;
				repaintScreen();
			}
			else 
				if (!checkSoftKeyClick(arg1, arg2)) {
				
					if (menuShown && (!animateMenuIn) && (!animateMenuOut)) {
						scrolling = false;
						if (handleMenuClick(evt, arg1, arg2))
							return true;
					}
				}
		}
		else 
		if (evt == ConcreteCanvas.EVT_SCROLL_TO) { // finger moved
			if (menuShown && (!animateMenuIn) && (!animateMenuOut)) {				
				if (handleMenuClick(evt, arg1, arg2))
					return true;
			}
		}
		else 
		if (evt == ConcreteCanvas.EVT_SCROLL_AMOUNT) { // dragged
			
			scrolling=true;
			
			// A drag must exceed 5 px along its dominant axis. The directions are inverted; for
			// example, arg1 = 12 and arg2 = -3 gives move(LEFT).
			if (arg1 > 5 && Math.abs(arg1) > Math.abs(arg2)) //right
				move(LEFT); //invert because of the view that's been produced
			else if (arg1 < -5 && Math.abs(arg1) > Math.abs(arg2)) //left
				move(RIGHT);
			else if (arg2 > 5 && Math.abs(arg2) > Math.abs(arg1)) //down
				move(UP);
			else if (arg2 < -5 && Math.abs(arg2) > Math.abs(arg1))//up
				move(DOWN);
		}
		else if (evt == ConcreteCanvas.EVT_TRACKBALL_MOVE || (evt == ConcreteCanvas.EVT_KEY_PRESSED && (arg1 == ConcreteCanvas.LEFT_KEY || arg1 == ConcreteCanvas.RIGHT_KEY
				|| arg1 == ConcreteCanvas.UP_KEY || arg1 == ConcreteCanvas.DOWN_KEY))) { // trackball or direction key
			// Trackball moves and direction keys pan the view without moving the block.
			if (evt == ConcreteCanvas.EVT_TRACKBALL_MOVE && arg1 < 0 && Math.abs(arg1) > Math.abs(arg2)
					|| evt == ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.LEFT_KEY) //left
				scroll(LEFT);
			else if (evt == ConcreteCanvas.EVT_TRACKBALL_MOVE && arg1 > 0 && Math.abs(arg1) > Math.abs(arg2)
					|| evt == ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.RIGHT_KEY) //right
				scroll(RIGHT);
			else if (evt == ConcreteCanvas.EVT_TRACKBALL_MOVE && arg2 < 0 && Math.abs(arg2) > Math.abs(arg1)
					|| evt == ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.UP_KEY)//up
				scroll(UP);
			else if (evt == ConcreteCanvas.EVT_TRACKBALL_MOVE && arg2 > 0 && Math.abs(arg2) > Math.abs(arg1)
					|| evt == ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.DOWN_KEY) //down
				scroll(DOWN); 
	    }
		else if (evt == ConcreteCanvas.EVT_KEY_PRESSED && (arg1 == ConcreteCanvas.ESCAPE_KEY || arg1 == ConcreteCanvas.MENU_KEY)) { // softkey
			if (tutorialShown) {
				tutorialShown = false;
				repaintScreen();
			}
			else
				openMenu();
		}
		else if (evt == ConcreteCanvas.EVT_TICK) { // tick
			handleTick();
		}
		
		// Every event is reported as handled.
		return true;
	}
	
	/**
	 * Handles a touch in the menu surface.
	 * 
	 * @return true if a menu item was hit
	 */
	public boolean handleMenuClick(byte evt, int x, int y) {
		
		int offset = 0;
		int menuImageWidth = 0;
		int menuImageHeight = 0;
		
		int locX = ConcreteCanvas.screenWidth / 2 - ConcreteCanvas.inGame0SelectedRect[2] / 2;	
		
		// Define the on screen hit point and size of the Menu Items
		// Item [0] = 'Resume'
		for (int item = 0; item<5; item++) {
			switch(item) {
			case 0:
				menuImageWidth = ConcreteCanvas.inGame0SelectedRect[2];
				menuImageHeight = ConcreteCanvas.inGame0SelectedRect[3];
			break;
			case 1:
				menuImageWidth = ConcreteCanvas.inGame1SelectedRect[2];
				menuImageHeight = ConcreteCanvas.inGame1SelectedRect[3];
				
			break;
			case 2:
				menuImageWidth = ConcreteCanvas.inGame2SelectedRect[2];
				menuImageHeight = ConcreteCanvas.inGame2SelectedRect[3];
				
			break;
			case 3:
				menuImageWidth = ConcreteCanvas.inGame3SelectedRect[2];
				menuImageHeight = ConcreteCanvas.inGame3SelectedRect[3];
				
			break;
			case 4:
				menuImageWidth = ConcreteCanvas.inGame4SelectedRect[2];
				menuImageHeight = ConcreteCanvas.inGame4SelectedRect[3];
				
			break;
			}
			// Items are stacked downward from menuYOffset, and each takes its height from the
			// SelectedRect sizes. This must match the layout in paintMenu() or taps will hit the
			// wrong item.
			if (inRect(x, y, locX, menuYOffset + offset, menuImageWidth, menuImageHeight)) {
				// Remember the item under the finger
				menuIndex = item;
				
				// Act on the item only when the finger is lifted
				if (evt == ConcreteCanvas.EVT_TOUCH_UP) {
					switch(item) {
					case 0:	//Resume
						animateMenuOut = true;
						break;
					case 1:	//Restart
						// The menu is still shown at this point, so openMenu() starts the
						// slide-out before the level changes.
						openMenu();
						startLevel(RMSStore.currentLevel);
						break;
					case 2:	//Next Level
						openMenu();
						nextLevel(false);
						break;
					case 3:	//Previous Level
						openMenu();
						previousLevel();
						break;
					case 4:	//Main menu
						getApp().gotoMainMenu();
						break;
					}
				}	
				return true;
			}
			offset += menuImageHeight;
		}
		
		// If no item is under the finger, the highlight is cleared.
		menuIndex = -1;

		return false;
	} 
	
	public void openMenu() {
		
		// This toggles the menu: when it is shown it slides out, otherwise it is reset and slides
		// in.
		if (menuShown)
			animateMenuOut = true;
		else {
			menuIndex = -1;
			menuShown = true;
			animateMenuIn = true;
		}
	}
	
	/**
	 * Scroll.
	 * 
	 * @param direction one of LEFT, RIGHT, UP or DOWN
	 */
	public void scroll(int direction) {
		
		if (!menuShown && !tutorialShown) {
			
			// The position before the first pan is saved so that the next move() can snap the view
			// back.
			if (!scrollView) {
				scroll_x_saved = scroll_x;
				scroll_y_saved = scroll_y;
			}
	
			scrollView = true; //set moves to be from different position
			if(direction == RIGHT) {
				// The view scrolls in 50 px steps, clamped to 1075 - screenWidth. With a width of
				// 800: 200 goes to 250, and 250 clamps to 275.
				if(scroll_x+ConcreteCanvas.screenWidth < 1025)
					scroll_x += 50;
				else
					scroll_x = ConcreteCanvas.buffer_width-ConcreteCanvas.screenWidth;
			}
			else if(direction == LEFT) {
				if(scroll_x >= 50)
					scroll_x -= 50;
				else
					scroll_x = 0;
			}
			else if(direction == UP) {
				if(scroll_y >= 50)
					scroll_y -= 50;		
				else
					scroll_y = 0;
			}
			else if(direction == DOWN) {	
				if(scroll_y+ConcreteCanvas.screenHeight < 665)
					scroll_y += 50;
				else
					scroll_y = ConcreteCanvas.buffer_height-ConcreteCanvas.screenHeight;
			}
			repaintScreen();
		}
	}

	public void move(int direction) {
		
		if (!menuShown && !tutorialShown && !myblock.TransExit) {
			
			// Moves closer than 350 ms apart are dropped. lastMove is updated only for accepted
			// moves.
			if (System.currentTimeMillis() - lastMove < 350)
				return;
			
			lastMove = System.currentTimeMillis();
			
			if (scrollView) { 
				// restore to actual view position after scroll
				scroll_x = scroll_x_saved;
				scroll_y = scroll_y_saved;
				scrollView = false;
				repaintScreen(); //here cause otherwise move repaint than scroll repaint
			}

			if (myblock.TransType == 0) {
				
				// The next position is computed and validated before anything is committed, so an
				// invalid move leaves the block unchanged.
				myblock.updateNextDirection(direction);
				myblock.updateNextCoverage(myblock.Next_i ,myblock.Next_j);
				
				if(myblock.validposition(myLevel)) {
					
					// movesound is left unchanged when an upright block is on the exit or on a
					// trigger.
					if (!(myblock.Type==Block.BLOCK_TYPE_STAND && myblock.i==myLevel.exit_x && myblock.j==myLevel.exit_y) && !(myblock.Type==Block.BLOCK_TYPE_STAND && myLevel.hasTrigger(myblock.i, myblock.j))) {
						if (direction==RIGHT)
							movesound = 0;
						else
							if (direction==LEFT)
								movesound = 1;
							else
								movesound = 2;
					}				
					
					myblock.updateDirection(direction);//Transition begins here (changing update of coordinates here to avoid any changes in coordinates before TransState =11)
					
					if(myblock.Type == Block.BLOCK_TYPE_STAND) {
						if(myblock.i == myLevel.exit_x && myblock.j == myLevel.exit_y) {
							
							//end of level: mark it completed and save
							RMSStore.completedLevels[RMSStore.currentLevel] = true;
							RMSStore.saveGameSettingsData(getApp().getApplicationContext());
							myblock.TransExit = true;
							myblock.TransExitState = 0;
						}
						
						if(myLevel.hasTrigger(myblock.i, myblock.j)) {
							//change collapsing tile to not collapsing tile
							myLevel.switchTrigger(myblock.i, myblock.j);
							// Triggers are baked into the tile buffer, so switching one requires a
							// full rebuild.
							brefreshTileBuffer = true; //prepare background refresh
							playTrap = true;
						}
						if(myLevel.hasArrow(myblock.i, myblock.j)) {
							
							int code = myLevel.currentLevel[myblock.i][myblock.j];
							
							// an arrow pushes the block one cell further
							if (code == myLevel.CODE_ARROW[0])
								myblock.j++;
							else if (code == myLevel.CODE_ARROW[1])
								myblock.i--;
							else if (code == myLevel.CODE_ARROW[2])
								myblock.j--;
							else if (code == myLevel.CODE_ARROW[3])
								myblock.i++;
							
							playArrow = true;
						}
					}
				}
				else {
					// The bad-move sound plays once, until playedBadMove is reset by finger up,
					// setActive() or startLevel().
					if (!playedBadMove)
						getCanvas().playSound(ConcreteCanvas.SOUND_CANT_MOVE);
					playedBadMove = true;
				}
			}
		}
	}

	/*
	 * Life Game Methods
	 */
	
	public void handleTick() {
		
		myblock.handleTransitions();
		handleMenuAnimation();
		
		boolean bscrolled = false;
		// The view follows the block only when the user has not panned it manually.
		if (!scrollView) {
			
			int x = getXcoord(game_offset_x-scroll_x, myblock.i, myblock.j);
			int y = getYcoord(game_offset_y-scroll_y, myblock.i, myblock.j);
		
			// Inside a 140 px border strip, the view scrolls 5 px per tick toward the block,
			// clamped to the buffer edges.
			if(x < borderStripSize) { //if the block is moving to the left portion of the view, scroll left
				if(scroll_x >= 5)
					scroll_x -= 5;
				else
					scroll_x = 0;
				bscrolled = true;
			}
	
			if(y < borderStripSize) { //scroll up
				if(scroll_y >= 5)
					scroll_y -= 5;		
				else
					scroll_y = 0;
				bscrolled = true;
			}
			
			if(x > ConcreteCanvas.screenWidth - borderStripSize) { //if the block is moving to the right portion of the view, scroll right
				if(scroll_x+ConcreteCanvas.screenWidth < 1070)
					scroll_x += 5;
				else
					scroll_x = ConcreteCanvas.buffer_width-ConcreteCanvas.screenWidth;
				bscrolled = true;
			}
			
			if(y > ConcreteCanvas.screenHeight - borderStripSize) { //if the block is moving to the bottom portion of the view, scroll down
				if(scroll_y+ConcreteCanvas.screenHeight < 710)
					scroll_y += 5;
				else
					scroll_y = ConcreteCanvas.buffer_height-ConcreteCanvas.screenHeight;
				bscrolled = true;
			}
		}
		
		// A cheap block-only repaint is used only when nothing else on screen changed this tick.
		if (!bscrolled && !brefreshTileBuffer && !menuShown && !tutorialShown && !scrollView) 
			repaintBlock();
		else
			repaintScreen();
	}
	
	/**
	 * Handles the ingame menu slide out.
	 */
	private void handleMenuAnimation() {
		
		if (animateMenuIn) {
			
			if (menuHeaderYOffset < ConcreteCanvas.inGameMenuRect[3]) {
				
				// The header moves 4 px per tick and the item list moves 28 px, each clamped to
				// its target. Slide-in ends only when both have arrived.
				menuHeaderYOffset += 4;
				
				if (menuHeaderYOffset > ConcreteCanvas.inGameMenuRect[3]) {
					menuHeaderYOffset = ConcreteCanvas.inGameMenuRect[3];
				}
			}
			
			if (menuYOffset > ConcreteCanvas.inGameYOffset) {
				
				menuYOffset -= 28;
				
				if (menuYOffset < ConcreteCanvas.inGameYOffset) {
					menuYOffset = ConcreteCanvas.inGameYOffset;
				}
			}
			
			if (menuHeaderYOffset == ConcreteCanvas.inGameMenuRect[3] && menuYOffset == ConcreteCanvas.inGameYOffset) {
				animateMenuIn = false;
			}
		}
		else 
		if (animateMenuOut) {
			
			if (menuHeaderYOffset > 0) {
				
				menuHeaderYOffset -= 4;
	
				if (menuHeaderYOffset < 0) {
					menuHeaderYOffset = 0;
				}
			}
			
			if (menuYOffset < ConcreteCanvas.screenHeight) {
				
				menuYOffset += 28;
				
				if (menuYOffset > ConcreteCanvas.screenHeight) {
					menuYOffset = ConcreteCanvas.screenHeight;
				}
			}
			
			// menuShown is cleared only once the menu is fully off screen, so paintMenu() keeps
			// drawing during the slide-out.
			if (menuHeaderYOffset == 0 && menuYOffset == ConcreteCanvas.screenHeight) {
				animateMenuOut = false;
				menuShown = false;
				
				repaintScreen();
			}
		}
	}

	/**
	 * This hides the menu instantly, with no animation.
	 */
	public void resetMenuPos() {
		menuShown = false;
		
		menuHeaderYOffset = 0;
		menuYOffset = ConcreteCanvas.screenHeight;
	}
	
	//you need combined i and j to compute this
	//this is the pixel x coordinate measured from left
	//using to working out if we need to scroll map
	int getXcoord(int sx, int i, int j) {	
		return sx -  AppGraphics.images[AppGraphics.TILE_IDX].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
	}

	//this is the pixel y coordinate measured from top
	//using to working out if we need to scroll map
	int getYcoord(int sy, int i, int j) {
		return sy -  AppGraphics.images[AppGraphics.TILE_IDX].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;
	}
	
	Level myLevel = new Level();
	Block myblock = new Block(this);
	
	boolean firstLaunch = true;
	boolean tutorialShown = false;
	boolean playTrap = false;
	boolean playArrow = false;
	boolean playedBadMove = false;
	long lastMove = System.currentTimeMillis();
	
	Vector<Integer> textOffsets = new Vector<Integer>();
	
	public void startLevel(int alevel) {
		
		myLevel.loadLevel(alevel);
		
		//pixel position of the start cell on the tile buffer
		int i = myLevel.start_x;
		int j = myLevel.start_y;
		int startpos_x = game_offset_x-AppGraphics.images[AppGraphics.TILE_IDX].i + i * tileTopLeftToTopRightWidth + j * tileTopLeftToBottomLeftWidth;
		int startpos_y = game_offset_y-AppGraphics.images[AppGraphics.TILE_IDX].j + j * tileTopLeftToBottomLeftHeight +  i * tileTopLeftToTopRightHeight;
		
		scroll_x = 0;
		scroll_y = 0;
		playedBadMove = false;
		
		// If the start cell lies beyond screenWidth - 200, it is centered. For example, a width of
		// 800 and startpos_x = 700 give scroll_x = 300, clamped to 1075 - screenWidth.
		if (startpos_x > ConcreteCanvas.screenWidth - 200) { //put the start position in the center of the screen (unless offscreen)
			scroll_x = startpos_x - ConcreteCanvas.screenWidth/2;
			if(scroll_x > ConcreteCanvas.buffer_width-ConcreteCanvas.screenWidth) //but if it's offscreen to the right, clamp it
				scroll_x = ConcreteCanvas.buffer_width-ConcreteCanvas.screenWidth;
		}
		
		if (startpos_y > ConcreteCanvas.screenHeight - 100) {
			scroll_y = startpos_y - ConcreteCanvas.screenHeight/2;
			if(scroll_y > ConcreteCanvas.buffer_height-ConcreteCanvas.screenHeight) //but if it's offscreen to the bottom, clamp it
				scroll_y = ConcreteCanvas.buffer_height-ConcreteCanvas.screenHeight;
		}
		
		//start level position
		myblock.setBlockStart();
		brefreshTileBuffer = true;
		repaintScreen();
	}
	
	public void nextLevel(boolean alert) {
		//get next level
		if (RMSStore.currentLevel < myLevel.max_levels)
			RMSStore.currentLevel++;
		else
			RMSStore.currentLevel = 0;
		
		//save game data
		RMSStore.saveGameSettingsData(getApp().getApplicationContext());
		
		//start level
		startLevel(RMSStore.currentLevel);
	}
	
	public void previousLevel() {
	
		if (RMSStore.currentLevel > 0)
			RMSStore.currentLevel--;
		else
			RMSStore.currentLevel = myLevel.max_levels;
		
		//save game data
		RMSStore.saveGameSettingsData(getApp().getApplicationContext());
		
		//start level
		startLevel(RMSStore.currentLevel);
	}
	
	@Override
	public void postScreenLayout() {
		
		// Only the first layout starts a level. Later layouts just rebuild the tile buffer.
		if (firstLaunch) {
			startLevel(RMSStore.currentLevel);
			firstLaunch = false;
		}
		else
			brefreshTileBuffer = true;
	}

}
