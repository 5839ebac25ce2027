package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.elvalia.shark2.HungryShark;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 9: the local table, and a game's score in the online lists with find-me and paging. */
@RunWith(HostRunner.class)
public class HiscoresTest {
	@Test
	public void localTableThenTheSubmittedScoreOnlineWithFindMeAndPaging() throws Exception {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		HiscoreScreen hiscores = FrontEnd.screenHiscores;
		Menus.tap(host, Menus.cHiscores);
		Menus.reach(host, "screenHiscores");
		// Every row is joined with a trailing newline, matching the layout's text exactly.
		assertEquals("the local table", names(FrontEnd.level * 4), Menus.text(hiscores.textHiscoreName.textLayout));
		host.key(KeyEvent.KEYCODE_BACK);
		Menus.reach(host, "menuMain");

		// Nine rivals score 1000000 down to 999992. A game scoring less is tenth of ten entries.
		addRivals(host, 9);
		int score = Menus.playAGame(host);
		Menus.tap(host, Menus.cHiscores);
		Menus.reach(host, "screenHiscores");
		host.tap(hiscores.ctrlHiscoreType[3]);
		assertPage(hiscores, 1, -1);
		host.tap(hiscores.ctrlNext);
		// The second page starts at rank 9, so tenth place is its row 1.
		assertPage(hiscores, 9, 1);
		// Type 3's table for this level, the one ctrlHiscoreType[3] shows.
		int global = FrontEnd.level * 4 + 3;
		assertEquals("my entry", ScoreloopManager.getCurrentUser().getLogin(), GameApp.hiscoreTable.getName(global, 1));
		assertEquals(score, GameApp.hiscoreTable.getScore(global, 1));
		host.tap(hiscores.ctrlPrev);
		assertPage(hiscores, 1, -1);
		host.tap(hiscores.ctrlFindMe);
		assertPage(hiscores, 9, 1);
	}

	private static String names(int table) {
		String names = "";
		for (int i = 0; i < HiscoreScreen.cHiscoreTableSize; i++)
			names += GameApp.hiscoreTable.getName(table, i) + "\n";
		return names;
	}

	/** The page shown starts at rank first, with my row at mine (-1: not on it). */
	private static void assertPage(HiscoreScreen hiscores, int first, int mine) {
		assertEquals("first rank", first, hiscores.scorePosition[0]);
		assertEquals("my row", mine, HiscoreScreen.globalPosition);
		// Previous is greyed only on the first page.
		assertEquals("previous", first == 1, hiscores.ctrlPrev.greyed);
		// Find me is greyed while my row is already shown.
		assertEquals("find me", mine != -1, hiscores.ctrlFindMe.greyed);
		// With ten entries, the page starting at rank 9 is the last.
		assertEquals("next: ten entries make two pages", first == 9, hiscores.ctrlNext.greyed);
	}

	/**
	 * Users better than any one game. The game has no way to be another user, so they go into the
	 * leaderboard stand-in's own store (its SharedPreferences "scoreloop").
	 */
	private static void addRivals(Host host, int n) throws Exception {
		// Existing users and scores are kept; "users" is a JSON object and "scores" a JSON array.
		SharedPreferences store = host.activity.getSharedPreferences("scoreloop", 0);
		JSONObject users = new JSONObject(store.getString("users", "{}"));
		JSONArray scores = new JSONArray(store.getString("scores", "[]"));
		for (int i = 0; i < n; i++) {
			users.put("rival" + i, new JSONObject().put("login", "RIVAL" + i).put("email", JSONObject.NULL).put("country", "GB"));
			// The mode is the current level, so the rivals land in the list the game submits to.
			scores.put(new JSONObject().put("user", "rival" + i).put("mode", FrontEnd.level).put("result", 1000000 - i).put("minor", 60)
					.put("time", System.currentTimeMillis()));
		}
		// commit writes synchronously, so the rivals are stored before the game below is played.
		store.edit().putString("users", users.toString()).putString("scores", scores.toString()).commit();
	}
}
