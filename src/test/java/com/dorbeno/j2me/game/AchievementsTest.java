/*
 * Plays one game to its end, then opens achievements by way of the hiscores screen. It checks that
 * the game updated GameLogic.achievements: slot 0 grew, and slots 1 and 2 hold this game's score.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalia.shark2.HungryShark;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 10: the achievements screen, after a game played to its end. */
@RunWith(HostRunner.class)
public class AchievementsTest {
	@Test
	public void opensFromHiscoresAfterAGameThatUpdatedTheStats() {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		// Read before playing, because stored stats may already count earlier games.
		int played = GameLogic.achievements[0];
		int score = Menus.playAGame(host);
		Menus.tap(host, Menus.cHiscores);
		Menus.reach(host, "screenHiscores");
		host.tap(FrontEnd.screenHiscores.ctrlAchievements);
		Menus.reach(host, "screenAchievements");
		assertTrue("games played", GameLogic.achievements[0] > played);
		assertEquals("last score", score, GameLogic.achievements[2]);
		assertEquals("best score", score, GameLogic.achievements[1]);
	}
}
