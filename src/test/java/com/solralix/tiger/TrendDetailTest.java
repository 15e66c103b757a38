/*
 * Covers the single-trend detail screen, reached from a user's trends list. Accounts, a trend and
 * a comment are seeded directly on the backend, and a user logs in through the Host. trendRows
 * opens NewTrendsActivity for a given huid, and clicking the first data row after the headers must
 * open OneTrendsDetailsActivity. Likes and comment deletion are then confirmed by querying the
 * backend. commentMenu drives a comment's menu through the tags on its item views.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.NewTrendsModel;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A trend opened from another user's feed shows its comments, and liking it counts once on the server; its author reports and deletes a comment. */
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
        // A third account is the viewer, so the trend is opened by someone who is neither its
        // author nor the commenter.
        ProfileSeed.register("j19b@mail.example", "j19viewer");
        long tid = ProfileSeed.trend(author, "look at this");
        ProfileSeed.get("/icomment/addcomment.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "id", tid, "content", "great");
        Host host = new Host();
        long authorUid = author.get("uid").getAsLong();
        ListView rows = trendRows(host, "j19b@mail.example", authorUid);
        // Rows before the header count are header views, so the first trend sits at that index in
        // the adapter.
        int first = rows.getHeaderViewsCount();
        assertEquals(tid, ((NewTrendsModel) rows.getAdapter().getItem(first)).tid);
        Shadows.shadowOf(rows).performItemClick(first);
        Activity detail = host.run(3);
        assertTrue(String.valueOf(detail), detail instanceof OneTrendsDetailsActivity);
        assertTrue(host.visibleTexts().contains("great"));

        // One tap on the like area should add exactly one praise, and the count is read back from
        // the author's feed rather than from the screen.
        detail.findViewById(R.id.trends_like_ll).performClick();
        host.run(3);
        // The author's own uid and token query the feed whose huid is that same uid; model 0 is
        // the only trend seeded for this account.
        JsonObject other = ProfileSeed.get("/newhome/indexTrends.json", "uid", authorUid, "token", author.get("token").getAsString(),
                "huid", authorUid).getAsJsonObject("attachment").getAsJsonArray("model").get(0).getAsJsonObject().getAsJsonObject("other");
        assertEquals(1, other.get("praise").getAsInt());
    }

    @Test
    public void authorReportsThenDeletesAComment() throws Exception {
        JsonObject author = ProfileSeed.register("j19d@mail.example", "j19owner");
        JsonObject fan = ProfileSeed.register("j19e@mail.example", "j19rude");
        long tid = ProfileSeed.trend(author, "my trend");
        ProfileSeed.get("/icomment/addcomment.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "id", tid, "content", "rude words");
        Host host = new Host();
        long uid = author.get("uid").getAsLong();
        ListView rows = trendRows(host, "j19d@mail.example", uid);
        Shadows.shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        OneTrendsDetailsActivity detail = (OneTrendsDetailsActivity) host.run(3);
        // The author opens the comment menu with tag 2, and the popup_text01 entry of the popup it
        // raises is then clicked.
        commentMenu(detail, 2); // 举报
        detail.menuPopup.getContentView().findViewById(R.id.popup_text01).performClick();
        host.run(3);
        ArrayList<View> said = new ArrayList<View>();
        // The success text is searched for in the latest dialog's decor view, and exactly one
        // match is expected.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(said, "举报成功!", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, said.size());
        commentMenu(detail, 0); // 删除
        host.run(3);
        // The comment total is read from the server, so 0 shows the delete reached it; the screen
        // must also stop showing the text.
        assertEquals(0, ProfileSeed.get("/trends/getTrendsComm.json", "huid", uid, "tid", tid).getAsJsonObject("attachment")
                .get("total").getAsInt());
        assertFalse(host.visibleTexts().contains("rude words"));
    }

    @Test
    public void trendWithoutOtherStillOpens() throws Exception {
        JsonObject author = ProfileSeed.register("j19f@mail.example", "j19plain");
        long tid = ProfileSeed.trend(author, "no extras");
        ProfileSeed.get("/icomment/addcomment.json", "uid", author.get("uid").getAsLong(), "token", author.get("token").getAsString(),
                "id", tid, "content", "first!");
        Host host = new Host();
        ListView rows = trendRows(host, "j19f@mail.example", author.get("uid").getAsLong());
        NewTrendsModel model = (NewTrendsModel) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals(tid, model.tid);
        // a text trend whose "other" block the server left out
        model.other = null;
        Shadows.shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Activity detail = host.run(3);
        assertTrue(String.valueOf(detail), detail instanceof OneTrendsDetailsActivity);
        assertTrue(host.visibleTexts().contains("no extras"));
    }

    @Test
    public void trendWithoutCommentsOpensOnItsEmptyNote() throws Exception {
        JsonObject author = ProfileSeed.register("j19n@mail.example", "j19quiet");
        long tid = ProfileSeed.trend(author, "nobody replied");
        Host host = new Host();
        ListView rows = trendRows(host, "j19n@mail.example", author.get("uid").getAsLong());
        assertEquals(tid, ((NewTrendsModel) rows.getAdapter().getItem(rows.getHeaderViewsCount())).tid);
        Shadows.shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Activity detail = host.run(3);
        assertTrue(String.valueOf(detail), detail instanceof OneTrendsDetailsActivity);
        assertTrue(host.visibleTexts().contains("还没有人评论，快来抢沙发"));
    }

    /** Logged in with that mail, the rows of that user's trends list. */
    static ListView trendRows(Host host, String email, long huid) {
        // Logs in through the Host first, because NewTrendsActivity is started from the main
        // activity that the login returns.
        Activity main = ProfileSeed.login(host, email);
        // The Host runs for 3 seconds so the list has loaded, and then the inner ListView is taken
        // from the pull-to-refresh wrapper.
        return ((PullToRefreshListView) host.start(new Intent(main, NewTrendsActivity.class).putExtra("huid", huid), 3)
                .findViewById(R.id.pullistview)).getRefreshableView();
    }

    /** Taps the first comment row and picks an item of its menu (the author's: delete, reply, report). */
    static void commentMenu(OneTrendsDetailsActivity detail, int item) {
        int headers = detail.listView.getHeaderViewsCount();
        // Scans the adapter for the first Comment item, skipping other kinds of row, and shifts
        // that adapter index by the header count to get the list position. If no row is a Comment,
        // nothing is clicked.
        for (int i = 0; i < detail.commentAdapter.getCount(); i++) {
            if (detail.commentAdapter.getItem(i) instanceof Comment) {
                Shadows.shadowOf(detail.listView).performItemClick(i + headers);
                break;
            }
        }
        // Menu items are found by their Integer tag inside itemGroupLayout, so the number passed
        // in must match a tag set on one of the item views.
        detail.dialog.findViewById(R.id.itemGroupLayout).findViewWithTag(item).performClick();
    }
}
