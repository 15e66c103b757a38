/*
 * Checks replying to a trend's comment. The author posts a trend and comments on it through the
 * backend; another account signs in, opens the author's trends list and then the trend's detail,
 * and replies through the comment menu. Once the reply screen finishes, ProfileSeed.relay hands
 * its result back to the detail screen, which then reloads. The first test reads the stored total
 * from the backend and the reply text from the screen; the second seeds many comments and checks
 * that the detail's counter counts them all.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A reply written from a trend's comment menu is stored on the trend, the reply screen closes and the trend
 * shows the reply with the comment it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyCommentTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void writeComment() throws Exception {
        JsonObject author = ProfileSeed.register("j20a@mail.example", "j20author");
        ProfileSeed.register("j20b@mail.example", "j20writer");
        // trend returns the new trend's id, used both to comment on it and to read its comments
        // back.
        long tid = ProfileSeed.trend(author, "comment here");
        ProfileSeed.get("/icomment/addcomment.json", "uid", author.get("uid").getAsLong(), "token",
                author.get("token").getAsString(), "id", tid, "content", "first words");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j20b@mail.example");
        // The author's trends are listed by huid; the first row after the headers is the trend
        // just created.
        ListView rows = ((PullToRefreshListView) host.start(new Intent(main, NewTrendsActivity.class)
                .putExtra("huid", author.get("uid").getAsLong()), 3).findViewById(R.id.pullistview)).getRefreshableView();
        // The shadow's performItemClick fires the item click for that position, opening the
        // detail.
        Shadows.shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        OneTrendsDetailsActivity detail = (OneTrendsDetailsActivity) host.run(3);
        TrendDetailTest.commentMenu(detail, 0); // 回复 (a viewer's menu: reply, report)
        // The menu's reply item opens the reply screen, returned by host.run.
        Activity reply = host.run(1);
        ((EditText) reply.findViewById(R.id.editText)).setText("well said");
        // right is the title bar's send button.
        reply.findViewById(R.id.right).performClick();
        host.run(3);
        // The reply screen finishing is what marks the send as done.
        assertTrue(reply.isFinishing());
        // relay passes the finished reply's result to the detail screen, which then gets time to
        // reload.
        ProfileSeed.relay(reply, detail);
        host.run(3);
        JsonObject comments = ProfileSeed.get("/trends/getTrendsComm.json", "huid", author.get("uid").getAsLong(), "tid", tid)
                .getAsJsonObject("attachment");
        // Two comments: the seeded first words and the reply.
        assertEquals(2, comments.get("total").getAsInt());
        // The reply is shown with the answered comment appended after //回复@ and the author's nick.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("well said //回复@j20author: first words"));
    }

    @Test
    public void replyCountsBeyondTheLoadedPage() throws Exception {
        JsonObject author = ProfileSeed.register("j20c@mail.example", "j20busy");
        ProfileSeed.register("j20d@mail.example", "j20late");
        long tid = ProfileSeed.trend(author, "many comments");
        // 21 seeded comments, so the expected count cannot come from a short list of loaded rows.
        for (int i = 0; i < 21; i++) {
            ProfileSeed.get("/icomment/addcomment.json", "uid", author.get("uid").getAsLong(), "token",
                    author.get("token").getAsString(), "id", tid, "content", "words " + i);
        }
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j20d@mail.example");
        ListView rows = ((PullToRefreshListView) host.start(new Intent(main, NewTrendsActivity.class)
                .putExtra("huid", author.get("uid").getAsLong()), 3).findViewById(R.id.pullistview)).getRefreshableView();
        Shadows.shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        OneTrendsDetailsActivity detail = (OneTrendsDetailsActivity) host.run(3);
        TrendDetailTest.commentMenu(detail, 0); // 回复
        Activity reply = host.run(1);
        ((EditText) reply.findViewById(R.id.editText)).setText("me too");
        reply.findViewById(R.id.right).performClick();
        host.run(3);
        ProfileSeed.relay(reply, detail);
        host.run(3);
        // 21 seeded comments plus the reply make 22.
        assertEquals("22", ((TextView) detail.findViewById(R.id.trends_comment_tv)).getText().toString());
    }
}
