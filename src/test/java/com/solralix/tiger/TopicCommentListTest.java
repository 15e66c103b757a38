/*
 * Exercises the topic detail screen against the local backend. Each test registers an owner, opens
 * a nest with a topic, logs a user in through the Host and starts TopicCommentListActivity with
 * tid and pid extras. Reply order is checked by comparing where the reply texts appear in the
 * joined visible texts. One test flips the order through the reader's menu, one recreates the
 * activity while that menu is open, and one opens a topic that was deleted beforehand.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A topic's detail with its replies, also in the other order; a deleted topic closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentListTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the header and both replies
    public void repliesShowNewestFirstThenInFloorOrder() throws Exception {
        JsonObject owner = ProfileSeed.register("j24o@mail.example", "j24owner");
        long pid = BeiwoSeed.openNest(owner, "j24nest", "j24");
        long tid = BeiwoSeed.topic(owner, pid, "j24topic");
        BeiwoSeed.as(owner, "/beiwo/addTopicDetail.json", "pid", pid, "tid", tid, "content", "j24first");
        // The second reply comes from another newly registered account, so the two replies differ
        // in author as well as in time.
        BeiwoSeed.as(ProfileSeed.register("j24a@mail.example", "j24me"), "/beiwo/addTopicDetail.json", "pid", pid, "tid", tid, "content", "j24second");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j24a@mail.example");
        Activity detail = host.start(new Intent(main, TopicCommentListActivity.class).putExtra("tid", tid).putExtra("pid", pid), 4);
        String texts = host.visibleTexts().toString();
        // indexOf finds the first match, so requiring the second reply to be present and ahead of
        // the first means the default order is newest first.
        assertTrue(texts, texts.indexOf("j24second") >= 0 && texts.indexOf("j24second") < texts.indexOf("j24first"));
        // the reader's menu: 正序查看 reloads all the replies in floor order (order 1, TopicDialogFragment's isOrderAsc)
        detail.findViewById(R.id.right).performClick();
        host.run(1);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is checked by its label before it is clicked, so a reordered menu fails here
        // rather than clicking the wrong entry.
        assertEquals("正序查看", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(1);
        host.run(3);
        texts = host.visibleTexts().toString();
        assertTrue(texts, texts.indexOf("j24first") >= 0 && texts.indexOf("j24first") < texts.indexOf("j24second"));
    }

    @Test
    public void menuOpenWhenTheScreenTurnsCloses() throws Exception {
        JsonObject owner = ProfileSeed.register("j24r@mail.example", "j24turn");
        long pid = BeiwoSeed.openNest(owner, "j24rnest", "j24r");
        long tid = BeiwoSeed.topic(owner, pid, "j24rtopic");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j24r@mail.example");
        // The activity is built through an ActivityController rather than the Host, so the test
        // can call recreate on it; setup runs it through create, start and resume.
        ActivityController<TopicCommentListActivity> detail = Robolectric.buildActivity(TopicCommentListActivity.class,
                new Intent(main, TopicCommentListActivity.class).putExtra("tid", tid).putExtra("pid", pid)).setup();
        host.run(4);
        detail.get().findViewById(R.id.right).performClick();
        host.run(1);
        // recreate destroys and rebuilds the activity, as a configuration change does, while the
        // dialog opened by the tap is still up.
        detail.recreate();
        host.run(1);
        // the turned screen's menu would have no one to hand a choice to
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void deletedTopicCloses() throws Exception {
        JsonObject owner = ProfileSeed.register("j24d@mail.example", "j24down");
        long pid = BeiwoSeed.openNest(owner, "j24gone", "j24d");
        long tid = BeiwoSeed.topic(owner, pid, "j24deleted");
        // The topic is deleted on the server before the screen opens, so the screen's first load
        // finds it gone.
        BeiwoSeed.as(owner, "/beiwo/delTopic.json", "tid", tid);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j24d@mail.example");
        // No pid extra is passed here; only tid identifies the topic.
        host.start(new Intent(main, TopicCommentListActivity.class).putExtra("tid", tid), 4);
        // On failure, the message prints whichever activity is on top instead.
        assertTrue(String.valueOf(host.top()), !(host.top() instanceof TopicCommentListActivity));
        assertEquals("此贴已删除", ShadowToast.getTextOfLatestToast());
    }
}
