package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalia.shark2.HungryShark;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: the game starts through the splash and the title to the main menu. */
@RunWith(HostRunner.class)
public class StartTest {
	@Test
	public void splashAndTitleLeadToTheMainMenu() {
		Host host = new Host(HungryShark.class).start();
		assertEquals("screen=splashScreen dialog=none", host.screen());
		// The splash and title get up to 400 frames to reach menuMain. The screen text explains a
		// failure.
		assertTrue(host.screen(), host.framesUntil("menuMain", 400));
	}
}
