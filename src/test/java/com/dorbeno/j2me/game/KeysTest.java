/*
 * Opens Options from the main menu and leaves it with Back. Then, in a calibrated game, it checks
 * that Back and Menu each set the pause menu as the game's dialog.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorbeno.j2me.lib.gui.control.GuiControl;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 15: Back leaves a sub-menu; in play, Back and Menu open the pause menu. */
@RunWith(HostRunner.class)
public class KeysTest {
	@Test
	public void backLeavesASubMenuAndBackOrMenuPausesPlay() throws Exception {
		Host host = PlayTest.host();
		host.frames(20);
		host.tap((GuiControl) PlayTest.control("controlOptions"));
		assertTrue(host.screen(), host.framesUntil("screenOptions", 100));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.screen(), host.framesUntil("menuMain", 100));

		PlayTest.playCalibrated(host);
		host.key(KeyEvent.KEYCODE_BACK);
		// Host.key runs frames after both key events, so the dialog is already set here.
		assertEquals("Back pauses", GameScreen.menuPause, GameScreen.currentDialog);
		host.tap(GameScreen.ctrlPauseResume);
		// Waits for Resume to clear the dialog, so Menu is tested on play and not on the open
		// pause menu.
		assertTrue(PlayTest.until(host, () -> GameScreen.currentDialog == null, 100));
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals("Menu pauses", GameScreen.menuPause, GameScreen.currentDialog);
	}
}
