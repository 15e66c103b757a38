/*
 * Checks the reward flow started by an HTML5 game. reward() signs in, opens the game page, feeds
 * two link loads to the page's WebViewClient, calls the android JS bridge directly by reflection,
 * and returns the screen that results. The gid of the gamecb link decides which game the reward
 * screen looks up: 102 leads through the reward screen to its finish screen, while 999 gets a
 * refusal toast.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import backend.LocalBackend;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.fragments.GameSeed;
import java.lang.reflect.Method;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An HTML5 game calls the app through its JS bridge; the reward screen shows the game and sets its requirement. */
@RunWith(RobolectricTestRunner.class)
public class ShangCiTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** Plays the game's page part: it goes to the game callback with the game id, then calls the bridge. */
    private static Activity reward(Host host, String email, long gid) throws Exception {
        Activity main = GameSeed.login(host, email);
        // The game is launched with appid 102 both in the URL and as the last argument.
        Html5Game.launch(main, "http://127.0.0.1/hgame/play.html?appid=102", "", 3, 102);
        Activity game = host.run(2);
        WebView web = game.findViewById(R.id.webgameview);
        // a link of the page whose from is no number
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/hgame/rank.html?from=game");
        // The gamecb link carries the game id; the unknownGameRefused test sends 999 here while
        // launching the same game, and gets refused.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://beibei/gamecb?gid=" + gid);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // callAndroid is found by its exact parameter types; setAccessible lets it be invoked even
        // when the bridge class is not public.
        Method call = bridge.getClass().getMethod("callAndroid", String.class, String.class, String.class, int.class);
        call.setAccessible(true);
        // Empty first argument, the game name 跑酷 that the reward screen must show, a message, then
        // 1.
        call.invoke(bridge, "", "跑酷", "我赢了", 1);
        return host.run(3);
    }

    @Test
    public void rewardSetsRequirement() throws Exception {
        GameSeed.register("j63s@mail.example", "j63winner", 1);
        Host host = new Host();
        Activity shangci = reward(host, "j63s@mail.example", 102);
        assertTrue(String.valueOf(shangci), shangci instanceof ShangCiActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("跑酷"));

        // done_btn sets the requirement; the finish screen then shows the winner's nick followed
        // by the greeting.
        shangci.findViewById(R.id.done_btn).performClick();
        Activity done = host.run(3);
        assertTrue(String.valueOf(done), done instanceof ShangciFinishActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j63winner：很高兴认识你"));
    }

    @Test
    public void unknownGameRefused() throws Exception {
        GameSeed.register("j63t@mail.example", "j63lost", 1);
        Activity shangci = reward(new Host(), "j63t@mail.example", 999);
        assertTrue(String.valueOf(shangci), shangci instanceof ShangCiActivity);
        // The reward screen still opens for 999; the refusal comes as a toast.
        assertEquals("游戏不存在", ShadowToast.getTextOfLatestToast());
    }
}
