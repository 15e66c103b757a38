package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the Me tab shows the own page as the backend computes it: nick and latest trend. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void meTabShowsNickAndLatestTrend() throws Exception {
        JsonObject me = ProfileSeed.register("j11@mail.example", "j11nick");
        ProfileSeed.trend(me, "older words");
        ProfileSeed.trend(me, "latest words");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j11@mail.example");
        main.findViewById(R.id.main_tab_me).performClick();
        host.run(3);
        assertEquals("j11nick", ((TextView) main.findViewById(R.id.nickText)).getText().toString());
        assertEquals("latest words", ((TextView) main.findViewById(R.id.timeLineText)).getText().toString());
    }
}
