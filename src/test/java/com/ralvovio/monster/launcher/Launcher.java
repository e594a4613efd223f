package com.ralvovio.monster.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the app under Robolectric, its host, and hands the terminal to {@link LauncherSession}.
 * Usage: Launcher SERVER_ADDRESS [GALLERY_FOLDER] (e.g. http://127.0.0.1:8080/pluto-monster/ ~/Pictures).
 */
public class Launcher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("monster.server", args[0]);
        if (args.length > 1) System.setProperty("monster.gallery", args[1]);
        // Host noise kept off the screen: Robolectric labels a drawable made from an inline colour with its resource
        // name, looks up id 0 and prints "Invalid ID 0x00000000."; the HTTP log belongs to the device log.
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public PrintStream format(String format, Object... values) {
                boolean idZero = format.startsWith("Invalid ID") && Integer.valueOf(0).equals(values[0]);
                return idZero ? this : super.format(format, values);
            }
        });
        Logger.getLogger("").setLevel(Level.WARNING);
        Result result = new JUnitCore().run(LauncherSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
