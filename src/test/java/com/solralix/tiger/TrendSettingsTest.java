/*
 * Logs a fresh account in, opens SettingTrendsActivity and lets it load its switches from the
 * backend. A tap on the gift row must uncheck its box and change the stored setting. The new
 * setting is read back through the backend's autoTrends call.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import backend.LocalBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trend settings load from the backend and a tap turns one kind off there. */
@RunWith(RobolectricTestRunner.class)
public class TrendSettingsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void turnGiftTrendsOff() throws Exception {
        long uid = ProfileSeed.register("j21@mail.example", "j21nick").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j21@mail.example");
        Activity settings = host.start(new Intent(main, SettingTrendsActivity.class), 3);
        CheckBox gift = (CheckBox) settings.findViewById(R.id.giftcb);
        // A newly registered account starts with this box checked.
        assertTrue(gift.isChecked());
        settings.findViewById(R.id.LayoutGift).performClick();
        host.run(3);
        assertFalse(gift.isChecked());
        // The entry at index 5 of models is the one expected to read status 0 after the tap; the
        // query uses the token the login gave the app.
        assertEquals(0, ProfileSeed.get("/trends/autoTrends.json", "uid", uid, "token", SolraLixTigerApp.getInstance().getToken())
                .getAsJsonObject("attachment").getAsJsonArray("models").get(5).getAsJsonObject().get("status").getAsInt());
    }
}
