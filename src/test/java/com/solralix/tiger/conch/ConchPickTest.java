package com.solralix.tiger.conch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GameSeed;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J61: the middle shell brings up another user's words in the shell dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConchPickTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void pickShowsAShell() throws Exception {
        GameSeed.register("j61a@mail.example", "j61me", 1);
        JsonObject writer = GameSeed.register("j61b@mail.example", "j61writer", 2);
        GameSeed.get("/regist/editMyInfo.json", "uid", writer.get("uid").getAsLong(), "token", writer.get("token").getAsString(),
                "intro", "hello from the sea");
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j61a@mail.example"));
        hub.findViewById(R.id.conchLayout).performClick();
        ConchActivity conch = (ConchActivity) host.run(2);

        conch.findViewById(R.id.b_mid).performClick();
        host.run(5);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof BeikeTrendDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!conch.clickEnabled);
    }
}
