package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 6: a game in play when the activity is destroyed is offered again at the next start, and Yes
 * resumes it. Android ends the process after the activity: Host.restart is that next start.
 */
@RunWith(HostRunner.class)
public class ContinueTest {
	@Test
	public void aGameInPlayIsOfferedAtTheNextStartAndYesResumesIt() throws Exception {
		Host host = PlayTest.host();
		PlayTest.playCalibrated(host);
		host.frames(100);
		int time = GameScreen.game.gameTime;

		host.restart();

		assertTrue("Continue? " + host.screen(), host.framesUntil("screenConfirm", 400));
		host.frames(30);
		ConfirmScreen confirm = PlayTest.control("screenConfirm");
		host.tap(confirm.ctrlYes);
		assertTrue(host.screen(), PlayTest.playing(host));
		assertTrue("the saved game goes on: " + GameScreen.game.gameTime + " from " + time, GameScreen.game.gameTime >= time);
		assertEquals(GameLogic.eStateGameplay, GameScreen.game.gameState);
	}
}
