/*
 * Builds the main screen directly with Robolectric, without Host, from an intent carrying
 * desktop_tab 2. It checks that the fragment tagged tab2 is the encounter fragment and that its
 * tab button is selected. A click on the home tab must then show the home fragment and hide, not
 * remove, the encounter one. The message badge stays hidden throughout.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import com.solralix.tiger.fragments.MainFragment;
import com.solralix.tiger.fragments.TheEncounterFragment;
import backend.LocalBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen opens the tab a notification names (desktop_tab) and switches tabs on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // the app's URLs take the backend's host when their classes load, so it runs before any app code
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void notificationTabThenHomeTab() {
        // Tab 2 selects the fragment tagged tab2, as the assertions below expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtra("desktop_tab", 2);
        // setup runs create, start and resume synchronously, so the fragments exist as soon as it
        // returns.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab2");
        assertTrue(String.valueOf(shown), shown instanceof TheEncounterFragment);
        assertTrue(main.findViewById(R.id.main_tab_meet).isSelected());

        main.findViewById(R.id.main_tab_home).performClick();
        // No looper is idled here, so the tab switch's transaction is run synchronously before its
        // result is read.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof MainFragment);
        // The fragment kept from before is hidden by the switch, not removed.
        assertTrue(shown.isHidden());
        assertEquals(View.GONE, main.findViewById(R.id.main_badge_msg).getVisibility());
    }
}
