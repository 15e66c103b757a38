/*
 * Opens a harem chat built from the server's harem info, shows its plugin panel, and checks the
 * two games listed and where each one leads. The web game is opened and finished first, so the
 * chat is in front again when the second game is tapped. That second game must carry the harem id
 * to its room list.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.wodi.WodiGameRoomListActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin catalogue comes with the login's info; a harem chat's plugin panel shows the harem's games at once and
 * opens them: 谁是卧底 its rooms, 后宫猜拳 its web game.
 */
@RunWith(RobolectricTestRunner.class)
public class HaremPluginTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void panelShowsTheHaremGames() throws Exception {
        JsonObject owner = HaremSeed.register("j37a@mail.example", "j37owner");
        long qid = HaremSeed.harem(owner, "思贤苑");
        ChatGroupBean bean = ChatGroupBean.getChatGroup(HaremSeed.get("/qun/getQunInfo.json", "uid", owner.get("uid").getAsLong(),
                "token", owner.get("token").getAsString(), "qid", qid).toString()).attachment;
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j37a@mail.example");
        ChatActivity.start(main, bean);
        Activity chat = host.run(3);
        chat.findViewById(R.id.chatting_mode_pic).performClick(); // opens the panel below the input
        host.run(1);
        GridView games = (GridView) chat.findViewById(R.id.gameList);
        // The panel holds exactly two games, in this order.
        assertEquals(2, games.getAdapter().getCount());
        assertEquals("谁是卧底", ((PluginInfo) games.getAdapter().getItem(0)).name);
        assertEquals("后宫猜拳", ((PluginInfo) games.getAdapter().getItem(1)).name);
        // No item view is passed; the click goes by position and id, both 1 for the second game.
        games.performItemClick(null, 1, 1);
        Activity game = host.run(2);
        assertTrue(String.valueOf(game), game instanceof Html5Game);
        // The web game gets its address in the gameUrl extra; the test checks only its path and
        // appid.
        assertTrue(game.getIntent().getStringExtra("gameUrl").endsWith("/hgame/play.html?appid=20"));
        game.finish();

        games.performItemClick(null, 0, 0);
        Activity wodi = host.run(2);
        assertTrue(wodi instanceof WodiGameRoomListActivity);
        // The room list receives the harem id under qid; the default is 0, so a missing extra
        // makes this fail.
        assertEquals(qid, wodi.getIntent().getLongExtra("qid", 0));
    }
}
