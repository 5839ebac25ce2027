/*
 * Drives the HUD menu button through pause, resume and end game. GameLogic.gameTime shows whether
 * play advances, and GameScreen.currentDialog shows which dialog is open. The confirm screen's Yes
 * must set the game-over state at once and then lead back to the main menu.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 5: the HUD menu button pauses; Resume plays on; End Game asks, and Yes ends the game. */
@RunWith(HostRunner.class)
public class PauseTest {
	@Test
	public void theMenuButtonPausesResumesAndEndsTheGame() throws Exception {
		Host host = PlayTest.host();
		PlayTest.playCalibrated(host);
		GameLogic game = GameScreen.game;

		host.tap(GameScreen.ctrlMenu);
		assertEquals(GameScreen.menuPause, GameScreen.currentDialog);
		// The time is sampled once the pause dialog is open, so it must be unchanged 30 frames
		// later.
		int time = game.gameTime;
		host.frames(30);
		assertEquals("paused", time, game.gameTime);

		host.tap(GameScreen.ctrlPauseResume);
		assertTrue("resumed", PlayTest.until(host, () -> GameScreen.currentDialog == null, 100));
		host.frames(30);
		assertTrue("time runs again", game.gameTime > time);

		host.tap(GameScreen.ctrlMenu);
		host.tap(GameScreen.ctrlPauseEndGame);
		ConfirmScreen confirm = GameApp.gameScreen.screenConfirm;
		assertEquals(confirm, GameScreen.currentDialog);
		host.tap(confirm.ctrlYes);
		assertEquals(GameLogic.eStateGameOver, game.gameState);
		assertTrue("Yes leaves for the main menu: " + host.screen(), host.framesUntil("menuMain", 200));
	}
}
