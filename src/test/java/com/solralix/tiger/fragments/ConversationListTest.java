/*
 * Drives the message tab end to end against a locally started backend. Each test seeds users and
 * private messages through MessageSeed's calls to the backend API, logs the recipient in on a
 * Host, opens the message tab and lets the host run before it reads the screen. The tests check
 * three things: a waiting message appears with its sender, clicking a row hides its unread marker,
 * and a chat-update broadcast that arrives while a second page loads still leaves the newest
 * sender visible. Each test registers its own addresses on the one backend.
 */
package com.solralix.tiger.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.MessageSeed;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message sent while the user was away arrives at login and shows in the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    @BeforeClass
    public static void backend() {
        // Runs once before any test, because every test seeds its data through this backend before
        // it logs in.
        LocalBackend.start();
    }

    @Test
    public void offlineMessageListed() throws Exception {
        // Both users are registered before anything is sent, so the message can be addressed by
        // the recipient's uid, which is read from the JSON the call returns.
        JsonObject sender = MessageSeed.register("j39a@mail.example", "j39sender");
        JsonObject me = MessageSeed.register("j39b@mail.example", "j39me");
        // The message goes out before the recipient logs in, so the list can only learn of it when
        // the client loads after login.
        MessageSeed.call(sender, "/primessage/sendPriMsg.json", "touid", me.get("uid").getAsLong(), "type", 50,
                "content", "are you there");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j39b@mail.example");
        // The click on the message tab starts the list load, and host.run(3) lets that work finish
        // before the screen is read.
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        // Passing the visible texts as the message makes a failure print everything that was on
        // screen.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j39sender"));
        assertTrue(host.visibleTexts().contains("are you there"));
    }

    @Test
    public void tappedConversationMarkedRead() throws Exception {
        JsonObject sender = MessageSeed.register("j39c@mail.example", "j39writer");
        JsonObject me = MessageSeed.register("j39d@mail.example", "j39reader");
        MessageSeed.call(sender, "/primessage/sendPriMsg.json", "touid", me.get("uid").getAsLong(), "type", 50,
                "content", "read me");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j39d@mail.example");
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        // The fragment is looked up by the tag the main activity gives the message tab, so the
        // test can reach its listView directly.
        PriMessageFragment messages = (PriMessageFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("tab1");
        // Header rows come before data rows, so the first conversation sits at the header count:
        // with one header, pos is 1 and getChildAt(1) is that row.
        int pos = messages.listView.getHeaderViewsCount();
        View row = messages.listView.getChildAt(pos);
        assertEquals(View.VISIBLE, row.findViewById(R.id.noRead).getVisibility());
        // performItemClick takes a position and an id, and pos is passed as both.
        messages.listView.performItemClick(row, pos, pos);
        // Idling the main looper runs the work the click posted before the row is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        // The child is fetched again instead of reusing row, so the check sees whatever view the
        // list shows now.
        assertEquals(View.INVISIBLE, messages.listView.getChildAt(pos).findViewById(R.id.noRead).getVisibility());
    }

    @Test
    public void reloadWhileNextPageLoads() throws Exception {
        JsonObject me = MessageSeed.register("j39f@mail.example", "j39pager");
        // Sixteen senders, numbered 0 to 15, each start one conversation with the same recipient,
        // and j39p15 is the last one sent.
        for (int i = 0; i < 16; i++) {
            MessageSeed.call(MessageSeed.register("j39p" + i + "@mail.example", "j39p" + i), "/primessage/sendPriMsg.json",
                    "touid", me.get("uid").getAsLong(), "type", 50, "content", "hello " + i);
        }
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j39f@mail.example");
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        PriMessageFragment messages = (PriMessageFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("tab1");
        messages.onLastItemVisible(); // the list reached its last row: the second page loads
        // The sleep gives the page request time to get under way before the reload arrives, so the
        // two overlap as the test name says.
        Thread.sleep(500);
        // sendBroadcastSync delivers the chat-update action to its receivers at once on this
        // thread, so the reload starts while the page load is still pending.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("com.solralix.tiger.recives.updateChatAction"));
        host.run(1);
        // The last sender must still be on screen after both loads finish.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j39p15"));
    }
}
