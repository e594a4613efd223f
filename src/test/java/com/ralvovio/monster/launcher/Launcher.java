package com.ralvovio.monster.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app under Robolectric, its host, and hands the terminal to {@link LauncherSession}.
 * Usage: Launcher SERVER_ADDRESS (e.g. http://127.0.0.1:8080/pluto-monster/).
 */
public class Launcher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("monster.server", args[0]);
        Result result = new JUnitCore().run(LauncherSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
