package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import backend.LocalBackend;
import java.time.LocalDate;
import java.time.Period;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: the own profile loads from the backend (star sign, age, the address and career picked before), a field is
 * edited on its entry screen and the change is saved.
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
        ProfileSeed.get("/regist/editMyInfo.json", "uid", uid, "city", 440300, "profession", 2, "intro", "my words", "birth", birth);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j10@mail.example");
        Activity info = host.start(new Intent(main, MyInformationActivity.class).putExtra("uid", uid), 3);
        assertEquals("j10nick", ((TextView) info.findViewById(R.id.nick_tv)).getText().toString());
        assertEquals("摩羯座", ((TextView) info.findViewById(R.id.info_constellation_tv)).getText().toString());
        assertEquals("广东,深圳", ((TextView) info.findViewById(R.id.info_address_tv)).getText().toString());
        assertEquals("白领", ((TextView) info.findViewById(R.id.info_job_tv)).getText().toString());
        assertEquals(String.valueOf(Period.between(LocalDate.parse(birth), LocalDate.now()).getYears()),
                ((TextView) info.findViewById(R.id.info_age_tv)).getText().toString());
        // the signature is written in the page's text colour, readable on its light rows
        TextView signature = (TextView) info.findViewById(R.id.info_details_tv);
        assertEquals("my words", signature.getText().toString());
        assertEquals(info.getResources().getColor(R.color.p8_text), signature.getCurrentTextColor());

        info.findViewById(R.id.info_nick_ll).performClick();
        Activity entry = host.run(1);
        assertTrue(String.valueOf(entry), entry instanceof EntryTextActivity);
        ((EditText) entry.findViewById(R.id.editText)).setText("renamed");
        entry.findViewById(R.id.ok).performClick();
        shadowOf(info).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        host.run(1);

        info.findViewById(R.id.titlebar_right).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3);
        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("广东,深圳", SolraLixTigerApp.getInstance().adminInfo.adress);
        assertEquals("renamed", ProfileSeed.get("/regist/getMyInfo.json", "uid", uid)
                .getAsJsonObject("attachment").get("nickname").getAsString());
    }
}
