/*
 * Covers mail registration through the UI. The register helper enters an email and password on
 * MailRegActivity and returns the screen after host.run(3): CompleteActivity when the email is
 * accepted, or MailRegActivity with a toast when it is refused. The full path fills
 * CompleteActivity with a cropped cover, gender, birthday and nick, then registers. It then leaves
 * MyInformationActivity for the main screen and reads the stored profile back from the backend.
 */
package com.solralix.tiger.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import com.solralix.tiger.CompleteActivity;
import com.solralix.tiger.Host;
import com.solralix.tiger.MailRegActivity;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.MyInformationActivity;
import com.solralix.tiger.ProfileSeed;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration from the plaza: the backend checks the email, the profile screen uploads a cover and registers, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MailRegisterTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Each call launches the app anew on the given Host, so a caller can keep using the same Host
     * for the steps after registration.
     */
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
        // No gender has been chosen, so register shows an alert instead of sending. The alert's
        // text is read through android.R.id.message.
        complete.findViewById(R.id.register_btn).performClick();
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您还没有设置性别哦!", String.valueOf(message.getText()));
    }


    @Test
    public void profileWithCoverRegistersAndReachesMainScreen() throws Exception {
        // External storage is reported as mounted before the cover is picked and cropped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host();
        Activity complete = register(host, "j5-full@mail.example", "secret1");
        complete.findViewById(R.id.headface_iv).performClick();
        ProfileSeed.pickAndCrop(host, complete);
        complete.findViewById(R.id.gender_female_rl).performClick();
        complete.findViewById(R.id.edit_age_rl).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, and the backend later returns birth
        // as 1990-05-20.
        birthday.updateDate(1990, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // run(1) lets the chosen date reach the screen before the nick is entered and register is
        // tapped.
        host.run(1);
        ((EditText) complete.findViewById(R.id.input_nickET)).setText("j5nick");
        complete.findViewById(R.id.register_btn).performClick();
        // Registration leads to MyInformationActivity first; its left title button goes on to
        // MainFragmentActivity.
        Activity info = host.run(4);
        assertTrue(String.valueOf(info), info instanceof MyInformationActivity);
        info.findViewById(R.id.titlebar_left).performClick();
        // host.top() is used only in the failure message, to show what was on top if the check
        // fails.
        assertTrue(String.valueOf(host.top()), host.run(3) instanceof MainFragmentActivity);
        // The profile is read from the backend by the app's current uid, so the checks cover what
        // was uploaded rather than local state.
        JsonObject me = Seed.get("/regist/getMyInfo.json", "uid", SolraLixTigerApp.getInstance().getMuid()).getAsJsonObject("attachment");
        assertEquals("j5nick", me.get("nick").getAsString());
        assertEquals("1990-05-20", me.get("birth").getAsString());
        assertTrue(me.toString(), me.get("headface").getAsString().contains("/files/"));
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        // Seeding first makes the email already taken when the UI tries to register it.
        Seed.register("j5-taken@mail.example", "secret1", "j5t");
        assertTrue(register(new Host(), "j5-taken@mail.example", "secret1") instanceof MailRegActivity);
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortPasswordIsNotSent() {
        // Five characters is one short of the lower bound of 6 in the expected toast.
        assertTrue(register(new Host(), "j5-short@mail.example", "12345") instanceof MailRegActivity);
        assertEquals("密码长度为6到16位", ShadowToast.getTextOfLatestToast());
    }
}
