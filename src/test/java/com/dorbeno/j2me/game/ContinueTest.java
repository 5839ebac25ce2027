package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Job 6: a game in play when the app is ended is offered again at the next start, and Yes resumes
 * it. The start's restart is that next start: a new process on the data that the ended app left.
 */
public class ContinueTest {
	@Test
	public void aGameInPlayIsOfferedAtTheNextStartAndYesResumesIt() throws Exception {
		Path script = Files.createTempFile("continue", ".txt");
		// Taps are display positions. "restart" splits the script between the two processes, and
		// everything after it runs on the data the first process left.
		Files.write(script, Arrays.asList("frames 250", "tap 399 91", "frames 30", "tap 266 262", "frames 60", "tap 266 149",
				"frames 250", "key back", "frames 20", "key back", "restart", "frames 250", "tap 177 219", "frames 30",
				// then End Game, Yes, and the main menu's Options, where the first start has them
				"key back", "frames 20", "tap 266 250", "frames 30", "tap 177 219", "frames 60", "tap 399 201", "frames 40"));
		// Stderr is discarded so it cannot fill a pipe that nothing reads.
		Process start = Start.start(script.toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// All output is read before waitFor, so the child never blocks on a full stdout pipe.
		List<String> lines = new BufferedReader(new InputStreamReader(start.getInputStream())).lines().collect(Collectors.toList());
		// The whole output is the failure message, so a non-zero exit shows what every step saw.
		assertEquals(String.join("\n", lines), 0, start.waitFor());
		// The last "started " line marks the second process. With no such line, started stays 0
		// and everything after the first line is checked.
		int started = 0;
		for (int i = 0; i < lines.size(); i++)
			if (lines.get(i).startsWith("started "))
				started = i;
		List<String> restarted = lines.subList(started + 1, lines.size());

		// These indexes assume one output line per script step after the restart: 0 is "frames
		// 250", 1 the tap on Yes, 2 "frames 30".
		assertEquals("frames 250: screen=screenConfirm dialog=none", restarted.get(0));
		assertEquals("frames 30: screen=gameScreen dialog=none", restarted.get(2));
		assertEquals("frames 40: screen=screenOptions dialog=none", restarted.get(restarted.size() - 1));
	}
}
