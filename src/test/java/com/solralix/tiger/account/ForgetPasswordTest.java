/*
 * Each test makes one reset attempt and compares the resulting toast. Registered, unregistered and
 * malformed emails each lead to a different message. The reset helper does the navigation from
 * plaza to login, through the forgot-password link, and taps reset.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import backend.LocalBackend;
import com.solralix.tiger.ForgetPasswordActivity;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forgotten-password screen, reached from login, asks the backend to mail a reset link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * A fresh Host per call means every attempt starts from a new launch. Only the latest toast is
     * returned, so the screen the flow ends on is not checked.
     */
    private static String reset(String email) {
        Host host = new Host();
        host.launch(8).findViewById(R.id.loginButton).performClick();
        host.run(1).findViewById(R.id.forgetpassword_tv).performClick();
        Activity screen = host.run(1);
        assertTrue(String.valueOf(screen), screen instanceof ForgetPasswordActivity);
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        screen.findViewById(R.id.reset_pasword).performClick();
        host.run(3);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeredEmailGetsLink() throws Exception {
        // Seeding first makes the email known to the backend, which is what separates this case
        // from the unknown-email one.
        Seed.register("j6@mail.example", "secret1", "j6");
        assertEquals("重置密码链接已经发送到您邮箱，请登录邮箱查看", reset("j6@mail.example"));
    }

    @Test
    public void unknownEmailShowsServerMessage() {
        assertEquals("该邮箱未注册", reset("nobody-j6@mail.example"));
    }

    @Test
    public void malformedEmailIsNotSent() {
        // Unlike the unknown-email case, this input has no @ or domain at all.
        assertEquals("邮箱格式有误", reset("not-an-email"));
    }
}
