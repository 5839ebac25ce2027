package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Jobs 3 and 4, one game: steering on the touch pad at what is worth points raises the score,
 * health runs down to the end of the game and the game-over screen shows the score; a place in the
 * table then takes a name typed on the virtual keyboard.
 */
@RunWith(HostRunner.class)
public class EatAndHiscoreTest {
	/** Drags towards the nearest harmless creature worth points, as a player would, for one frame. */
	static void hunt(Host host, int r) {
		// Only objects worth points that deal no damage are hunted, and the player's own object is
		// skipped.
		GameLogic game = GameScreen.game;
		GameObj p = GameLogic.player, best = null;
		double bestDistance = Double.MAX_VALUE, dx = 0, dy = 0;
		for (int i = 0; i < game.numGameObj; i++) {
			GameObj o = game.gameObjList[i];
			int[] data = GameObj.typeData[o.animSet];
			double ox = o.fpPos[0] - p.fpPos[0], oy = o.fpPos[1] - p.fpPos[1];
			if (o != p && data[GameObj.eDataPoints] > 0 && data[GameObj.eDataDamage] == 0 && Math.hypot(ox, oy) < bestDistance) {
				bestDistance = Math.hypot(ox, oy);
				dx = ox;
				dy = oy;
			}
		}
		if (bestDistance < Double.MAX_VALUE)
			host.touch(MotionEvent.ACTION_MOVE, PlayTest.cx + (int) (r * dx / bestDistance), PlayTest.cy + (int) (r * dy / bestDistance));
		// Each call advances exactly one frame.
		host.frames(1);
	}

	@Test
	public void eatingScoresStarvingEndsTheGameAndATablePlaceTakesATypedName() throws Exception {
		Host host = PlayTest.host();
		host.frames(20);
		host.tap((GuiControl) PlayTest.control("controlOptions"));
		assertTrue(host.screen(), host.framesUntil("screenOptions", 100));
		// Touch steering has to be chosen before play, since the touch instructions are expected
		// below.
		host.tap(OptionsScreen.ctrlTouch);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.screen(), host.framesUntil("menuMain", 100));
		PlayTest.play(host);
		assertTrue("touch mode shows the touch instructions: " + host.screen(), host.framesUntil("textInitialGameLoading", 100));
		assertTrue(host.screen(), PlayTest.playing(host));

		// Hunt until the score earns a place in the local table; a game that starves first is replayed.
		GameLogic game = GameScreen.game;
		// The drag radius is half the width of the pad's first frame.
		int r = GameScreen.gfxDPad.getRectWidth(0) / 2;
		// At most five games of up to 3000 frames each; the loop stops as soon as a table place is
		// earned.
		for (int games = 0; games < 5 && GameScreen.hiscoreplace < 0; games++) {
			// The finger goes down at the pad centre once per game, and hunt only moves it.
			host.touch(MotionEvent.ACTION_DOWN, PlayTest.cx, PlayTest.cy);
			host.frames(1);
			for (int i = 0; i < 3000 && game.gameState == GameLogic.eStateGameplay && GameScreen.hiscoreplace < 0; i++)
				hunt(host, r);
			host.release(PlayTest.cx, PlayTest.cy);
			if (GameScreen.hiscoreplace < 0) {
				// A game that ended without a table place is replayed from the game-over screen.
				assertTrue(PlayTest.until(host, GameScreen::isOnGameOverScreen, 3000));
				host.tap(GameOverScreen.ctrlGameOverReplay);
				assertTrue(PlayTest.playing(host));
			}
		}
		assertTrue("eating scores: " + game.playerScore, GameScreen.hiscoreplace >= 0 && game.playerScore > 0);

		// This is read after scoring; it must fall within 100 frames of no eating.
		int health = GameLogic.player.fpHealth;
		assertTrue("health runs down", PlayTest.until(host, () -> GameLogic.player.fpHealth < health, 100));
		assertTrue("starving ends the game", PlayTest.until(host, GameScreen::isOnGameOverScreen, 5000));
		// Starving leaves health at exactly 0, not below it.
		assertEquals(0, GameLogic.player.fpHealth);
		int score = game.playerScore;
		// Exactly three spaces after "SCORE:".
		assertEquals("SCORE:   " + GameLogic.formatNumber(score), GameScreen.textIntroMessage.text);

		// Job 4: Menu asks for a name first; the keyboard opens with the last name, which is cleared and typed anew.
		int place = GameScreen.hiscoreplace;
		// The place is kept before leaving, because the table lookups below use it.
		host.tap(GameOverScreen.ctrlGameOverReturnToMenu);
		HiscoreEntry entry = GameOverScreen.hiscoreEntry;
		assertEquals(entry, GameScreen.currentDialog);
		for (TextImage[] column : new TextImage[][] { { entry.textScoreTitle, entry.textScore }, { entry.textTimeTitle, entry.textTime }, { entry.textNameTitle, entry.textName } })
			assertEquals("a value under its heading", column[0].clipRect.x0 + column[0].clipRect.w / 2, column[1].clipRect.x0 + column[1].clipRect.w / 2, 1);
		host.tap(entry.ctrlEnterName);
		VirtualKeyboard keyboard = entry.keyboard;
		assertEquals(keyboard, GameScreen.currentDialog);
		// Keys are [row][column] positions on the keyboard's grid. The trailing comments name what
		// each position must hold.
		host.tap(keyboard.ctrlKeys[5][0]); // CLEAR
		for (int[] key : new int[][] { { 3, 1 }, { 3, 5 }, { 3, 0 }, { 2, 3 }, { 3, 7 } }) // S H A R K
			host.tap(keyboard.ctrlKeys[key[0]][key[1]]);
		host.tap(keyboard.ctrlKeys[5][4]); // OK
		assertEquals(entry, GameScreen.currentDialog);
		host.tap(entry.ctrlOk);
		// Index level * 4 is the level's local table; HiscoresTest adds 3 for the global one.
		assertEquals("SHARK", GameApp.hiscoreTable.getName(FrontEnd.level * 4, place));
		assertEquals(score, GameApp.hiscoreTable.getScore(FrontEnd.level * 4, place));
		assertTrue(host.screen(), host.framesUntil("menuMain", 200));
	}
}
