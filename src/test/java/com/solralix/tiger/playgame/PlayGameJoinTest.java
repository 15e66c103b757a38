package com.solralix.tiger.playgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import backend.LocalBackend;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J62: a goddess signs up for the play-game event and is sent on to call soldiers; men may not sign up. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameJoinTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void goddessJoinsAndCallsSoldiers() throws Exception {
        GameSeed.register("j62a@mail.example", "j62goddess", 2);
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j62a@mail.example"));
        hub.findViewById(R.id.activityLayout).performClick();
        Activity event = host.run(3);
        assertTrue(String.valueOf(event), event instanceof PlayGameMainActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("跑酷"));

        event.findViewById(R.id.joinButton).performClick();
        Activity next = host.run(3);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(next), next instanceof CallSoldiersActivity);
    }

    @Test
    public void menCannotJoin() throws Exception {
        GameSeed.register("j62b@mail.example", "j62warrior", 1);
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j62b@mail.example"));
        hub.findViewById(R.id.activityLayout).performClick();
        Activity event = host.run(3);
        event.findViewById(R.id.joinButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("只有女神才能报名哦"));
    }
}
