/*
 * Launches the whole app once in Robolectric, with native graphics on a 360 by 640 dp screen,
 * after starting the local backend. It lets the Host run for a number of seconds. It then prints
 * the top activity and its visible texts and writes a screenshot.
 */
package com.solralix.tiger;

import android.app.Activity;
import backend.LocalBackend;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as Android would, under Robolectric, against the backend replacement; prints the
 * screen that shows and its texts and saves target/start.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @BeforeClass
    public static void backend() {
        System.out.println("backend at " + LocalBackend.start());
    }

    @Test
    public void start() throws Exception {
        Host host = new Host();
        // The run time comes from the start.seconds system property and defaults to 8 seconds; a
        // value that is not a number throws NumberFormatException.
        Activity shown = host.launch(Double.parseDouble(System.getProperty("start.seconds", "8")));
        // launch may return null when no activity is showing.
        System.out.println("showing: " + (shown == null ? "nothing" : shown.getClass().getName()));
        System.out.println("texts: " + host.visibleTexts());
        File png = new File("target/start.png");
        host.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
