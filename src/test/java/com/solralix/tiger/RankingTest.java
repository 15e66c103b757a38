package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.entity.RankInfo;
import com.solralix.tiger.fragments.MainBeiwoListFragment;
import com.solralix.tiger.fragments.MainFragment;
import com.solralix.tiger.fragments.RankingFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J45/J46: the plaza's ranking hub shows the boards the backend computed; a board opens as its full list. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void hubAndBoard() throws Exception {
        JsonObject star = ProfileSeed.register("j45a@mail.example", "j45star");
        JsonObject fan = ProfileSeed.register("j45b@mail.example", "j45fan");
        ProfileSeed.get("/payGift/sendGift.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "huid", star.get("uid").getAsLong(), "giftid", 2, "count", 5);
        // the ranking hub is the first page of the signed-in home tab
        Host host = new Host();
        FragmentActivity main = (FragmentActivity) ProfileSeed.login(host, "j45b@mail.example");
        RankingFragment hub = (RankingFragment) ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0"))
                .getChildFragmentManager().findFragmentByTag(MainBeiwoListFragment.class.getName());
        assertNotNull(hub);
        ListView rows = (ListView) hub.getView().findViewById(R.id.listView);
        assertTrue(rows.getAdapter().getCount() > rows.getHeaderViewsCount());

        // the first board (code 0) is this week's glamour: the star leads with 5 x 12
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity board = host.run(4);
        assertTrue(String.valueOf(board), board instanceof RankingBranchActivity);
        ListView list = (ListView) board.findViewById(R.id.listView);
        RankInfo first = (RankInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("j45star", first.nick);
        assertEquals(60, first.exNum);
    }
}
