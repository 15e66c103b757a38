/*
 * Walks the play-game event screens against a locally started backend. GameSeed registers users,
 * passing 2 as the last argument for the goddess tests and 1 for the man, and seeds groups or
 * event entries through the backend's JSON API. It then logs in on a Host and goes through
 * encounter to reach the hub. From the hub, a click on the activity layout opens
 * PlayGameMainActivity, and each test follows one branch from there: joining and sending the call
 * through a dialog and to a chosen group, opening one's record from a popup, opening a zone's
 * ranking from the grid, a man's refused sign-up, and a goddess's page with its link to a web
 * game. host.run returns the activity the tests treat as the screen now showing, which is how each
 * step gets hold of the next screen.
 */
package com.solralix.tiger.playgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.solralix.tiger.Host;
import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.HaremSeed;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.fragments.GameSeed;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A goddess signs up for the play-game event and is sent on to call soldiers; men may not sign up; the event lists the goddesses and each zone ranks them. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameJoinTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void goddessJoinsAndCallsSoldiers() throws Exception {
        // The last argument is 2 here, as in the other tests that sign up, while menCannotJoin
        // passes 1.
        JsonObject me = GameSeed.register("j62a@mail.example", "j62goddess", 2);
        // A group is created for this user first, so the group list opened later from the harem
        // option has a row to pick; sets is sent empty.
        GameSeed.get("/qun/createQuns.json", "uid", me.get("uid").getAsLong(), "token", me.get("token").getAsString(),
                "name", "j62宫", "notice", "welcome", "sets", "");
        Host host = new Host();
        // login returns the first screen, and encounter moves on from it to the hub that holds the
        // activity layout.
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j62a@mail.example"));
        hub.findViewById(R.id.activityLayout).performClick();
        Activity event = host.run(3);
        assertTrue(String.valueOf(event), event instanceof PlayGameMainActivity);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("跑酷"));

        // Joining shows a toast and moves straight on to CallSoldiersActivity, and both are
        // checked after one run.
        event.findViewById(R.id.joinButton).performClick();
        Activity next = host.run(3);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(next), next instanceof CallSoldiersActivity);

        // This option reports through a dialog rather than a toast, so the text is read from the
        // title of the latest dialog.
        next.findViewById(R.id.trends_ll).performClick();
        host.run(1);
        TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        // The harem path below must end with exactly this text too.
        assertEquals("征召令已发出，3个游戏等勇士来战", said.getText().toString());

        // 分享到后宫: the harem picked on the next screen is called to arms the same way
        next.findViewById(R.id.harem_ll).performClick();
        Activity quns = host.run(3);
        // PullToRefreshListView wraps a ListView, so the rows are read from getRefreshableView,
        // where the first data row follows the header views.
        ListView rows = ((PullToRefreshListView) quns.findViewById(R.id.quns_listview)).getRefreshableView();
        // Clicking the first data row picks the group this test created.
        rows.getChildAt(rows.getHeaderViewsCount()).performClick();
        // The view with id right confirms the pick and sends the call.
        quns.findViewById(R.id.right).performClick();
        host.run(3);
        assertEquals("征召令已发出，3个游戏等勇士来战", ShadowToast.getTextOfLatestToast());
        // Sending also finishes the group list screen.
        assertTrue(quns.isFinishing());
    }

    @Test
    public void myRecordListsMyZones() throws Exception {
        JsonObject me = GameSeed.register("j62c@mail.example", "j62queen", 2);
        // The user joins through the API before login, so the record already holds her zone with a
        // score of zero when it opens.
        GameSeed.get("/gact/join.json", "uid", me.get("uid").getAsLong(), "token", me.get("token").getAsString());
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j62c@mail.example"));
        hub.findViewById(R.id.activityLayout).performClick();
        Activity event = host.run(3);
        // The view with id right opens a popup window, and Robolectric's shadow application keeps
        // the latest one, so the record button is clicked inside it.
        event.findViewById(R.id.right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnRecord).performClick();
        Activity record = host.run(3);
        assertTrue(String.valueOf(record), record instanceof PlayGameMyRecordActivity);
        // containsAll requires the title, the game name and the zero score to be on screen at
        // once.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(Arrays.asList("我的记录", "跑酷", "0分")));
    }

    @Test
    public void goddessesListedAndZoneRanksTopThree() throws Exception {
        // Three users join, so the zone ranking has at least three rows for the loop below.
        for (String nick : new String[] { "j62fiona", "j62grace", "j62helen" }) {
            JsonObject god = GameSeed.register(nick + "@mail.example", nick, 2);
            GameSeed.get("/gact/join.json", "uid", god.get("uid").getAsLong(), "token", god.get("token").getAsString());
        }
        Host host = new Host();
        // The test logs in as the last of the three, whose cell is checked next.
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j62helen@mail.example"));
        hub.findViewById(R.id.activityLayout).performClick();
        Activity event = host.run(3);
        // a goddess's cell shows her picture and her nick on one line
        TextView nick = (TextView) HaremSeed.withText(event.getWindow().getDecorView(), "j62helen");
        // One line with no ellipsized characters means the whole nick fits on one line; getLayout
        // stays null until the view is laid out, so layout must have run.
        assertTrue(nick.isShown() && nick.getLayout().getLineCount() == 1 && nick.getLayout().getEllipsisCount(0) == 0);
        // The picture is looked up in the nick's parent, so both must sit in the same cell.
        assertTrue(((View) nick.getParent()).findViewById(R.id.imageView).isShown());

        ((GridView) event.findViewById(R.id.zoningGrid)).performItemClick(null, 0, 0);
        Activity zone = host.run(3);
        assertTrue(String.valueOf(zone), zone instanceof PlayGameMyRecordActivity);
        // the top three show their medals, a whole nick and their score
        ListView rows = ((PullToRefreshListView) zone.findViewById(R.id.list)).getRefreshableView();
        for (int top = 1; top <= 3; top++) {
            // top runs from 1 to 3, so with one header the rows read are child indexes 1, 2 and 3.
            View row = rows.getChildAt(rows.getHeaderViewsCount() + top - 1);
            TextView name = row.findViewById(R.id.gongName);
            // The view must be at least as wide as its paint measures the full text, so a nick cut
            // short by a narrow view fails; the message shows the text and the width.
            assertTrue(name.getText() + " " + name.getWidth(), name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            assertTrue(((TextView) row.findViewById(R.id.gongzhu_tv)).getText().toString().endsWith("分"));
            // Each of the three rows must show both the honor sign and the top rank image.
            assertTrue(row.findViewById(R.id.honor_sign).isShown() && row.findViewById(R.id.rank_num_top_of_the_top_iv).isShown());
        }
    }

    @Test
    public void menCannotJoin() throws Exception {
        // The man is registered with 1 and never joins, so his first try at the join button is
        // refused.
        GameSeed.register("j62b@mail.example", "j62warrior", 1);
        Host host = new Host();
        Activity hub = GameSeed.encounter(host, GameSeed.login(host, "j62b@mail.example"));
        hub.findViewById(R.id.activityLayout).performClick();
        Activity event = host.run(3);
        event.findViewById(R.id.joinButton).performClick();
        // Only the start of the toast is checked, and no host run comes before the check, so the
        // refusal must appear straight from the click.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("只有女神才能报名哦"));
    }

    @Test
    public void goddessPageRanksHerZones() throws Exception {
        JsonObject god = GameSeed.register("j62d@mail.example", "j62diana", 2);
        // A second user, registered with 1, views her page, so the page is seen by someone other
        // than the goddess.
        GameSeed.get("/gact/join.json", "uid", god.get("uid").getAsLong(), "token", god.get("token").getAsString());
        GameSeed.register("j62e@mail.example", "j62fan", 1);
        Host host = new Host();
        Activity main = GameSeed.login(host, "j62e@mail.example");
        // as the chat room's goddess link opens her page
        PlayGameGodActivity.toPlayGameGodActivity(main, god.get("uid").getAsLong());
        Activity page = host.run(3);
        // Her nick, her zone's game, and her rank with its score as one text must all be visible.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(Arrays.asList("j62diana", "消消乐", "第1名，0分")));
        // her age and star sign (born 1995-01-01)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.endsWith("岁, 摩羯座")));

        // 为TA玩游戏 opens the zone's web game, which the plugin catalogue of the login's info holds
        ListView zones = page.findViewById(R.id.godListview);
        // The play button in her first zone row opens the web game, and host.run(2) returns the
        // game activity.
        zones.getChildAt(zones.getHeaderViewsCount()).findViewById(R.id.playGame).performClick();
        Activity game = host.run(2);
        assertTrue(String.valueOf(game), game instanceof Html5Game);
        // Only the end of the URL is fixed, since the rest comes from the plugin catalogue of the
        // login info.
        assertTrue(game.getIntent().getStringExtra("gameUrl").endsWith("/hgame/play.html?appid=101"));
    }
}
