/*
 * Runs an Android Activity as a screen navigator. It builds custom screens by byte id, fills them
 * with localized text, activates one on the UI thread and keeps earlier screens on two parallel
 * stacks for back navigation. On the first onResume, startApp creates the canvas and shows the
 * first splash. run() then steps through the splash ids on worker threads, loading settings,
 * bitmaps and sounds under the game splash, before gotoFirstScreen opens the demo screen or the
 * main menu. User input returns through commandAction and fieldChanged, which switch on
 * activeScreenId to pick the next screen or to apply and save settings.
 */
package com.welronix.nintaii;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Stack;

/**
 * displayTrialScreen, checkDemoCondition and gotoDemoModeMenuOption return false or do nothing
 * here; they are public and non-final, so a subclass can override them.
 */
public abstract class ConcreteApplication extends Activity implements Runnable, CommandListener, FieldChangeListener
{
	/**
	 * Ids held in activeScreenId. run() moves between splash ids by adding one, so their values
	 * and order matter. Ids with no case in createScreen, such as GAME_SCREEN, SETTINGS_SCREEN and
	 * PICK_LEVEL_SCREEN, are shown through the gotoScreen overload that takes a prebuilt screen.
	 */
	public static final byte CONCRETE_SPLASH_SCREEN = 1;
	public static final byte GAME_SPLASH_SCREEN = 2;
	public static final byte CONTROLS_INSTRUCTIONS = 2;
	public static final byte MOBIGLOO_SPLASH_SCREEN = 3;
	public static final byte MAIN_MENU_SCREEN = 5;
	public static final byte INSTRUCTIONS_MENU_SCREEN = 6;
	public static final byte RESUME_NEW_GAME_SCREEN = 7;

	public static final byte ABOUT_SCREEN = 20;
	public static final byte SETTINGS_SCREEN = 21;
	public static final byte INSTRUCTIONS_SCREEN = 22;
	public static final byte OVERWRITE_GAME_SCREEN = 25;
	public static final byte DEMO_SCREEN = 26;

	public static final byte GAME_SCREEN = 40;

	public static final byte NETWORK_SCREEN = 41;
	public static final byte PICK_LEVEL_SCREEN = 42;

	private static final String MORE_CONCRETE_GAMES_URL = "http://www.games.example/redir/allapps_android.html";
	
	/**
	 * When non-null, the demo screen gets a BUY_NOW command, and choosing it opens this address
	 * with ACTION_VIEW.
	 */
	public static String buyNowURL = null;
	
	public static ConcreteCanvas canvas;
	public static ConcreteApplication instance;
	
	public ConcreteApplication()
	{
		// initStatics sets instance to null, so it must run before instance is assigned; swapping
		// these two lines would leave instance null.
		initStatics();
		instance = this;
	}
	
	protected static void initStatics()
	{
		// Only these statics are reset. demoMode, buyNowURL, moreConcreteGames, mainMenuTitle and
		// the demo version text keep their values.
		demoModeAboutScreenDemoMessageText = null;
		demoModeMenuOption = null;
		demoModeDisplayDemoScreenAtStart = true;
		canvas = null;
		instructionsIndex = 0;
		instance = null;
		trialScreenDisplayed = false;
	}

	/**
	 * Stays -1 until the first gotoScreen. commandAction and run() decide by this id, not by the
	 * screen object's type.
	 */
	public byte activeScreenId = -1;
	public ConcreteScreen activeScreen;

	public GameScreen gameScreen;
	public SettingsScreen settingsScreen;
	
	// context stack for screens
	public Stack<ConcreteScreen> previousScreens = new Stack<ConcreteScreen>();
	/**
	 * Both stacks are pushed, popped and cleared together, so the same depth in each holds a
	 * screen and its id; gotoPreviousScreen relies on that pairing.
	 */
	public Stack<Byte> previousScreenIds = new Stack<Byte>();

	// global commands
	public Command EXIT, OK, CONTINUE, CONTINUE_LEFT, OK_RIGHT, CANCEL, BACK, MENU, RESET, PLAY_AGAIN, RESTART, YES,
			NO, BUY_NOW;

	// Splash screen currently being shown
	private ConcreteScreen splash;
	
	public static boolean demoMode;
	public static String demoModeAboutScreenDemoVersionText;
	public static String demoModeAboutScreenDemoMessageText;
	public static String demoModeMenuOption;

	/**
	 * Together with demoShown, lets gotoFirstScreen show the demo screen once before the main menu
	 * in demo mode.
	 */
	public static boolean demoModeDisplayDemoScreenAtStart = true;

	/**
	 * Stays true until gotoFirstScreen takes the main-menu path. While it is true, startApp does
	 * not restart the theme, the demo screen offers CONTINUE when checkDemoCondition is false, and
	 * EXIT always finishes the Activity.
	 */
	public boolean launchSequence = true;

	protected static void initAllStatics()
	{
		// Resets the statics of the other classes; this class's own statics are reset by
		// initStatics.
		ConcreteCanvas.initStatics();
		ConcreteScreen.initStatics();
		GameScreen.initStatics();
		AppGraphics.initStatics();
	}

	protected void initAllStrings()
	{
		initStrings();
	}

	// Base menu strings
	public static String mainMenuTitle;
	/**
	 * Must run before any screen is built, because createScreen attaches these Command objects and
	 * reads mainMenuTitle. commandAction compares commands by identity, not by label.
	 */
	protected void initStrings()
	{
		demoModeAboutScreenDemoVersionText = getApplicationContext().getString(R.string.DEMO_VERSION_STR);
		mainMenuTitle = getApplicationContext().getString(R.string.MAIN_MENU_STR);

		// The first argument is the label. CONTINUE and CONTINUE_LEFT, and OK and OK_RIGHT, share
		// a label but differ in type, so each pair gives commandAction two separate objects.
		EXIT = new Command(getApplicationContext().getString(R.string.EXIT_STR), Command.BACK, 1);
		OK = new Command(getApplicationContext().getString(R.string.OK_STR), 4, 1);
		CONTINUE = new Command(getApplicationContext().getString(R.string.CONTINUE_STR), Command.BACK, 1);
		CONTINUE_LEFT = new Command(getApplicationContext().getString(R.string.CONTINUE_STR), 4, 1);
		OK_RIGHT = new Command(getApplicationContext().getString(R.string.OK_STR), Command.BACK, 1);
		CANCEL = new Command(getApplicationContext().getString(R.string.CANCEL_STR), 3, 1);
		BACK = new Command(getApplicationContext().getString(R.string.BACK_STR), Command.BACK, 1);
		RESET = new Command(getApplicationContext().getString(R.string.RESET_STR), 8, 1);
		MENU = new Command(getApplicationContext().getString(R.string.MENU_STR), Command.BACK, 1);
		PLAY_AGAIN = new Command(getApplicationContext().getString(R.string.PLAY_AGAIN_STR), 8, 1);
		RESTART = new Command(getApplicationContext().getString(R.string.RESTART_STR), 8, 1);
		YES = new Command(getApplicationContext().getString(R.string.YES_STR), 4, 1);
		NO = new Command(getApplicationContext().getString(R.string.NO_STR), Command.BACK, 2);
		BUY_NOW = new Command(getApplicationContext().getString(R.string.BUY_NOW_STR), 4, 1);
	}

	/**
	 * The outgoing screen is pushed only when saveCurrent is set, a screen is active and the new
	 * one differs. The id is updated even when the screen object is unchanged.
	 */
	public void setActiveScreen(ConcreteScreen screen, byte id, boolean saveCurrent)
	{
		// Prevent saving the same screen.
		if (getActiveScreen() != screen)
		{
			if (saveCurrent && activeScreen != null)
			{
				previousScreens.push(activeScreen);
				previousScreenIds.push(activeScreenId);
			}

			activeScreen = screen;
		}
		activeScreenId = id;
		
		// Posted to the UI thread because run() calls in from worker threads. getActiveScreen() is
		// read when the post executes, so if another switch happens first, the newer screen is the
		// one activated.
		this.runOnUiThread(new Runnable() {
			public void run()
			{
				getActiveScreen().setActive();
			}
		});		
	}

	public ConcreteScreen getActiveScreen()
	{
		return activeScreen;
	}

	private boolean displayed;
	
	protected void startApp()
	{
		// displayed keeps the canvas and content view from being rebuilt on later resumes, and it
		// starts the splash chain only the first time.
		if (!displayed)
		{
			canvas = new ConcreteCanvas();	
			setContentView(canvas.view);
		}
		
		canvas.startAnimation();

		if (!displayed)
			gotoScreen(CONCRETE_SPLASH_SCREEN, true);

		// The theme is not started during the launch sequence, because gotoFirstScreen starts it
		// when the menu opens. SOUND_STOP is played before SOUND_THEME so the current sound ends
		// before the theme starts.
		if (RMSStore.musicOn && !launchSequence)
		{
			canvas.playSound(ConcreteCanvas.SOUND_STOP);
			canvas.playSound(ConcreteCanvas.SOUND_THEME);
		}
		
		displayed = true;
	}

	/**
	 * Set by gotoFirstScreen so the start-up demo screen appears at most once per instance.
	 */
	private boolean demoShown;

	/**
	 * Called from onPause and deactivate; stops drawing and any playing sound.
	 */
	protected void pauseApp()
	{
		canvas.stopAnimation();
		canvas.playSound(ConcreteCanvas.SOUND_STOP);

		if (getActiveScreen() instanceof GameScreen)
		{
		}
	}
	
	@Override
	protected void onPause()
	{
		pauseApp();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		startApp();
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		canvas.stopAnimation();
		AppGraphics.unloadBitmaps();
		canvas.clean();

		System.gc();
		
		super.onDestroy();
	}
	
	public void activate()
	{
		startApp();
	}

	public void deactivate()
	{
		pauseApp();
	}

	/**
	 * Each run handles the splash id active when it starts. Example: with id 1 it only waits, then
	 * on the UI thread shows id 2 and starts a new thread on this same object. That run loads
	 * settings, 13 bitmap sets and the sounds, waits out the rest of splashDuration and, since 2
	 * is not below GAME_SPLASH_SCREEN, clears both splash images and calls gotoFirstScreen.
	 */
	public void run()
	{
		try
		{
			// start is taken before loading, so load time counts against splashDuration. A
			// splashDuration of 3000 with 1200 ms of loading leaves about 1800 ms of waiting.
			long start = System.currentTimeMillis();

			if (activeScreenId == GAME_SPLASH_SCREEN)
			{
				// If a trial screen is shown, the method returns without loading or advancing. The
				// flag then lets a later run on this id skip the trial check and continue.
				if (!trialScreenDisplayed && displayTrialScreen())
				{
					trialScreenDisplayed = true;
					return;
				}
							
				incrementProgress();

				RMSStore.loadGameSettingsData(getApplicationContext());

				incrementProgress();

				// Drops any earlier game, so the first Play from the menu starts a new game
				// instead of offering a resume.
				gameScreen = null;

				// Load all the big graphics now to avoid a pause later
				for (int i = 0; i < 13; i++)
					AppGraphics.loadbitmaps(i, ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight);

				AppGraphics.initialize(ConcreteCanvas.screenWidth);

				incrementProgress();

				// load all sounds in
				canvas.loadSounds();

				incrementProgress();
			}

			// Display the splash screen for a while
			while (ConcreteScreen.splashDuration - (System.currentTimeMillis() - start) > 0)
			{
				try
				{
					// Sleep and increment the progress so the progress isn't
					// stuck
					Thread.sleep(100);
				}
				catch (Exception e)
				{

				}

				// The wait advances the progress only on the game splash, in steps of one per 100
				// ms sleep.
				if (activeScreenId == GAME_SPLASH_SCREEN)
					incrementProgress();
			}

			// Ids below GAME_SPLASH_SCREEN advance to the next id and, once it is active, rerun this
			// method on a new thread. Any id at or above it ends the chain and opens the first screen.
			if (activeScreenId >= GAME_SPLASH_SCREEN)
			{
				// With splash null, any incrementProgress posts still queued find nothing to
				// update.
				splash = null;

				// Clean up the resources for the splash screens
				canvas.clearResource(ConcreteCanvas.RESOURCE_IMAGE, ConcreteCanvas.IMAGE_GAME_SPLASH);
				canvas.clearResource(ConcreteCanvas.RESOURCE_IMAGE, ConcreteCanvas.IMAGE_CONCRETE_SPLASH);

				this.runOnUiThread(new Runnable() {
					public void run()
					{
						gotoFirstScreen();	
					}
				});
				
			}
			else
			{
				this.runOnUiThread(new Runnable() {
					public void run()
					{
						gotoScreen((byte) (activeScreenId + 1), true);	

						// Initialize the next splash screen
						(new Thread(ConcreteApplication.this)).start();
					}
				});
			}
		}
		catch (Exception e)
		{
			// A failure while loading still ends the splash sequence and opens the first screen,
			// so the app does not stay on a splash.
			Log.e("Concrete Application", "FATAL ERROR INITIALIZING: " + e);
			e.printStackTrace();

			this.runOnUiThread(new Runnable() {
				public void run()
				{
					gotoFirstScreen();	
				}
			});
		}
	}

	// -------------------------------------------
	// displayTrialScreen() - Trial routines.
	//   returns true if this is a trial version
	//   and the trial screen was displayed.
	// -------------------------------------------
	private static boolean trialScreenDisplayed;

	/**
	 * Only a true result makes run() stop early on the game splash.
	 */
	public boolean displayTrialScreen()
	{
		return false;
	}

	// --------------------------------------------
	//  goto/menu screen methods
	// --------------------------------------------

	public void gotoFirstScreen()
	{
		// The demo screen is shown first only in demo mode, only when the start-up flag allows it,
		// and only once.
		if (demoMode && !demoShown && demoModeDisplayDemoScreenAtStart)
		{
			demoShown = true;
			gotoDemoScreen();
		}
		else
		{
			// Cleared before the menu opens, so later resumes restart the theme and EXIT no longer
			// finishes straight away in demo mode.
			launchSequence = false;
			canvas.playSound(ConcreteCanvas.SOUND_STOP);
			canvas.playSound(ConcreteCanvas.SOUND_THEME);
			gotoMainMenu();
		}
	}

	// --------------------------------------------
	// goto Main Menu
	// --------------------------------------------
	public static boolean moreConcreteGames;
	public void gotoMainMenu()
	{
		// Emptying both stacks makes the main menu the root; a later back from a screen pushed
		// above it returns here.
		previousScreens.removeAllElements();
		previousScreenIds.removeAllElements();
		gotoScreen(MAIN_MENU_SCREEN, true, false);
	}

	public boolean inGameSettings;
	
	public void gotoGameScreen(boolean resume)
	{
		// When the demo limit is reached, the demo screen replaces the game.
		if (!checkForDemoScreen())
		{
			// A resume reuses the running game if there is one; any other case, including a resume
			// with no game, builds a new GameScreen.
			if (resume && gameScreen == null)
			{
				gameScreen = new GameScreen();
			}
			else if (!resume)
			{
				gameScreen = new GameScreen();
			}

			gameScreen.setCommandListener(this);
			gameScreen.resetMenuPos();

			// backOption is false, so the screen that led here is not pushed.
			gotoScreen(gameScreen, GAME_SCREEN, true, false);
		}
	}

	public void gotoPickLevelScreen()
	{
		PickLevelScreen pickLevelScreen = new PickLevelScreen();
		pickLevelScreen.setCommandListener(this);
		gotoScreen(pickLevelScreen, PICK_LEVEL_SCREEN, true, false);
	}
	
	public void gotoDemoScreen()
	{
		gotoScreen(DEMO_SCREEN, true);
	}

	public void gotoDemoModeMenuOption()
	{
		
	}	
	
	public void gotoSettingsScreen(boolean inGame)
	{
		// A new SettingsScreen each time, stored in the field that fieldChanged reads. backOption
		// is true, so the caller's screen is pushed.
		settingsScreen = new SettingsScreen();
		this.inGameSettings = inGame;
		settingsScreen.setCommandListener(this);
		gotoScreen(settingsScreen, SETTINGS_SCREEN, true, true);
	}

	public static int instructionsIndex = 0;

	public void gotoInstructionsScreen(int index)
	{
		// updateScreen reads instructionsIndex when filling INSTRUCTIONS_SCREEN, so it must be set
		// before gotoScreen.
		instructionsIndex = index;
		gotoScreen(INSTRUCTIONS_SCREEN, true, true);
	}

	public void gotoScreen(byte id, boolean update)
	{
		gotoScreen(id, update, false);
	}

	public void gotoScreen(byte id, boolean update, boolean backOption)
	{
		ConcreteScreen newScreen = createScreen(id);

		gotoScreen(newScreen, id, update, backOption);
	}

	public void gotoScreen(ConcreteScreen newScreen, byte id, boolean update, boolean backOption)
	{
		// The screen contents are always refreshed, regardless of update
		updateScreen(newScreen, id);

		// The prev. screen is maintained on the stack
		setActiveScreen(newScreen, id, backOption);
	}

	public void gotoPreviousScreen(boolean update)
	{
		// peek before setActiveScreen and pop after. saveCurrent is false, so nothing is pushed in
		// between, and the popped entries are the ones just restored. Callers must ensure the
		// stacks are non-empty, as commandAction does.
		if (update)
			updateScreen(previousScreens.peek(), previousScreenIds.peek().byteValue());

		setActiveScreen(previousScreens.peek(), previousScreenIds.peek().byteValue(), false);
		previousScreens.pop();
		previousScreenIds.pop();
	}

	// -------------------------------------------
	//  Creates the screen for the given id.
	//  Returns null for ids without a screen here.
	// -------------------------------------------
	
	private ConcreteScreen createScreen(byte id)
	{
		// Builds a bare screen and attaches its commands. updateScreen adds the id-dependent
		// content afterwards.
		ConcreteScreen newScreen = null;
		ConcreteList list;
		ConcreteForm form;
		
		switch (id)
		{
		case CONCRETE_SPLASH_SCREEN:
		case GAME_SPLASH_SCREEN:
		case MOBIGLOO_SPLASH_SCREEN:
			newScreen = new ConcreteScreen(ConcreteScreen.SPLASH);
			// Kept in splash so incrementProgress can reach the progress display from any thread.
			splash = newScreen;
			splash.initSplash(id); 
			break;

		case MAIN_MENU_SCREEN:
			list = new ConcreteList(mainMenuTitle);
			newScreen = list;
			list.addCommand(EXIT);
			// With the extra menu entry present, the main menu uses the instruction-menu style.
			if (moreConcreteGames)
				list.style = ConcreteScreen.STYLE_INSTRUCTION_MENU;
			break;

		case ABOUT_SCREEN:
			form = new ConcreteForm(getApplicationContext().getString(R.string.ABOUT_STR));
			newScreen = form;

			form.style = ConcreteScreen.STYLE_ABOUT;

			form.addCommand(BACK);

			break;
			
		case INSTRUCTIONS_SCREEN:
			form = new ConcreteForm(getApplicationContext().getString(R.string.INSTRUCTIONS_STR));
			newScreen = form;
			form.addCommand(BACK);

			// Default to back if the screen is empty
			form.clickCommand = BACK;
			break;

		case INSTRUCTIONS_MENU_SCREEN:
			list = new ConcreteList(getApplicationContext().getString(R.string.INSTRUCTIONS_STR));
			newScreen = list;
			list.style = ConcreteScreen.STYLE_INSTRUCTION_MENU;

			list.addCommand(BACK);
			break;

		case RESUME_NEW_GAME_SCREEN:
			list = new ConcreteList(getApplicationContext().getString(R.string.PLAY_STR));
			newScreen = list;
			list.append(getApplicationContext().getString(R.string.RESUME_GAME_STR), null);
			list.append(getApplicationContext().getString(R.string.NEW_GAME_STR), null);
			list.addCommand(BACK);
			break;

		case OVERWRITE_GAME_SCREEN:
			form = new ConcreteForm(getApplicationContext().getString(R.string.OVERWRITE_GAME_STR));
			newScreen = form;

			form.append(new StringItem(null, getApplicationContext().getString(R.string.ARE_YOU_SURE_OVERWRITE_GAME_STR)));
			form.addCommand(YES);
			form.addCommand(NO);
			break;

		case DEMO_SCREEN:
			form = new ConcreteForm(getApplicationContext().getString(R.string.DEMO_VERSION_STR));
			newScreen = form;
			form.append(new StringItem(null, getApplicationContext().getString(R.string.DEMO_VERSION_MESSAGE_STR)));

			// checkDemoCondition returns false here, so during launch the demo screen offers
			// CONTINUE, and afterwards EXIT.
			if (launchSequence && !checkDemoCondition())
				form.addCommand(CONTINUE);
			else
				form.addCommand(EXIT);

			// Shows the "Buy Now!" button on the demo screen
			if (buyNowURL != null)
				form.addCommand(BUY_NOW);
			break;
		}

		// Every screen built here reports its commands back to this Activity.
		if (newScreen != null)
			newScreen.setCommandListener(this);
		
		return newScreen;
	}

	private void updateScreen(ConcreteScreen updateScreen, byte id)
	{
		ConcreteForm form;
		ConcreteList menu;
		StringItem item;

		// Ids without a case leave the screen as built; the other cases append to the screen just
		// created.
		switch (id)
		{
		case MAIN_MENU_SCREEN:
			menu = (ConcreteList) updateScreen;

			// Emptied before refilling, so filling an existing list again does not duplicate its
			// items.
			removeAll(menu);

			menu.append(getApplicationContext().getString(R.string.PLAY_STR), null);

			if (demoMode && demoModeMenuOption != null)
				menu.append(demoModeMenuOption, null);
			menu.append(getApplicationContext().getString(R.string.SETTINGS_STR), null);
			if (moreConcreteGames)
				menu.append(getApplicationContext().getString(R.string.MORE_CONCRETE_GAMES_STR), null);
			menu.append(getApplicationContext().getString(R.string.SELECT_LEVEL_STR), null);
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_STR), null);
			menu.append(getApplicationContext().getString(R.string.ABOUT_STR), null);
			break;

		case INSTRUCTIONS_MENU_SCREEN:
			menu = (ConcreteList) updateScreen;

			// These six items keep the same order as instructionsIndex cases 0 to 5 in
			// INSTRUCTIONS_SCREEN, because the selected index is passed straight to
			// gotoInstructionsScreen.
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_OVERVIEW_STR), null);
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_RULES_STR), null);
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_CONTROLS_STR), null);
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_MAIN_MENU_OPTIONS_STR), null);
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_GAME_SETTINGS_STR), null);
			menu.append(getApplicationContext().getString(R.string.INSTRUCTIONS_CONTACT_STR), null);
			return;

		case ABOUT_SCREEN:
			form = (ConcreteForm) updateScreen;

			StringBuffer buff = new StringBuffer();
			buff.append(getApplicationContext().getString(R.string.VERSION_STR));
			if (demoMode)
			{
				buff.append(demoModeAboutScreenDemoVersionText);
				if (demoModeAboutScreenDemoMessageText != null)
					buff.append(demoModeAboutScreenDemoMessageText);
			}
			
			buff.append("\n");
			buff.append(getApplicationContext().getString(R.string.CREATED_BY_STR)+"                        "+getApplicationContext().getString(R.string.PARTNERSHIP_STR));
			buff.append("\n");

			item = new StringItem(null, buff.toString());
			
			form.append(item);
			
			form.append(new ImageItem(null, canvas.getImage(ConcreteCanvas.IMAGE_LOGO), ImageItem.LAYOUT_CENTER, null));
			// The buffer is emptied and reused for the second text block, placed below the logo.
			buff.delete(0,buff.length());
			buff.append(getApplicationContext().getString(R.string.COMPANY_URL_STR) + "\n\n");
			buff.append(getApplicationContext().getString(R.string.MUSIC_CREDIT_STR));
			item = new StringItem(null, buff.toString());

			form.append(item);
			return;

		case INSTRUCTIONS_SCREEN:
			form = (ConcreteForm) updateScreen;

			String title = null;
			String text = null;

			// Picks the title and text for the index chosen on the instructions menu.
			switch (instructionsIndex)
			{
			case 0:
				title = getApplicationContext().getString(R.string.INSTRUCTIONS_OVERVIEW_STR);
				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_OVERVIEW_STR);
				break;

			case 1:
				title = getApplicationContext().getString(R.string.INSTRUCTIONS_RULES_STR);
				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_RULES_STR);
				break;

			case 2:
				title = getApplicationContext().getString(R.string.INSTRUCTIONS_CONTROLS_STR);
				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_QWERTY_CONTROLS_STR);
				break;

			case 3:
				title = getApplicationContext().getString(R.string.INSTRUCTIONS_MAIN_MENU_OPTIONS_STR);
				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_MAIN_MENU_OPTIONS_STR);
				System.gc();
				break;

			case 4:
				title = getApplicationContext().getString(R.string.INSTRUCTIONS_GAME_SETTINGS_STR);
				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_GAME_SETTINGS_STR);
				break;

			case 5:
				title = getApplicationContext().getString(R.string.INSTRUCTIONS_CONTACT_STR);
				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_CONTACT_STR);
				break;
			}

			form.setTitle(title);
			
			item = new StringItem(null, text);
			form.append(item);
	
			return;
		}
	}

	// --------------------------------------------
	// Command Actions
	// --------------------------------------------

	public void commandAction(Command c, ConcreteScreen screen)
	{
		// id stays -1 for screens that are not lists, so no index branch can match there.
		int id = -1;
		boolean backCommand = c.isBack();

		ConcreteList menu = null;
		if (screen instanceof ConcreteList)
		{
			menu = (ConcreteList) screen;
			id = menu.getSelectedIndex();
		}

		SettingsScreen settingsScreen = null;
		if (screen instanceof SettingsScreen)
			settingsScreen = (SettingsScreen) screen;
		
		switch (activeScreenId)
		{
		case MAIN_MENU_SCREEN:
			if (c == ConcreteList.SELECT_COMMAND)
			{
				// Indices are shifted back to the fixed order Play, Settings, Select Level,
				// Instructions, About. Example with both extra entries: the list is Play 0, demo
				// 1, Settings 2, more games 3, Select Level 4. Select Level at 4 becomes 3 here
				// and 2 below, so gotoPickLevelScreen runs.
				if (demoMode && demoModeMenuOption != null)
				{
					if (id == 1)
					{
						gotoDemoModeMenuOption();
						return;
					}				
					else if (id > 1)
					{
						id--;
					}
				}

				// Checked after the demo shift, so the more-games entry sits at 2 once any demo
				// entry is removed from the count.
				if (moreConcreteGames)
				{
					if (id == 2)
					{
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_CONCRETE_GAMES_URL)));
						return;
					}				
					else if (id > 2)
					{
						id--;
					}
				}
				
				if (id == 0 /* play */)
				{
					// There is a game screen to resume
					if (gameScreen != null)
					{
						// With a game in progress, the player chooses between resume and new.
						// backOption is true, so the menu is pushed for back.
						gotoScreen(RESUME_NEW_GAME_SCREEN, true, true);
					}
					// There is no current game
					else
					{
						gotoGameScreen(false);
					}
				}
				else if (id == 1 /* settings */)
					gotoSettingsScreen(false);
				// Select Level
				else if (id == 2)
					gotoPickLevelScreen();
				// Instructions
				else if (id == 3)
					gotoScreen(INSTRUCTIONS_MENU_SCREEN, false, true);
				else if (id == 4)
					gotoScreen(ABOUT_SCREEN, false, true);
			}
			break;

		case INSTRUCTIONS_MENU_SCREEN:
			if (c == ConcreteList.SELECT_COMMAND)
				gotoInstructionsScreen(menu.getSelectedIndex());
			break;			

		case INSTRUCTIONS_SCREEN:
			// Nothing to do
			break;			
			
		case RESUME_NEW_GAME_SCREEN:
			if (c == ConcreteList.SELECT_COMMAND)
			{
				// Index 0 resumes; index 1 asks for confirmation before replacing the current
				// game.
				if (id == 0)
					gotoGameScreen(true);
				else if (id == 1)
					gotoScreen(OVERWRITE_GAME_SCREEN, true, true);
			}
			break;

		case SETTINGS_SCREEN:
			if (c == BACK)
			{
				// Index 0 of each choice means on. The music change is detected before musicOn is
				// overwritten below.
				boolean musicChange = (RMSStore.musicOn != (settingsScreen.musicChoice.getSelectedIndex() == 0));
				if (musicChange && !inGameSettings)
					canvas.playSound(ConcreteCanvas.SOUND_STOP);
				
				RMSStore.soundOn = settingsScreen.soundChoice.getSelectedIndex() == 0;
				RMSStore.musicOn = settingsScreen.musicChoice.getSelectedIndex() == 0;
				RMSStore.backgroundIndex = settingsScreen.themeChoice.getSelectedIndex();
				RMSStore.tutorialOn = settingsScreen.tutorialChoice.getSelectedIndex() == 0;
				// Vibration is saved only from the settings opened outside a game.
				if (!inGameSettings)
					RMSStore.vibrateOn = settingsScreen.vibrationChoice.getSelectedIndex() == 0;

				RMSStore.saveGameSettingsData(getApplicationContext());

				if (musicChange && !inGameSettings && RMSStore.musicOn)
					canvas.playSound(ConcreteCanvas.SOUND_THEME);

				// The return skips the EXIT and back handling below. gotoMainMenu has already
				// cleared the history.
				gotoMainMenu();
				return;
			}
			break;
			
		case OVERWRITE_GAME_SCREEN:
			// The history is cleared so back from the new game cannot reach screens tied to the
			// old one.
			if (c == YES)
			{
				// Remove old game screen
				previousScreens.removeAllElements();
				previousScreenIds.removeAllElements();
				gotoGameScreen(false);
			}
			else if (c == NO)
				backCommand = true;
			break;

		case DEMO_SCREEN:
			// When gotoFirstScreen opened the demo screen, demoShown is already set, so this call
			// leads to the main menu.
			if (c == CONTINUE)
				gotoFirstScreen();
			else if (c == BUY_NOW)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buyNowURL)));
			}				
			break;
		}

		// EXIT is checked before backCommand, so although it has the BACK type it never pops a
		// screen.
		if (c == EXIT)
		{
			// In demo mode, exiting after the launch sequence returns to the demo screen
			if (!launchSequence && demoMode && activeScreenId != DEMO_SCREEN)
				gotoDemoScreen();
			else
				finish();
		}
		else if (backCommand)
		{
			// Back pops the history when there is one and otherwise returns to the main menu.
			if (!previousScreenIds.isEmpty())
				gotoPreviousScreen(false);
			else
				gotoMainMenu();
		}
	}

	/**
	 * Previews settings as they change: music starts or stops, sound on plays a sample, a theme
	 * change flags the background to reload, and vibration on vibrates. Turning sound or vibration
	 * off does nothing here; all values are saved on BACK.
	 */
	public void fieldChanged(Item item, int action)
	{
		// Changes made by code are ignored entirely.
		if (action == PROGRAMMATIC)
			return;

		switch (activeScreenId)
		{
		case SETTINGS_SCREEN:
			if (item == settingsScreen.musicChoice && settingsScreen.musicChoice.getSelectedIndex() == 0)
			{
				RMSStore.musicOn = true;
				canvas.playSound(ConcreteCanvas.SOUND_STOP);
				canvas.playSound(ConcreteCanvas.SOUND_THEME);
			}
			else if (item == settingsScreen.musicChoice && settingsScreen.musicChoice.getSelectedIndex() == 1)
			{
				RMSStore.musicOn = false;
				canvas.playSound(ConcreteCanvas.SOUND_STOP);
			}
			else if (item == settingsScreen.soundChoice && settingsScreen.soundChoice.getSelectedIndex() == 0)
			{
				RMSStore.soundOn = true;
				canvas.playSound(ConcreteCanvas.SOUND_FINISH_LEVEL);
			}
			else if (item == settingsScreen.themeChoice)
			{
				RMSStore.backgroundIndex = settingsScreen.themeChoice.getSelectedIndex();
				settingsScreen.loadBackground = true;
			}
			else if (item == settingsScreen.vibrationChoice && settingsScreen.vibrationChoice.getSelectedIndex() == 0)
			{
				RMSStore.vibrateOn = true;
				canvas.vibrate(500);
			}
			break;
		}
	}

	// --------------------------------------------
	// Utility methods
	// --------------------------------------------
	private static void removeAll(ConcreteList list)
	{
		// Deletes from the last index down, so deleting does not shift the items still to be
		// removed.
		for (int i = list.size() - 1; i >= 0; i--)
			list.delete(i);
	}

	public boolean checkForDemoScreen()
	{
		if (demoMode && checkDemoCondition())
		{
			gotoDemoScreen();
			return true;
		}

		return false;
	}

	public boolean checkDemoCondition()
	{
		return false;
	}

	// Increments the progress on the splash screen
	public void incrementProgress()
	{
		// The splash check runs on the UI thread when the post executes, not when it is queued.
		this.runOnUiThread(new Runnable() {
			public void run()
			{
				if (splash != null)
				{
					splash.incrementProgress();
				}
			}
		});		
	}

	// Replaces "&1" and "&2" in the trimmed text with the given values
	public static String replace(String text, String replace1, String replace2)
	{
		// Example: text " a&1b&3 " with replace1 "X" trims to "a&1b&3". It appends "a" then "X"
		// and moves start to 3. It appends "b", keeps "&3" since 3 has no replacement, and moves
		// start to 6. The next search finds no '&', so the result is "aXb&3".
		String trimmed = text.trim();

		StringBuffer r = new StringBuffer(trimmed.length() + 30);

		int start = 0;
		for (int index = 0; index >= 0 && index < trimmed.length() - 1; start = index + 2)
		{
			index = trimmed.indexOf('&', start);
			// An '&' that is the last character has no id after it and is left as plain text.
			if (index >= trimmed.length() - 1 || index < 0)
				break;

			if (index != start)
				r.append(trimmed.substring(start, index));

			char id = trimmed.charAt(index + 1);
			if (id == '1' && replace1 != null)
				r.append(replace1);
			else if (id == '2' && replace2 != null)
				r.append(replace2);
			else
				r.append(trimmed.substring(index, index + 2));
		}

		// Appends whatever follows the last marker handled, or the whole text when it has none.
		if (start < trimmed.length())
			r.append(trimmed.substring(start));

		return r.toString();
	}
}
