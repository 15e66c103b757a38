package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: the level screen, opened from the harem home, shows the progress the server computed. */
@RunWith(RobolectricTestRunner.class)
public class HaremLevelTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void levelProgressFromHome() throws Exception {
        JsonObject owner = HaremSeed.register("j34a@mail.example", "j34owner");
        long qid = HaremSeed.harem(owner, "椒房殿");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j34a@mail.example");
        ActivityHaremHome.launch(main, qid, "椒房殿");
        Activity home = host.run(3);
        home.findViewById(R.id.harem_level_layout).performClick();
        Activity level = host.run(3);
        assertTrue(level instanceof HaremLevelInfoActivity);
        assertEquals("10/100", ((TextView) level.findViewById(R.id.currentValue)).getText().toString());
        assertEquals("1/5", ((TextView) level.findViewById(R.id.current_preson)).getText().toString());
    }
}
