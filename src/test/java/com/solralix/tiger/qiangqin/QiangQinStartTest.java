package com.solralix.tiger.qiangqin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J60: the first visit shows the guide; later visits deal the users of the other gender onto the grid. */
@RunWith(RobolectricTestRunner.class)
public class QiangQinStartTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void guideThenBrides() throws Exception {
        GameSeed.register("j60a@mail.example", "j60groom", 1);
        GameSeed.register("j60b@mail.example", "j60bride", 2);
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j60a@mail.example"));
        hub.findViewById(R.id.qiangqinLayout).performClick();
        Activity guide = host.run(2);
        assertTrue(String.valueOf(guide), guide instanceof QiangQinGuideActivity);
        guide.finish();
        host.run(1).findViewById(R.id.qiangqinLayout).performClick();
        QiangQinMainActivity game = (QiangQinMainActivity) host.run(4);
        List<String> nicks = new ArrayList<>();
        for (BrideTheft b : game.theftAdapter.getObjects()) {
            if (b != null) {
                nicks.add(b.nick);
            }
        }
        assertTrue(nicks.toString(), nicks.contains("j60bride"));
        assertTrue(nicks.toString(), !nicks.contains("j60groom"));
    }
}
