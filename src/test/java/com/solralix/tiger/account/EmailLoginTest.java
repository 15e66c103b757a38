/*
 * Logs in through the UI with accounts seeded directly on the backend, then checks both outcomes.
 * The right password reaches MainFragmentActivity, and the app's uid, registered flag and local
 * friend row must match the seeded account. A wrong password keeps LoginActivity on screen with
 * the backend's message as a toast. The login helper is also used by other tests in this package,
 * which continue from the screen it returns.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.LoginActivity;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.MsgDBOperrator;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Email login from the plaza opens the main screen as the account the backend knows. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Goes from the plaza's login button to LoginActivity, fills in email and password, taps login
     * and returns what host.run(4) yields. Callers decide whether a main screen or the login
     * screen was expected.
     */
    static Activity login(Host host, String email, String password) {
        Activity plaza = host.launch(8);
        plaza.findViewById(R.id.loginButton).performClick();
        Activity login = host.run(1);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return host.run(4);
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        // The uid returned by the seeding is the one the app must adopt after logging in.
        long uid = Seed.register("j3@mail.example", "secret1", "j3nick");
        Activity shown = login(new Host(), "j3@mail.example", "secret1");
        assertTrue(String.valueOf(shown), shown instanceof MainFragmentActivity);
        assertEquals(uid, SolraLixTigerApp.getInstance().getMuid());
        // hasregist 1 here, against 0 for a device account, shows the app treats the session as a
        // registered one.
        assertEquals(1, SolraLixTigerApp.getInstance().adminInfo.hasregist);
        // the account's own row in the local friend table is stored under its uid
        assertEquals("j3nick", MsgDBOperrator.getDBOInstance().getFriend(uid).nickname);
    }

    @Test
    public void wrongPasswordStaysWithServerMessage() throws Exception {
        Seed.register("j3b@mail.example", "secret1", "j3b");
        // The account exists, so only the password mismatch can cause the refusal.
        Activity shown = login(new Host(), "j3b@mail.example", "wrong99");
        assertTrue(String.valueOf(shown), shown instanceof LoginActivity);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
