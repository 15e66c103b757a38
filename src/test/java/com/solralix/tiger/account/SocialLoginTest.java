/*
 * Taps the Weibo button on LoginActivity, which ends in cancelled authorization. The app must stay
 * on LoginActivity and show the cancel toast.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.LoginActivity;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Weibo login from the login screen; the sign-in stand-in has no Weibo app, so it answers cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void cancelledWeiboLoginStaysOnLogin() {
        Host host = new Host();
        host.launch(8).findViewById(R.id.loginButton).performClick();
        // The screen from run(1) is used inline for the tap. The run after it must still yield
        // LoginActivity.
        host.run(1).findViewById(R.id.sinalogin_ql).performClick();
        Activity shown = host.run(1);
        assertTrue(String.valueOf(shown), shown instanceof LoginActivity);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
    }
}
