/*
 * Robolectric tests of the post editor, and of a topic's edit and delete actions, against the
 * local backend. A nest is opened through BeiwoSeed and its owner logs in through Host. Each
 * outcome is checked by toast, and by listing the nest's topics from the server with topics, which
 * sends the request as the given user.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A member posts a topic from the post editor; a post without a title is not sent. */
@RunWith(RobolectricTestRunner.class)
public class PublishNewPostTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void memberPublishes() throws Exception {
        JsonObject owner = ProfileSeed.register("j25o@mail.example", "j25owner");
        long pid = BeiwoSeed.openNest(owner, "j25nest", "j25");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j25o@mail.example");
        // The pid extra tells the editor which nest the post belongs to.
        Activity post = host.start(new Intent(main, PublishNewPost.class).putExtra("pid", pid), 2);
        ((EditText) post.findViewById(R.id.title_et)).setText("j25title");
        ((EditText) post.findViewById(R.id.editText)).setText("j25body");
        // The right title button sends. The toast and the server's topic list must both show the
        // result.
        post.findViewById(R.id.right).performClick();
        host.run(4);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("j25title", topics(owner, pid).get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void emptyTitleIsNotSent() throws Exception {
        JsonObject owner = ProfileSeed.register("j25e@mail.example", "j25empty");
        long pid = BeiwoSeed.openNest(owner, "j25none", "j25e");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j25e@mail.example");
        Activity post = host.start(new Intent(main, PublishNewPost.class).putExtra("pid", pid), 2);
        ((EditText) post.findViewById(R.id.editText)).setText("body only");
        post.findViewById(R.id.right).performClick();
        // With no title the editor must only raise the toast, so the server's list stays empty.
        host.run(2);
        assertEquals("标题或内容为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, topics(owner, pid).size());
    }

    @Test
    public void authorEditsThenDeletes() throws Exception {
        JsonObject owner = ProfileSeed.register("j25d@mail.example", "j25author");
        long pid = BeiwoSeed.openNest(owner, "j25edit", "j25d");
        long tid = BeiwoSeed.topic(owner, pid, "j25old");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j25d@mail.example");
        TopicCommentListActivity detail = (TopicCommentListActivity) host.start(
                new Intent(main, TopicCommentListActivity.class).putExtra("tid", tid).putExtra("pid", pid), 4);
        // the choices of the topic's menu (TopicDialogFragment): 1 edits, 5 deletes
        TopicDialogActionListener menu = new TopicDialogActionListener(new TopicDialogClickListener(detail, tid, 0, 1, ""));
        menu.actionWithType(1);
        // Action 1 opens the editor on the topic, and host.run(2) returns that editor.
        Activity edit = host.run(2);
        ((EditText) edit.findViewById(R.id.title_et)).setText("j25new");
        edit.findViewById(R.id.right).performClick();
        host.run(4);
        // Host hands back no activity results: the framework's delivery of the editor's result
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The server holds the new title, and the detail screen shows it once the result has
        // arrived.
        assertEquals("j25new", topics(owner, pid).get(0).getAsJsonObject().get("title").getAsString());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j25new"));
        // Action 5 deletes by tid. Afterwards the nest has no topics and the detail screen is
        // finishing.
        menu.actionWithId(tid, 5);
        host.run(3);
        assertEquals(0, topics(owner, pid).size());
        assertTrue(detail.isFinishing());
    }

    static JsonArray topics(JsonObject user, long pid) throws Exception {
        // The topics array comes from the attachment of getTopices.json for that nest.
        return BeiwoSeed.as(user, "/beiwo/getTopices.json", "pid", pid).getAsJsonObject("attachment").getAsJsonArray("topics");
    }
}
