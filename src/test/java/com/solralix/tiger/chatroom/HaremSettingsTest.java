/*
 * Drives harem settings end to end. Each test seeds accounts and a harem through HaremSeed, logs
 * the owner in through the app, launches ActivityHaremHome and clicks through to the settings or
 * management screen. After each click host.run lets the app work, and the Activity it returns is
 * taken as the screen reached. Results are checked on screen (toasts, row text, dialog items) and
 * also by asking the backend replacement directly, using the token that SolraLixTigerApp holds
 * after the app's own login.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A member turns the harem's message notices off; the owner picks a tag on the management screen and saves, gives a member a title and makes her manager. */
@RunWith(RobolectricTestRunner.class)
public class HaremSettingsTest {
    /**
     * Runs once before the class's tests; every seed call and app request goes to this backend.
     */
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void quietSettingReachesTheServer() throws Exception {
        JsonObject owner = HaremSeed.register("j31a@mail.example", "j31owner");
        long qid = HaremSeed.harem(owner, "甘泉宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j31a@mail.example");
        ActivityHaremHome.launch(main, qid, "甘泉宫");
        Activity home = host.run(3);
        home.findViewById(R.id.harem_set).performClick();
        Activity set = host.run(2);
        // The settings button on the home opens ActivityHaremSet, where a new harem's notice box
        // starts checked.
        assertTrue(set instanceof ActivityHaremSet);
        CheckBox notify = (CheckBox) set.findViewById(R.id.nightCheckbox);
        assertTrue(notify.isChecked());

        // Unchecking must reach the server, not stay in the screen.
        notify.performClick();
        host.run(3);
        // Uses the token the app holds after its own login rather than the one register returned.
        // After the click the member record must hold pset 1.
        JsonObject member = HaremSeed.get("/qun/quitQun.json", "uid", owner.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken(), "qid", qid).getAsJsonObject("attachment");
        assertEquals(1, member.get("pset").getAsInt());
    }

    @Test
    public void ownerPicksATagAndSaves() throws Exception {
        JsonObject owner = HaremSeed.register("j31b@mail.example", "j31king");
        long qid = HaremSeed.harem(owner, "钩弋宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j31b@mail.example");
        ActivityHaremHome.launch(main, qid, "钩弋宫");
        Activity home = host.run(3);
        home.findViewById(R.id.right).performClick();
        Activity manage = host.run(3);
        assertTrue(manage instanceof ActivityHaremManagement);
        manage.findViewById(R.id.harm_tags_layout).performClick();
        Activity tags = host.run(3);
        ((View) HaremSeed.withText(tags.findViewById(R.id.part_tags_layout), "游戏").getParent()).performClick();
        // The tile clicked before this is the parent of the 游戏 text. The right button then
        // confirms the picked tags and sets the result that the next call carries back.
        tags.findViewById(R.id.right).performClick();
        // 9101 is the request code the management screen is given the tag result under. After that
        // its tags text shows the tag wrapped in # signs.
        HaremSeed.result(tags, manage, 9101);
        host.run(2);
        assertEquals("#游戏#", ((TextView) manage.findViewById(R.id.tags_tv)).getText().toString());
        // Saving is confirmed by the toast and by a fresh getQunInfo read, which must hold exactly
        // that one tag.
        manage.findViewById(R.id.right).performClick();
        host.run(3);
        assertEquals("后宫资料已保存", ShadowToast.getTextOfLatestToast());
        JsonArray saved = HaremSeed.get("/qun/getQunInfo.json", "uid", owner.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken(), "qid", qid).getAsJsonObject("attachment").getAsJsonArray("tags");
        assertEquals(1, saved.size());
        assertEquals("游戏", saved.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void ownerMakesAMemberManager() throws Exception {
        JsonObject owner = HaremSeed.register("j31c@mail.example", "j31boss");
        JsonObject member = HaremSeed.register("j31d@mail.example", "j31aide");
        long qid = HaremSeed.harem(owner, "合欢殿");
        HaremSeed.join(owner, member, qid);
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j31c@mail.example");
        ActivityHaremHome.launch(main, qid, "合欢殿");
        host.run(3).findViewById(R.id.right).performClick();
        Activity manage = host.run(3);
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.members_listview)).getRefreshableView();
        // Builds the row through the adapter, where headers take the first positions; one past
        // them is the second member, the same index as members.get(1) below.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("j31aide", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The arrow opens the alert menu of actions for that member.
        row.findViewById(R.id.arrow).performClick();
        host.run(2);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // the titles for women follow the role items
        assertEquals("贵妃", menu.getListView().getAdapter().getItem(3).toString());
        // Item 3 is a title; afterwards both the row's rank and the server's member sign must show
        // it.
        shadowOf(menu).clickOnItem(3);
        host.run(3);
        // getView with no convertView builds a new row, so the row is fetched again to see the
        // changed rank.
        row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("(贵妃)", ((TextView) row.findViewById(R.id.rank)).getText().toString());
        assertEquals("贵妃", HaremSeed.get("/qun/getMembersList421.json", "uid", owner.get("uid").getAsLong(), "token",
                SolraLixTigerApp.getInstance().getToken(), "qid", qid).getAsJsonObject("attachment").getAsJsonArray("members")
                .get(1).getAsJsonObject().get("sign").getAsString());

        // Reopens the menu; its first item now makes the member a manager.
        row.findViewById(R.id.arrow).performClick();
        host.run(2);
        menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设为管理员", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        host.run(3);
        assertEquals("已设为管理员", ShadowToast.getTextOfLatestToast());
        // Reads the role with the member's own token; 2 is the value expected after the change.
        assertEquals(2, HaremSeed.get("/qun/quitQun.json", "uid", member.get("uid").getAsLong(),
                "token", member.get("token").getAsString(), "qid", qid).getAsJsonObject("attachment").get("role").getAsInt());
    }
}
