/*
 * Plays one game for a score, opens the online profile from the hiscores screen, and types into
 * its fields by tapping on-screen keyboard keys. It checks that a new name is kept after reopening
 * and that a malformed e-mail opens a refusal dialog. It also checks that the game's score is
 * marked as uploaded in the profile state and appears in the scores kept in the scoreloop shared
 * preferences.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.elvalia.shark2.HungryShark;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 11: the online profile keeps a new name, refuses a bad e-mail, and holds the uploaded best score. */
@RunWith(HostRunner.class)
public class ProfileTest {
	@Test
	public void newNameIsKeptBadEmailRefusedBestScoreUploaded() throws Exception {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		// Only one game is played, so its score is the best score.
		int best = Menus.playAGame(host);
		Menus.tap(host, Menus.cHiscores);
		Menus.reach(host, "screenHiscores");
		openProfile(host);

		host.tap(ScreenOnlineProfile.ctrlEditUserName);
		type(host, "SHARKY");
		assertEquals("SHARKY", ScreenOnlineProfile.userName);
		assertTrue("accepted", ScreenOnlineProfile.userNameValid);

		host.tap(ScreenOnlineProfile.ctrlEditEmailAddress);
		type(host, "NO.AT.SIGN");
		assertSame(ScreenOnlineProfile.dialog, ScreenStack.currentDialog);
		// The dialog's text is gathered from its layout so the refusal reason can be matched.
		String refused = Menus.text(ScreenOnlineProfile.dialog);
		assertTrue(refused, refused.contains("Reason: Invalid format for email address"));
		assertFalse(ScreenOnlineProfile.emailAddressValid);
		host.tap(ScreenOnlineProfile.ctrlDialogOK);

		host.key(KeyEvent.KEYCODE_BACK);
		Menus.reach(host, "screenHiscores");
		openProfile(host);
		assertEquals("kept on reopening", "SHARKY", ScreenOnlineProfile.userName);
		assertEquals("the best score, uploaded", best, ScreenOnlineProfile.scores[FrontEnd.level]);
		assertTrue("and in sync", ScreenOnlineProfile.scoreValid[FrontEnd.level] && ScreenOnlineProfile.ctrlUploadScore[FrontEnd.level].greyed);
		// The leaderboard is a JSON array under scores, read as [] when absent. Its first entry
		// must hold the score and the current user's identifier.
		JSONArray board = new JSONArray(host.activity.getSharedPreferences("scoreloop", 0).getString("scores", "[]"));
		JSONObject uploaded = board.getJSONObject(0);
		assertEquals("the leaderboard has it", best, uploaded.getInt("result"));
		assertEquals(ScoreloopManager.getCurrentUser().getIdentifier(), uploaded.getString("user"));
	}

	private static void openProfile(Host host) {
		host.tap(FrontEnd.screenHiscores.ctrlOnlineProfile);
		Menus.reach(host, "screenOnlineProfile");
		host.frames(10);
		// No dialog may be open once the profile has connected.
		assertSame("connected", null, ScreenStack.currentDialog);
	}

	/** Clears the virtual keyboard, types text and presses its OK; the upload's answer is then shown. */
	static void type(Host host, String text) {
		VirtualKeyboard keyboard = ScreenOnlineProfile.keyboard;
		// ctrlKeys[5][0] clears the text first, and rows 0 to 4 hold the character keys searched
		// below.
		host.tap(keyboard.ctrlKeys[5][0]);
		// Each character is found by scanning every key label in the five rows. A character with
		// no key is skipped, which the strText check then catches, and a label found twice would
		// be tapped twice.
		for (char c : text.toCharArray())
			for (int j = 0; j < 5; j++)
				for (int i = 0; i < VirtualKeyboard.strKeys[j].length; i++)
					if (VirtualKeyboard.strKeys[j][i].equals(String.valueOf(c)))
						host.tap(keyboard.ctrlKeys[j][i]);
		assertEquals(text, keyboard.strText);
		host.tap(keyboard.ctrlKeys[5][4]);
		// The frames give the answer to OK time to appear, such as the refusal dialog the caller
		// checks.
		host.frames(10);
	}
}
