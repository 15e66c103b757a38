package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: a comment written on the reply screen is stored on the trend and the screen closes. */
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
        long tid = ProfileSeed.trend(author, "comment here");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j20b@mail.example");
        Activity reply = host.start(new Intent(main, ReplyCommentActivity.class)
                .putExtra("uid", author.get("uid").getAsLong()).putExtra("tid", tid).putExtra("nick", "j20author"), 1);
        ((EditText) reply.findViewById(R.id.editText)).setText("well said");
        reply.findViewById(R.id.right).performClick();
        host.run(3);
        assertTrue(reply.isFinishing());
        JsonObject comments = ProfileSeed.get("/trends/getTrendsComm.json", "huid", author.get("uid").getAsLong(), "tid", tid)
                .getAsJsonObject("attachment");
        assertEquals(1, comments.get("total").getAsInt());
        assertEquals("well said", comments.getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
    }
}
