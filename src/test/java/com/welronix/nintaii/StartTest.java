/*
 * Checks the app's start, the main menu and each screen the menu opens, with the app driven
 * through a Device as on a phone. The static helpers rows and tapRow are shared with the other
 * screen tests, which call tapRow to open their screens. Tests move between screens with keys,
 * taps or the app's own navigation calls. After each move they check activeScreenId, the fields of
 * the screen shown, or pixels on the display. The last test takes the activity through pause,
 * resume, stop and destroy to check what each one releases.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The start-up, the main menu and the screens it opens, run as a device runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Joins each row's text with ", ", so a list reads as one string such as "Play, Settings".
	 */
	static String rows(ConcreteList list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			b.append(i == 0 ? "" : ", ").append(list.getString(i));
		return b.toString();
	}

	/** Taps the main menu's row i. */
	static void tapRow(Device device, int i) {
		// The rows are 41 pixels apart, starting at y 90, so row 2 is tapped at y 172.
		device.tap(240, 90 + 41 * i);
	}

	@Test
	public void startShowsTheSplashesLoadsAndReachesTheMainMenu() {
		Device device = Device.start();
		// The ids of the screens shown during start-up, in the order they appeared.
		assertEquals(Arrays.asList((byte) 1, (byte) 3, (byte) 2, (byte) 5), device.screens);
		// The message reports the bar's final width if it did not grow past 150.
		assertTrue("the loading bar grew to " + device.loadingBarWidth, device.loadingBarWidth > 150);
		assertTrue(RMSStore.firstLaunch);
		assertEquals(480, AppGraphics.images[101].w);
		assertTrue(device.music.isPlaying());

		ConcreteList menu = (ConcreteList) device.screen();
		assertEquals("Play, Settings, Select Level, Instructions, About", rows(menu));
		// The menu's right command is Exit; a tap at its place finishes the activity below.
		assertEquals("Exit", menu.rightCommand.getLabel());
		// the focus bar of the first row and a dark bar under the second show on the display
		assertTrue(device.shows(110, 72, 0xFFE7A3));
		assertTrue(device.shows(110, 115, 0x1F3A73));
	}

	@Test
	public void mainMenuKeysAndTapsOpenEachScreenAndExitFinishes() {
		Device device = Device.start();
		ConcreteList menu = (ConcreteList) device.screen();
		// Down moves the selection and its light focus bar to row 1, drawn 41 pixels lower.
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, menu.getSelectedIndex());
		assertTrue(device.shows(110, 113, 0xFFE7A3));
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ConcreteApplication.SETTINGS_SCREEN, device.app().activeScreenId);
		device.key(KeyEvent.KEYCODE_BACK);
		// Screens expected from rows 2, 3 and 4; back after each must return to the main menu
		// before the next tap.
		byte[] opened = { ConcreteApplication.PICK_LEVEL_SCREEN, ConcreteApplication.INSTRUCTIONS_MENU_SCREEN,
				ConcreteApplication.ABOUT_SCREEN };
		for (int row = 2; row <= 4; row++) {
			assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
			tapRow(device, row);
			assertEquals(opened[row - 2], device.app().activeScreenId);
			device.key(KeyEvent.KEYCODE_BACK);
		}
		tapRow(device, 0);
		assertEquals(ConcreteApplication.GAME_SCREEN, device.app().activeScreenId);

		// The game screen has no back path checked here, so the test returns to the menu through
		// the app and runs the loop.
		device.app().gotoMainMenu();
		device.run(200);
		assertFalse(device.controller.get().isFinishing());
		device.tap(400, 300);
		assertTrue(device.controller.get().isFinishing());
	}

	@Test
	public void instructionsListOpensEachPageAndBackReturns() {
		Device device = Device.start();
		tapRow(device, 3);
		ConcreteList list = (ConcreteList) device.screen();
		// The list is a ConcreteList like the main menu, so tapRow uses the same row spacing to
		// open each entry.
		assertEquals("Overview, Rules, Controls, Main Menu Options, Game Settings, Contact", rows(list));
		int[] texts = { R.string.INSTRUCTIONS_TEXT_OVERVIEW_STR, R.string.INSTRUCTIONS_TEXT_RULES_STR,
				R.string.INSTRUCTIONS_TEXT_QWERTY_CONTROLS_STR, R.string.INSTRUCTIONS_TEXT_MAIN_MENU_OPTIONS_STR,
				R.string.INSTRUCTIONS_TEXT_GAME_SETTINGS_STR, R.string.INSTRUCTIONS_TEXT_CONTACT_STR };
		for (int i = 0; i < 6; i++) {
			// Each page must be titled after its list entry and show the matching string resource
			// as its only text item.
			tapRow(device, i);
			assertEquals(ConcreteApplication.INSTRUCTIONS_SCREEN, device.app().activeScreenId);
			ConcreteForm page = (ConcreteForm) device.screen();
			assertEquals(list.getString(i), page.getTitle());
			assertEquals(device.app().getString(texts[i]), ((StringItem) page.get(0)).getText());
			// the forms do not scroll, so the text must fit the client area
			assertTrue(page.getTitle(), page.itemsPosition[1] + page.contentTotalHeight <= page.clientArea[3]);
			// the instructions frame shows under the text
			assertTrue(device.shows(475, 275, 0xF4F1E8));
			device.key(KeyEvent.KEYCODE_BACK);
			assertEquals(ConcreteApplication.INSTRUCTIONS_MENU_SCREEN, device.app().activeScreenId);
		}
		// A second back leaves the instructions list for the main menu.
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
	}

	@Test
	public void aboutShowsVersionLogoAndCreditsAndBackReturns() {
		Device device = Device.start();
		tapRow(device, 4);
		ConcreteForm about = (ConcreteForm) device.screen();
		String top = ((StringItem) about.get(0)).getText();
		// The About form holds three items: the version text, the logo image and the credits text.
		assertTrue(top, top.startsWith("Version 1.0\nCreated by the developers"));
		ImageItem logo = (ImageItem) about.get(1);
		assertEquals(60, logo.height);
		assertEquals("www.example.com\n\nMusic: plain placeholder tones", ((StringItem) about.get(2)).getText());
		assertTrue(about.itemsPosition[1] + about.contentTotalHeight <= about.clientArea[3]);
		// the logo shows centred in the client area
		int logoY = about.clientArea[1] + logo.getYPosition() + 30;
		assertTrue(device.shows(240, logoY, 0x2E7D7A));
		assertFalse(device.shows(30, logoY, 0x2E7D7A));
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
	}

	@Test
	public void backWithAnEmptyHistoryGoesToTheMainMenu() {
		Device device = Device.start();
		// Opening About this way leaves the history empty, as the next line checks, so back has no
		// screen to return to.
		device.app().gotoScreen(ConcreteApplication.ABOUT_SCREEN, true, false);
		device.run(100);
		assertTrue(device.app().previousScreenIds.isEmpty());
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
	}

	@Test
	public void pauseStopsAnimationAndSoundsResumeRestartsThemAndDestroyReleases() {
		Device device = Device.start();
		// While paused no canvas is running and the music stops; resume brings both back once the
		// loop has run.
		device.controller.pause();
		assertNull(ConcreteCanvas.runningInstance);
		assertFalse(device.music.isPlaying());
		device.controller.resume();
		device.run(200);
		assertTrue(ConcreteCanvas.runningInstance != null);
		assertTrue(device.music.isPlaying());
		ConcreteCanvas canvas = ConcreteApplication.canvas;
		// Destroy frees the canvas buffer, the sounds and the loaded images, so later starts must
		// load them again.
		device.controller.pause().stop().destroy();
		assertNull(canvas.bitmapBuffer);
		assertTrue(canvas.sounds.released);
		assertNull(AppGraphics.images);
	}
}
