package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J31: a member turns the harem's message notices off from the home screen's settings. */
@RunWith(RobolectricTestRunner.class)
public class HaremSettingsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void quietSettingReachesTheServer() throws Exception {
        JsonObject owner = HaremSeed.register("j31a@mail.example", "j31owner");
        long qid = HaremSeed.harem(owner, "甘泉宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j31a@mail.example");
        ActivityHaremHome.launch(main, qid, "甘泉宫");
        Activity home = host.run(3);
        home.findViewById(R.id.harem_set).performClick();
        Activity set = host.run(2);
        assertTrue(set instanceof ActivityHaremSet);
        CheckBox notify = (CheckBox) set.findViewById(R.id.nightCheckbox);
        assertTrue(notify.isChecked());

        notify.performClick();
        host.run(3);
        JsonObject member = HaremSeed.get("/qun/quitQun.json", "uid", owner.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken(), "qid", qid).getAsJsonObject("attachment");
        assertEquals(1, member.get("pset").getAsInt());
    }
}
