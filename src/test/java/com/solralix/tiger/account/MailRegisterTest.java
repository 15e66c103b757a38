package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.solralix.tiger.CompleteActivity;
import com.solralix.tiger.Host;
import com.solralix.tiger.MailRegActivity;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J5: registration from the plaza checks the email with the backend before the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MailRegisterTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static Activity register(Host host, String email, String password) {
        host.launch(8).findViewById(R.id.registerButton).performClick();
        Activity reg = host.run(1);
        assertTrue(String.valueOf(reg), reg instanceof MailRegActivity);
        ((EditText) reg.findViewById(R.id.email)).setText(email);
        ((EditText) reg.findViewById(R.id.password)).setText(password);
        reg.findViewById(R.id.register_btn).performClick();
        return host.run(3);
    }

    @Test
    public void freeEmailGoesOnToProfileWhichNeedsGender() {
        Activity complete = register(new Host(), "j5@mail.example", "secret1");
        assertTrue(String.valueOf(complete), complete instanceof CompleteActivity);
        complete.findViewById(R.id.register_btn).performClick();
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您还没有设置性别哦!", String.valueOf(message.getText()));
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        Seed.register("j5-taken@mail.example", "secret1", "j5t");
        assertTrue(register(new Host(), "j5-taken@mail.example", "secret1") instanceof MailRegActivity);
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortPasswordIsNotSent() {
        assertTrue(register(new Host(), "j5-short@mail.example", "12345") instanceof MailRegActivity);
        assertEquals("密码长度为6到16位", ShadowToast.getTextOfLatestToast());
    }
}
