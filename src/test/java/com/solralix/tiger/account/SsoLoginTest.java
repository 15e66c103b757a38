package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.MoiSSOActivity;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: another app asks for the account (MoiRemoteSSOService names MoiSSOActivity); a login hands it back. */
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
        Activity sso = host.start(new Intent(RuntimeEnvironment.getApplication(), MoiSSOActivity.class), 1);
        ((EditText) sso.findViewById(R.id.email)).setText("j9@mail.example");
        ((EditText) sso.findViewById(R.id.password)).setText("secret1");
        sso.findViewById(R.id.authorBtn).performClick();
        host.run(3);
        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertEquals(uid, shadowOf(sso).getResultIntent().getLongExtra("uid", 0));
    }
}
