/*
 * Seeds a viewer and a star whose uploaded photo is added to the page, then logs the viewer in. It
 * inspects the home tab, a MainFragment found under the tag "tab0", which holds the zipai fragment
 * and the event list. It checks that the star's photo leads the zipai page, the header tiles show
 * and the categories loaded. Tapping the first event must open OnePicActivityDetail with the
 * contest text.
 */
package com.solralix.tiger.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.solralix.tiger.OnePicActivityDetail;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's event list opens an event; its zipai page shows the newest photos and the server's categories. */
@RunWith(RobolectricTestRunner.class)
public class PlazaEventsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void eventListOpensTheContestAndZipaiHoldsTheCategories() throws Exception {
        EventSeed.register("j54@mail.example", "j54");
        JsonObject star = EventSeed.register("j54star@mail.example", "j54star");
        // The star uploads a photo, and its mids are added through addpiclast, making it the
        // newest page photo.
        EventSeed.get("/pay/addpiclast.json", "uid", star.get("uid"), "token", star.get("token").getAsString(), "mids",
                EventSeed.upload(star, "j54 photo".getBytes("UTF-8")));
        Host host = new Host();
        android.support.v4.app.FragmentActivity main = (android.support.v4.app.FragmentActivity) EventSeed.login(host, "j54@mail.example");
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // The run comes after the fragment is found, so its requests finish before the checks.
        host.run(3);
        // the newest page photos lead the zipai page
        assertEquals("j54star", ((TextView) home.getZipaiFragment().getView().findViewById(R.id.name01)).getText().toString());
        // the header's three tiles are on screen
        assertTrue(home.getZipaiFragment().getView().findViewById(R.id.rightbottomimg).getGlobalVisibleRect(new android.graphics.Rect()));
        // one category per running event
        assertEquals(5, home.getZipaiFragment().categories.size());
        ListView events = home.getMainActivityFragment().listView;
        int first = events.getHeaderViewsCount();
        // Position equals the header count, which is the first event row; the view is null and the
        // id 0.
        events.performItemClick(null, first, 0);
        // host.run(3) sits in the message argument, which Java evaluates first, so the run happens
        // before host.top() is checked.
        assertTrue(String.valueOf(host.run(3)), host.top() instanceof OnePicActivityDetail);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().toString().contains("自拍大赛"));
    }
}
