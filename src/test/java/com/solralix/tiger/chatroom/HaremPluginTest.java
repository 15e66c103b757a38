package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.obvinor.remote.entity.GodUser;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.plugin.ActivityRouter;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.wodi.WodiGameRoomListActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J37: a harem game tapped in the chat (as chatroom/adapter/ChatPluginClickListener routes it) is fetched from the
 * plugin list first, then opens; the chat's plugin panel then shows the harem's plugins and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class HaremPluginTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void haremGameIsFetchedThenShownInThePanel() throws Exception {
        JsonObject owner = HaremSeed.register("j37a@mail.example", "j37owner");
        long qid = HaremSeed.harem(owner, "思贤苑");
        long uid = owner.get("uid").getAsLong();
        ChatGroupBean bean = ChatGroupBean.getChatGroup(HaremSeed.get("/qun/getQunInfo.json", "uid", uid,
                "token", owner.get("token").getAsString(), "qid", qid).toString()).attachment;
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j37a@mail.example");
        ChatActivity.start(main, bean);
        Activity chat = host.run(3);
        GodUser sender = new GodUser(uid, "j37owner", "");
        new ActivityRouter(chat, sender, 20, 3);
        host.run(3);
        assertEquals("游戏信息已下载，点击继续", ShadowToast.getTextOfLatestToast());
        new ActivityRouter(chat, sender, 20, 3);
        Activity game = host.run(2);
        assertTrue(game instanceof Html5Game);
        assertTrue(game.getIntent().getStringExtra("gameUrl").endsWith("/hgame/play.html?appid=20"));
        game.finish();
        chat.finish();

        ChatActivity.start(host.run(1), bean);
        chat = host.run(3);
        chat.findViewById(R.id.chatting_mode_pic).performClick(); // opens the panel below the input
        host.run(1);
        GridView games = (GridView) chat.findViewById(R.id.gameList);
        assertEquals(2, games.getAdapter().getCount());
        assertEquals("谁是卧底", ((PluginInfo) games.getAdapter().getItem(0)).name);
        games.performItemClick(null, 0, 0);
        Activity wodi = host.run(2);
        assertTrue(wodi instanceof WodiGameRoomListActivity);
        assertEquals(qid, wodi.getIntent().getLongExtra("qid", 0));
    }
}
