package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.elvalia.shark2.HungryShark;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 2: Play leads through the upgrades screen and loading into a level; tilt and the touch pad steer the shark. */
@RunWith(HostRunner.class)
public class PlayTest {
	/**
	 * Where the finger goes down for the touch pad; drags are offsets from here.
	 */
	static final int cx = 266, cy = 160;

	/** Starts the game at its main menu. */
	static Host host() {
		Host host = new Host(HungryShark.class).start();
		assertTrue(host.screen(), host.framesUntil("menuMain", 400));
		return host;
	}

	/** A FrontEnd control or screen that the game keeps private. */
	@SuppressWarnings("unchecked")
	static <T> T control(String name) throws Exception {
		Field f = FrontEnd.class.getDeclaredField(name);
		f.setAccessible(true);
		// The fields are static, so no instance is passed.
		return (T) f.get(null);
	}

	/** Main menu, Play: the upgrades screen. */
	static void upgrades(Host host) throws Exception {
		until(host, () -> ScreenStack.screenState == ScreenStack.eScreenOpen, 100);
		host.tap((GuiControl) control("controlPlay"));
		assertTrue(host.screen(), host.framesUntil("screenIAP", 100));
		host.frames(20);
	}

	/** The upgrades screen's Play. */
	static void play(Host host) throws Exception {
		upgrades(host);
		host.tap(IAPScreen.ctrlPlay);
	}

	static boolean until(Host host, BooleanSupplier done, int maxFrames) {
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++)
			host.frames(1);
		// Checked once more after the loop, so a condition met on the last frame still counts.
		return done.getAsBoolean();
	}

	static boolean playing(Host host) {
		// Both the game screen on top and the gameplay state, since either can come first.
		return until(host, () -> GameApp.gameScreen == ScreenStack.currentContainer && GameScreen.game.gameState == GameLogic.eStateGameplay, 400);
	}

	/** Keeps the device tilted (an accelerometer event a frame) until done. */
	static boolean tiltUntil(Host host, float x, float y, BooleanSupplier done) {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			host.tilt(x, y, 9f);
			host.frames(1);
		}
		return done.getAsBoolean();
	}

	/** Holds the finger dx,dy from where it went down until done. */
	static boolean dragUntil(Host host, int dx, int dy, BooleanSupplier done) {
		host.touch(MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
		return until(host, done, 600);
	}

	static int x() {
		// The integer part of the 16.16 position; the shift rounds toward negative infinity.
		return GameLogic.player.fpPos[0] >> 16;
	}

	static int y() {
		return GameLogic.player.fpPos[1] >> 16;
	}

	/** Plays a first game in tilt mode: the calibrate screen, then the level. */
	static void playCalibrated(Host host) throws Exception {
		play(host);
		calibrate(host);
	}

	static void calibrate(Host host) throws Exception {
		assertTrue("first play in tilt mode (the default) calibrates: " + host.screen(), host.framesUntil("textInitialCalibrate", 200));
		host.tap((GuiControl) control("controlCalibrate"));
		assertTrue(host.screen(), playing(host));
	}

	@Test
	public void theSharkSwimsWhereTiltAndThePadSteerIt() throws Exception {
		Host host = host();
		playCalibrated(host);

		// Put near the right end of the level, the shark swims up to it and stops there.
		GameLogic.player.fpPos[0] = TiledLevel.fpWorldMaxX - (20 << 16);
		for (int i = 0; i < 200; i++) {
			host.tilt(-6f, 0f, 9f);
			host.frames(1);
		}
		assertTrue("inside the level: " + x(), x() <= TiledLevel.fpWorldMaxX >> 16);
		// Back at the start X, so there is room to move both ways.
		GameLogic.player.fpPos[0] = GameScreen.tiledLevel.fpPlayerStartX;

		int x0 = x();
		// A positive x tilt moves the shark left and a negative one right; a positive y tilt moves
		// it down.
		assertTrue("tilt left", tiltUntil(host, 4f, 0f, () -> x() < x0 - 3));
		int x1 = x();
		assertTrue("tilt right", tiltUntil(host, -4f, 0f, () -> x() > x1 + 3));
		int y0 = y();
		assertTrue("tilt down", tiltUntil(host, 0f, 4f, () -> y() > y0 + 3));

		// Touch control, chosen in Options from the pause menu.
		host.tap(GameScreen.ctrlMenu);
		assertEquals(GameScreen.menuPause, GameScreen.currentDialog);
		host.tap(GameScreen.ctrlPauseOptions);
		assertTrue(host.screen(), host.framesUntil("screenOptions", 100));
		host.tap(OptionsScreen.ctrlTouch);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.screen(), playing(host));
		// Half the pad's width, so each drag reaches the pad's edge from its centre.
		int r = GameScreen.gfxDPad.getRectWidth(0) / 2;
		host.touch(MotionEvent.ACTION_DOWN, cx, cy);
		// One frame so the down is taken before any move.
		host.frames(1);
		int x2 = x();
		assertTrue("drag left", dragUntil(host, -r, 0, () -> x() < x2 - 3));
		int x3 = x();
		assertTrue("drag right", dragUntil(host, r, 0, () -> x() > x3 + 3));
		int y1 = y();
		assertTrue("drag down", dragUntil(host, r, r, () -> y() > y1 + 3));
		host.release(cx + r, cy + r);
	}
}
