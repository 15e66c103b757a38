/*
 * Registers and logs in an email account, opens SettingActivity with an intent, taps the logout
 * button and confirms the dialog. The app must then show the plaza as a new device account with a
 * different uid and hasregist 0. The push preferences' user_id must name that new uid.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.PlazaActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.SettingActivity;
import com.solralix.tiger.SolraLixTigerApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging out in the settings falls back to a fresh device account on the plaza. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void logoutReturnsToPlazaAsDevice() throws Exception {
        long uid = Seed.register("j7@mail.example", "secret1", "j7nick");
        Host host = new Host();
        // Logging in first gives a registered uid that the logout must replace.
        Activity main = EmailLoginTest.login(host, "j7@mail.example", "secret1");
        // the me tab's settings row starts the settings screen with this intent
        Activity settings = host.start(new Intent(main, SettingActivity.class), 1);
        settings.findViewById(R.id.upButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity shown = host.run(5);
        assertTrue(String.valueOf(shown), shown instanceof PlazaActivity);
        // A differing uid shows a new account was created rather than the old one kept.
        assertNotEquals(uid, SolraLixTigerApp.getInstance().getMuid());
        assertEquals(0, SolraLixTigerApp.getInstance().adminInfo.hasregist);
        // the device account's push re-bind names its own XMPP user (getXmpp's serverid), not the previous account's
        assertEquals(String.valueOf(SolraLixTigerApp.getInstance().getMuid()),
                shown.getSharedPreferences("push_file", Context.MODE_PRIVATE).getString("user_id", ""));
    }
}
