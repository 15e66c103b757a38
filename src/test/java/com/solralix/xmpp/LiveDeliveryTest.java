package com.solralix.xmpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.MessageSeed;
import com.solralix.tiger.SolraLixTigerApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J38/J39 live: a private message another phone sends reaches the logged-in app over its own XMPP connection. */
@RunWith(RobolectricTestRunner.class)
public class LiveDeliveryTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static List<String> notified() {
        List<String> texts = new ArrayList<String>();
        NotificationManager nm = (NotificationManager) SolraLixTigerApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void privateMessageArrivesAsNotification() throws Exception {
        MessageSeed.register("live@mail.example", "liveme");
        JsonObject peer = MessageSeed.register("livepeer@mail.example", "livepeer");
        Host host = new Host();
        MessageSeed.login(host, "live@mail.example");
        host.run(5);
        MessageSeed.call(peer, "/primessage/sendPriMsg.json", "touid", SolraLixTigerApp.getInstance().getMuid(),
                "type", 50, "content", "live hello");
        for (int i = 0; i < 10 && !notified().contains("live hello"); i++) {
            host.run(1);
        }
        assertTrue(notified().toString(), notified().contains("live hello"));
    }
}
