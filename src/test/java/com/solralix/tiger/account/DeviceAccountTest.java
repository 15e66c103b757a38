/*
 * Launches the app on a fresh Host with no login and checks the first start. The plaza must be
 * shown with a device account: a positive uid, hasregist 0, and a token the backend accepts on its
 * info route.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.PlazaActivity;
import com.solralix.tiger.SolraLixTigerApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start creates a device account on the backend and, unregistered, lands on the plaza. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAccountTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void firstStartMakesDeviceAccount() throws Exception {
        // No account is seeded here, so any uid the app holds afterwards can only come from its
        // own first-start request.
        Activity shown = new Host().launch(8);
        assertTrue(String.valueOf(shown), shown instanceof PlazaActivity);
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        // A uid above zero shows the backend assigned one. The next check, hasregist 0, marks the
        // account as not registered by email.
        assertTrue(app.getMuid() > 0);
        assertEquals(0, app.adminInfo.hasregist);
        // the token the backend handed out is a live session there
        assertEquals(200, Seed.get("/new/info.json", "uid", app.getMuid(), "token", app.getToken()).get("status").getAsInt());
    }
}
