/*
 * Checks the save formats. It tests formatNumber's padding, then a hiscore table and an int array
 * written to one stream and read back in the same order. With the app running, it checks that a
 * game in play is saved when the activity pauses. Last, it writes the option statics to
 * options.dat, overwrites them with defaults and reloads them.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvalia.shark2.HungryShark;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 6: the persistence round trips and formatNumber. */
@RunWith(HostRunner.class)
public class PersistenceTest {
	@Test
	public void formatNumberPadsOnTheLeftAndNeverCuts() {
		assertEquals("007", GameApp.formatNumber(7, 3, '0'));
		assertEquals("  42", GameApp.formatNumber(42, 4, ' '));
		// The width is a minimum, not a maximum: 123456 at width 3 keeps all six digits.
		assertEquals("a wider number is kept whole", "123456", GameApp.formatNumber(123456, 3, '0'));
	}

	@Test
	public void hiscoresAndIntArraysRoundTripThroughStreams() throws Exception {
		HiscoreTable saved = new HiscoreTable(2);
		saved.makeDefaultTable(2, new String[] { "FINN", null }, new int[][] { { 900, 800 }, { 70, 60 } }, new int[][] { { 11, 12 }, { 13, 14 } });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		saved.saveHiscores(out);
		// The int array goes after the hiscores, so it must be read after them. The final
		// available() of 0 shows that neither reader stopped short or ran over.
		GameApp.outputStreamWriteIntArray(out, new int[] { 1, -2, Integer.MAX_VALUE });
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		HiscoreTable loaded = new HiscoreTable(2);
		loaded.loadHiscores(in);
		// modified is static and shared by every table, and a load must leave it false.
		assertFalse("just loaded: nothing to save", HiscoreTable.modified);
		for (int t = 0; t < 2; t++) {
			assertEquals(2, loaded.getNumScores(t));
			for (int i = 0; i < 2; i++) {
				assertEquals(saved.getScore(t, i), loaded.getScore(t, i));
				assertEquals(saved.getTime(t, i), loaded.getTime(t, i));
			}
		}
		assertEquals("FINN", loaded.getName(1, 0));
		// A null name written with the table must come back as an empty string.
		assertEquals("a missing name comes back empty", "", loaded.getName(1, 1));
		int[] ints = new int[3];
		GameApp.inputStreamReadIntArray(in, ints);
		assertArrayEquals(new int[] { 1, -2, Integer.MAX_VALUE }, ints);
		assertEquals("every byte read", 0, in.available());
	}

	@Test
	public void optionsReloadAndAGameInPlayIsSavedOnPause() throws Exception {
		Host host = new Host(HungryShark.class).start();
		assertTrue(host.screen(), host.framesUntil("menuMain", 400));
		// A fresh start must find no saved game.
		assertFalse("no saved game yet", GameApp.loadGame(true));

		host.frames(100); // the menu slides in
		host.tap(400, 90); // Play
		assertTrue(host.screen(), host.framesUntil("screenIAP", 100));
		host.frames(60);
		host.tap(266, 262); // Play past the upgrades
		assertTrue(host.screen(), host.framesUntil("textInitialCalibrate", 1000));
		host.tap(266, 148); // Calibrate
		// Polls one frame at a time for up to 300 frames. A timeout shows up as the state mismatch
		// in the assertion after the loop.
		for (int i = 0; i < 300 && GameScreen.game.gameState != GameLogic.eStateGameplay; i++)
			host.frames(1);
		assertEquals("in play", GameLogic.eStateGameplay, GameScreen.game.gameState);
		// Only the pause comes between reaching gameplay and the check, so the save has to happen
		// on pause.
		host.controller.pause();
		assertTrue("the game in play was saved", GameApp.loadGame(true));

		FrontEnd.sound = false;
		FrontEnd.vibration = false;
		FrontEnd.dpad_enabled = true;
		// 0x18000 is 98304, the number the joined string below expects.
		FrontEnd.tilt_sensitivity = 0x18000;
		GameScreen.strPlayerName = "NEMO";
		GameLogic.achievements[35] = 1;
		GameApp.saveOptions();
		// The defaults overwrite the statics first, so any value that matches after loadOptions
		// must have come from the file.
		GameApp.frontEnd.defaultOptions();
		try (DataInputStream in = new DataInputStream(GameApp.instance.openFileInput("options.dat"))) {
			GameApp.frontEnd.loadOptions(in);
		}
		// All six values are joined into one string, so a single failure shows every field.
		assertEquals("sound vibration dpad tilt name achievement", "false false true 98304 NEMO 1",
				FrontEnd.sound + " " + FrontEnd.vibration + " " + FrontEnd.dpad_enabled + " " + FrontEnd.tilt_sensitivity + " " + GameScreen.strPlayerName + " " + GameLogic.achievements[35]);
	}
}
