/*
 * Walks help's three entries in turn. The controls text must start with its heading, and the tips
 * screen steps forward and wraps backwards from the first tip to the last. The credits stay up
 * while they scroll and then return to the help menu by themselves.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.gui.layout.TextScrollLayout;
import com.elvalia.shark2.HungryShark;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 13: help's controls page, tips and credits. */
@RunWith(HostRunner.class)
public class HelpTest {
	@Test
	public void controlsTipsAndCreditsThatCloseThemselves() throws Exception {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		Menus.tap(host, Menus.cHelp);
		Menus.reach(host, "menuHelp");

		host.tap(399, 138);
		Menus.reach(host, "textControls");
		// The controls screen scrolls, so its text sits in the TextScrollLayout's inner
		// textLayout.
		String controls = Menus.text(((TextScrollLayout) ScreenStack.currentContainer).textLayout);
		assertTrue(controls, controls.startsWith("TILT CONTROLS"));
		host.key(KeyEvent.KEYCODE_BACK);
		Menus.reach(host, "menuHelp");

		host.tap(399, 195);
		Menus.reach(host, "screenTips");
		TipScreen tips = (TipScreen) ScreenStack.currentContainer;
		assertEquals(0, tips.tip);
		host.tap(tips.ctrlNext);
		assertEquals("next", 1, tips.tip);
		host.tap(tips.ctrlPrev);
		host.tap(tips.ctrlPrev);
		// From tip 1, two Prev taps reach 0 and then wrap round to the last index.
		assertEquals("previous, round to the last", TipScreen.strTips.length - 1, tips.tip);
		host.key(KeyEvent.KEYCODE_BACK);
		Menus.reach(host, "menuHelp");

		host.tap(399, 252);
		Menus.reach(host, "textCredits");
		host.frames(300);
		assertTrue("still scrolling", host.screen().contains("textCredits"));
		assertTrue("the credits scroll to their end and close", host.framesUntil("menuHelp", 4000));
	}
}
