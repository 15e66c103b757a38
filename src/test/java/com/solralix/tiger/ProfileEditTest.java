/*
 * Robolectric tests of the own-profile editor against the local backend. Profile fields are seeded
 * over HTTP with ProfileSeed before login, and the editor is opened through Host. Each edit goes
 * through its own sub-screen, whose result is handed back by hand because Host does not deliver
 * activity results. A save is confirmed through the dialog and verified by reading the profile
 * back from the server. A third test recreates the screen while the address picker is open and
 * checks that the picker still fills in the field.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.Period;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The own profile loads from the backend (star sign, age, the address and career picked before), a field is
 * edited on its entry screen, a career and a hobby are picked from their lists and the changes are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void editedNickIsSavedOnTheServer() throws Exception {
        long uid = ProfileSeed.register("j10@mail.example", "j10nick").get("uid").getAsLong();
        // as the editor sends a picked city (ProvinceSelectListener) and career (its id), a signature and a birthday
        // (the last of the year: it has not yet come, bar on that day)
        String birth = (LocalDate.now().getYear() - 30) + "-12-31";
        // Sent straight to the backend under the new uid, so these values are already stored when
        // the editor loads them.
        ProfileSeed.get("/regist/editMyInfo.json", "uid", uid, "city", 440300, "profession", 2, "intro", "my words", "birth", birth);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j10@mail.example");
        // The uid extra selects whose profile the editor loads.
        Activity info = host.start(new Intent(main, MyInformationActivity.class).putExtra("uid", uid), 3);
        assertEquals("j10nick", ((TextView) info.findViewById(R.id.nick_tv)).getText().toString());
        assertEquals("摩羯座", ((TextView) info.findViewById(R.id.info_constellation_tv)).getText().toString());
        assertEquals("广东,深圳", ((TextView) info.findViewById(R.id.info_address_tv)).getText().toString());
        assertEquals("白领", ((TextView) info.findViewById(R.id.info_job_tv)).getText().toString());
        // The expected age is computed the same way Period does it, so the check also holds on the
        // year's last day, when it gives 30 instead of 29.
        assertEquals(String.valueOf(Period.between(LocalDate.parse(birth), LocalDate.now()).getYears()),
                ((TextView) info.findViewById(R.id.info_age_tv)).getText().toString());
        // the signature is written in the page's text colour, readable on its light rows
        TextView signature = (TextView) info.findViewById(R.id.info_details_tv);
        assertEquals("my words", signature.getText().toString());
        // The resolved integer colour of p8_text is compared with the view's current text colour.
        assertEquals(info.getResources().getColor(R.color.p8_text), signature.getCurrentTextColor());

        info.findViewById(R.id.info_nick_ll).performClick();
        // The nick row must open EntryTextActivity. The message names whichever screen opened
        // instead.
        Activity entry = host.run(1);
        assertTrue(String.valueOf(entry), entry instanceof EntryTextActivity);
        ((EditText) entry.findViewById(R.id.editText)).setText("renamed");
        entry.findViewById(R.id.ok).performClick();
        // Delivers the entry screen's result code and data to the editor by hand. Without this the
        // new nick never reaches the editor.
        shadowOf(info).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        host.run(1);

        // 职业 and 爱好 open their lists: a career and a hobby are picked, and the list's 返回 hands them back
        pick(host, info, R.id.info_job_rl, "教师");
        assertEquals("教师", ((TextView) info.findViewById(R.id.info_job_tv)).getText().toString());
        pick(host, info, R.id.info_hobby_rl, "旅行");
        assertEquals("旅行", ((TextView) info.findViewById(R.id.info_hobby_tv)).getText().toString());

        // The right title button only asks for confirmation. The save starts from the dialog's
        // positive button.
        info.findViewById(R.id.titlebar_right).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3);
        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
        // The app-wide adminInfo copy must carry the address after saving, as well as the server.
        assertEquals("广东,深圳", SolraLixTigerApp.getInstance().adminInfo.adress);
        // Read back from the server, the profile must hold the renamed nick and both picked
        // values.
        JsonObject saved = ProfileSeed.get("/regist/getMyInfo.json", "uid", uid).getAsJsonObject("attachment");
        assertEquals("renamed", saved.get("nickname").getAsString());
        assertEquals("教师", saved.get("profession").getAsString());
        assertEquals("旅行", saved.get("hobby").getAsString());
    }

    @Test
    public void clearedSignatureIsSavedEmpty() throws Exception {
        long uid = ProfileSeed.register("j10c@mail.example", "j10clear").get("uid").getAsLong();
        ProfileSeed.get("/regist/editMyInfo.json", "uid", uid, "intro", "old words");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j10c@mail.example");
        Activity info = host.start(new Intent(main, MyInformationActivity.class).putExtra("uid", uid), 3);
        // The signature row opens the same kind of entry screen as the nick row, and its result is
        // relayed the same way.
        info.findViewById(R.id.info_details_ll).performClick();
        Activity entry = host.run(1);
        ((EditText) entry.findViewById(R.id.editText)).setText("");
        entry.findViewById(R.id.ok).performClick();
        shadowOf(info).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        host.run(1);

        info.findViewById(R.id.titlebar_right).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3);
        JsonObject saved = ProfileSeed.get("/regist/getMyInfo.json", "uid", uid).getAsJsonObject("attachment");
        // The emptied signature must read back as an empty string, not as the old words.
        assertEquals("", saved.get("intro").getAsString());
    }

    @Test
    public void addressPickedAfterARotationIsShown() throws Exception {
        long uid = ProfileSeed.register("j10r@mail.example", "j10rotate").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j10r@mail.example");
        // Built with an ActivityController instead of host.start so the test can call recreate on
        // this screen. After recreate, info.get() returns the rebuilt instance.
        ActivityController<MyInformationActivity> info = Robolectric.buildActivity(MyInformationActivity.class,
                new Intent(main, MyInformationActivity.class).putExtra("uid", uid)).setup();
        host.run(3);
        // the address picker is open when the screen turns; its OK still fills in the address
        info.get().findViewById(R.id.info_address_rl).performClick();
        host.run(1);
        // Tears the editor down and builds it again while the address picker dialog is open.
        info.recreate();
        host.run(3);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1);
        assertEquals("北京,北京", ((TextView) info.get().findViewById(R.id.info_address_tv)).getText().toString());
    }

    /** Taps a row of the editor, then the list row that shows {@code name}, then 返回. */
    private static void pick(Host host, Activity info, int row, String name) {
        info.findViewById(row).performClick();
        Activity list = host.run(2);
        assertTrue(String.valueOf(list), list instanceof ProfileSelectActivity);
        ListView rows = (ListView) list.findViewById(R.id.profileListView);
        // Only rows currently laid out are searched, so the name must be visible without
        // scrolling. Every matching row is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.textView)).getText().toString())) {
                shadowOf(rows).performItemClick(rows.getPositionForView(rows.getChildAt(i)));
            }
        }
        // The left title text finishes the list. Its result is then relayed to the editor by hand.
        list.findViewById(R.id.titlebar_left_tv).performClick();
        ProfileSeed.relay(list, info);
        host.run(1);
    }
}
