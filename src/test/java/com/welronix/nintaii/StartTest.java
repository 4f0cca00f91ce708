package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start-up, the main menu and the screens it opens, run as a device runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	static String rows(ConcreteList list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			b.append(i == 0 ? "" : ", ").append(list.getString(i));
		return b.toString();
	}

	@Test
	public void startReachesTheMainMenu() {
		Device device = Device.start();
		ConcreteList menu = (ConcreteList) device.screen();
		assertEquals("Play, Settings, Select Level, Instructions, About", rows(menu));
		assertEquals("Exit", menu.rightCommand.getLabel());
		// the focus bar of the first row and a dark bar under the second show on the display
		assertTrue(device.shows(110, 72, 0xFFE7A3));
		assertTrue(device.shows(110, 115, 0x1F3A73));
	}
}
