/*
 * Checks the nest screens against data seeded straight into the local backend by BeiwoSeed and
 * ProfileSeed. Each test creates its own accounts and nests under names no other test uses. It
 * logs one account in on a Host, opens the screen under test and looks for the seeded names among
 * the Host's visible texts. One test writes a truncated reply cache before opening a topic, and
 * the topic must still render. The names helper reads plate names out of any adapter view.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import androidx.test.platform.app.InstrumentationRegistry;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nests the user joined, the latest replies, the old plates and the organization page. */
@RunWith(RobolectricTestRunner.class)
public class BeiWoJoinTest {
    /**
     * Runs once for the class before any test, so the seed calls in each test have a backend to
     * reach.
     */
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void joinedNestsListed() throws Exception {
        JsonObject owner = ProfileSeed.register("j27o@mail.example", "j27owner");
        // openNest also registers and joins three supporter accounts under the tag, so the nest is
        // open before the user under test joins it.
        long pid = BeiwoSeed.openNest(owner, "j27nest", "j27");
        JsonObject me = ProfileSeed.register("j27a@mail.example", "j27me");
        // The join is made on the server as that account, not through the UI, so the screens can
        // only show it by reading it back.
        BeiwoSeed.as(me, "/beiwo/joinBW", "pid", pid);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j27a@mail.example");
        host.start(new Intent(main, BeiWoJoinActivity.class), 4);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j27nest"));
        // my organization's joined row says what its numbers are: 4 members (3 supporters and me), no topic
        host.start(new Intent(main, OrganizationActivity.class), 3).findViewById(R.id.beiwoButton).performClick();
        host.run(3);
        // indexOfSubList needs the name, the two labels and the two counts as consecutive visible
        // texts in exactly this order, so a layout that reorders or splits them fails even when
        // every string is present.
        assertTrue(host.visibleTexts().toString(), java.util.Collections.indexOfSubList(host.visibleTexts(),
                java.util.Arrays.asList("j27nest", "成员：", "4", "话题：", "0")) >= 0);
    }

    @Test
    public void latestRepliesOldPlatesAndOrganization() throws Exception {
        JsonObject owner = ProfileSeed.register("j27p@mail.example", "j27poster");
        long pid = BeiwoSeed.openNest(owner, "j27old", "j27p");
        long tid = BeiwoSeed.topic(owner, pid, "j27asks");
        JsonObject other = ProfileSeed.register("j27r@mail.example", "j27answer");
        BeiwoSeed.as(other, "/beiwo/joinBW", "pid", pid);
        BeiwoSeed.as(other, "/beiwo/addTopicDetail.json", "tid", tid, "content", "j27reply");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j27p@mail.example");
        // The extras give the tab screen its type, title and count. The title bar's right-hand
        // button is tapped on the screen that start returns.
        host.start(new Intent(main, TabBeiwoActivity.class).putExtra("toType", 1).putExtra("title", "贝窝").putExtra("num", 0), 3)
                .findViewById(R.id.right).performClick();
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j27reply"));

        OldTimeyPlate old = (OldTimeyPlate) host.start(new Intent(main, OldTimeyPlate.class), 3);
        // The index is an adapter position, valid as such only while every adapter item is a
        // Plate, because names skips other items.
        int row = names(old.listView).indexOf("j27old");
        assertTrue(row >= 0);
        // a tap on the row opens its topic, with its words and replies
        old.listView.performItemClick(null, row + old.listView.getHeaderViewsCount(), 0);
        assertTrue(host.run(3) instanceof TopicCommentListActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("j27asks", "j27reply")));

        Activity org = host.start(new Intent(main, OrganizationActivity.class), 3);
        org.findViewById(R.id.beiwoButton).performClick();
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j27old"));
    }

    @Test
    public void topicOpensOverACutOffReplyCache() throws Exception {
        JsonObject owner = ProfileSeed.register("j27t@mail.example", "j27cutter");
        long pid = BeiwoSeed.openNest(owner, "j27cut", "j27t");
        long tid = BeiwoSeed.topic(owner, pid, "j27cutask");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j27t@mail.example");
        // the reply list an earlier visit was still writing when the app was killed
        try (java.io.OutputStream out = main.openFileOutput("topiclist" + tid, android.content.Context.MODE_PRIVATE)) {
            // The bytes stop inside a string value, so the cached content cannot be parsed as
            // JSON.
            out.write("[{\"id\":1,\"content\":\"j27".getBytes());
        }
        // The started screen must be the topic screen and must show the topic title from the
        // server, so the unreadable cache neither crashes nor blocks the load.
        assertTrue(host.start(new Intent(main, TopicCommentListActivity.class).putExtra("tid", tid), 3) instanceof TopicCommentListActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j27cutask"));
    }

    /**
     * Walks the adapter rather than the child views, so rows that are not on screen are included
     * too. Items that are not Plate are left out of the result.
     */
    static java.util.List<String> names(AdapterView<?> list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof com.solralix.tiger.entity.Plate) {
                names.add(((com.solralix.tiger.entity.Plate) o).getName());
            }
        }
        return names;
    }
}
