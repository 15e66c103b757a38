/*
 * Seeds a block between two fresh accounts through the backend, then drives the blacklist screen
 * to unblock it and confirms that the server's list is empty.
 */
package com.solralix.tiger.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.ProfileSeed;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blacklist shows the blocked users and unblocking the selected ones empties it on the server. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void unblockSelectedUser() throws Exception {
        JsonObject me = ProfileSeed.register("j17a@mail.example", "j17me");
        JsonObject other = ProfileSeed.register("j17b@mail.example", "j17other");
        // The block is made through the backend before login, so the screen's first load must
        // already find it.
        ProfileSeed.get("/new/blackList.json", "type", 0, "uid", me.get("uid"), "token", me.get("token").getAsString(), "touid", other.get("uid"));
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j17a@mail.example");

        BlackListActivity list = (BlackListActivity) host.start(new Intent(main, BlackListActivity.class), 3);
        assertEquals(1, list.blacklist.size());
        assertEquals(other.get("uid").getAsLong(), list.blacklist.get(0).userId);
        // blocked users keep the unblock button
        assertEquals(View.VISIBLE, list.titleBar.getRightText().getVisibility());
        // The right text is clicked once before row 0 is picked and once after; the test relies on
        // the second click to send the unblock for the picked row.
        list.titleBar.getRightText().performClick();
        shadowOf((ListView) list.listView).performItemClick(0);
        list.titleBar.getRightText().performClick();
        host.run(3);
        assertEquals(0, list.blacklist.size());
        // The query uses the token the app holds after login rather than the one returned by
        // registration.
        JsonObject left = ProfileSeed.get("/new/getBlackList.json", "uid", me.get("uid"), "token", SolraLixTigerApp.getInstance().getToken());
        assertEquals(0, left.getAsJsonObject("attachment").getAsJsonArray("items").size());
    }
}
