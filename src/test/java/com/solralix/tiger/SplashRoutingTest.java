/*
 * Drives the splash screen's hand-off under Robolectric. A splash is built from a given intent,
 * and the registration flag is written on the app's account. A message whose what is 1 is then fed
 * straight to a SplashHandler, and the test reads back the activity it started. Deep links take a
 * different path, through the static handleIntent.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import backend.LocalBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash's hand-off rules: registered users to the main screen (tab 1 from a notification), others to the plaza, deep links by type. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    // the app's URLs take the backend's host when their classes load, so it runs before any app code
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Only create is run, so the activity exists with its intent but is not started or resumed.
     */
    private static SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).create().get();
    }

    private static Intent handOff(SplashActivity splash, int hasregist) {
        SolraLixTigerApp.getInstance().adminInfo.hasregist = hasregist;
        // Handing message 1 in directly runs the routing at once, on the test thread.
        new SplashHandler(splash).handleMessage(Message.obtain(null, 1));
        // Every route is expected to finish the splash, so this fails before the next intent is
        // read.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void unregisteredGoesToPlaza() {
        Intent next = handOff(splash(new Intent()), 0);
        assertEquals(PlazaActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredFromNotificationOpensMessagesTab() {
        Intent next = handOff(splash(new Intent().putExtra("fromnotify", true)), 1);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // desktop_tab is read with a default of 0, so a missing extra fails the check for tab 1.
        assertEquals(1, next.getIntExtra("desktop_tab", 0));
    }

    @Test
    public void deepLinkOfOtherTypeOpensMainScreen() {
        SplashActivity splash = splash(new Intent());
        // This link carries type=3, which is expected to fall through to the main screen.
        SplashActivity.handleIntent(splash, new Intent().putExtra("linkStr", "beibei://open?type=3"));
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
