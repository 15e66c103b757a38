/*
 * Opens another user's page, TheGodMainActivity, after seeding the backend with that user's nest
 * membership, harem, private album and a received gift. Texts and visibility are checked on the
 * page. A follow is made through the dialog's leftBtn and then confirmed by the backend's friends
 * count and by the button's drawable. The details button is followed through to the age and star
 * sign line. A separate plain test calls the static addMorePlugin on ten entries.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.entity.PluginInfo;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's page shows that user, the gifts they got, their nests, harem and private album; following from
 * it is recorded by the backend, and it opens the user's details.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void followFromTheUserPage() throws Exception {
        JsonObject otherAccount = ProfileSeed.register("j13b@mail.example", "j13other");
        long other = otherAccount.get("uid").getAsLong();
        // The nest is opened by a third account, so the other user appears in it only as a member.
        long nest = BeiwoSeed.openNest(ProfileSeed.register("j13n@mail.example", "j13nester"), "j13窝", "j13n");
        BeiwoSeed.as(otherAccount, "/beiwo/joinBW", "pid", nest);
        // The harem is created with an empty notice, and the page is expected to show it as one of
        // fifty, with its owner line.
        BeiwoSeed.as(otherAccount, "/qun/createQuns.json", "name", "j13宫", "notice", "", "sets", 1);
        BeiwoSeed.as(otherAccount, "/privatealbum/createAlbum", "name", "j13册");
        JsonObject meAccount = ProfileSeed.register("j13a@mail.example", "j13me");
        long me = meAccount.get("uid").getAsLong();
        // The viewer sends gift 2 once, and this is what the page's rolling line is expected to
        // show.
        ProfileSeed.get("/payGift/sendGift.json", "uid", me, "token", meAccount.get("token").getAsString(), "huid", other, "giftid", 2, "count", 1);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j13a@mail.example");
        // launch starts the page from the main activity with the other user's uid, and the Host
        // run then returns the top activity.
        TheGodMainActivity.launch(main, other);
        Activity page = host.run(3);
        assertTrue(String.valueOf(page), page instanceof TheGodMainActivity);
        assertEquals("j13other", ((TextView) page.findViewById(R.id.nickText)).getText().toString());
        // the rolling line: the gifts the backend logged for this user
        assertTrue(((TextView) page.findViewById(R.id.rollMessage)).getText().toString().startsWith("j13me送给"));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(Arrays.asList("j13窝", "j13宫(1/50)", "宫主:j13other")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.privateAlbum).getVisibility());

        // the follow button's art carries its word: 关注, then 取消关注 once followed
        ImageButton follow = (ImageButton) page.findViewById(R.id.imgMidBtn);
        // The drawable's resource id is read through its shadow, because the button carries no
        // text.
        assertEquals(R.drawable.god_v3_isflw_btn, Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.leftBtn).performClick();
        host.run(3);
        // A followCount of 1 in the viewer's relation 1 list confirms that the backend stored the
        // follow.
        assertEquals(1, ProfileSeed.get("/newhome/myFriends.json", "uid", me, "relation", 1)
                .getAsJsonObject("attachment").get("followCount").getAsInt());
        assertEquals(R.drawable.god_v3_noflw_btn, Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId());

        // the details screen: age and star sign of the 1995-01-01 birthday
        page.findViewById(R.id.imgBtn3).performClick();
        host.run(3);
        // Only the suffix is matched, so the age number itself is not fixed by this check.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.endsWith("岁, 摩羯座")));
    }

    @Test
    public void pluginRowKeepsSevenAndAddsMore() {
        ArrayList<PluginInfo> list = new ArrayList<PluginInfo>();
        for (int i = 0; i < 10; i++) {
            PluginInfo p = new PluginInfo();
            p.appid = i;
            list.add(p);
        }
        // Ten entries with appids 0 to 9 come back as eight: the first seven are kept in order,
        // then one appended entry carries appid -13.
        ArrayList<PluginInfo> shown = TheGodMainActivity.addMorePlugin(list);
        assertEquals(8, shown.size());
        assertEquals(6, shown.get(6).appid);
        assertEquals(-13, shown.get(7).appid);
    }
}
