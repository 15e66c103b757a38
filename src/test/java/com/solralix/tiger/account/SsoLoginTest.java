/*
 * Starts MoiSSOActivity as another app would, then checks the result it sets. After an email login
 * the screen finishes with RESULT_OK and the account's uid in the result intent. When an account
 * is already logged in, the screen shows its nick, and MoiChangeAccountActivity can log in another
 * account. That child's result is passed back to MoiSSOActivity, which must then return the other
 * uid.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.MoiChangeAccountActivity;
import com.solralix.tiger.MoiSSOActivity;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks for the account (MoiRemoteSSOService names MoiSSOActivity); a login, or a switch to another account, hands it back. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void loginReturnsAccountToCaller() throws Exception {
        long uid = Seed.register("j9@mail.example", "secret1", "j9nick");
        Host host = new Host();
        // Started from the application context with no prior login, so the email and password are
        // entered on this screen itself.
        Activity sso = host.start(new Intent(RuntimeEnvironment.getApplication(), MoiSSOActivity.class), 1);
        ((EditText) sso.findViewById(R.id.email)).setText("j9@mail.example");
        ((EditText) sso.findViewById(R.id.password)).setText("secret1");
        sso.findViewById(R.id.authorBtn).performClick();
        host.run(3);
        // Finishing together with the recorded result code and intent shows what the calling app
        // would receive.
        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertEquals(uid, shadowOf(sso).getResultIntent().getLongExtra("uid", 0));
    }

    @Test
    public void switchedAccountIsHandedBack() throws Exception {
        Seed.register("j9a@mail.example", "secret1", "j9a");
        long other = Seed.register("j9b@mail.example", "secret1", "j9b");
        Host host = new Host();
        // Logging in first through EmailLoginTest.login gives the SSO screen a current account,
        // whose nick is checked next.
        Activity sso = host.start(new Intent(EmailLoginTest.login(host, "j9a@mail.example", "secret1"), MoiSSOActivity.class), 1);
        assertEquals("j9a", String.valueOf(((TextView) sso.findViewById(R.id.name)).getText()));
        sso.findViewById(R.id.change_account).performClick();
        Activity change = host.run(1);
        assertTrue(String.valueOf(change), change instanceof MoiChangeAccountActivity);
        ((EditText) change.findViewById(R.id.email)).setText("j9b@mail.example");
        ((EditText) change.findViewById(R.id.password)).setText("secret1");
        change.findViewById(R.id.authorBtn).performClick();
        host.run(3);
        // receiveResult delivers MoiChangeAccountActivity's result code and intent to
        // MoiSSOActivity, as the system does when a started activity finishes.
        shadowOf(sso).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertEquals(other, shadowOf(sso).getResultIntent().getLongExtra("uid", 0));
    }
}
