package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import backend.LocalBackend;
import com.solralix.tiger.entity.PluginInfo;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J13: another user's page shows that user, and following from it is recorded by the backend. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void followFromTheUserPage() throws Exception {
        long other = ProfileSeed.register("j13b@mail.example", "j13other").get("uid").getAsLong();
        long me = ProfileSeed.register("j13a@mail.example", "j13me").get("uid").getAsLong();
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j13a@mail.example");
        TheGodMainActivity.launch(main, other);
        Activity page = host.run(3);
        assertTrue(String.valueOf(page), page instanceof TheGodMainActivity);
        assertEquals("j13other", ((TextView) page.findViewById(R.id.nickText)).getText().toString());

        page.findViewById(R.id.imgMidBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.leftBtn).performClick();
        host.run(3);
        assertEquals(1, ProfileSeed.get("/newhome/myFriends.json", "uid", me, "relation", 1)
                .getAsJsonObject("attachment").get("followCount").getAsInt());
    }

    @Test
    public void pluginRowKeepsSevenAndAddsMore() {
        ArrayList<PluginInfo> list = new ArrayList<PluginInfo>();
        for (int i = 0; i < 10; i++) {
            PluginInfo p = new PluginInfo();
            p.appid = i;
            list.add(p);
        }
        ArrayList<PluginInfo> shown = TheGodMainActivity.addMorePlugin(list);
        assertEquals(8, shown.size());
        assertEquals(6, shown.get(6).appid);
        assertEquals(-13, shown.get(7).appid);
    }
}
