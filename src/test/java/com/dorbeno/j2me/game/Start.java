package com.dorbeno.j2me.game;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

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
 * screen and the dialog on top. After restart, the rest of the steps run in a new process.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Runs this class's one test through JUnit so it can be started as a plain program, which
	 * restart's new process is. Exits 0 only when the run succeeded.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		// JUnitCore collects failures without printing them, so each one's stack trace is printed
		// here.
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
		// An empty script property means standard input. A restarted process is given "-Dscript="
		// and reads the rest of the steps there.
		BufferedReader in = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in) : new FileReader(script));
		String line;
		while ((line = in.readLine()) != null) {
			// A blank line gives the single word "" and falls to default, as unknown words do.
			// Such lines are skipped and print no screen. A step with too few numbers throws and
			// fails the run.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap": host.tap(i(w[1]), i(w[2])); break;
			// The drag moves in 8 steps, then lets go at its end point.
			case "drag": host.drag(i(w[1]), i(w[2]), i(w[3]), i(w[4]), 8); host.release(i(w[3]), i(w[4])); break;
			case "key": host.key(keyCode(w[1])); break;
			case "tilt": host.tilt(f(w[1]), f(w[2]), f(w[3])); break;
			case "frames": host.frames(i(w[1])); break;
			// restart ends this process with System.exit, so no step after it runs here.
			case "restart": restart(host, in); return;
			case "png": host.png(w[1]); break;
			default: continue;
			}
			System.out.println(line.trim() + ": " + host.screen());
		}
	}

	/**
	 * Android's next start after it has ended the app: the activity is paused, stopped and destroyed,
	 * and the rest of the steps go on to a new process that starts on the app's data as it was left.
	 * This process ends with that one's exit status.
	 */
	static void restart(Host host, BufferedReader in) throws Exception {
		// The activity is ended before its data folder is copied, so anything written during
		// pause, stop or destroy is in the copy.
		host.controller.pause().stop().destroy();
		Path appData = Files.createTempDirectory("appData");
		copy(host.activity.getDataDir().toPath(), appData);
		// The child shares this standard output, so what is printed here must come out before its
		// output.
		System.out.flush();
		Process next = start("", "-DappData=" + appData).redirectOutput(Redirect.INHERIT).redirectError(Redirect.INHERIT).start();
		// Closing the stream after the last line ends the child's input, so its read loop sees
		// null and finishes.
		try (PrintStream steps = new PrintStream(next.getOutputStream(), true)) {
			in.lines().forEach(steps::println);
		}
		System.exit(next.waitFor());
	}

	/** A new process of this start, with this one's settings, playing the script given ("": its standard input). */
	static ProcessBuilder start(String script, String... settings) {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		// Only these two properties are carried over, and only when they are set.
		for (String name : new String[] { "variant", "robolectric.usePreinstrumentedJars" })
			if (System.getProperty(name) != null)
				command.add("-D" + name + "=" + System.getProperty(name));
		command.addAll(Arrays.asList(settings));
		command.addAll(Arrays.asList("-Dscript=" + script, "-classpath", System.getProperty("java.class.path"), Start.class.getName()));
		return new ProcessBuilder(command);
	}

	/** Copies the files and folders in from into to, as they are, over what to holds. */
	static void copy(Path from, Path to) {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Resolving the relative path as a string also works when from and to are on
				// different file systems. The start folder itself maps to to.
				Path copy = to.resolve(from.relativize(f).toString());
				// Files.walk gives a folder before its contents, so each file's folder already
				// exists when it is copied.
				if (Files.isDirectory(f))
					Files.createDirectories(copy);
				else
					Files.copy(f, copy, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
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
		// Any other name, including a misspelt one, gives the center key.
		default: return KeyEvent.KEYCODE_DPAD_CENTER;
		}
	}

	/**
	 * A word that is not a number throws NumberFormatException and fails the run.
	 */
	static int i(String s) {
		return Integer.parseInt(s);
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}
}
