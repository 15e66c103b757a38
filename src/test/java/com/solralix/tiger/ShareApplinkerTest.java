/*
 * Checks the share-link screen: a user with a Weibo account bound through sinaLoginNew opens it,
 * sees the link built from the backend's address and their uid, shares it twice, and on reopening
 * finds what the link earned. The reopened list holds two items, and the row at index 1 carries
 * the coins and the number of users reached.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app link shared to Weibo earns coins, and the screen then lists what the link earned. */
@RunWith(RobolectricTestRunner.class)
public class ShareApplinkerTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void shareLinkEarnsCoins() throws Exception {
        JsonObject me = ProfileSeed.register("j73a@mail.example", "j73me");
        // Binds a Weibo account on the backend so the sina button shares rather than asking to
        // sign in.
        ProfileSeed.get("/user/sinaLoginNew.json", "uid", me.get("uid"), "token", me.get("token").getAsString(), "sinaUid", "wb73");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j73a@mail.example");
        // as InformShareClickListener opens it
        main.startActivity(new Intent(main, ShareApplinker.class));
        Activity screen = host.run(3);
        assertTrue(String.valueOf(screen), screen instanceof ShareApplinker);
        assertEquals("http://" + LocalBackend.start() + "/d/" + me.get("uid").getAsLong(),
                ((EditText) screen.findViewById(R.id.editText)).getText().toString());
        screen.findViewById(R.id.sina).performClick();
        host.run(3);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        // a second share to Weibo reaches no one new
        screen.findViewById(R.id.sina).performClick();
        host.run(3);
        // The screen is closed and opened again so its list loads afresh with what the shares
        // earned.
        screen.finish();
        main.startActivity(new Intent(main, ShareApplinker.class));
        ListView list = ((PullToRefreshListView) host.run(3).findViewById(R.id.pullistview)).getRefreshableView();
        // Two items in the adapter; the row read below is the one at index 1.
        assertEquals(2, list.getAdapter().getCount());
        View row = GiftSendTest.shown(list, 1);
        // One recommended user earned 10 coins; the second share added no one.
        assertEquals("免费获得了10贝币", ((TextView) row.findViewById(R.id.getVcoin)).getText().toString());
        assertEquals("推荐了1个网友", ((TextView) row.findViewById(R.id.shareNum)).getText().toString());
    }
}
