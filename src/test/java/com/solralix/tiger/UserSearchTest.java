/*
 * Drives the user search from the home page against the local backend. Two accounts are registered
 * and the first one logs in. A simulated downward drag on the home page's photo list brings the
 * search bar into view, and tapping the bar opens SearchActivity. The search screen is then
 * checked in order: an empty keyword must only raise a toast, and a partial nick must fill the
 * pull-to-refresh list with exactly the one matching account. Each host.run call returns the
 * Activity the test then works with.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import backend.LocalBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.fragments.MainFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home page's search bar opens the search; searching by part of a nick lists the matching users, each with the time of its latest doings; an empty keyword sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {
    /**
     * BeforeClass runs once before any test method, so the backend is up before accounts are
     * seeded over it.
     */
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void searchByNick() throws Exception {
        // Only the second nick contains "zebra", so searching that word must match exactly one
        // account.
        ProfileSeed.register("j15a@mail.example", "j15searcher");
        ProfileSeed.register("j15b@mail.example", "j15zebra");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j15a@mail.example");
        // a short pull on the home page's photo list leaves its search bar on screen; a tap opens the search
        MainFragment home = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab0");
        ListView plaza = (ListView) home.getZipaiFragment().getView().findViewById(R.id.listView);
        // All events share one down time. Each MOVE is stamped down plus y, so the pointer goes
        // from y 100 to 300 in 10-pixel steps between 110 and 300 ms, and UP follows at 400 ms.
        long down = SystemClock.uptimeMillis();
        plaza.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 300; y += 10) {
            plaza.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        plaza.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100, 300, 0));
        // run(1) lets the list settle after the gesture before the bar's position is measured.
        host.run(1);
        View bar = plaza.findViewById(R.id.search_ll);
        Rect shown = new Rect();
        // A true result with the visible height equal to the full height means the whole bar is on
        // screen, not just a sliver of it.
        assertTrue(bar.getGlobalVisibleRect(shown) && shown.height() == bar.getHeight());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("搜索"));
        bar.performClick();
        Activity search = host.run(1);
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        EditText keyword = (EditText) search.findViewById(R.id.search_bar_et);
        // The empty keyword is checked right after the click with no host.run, so the toast must
        // appear without waiting on any request.
        keyword.setText("");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());

        keyword.setText("zebra");
        search.findViewById(R.id.search_btn).performClick();
        host.run(3);
        // getRefreshableView gives the inner ListView, whose adapter holds the HomeLine results.
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.pullistview)).getRefreshableView();
        // A count of exactly 1 proves j15searcher, which was registered alongside, is not matched
        // by "zebra".
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("j15zebra", ((HomeLine) rows.getAdapter().getItem(0)).nick);
        // registered a moment ago
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.endsWith("分钟前")));
    }
}
