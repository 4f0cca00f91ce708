/*
 * Plays the first level through a started app. Device.start launches the activity and waits for
 * the main menu, play taps the first menu row to open a GameScreen, and roll turns a direction
 * into a drag from the screen centre. Results are read both from the game's fields and from screen
 * pixels of known colours, so the colour constants must match what the game draws. Most tests
 * press back to close the tutorial before rolling.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Playing a level, run as a device runs it: drags roll the block, keys and taps work the menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Colours looked for on screen: the block, the tutorial panel and a menu item's fill.
	 */
	static final int BLOCK = 0xC8742C, TUTORIAL = 0x22304A, MENU_ITEM = 0x1F3A73;

	/** Drags a finger the way the block should roll: GameScreen.LEFT, RIGHT, UP or DOWN. */
	static void roll(Device device, int direction) {
		// Drag end points 60 pixels from the centre (240,160), indexed by direction in the order
		// LEFT, RIGHT, UP, DOWN.
		int[][] to = { { 180, 160 }, { 300, 160 }, { 240, 100 }, { 240, 220 } };
		device.drag(240, 160, to[direction][0], to[direction][1]);
	}

	static GameScreen play(Device device) {
		// Row 0 of the main menu starts a game, and the screen it opens is taken as the
		// GameScreen.
		StartTest.tapRow(device, 0);
		return (GameScreen) device.screen();
	}

	@Test
	public void newGameShowsTheLevelWithTheTutorialUntilATap() {
		Device device = Device.start();
		GameScreen game = play(device);
		assertEquals(0, RMSStore.currentLevel);
		assertEquals("1 - Seishin (Spirit) ", game.myLevel.level_name);
		assertEquals(game.myLevel.start_x, game.myblock.i);
		assertEquals(game.myLevel.start_y, game.myblock.j);
		assertEquals(Block.BLOCK_TYPE_STAND, game.myblock.Type);
		// A new game opens with the tutorial panel over the board.
		assertTrue(game.tutorialShown);
		assertTrue(device.shows(60, 90, TUTORIAL));
		// the top bar with the not-done mark
		assertTrue(device.shows(470, 8, 0x1B2233));
		assertTrue(device.shows(6, 6, 0x9A9A9A));

		// A tap anywhere closes the tutorial. After that the block shows in more than 2000 pixels
		// of its colour.
		device.tap(200, 200);
		assertFalse(game.tutorialShown);
		assertFalse(device.shows(60, 90, TUTORIAL));
		assertTrue(device.count(BLOCK) > 2000);
		// tiles, two shades, and the exit rim are drawn into the tile buffer
		assertTrue(device.count(0xBFC4CC) > 1000 && device.count(0x5C8FC7) > 1000);
		// After two DOWN key presses, more than 500 pixels of a further colour are on screen.
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(device.count(0xE0B52C) > 500);
	}

	@Test
	public void dragsRollTheBlockRefusedRollsSoundAndKeysPanTheView() {
		Device device = Device.start();
		GameScreen game = play(device);
		// Back closes the tutorial before any roll.
		device.key(KeyEvent.KEYCODE_BACK);
		assertFalse(game.tutorialShown);
		// right of the start is one tile only: a lying block would hang off the board
		roll(device, GameScreen.RIGHT);
		// The refused roll leaves the block standing at column 5 and plays the cant_move sound.
		assertEquals(5, game.myblock.i);
		assertEquals(Block.BLOCK_TYPE_STAND, game.myblock.Type);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.cant_move));

		// Rolling LEFT from column 5 lays the block horizontally at column 3, and the transition
		// is over by the end of the drag's wait.
		roll(device, GameScreen.LEFT);
		assertEquals(Block.BLOCK_TYPE_HOR, game.myblock.Type);
		assertEquals(3, game.myblock.i);
		assertEquals(0, game.myblock.TransType);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.move2));
		// a second roll within 350 ms is dropped
		game.move(GameScreen.DOWN);
		game.move(GameScreen.DOWN);
		assertEquals(2, game.myblock.j);
		// Waiting 400 ms lets the later drag be taken as a roll.
		device.run(400);

		// The view starts at its saved place. A RIGHT key pans it by 50 pixels without moving the
		// block, and the next roll brings it back to the saved place and ends panning.
		int scrollX = game.scroll_x;
		assertEquals(scrollX, game.scroll_x_saved);
		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(scrollX + 50, game.scroll_x);
		assertEquals(3, game.myblock.i);
		// A horizontal block rolled DOWN stays horizontal and moves from row 2 to row 3.
		roll(device, GameScreen.DOWN);
		assertEquals(Block.BLOCK_TYPE_HOR, game.myblock.Type);
		assertEquals(3, game.myblock.j);
		assertEquals(scrollX, game.scroll_x);
		assertFalse(game.scrollView);
	}

	@Test
	public void triggersFlipTheirTogglesAndArrowsPushTheBlock() {
		Device device = Device.start();
		GameScreen game = play(device);
		device.key(KeyEvent.KEYCODE_BACK);
		Level level = game.myLevel;
		// a switch where the block will stand, its toggle elsewhere, an arrow on the next stand
		level.currentLevel[2][1] = level.CODE_TT[1];
		level.currentLevel[6][8] = level.CODE_TT_ON[1];
		// The first LEFT lays the block down; the second stands it at (2,1) on the trigger, which
		// lowers the toggle at (6,8) and plays the trap sound.
		roll(device, GameScreen.LEFT);
		roll(device, GameScreen.LEFT);
		assertEquals(2, game.myblock.i);
		assertEquals(level.CODE_TT_OFF[1], level.currentLevel[6][8]);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.trap));

		// The two DOWN rolls stand the block on the arrow at row 4, and it ends standing at row 5
		// with the arrow sound played.
		level.currentLevel[2][4] = level.CODE_ARROW[0];
		roll(device, GameScreen.DOWN);
		roll(device, GameScreen.DOWN);
		assertEquals(Block.BLOCK_TYPE_STAND, game.myblock.Type);
		assertEquals(5, game.myblock.j);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.arrow));
	}

	@Test
	public void standingOnTheExitFinishesTheLevelAndStartsTheNext() {
		Device device = Device.start();
		GameScreen game = play(device);
		device.key(KeyEvent.KEYCODE_BACK);
		// Seven rolls that solve the first level; the last one stands the block on the exit.
		int[] solution = { GameScreen.LEFT, GameScreen.LEFT, GameScreen.DOWN, GameScreen.DOWN, GameScreen.DOWN,
				GameScreen.LEFT, GameScreen.DOWN };
		for (int direction : solution)
			roll(device, direction);
		// The level is marked done at once, but currentLevel moves to 1 only after the exit
		// sequence, within 5 seconds.
		assertTrue(RMSStore.completedLevels[0]);
		assertTrue(device.runUntil(() -> RMSStore.currentLevel == 1, 5000));
		assertEquals("2 - Seikou (Success)", game.myLevel.level_name);
		assertEquals(game.myLevel.start_x, game.myblock.i);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.level_completed));
		// Finishing also vibrates for 500 ms.
		Vibrator vibrator = (Vibrator) device.app().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		// saved: a new start comes back at the next level, the finished one marked
		device.restart();
		assertEquals(1, RMSStore.currentLevel);
		assertTrue(RMSStore.completedLevels[0]);
	}

	@Test
	public void theMenuSlidesInAndItsItemsDoWhatTheySay() {
		Device device = Device.start();
		GameScreen game = play(device);
		device.key(KeyEvent.KEYCODE_BACK);
		// One roll first, so Restart has a moved block to put back.
		roll(device, GameScreen.LEFT);
		// MENU opens the menu at once, and the 800 ms wait lets it slide fully in before its items
		// are tapped.
		device.key(KeyEvent.KEYCODE_MENU);
		assertTrue(game.menuShown);
		device.run(800);
		assertTrue(device.shows(130, 80, MENU_ITEM));
		device.tap(240, 121); // Restart
		device.run(300);
		assertFalse(game.menuShown);
		// Restart puts the block back, standing at column 5.
		assertEquals(5, game.myblock.i);
		assertEquals(Block.BLOCK_TYPE_STAND, game.myblock.Type);

		// Each pair is the tapped y and the level expected after the tap. Previous at level 0 goes
		// to 99, and Next at 99 goes to 0.
		int[][] steps = { { 188, 99 }, { 155, 0 }, { 155, 1 }, { 188, 0 } }; // Previous, Next, Next, Previous
		for (int[] step : steps) {
			device.tap(400, 300); // the Menu softkey
			device.run(800);
			device.tap(240, step[0]);
			device.run(300);
			assertEquals(step[1], RMSStore.currentLevel);
		}
		// After back, tapping Resume at y 87 leaves the menu closed.
		device.key(KeyEvent.KEYCODE_BACK);
		device.run(800);
		device.tap(240, 87); // Resume
		device.run(300);
		assertFalse(game.menuShown);
		device.key(KeyEvent.KEYCODE_MENU);
		device.run(800);
		// Main Menu leaves the game for the main menu screen at once.
		device.tap(240, 222); // Main Menu
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
	}

	@Test
	public void playWithAGameOffersResumeOrANewGameAfterAsking() {
		Device device = Device.start();
		GameScreen game = play(device);
		device.key(KeyEvent.KEYCODE_BACK);
		roll(device, GameScreen.LEFT);
		// The game is kept on leaving it, so the first row of the main menu now opens a list with
		// Resume Game before New Game.
		device.app().gotoMainMenu();
		device.run(100);

		StartTest.tapRow(device, 0);
		assertEquals("Resume Game, New Game", StartTest.rows((ConcreteList) device.screen()));
		// Centre picks the focused first row, Resume, which returns the same GameScreen with the
		// block where it was left.
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertSame(game, device.screen());
		assertEquals(3, game.myblock.i);
		assertEquals(Block.BLOCK_TYPE_HOR, game.myblock.Type);

		device.app().gotoMainMenu();
		device.run(100);
		StartTest.tapRow(device, 0);
		// New Game first asks whether to overwrite. No, on the right softkey, goes back to the
		// two-row list, and Yes, on the left, starts a fresh game at column 5 with the tutorial.
		StartTest.tapRow(device, 1);
		assertEquals(ConcreteApplication.OVERWRITE_GAME_SCREEN, device.app().activeScreenId);
		device.tap(400, 300); // No
		assertEquals(ConcreteApplication.RESUME_NEW_GAME_SCREEN, device.app().activeScreenId);
		StartTest.tapRow(device, 1);
		device.tap(60, 300); // Yes
		GameScreen newGame = (GameScreen) device.screen();
		assertNotSame(game, newGame);
		assertEquals(5, newGame.myblock.i);
		assertTrue(newGame.tutorialShown);
		// On a fresh game, MENU closes the tutorial and does not open the menu.
		device.key(KeyEvent.KEYCODE_MENU);
		assertFalse(newGame.tutorialShown);
		assertFalse(newGame.menuShown);
	}
}
