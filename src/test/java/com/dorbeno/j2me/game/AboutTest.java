/*
 * Drives the game from its main menu to the about text and checks the version line in it. It then
 * goes back and taps the upsell control to check the market intent that control starts.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.elvalia.shark2.HungryShark;
import com.elvalia.shark2.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 14: About shows the version; the sequel upsell opens its market page. */
@RunWith(HostRunner.class)
public class AboutTest {
	@Test
	public void aboutShowsTheVersionAndTheUpsellOpensTheSequelsMarketPage() throws Exception {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		// Tapped at fixed screen coordinates; the next line fails if this tap does not open
		// textAbout.
		host.tap(88, 298);
		Menus.reach(host, "textAbout");
		String about = Menus.text((TextLayout) ScreenStack.currentContainer);
		// The whole text is the failure message, so a mismatch shows what the screen held.
		assertTrue(about, about.contains(" v" + host.activity.getString(R.string.user_version) + "\n"));
		host.key(KeyEvent.KEYCODE_BACK);
		Menus.reach(host, "menuMain");

		host.tap(FrontEnd.controlUpsellPart2);
		Intent market = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(GameApp.getMarketLinkPart3(), market.getDataString());
	}
}
