/*
 * Checks the settings screen, opened from the main menu's second row. Its five choices sit in two
 * columns: even indexes on the left, odd on the right. A choice's index 0 means on for the sound,
 * music and vibration switches, and retro for the theme. Each change acts at once on the
 * background, music, sounds or vibrator. Pressing back saves the choices to a file that a fresh
 * start reads back.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.File;

/** The settings screen, run as a device runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Expected pixel colours of the retro and modern backgrounds, sampled near the bottom-left
	 * corner.
	 */
	static final int RETRO = 0xD8CFC0, MODERN = 0xDCECF7;

	static SettingsScreen openSettings(Device device) {
		StartTest.tapRow(device, 1);
		return (SettingsScreen) device.screen();
	}

	@Test
	public void settingsShowTheCurrentValuesAndKeysMoveTheFocus() {
		Device device = Device.start();
		// Cleared before the screen opens, so the Tutorial and Vibration choices are built showing
		// index 1, the off value.
		RMSStore.vibrateOn = false;
		RMSStore.tutorialOn = false;
		SettingsScreen settings = openSettings(device);
		assertEquals(5, settings.size());
		String[] labels = { "Theme", "Tutorial", "Sound Effects", "Music", "Vibration" };
		int[] values = { 1, 1, 0, 0, 1 };
		for (int i = 0; i < 5; i++) {
			ChoiceGroup c = (ChoiceGroup) settings.get(i);
			assertEquals(labels[i], c.getLabel());
			assertEquals(labels[i], values[i], c.getSelectedIndex());
			// two columns: even items left, odd items right
			assertEquals(i % 2 == 0 ? 0 : settings.second_column_x, c.getXPosition());
		}
		// Trace from focus 0: down to 2, right to 3, down stays at 3 since no item 5 exists, left
		// to 2, up to 0, left stays at the left edge, right to 1.
		int[] keys = { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT };
		int[] focus = { 2, 3, 3, 2, 0, 0, 1 };
		for (int k = 0; k < keys.length; k++) {
			device.key(keys[k]);
			assertEquals("after key " + k, focus[k], settings.getItemWithFocusIndex());
		}
		// the focused choice shows on the light bar
		assertTrue(device.shows(470, 100, 0xFFE7A3));
	}

	@Test
	public void changingAChoiceTakesEffectAtOnce() {
		Device device = Device.start();
		SettingsScreen settings = openSettings(device);
		assertTrue(device.shows(2, 300, MODERN));
		// The focus starts on Theme, so centre switches it from modern (index 1) to retro, and
		// backgroundIndex becomes 0.
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, RMSStore.backgroundIndex);
		assertTrue(device.shows(2, 300, RETRO));

		assertTrue(device.music.isPlaying());
		// This point lies on the right column's second row, the Music choice; each tap toggles it
		// and starts or stops the player.
		device.tap(300, 130);
		assertFalse(RMSStore.musicOn);
		assertFalse(device.music.isPlaying());
		device.tap(300, 130);
		assertTrue(device.music.isPlaying());

		// This point is on the Sound Effects choice; after it is switched off and back on, the
		// completion sound must have been played.
		device.tap(100, 130);
		device.tap(100, 130);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.level_completed));

		Vibrator vibrator = (Vibrator) device.app().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration is switched off, then on again, and turning it on runs the vibrator for 500
		// ms.
		device.tap(100, 170);
		assertFalse(shadowOf(vibrator).isVibrating());
		device.tap(100, 170);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertEquals(0, settings.vibrationChoice.getSelectedIndex());
	}

	@Test
	public void backSavesTheChoicesAndTheNextStartShowsThem() {
		Device device = Device.start();
		SettingsScreen settings = openSettings(device);
		// One tap each on Theme, Music and Vibration moves all three to their second value before
		// back saves them.
		device.tap(100, 90);
		device.tap(300, 130);
		device.tap(100, 170);
		// Set directly so the check after restart shows level progress is saved along with the
		// settings.
		RMSStore.completedLevels[2] = true;
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, device.app().activeScreenId);
		assertFalse(RMSStore.musicOn);
		assertFalse(RMSStore.vibrateOn);
		// The saved record file is looked up by name in the app's files directory and must hold
		// more than 100 bytes.
		assertTrue(new File(device.app().getFilesDir(), "GAME_STORE_DATA.dat").length() > 100);

		// After the restart the choices come back from the file, so the music stays off and the
		// retro background shows.
		device.restart();
		assertFalse(RMSStore.firstLaunch);
		assertFalse(device.music.isPlaying());
		assertTrue(device.shows(2, 300, RETRO));
		assertTrue(RMSStore.completedLevels[2]);
		settings = openSettings(device);
		assertEquals(0, settings.themeChoice.getSelectedIndex());
		assertEquals(1, settings.musicChoice.getSelectedIndex());
		assertEquals(1, settings.vibrationChoice.getSelectedIndex());
		assertEquals(0, settings.soundChoice.getSelectedIndex());
	}
}
