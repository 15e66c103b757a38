/*
 * Reports another user from their page: the signed-in account opens the page, clicks the more
 * button, picks report in the popup, then the first reason in a second popup, and waits for the
 * backend's answer, shown as a toast.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import backend.LocalBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a user from the user page's more menu; the backend's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class ReportUserTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void reportFromMoreMenu() throws Exception {
        // Only the other account's uid is kept, as the page to open.
        long other = ProfileSeed.register("j16b@mail.example", "j16other").get("uid").getAsLong();
        ProfileSeed.register("j16a@mail.example", "j16me");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j16a@mail.example");
        TheGodMainActivity.launch(main, other);
        Activity page = host.run(3);
        page.findViewById(R.id.imgBtn4).performClick();
        // getLatestPopupWindow returns the last popup shown, so it is read again after each click:
        // first the more menu, then the reasons.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.mReport).performClick();
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        reasons.getContentView().findViewById(R.id.popup_text01).performClick();
        // The reason click sends the report; run lets the answer arrive before the toast is read.
        host.run(3);
        assertEquals(page.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }
}
