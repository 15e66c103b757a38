/*
 * Seeds a second account and a trend posted by it over the backend's routes, then launches the app
 * as a guest and reads the home fragment. The interest grid's first person must be that account,
 * and the trend's text must be on screen. The test then taps the trend's like area, pulls to
 * refresh and expects the like count to read 1, so the like outlived a reload. The row helper
 * locates a timeline row by its text rather than by position.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.Host;
import com.solralix.tiger.ProfileSeed;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeInterest;
import com.solralix.tiger.fragments.BeibeiFragmentNew;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guest on the plaza sees the home page, whose people and timeline of trends come from the backend, and likes a trend. */
@RunWith(RobolectricTestRunner.class)
public class GuestBrowseTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void plazaShowsNewestPeople() throws Exception {
        // The returned JSON carries the uid and token used below to post as this account.
        JsonObject other = ProfileSeed.register("j2-other@mail.example", "j2other");
        // The content string is what visibleTexts and the row helper later search for.
        ProfileSeed.get("/trends/addtrends.json", "huid", other.get("uid"), "token", other.get("token").getAsString(), "type", 1,
                "content", "j2 plaza words");
        Host host = new Host();
        FragmentActivity plaza = (FragmentActivity) host.launch(10);
        Fragment home = plaza.getSupportFragmentManager().findFragmentById(R.id.confragment);
        assertTrue(String.valueOf(home), home instanceof BeibeiFragmentNew);
        GridView people = (GridView) home.getView().findViewById(R.id.interest_grid);
        // Index 0 must be the account registered at the start of this test.
        assertEquals(other.get("uid").getAsLong(), ((HomeInterest) people.getAdapter().getItem(0)).uid);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j2 plaza words"));
        // 赞 on the trend's row is stored: the next pull still shows the like
        PullToRefreshListView timeline = (PullToRefreshListView) home.getView().findViewById(R.id.beibei_list);
        // The like click and the refresh are each followed by host.run(2), so the like is sent
        // before the list reloads.
        row(timeline, "j2 plaza words").findViewById(R.id.layout_zan).performClick();
        host.run(2);
        timeline.setRefreshing();
        host.run(2);
        // The row is looked up again after the refresh, because the view found before the reload
        // is not used again.
        assertEquals("1", ((TextView) row(timeline, "j2 plaza words").findViewById(R.id.txt_zan)).getText().toString());
    }

    /**
     * Scans only the inner ListView's currently attached children. A row matches only if it has
     * both a txt_zan view and a tipText whose text equals the argument, so rows lacking either
     * view are skipped. When nothing matches, the AssertionError fails the test with the text in
     * its message.
     */
    private static View row(PullToRefreshListView list, String text) {
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View zan = rows.getChildAt(i).findViewById(R.id.txt_zan);
            TextView content = (TextView) rows.getChildAt(i).findViewById(R.id.tipText);
            if (zan != null && content != null && text.equals(content.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
