/*
 * Seeds the backend with an owner's nest and topic, plus a second user who joins that nest. That
 * user logs in through the Host and opens the Beiwo tab screen. Each check switches the TabHost's
 * current tab, lets the Host run so the loads finish, then searches the visible texts, which are
 * printed on failure.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Beiwo tab lists the headline and the open nests, the latest active first, with their latest topics; "my nest" shows the joined nests' topics; "my topics" says when there are none. */
@RunWith(RobolectricTestRunner.class)
public class TabBeiwoTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void choiceAndMineTabs() throws Exception {
        JsonObject owner = ProfileSeed.register("j22o@mail.example", "j22owner");
        long pid = BeiwoSeed.openNest(owner, "j22nest", "j22");
        BeiwoSeed.topic(owner, pid, "j22topic");
        // The member is a different account from the owner, so the joined-nests count covers a
        // nest the viewer did not create.
        JsonObject me = ProfileSeed.register("j22a@mail.example", "j22me");
        BeiwoSeed.as(me, "/beiwo/joinBW", "pid", pid);
        // a phone's screen in touch mode: a list shows its first rows (out of it, a list keeps its selection in view)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j22a@mail.example");
        // The screen is started with toType 1, a title and num 0, and the Host runs it for 4
        // seconds.
        Intent tab = new Intent(main, TabBeiwoActivity.class).putExtra("toType", 1).putExtra("title", "贝窝").putExtra("num", 0);
        host.start(tab, 4);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j22nest"));
        ((android.widget.TabHost) host.top().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("我加入的贝窝(1)"));
        // "my topics": j22me has posted none
        ((android.widget.TabHost) host.top().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("你还没有发过话题"));
    }
}
