/*
 * Base screen for an Android surface-drawn UI. It holds a screen type and splash style, layout
 * arrays that ConcreteCanvas.layoutScreen fills in, a list of Items and at most one left and one
 * right Command. setActive lays the screen out and calls repaintScreen, which draws everything
 * through paint into the canvas's off-screen bitmap and then copies that bitmap to the surface.
 * update receives canvas events: ticks scroll the tiled background or drive the splash animations,
 * and key and touch events go to softkeys, scroll regions or items. Splash animation state is
 * static, so every instance shares it until initStatics resets it.
 */
package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class ConcreteScreen
{
	/**
	 * Splash variants, read only when type is SPLASH: paintClientArea and update branch on
	 * STYLE_CONCRETE_SPLASH, STYLE_GAME_SPLASH and STYLE_MOBIGLOO_SPLASH, and initSplash picks a
	 * duration for those three.
	 */
	public static final byte STYLE_CONCRETE_SPLASH = 1;
	public static final byte STYLE_GAME_SPLASH = 2;
	public static final byte STYLE_MOBIGLOO_SPLASH = 3;
	public static final byte STYLE_ABOUT = 4;
	public static final byte STYLE_INSTRUCTION_MENU = 5;
	//--------------------------------------------------
	public static final byte SPLASH = 1;
	/**
	 * Only SPLASH is tested in this class: splash screens skip softkeys and background scrolling,
	 * and every other type paints its items with scrolling.
	 */
	public static final byte LIST = 2;
	public static final byte FORM = 3;
	public static final byte GAME = 4;
	public static final byte ALERT = 5;
	public static final byte NETWORK_SCREEN = 6;
	public static final byte PICK_LEVEL = 7;
	public static final byte SETTINGS_SCREEN = 8;
	//--------------------------------------------------
	protected byte type;
	/**
	 * Set by initSplash; for non-splash screens it stays 0 unless a subclass sets it.
	 */
	protected byte style;
	private String title;
	//--------------------------------------------------
	public static int splashDuration;
	private static long splashStartTime;
	/**
	 * One level per splash line: 0 means hidden, and 1 to 3 select which frame strip drawImagePart
	 * reads from.
	 */
	private static byte[] concreteSplashLines = new byte[3];
	/**
	 * Counts finished fade-in and fade-out rounds; from 2 on, the concrete splash stops animating
	 * and waits for splashDuration.
	 */
	private static int concreteSplashCycle;
	private static boolean concreteSplashFadeIn = true;
	/**
	 * Counts incrementProgress calls; paintClientArea caps it at
	 * ConcreteCanvas.gameSplashMaxProgress.
	 */
	private static int gameSplashProgress;
	//--------------------------------------------------
	public int backgroundImageId = -1;// id of the image displayed as screen background behind client area
	public int backgroundColor;
	/**
	 * Read as x,y,w,h plus an image code at index 4, which goes to getImage; when set, it takes
	 * priority over backgroundImageId.
	 */
	public int[] backgroundImageRect;// rect of background image to be painted
	public int[] backgroundImagePosition;// x,y position of background image relative 0,0
	//--------------------------------------------------
	public int clientAreaTextColor;// a ConcreteScreen can declare the text color for child elements' labels
	//--------------------------------------------------
	public byte titleImageId;// id of the image displayed in the screen title area
	public int[] titleImagePosition;
	public int[] titleText;
	//--------------------------------------------------
	public int[] itemsPosition;
	/**
	 * Items in paint order and hit-test order; every method below uses Vector indices as item
	 * numbers.
	 */
	protected Vector<Item> items = new Vector<Item>();
	public int itemsDistance;
	//--------------------------------------------------
	public int[] clientArea;// visible area of client
	public int[] clientAreaClipRect;// clip rect of client area. If null same as clientArea
	//--------------------------------------------------
	protected int scrollingPosition;// offset of scrolling position
	public int scrollingSliver;
	/**
	 * Compared with clientArea[3] on each paint to decide whether the down indicator shows.
	 */
	protected int contentTotalHeight;
	//--------------------------------------------------
	public int[] leftSoftkey, rightSoftkey;// x,y
	public int[] leftSoftkeySource, rightSoftkeySource;// x,y,w,h,imagecode
	/**
	 * Entries 0 and 1 are offsets added to the softkey position; entries 2 and 3 go to drawString
	 * unchanged, with 3 cast to byte.
	 */
	public int[] leftSoftkeyText, rightSoftkeyText;
	/**
	 * addCommand puts back commands on the right and all others on the left, so a second command
	 * of either kind replaces the first.
	 */
	protected Command leftCommand, rightCommand;
	//--------------------------------------------------
	public int[] scrollUp, scrollDown;// x,y
	public int[] scrollUpSource, scrollDownSource;// x,y,w,h,imagecode
	public int[] scrollUpClickRect, scrollDownClickRect;// x,y,w,h
	/**
	 * Recomputed only when a non-splash screen paints, so touch handling and the indicators use
	 * the values from the last paint.
	 */
	protected boolean hasScrollUp, hasScrollDown;
	//--------------------------------------------------
	protected CommandListener listener;
	//--------------------------------------------------
	public Command clickCommand;
	//--------------------------------------------------
	protected boolean useConcreteEvents = true;
	//--------------------------------------------------
	protected int focusedItemIndex = -1;
	//--------------------------------------------------
	public boolean loadBackground = true;
	/**
	 * Background scroll offsets: update adds 2 to X and wraps it to 0 at buffer_width, and takes 1
	 * from Y and wraps it to 0 at minus the background image height.
	 */
	private int backgroundAniPosX = 0;
	private int backgroundAniPosY = 0;
	//--------------------------------------------------
	protected Paint p = new Paint();
	// use this one for paint operations
	protected Rect globalRect = new Rect(0, 0, 0, 0);
	protected Rect localRect = new Rect(0, 0, 0, 0);
	//--------------------------------------------------

	//-------------------------------------------------------------------------------------------------------------------------
	protected static final ConcreteApplication getApp()
	{
		return ConcreteApplication.instance;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected static final ConcreteCanvas getCanvas()
	{
		return ConcreteApplication.canvas;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public static void initStatics()
	{
		// Splash state is static and shared by every instance, so this puts it back to its start
		// values, including a fresh all-hidden lines array.
		splashStartTime = 0;
		splashDuration = 0;
		concreteSplashLines = new byte[3];
		concreteSplashCycle = 0;
		concreteSplashFadeIn = true;
		gameSplashProgress = 0;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public ConcreteScreen(byte type)
	{
		this.type = type;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void setActive()
	{
		// Owner first, then layout, then the first paint. clearResource runs for every image
		// resource index only after that paint.
		getCanvas().view.setOwner(this);
		doLayout();
		repaintScreen();
		//------------------------------------------
		for (byte i = 0; i < ConcreteCanvas.imageResourceIndices.length; ++i)
		{
			getCanvas().clearResource(ConcreteCanvas.RESOURCE_IMAGE, i);
		}
		System.gc();
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void doLayout()
	{
		// Layout runs in this order: the canvas sets this screen's arrays first, then every item
		// runs doLayout before any item runs postItemLayout, so each postItemLayout sees all items
		// already laid out. postScreenLayout runs last to fill in defaults.
		getCanvas().layoutScreen(this);
		//------------------------------------------
		for (int i = 0; i < items.size(); ++i)
		{
			Item item = items.elementAt(i);
			item.doLayout();
		}
		//------------------------------------------
		for (int i = 0; i < items.size(); ++i)
		{
			Item item = items.elementAt(i);
			item.postItemLayout();
			item.invalidate();
		}
		//------------------------------------------
		postScreenLayout();
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void postScreenLayout()
	{
		// Arrays are x,y,w,h. A missing client area becomes the full screen, and a missing clip
		// rect becomes a separate copy of the client area.
		if (clientArea == null)
		{
			clientArea = new int[]{0, 0, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight};
		}
		if (clientAreaClipRect == null)
		{
			clientAreaClipRect = new int[]{clientArea[0], clientArea[1], clientArea[2], clientArea[3]};
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void repaintScreen()
	{
		// The screen is painted into getCanvas().graphicBuffer and then the full screen of
		// bitmapBuffer is copied onto the locked surface. If lockCanvas returns null, drawBitmap
		// throws, the catch prints the error and finally skips the unlock. The surface is posted
		// only when it was locked.
		Canvas c = null;
		try
		{
			c = getCanvas().view.getHolder().lockCanvas(null);
			synchronized( getCanvas().view.getHolder() )
			{
				paint(getCanvas().graphicBuffer);
				localRect.set(0, 0, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight);
				globalRect.set(0, 0, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight);
				c.drawBitmap(getCanvas().bitmapBuffer, localRect, globalRect, p);
			}
		}
		catch( Throwable t )
		{
			t.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				getCanvas().view.getHolder().unlockCanvasAndPost(c);
			}
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void paint(Canvas c)
	{
		// BACKGROUND-------------------------------------------------------------------------------------------------------------
		paintBackground(c);
		// TITLE------------------------------------------------------------------------------------------------------------------
		paintTitle(c);
		// CLIENT AREA------------------------------------------------------------------------------------------------------------
		if (clientArea != null)
		{
			// The client area paints in its own coordinates under clientAreaClipRect, which
			// narrows the clip (newer platforms refuse to replace it). The restore below undoes
			// both the translation and the clip, so the scroll indicators and softkeys draw in
			// screen coordinates. postScreenLayout guarantees clientAreaClipRect is set whenever
			// clientArea is.
			c.save();
			c.clipRect(clientAreaClipRect[0], clientAreaClipRect[1], clientAreaClipRect[0] + clientAreaClipRect[2], clientAreaClipRect[1] + clientAreaClipRect[3]);
			c.translate(clientArea[0], clientArea[1]);
		}
		// The non-splash path reads clientArea[3], so doLayout must have run before the first
		// paint.
		paintClientArea(c);
		if (clientArea != null)
		{
			c.restore();
		}
		// SCROLL INDICATOR -------------------------------------------------------------------------------------------------------
		paintScrollIndicator(c);
		// SOFTKEYS---------------------------------------------------------------------------------------------------------------
		if (type != SPLASH)
		{
			// Softkeys and scroll indicators draw after restore, so they use screen coordinates
			// outside the client clip.
			paintSoftkeys(c);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void paintClientArea(Canvas c)
	{
		if (type == SPLASH)
		{
			if (style == STYLE_CONCRETE_SPLASH)
			{
				for (int i = 0; i < 3; i++)
				{
					if (concreteSplashLines[i] > 0)
					{
						int lineXIndex = 2 - i;
						int xoffset = lineXIndex * ConcreteCanvas.concreteSplashLine1ImageRect[2];
						getCanvas().drawImagePart(c, backgroundImagePosition[0] + ConcreteCanvas.concreteSplashLine1Position[0] + xoffset,
								backgroundImagePosition[1] + ConcreteCanvas.concreteSplashLine1Position[1], ConcreteCanvas.concreteSplashLine1ImageRect[0] + xoffset
										+ ((ConcreteCanvas.concreteSplashLine1ImageRect[2] * 3) * (concreteSplashLines[i] - 1)), ConcreteCanvas.concreteSplashLine1ImageRect[1],
								ConcreteCanvas.concreteSplashLine1ImageRect[2], ConcreteCanvas.concreteSplashLine1ImageRect[3], getCanvas().getImage(ConcreteCanvas.concreteSplashLine1ImageRect[4]));
					}
				}
			}
			else if (style == STYLE_GAME_SPLASH)
			{
				// The bar width is the smaller of the progress fraction and the time fraction of
				// the image width. Example: width 200, max progress 10 and progress 4 give 80; a
				// duration of 2500 gives a maxTime of 2000, and 1000 ms elapsed gives 100, so 80
				// is drawn. When maxTime is 0 or less, the 1000000 cap leaves only progress in
				// effect.
				int splashMaxTime = splashDuration - 500;// 500 ms lead time minimum
				int width = (int)Math.min(ConcreteCanvas.gameSplashProgressImageRect[2] * Math.min(gameSplashProgress, ConcreteCanvas.gameSplashMaxProgress)/ConcreteCanvas.gameSplashMaxProgress,
						splashMaxTime<= 0?1000000L:(
						ConcreteCanvas.gameSplashProgressImageRect[2] * (System.currentTimeMillis() - splashStartTime)  / splashMaxTime
						));

				getCanvas().drawImagePart(c, ConcreteCanvas.gameSplashProgressPosition[0], ConcreteCanvas.gameSplashProgressPosition[1], ConcreteCanvas.gameSplashProgressImageRect[0],
						ConcreteCanvas.gameSplashProgressImageRect[1], width, ConcreteCanvas.gameSplashProgressImageRect[3], getCanvas().getImage(ConcreteCanvas.gameSplashProgressImageRect[4]));
			}
		}
		else
		{
			// The whole list shifts up by the scroll offset, and each item is translated to its
			// own origin and back so the next item starts from the scroll origin. Example: total
			// height 500, scroll 100 and client height 300 give 400 > 300, so down is true, and up
			// is true.
			int transY = -scrollingPosition;
			c.translate(0, transY);
			hasScrollDown = (contentTotalHeight - scrollingPosition) > clientArea[3];
			hasScrollUp = scrollingPosition > 0;
			int count = size();
			for (int i = 0; i < count; i++)
			{
				Item item = get(i);
				int itemTransX = item.getXPosition();
				int itemTransY = item.getYPosition();
				c.translate(itemTransX, itemTransY);
				item.paint(c, i == focusedItemIndex);
				c.translate(-itemTransX, -itemTransY);
			}
			c.translate(0, -transY);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void paintBackground(Canvas c)
	{
		// Filling with backgroundColor first wipes the previous frame from the reused buffer.
		c.drawColor(backgroundColor);
		if (type == SPLASH)
		{
			if (backgroundImageId >= 0 || backgroundImageRect != null)
			{
				// A splash image with no position array draws at 0,0.
				int x = 0, y = 0;
				if (backgroundImagePosition != null)
				{
					x = backgroundImagePosition[0];
					y = backgroundImagePosition[1];
				}
				if (backgroundImageRect != null)// splash images
				{
					getCanvas().drawImagePart(c, x, y, backgroundImageRect[0], backgroundImageRect[1], backgroundImageRect[2], backgroundImageRect[3],
							getCanvas().getImage(backgroundImageRect[4]));
				}
				else
				{
					Bitmap image = getCanvas().getImage(backgroundImageId);
					c.drawBitmap(image, x, y, p);
				}
			}
		}
		else
		// menus
		{

			// The outer loop steps x by the tile width, and the inner loop fills the column from y
			// = 0. y is reset after each column because the inner for has no initializer.
			if (loadBackground)
			{
				// tile the background image once into the tile buffer
				if (RMSStore.backgroundIndex == 0)
				{
					for (int x = 0, y = 0; x < ConcreteCanvas.buffer_width; x += AppGraphics.images[94].w)
					{
						for (; y < ConcreteCanvas.buffer_height; y += AppGraphics.images[94].h)
						{
							AppGraphics.drawGraphicBackground(getCanvas().graphicTileBuffer, x, y, 94);
						}
						y = 0;
					}
				}
				else
				{
					for (int x = 0, y = 0; x < ConcreteCanvas.buffer_width; x += AppGraphics.images[100].w)
					{
						for (; y < ConcreteCanvas.buffer_height; y += AppGraphics.images[100].h)
						{
							AppGraphics.drawGraphicBackground2(getCanvas().graphicTileBuffer, x, y, 100);
						}
						y = 0;
					}
				}
				loadBackground = false;
			}

			// Two copies of the tile buffer are drawn, one at backgroundAniPosX and one a full
			// buffer width to its left. With X kept in 0 to buffer_width, they cover the width.
			// Example: buffer 240 and X 50 give copies at 50 and -190.
			for (int i = 0; i < 2; i++)
			{
				getCanvas().drawImagePart(c, backgroundAniPosX + (i * -ConcreteCanvas.buffer_width), backgroundAniPosY, 0, 0, ConcreteCanvas.buffer_width, ConcreteCanvas.buffer_height,
						getCanvas().bitmapTileBuffer);
			}
			if (getApp().activeScreenId == ConcreteApplication.INSTRUCTIONS_SCREEN)
			{
				// The border image sits at the top edge of the client area, so clientArea must be
				// set.
				c.drawBitmap(getCanvas().getImage(ConcreteCanvas.IMAGE_INSTRUCTIONS_BORDER), 0, clientArea[1], p);
			}
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void paintTitle(Canvas c)
	{
		// The image is drawn whole, and titleImageId is read only when a position is set.
		if (titleImagePosition != null)
		{
			Bitmap image = getCanvas().getImage(titleImageId);
			getCanvas().drawImagePart(c, titleImagePosition[0], titleImagePosition[1], 0, 0, image.getWidth(), image.getHeight(), image);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected void paintSoftkeys(Canvas c)
	{
		// The skin image is optional, but the label always draws when a command exists, so
		// leftSoftkey and leftSoftkeyText must be set whenever a left command is.
		if (leftCommand != null)
		{
			if (leftSoftkeySource != null// skin
			)
			{
				getCanvas().drawImagePart(c, leftSoftkey[0], leftSoftkey[1], leftSoftkeySource[0], leftSoftkeySource[1], leftSoftkeySource[2], leftSoftkeySource[3], getCanvas().getImage(leftSoftkeySource[4]));
			}
			getCanvas().drawString(c, leftCommand.getLabel(), leftSoftkey[0] + leftSoftkeyText[0], leftSoftkey[1] + leftSoftkeyText[1], leftSoftkeyText[2], (byte)leftSoftkeyText[3]);
		}
		if (rightCommand != null)
		{
			if (rightSoftkeySource != null// skin
			)
			{
				getCanvas().drawImagePart(c, rightSoftkey[0], rightSoftkey[1], rightSoftkeySource[0], rightSoftkeySource[1], rightSoftkeySource[2], rightSoftkeySource[3], getCanvas().getImage(rightSoftkeySource[4]));
			}
			getCanvas().drawString(c, rightCommand.getLabel(), rightSoftkey[0] + rightSoftkeyText[0], rightSoftkey[1] + rightSoftkeyText[1], rightSoftkeyText[2], (byte)rightSoftkeyText[3]);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void paintScrollIndicator(Canvas c)
	{
		if (hasScrollUp && scrollUp != null && scrollUpSource != null)
		{
			getCanvas().drawImagePart(c, scrollUp[0], scrollUp[1], scrollUpSource, (byte)scrollUpSource[4]);
		}
		if (hasScrollDown && scrollDown != null && scrollDownSource != null)
		{
			getCanvas().drawImagePart(c, scrollDown[0], scrollDown[1], scrollDownSource, (byte)scrollDownSource[4]);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void setTitle(String title)
	{
		this.title = title;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public boolean hasTitle()
	{
		// False for both null and an empty title.
		return title != null && title.length() > 0;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void addCommand(Command command)
	{
		if (command.isBack())
		{
			rightCommand = command;
		}
		else
		{
			leftCommand = command;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void removeCommand(Command command)
	{
		// Compares by identity; if the same command object fills both slots, both are cleared.
		if (leftCommand == command)
		{
			leftCommand = null;
		}
		if (rightCommand == command)
		{
			rightCommand = null;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void setCommandListener(CommandListener listener)
	{
		this.listener = listener;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected void doCommand(Command command)
	{
		// Commands reach the listener only when it is a ConcreteApplication; null or any other
		// listener type is ignored.
		if (listener instanceof ConcreteApplication)
		{
			listener.commandAction(command, this);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public boolean update(byte event, int data1, int data2)
	{
		// Every tick on a non-splash screen moves the background and repaints; control then falls
		// through to the branches below.
		if (type != SPLASH && event == ConcreteCanvas.EVT_TICK)
		{
			backgroundAniPosX += 2;
			if (backgroundAniPosX >= ConcreteCanvas.buffer_width)
			{
				backgroundAniPosX = 0;
			}

			backgroundAniPosY--;
			if (RMSStore.backgroundIndex == 0)
			{
				if (backgroundAniPosY <= -AppGraphics.images[AppGraphics.BACKGROUND_IDX].h)
				{
					backgroundAniPosY = 0;
				}
			}
			else
			{
				if (backgroundAniPosY <= -AppGraphics.images[AppGraphics.BACKGROUND2_IDX].h)
				{
					backgroundAniPosY = 0;
				}
			}
			repaintScreen();
		}

		// Checked on every event, not only ticks. Once the duration has passed it switches to the
		// game splash and runs ConcreteApplication.instance on a new thread. It does not return,
		// so the event still reaches the key and touch handling below.
		if (type == SPLASH && style == STYLE_MOBIGLOO_SPLASH)
		{
			if (System.currentTimeMillis() - splashStartTime >= splashDuration)
			{
				getApp().gotoScreen(ConcreteApplication.GAME_SPLASH_SCREEN, true);
				new Thread(ConcreteApplication.instance).start();
			}
		}
		if (type == SPLASH && style == STYLE_CONCRETE_SPLASH && event == ConcreteCanvas.EVT_TICK)
		{
			// Fade-in raises the first line below 3 by one per tick, which takes nine ticks from
			// all zero to {3,3,3}. One more tick finds no line to raise and starts fade-out.
			// Fade-out lowers lines in order but stops after a line that sits at 2. Trace: {3,3,3}
			// → {2,3,3} → {1,2,3} → {0,1,2} → {0,0,1} → {0,0,0}, then the next tick ends the
			// round.
			if (concreteSplashCycle < 2)
			{
				if (!concreteSplashFadeIn)
				{
					boolean lineFaded = false;
					for (int i = 0; i < 3; i++)
					{
						if (concreteSplashLines[i] > 0)
						{
							concreteSplashLines[i]--;
							lineFaded = true;
						}
						if (concreteSplashLines[i] == 2)
						{
							break;
						}
					}
					if (!lineFaded)
					{
						concreteSplashFadeIn = true;
						concreteSplashCycle++;
					}
				}
				else
				// fadeIn
				{
					boolean lineFaded = false;
					for (int i = 0; i < 3; i++)
					{
						if (lineFaded)
						{
							break;
						}
						else if (concreteSplashLines[i] < 3)
						{
							concreteSplashLines[i]++;
							lineFaded = true;
						}
					}
					if (!lineFaded)
					{
						concreteSplashFadeIn = false;
					}
				}
				repaintScreen();
			}
			else
			// concreteSplashCycle >= 2
			{
				// After two rounds the animation holds its last frame until splashDuration passes
				// from initSplash.
				if (System.currentTimeMillis() - splashStartTime >= splashDuration)
				{
					getApp().gotoScreen(ConcreteApplication.MOBIGLOO_SPLASH_SCREEN, true);
				}
			}
			// The concrete splash consumes every tick, so those never reach the key or touch
			// handling below.
			return true;
		}
		else if (event == ConcreteCanvas.EVT_KEY_PRESSED && data1 == ConcreteCanvas.ESCAPE_KEY && rightCommand != null)
		{
			// The escape key acts like tapping the right softkey, and is consumed only when a
			// right command exists.
			doCommand(rightCommand);
			return true;
		}
		else if (event == ConcreteCanvas.EVT_KEY_PRESSED && data1 == ConcreteCanvas.KEYPAD_KEY)
		{
			// The result of processKeypad decides whether the event is consumed; the base version
			// consumes nothing.
			return processKeypad(data2);
		}
		else
		{
			if (event == ConcreteCanvas.EVT_TOUCH_UP)
			{
				// A touch-up is tested in priority order: softkeys, then the up region, then the
				// down region, then the client area. Scroll regions react only while their
				// indicator would show.
				if (checkSoftKeyClick(data1, data2))
				{
					return true;
				}
				else if (hasScrollUp && scrollUpClickRect != null && inRect(data1, data2, scrollUpClickRect))
				{
					doScrollUp();
					return true;
				}
				else if (hasScrollDown && scrollDownClickRect != null && inRect(data1, data2, scrollDownClickRect))
				{
					doScrollDown();
					return true;
				}
				else if (inRect(data1, data2, clientAreaClipRect)	)
				{
					// The hit test uses the clip rect but subtracts the client-area origin, so
					// clickClientArea gets coordinates in the same frame items are painted in.
					data1 -= clientArea[0];
					data2 -= clientArea[1];
					if (clickClientArea(data1, data2, true))
					{
						return true;
					}
				}
			}
			else if ((event == ConcreteCanvas.EVT_TOUCH_DOWN || event == ConcreteCanvas.EVT_SCROLL_TO) && inRect(data1, data2, clientAreaClipRect)	)
			{
				data1 -= clientArea[0];
				data2 -= clientArea[1];
				// With clicked false, clickClientArea only moves focus and always returns false,
				// so touch-down and scroll-to events leave update returning false.
				if (clickClientArea(data1, data2, false))
				{
					return true;
				}
			}
		}
		return false;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void doScrollUp()
	{
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void doScrollDown()
	{
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected boolean checkSoftKeyClick(int x, int y)
	{
		// The tap box is the softkey position plus the skin's width and height, so a softkey with
		// no source array cannot be tapped.
		if (leftCommand != null && leftSoftkey != null && leftSoftkeyText != null && leftSoftkeySource != null && inRect(x, y, leftSoftkey[0], leftSoftkey[1], leftSoftkeySource[2], leftSoftkeySource[3]))
		{
			leftSoftKey();
			return true;
		}
		else if (rightCommand != null && rightSoftkey != null && rightSoftkeyText != null && rightSoftkeySource != null && inRect(x, y, rightSoftkey[0], rightSoftkey[1], rightSoftkeySource[2], rightSoftkeySource[3]))
		{
			rightSoftKey();
			return true;
		}
		return false;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public boolean processKeypad(int keyId)
	{
		return false;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected void leftSoftKey()
	{
		if (leftCommand != null)
		{
			doCommand(leftCommand);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected void rightSoftKey()
	{
		if (rightCommand != null)
		{
			doCommand(rightCommand);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	protected boolean clickClientArea(int x, int y, boolean clicked)
	{
		int count = size();
		for (int i = 0; i < count; ++i)
		{
			int itemx = get(i).getXPosition();
			// The scroll offset is subtracted so hit boxes match where paintClientArea drew each
			// item.
			int itemy = get(i).getYPosition() - scrollingPosition;
			int itemwidth = get(i).width;
			int itemheight = get(i).height;
			if (inRect(x, y, itemx, itemy, itemwidth, itemheight)	)
			{
				// Focus moves before the click. Without a click the loop runs to the end, so the
				// last item under the point keeps focus; with a click, the first item whose click
				// returns true stops the search.
				focusedItemIndex = i;
				if (clicked)
				{
					if (get(i).click(x - itemx, y - itemy))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public static boolean inRect(int x, int y, int[] rect)
	{
		// A null rect contains nothing.
		return rect != null && inRect(x, y, rect[0], rect[1], rect[2], rect[3]);
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public static boolean inRect(int x, int y, int rectx, int recty, int width, int height)
	{
		// The box is half-open: for a rect at 10,10 sized 20x20, x 29 is inside and x 30 is not.
		return (x >= rectx && x < rectx + width && y >= recty && y < recty + height);
	}

	//==========================================================================================================================
	// SPLASH
	//-------------------------------------------------------------------------------------------------------------------------
	public void initSplash(byte splashStyle)
	{
		style = splashStyle;
		splashStartTime = System.currentTimeMillis();
		// For other styles splashDuration keeps its previous value, but splashStartTime still
		// restarts.
		switch (style)
		{
			case STYLE_GAME_SPLASH:
				splashDuration = ConcreteCanvas.gameSplashMillis;
				break;
			case STYLE_MOBIGLOO_SPLASH:
				splashDuration = ConcreteCanvas.mobiglooSplashMillis;
				break;
			case STYLE_CONCRETE_SPLASH:
				splashDuration = ConcreteCanvas.concreteSplashMillis;
				break;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void incrementProgress()
	{
		// Only the game splash counts progress, and each call repaints at once so the bar advances
		// without waiting for a tick.
		if (style == STYLE_GAME_SPLASH)
		{
			gameSplashProgress++;
			repaintScreen();
		}
	}

	//==========================================================================================================================
	// ELEMENT ACCESS
	//-------------------------------------------------------------------------------------------------------------------------
	public int append(Item item)
	{
		// Owner is set before the item is stored. The returned index is the item's position at the
		// end of the list.
		item.owner = this;
		int index = items.size();
		items.addElement(item);
		if (focusedItemIndex < 0 && item.focusable)
		{
			focusedItemIndex = index;
		}
		return index;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void delete(int itemNum)
	{
		// focusedItemIndex is left as it is; getItemWithFocus range-checks it before use.
		items.removeElementAt(itemNum);
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public Item get(int itemNum)
	{
		return items.elementAt(itemNum);
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void insert(int itemNum, Item item)
	{
		item.owner = this;
		items.insertElementAt(item, itemNum);
		if (focusedItemIndex < 0 && item.focusable)
		{
			focusedItemIndex = itemNum;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public void set(int itemNum, Item item)
	{
		item.owner = this;
		items.setElementAt(item, itemNum);
		if (focusedItemIndex < 0 && item.focusable)
		{
			focusedItemIndex = itemNum;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public int size()
	{
		return items.size();
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public Item getItemWithFocus()
	{
		// Returns null when nothing has focus or the index lies past the end of the list.
		return focusedItemIndex >= 0 && focusedItemIndex < items.size() ? items.elementAt(focusedItemIndex) : null;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	public int getItemWithFocusIndex()
	{
		return focusedItemIndex;
	}
}
