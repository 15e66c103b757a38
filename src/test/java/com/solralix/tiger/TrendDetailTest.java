package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.NewTrendsModel;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J19: a trend opened from another user's feed shows its comments, and liking it counts once on the server. */
@RunWith(RobolectricTestRunner.class)
public class TrendDetailTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void openTrendSeeCommentAndLike() throws Exception {
        JsonObject author = ProfileSeed.register("j19a@mail.example", "j19author");
        JsonObject fan = ProfileSeed.register("j19c@mail.example", "j19fan");
        ProfileSeed.register("j19b@mail.example", "j19viewer");
        long tid = ProfileSeed.trend(author, "look at this");
        ProfileSeed.get("/icomment/addcomment.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "id", tid, "content", "great");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j19b@mail.example");
        long authorUid = author.get("uid").getAsLong();
        Activity feed = host.start(new Intent(main, NewTrendsActivity.class).putExtra("huid", authorUid), 3);
        ListView rows = ((PullToRefreshListView) feed.findViewById(R.id.pullistview)).getRefreshableView();
        int first = rows.getHeaderViewsCount();
        assertEquals(tid, ((NewTrendsModel) rows.getAdapter().getItem(first)).tid);
        Shadows.shadowOf(rows).performItemClick(first);
        Activity detail = host.run(3);
        assertTrue(String.valueOf(detail), detail instanceof OneTrendsDetailsActivity);
        assertTrue(host.visibleTexts().contains("great"));

        detail.findViewById(R.id.trends_like_ll).performClick();
        host.run(3);
        JsonObject other = ProfileSeed.get("/newhome/indexTrends.json", "uid", authorUid, "token", author.get("token").getAsString(),
                "huid", authorUid).getAsJsonObject("attachment").getAsJsonArray("model").get(0).getAsJsonObject().getAsJsonObject("other");
        assertEquals(1, other.get("praise").getAsInt());
    }
}
