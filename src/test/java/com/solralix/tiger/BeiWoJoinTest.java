package com.solralix.tiger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27: the nests the user joined. */
@RunWith(RobolectricTestRunner.class)
public class BeiWoJoinTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void joinedNestsListed() throws Exception {
        JsonObject owner = ProfileSeed.register("j27o@mail.example", "j27owner");
        long pid = BeiwoSeed.openNest(owner, "j27nest", "j27");
        JsonObject me = ProfileSeed.register("j27a@mail.example", "j27me");
        BeiwoSeed.as(me, "/beiwo/joinBW", "pid", pid);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j27a@mail.example");
        host.start(new Intent(main, BeiWoJoinActivity.class), 4);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j27nest"));
    }
}
