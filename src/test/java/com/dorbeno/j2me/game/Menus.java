package com.dorbeno.j2me.game;

import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.lib.gui.layout.TextLayout;

import java.lang.reflect.Field;

/** Steps the menu job tests share: the main menu's buttons, reaching a screen, a game played to its end, a dialog's text. */
final class Menus {
	/**
	 * Main menu button centres, one column, 55 pixels apart from Play down to Help.
	 */
	static final int[] cPlay = { 399, 91 }, cHiscores = { 399, 146 }, cOptions = { 399, 201 }, cHelp = { 399, 256 };

	/** Runs frames until the screen is on top and its fade-in has ended (a menu ignores taps until then). */
	static void reach(Host host, String screen) {
		assertTrue(host.screen(), host.framesUntil(screen, 3000));
		host.frames(20);
	}

	static void tap(Host host, int[] at) {
		host.tap(at[0], at[1]);
	}

	/**
	 * From the main menu: Play, Play, calibrate on a first play, then swims in turn
	 * in six directions until the game scores, and holds still until it starves and the game ends
	 * (a game that ends on 0 is replayed),
	 * and back to the main menu through the game over's Menu (and the hiscore entry's OK).
	 * Returns the score.
	 */
	static int playAGame(Host host) {
		tap(host, cPlay);
		reach(host, "screenIAP");
		host.tap(IAPScreen.ctrlPlay);
		// The calibrate text shows only on a first play in tilt mode, so its tap is made only when
		// it appears.
		if (host.framesUntil("textInitialCalibrate", 300)) {
			host.frames(20);
			host.tap(266, 149);
		}
		reach(host, "gameScreen");
		// the first GO calibrates the tilt at the device's position then: flat
		for (int i = 0; GameScreen.game.gameState != GameLogic.eStateGameplay; i++) {
			assertTrue("the game starts", i < 100);
			host.frames(10);
		}
		// Six tilts with x and y of magnitude 6, cycled by i % 6, so the shark roams until it eats
		// something.
		float[][] tilts = { { -6, 0 }, { 0, 6 }, { 6, 6 }, { -6, -6 }, { 6, 0 }, { 0, -6 } };
		// A game that ends on 0 is replayed, and the loop stops only on a game over with a score.
		// The i < 100 cap bounds it to 100 passes of 150 frames.
		for (int i = 0; GameScreen.game.playerScore == 0 || !(GameScreen.currentDialog instanceof GameOverScreen); i++) {
			assertTrue("a game scores and ends", i < 100);
			if (GameScreen.currentDialog instanceof GameOverScreen) {
				host.frames(30);
				host.tap(GameOverScreen.ctrlGameOverReplay);
			}
			boolean scored = GameScreen.game.playerScore > 0;
			// Once scored the device is held flat, so the shark eats no more and starves.
			host.tilt(scored ? 0 : tilts[i % 6][0], scored ? 0 : tilts[i % 6][1], 9.8f);
			host.frames(150);
		}
		int score = GameScreen.game.playerScore;
		host.frames(30);
		host.tap(GameOverScreen.ctrlGameOverReturnToMenu);
		// hiscoreplace is -1 when the score made no table entry; otherwise the name entry must be
		// closed with OK first.
		if (GameScreen.hiscoreplace != -1)
			host.tap(GameOverScreen.hiscoreEntry.ctrlOk);
		reach(host, "menuMain");
		return score;
	}

	/** The text a TextLayout shows. */
	static String text(TextLayout layout) throws ReflectiveOperationException {
		Field flow = TextLayout.class.getDeclaredField("flow");
		flow.setAccessible(true);
		StringBuilder s = new StringBuilder();
		for (Object o : (Iterable<?>) flow.get(layout))
			if (o instanceof String)
				s.append(o);
		return s.toString();
	}
}
