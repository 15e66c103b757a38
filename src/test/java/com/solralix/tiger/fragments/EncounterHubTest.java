/*
 * Seeds a flop and a snatch on the backend for one user, logs that user in, opens the encounter
 * tab through GameSeed.encounter and checks its badges. It then opens the flop screen from the
 * tinder tile and checks the count passed to it. The second test shows that the badge is hidden
 * when no one flopped the user.
 */
package com.solralix.tiger.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.tinder.TinderFlopActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The encounter tab counts the users who flopped me (opening the flop game with that count) and the times I was
 * snatched.
 */
@RunWith(RobolectricTestRunner.class)
public class EncounterHubTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void flopBadgeThenFlopScreen() throws Exception {
        JsonObject me = GameSeed.register("j56a@mail.example", "j56me", 2);
        JsonObject fan = GameSeed.register("j56b@mail.example", "j56fan", 1);
        // The fan flops me through getUsersInfo, which should make the flop count 1.
        GameSeed.flop(fan, me);
        // the fan snatches me too
        long round = GameSeed.get("/qqin/getUsers.json", "uid", fan.get("uid")).getAsJsonObject("attachment").get("tid").getAsLong();
        // times is sent as 3, yet the snatch badge still expects 1.
        GameSeed.get("/qqin/choose.json", "uid", fan.get("uid"), "token", fan.get("token").getAsString(), "tid", round, "touid", me.get("uid"),
                "times", 3);
        Host host = new Host();
        Activity main = GameSeed.encounter(host, GameSeed.login(host, "j56a@mail.example"));
        // Both badges, flops and snatches, must be shown and read "1".
        for (int id : new int[] { R.id.tinderCount, R.id.qiangqinCount }) {
            TextView badge = (TextView) main.findViewById(id);
            assertTrue(badge.isShown());
            assertEquals("1", badge.getText().toString());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.activityLayout).getVisibility());

        main.findViewById(R.id.tinderLayout).performClick();
        Activity flop = host.run(3);
        assertTrue(String.valueOf(flop), flop instanceof TinderFlopActivity);
        // The flop screen gets the badge's count as the cardCount extra.
        assertEquals(1, flop.getIntent().getIntExtra("cardCount", 0));
    }

    @Test
    public void noFansNoBadge() throws Exception {
        GameSeed.register("j56c@mail.example", "j56lonely", 2);
        Host host = new Host();
        Activity main = GameSeed.encounter(host, GameSeed.login(host, "j56c@mail.example"));
        // With no flops the badge is GONE, not merely empty.
        assertEquals(View.GONE, main.findViewById(R.id.tinderCount).getVisibility());
    }
}
