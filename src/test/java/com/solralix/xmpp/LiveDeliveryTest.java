/*
 * Runs the app against a local backend and checks that messages pushed over XMPP reach the
 * logged-in account. Each test registers accounts and has the other party call the backend's send
 * routes through MessageSeed. It then drives the app with Host and polls until the expected
 * notification or screen text appears. Private messages surface as notification id 200, in the
 * message tab and in the open chat. Group messages show on the open group chat and raise
 * notification id 1 only after that chat is left.
 */
package com.solralix.xmpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.MessageSeed;
import com.solralix.tiger.ProfileSeed;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.utils.ChatLauncher;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages another phone sends reach the logged-in app over its own XMPP connection. */
@RunWith(RobolectricTestRunner.class)
public class LiveDeliveryTest {
    @BeforeClass
    public static void backend() {
        // The backend starts once for the whole class, so both tests share its accounts and each
        // registers its own email addresses.
        LocalBackend.start();
    }

    @Test
    public void privateMessageArrivesOverXmpp() throws Exception {
        MessageSeed.register("live@mail.example", "liveme");
        JsonObject peer = MessageSeed.register("livepeer@mail.example", "livepeer");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "live@mail.example");
        // Robolectric plays no ringtone (RingtoneManager gives none): the user's sound setting is off
        SharedPreferencesHelper settings = new SharedPreferencesHelper(main);
        settings.putBoolean(SharedPreferencesHelper.soundCheckbox, false);
        settings.commit();
        host.run(5);
        // the login bound the account's push to the XMPP user the backend named (beibei/push/PushBindTask)
        assertTrue(main.getSharedPreferences("push_file", Context.MODE_PRIVATE).getBoolean("is_bind_success", false));
        // The peer addresses the message to the uid the app itself holds after login, not one
        // taken from the registration answer.
        MessageSeed.call(peer, "/primessage/sendPriMsg.json", "touid", SolraLixTigerApp.getInstance().getMuid(),
                "type", 50, "content", "live hello");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to ten single host.run steps, stopping as soon as notification 200 exists;
        // the assertion after the loop fails if it never came.
        for (int i = 0; i < 10 && shadowOf(nm).getNotification(200) == null; i++) {
            host.run(1);
        }
        assertNotNull(shadowOf(nm).getNotification(200));
        // Opening the message tab must put the new message's text among the visible texts, which
        // the assertion prints as its message on failure.
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(2);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("live hello"));

        // With the chat to the peer open, the second message must appear on that screen; the loop
        // waits up to ten steps for its text.
        ChatLauncher.startChat(main, peer.get("uid").getAsLong(), "livepeer", "", 0);
        host.run(2);
        MessageSeed.call(peer, "/primessage/sendPriMsg.json", "touid", SolraLixTigerApp.getInstance().getMuid(),
                "type", 50, "content", "live again");
        for (int i = 0; i < 10 && !host.visibleTexts().contains("live again"); i++) {
            host.run(1);
        }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("live again"));
    }

    /** Another member's group message shows on the open chat screen, and as a notification once left. */
    @Test
    public void groupMessageArrivesOverXmpp() throws Exception {
        JsonObject me = MessageSeed.register("livegroup@mail.example", "livegroup");
        JsonObject owner = MessageSeed.register("liveowner@mail.example", "liveowner");
        // The owner creates the group, and its id is read from attachment.qunInfo.id of the
        // creation answer.
        long qid = MessageSeed.call(owner, "/qun/createQuns.json", "name", "live harem", "notice", "hi", "sets", "")
                .getAsJsonObject("attachment").getAsJsonObject("qunInfo").get("id").getAsLong();
        // me asks to join and the owner acts on that request for me's uid; the owner's first
        // message goes out before the app has logged in.
        MessageSeed.call(me, "/qun/askInChat.json", "qid", qid, "type", 1);
        MessageSeed.call(owner, "/qun/editAskMembers.json", "qid", qid, "touid", me.get("uid").getAsLong(), "type", 1);
        MessageSeed.call(owner, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "group first");
        Host host = new Host();
        Activity main = MessageSeed.login(host, "livegroup@mail.example");
        SharedPreferencesHelper settings = new SharedPreferencesHelper(main);
        settings.putBoolean(SharedPreferencesHelper.soundCheckbox, false);
        settings.commit();
        // Group info is fetched with the app's logged-in uid and token and parsed into the
        // ChatGroupBean attachment that ChatActivity.start opens.
        JsonObject info = ProfileSeed.get("/qun/getQunInfo.json", "uid", SolraLixTigerApp.getInstance().getMuid(),
                "token", SolraLixTigerApp.getInstance().getToken(), "qid", qid);
        ChatActivity.start(main, ChatGroupBean.getChatGroup(info.toString()).attachment);
        // host.run returns an activity, kept as chat so the test can leave that screen later.
        Activity chat = host.run(5);
        MessageSeed.call(owner, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "group live");
        for (int i = 0; i < 10 && !host.visibleTexts().contains("group live"); i++) {
            host.run(1);
        }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("group live"));

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the group chat is open, the live message must not produce notification 1.
        assertNull(shadowOf(nm).getNotification(1));
        chat.onBackPressed();
        host.run(2);
        MessageSeed.call(owner, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "group later");
        // After going back from the chat, the next group message must raise notification 1 within
        // ten steps.
        for (int i = 0; i < 10 && shadowOf(nm).getNotification(1) == null; i++) {
            host.run(1);
        }
        assertNotNull(shadowOf(nm).getNotification(1));
    }
}
