// Stand-in for the device under Robolectric: start, clock, input and screen (see README).
package com.welronix.nintaii;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Does the device's part for the launcher and the tests: starts the activity, keeps Robolectric's
 * clock in step with the real time that the app's threads run in, sends keys and touches to the
 * ConcreteView and saves the screen.
 */
class Device {
	static final String QUALIFIERS = "w480dp-h320dp-land-mdpi";

	ActivityController<ConcreteApplicationMain> controller;
	/** The screen ids in the order they came up, and the widest the loading bar was seen. */
	java.util.List<Byte> screens = new java.util.ArrayList<>();
	int loadingBarWidth;
	/** The theme's player, the only MediaPlayer the app creates. */
	android.media.MediaPlayer music;

	/** Starts the activity in a new process, as the launcher does, and waits for the main menu. */
	static Device start() {
		Device d = new Device();
		d.newProcess();
		d.launch();
		return d;
	}

	/** Starts a new activity instance, as after the app was closed. */
	void launch() {
		ScreenShadow.screen = null;
		for (int id : new int[] { R.raw.arrow, R.raw.cant_move, R.raw.level_completed, R.raw.move1, R.raw.move2,
				R.raw.move3, R.raw.start_game, R.raw.theme, R.raw.trap })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.welronix.nintaii/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
		controller = build();
		runUntil(() -> app().activeScreenId == ConcreteApplication.MAIN_MENU_SCREEN, 60000);
		run(200);
	}

	/**
	 * Builds the activity as a device binds an app: Canvas takes the manifest's target SDK, which
	 * decides the clip operations it accepts.
	 */
	static ActivityController<ConcreteApplicationMain> build() {
		ReflectionHelpers.callStaticMethod(android.graphics.Canvas.class, "setCompatibilityVersion",
				ClassParameter.from(int.class, org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion));
		return Robolectric.buildActivity(ConcreteApplicationMain.class).setup();
	}

	/** Closes the app and starts it again in a new process. */
	void restart() {
		controller.pause().stop().destroy();
		newProcess();
		launch();
	}

	/** Robolectric keeps the app's statics between tests: put the settings back to their first values. */
	private void newProcess() {
		RMSStore.firstLaunch = false;
		RMSStore.soundOn = true;
		RMSStore.musicOn = true;
		RMSStore.soundVolume = 100;
		RMSStore.musicVolume = 60;
		RMSStore.soundPromptOn = true;
		RMSStore.vibrateOn = true;
		RMSStore.modernBackgroundOn = true;
		RMSStore.currentLevel = 0;
		RMSStore.completedLevels = new boolean[100];
		RMSStore.backgroundIndex = 1;
		RMSStore.tutorialOn = true;
		screens.clear();
	}

	static ConcreteApplication app() {
		return ConcreteApplication.instance;
	}

	ConcreteScreen screen() {
		return app().getActiveScreen();
	}

	/** Lets ms of the app's time pass, in small steps of real time. */
	void run(int ms) {
		for (int t = 0; t < ms; t += 20)
			step();
	}

	boolean runUntil(java.util.function.BooleanSupplier done, int maxMs) {
		for (int t = 0; t < maxMs && !done.getAsBoolean(); t += 20)
			step();
		return done.getAsBoolean();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		byte id = app().activeScreenId;
		if (screens.isEmpty() || screens.get(screens.size() - 1) != id)
			screens.add(id);
		if (id == ConcreteApplication.GAME_SPLASH_SCREEN && ScreenShadow.screen != null)
			for (int x = 150; x < 330; x++)
				if (shows(x, 305, 0xF2B233))
					loadingBarWidth = Math.max(loadingBarWidth, x - 149);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
	}

	void key(int keyCode) {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(200);
	}

	void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
		run(300);
	}

	void drag(int x1, int y1, int x2, int y2) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			touch(t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		touch(t, MotionEvent.ACTION_UP, x2, y2);
		run(500);
	}

	private void touch(long downTime, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		controller.get().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Plays one input word: a key name, tap:x:y, drag:x1:y1:x2:y2 or wait:ms. */
	void play(String step) {
		String[] p = step.split(":");
		switch (p[0]) {
		case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
		case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
		case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
		case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
		case "center": key(KeyEvent.KEYCODE_DPAD_CENTER); break;
		case "back": key(KeyEvent.KEYCODE_BACK); break;
		case "menu": key(KeyEvent.KEYCODE_MENU); break;
		case "tap": tap(Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
		case "drag": drag(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4])); break;
		case "wait": run(Integer.parseInt(p[1])); break;
		default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Whether the display shows about this colour at x, y (the screen buffer is RGB 565). */
	boolean shows(int x, int y, int rgb) {
		int p = ScreenShadow.screen.getPixel(x, y);
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs(((p >> shift) & 255) - ((rgb >> shift) & 255)) > 8)
				return false;
		return true;
	}

	/** How many screen pixels show about this colour. */
	int count(int rgb) {
		int n = 0;
		for (int x = 0; x < 480; x++)
			for (int y = 0; y < 320; y++)
				if (shows(x, y, rgb))
					n++;
		return n;
	}

	/** The app's sound pool, which plays every sound but the theme. */
	static org.robolectric.shadows.ShadowSoundPool sounds() {
		return shadowOf((android.media.SoundPool) org.robolectric.util.ReflectionHelpers
				.getField(ConcreteApplication.canvas.sounds, "soundPool"));
	}

	void save(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			ScreenShadow.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
