package com.dorbeno.j2me.game;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game com.elvalia.&lt;variant&gt;.HungryShark with Robolectric as Android's host and plays
 * a script (the file that the system property "script" names, else standard input), one step a line:
 * tap X Y | drag X0 Y0 X1 Y1 | key back|menu|up|down|left|right|center | tilt X Y Z | frames N |
 * restart | png FILE. Coordinates are those of the 533x320 screen. After each step it prints the
 * screen and the dialog on top.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure f : result.getFailures())
			f.getException().printStackTrace();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void run() throws Exception {
		String variant = System.getProperty("variant", "shark2");
		Class<? extends MIDlet> game = (Class<? extends MIDlet>) Class.forName("com.elvalia." + variant + ".HungryShark");
		Host host = new Host(game).start();
		System.out.println("started " + game.getName() + ": " + host.screen());
		String script = System.getProperty("script", "");
		BufferedReader in = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in) : new FileReader(script));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap": host.tap(i(w[1]), i(w[2])); break;
			case "drag": host.drag(i(w[1]), i(w[2]), i(w[3]), i(w[4]), 8); host.release(i(w[3]), i(w[4])); break;
			case "key": host.key(keyCode(w[1])); break;
			case "tilt": host.tilt(f(w[1]), f(w[2]), f(w[3])); break;
			case "frames": host.frames(i(w[1])); break;
			case "restart": host.restart(); break;
			case "png": host.png(w[1]); break;
			default: continue;
			}
			System.out.println(line.trim() + ": " + host.screen());
		}
	}

	static int keyCode(String name) {
		switch (name) {
		case "back": return KeyEvent.KEYCODE_BACK;
		case "menu": return KeyEvent.KEYCODE_MENU;
		case "up": return KeyEvent.KEYCODE_DPAD_UP;
		case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
		default: return KeyEvent.KEYCODE_DPAD_CENTER;
		}
	}

	static int i(String s) {
		return Integer.parseInt(s);
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}
}
