package com.welronix.nintaii;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the game on Robolectric's device and plays the steps of the input property, writing the
 * screen after each to target/screens. Run by README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void launch() throws Exception {
		Device device = Device.start();
		File dir = new File("target/screens");
		File file = new File(dir, "00-start.png");
		device.save(file);
		System.out.println("00 start -> " + file);
		String input = System.getProperty("input", "").trim();
		int n = 1;
		for (String step : input.isEmpty() ? new String[0] : input.split("[,\\s]+")) {
			device.play(step);
			file = new File(dir, String.format("%02d-%s.png", n++, step.replace(':', '_')));
			device.save(file);
			System.out.println(String.format("%02d %s -> %s", n - 1, step, file));
		}
	}
}
