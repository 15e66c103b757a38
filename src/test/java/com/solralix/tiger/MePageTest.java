package com.solralix.tiger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView();
        assertEquals("j11nick", ((TextView) page.findViewById(R.id.nickText)).getText().toString());
        assertEquals("latest words", ((TextView) page.findViewById(R.id.timeLineText)).getText().toString());
    }
}
