package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solralix.tiger.utils.ChatLauncher;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J38: a text typed in the private chat reaches the peer's inbox on the server and stays in the chat. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void textReachesPeer() throws Exception {
        JsonObject peer = MessageSeed.register("j38peer@mail.example", "j38peer");
        MessageSeed.register("j38@mail.example", "j38me");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j38@mail.example");
        ChatLauncher.startChat(main, peer.get("uid").getAsLong(), "j38peer", "", 0);
        Activity chat = host.run(2);
        assertTrue(chat instanceof ZiPaiMessageActivity);

        chat.findViewById(R.id.chatting_send).performClick();
        assertEquals(chat.getString(R.string.reply_null), ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.editText)).setText("hello j38");
        chat.findViewById(R.id.chatting_send).performClick();
        host.run(3);
        JsonArray inbox = MessageSeed.inbox(peer);
        assertEquals(1, inbox.size());
        assertEquals("hello j38", inbox.get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(host.visibleTexts().contains("hello j38"));
    }

    @Test
    public void refusedSendShowsServerReason() throws Exception {
        MessageSeed.register("j38x@mail.example", "j38x");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j38x@mail.example");
        ChatLauncher.startChat(main, 987654321L, "nobody", "", 0);
        Activity chat = host.run(2);
        ((EditText) chat.findViewById(R.id.editText)).setText("anyone?");
        chat.findViewById(R.id.chatting_send).performClick();
        host.run(3);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("用户不存在"));
    }
}
