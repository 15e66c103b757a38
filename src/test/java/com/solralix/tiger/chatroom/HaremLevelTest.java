/*
 * Checks two screens reached from the harem home: the level page with its progress and help, and
 * the big-shot list with the owner's replacement flow. Data is seeded through HaremSeed and
 * through direct calls to the chat endpoint, so every figure asserted is what the local backend
 * computed from those calls. The row helper builds rows straight from the list adapters, so the
 * checks do not depend on what the list has laid out on screen.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The level and big-shot screens, opened from the harem home, show what the server computed. */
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
        // The harem is new and has only its owner, so the member counter reads 1 of 5.
        assertEquals("10/100", ((TextView) level.findViewById(R.id.currentValue)).getText().toString());
        assertEquals("1/5", ((TextView) level.findViewById(R.id.current_preson)).getText().toString());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("(1) 每发一条消息，经验+1"));
        level.findViewById(R.id.right).performClick(); // 等级说明: Lv2 needs 100 experience and 5 members
        // Both conditions sit in one assertion, so a failure prints every visible text.
        assertTrue(host.visibleTexts().toString(), host.run(3) instanceof ActivityHaremLevelHelp
                && host.visibleTexts().containsAll(java.util.Arrays.asList("Lv1", "Lv2", "100", "5", "50")));
    }

    /**
     * Builds the i-th data row by asking the adapter directly, offset by the header views of the
     * pull-to-refresh list. Passing null as the recycled view makes the adapter create a fresh
     * row, so this also works for rows that are off screen.
     */
    private static View row(Activity screen, int i) {
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
    }

    @Test
    public void topContributorsAreBigShotsAndTheOwnerReplacesOne() throws Exception {
        JsonObject owner = HaremSeed.register("j34b@mail.example", "j34king");
        long qid = HaremSeed.harem(owner, "昭台宫");
        JsonObject[] m = new JsonObject[4];
        for (int i = 0; i < 4; i++) {
            m[i] = HaremSeed.register("j34m" + i + "@mail.example", "j34m" + i);
            HaremSeed.join(owner, m[i], qid);
            // Member i sends 2 - i messages: m0 sends two, m1 sends one, m2 and m3 send none.
            // These counts produce the contributions asserted below.
            for (int k = i; k < 2; k++) {
                HaremSeed.get("/qun/sendChat.json", "uid", m[i].get("uid").getAsLong(), "token", m[i].get("token").getAsString(),
                        "qid", qid, "type", 1, "content", "hi");
            }
        }
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j34b@mail.example");
        ActivityHaremHome.launch(main, qid, "昭台宫");
        Activity home = host.run(3);
        home.findViewById(R.id.harem_ka_layout).performClick();
        Activity shots = host.run(3);
        // Three big shots are listed, with m0 first at a contribution of 2.
        assertEquals("本宫大咖(3)", ((TextView) shots.findViewById(R.id.top_tip)).getText().toString());
        assertEquals("j34m0", ((TextView) row(shots, 0).findViewById(R.id.harem_name_tv)).getText().toString());
        assertEquals("贡献值：2", ((TextView) row(shots, 0).findViewById(R.id.harem_assists_tv)).getText().toString());
        // The big-shot screen is closed so the home is in front again before its manage button is
        // pressed.
        shots.finish();

        home.findViewById(R.id.right).performClick();
        Activity manage = host.run(3);
        manage.findViewById(R.id.kalayout).performClick();
        Activity managed = host.run(3);
        // Row 1 is the second big shot; its cancel control opens the picker of members who can
        // replace it.
        row(managed, 1).findViewById(R.id.cancel_daka_riht).performClick();
        Activity pick = host.run(3);
        // j34m3 is the first candidate offered; it is selected and then confirmed with the right
        // button.
        assertEquals("j34m3", ((TextView) row(pick, 0).findViewById(R.id.harem_name_tv)).getText().toString());
        row(pick, 0).findViewById(R.id.select_daka_iv).performClick();
        pick.findViewById(R.id.right).performClick();
        host.run(3);
        assertEquals("替换成功!", ShadowToast.getTextOfLatestToast());
        JsonArray now = HaremSeed.get("/qun/getQunInfo.json", "uid", owner.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken(), "qid", qid).getAsJsonObject("attachment").getAsJsonArray("bigshot");
        // The server's list now holds j34m3 in the second place, which was replaced, and j34m2 in
        // the third.
        assertEquals("j34m3", now.get(1).getAsJsonObject().get("nick").getAsString());
        assertEquals("j34m2", now.get(2).getAsJsonObject().get("nick").getAsString());
    }
}
