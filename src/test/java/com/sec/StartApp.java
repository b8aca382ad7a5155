package com.sec;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start: «Секретарь» under Robolectric. Each line of standard input is the user's: a plain line is typed
 * into the chat and sent, a line beginning with '>' is said into the chat's microphone, a line [text] taps
 * the chat choice showing that text. After each line it prints what the screen showed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// Running through JUnitCore lets the Robolectric runner set up the Android environment
		// before run(); the process exits 0 only if the test passed.
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host host = Host.start();
		int printed = print(host, 0);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			// Blank lines send nothing and print nothing.
			if (line.trim().isEmpty()) continue;
			System.out.println("\n» " + line);
			if (line.startsWith(">")) {
				host.say(line.substring(1).trim());
			} else if (line.startsWith("[") && line.endsWith("]")) {
				host.tap(line.substring(1, line.length() - 1));
			} else {
				host.type(line);
			}
			printed = print(host, printed);
		}
	}

	/**
	 * Prints the log from index from to its end and returns the new size, so each call shows only
	 * what the last line added.
	 */
	static int print(Host host, int from) {
		for (String entry : host.log.subList(from, host.log.size())) {
			System.out.println(entry);
		}
		System.out.flush();
		return host.log.size();
	}
}
