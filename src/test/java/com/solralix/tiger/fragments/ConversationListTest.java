/*
 * A private message is posted to the backend replacement before the recipient has logged in. The
 * recipient then logs in through the app and opens the message tab. The list must show both the
 * sender's nick and the text, gathered from the screen by Host.visibleTexts.
 */
package com.solralix.tiger.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
        LocalBackend.start();
    }

    @Test
    public void offlineMessageListed() throws Exception {
        JsonObject sender = MessageSeed.register("j39a@mail.example", "j39sender");
        JsonObject me = MessageSeed.register("j39b@mail.example", "j39me");
        // Sent as the sender straight to the backend while the app has no session; type 50 is the
        // type this message uses.
        MessageSeed.call(sender, "/primessage/sendPriMsg.json", "touid", me.get("uid").getAsLong(), "type", 50,
                "content", "are you there");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j39b@mail.example");
        main.findViewById(R.id.main_tab_msg).performClick();
        // Running after the tab click lets the list fetch and show the conversation.
        host.run(3);
        // The failure message prints every visible text, so a missing entry can be seen.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j39sender"));
        assertTrue(host.visibleTexts().contains("are you there"));
    }
}
