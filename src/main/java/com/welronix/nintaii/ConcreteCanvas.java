package com.welronix.nintaii;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;

import java.util.Vector;

public class ConcreteCanvas extends UpdateHandler implements Runnable {

	private static final String DOTS = "...";

	/**
	 * Outer index is RESOURCE_IMAGE or RESOURCE_FONT, and the inner arrays are the lazily filled
	 * caches.
	 */
	private Object[][] resources = { null, null };
	
	public static ConcreteCanvas runningInstance;

	protected static String[] fontCharsets;

	protected static byte[] fontImageIds;

	protected static byte[][] fontWidths;

	protected static int[][] fontAttributes;

	Updater updater = new Updater();
	
	// Touch events
	public final static byte EVT_TOUCH_DOWN = 5;
	public final static byte EVT_TOUCH_SHOWPRESS = 7;
	public final static byte EVT_TOUCH_TAP_UP = 6;
	public final static byte EVT_TOUCH_UP = 12;
	public final static byte EVT_TOUCH_LONGPRESS = 8;
	public final static byte EVT_SCROLL_AMOUNT = 9;
	public final static byte EVT_FLING = 11;
	public final static byte EVT_SCROLL_TO = 10;
	
	private Paint paint;

	private Rect globalRect;

	private Rect localRect;

	public final static byte NO_KEY = 0;

	public final static byte KEYPAD_KEY = 1;

	public final static byte EVT_KEY_PRESSED = 1;

	public final static byte EVT_TICK = 2;

	public final static byte CLEAR_KEY = 2;

	public final static byte EVT_FIRE = 3;

	public final static byte ENTER_KEY = 3;

	public final static byte EVT_TRACKBALL_MOVE = 4;

	public final static byte ESCAPE_KEY = 4;

	public final static byte MENU_KEY = 5;

	public final static byte UP_KEY = 6;

	public final static byte DOWN_KEY = 7;

	public final static byte LEFT_KEY = 8;

	public final static byte RIGHT_KEY = 9;

	public final static byte SPACE_KEY = 10;

	/**
	 * Anchor flags are bits, and one horizontal flag can be ORed with one vertical flag. For
	 * example TOP|LEFT = 20, TOP|HCENTER = 17, HCENTER|VCENTER = 3 and BOTTOM|RIGHT = 40.
	 */
	public final static int LEFT = 1 << 2;

	public final static int RIGHT = 1 << 3;

	public final static int VCENTER = 1 << 1;
	
	public final static int TOP = 1 << 4;

	public final static int BOTTOM = 1 << 5;

	public final static int BASELINE = 1 << 6;

	public final static int HCENTER = 1;

	/**
	 * The colors are ARGB ints with full alpha in the top byte.
	 */
	public final static int RED = 0xFFFF0000;

	public final static int GRAY = 0xFF808080;

	public final static int LIGHT_GRAY = 0xFF666666;

	public final static int LIGHT_BLUE = 0xFF0055FF;

	public final static int DARK_BLUE = 0xFF002266;

	public final static int LIGHTEST_BLUE = 0xFFDEF0FF;

	public final static int BLUE = 0xFF003399;

	public final static int BLACK = 0xFF000000;

	public final static int WHITE = 0xFFFFFFFF;

	public final static int YELLOW = 0xFFFFFF10;

	public final static byte RESOURCE_IMAGE = 0;

	public final static byte RESOURCE_FONT = 1;

	private long lastAnimation;

	private boolean tickRunning;

	private Thread animationThread;

	private long currentTime;

	public Object canvasToken = new Object();

	ConcreteView view = null;
	
	// Sounds types
	public final static byte SOUND_ARROW = 7;

	public final static byte SOUND_STOP = -2;
	
	public final static byte SOUND_CANT_MOVE = 8;

	public final static byte SOUND_NONE = -1;	
	
	public final static byte SOUND_MOVE_1 = 0;

	public final static byte SOUND_MOVE_2 = 1;

	public final static byte SOUND_MOVE_3 = 2;
	
	public final static byte SOUND_TRAP = 3;
	
	public final static byte SOUND_FINISH_LEVEL = 4;
	
	public final static byte SOUND_START_GAME = 5;

	public final static byte SOUND_THEME = 6;
	
	//sound resources IDs
	public final int[] soundResourceIndices = { R.raw.move1, R.raw.move2, R.raw.move3, R.raw.trap, R.raw.level_completed, R.raw.start_game, R.raw.theme, R.raw.arrow, R.raw.cant_move };
	
	// manager of sounds
	SoundEffects sounds;

	// Screen types
	public final static byte SCREEN_320X480 = 2;

	public final static byte SCREEN_480X320 = 1;
	
	// Image resources IDs
	public final static byte IMAGE_CONCRETE_SPLASH = 0;

	public final static byte IMAGE_GAME_SPLASH = 1;

	public final static byte IMAGE_MENU_UNSELECTED = 2;

	public final static byte IMAGE_MENU_SELECTED = 3;

	public final static byte IMAGE_ELEMENTS = 4;

	public final static byte IMAGE_LOGO = 5;

	public final static byte IMAGE_MOBIGLOO_SPLASH = 6;

	public final static byte IMAGE_BACKGROUND = 7;

	public final static byte IMAGE_BACKGROUND_21 = 8;

	public final static byte IMAGE_BACKGROUND_22 = 9;

	public final static byte IMAGE_BLOCKSET_1 = 10;

	public final static byte IMAGE_BLOCKSET_2 = 11;

	public final static byte IMAGE_BLOCKSET_3 = 12;

	public final static byte IMAGE_BLOCKSET_4 = 13;

	public final static byte IMAGE_BLOCKSET_5 = 14;

	public final static byte IMAGE_BLOCKSET_6 = 15;

	public final static byte IMAGE_BLOCKHOLE = 16;

	public final static byte IMAGE_MISC = 17;

	public final static byte IMAGE_TILESET = 18;

	public final static byte IMAGE_MULTI_TILESET = 19;

	public final static byte IMAGE_STONEBLOCK = 20;

	public final static byte IMAGE_TUTORIAL_TEXT_BOX = 21;
	
	public final static byte IMAGE_INSTRUCTIONS_BORDER = 22;

	public final static byte IMAGE_CLASSIC_BLUE_SMALL = 23;

	public final static byte IMAGE_CLASSIC_WHITE_SMALL = 24;
	//In game classic menu
	public final static byte IMAGE_INGAME_MENU_CLASSIC = 25;
	
	public final static byte IMAGE_CLASSIC_BLUE_SMALLER = 26;
	
	public final static byte IMAGE_TITLE_NAME = 27;
	
	public final static byte IMAGE_PICK_LEVEL_BORDER = 28;

	// Font image IDs
	public final static byte IMAGE_BLACK_18_FONT = 29;

	public final static byte IMAGE_BLACK_24_FONT = 30;

	public final static byte IMAGE_BLACK_14_FONT = 31;
	
	// Font resource IDs
	public final static byte FONT_TEXT_18_BLACK = 0;

	public final static byte FONT_TEXT_18_WHITE = 1;

	public final static byte FONT_TEXT_24_BLACK = 2;

	public final static byte FONT_TEXT_24_WHITE = 3;

	public final static byte FONT_TEXT_14_BLACK = 4;

	public final static byte FONT_TEXT_14_WHITE = 5;

	// the index of each image in the application array
	public static int[] imageResourceIndices;
	
	// In game menu elements Source rectangles variables
	public static int[] inGame0SelectedRect;
	
	public static int[] inGame1SelectedRect;
	
	public static int[] inGame2SelectedRect;
	
	public static int[] inGame3SelectedRect;

	public static int[] inGame4SelectedRect;
	
	public static int[] inGame0UnselectedRect;
	
	public static int[] inGame1UnselectedRect;
	
	public static int[] inGame2UnselectedRect;
	
	public static int[] inGame3UnselectedRect;
	
	public static int[] inGame4UnselectedRect;
		
	public static int[] inGameMenuRect;
	
	public static int inGameYOffset;
	
	// Splash screen variables
	public static int mobiglooSplashMillis;
	
	public static int concreteSplashMillis ;

	// Concrete splash position
	public static int [] concreteSplashLine1Position;
	
	public static int [] concreteSplashLine1ImageRect;

	// Game spash screen variables
	public static int[] gameSplashProgressPosition;
	
	public static int[] gameSplashProgressImageRect;

	public static int gameSplashMillis;

	public static int gameSplashMaxProgress;
	
	// Screen size variables
	public final static int buffer_width = 1075;

	public final static int buffer_height = 715;
	
	public static int screenWidth;

	public static int screenHeight;

	public Bitmap bitmapBuffer;

	public Canvas graphicBuffer;
	
	public Bitmap bitmapTileBuffer;

	public Canvas graphicTileBuffer;

	/**
	 * The screen size is read once, here, and every table below depends on it. Only 480x320 fills
	 * the image, font and splash tables. For any other size they stay null, and later image or
	 * font lookups would fail.
	 */
	public ConcreteCanvas() {
		view = new ConcreteView(ConcreteApplication.instance.getApplicationContext());
		// Builds the sound manager
		sounds = new SoundEffects(soundResourceIndices.length, ConcreteApplication.instance.getApplicationContext());
		// Initializes the screen variables
		screenWidth = ConcreteApplication.instance.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ConcreteApplication.instance.getWindowManager().getDefaultDisplay().getHeight();	
		//Creates the main buffer
		bitmapBuffer = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565 );
		// The buffers use RGB_565, so anything drawn into them loses alpha. The tile buffer has a
		// fixed size of buffer_width x buffer_height, whatever the screen size.
		graphicBuffer = new Canvas( bitmapBuffer );
		//Creates the game tile buffer
		bitmapTileBuffer = Bitmap.createBitmap ( buffer_width, buffer_height, Bitmap.Config.RGB_565 );
		graphicTileBuffer = new Canvas ( bitmapTileBuffer );
		paint = new Paint();
		globalRect = new Rect(0, 0, 0, 0);
		localRect = new Rect(0, 0, 0, 0);
		// There is one slot per IMAGE_* id, 0 to 31. The order of imageResourceIndices must match
		// these ids.
		resources[RESOURCE_IMAGE] = new Object[32];
		// The image resources depend on the screen size
		switch (getScreenSize()) {
		case SCREEN_480X320:
			 imageResourceIndices = new int[] {
				 R.drawable.concrete_splash_large, R.drawable.game_splash_480x320, R.drawable.menu_button_blue,
				 R.drawable.menu_button_white, R.drawable.elements, R.drawable.logo, R.drawable.mobigloo_splash,
				 R.drawable.background_colors, R.drawable.background_colors21, R.drawable.background_colors22,
				 R.drawable.blockset1, R.drawable.blockset2, R.drawable.blockset3, R.drawable.blockset4,
				 R.drawable.blockset5, R.drawable.blockset6, R.drawable.blockshole, R.drawable.graphicsmisc,
				 R.drawable.tileset, R.drawable.tileset_multi, R.drawable.stoneblock,
				 R.drawable.tutorial_textbox, R.drawable.nintaii_instruc_border,
				 R.drawable.menu_button_small_blue, R.drawable.menu_button_small_white, 
				 R.drawable.classic_ingame_menu, R.drawable.menu_button_smaller_blue, R.drawable.menu_title,
				 R.drawable.level_select_bars,
				 R.drawable.font_celestialantiqua_bold_18_black,
				 R.drawable.font_celestialantiqua_bold_24_black,
				 R.drawable.font_celestialantiqua_14_8bit};
			break;
		default:

			break;
		}
		// There is one slot per FONT_* id, 0 to 5. fontImageIds, fontWidths, fontCharsets and
		// fontAttributes are all indexed by the same id.
		resources[RESOURCE_FONT] = new Object[6];
		switch (getScreenSize()) {
		case SCREEN_480X320:
			// Black and white fonts of the same size share one glyph image. Only the color in
			// fontAttributes tells them apart.
			fontImageIds = new byte[] { IMAGE_BLACK_18_FONT, IMAGE_BLACK_18_FONT,
					IMAGE_BLACK_24_FONT, IMAGE_BLACK_24_FONT, IMAGE_BLACK_14_FONT, IMAGE_BLACK_14_FONT };
			fontWidths = new byte[][] { { 13, 12, 12, 14, 12, 11, 13, 15, 8, 8, 14, 11, 17, 15, 14, 11, 16, 14, 10, 11, 13, 14, 20, 15, 12, 12,
					10, 11, 9, 12, 9, 9, 11, 12, 7, 8, 12, 7, 18, 12, 11, 11, 11, 9, 9, 8, 12, 11, 16, 11, 11, 10, 10, 9, 9, 8, 11, 9, 10, 10, 10,
					10, 8, 4, 15, 9, 10, 13, 9, 16, 7, 5, 5, 6, 9, 3, 5, 5, 4, 7, 4, 7, 8, 7, 5, 5, 9, 8, 8, 5, 5, 4, 4, 4 }, { 13, 12, 12, 14, 12,
					11, 13, 15, 8, 8, 14, 11, 17, 15, 14, 11, 16, 14, 10, 11, 13, 14, 20, 15, 12, 12, 10, 11, 9, 12, 9, 9, 11, 12, 7, 8, 12, 7, 18,
					12, 11, 11, 11, 9, 9, 8, 12, 11, 16, 11, 11, 10, 10, 9, 9, 8, 11, 9, 10, 10, 10, 10, 8, 4, 15, 9, 10, 13, 9, 16, 7, 5, 5, 6, 9,
					3, 5, 5, 4, 7, 4, 7, 8, 7, 5, 5, 9, 8, 8, 5, 5, 4, 4, 4 }, { 17, 16, 15, 18, 15, 15, 17, 20, 11, 11, 19, 15, 22, 18, 18, 14, 20,
					18, 13, 14, 17, 17, 26, 19, 16, 16, 13, 14, 12, 15, 12, 11, 14, 16, 9, 9, 15, 9, 24, 16, 14, 14, 15, 12, 12, 10, 16, 14, 20, 14,
					14, 13, 13, 11, 11, 11, 13, 11, 13, 12, 12, 13, 10, 5, 20, 12, 12, 17, 12, 20, 9, 7, 7, 7, 11, 3, 6, 6, 5, 8, 4, 8, 9, 9, 6, 6,
					11, 10, 10, 7, 6, 5, 5, 5 }, { 17, 16, 15, 18, 15, 15, 17, 20, 11, 11, 19, 15, 22, 18, 18, 14, 20, 18, 13, 14, 17, 17, 26, 19, 16,
					16, 13, 14, 12, 15, 12, 11, 14, 16, 9, 9, 15, 9, 24, 16, 14, 14, 15, 12, 12, 10, 16, 14, 20, 14, 14, 13, 13, 11, 11, 11, 13, 11,
					13, 12, 12, 13, 10, 5, 20, 12, 12, 17, 12, 20, 9, 7, 7, 7, 11, 3, 6, 6, 5, 8, 4, 8, 9, 9, 6, 6, 11, 10, 10, 7, 6, 5, 5, 5 }, { 9,
					6, 7, 8, 7, 6, 8, 9, 4, 4, 8, 6, 10, 9, 9, 6, 11, 8, 6, 9, 9, 9, 13, 9, 8, 9, 5, 6, 5, 6, 4, 5, 6, 7, 3, 4, 7, 3, 10, 6, 5, 7, 6,
					4, 4, 4, 7, 6, 10, 6, 7, 6, 6, 5, 5, 4, 6, 4, 5, 6, 5, 5, 5, 2, 12, 6, 7, 8, 6, 10, 5, 4, 4, 4, 5, 1, 4, 4, 1, 3, 1, 4, 4, 5, 3,
					3, 6, 6, 6, 3, 3, 2, 2, 1 },
					{ 9, 6, 7, 8, 7, 6, 8, 9, 4, 4, 8, 6, 10, 9, 9, 6, 11, 8, 6, 9, 9, 9, 13, 9, 8, 9, 5, 6, 5, 6, 4, 5, 6, 7, 3, 4, 7, 3, 10, 6, 5,
					7, 6, 4, 4, 4,7, 6, 10, 6, 7, 6, 6, 5, 5, 4, 6, 4, 5, 6, 5, 5, 5, 2, 12, 6, 7, 8, 6, 10, 5, 4, 4, 4, 5, 1, 4, 4, 1, 3, 1, 4, 4,
					5, 3, 3, 6, 6, 6, 3, 3, 2, 2, 1} };
			fontCharsets = new String[] {
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,." };
			// Each row holds five constructor values, then color, style and secondary color. The
			// 14-point fonts are the only ones with style 1.
			fontAttributes = new int[][] { { 18, 14, 1, -4, 4, BLACK, 0, 0 }, { 18, 14, 1, -4, 4, WHITE, 0, 0 }, { 24, 19, 1, -4, 4, BLACK, 0, 0 }, { 24, 19, 1, -4, 4, WHITE, 0, 0 },
					{ 14, 11, 1, -4, 4, BLACK, 1, 0 }, { 14, 11, 1, -4, 4, WHITE, 1, 0 } };
			break;
		default:

		}
		switch ( getScreenSize() ) {
		case SCREEN_480X320:
			mobiglooSplashMillis = 1000;
			// In game classic menu elements Rect
			inGame0SelectedRect = new int[] { 0, 0, 245, 34, 20, 20 };
			inGame1SelectedRect = new int[] { 0, 68, 245, 34, 20, 20 };
			inGame2SelectedRect = new int[] { 0, 102, 245, 33, 20, 20 };
			inGame3SelectedRect = new int[] { 0, 135, 245, 34, 20, 20 };
			inGame4SelectedRect = new int[] { 0, 169, 245, 36, 20, 20 };
			inGame0UnselectedRect = new int[] { 0, 206, 245, 34, 20, 20 };
			inGame1UnselectedRect = new int[] { 0, 274, 245, 34, 20, 20 };
			inGame2UnselectedRect = new int[] { 0, 308, 245, 33, 20, 20 };
			inGame3UnselectedRect = new int[] { 0, 341, 245, 34, 20, 20 };
			inGame4UnselectedRect = new int[] { 0, 375, 245, 36, 20, 20 };
			inGameMenuRect =  new int[] { 0, 412, 186, 34, 20, 20 };
			inGameYOffset = 70;
			concreteSplashMillis = 2000;
			// Concrete Splash line1 position with Anchoring
			concreteSplashLine1Position = new int [] { 131, 76, 20, 20 };
			// Concrete Splash line 1 rectangle
			concreteSplashLine1ImageRect = new int [] { 0, 121, 15, 44, IMAGE_CONCRETE_SPLASH }; 
			// Game splash duration
			gameSplashMaxProgress = 10;
			gameSplashMillis = 5000;
			// Coordinates for the game splash progress
			gameSplashProgressPosition = new int[] { 150, 300, 20, 20 };
			// Game progress
			gameSplashProgressImageRect = new int [] { 150, 320, 180, 14, IMAGE_GAME_SPLASH };
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static fields outlive this instance within the process, so they are reset before a new
	 * canvas is built.
	 */
	public static void initStatics() {
		runningInstance = null;
		imageResourceIndices = null;
	}
	
	/*
	 * This method load all the sounds used on the game to prevent lags between them
	 */
	public void loadSounds(){
		// The order of soundResourceIndices must match the SOUND_* ids 0 to 8. The theme goes to
		// the music player and every other sound goes to the effect pool.
		byte i = 0;
		for (i = 0 ; i < soundResourceIndices.length ; i++)
			if ( i != SOUND_THEME)
				sounds.addSound(soundResourceIndices[i]);
			else
				sounds.initMusicPlayer(soundResourceIndices[i]);
	}
	
	/*
	 * This method will play the sound which the soundID represent
	 */
	public void playSound(byte soundID){
		// SOUND_STOP stops everything whatever the settings say. Any other id must be between 0
		// and 8, and it plays only if the music or sound setting allows it.
		if (soundID == SOUND_STOP)
			stopSounds();
		else if (isSoundOn(soundID)) {
			if ( soundID != SOUND_THEME )
				sounds.play(soundResourceIndices[soundID]);
			else
				sounds.playMusic();
		}
	}
	
	/*
	 * This will stop all the sounds.
	 */
	public void stopSounds(){
		for ( int i = 0 ; i < soundResourceIndices.length ; i++)
			if (i != SOUND_THEME)
				sounds.stop(soundResourceIndices[i]);
			else
				sounds.stopMusic();
	}
	
	/**
	 * This is guarded under canvasToken, so a second call while the loop runs does not start
	 * another thread.
	 */
	public void startAnimation() {

		synchronized (canvasToken) {
			if (animationThread == null) {
				runningInstance = this;
				animationThread = new Thread(this);
				animationThread.start();
			}
		}
	}

	public void stopAnimation() {

		synchronized (canvasToken) {
			if (animationThread != null) {
				animationThread = null;
				runningInstance = null;
				// This wakes the animation thread from its timed wait so it sees the cleared field
				// and exits.
				canvasToken.notify();
			}
		}
	}

	/**
	 * Any Throwable from the screen is printed and swallowed, so one failing update does not end
	 * the caller's run.
	 */
	public void runUpdate(ConcreteScreen screen, byte event, int number1,
			int number2) {
		if (screen != null) {
			try {
				screen.update(event, number1, number2);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * This hands the event to the UI thread through the shared Updater. The screen's update runs
	 * there, not on the calling thread.
	 */
	@Override
	public void queueUpdate(byte event, int number1, int number2) {
		updater.set(event, number1, number2);
		ConcreteApplication.instance.runOnUiThread(updater);
	}

	/**
	 * Images load on first use and stay cached until clearResource. imageId must be below 32.
	 * imageResourceIndices is only filled for a 480x320 screen.
	 */
	public Bitmap getImage(int imageId) {
		if (resources[RESOURCE_IMAGE][imageId] == null) {
			resources[RESOURCE_IMAGE][imageId] = BitmapFactory.decodeResource(ConcreteApplication.instance.getApplicationContext().getResources(), imageResourceIndices[imageId]);
		}
		return (Bitmap) resources[RESOURCE_IMAGE][imageId];
	}

	/**
	 * Fonts are built on first use. fontAttributes holds five constructor values, then color,
	 * style and secondary color at indices 5 to 7. If an entry has 3 or fewer values, no font is
	 * cached and null is returned. The string helpers then treat that null font as having zero
	 * width and height.
	 */
	public Object getFont(byte fontId) {
		if (resources[RESOURCE_FONT][fontId] == null) {
			ConcreteFont font;
			// Don't construct the font if it's not fully described
			if (fontAttributes[fontId].length > 3) {
				font = new ConcreteFont(fontImageIds[fontId], fontWidths[fontId], fontAttributes[fontId][0],
						fontAttributes[fontId][1], fontAttributes[fontId][2], fontAttributes[fontId][3], fontAttributes[fontId][4], fontCharsets[fontId]);
				// Set the color
				font.setColor(fontAttributes[fontId][5]);
				// Set the style
				font.setStyle(fontAttributes[fontId][6]);
				// Set the font's secondary color
				font.setColor2(fontAttributes[fontId][7]);
				resources[RESOURCE_FONT][fontId] = font;
			}
		}
		return resources[RESOURCE_FONT][fontId];
	}

	/**
	 * This recycles both buffers, so this canvas cannot draw afterwards. Cached images and fonts
	 * are dropped only from the cache, not recycled.
	 */
	public void clean() {
		// Releases the drawing buffers
		bitmapBuffer.recycle();
		bitmapBuffer = null;
		graphicBuffer = null;
		bitmapTileBuffer.recycle();
		bitmapTileBuffer = null;
		graphicTileBuffer = null;
		// Clears the images array
		byte i = 0;
		while (i < imageResourceIndices.length) {
			clearResource(RESOURCE_IMAGE, i);
			i++;
		}
		// Clears the font array
		i = 0;
		while (i < fontImageIds.length) {
			clearResource(RESOURCE_FONT, i);
			i++;
		}
		// Clear sounds
		sounds.release();
	}

	public void clearResource(byte resourceType, byte resourceId) {
		resources[resourceType][resourceId] = null;
	}

	public int drawString(Canvas canvas, String str, int [] coords) {
		return drawString(canvas, str, coords[0], coords[1], coords[2], (byte) coords[3]);
	}
	
	public int drawString(Canvas canvas, String str, int x, int y, int anchor, byte fontId) {
		Object font = getFont(fontId);
		int newx = x;
		if (font instanceof ConcreteFont) {
			newx = ((ConcreteFont) font).drawString(canvas, str, x, y, anchor);
		}
		return newx;

	}

	/**
	 * 
	 * @param str
	 * @param rect: array with the following format: {x, y, width, height}
	 * @param xpos
	 * @param anchor
	 * @param fontId
	 * @return advance x position
	 */
	public int drawStringInRect(Canvas canvas, String str, int xpos, int ypos, int [] rect, int anchor, byte fontId ) {
		return drawStringInRect(canvas, str, xpos, ypos, rect[0], rect[1], rect[2], rect[3], anchor, fontId);
	}
	
	/**
	 * For LEFT and TOP, xpos and ypos are offsets from the rect's left and top edges. For RIGHT
	 * and BOTTOM they are measured inward from the right and bottom edges. For the centre flags
	 * they are ignored. Example: with x 10, width 460 and RIGHT, an xpos of 5 becomes 465. The
	 * anchor is then passed on unchanged, so the font aligns the text around that point. With
	 * BASELINE, ypos is used as given.
	 */
	public int drawStringInRect(Canvas canvas, String str, int xpos, int ypos, int x, int y, int width, int height, int anchor, byte fontId) {
		//  Set the proper anchor position for the string
		if (checkAnchor(anchor, LEFT)) {
			xpos += x;
		}
		else if (checkAnchor(anchor, RIGHT)) {
			xpos = x + width - xpos;
		}
		else if (checkAnchor(anchor, HCENTER)) {
			xpos = x + width / 2;
		}
		//
		if (checkAnchor(anchor, TOP)) {
			ypos += y;
		}
		else if (checkAnchor(anchor, BOTTOM)) {
			ypos = y + height - ypos;
		}
		else if (checkAnchor(anchor, VCENTER)) {
			ypos = y + height / 2;
		}
		//Call the normal drawing string functionality
		return drawString(canvas, str, xpos, ypos, anchor, fontId);
	}

	/**
	 * Draws text already split by formatString. stringOffsets holds exclusive end offsets, one per
	 * line. If stringOffsets is null, the whole string is drawn as one line. str must not be
	 * empty, because the last character of each line is read. If the anchor has no TOP, BOTTOM or
	 * BASELINE flag, nothing is drawn.
	 */
	public void drawStringInRect(Canvas canvas, String str, int x, int y, int width, int height, byte fontId, int anchor, Vector<Integer> stringOffsets, int lineSpacing) {

		final int strLength = str.length();
		// Initialize the desired positions
		int startString;
		int startText;
		int endText;
		// The text lines are drawn top anchored
		int textAnchor = TOP;
		// Get the font used
		Object font = getFont(fontId);
		// Separator between each line
		int lineDistance = fontHeight(font) + lineSpacing;
		// The number of lines in the text box
		int totalLines = (stringOffsets == null ? 1 : stringOffsets.size());
		// This is the height from the top of the first line to the baseline of the last line.
		// Example: with 3 lines, a lineDistance of 20 and an ascent of 14, it is 2 * 20 + 14 = 54.
		int totalTextHeight = (totalLines - 1) * lineDistance + fontAscent(font);
		// No line is drawn unless a vertical anchor is given
		startText = 0;
		endText = 0; 
		int yStart = y;
		if (checkAnchor(anchor, TOP)) {
			startText = 0;
			endText = totalLines;
		}
		else if (checkAnchor(anchor, BOTTOM)) {
			// startText always comes out 0 here, so every line is still drawn. Only the starting y
			// moves so the block sits on the bottom edge.
			endText = totalLines;
			startText = endText - totalLines;
			yStart += height - totalTextHeight;
		}
		else if (checkAnchor(anchor, BASELINE)) {
			startText = 0;
			endText = startText + totalLines;
			// With BASELINE the block is centred vertically. It is clamped so text taller than the
			// box starts at its top instead of above it.
			yStart += (height - totalTextHeight) / 2;
			if (yStart < y)  {
				yStart = y;
			}
		}
		// Set the anchor point for the text lines
		int xStart = x;
		if (checkAnchor(anchor, LEFT)) {
			textAnchor |= LEFT;
		}
		else if (checkAnchor(anchor, RIGHT)) {
			xStart += width;
			textAnchor |= RIGHT;
		}
		else if (checkAnchor(anchor, HCENTER)) {
			xStart += (width / 2);
			textAnchor |= HCENTER;
		}

		// The clip bounds are read on every call, so these checks follow whatever clip the caller
		// has set on the canvas.
		final int clipWidth = canvas.getClipBounds().right;
		final int clipHeight = canvas.getClipBounds().bottom;
		final int clipRight = xStart + width;
		startString = 0;
		//
		if (startText > 0) {
			//
			if (stringOffsets == null) {
				startString = strLength;
			}
			else {
				startString = stringOffsets.elementAt(startText - 1);
			}
		}

		// Draw the text on the available lines
		int offset;
		for (int i = startText; i < endText; i++) {
			
			// Find the end index of the current line
			if (stringOffsets == null) {
				offset = strLength;
			}
			else {
				offset = stringOffsets.elementAt(i);
			}
			// Determine whether the current line of text should be clipped
			int verticalClip = (yStart - clipHeight) * (yStart + lineDistance - canvas.getClipBounds().top);
			int horizontalClip = (xStart - clipWidth) * (clipRight - canvas.getClipBounds().left);
			// Each product is at most 0 only when the line lies between the two clip edges on that
			// axis. One factor must be at most 0 and the other at least 0. A line fully outside
			// the clip is skipped, but its offset still advances.
			if (verticalClip <= 0 && horizontalClip <= 0) {
				// Draw the current line of text
				if (str.charAt(offset - 1) == ' ' || str.charAt(offset - 1) == '\n') {
					// The string is trimmed if we are drawing a new line
					drawString(canvas, str.substring(startString, offset - 1), xStart, yStart, textAnchor, fontId);
				} else {
					// A trailing space or newline was dropped in the branch above. That keeps the
					// right- and centre-anchored lines from being pushed by an invisible
					// character.
					drawString(canvas, str.substring(startString, offset), xStart, yStart, textAnchor, fontId);
				}
			}
			// The next line starts at the full offset, so a trimmed space or newline is never
			// drawn on either line.
			startString = offset;
			yStart += lineDistance;
		}
	}

	// Font Utility methods
	/**
	 * @param fontId represents the font to use
	 * @return int representing the pixel height of the font
	 */
	public final int getFontHeight(byte fontId) {
		return fontHeight(getFont(fontId));
	}
	/**
	 * @param fontId represents the font to use
	 * @return int representing the pixel on font's baseline
	 */
	public final int getFontAscent(byte fontId) {
		return(fontAscent(getFont(fontId)));
	}
	/**
	 * Returns the string trimmed with dots so that it fits the maxWidth value
	 * @param str
	 * @param maxWidth
	 * @param fontId
	 * @return
	 */
	public String getDisplayString(String str, int maxWidth, byte fontId) {
		//
		String displayString = "";
		// A null str gives "". Text only fits when it is strictly narrower than maxWidth, so a
		// string exactly maxWidth wide is still cut.
		if (str != null) {
			Object font = getFont(fontId);
			// Get the current width of the string
			int width = stringWidth(str, font);
			// Do nothing if there's no overflow
			if (width < maxWidth) {
				displayString = str;
			}
			else {
				// The prefix must leave room for "...". Example: with maxWidth 100 and dots 12 px
				// wide, the kept prefix must be narrower than 88 px. One more character is then
				// dropped before the dots are added.
				int dotWidth = stringWidth(DOTS, font);
				// Return a sub-string of the text based on its width
				StringBuffer stringBuffer = getSubStringForWidth(maxWidth - dotWidth, str, font);
				// Append ellipsis to end of string if needed
				if (stringBuffer.length() < str.length()) {
					if (stringBuffer.length() > 0) {
						stringBuffer.deleteCharAt(stringBuffer.length() - 1);
					}
					stringBuffer.append(DOTS);
				}
				displayString = stringBuffer.toString();
			}
		}
		return displayString;
	}
	
	/**
	 * Returns the subString display of the str so it fits maxWidth value
	 * @param maxWidth
	 * @param str
	 * @param font
	 * @return subString object
	 */
	private StringBuffer getSubStringForWidth(int maxWidth, String str, Object font) {
		// Finds the longest prefix strictly narrower than maxWidth, trying the longest first. It
		// measures each candidate prefix in turn. If nothing fits, it returns an empty buffer,
		// never null.
		StringBuffer prefix = null;
		// Find a substring that fits the len
		for (int i = str.length(); i > 0; i--) {
			int width = stringWidth(str.substring(0, i), font);
			if (width < maxWidth) {
				// Return the substring
				prefix = new StringBuffer(str.substring(0, i));
				break;
			}
		}
		//
		if (prefix == null) {
			prefix = new StringBuffer();
		}
		return prefix;
	}
	
	/**
	 * Returns the width of the str depending on the font
	 * @param str
	 * @param font
	 * @return int width
	 */
	public int stringWidth(String str, Object font) {
		int width = 0;
		// Get the total width for the string
		if (font instanceof ConcreteFont) {
			width = ((ConcreteFont) font).stringWidth(str);
		}
		return width;
	}

	/*
	 * Returns the width of the selected character depending on the font
	 */
	private int charWidth(char charToBeEval, Object font) {
		int width = 0;
		if (font instanceof ConcreteFont) {
			width = ((ConcreteFont) font).charWidth(charToBeEval);
		}
		return width;
	}

	/*
	 * Returns the position where the baseline of the font is located
	 */
	private int fontAscent(Object font) {
		int height = 0;
		if (font instanceof ConcreteFont) {
			height = ((ConcreteFont) font).getBaselinePosition();
		}
		return height;
	}
	
	/*
	 * Returns the total height of the font, which is used for multiple line handling
	 */
	private int fontHeight(Object font) {
		int height = 0;
		if (font instanceof ConcreteFont) {
			height = ((ConcreteFont) font).getHeight();
		}
		return height;
	}

	/*
	 * This method layout every main screens, depending on the device's screen size
	 */
	public void layoutScreen(ConcreteScreen screen) {
		// Layout values are filled in only for 480x320, so other sizes leave the screen fields
		// unset. Each type and style pair casts to a fixed subclass, and a mismatched screen class
		// throws ClassCastException. Worked values: scrollStep 40 / 2 = 20, PickLevel scrollStep 2
		// * 42 / 2 = 42, its column x values 160 and 320, and the settings second column x 235.
		switch (getScreenSize()) {
			case SCREEN_480X320:
				if (screen.type == ConcreteScreen.SPLASH && screen.style == ConcreteScreen.STYLE_CONCRETE_SPLASH ) {
					screen.backgroundColor = ConcreteCanvas.WHITE;
					screen.backgroundImagePosition = new int [] {40, 99, 20, 3};
					screen.backgroundImageRect = new int [] { 0, 0, 399, 121, IMAGE_CONCRETE_SPLASH};
				}
				else if (screen.type == ConcreteScreen.SPLASH && screen.style == ConcreteScreen.STYLE_MOBIGLOO_SPLASH ) {
					screen.backgroundColor = ConcreteCanvas.WHITE;
					screen.backgroundImagePosition = new int [] {40, 96, 20, 3};
					screen.backgroundImageRect = new int [] { 0, 0, 399, 128, IMAGE_MOBIGLOO_SPLASH};
				}
				else if (screen.type == ConcreteScreen.SPLASH && screen.style == ConcreteScreen.STYLE_GAME_SPLASH ) {
					screen.backgroundImageId = IMAGE_GAME_SPLASH;
				}
				else if (screen.type == ConcreteScreen.LIST && screen.style == 0) {
					screen.titleText = new int [] { 240, 81, 17, 2, 20 };
					screen.titleImagePosition = new int [] { 141, 8, 20, 20 } ;
					screen.titleImageId = ConcreteCanvas.IMAGE_TITLE_NAME;
					screen.leftSoftkey = new int [] { 2, 283, 20, 36 };
					screen.rightSoftkey = new int [] { 348, 283, 20, 40 };
					screen.clientArea = new int [] { 10, 70, 460, 250, 20, 20 };
					screen.scrollUp = new int [] { 457, 114, 20, 24 }; 
					screen.scrollDown = new int [] { 457, 275, 20, 40 }; 
					screen.leftSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.leftSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.rightSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.rightSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.itemsPosition = new int [] { 230, 0, 17, 17 };
					((ConcreteList) screen).itemTextPosition = new int [] { 0, 8, 17, 20 };
					((ConcreteList) screen).unselectedFont = ConcreteCanvas.FONT_TEXT_24_WHITE;
					((ConcreteList) screen).selectedFont = ConcreteCanvas.FONT_TEXT_24_BLACK;
					((ConcreteList) screen).unSelectedBarImageRect = new int [] { 0, 0, 280, 41, IMAGE_MENU_UNSELECTED };
					((ConcreteList) screen).selectionBarImageRect = new int [] { 0, 0, 280, 41, IMAGE_MENU_SELECTED };
					screen.scrollUpSource = new int [] { 22, 68, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
					screen.scrollDownSource = new int [] { 22, 57, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
				} else if (screen.type == ConcreteScreen.LIST && screen.style == ConcreteScreen.STYLE_INSTRUCTION_MENU) {
					screen.titleText = new int [] { 240, 81, 17, 2, 20 };
					screen.titleImagePosition = new int [] { 141, 8, 20, 20 } ;
					screen.titleImageId = ConcreteCanvas.IMAGE_TITLE_NAME;
					screen.leftSoftkey = new int [] { 2, 283, 20, 36 };
					screen.rightSoftkey = new int [] { 394, 283, 20, 40 };
					screen.clientArea = new int [] { 10, 70, 460, 250, 20, 20 };
					screen.scrollUp = new int [] { 457, 114, 20, 24 }; 
					screen.scrollDown = new int [] { 457, 275, 20, 40 }; 
					screen.leftSoftkeySource = new int [] { 0, 0, 84, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALLER };
					screen.leftSoftkeyText = new int [] { 42, 18, 3, 1, 3 };
					screen.rightSoftkeySource = new int [] { 0, 0, 84, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALLER };
					screen.rightSoftkeyText = new int [] { 42, 18, 3, 1, 3 };
					screen.itemsPosition = new int [] { 230, 0, 17, 17 };
					((ConcreteList) screen).itemTextPosition = new int [] { 0, 8, 17, 20 };
					((ConcreteList) screen).unselectedFont = ConcreteCanvas.FONT_TEXT_24_WHITE;
					((ConcreteList) screen).selectedFont = ConcreteCanvas.FONT_TEXT_24_BLACK;
					((ConcreteList) screen).unSelectedBarImageRect = new int [] { 0, 0, 280, 41, IMAGE_MENU_UNSELECTED };
					((ConcreteList) screen).selectionBarImageRect = new int [] { 0, 0, 280, 41, IMAGE_MENU_SELECTED };
					screen.scrollUpSource = new int [] { 22, 68, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
					screen.scrollDownSource = new int [] { 22, 57, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
				}
				else if (screen.type == ConcreteScreen.FORM && screen.style == 0) {
					screen.titleText = new int [] { 240, 81, 17, 2, 20 };
					screen.titleImagePosition = new int [] { 141, 8, 20, 20 } ;
					screen.titleImageId = ConcreteCanvas.IMAGE_TITLE_NAME;
					screen.leftSoftkey = new int [] { 2, 283, 20, 36 };
					screen.rightSoftkey = new int [] { 348, 283, 20, 40 };
					screen.clientArea = new int [] { 10, 70, 460, 211, 20, 20 };
					screen.scrollUp = new int [] { 457, 114, 20, 24 }; 
					screen.scrollDown = new int [] { 457, 275, 20, 40 }; 
					((ConcreteForm) screen).scrollStep = 40 / 2;
					screen.leftSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.leftSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.rightSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.rightSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.itemsPosition = new int [] { 1, 10, 20, 20 };
					screen.scrollUpSource = new int [] { 22, 68, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
					screen.scrollDownSource = new int [] { 22, 57, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
				}
				else if (screen.type == ConcreteScreen.SETTINGS_SCREEN && screen.style == 0) {
					screen.titleText = new int [] { 240, 81, 17, 2, 20 };
					screen.titleImagePosition = new int [] { 141, 8, 20, 20 } ;
					screen.titleImageId = ConcreteCanvas.IMAGE_TITLE_NAME;
					screen.leftSoftkey = new int [] { 2, 283, 20, 36 };
					screen.rightSoftkey = new int [] { 348, 283, 20, 40 } ;
					screen.clientArea = new int [] { 5, 70, 470, 205, 20, 20 };
					screen.scrollUp = new int [] { 457, 114, 20, 24 }; 
					screen.scrollDown = new int [] { 457, 275, 20, 40 }; 
					((SettingsScreen) screen).second_column_x = 470 / 2;
					screen.leftSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.leftSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.rightSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.rightSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.itemsPosition = new int [] { 1, 10, 20, 20 };
					screen.scrollUpSource = new int [] { 22, 68, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
					screen.scrollDownSource = new int [] { 22, 57, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
				} 
				else if (screen.type == ConcreteScreen.FORM && screen.style == ConcreteScreen.STYLE_ABOUT) {
					screen.titleText = new int [] { 240, 81, 17, 2, 20 };
					screen.titleImagePosition = new int [] { 141, 8, 20, 20 } ;
					screen.titleImageId = ConcreteCanvas.IMAGE_TITLE_NAME;
					screen.leftSoftkey = new int [] { 2, 283, 20, 36 };
					screen.rightSoftkey = new int [] { 348, 283, 20, 40 };
					screen.clientArea = new int [] { 10, 70, 460, 250, 20, 20 };
					screen.scrollUp = new int [] { 457, 114, 20, 24 }; 
					screen.scrollDown = new int [] { 457, 275, 20, 40 }; 
					((ConcreteForm) screen).scrollStep = 40 / 2;
					screen.leftSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.leftSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.rightSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.rightSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.itemsPosition = new int [] { 1, 10, 20, 20 };
					screen.scrollUpSource = new int [] { 22, 68, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
					screen.scrollDownSource = new int [] { 22, 57, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
				} else if (screen.type == ConcreteScreen.PICK_LEVEL && screen.style == 0) {
					screen.titleText = new int [] { 240, 81, 17, 2, 20 };
					screen.titleImagePosition = new int [] { 141, 8, 20, 20 } ;
					screen.titleImageId = ConcreteCanvas.IMAGE_TITLE_NAME;
					screen.leftSoftkey = new int [] { 2, 283, 20, 36 };
					screen.rightSoftkey = new int [] { 348, 283, 20, 40 };
					screen.clientArea = new int [] { 5, 5, 470, 270, 20, 20 };
					screen.scrollUp = new int [] { 457, 114, 20, 24 }; 
					screen.scrollDown = new int [] { 457, 275, 20, 40 }; 
					((PickLevelScreen) screen).second_column_x = 480 / 3;
					((PickLevelScreen) screen).third_column_x = 480 / 3 * 2;
					((PickLevelScreen) screen).bgOffsetY = 3;
					((PickLevelScreen) screen).scrollStep = 2 * 42 / 2;
					screen.leftSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.leftSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.rightSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.rightSoftkeyText = new int [] { 65, 18, 3, 1, 3 };
					screen.itemsPosition = new int [] { 1, 10, 20, 20 };
					screen.scrollUpSource = new int [] { 22, 68, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
					screen.scrollDownSource = new int [] { 22, 57, 22, 11, ConcreteCanvas.IMAGE_ELEMENTS };
				} else if (screen.type == ConcreteScreen.GAME && screen.style == 0) {
					screen.titleText = new int [] { 30, 4, 20, 1, 20 };
					((GameScreen) screen).tutBGPos = new int [] { 40, 75, 20, 20 };
					((GameScreen) screen).tutFont = ConcreteCanvas.FONT_TEXT_18_WHITE;
					((GameScreen) screen).tutTextRect = new int [] { 45, 100, 390, 150, 20, 20 };
					screen.rightSoftkey = new int [] { 348, 283, 20, 40 };
					screen.rightSoftkeySource = new int [] { 0, 0, 130, 37, ConcreteCanvas.IMAGE_CLASSIC_BLUE_SMALL };
					screen.rightSoftkeyText =  new int [] { 65, 18, 3, 1, 3 };
				} 
				break;
			default:
				
				break;
		}
	}

	/*
	 * This method layout the elements in each screen, depending on the device's screen size
	 */
	public void layoutItem(Item item) {
		// This is only filled for 480x320. The instanceof checks keep a mismatched item type from
		// being cast. The gauge rect width works out to 200 - 80 = 120.
		switch (getScreenSize()) {
			case SCREEN_480X320:
				if (item instanceof StringItem && item.type == Item.STRING_ITEM && item.style == 0) {
					item.labelPos = new int [] { 0, 15, 20, 0, 20 };
					((StringItem) item).textPos = new int [] { 0, 15, 20, 0, 20 };
					((StringItem) item).textLineSpacing = 12;
				}
				else if (item instanceof ChoiceGroup && item.type == Item.CHOICE_GROUP  && item.style == 0) {
					item.labelPos = new int [] { 0, 8, 20, 1, 20 };
					((ChoiceGroup) item).selectedPos = new int [] { 0, 8, 20, 0, 20 };
				}
				else if (item instanceof PickLevelItem && item.type == Item.PICK_LEVEL_ITEM && item.style == 0) {
					item.labelPos = new int [] { 22, 15, 20, 5, 20 };  
					((PickLevelItem) item).selectedPos = new int [] { 22, 15, 20, 4, 20 };
					((PickLevelItem) item).checkPos = new int [] { 0, 11, 20, 20 };
				}
				else if (item instanceof Gauge && item.type == Item.GAUGE && item.style == 0) {
					item.labelPos = new int [] { 20, 4, 20, 3, 20 };
					((Gauge) item).selectedPos = new int [] { 20, 4, 20, 2, 20 };
					((Gauge) item).selectedColor = ConcreteCanvas.BLACK;
					((Gauge) item).unselectedColor = ConcreteCanvas.WHITE;
					((Gauge) item).gaugeRect = new int [] { 20, -2, 200 - 80, 30, 20, 20 };
				}
				break;
			default:
				break;
		}
	}
	
	public void layoutObject(Object object) {
		switch (getScreenSize()) {
		case SCREEN_480X320:
			break;
		default:
			break;
		}
	}

	/**
	 * The animation loop runs only while animationThread is this thread. Clearing the field, or
	 * starting a new thread, makes this loop exit at its next check.
	 */
	@Override
	public void run() {

		try {
			// This waits briefly before the first tick. An interruption here is ignored.
			Thread.sleep(200);
		} catch (Exception ex) {
		}

		try {

			while (animationThread == Thread.currentThread()) {
				boolean doYield = true;

				synchronized (canvasToken) {
					// This is checked again under the lock, because stopAnimation may have run
					// between the loop test and taking the lock.
					if (animationThread != Thread.currentThread()) {
						return;
					}
					// Determine whether we should queue up an animation event
					currentTime = System.currentTimeMillis();
					// A tick is queued only after the previous one has been handled on the UI
					// thread and animationTimeoutMillis has passed. This stops ticks from piling
					// up. The first tick is sent at once because lastAnimation is still 0. Its
					// argument is therefore the clock value cut to an int, not an elapsed
					// interval.
					if (!tickRunning
							&& (lastAnimation == 0 || currentTime
									- lastAnimation >= animationTimeoutMillis)) {
						tickRunning = true;
						queueUpdate(EVT_TICK,
								(int) (currentTime - lastAnimation), 0);
					}
				}

				// Give other threads a chance to get some work done
				synchronized (canvasToken) {
					// The wait is measured from the last handled tick. While a tick is still
					// pending, this can be 0 or less, and then the loop falls through to the short
					// sleep.
					long waitTime = animationTimeoutMillis
							- (System.currentTimeMillis() - lastAnimation);
					if ((animationThread == Thread.currentThread())
							&& (waitTime > 0)) {
						try {
							// stopAnimation calls notify on this token, so stopping wakes this
							// wait at once instead of after waitTime.
							canvasToken.wait(waitTime);
						} catch (InterruptedException e) {
						}
						// doYield is only used for making sure that other
						// threads have a chance to operate. If we are not
						// "sleeping" then we shouldn't yield.
						doYield = false;
					}
				}
				// This only runs when no wait happened. The 10 ms sleep keeps the loop from
				// spinning.
				if (doYield) {
					Thread.sleep(10);
				}
			}
		} catch (Exception e) {
			System.err.println("Animation Loop - Exception: " + e.toString());
			e.printStackTrace();
		}
	}


	public void drawImagePart(Canvas canvas, int xpos, int ypos, int[] imgRect, byte imageId) {
		drawImagePart(canvas, xpos, ypos, imgRect, getImage(imageId));
	}

	public void drawImagePart(Canvas canvas, int xpos, int ypos, int[] imgRect, Bitmap image) {
		drawImagePart(canvas, xpos, ypos, imgRect[0], imgRect[1], imgRect[2], imgRect[3], image);
	}

	/**
	 * 
	 * @param canvas
	 * @param xpos: X position where to draw the image
	 * @param ypos: y position where to draw the image
	 * @param x: x offset of the part in the image
	 * @param y: y offset of the part in the image
	 * @param width: width of the part to draw
	 * @param height: height of the part to draw
	 * @param image
	 */
	public void drawImagePart(Canvas canvas, int xpos, int ypos, int x, int y, int width, int height, Bitmap image) {
		// localRect, globalRect and paint are shared fields. Draw calls must therefore come from
		// one thread at a time.
		localRect.set(x, y, x + width,  y + height);
		globalRect.set (xpos, ypos, xpos + width, ypos + height);
		canvas.drawBitmap(image, localRect, globalRect, paint);
	}
	
	/**
	 * 
	 * @param canvas
	 * @param xpos: X position where to draw the image
	 * @param ypos: y position where to draw the image
	 * @param x: x offset of the part in the image
	 * @param y: y offset of the part in the image
	 * @param width: width of the part to draw
	 * @param height: height of the part to draw
	 * @param alpha: alpha used while drawing
	 * @param image
	 */
	public void drawImagePart(Canvas canvas, int xpos, int ypos, int x, int y, int width, int height, int alpha, Bitmap image) {
		// The alpha is set on the shared paint and put back to fully opaque afterwards, so later
		// draws are not tinted.
		paint.setAlpha(alpha);
		localRect.set(x, y, x + width,  y + height);
		globalRect.set (xpos, ypos, xpos + width, ypos + height);
		canvas.drawBitmap(image, localRect, globalRect, paint);
		paint.setAlpha(255);		
	}
	
	/*
	 * Draws an image part and aligns it according to the anchor parameter, using the width and height of the part
	 */
	public void drawImagePart(Canvas canvas, int xpos, int ypos, int x, int y, int width, int height, Bitmap image, int anchor) {
		drawImagePart(canvas, alignX(xpos, width, anchor), alignY(ypos, height, anchor), x, y, width, height, image);
	}
	
	/**
	 * For RIGHT, x is the right edge of the part, and for HCENTER, x is its centre. With no
	 * horizontal flag, x is used unchanged.
	 */
	public int alignX(int x, int width, int anchor) {
		int xpos = x;
		if (checkAnchor(anchor, LEFT))
			xpos = x;
		else if (checkAnchor(anchor, RIGHT))
			xpos = x - width;
		else if (checkAnchor(anchor, HCENTER))
			xpos = x - width / 2;
		return xpos;
	}
	
	/**
	 * For BOTTOM, y is the bottom edge, and for VCENTER, y is the middle. BASELINE, like having no
	 * vertical flag, leaves y unchanged.
	 */
	public int alignY(int y, int height, int anchor) {
		int ypos = y;
		if (checkAnchor(anchor, TOP))
			ypos = y;
		else if (checkAnchor(anchor, BOTTOM))
			ypos = y - height;
		else if (checkAnchor(anchor, VCENTER))
			ypos = y - height / 2;
		return ypos;
	}
	
	/**
	 * @param length
	 *            the lenght of the vibration
	 */
	public void vibrate(int length) {
		// This does nothing when vibration is switched off in RMSStore.
		if (RMSStore.vibrateOn) {
			Vibrator mVibrator = (Vibrator) ConcreteApplication.instance.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.vibrate(length);
		}
	}
	
	/*
	 * Returns if a specific type of sound is in order to avoid the playing of the sounds
	 * @param soundType variable that specifies which kind of sound are we using
	 */
	private static boolean isSoundOn(byte soundType){
		if (soundType == SOUND_STOP)
			return true;
		else if (soundType == SOUND_THEME)
			return RMSStore.musicOn;
		else
			return RMSStore.soundOn;
	}

	/**
	 * One Updater is shared by every queueUpdate call. set() overwrites the previous values, so
	 * when the UI thread runs it, it sees whatever was set last.
	 */
	public class Updater implements Runnable {
		private byte event;

		private int arg1;

		private int arg2;

		public Updater() {
		}

		public Updater(byte event, int arg1, int arg2) {
			this.event = event;
			this.arg1 = arg1;
			this.arg2 = arg2;
		}

		public void set(byte event, int arg1, int arg2) {
			this.event = event;
			this.arg1 = arg1;
			this.arg2 = arg2;
		}

		/**
		 * This runs on the UI thread, holding canvasToken so it does not interleave with the tick
		 * bookkeeping in the animation loop. Updates are dropped once animation has stopped.
		 */
		@Override
		public void run() {
			synchronized (canvasToken) {
				try {
					if (animationThread != null) {
						ConcreteScreen currentScreen = ConcreteApplication.instance.getActiveScreen();
						if (currentScreen instanceof ConcreteScreen) {
							runUpdate(ConcreteApplication.instance.getActiveScreen(),
									event, arg1, arg2);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// This sits in finally so a screen that throws still releases the tick gate.
					// lastAnimation takes the time the tick was queued, not the time it finished.
					if (event == EVT_TICK) {
						lastAnimation = currentTime;
						tickRunning = false;
					}
				}
			}
		}
	}
	
	/**
	 * Splits str into lines no wider than width and fills offsets with the exclusive end index of
	 * each line. It returns lines * (font height + lineSpacing). If str is null or empty, or width
	 * is 0, offsets is left untouched and 0 is returned. Otherwise offsets must not be null.
	 */
	public int formatString(String str, int width, byte font, Vector<Integer> offsets, int lineSpacing) {
			
		int i = 0;
		int lineWidth = 0;
		int totalHeight = 0;
		// Get the length of the string
		int strLength = str == null ? 0 : str.length();
		// Only construct the vector of line offsets if the string is not empty 
		if (strLength != 0 && width != 0) {
			// Get the length of the str
			strLength = str.length();
			// Clear the vector
			offsets.removeAllElements();
			// Get the line spacing
			int lineHeight = getFontHeight(font) + lineSpacing;
			// Construct a vector of word offsets
			Object fontObject = getFont(font);
			// Each pass builds one line. On entry i is the end offset of the previous line, or 0
			// for the first line.
			do {
				boolean addLine = false;
				//
				lineWidth = 0;
				int breakOffset = 0;
				int breakWidth = 0;
				boolean spaceSkipped = false;
				//
				int currentCharWidth;
				// i is one past the character being examined, so str.charAt(i - 1) is the current
				// character and i is already the offset after it.
				for (i = i + 1; i <= strLength; i++) {
					// Add a non-empty line
					if (str.charAt(i - 1) == '\n') {
						// A newline stays inside its own line, and the next line starts just after
						// it. Example: "ab\ncd" gives offsets 3 and then 5.
						breakOffset = i;
						offsets.addElement(new Integer(breakOffset));
						totalHeight += lineHeight;
						addLine = true;
						break;
					}
					// Get the width of the current character
					currentCharWidth = charWidth(str.charAt(i - 1), fontObject);
					// Add a line if the current line bumps up against the box
					if (lineWidth + currentCharWidth > width) {
						// A space running over the width is skipped once
						if (str.charAt(i - 1) == ' ' && !spaceSkipped) {
							// One space that runs past the edge is let through, so a line can end
							// on that space instead of pushing it to the next line. A second
							// overflow always breaks.
							if (str.charAt(i - 1) == ' ')
								spaceSkipped = true;
						} else {
							// Break the line after the last space or slash
							if (breakWidth != 0) {
								// This breaks just after the last space or slash. The word in
								// progress moves whole to the next line.
								i = breakOffset;
								break;
							} else {
								// Subtract off the character that over-ran the width
								i--;
								break;
							}
						}
					}
					//
					lineWidth += currentCharWidth;
					// Only keep track of spaces or slashes
					if (str.charAt(i - 1) == ' ' || str.charAt(i - 1) == '/') {
						// Breaks fall after a space or slash. The slash stays on the upper line.
						breakOffset = i;
						breakWidth = lineWidth;
					}
				}
				// Add a line for the last line of text
				if (i > strLength) {
					// This clamps i when the loop ran off the end of the string, so the last
					// offset equals strLength.
					i = strLength;
				}
				// Add a non-empty line if needed
				if (!addLine) {
					// Add the ending offset for the current line
					offsets.addElement(new Integer(i));
					// A line that ended on a newline was already recorded inside the loop, so it
					// is not added twice here.
					totalHeight += lineHeight;
				}
			} while (i < strLength);
		}
		return totalHeight;
	
	}
	
	/*
	 *  This method calculates the global screen size for the game
	 */
	public static byte getScreenSize () {
		// Only exact 480x320 and 320x480 are recognised, and any other size returns 0. Only the
		// 480x320 result has layout data in this class.
		if ( screenWidth == 480 && screenHeight == 320 )
			return SCREEN_480X320;
		else if ( screenWidth == 320 && screenHeight == 480 )
			return SCREEN_320X480;
		else
			//Default
			return 0;
	}
	
	// Checks with bit masks whether the anchor holds the given direction
	public static boolean checkAnchor  ( int anchor, int check ) {
		// Anchors are read one axis at a time, and only the first flag present on each axis
		// counts. Horizontally LEFT beats RIGHT, which beats HCENTER. Vertically TOP beats BOTTOM,
		// then VCENTER, then BASELINE. So checkAnchor(LEFT|HCENTER, HCENTER) is false even though
		// the HCENTER bit is set.
		boolean result;
		result = false;
		if ((anchor & LEFT) == LEFT)
			result |= check == LEFT;
		else if ((anchor & RIGHT) == RIGHT)
			result |= check == RIGHT;
		else if ((anchor & HCENTER) == HCENTER)
			result |= check == HCENTER;
		
		if ((anchor & TOP) == TOP)
			result |= check == TOP;
		else if ((anchor & BOTTOM) == BOTTOM)
			result |= check == BOTTOM;
		else if ((anchor & VCENTER) == VCENTER)
			result |= check == VCENTER;
		else if ((anchor & BASELINE) == BASELINE)
			result |= check == BASELINE;
		
		return result;
	}

}
