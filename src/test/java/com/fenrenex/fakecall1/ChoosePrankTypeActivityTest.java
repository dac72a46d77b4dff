/*
 * Starts the app the way the launcher would, then checks that its menu names both pranks, that
 * each button starts its own screen and that the chat button also closes the menu.
 */
package com.fenrenex.fakecall1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoosePrankTypeActivityTest {

	@Test
	public void launcherShowsThePrankMenuAndOpensEachPrank() throws Exception {
		Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
		ChoosePrankTypeActivity menu = Screens.start(launch);
		String screen = Screens.texts(menu.getWindow().getDecorView());
		// The screen's texts go to the test output to show what the launcher displays.
		System.out.println("The launcher shows:\n" + screen);
		assertTrue(screen.contains("Fake call") && screen.contains("Fake chat"));

		Screens.click(menu, "Fake call");
		assertEquals(CreateFakeCallActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		Screens.click(menu, "Fake chat");
		assertEquals(ChooseChatTypeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
