/*
 * Checks the HTML5 games screen against the local backend. It opens the screen with the intent the
 * encounter tab would build and counts the named game rows of its list. It then switches to the
 * fourth tab, types part of a name into its search fragment and clicks search. The test expects
 * matching results in the list and the full name among the visible texts. Host drives the screen,
 * and each run gives the backend's answers time to reach the views.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import backend.LocalBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.MeetBean;
import com.solralix.tiger.fragments.GameSeed;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The HTML5 games tab lists the games of the backend; its search tab finds them by part of the name. */
@RunWith(RobolectricTestRunner.class)
public class HtmlGamesTabTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void gamesListed() throws Exception {
        // Seeds a user through GameSeed, which GameSeed.login below logs in through the host.
        GameSeed.register("j63a@mail.example", "j63player", 2);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j63a@mail.example");
        // the intent the encounter tab builds for its game entry
        Intent games = new Intent(main, TabHtmlGameActivity.class).putExtra("toType", 0).putExtra("title", "贝贝游戏");
        // Four seconds of the app's clock for the list request to return and be bound.
        Activity tabs = host.start(games, 4);
        ListAdapter rows = ((PullToRefreshListView) tabs.findViewById(R.id.listView)).getRefreshableView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Only rows that are MeetBean with a name are counted, so any other item the adapter
            // holds is ignored.
            if (rows.getItem(i) instanceof MeetBean && ((MeetBean) rows.getItem(i)).getName() != null) {
                names.add(((MeetBean) rows.getItem(i)).getName());
            }
        }
        // The names go into the failure message so a wrong count shows what was listed.
        assertEquals(names.toString(), 3, names.size());
        assertTrue(names.contains("跑酷"));

        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Lets the tab's fragment transaction commit and create the view that findFragmentByTag
        // reads next.
        host.run(2);
        View search = ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("html_search").getView();
        EditText input = (EditText) search.findViewById(R.id.search_bar_et);
        input.requestFocus();
        Shadows.shadowOf(tabs).setCurrentFocus(input); // Robolectric's getCurrentFocus() answers only this
        input.setText("连连");
        search.findViewById(R.id.search_btn).performClick();
        // Three seconds for the search request and the refill of the result list.
        host.run(3);
        ListAdapter found = ((PullToRefreshListView) search.findViewById(R.id.pullistview)).getRefreshableView().getAdapter();
        assertTrue(found.getCount() > 0);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("连连看"));
    }
}
