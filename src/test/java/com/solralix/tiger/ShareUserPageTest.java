/*
 * Shares another user's page through the share panel. openPanel launches the page, and showPanel
 * opens the panel from the more popup; sharePanel then finds the panel among the views the page
 * added to its window, by its mmSceneLayout view. Every share through Weibo or QQ is followed by
 * showPanel, so each target is clicked on a freshly opened panel. Bound accounts share with a
 * success toast and the backend's share count is read back; missing or stale bindings end in a
 * toast, and the stale Weibo flag is cleared on the app's admin info.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A user's page shared through the share panel to each target; the backend records the shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareUserPageTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** The share panel the page added to its window. */
    static View sharePanel(Activity page) {
        // The Robolectric window manager shadow lists every view added to the page's window.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(page.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) {
            // The first view that contains mmSceneLayout is taken as the panel.
            if (v.findViewById(R.id.mmSceneLayout) != null) {
                return v;
            }
        }
        // The views found are put in the message to show what was on the window instead.
        throw new AssertionError("no share panel in " + views);
    }

    /** Opens another user's page and its share panel through the "more" menu. */
    static Activity openPanel(Host host, Activity main, long other) {
        TheGodMainActivity.launch(main, other);
        Activity page = host.run(3);
        assertTrue(String.valueOf(page), page instanceof TheGodMainActivity);
        showPanel(page);
        return page;
    }

    static void showPanel(Activity page) {
        page.findViewById(R.id.imgBtn4).performClick();
        // mShare is the more popup's item that opens the share panel.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mShare).performClick();
    }

    /** Weibo and QQ (its Qzone share goes through the backend) share; WeChat's stand-in is not installed. */
    @Test
    public void shareToEachTarget() throws Exception {
        long other = ProfileSeed.register("j72b@mail.example", "j72other").get("uid").getAsLong();
        JsonObject me = ProfileSeed.register("j72a@mail.example", "j72me");
        // the Weibo and QQ accounts were bound on earlier sign-ins
        ProfileSeed.get("/user/sinaLoginNew.json", "uid", me.get("uid"), "token", me.get("token").getAsString(), "sinaUid", "wb72");
        // Binds a QQ account the same way, with an oauth_token in place of a sinaUid.
        ProfileSeed.get("/user/qqLoginNew.json", "uid", me.get("uid"), "token", me.get("token").getAsString(), "oauth_token", "qq72");
        Host host = new Host();
        Activity page = openPanel(host, ProfileSeed.login(host, "j72a@mail.example"), other);
        sharePanel(page).findViewById(R.id.sinaLayout).performClick();
        host.run(3);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        // The panel is opened again before the next target.
        showPanel(page);
        sharePanel(page).findViewById(R.id.qqLayout).performClick();
        host.run(3);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        // One more shareBoxRoom call with thirdType 1 returns the running total: the Weibo share,
        // the QQ share and this call make 3. It uses the app's current token, not the one from
        // registration.
        JsonObject again = ProfileSeed.get("/boudoir/shareBoxRoom.json", "uid", me.get("uid"), "token", SolraLixTigerApp.getInstance().getToken(),
                "huid", other, "thirdType", 1);
        assertEquals(3, again.getAsJsonObject("attachment").get("shares").getAsInt());
        showPanel(page);
        sharePanel(page).findViewById(R.id.mmLayout).performClick();
        // No host.run here: the WeChat check answers with a toast at once.
        assertEquals("你还没有安装微信！", ShadowToast.getTextOfLatestToast());
        // Reset so the next check cannot pass on the earlier toast.
        ShadowToast.reset();
        sharePanel(page).findViewById(R.id.mmSceneLayout).performClick();
        assertEquals("你还没有安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleWeiboFlagIsClearedAndQqAsksForSignIn() throws Exception {
        long other = ProfileSeed.register("j72d@mail.example", "j72other2").get("uid").getAsLong();
        ProfileSeed.register("j72c@mail.example", "j72me2");
        Host host = new Host();
        Activity page = openPanel(host, ProfileSeed.login(host, "j72c@mail.example"), other);
        // the flag says Weibo is bound, the backend holds no binding
        SolraLixTigerApp.getInstance().adminInfo.hassina = 1;
        sharePanel(page).findViewById(R.id.sinaLayout).performClick();
        host.run(3);
        assertEquals("第三方验证已过期，请重新授权登录！", ShadowToast.getTextOfLatestToast());
        // The backend's refusal sets the flag back to 0, read through isHasSina.
        assertEquals(0, SolraLixTigerApp.getInstance().adminInfo.isHasSina());
        // QQ not bound: sign-in starts instead of a share, and the QQ stand-in cancels it
        sharePanel(page).findViewById(R.id.qqLayout).performClick();
        // run(1) lets the sign-in start and be cancelled; the toast reports the cancel.
        host.run(1);
        assertEquals("取消！", ShadowToast.getTextOfLatestToast());
    }
}
