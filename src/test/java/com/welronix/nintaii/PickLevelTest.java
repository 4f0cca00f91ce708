/*
 * Checks the Select Level screen, which the main menu's third row opens. The first three tests
 * start the whole app and drive it by keys, taps and drags. They then read the grid's fields and
 * the pixels on the display. The last test lays a grid out by hand and calls its layout, move,
 * scroll and snap methods directly, so the numbers behind those rules are pinned down.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Select Level: the grid of levels, run as a device runs it, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickLevelTest {
	/**
	 * Expected pixel colours of a cell whose level is completed and of one that is not.
	 */
	static final int DONE = 0x2FA84F, NOT_DONE = 0x9A9A9A;

	/**
	 * Row 2 of the main menu opens the grid; the cast fails if any other screen became active.
	 */
	static PickLevelScreen open(Device device) {
		StartTest.tapRow(device, 2);
		return (PickLevelScreen) device.screen();
	}

	@Test
	public void theGridShowsEveryLevelWithItsMark() {
		Device device = Device.start();
		// Set before the grid opens, so the second cell (level 2) is built with its completed
		// mark.
		RMSStore.completedLevels[1] = true;
		PickLevelScreen grid = open(device);
		assertEquals(100, grid.size());
		assertEquals("1. Seishin", grid.get(0).getLabel());
		assertEquals("100. Nintai", grid.get(99).getLabel());
		assertTrue(((PickLevelItem) grid.get(1)).levelCompleted);
		assertFalse(((PickLevelItem) grid.get(2)).levelCompleted);
		// The x values are 12 past the column starts 0, 160 and 320, so each check falls in one
		// cell of the first row; only the middle cell, index 1, is marked done.
		assertTrue(device.shows(12, 33, NOT_DONE));
		assertTrue(device.shows(172, 33, DONE));
		assertTrue(device.shows(332, 33, NOT_DONE));
		// the level-select frame behind the cells
		assertTrue(device.shows(20, 20, 0xE9E3D3));
	}

	@Test
	public void keysAndADragReachACellFarDownWhichThenStartsItsLevel() {
		Device device = Device.start();
		PickLevelScreen grid = open(device);
		// Seven downs from index 0 go to 21, the first column; rights give 22, then 23, and the
		// third right stays on 23 because moving right never wraps past the last column.
		for (int k = 0; k < 7; k++)
			device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		for (int k = 0; k < 3; k++)
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(23, grid.getItemWithFocusIndex());
		// Focusing a cell below the visible area must scroll it into view; the next assertion
		// checks its bottom edge fits within the scrolled client height.
		assertTrue(grid.scrollingPosition > 0);
		Item focused = grid.getItemWithFocus();
		assertTrue(focused.getYPosition() + focused.height <= grid.scrollingPosition + grid.clientArea[3]);

		// Dragging upward scrolls down, and on release the position snaps to a whole row, so it
		// stays a multiple of itemHeight.
		device.drag(240, 250, 240, 60);
		int scrolled = grid.scrollingPosition;
		assertTrue(scrolled > 150);
		assertEquals(0, scrolled % grid.itemHeight);

		// a tap on the middle cell of the top visible row starts that level
		int row = scrolled / grid.itemHeight;
		device.tap(250, 5 + 10 + 15);
		assertEquals(ConcreteApplication.GAME_SCREEN, device.app().activeScreenId);
		// currentLevel counts from 0 while level names count from 1: with row 5 on top, the middle
		// cell gives currentLevel 16 and a name beginning "17 - ".
		assertEquals(row * 3 + 1, RMSStore.currentLevel);
		assertTrue(((GameScreen) device.screen()).myLevel.level_name.startsWith((row * 3 + 2) + " - "));
	}

	@Test
	public void centerStartsTheFocusedLevelAndBackReturnsToTheMainMenu() {
		Device device = Device.start();
		open(device);
		// Down from 0 gives 3, right gives 4, so level index 4 starts, whose name is number 5.
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ConcreteApplication.GAME_SCREEN, device.app().activeScreenId);
		assertEquals(4, RMSStore.currentLevel);
		assertEquals("5 - Taiyou (Sun)", ((GameScreen) device.screen()).myLevel.level_name);
		// Returning to the main menu and running the loop lets the switch finish before row 2 is
		// tapped again.
		device.app().gotoMainMenu();
		device.run(100);
		open(device);
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
	}

	@Test
	public void layoutMovesScrollClampsAndSnapRules() {
		// Uses Device.build rather than start, then sets the grid as the view's owner itself
		// before laying it out.
		Device.build();
		PickLevelScreen grid = new PickLevelScreen();
		ConcreteApplication.canvas.view.setOwner(grid);
		grid.doLayout();
		assertEquals(37, grid.itemHeight);
		// 100 levels in 3 columns need 34 rows, so the content is 34 * 37 = 1258 high.
		assertEquals(34 * 37, grid.contentTotalHeight);
		int[] columns = { 0, 160, 320 };
		// For example index 98 sits in column 98 % 3 = 2, at x 320, and on row 32, at y 32 * 37 =
		// 1184.
		for (int i : new int[] { 0, 1, 2, 3, 98, 99 }) {
			assertEquals(columns[i % 3], grid.itemCoords[i][0]);
			assertEquals(i / 3 * 37, grid.itemCoords[i][1]);
		}
		AppGraphics.initialize(480);
		AppGraphics.loadbitmaps(11, 480, 320);
		grid.paintClientArea(ConcreteApplication.canvas.graphicBuffer);

		// Index 2 is in the last column and 3 in the first, so moving right from 2 or left from 3
		// leaves the focus where it is.
		grid.focusedItemIndex = 2;
		grid.moveRight();
		assertEquals(2, grid.focusedItemIndex);
		grid.focusedItemIndex = 3;
		grid.moveLeft();
		assertEquals(3, grid.focusedItemIndex);
		grid.moveRight();
		assertEquals(4, grid.focusedItemIndex);
		grid.moveLeft();
		assertEquals(3, grid.focusedItemIndex);

		// Scrolling clamps at both ends: never above 0, never below 1258 - 270 = 988.
		grid.doTouchScroll(-50);
		assertEquals(0, grid.scrollingPosition);
		grid.doTouchScroll(5000);
		assertEquals(34 * 37 - 270, grid.scrollingPosition);
		// Snapping rounds to the nearest row: 56 is about 1.5 rows and goes up to 74, 18 is under
		// half a row and goes back to 0.
		grid.scrollingPosition = 56;
		grid.adjustScrollPosition();
		assertEquals(74, grid.scrollingPosition);
		grid.scrollingPosition = 18;
		grid.adjustScrollPosition();
		assertEquals(0, grid.scrollingPosition);
	}
}
