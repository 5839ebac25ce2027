/*
 * Changes four options on the Options screen and leaves it with Back, then checks the static
 * FrontEnd fields. It ends the activity, resets the fields to their defaults and reloads them from
 * options.dat, then applies the same four checks through one shared helper.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.elvalia.shark2.HungryShark;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 12: the options change and are kept over a restart. */
@RunWith(HostRunner.class)
public class OptionsTest {
	@Test
	public void controlsSoundVibrationAndSensitivitySurviveARestart() throws Exception {
		Host host = new Host(HungryShark.class).start();
		Menus.reach(host, "menuMain");
		Menus.tap(host, Menus.cOptions);
		Menus.reach(host, "screenOptions");
		host.tap(OptionsScreen.ctrlSound);
		host.tap(OptionsScreen.ctrlVibrate);
		// The knob is the slider's button image and the rail is the whole control. The drag starts
		// at the knob's centre and ends a quarter of the way along the rail, on the knob's row.
		ClipRect knob = OptionsScreen.ctrlSensitivity.buttonImage.clipRect, rail = OptionsScreen.ctrlSensitivity.clipRect;
		int y = knob.y0 + knob.h / 2;
		host.drag(knob.x0 + knob.w / 2, y, rail.x0 + rail.w / 4, y, 8);
		host.release(rail.x0 + rail.w / 4, y);
		host.tap(OptionsScreen.ctrlTouch);
		host.key(KeyEvent.KEYCODE_BACK);
		Menus.reach(host, "menuMain");
		assertOptions("changed");

		// The activity passes through pause, stop and destroy before the file is read, so the
		// check below sees what the app wrote while ending.
		host.controller.pause().stop().destroy();
		// the record that the ended app left, read into the defaults as a new process does
		FrontEnd.instance.defaultOptions();
		FrontEnd.instance.loadOptions(new DataInputStream(host.activity.openFileInput("options.dat")));
		assertOptions("saved");
	}

	private static void assertOptions(String when) {
		assertTrue(when, FrontEnd.dpad_enabled);
		assertFalse(when, FrontEnd.sound);
		assertFalse(when, FrontEnd.vibration);
		// 0x4000 is the sensitivity that the quarter-rail drag must leave, both live and after
		// reloading.
		assertEquals(when, 0x4000, FrontEnd.tilt_sensitivity);
	}
}
