package com.solralix.xmpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.MessageSeed;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J38 live: a private message another phone sends reaches the logged-in app over its own XMPP connection. */
@RunWith(RobolectricTestRunner.class)
public class LiveDeliveryTest {
    @BeforeClass
    public static void backend() {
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
        MessageSeed.call(peer, "/primessage/sendPriMsg.json", "touid", SolraLixTigerApp.getInstance().getMuid(),
                "type", 50, "content", "live hello");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 10 && shadowOf(nm).getNotification(200) == null; i++) {
            host.run(1);
        }
        assertNotNull(shadowOf(nm).getNotification(200));
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(2);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("live hello"));
    }
}
