/*
 * Covers the harem screens reached from the "Me" tab: the user's harem list with its entries,
 * search, the active ranking, recruitment with its tags, creation, and a user's page. Every test
 * seeds its own accounts and harems through HaremSeed against the shared backend, so lists also
 * hold harems from other tests. Rows are therefore found by qid, name or tag rather than by
 * position, except where the test makes its harem rank first. The Host drives the app, and
 * Host.start and Host.run return the activity in front after letting the app work. The paging
 * tests call onLastItemVisible directly to load the next page of the user's harems.
 */
package com.solralix.tiger.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.CreateHaremActivity;
import com.solralix.tiger.HaremListActivity;
import com.solralix.tiger.HaremTopActiveActivity;
import com.solralix.tiger.HaremZhaoMuActivity;
import com.solralix.tiger.Host;
import com.solralix.tiger.OrganizationActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.HaremTag;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.GongZhaoMu;
import com.solralix.tiger.entity.HaremActive;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My harems, search, active harems, recruitment and tags, and creating a harem: reached from the "Me" tab's harem
 * entry; an owner's harem chat is pinned in the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HaremFindTest {
    @BeforeClass
    public static void backend() {
        // The backend is started once for the class, before any test seeds data.
        LocalBackend.start();
    }

    @Test
    public void searchFindsAHaremAndOpensItsHome() throws Exception {
        JsonObject owner = HaremSeed.register("j33a@mail.example", "j33owner");
        HaremSeed.register("j33b@mail.example", "j33me");
        long qid = HaremSeed.harem(owner, "未央宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33b@mail.example");
        Activity mine = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        // A user who owns no harem gets no own-harem panel.
        assertEquals(View.GONE, mine.findViewById(R.id.haremLayout).getVisibility());

        // the list's 活跃后宫 entry lists the harems, the most active first, with their owners
        ListView entries = ((PullToRefreshListView) mine.findViewById(R.id.gongList)).getRefreshableView();
        // The first data row of the list is the 活跃后宫 entry.
        entries.performItemClick(null, entries.getHeaderViewsCount(), 0);
        Activity active = host.run(3);
        assertTrue(String.valueOf(active), active instanceof OrganizationActivity);
        ListView harems = ((PullToRefreshListView) active.findViewById(R.id.gongList)).getRefreshableView();
        boolean listed = false;
        // The scan covers every adapter item, and the instanceof check skips items that are not
        // harems.
        for (int i = 0; i < harems.getAdapter().getCount(); i++) {
            Object item = harems.getAdapter().getItem(i);
            listed |= item instanceof ChatGroupBean && ((ChatGroupBean) item).getQid() == qid;
        }
        assertTrue(listed);
        // At least one row shows an owner name after 宫主:, and none shows the literal null.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.startsWith("宫主:j33")));
        assertTrue(host.visibleTexts().toString(), !host.visibleTexts().contains("宫主:null"));
        // Going back makes the user's harem list the front screen again, so its search bar can be
        // clicked.
        active.onBackPressed();
        host.run(1);

        mine.findViewById(R.id.search_con_layout).performClick();
        Activity search = host.run(2);
        EditText input = (EditText) search.findViewById(R.id.search_bar_et);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input); // Robolectric's getCurrentFocus() answers only this
        // A part of the harem's name is searched; the first result row is expected to be this
        // harem.
        input.setText("未央");
        search.findViewById(R.id.search_btn).performClick();
        host.run(3);
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.pullistview)).getRefreshableView();
        ChatGroupBean found = (ChatGroupBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals(qid, found.getQid());

        // Clicking the found row opens the harem's home, whose name field shows the full name.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity home = host.run(3);
        assertTrue(home instanceof ActivityHaremHome);
        assertEquals("未央宫", ((TextView) home.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void scrollingMyHaremsKeepsOneCreateEntry() throws Exception {
        JsonObject owner = HaremSeed.register("j33s@mail.example", "j33host");
        JsonObject me = HaremSeed.register("j33t@mail.example", "j33joiner");
        long qid = HaremSeed.harem(owner, "椒房殿");
        HaremSeed.join(owner, me, qid);
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33t@mail.example");
        OrganizationActivity mine = (OrganizationActivity) host.start(new Intent(main, OrganizationActivity.class), 3);
        // This has to run after the first page has loaded, or there is no first page to extend.
        mine.onLastItemVisible(); // the end of the list asks for the next page, which has no more harems
        host.run(3);
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.gongList)).getRefreshableView();
        int creates = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // A pset of 99 marks the create entry, and exactly one may remain once the empty next
            // page is appended.
            creates += item instanceof ChatGroupBean && ((ChatGroupBean) item).getPset() == 99 ? 1 : 0;
        }
        assertEquals(1, creates);
    }

    @Test
    public void scrollingMyHaremsPastTheCreateEntryLoadsTheRest() throws Exception {
        JsonObject me = HaremSeed.register("j33u@mail.example", "j33many");
        java.util.Set<Long> joined = new java.util.HashSet<Long>();
        // The user joins 21 harems, each with its own owner.
        for (int i = 0; i < 21; i++) { // a page of 20 and one more
            JsonObject owner = HaremSeed.register("j33o" + i + "@mail.example", "j33own" + i);
            long qid = HaremSeed.harem(owner, "偏殿" + i);
            HaremSeed.join(owner, me, qid);
            joined.add(qid);
        }
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33u@mail.example");
        OrganizationActivity mine = (OrganizationActivity) host.start(new Intent(main, OrganizationActivity.class), 3);
        mine.onLastItemVisible(); // the first 20 and the create entry are shown; the end asks for the next page
        host.run(3);
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.gongList)).getRefreshableView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Each harem shown removes its qid; items that are not harems remove 0L.
            joined.remove(item instanceof ChatGroupBean ? ((ChatGroupBean) item).getQid() : 0L);
        }
        // The set empties only if all 21 harems are in the list, and the ones still in it are
        // named in the failure message.
        assertTrue(joined.toString(), joined.isEmpty());
    }

    @Test
    public void ownHaremShows() throws Exception {
        JsonObject owner = HaremSeed.register("j30a@mail.example", "j30owner");
        long qid = HaremSeed.harem(owner, "建章宫");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j30a@mail.example");
        // the login names the owner's harem, whose chat is made and pinned in the messages tab (PollMessageTask)
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        // The messages tab is the "tab1" fragment, and its list sits inside a pull-to-refresh
        // wrapper.
        ListView chats = ((PullToRefreshListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.pullistview)).getRefreshableView();
        boolean pinned = false;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            Object item = chats.getAdapter().getItem(i);
            // A pinned harem chat is an entry with groupType 2 and this harem's qid.
            pinned |= item instanceof ChatGroupEntity && ((ChatGroupEntity) item).groupType == 2 && ((ChatGroupEntity) item).qid == qid;
        }
        assertTrue(pinned);
        Activity mine = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        // An owner sees the own-harem panel that a user without a harem does not.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.haremLayout).getVisibility());
        // The figure after the name starts at 1 for the owner alone; a joined member makes it 2,
        // as the user-page test shows.
        assertEquals("建章宫(1/50)", ((TextView) mine.findViewById(R.id.gongName)).getText().toString());
        mine.findViewById(R.id.readView).performClick(); // an owner may not create another: the rules screen says why
        // The host is run inside the assertion, and the visible texts are read after it, so the
        // screen shown is the rules screen.
        assertTrue(host.visibleTexts().toString(), host.run(3) instanceof CreateHaremRulesActivity && host.visibleTexts().contains("每人只能创建一个后宫"));
    }

    @Test
    public void creatingNeedsAName() throws Exception {
        HaremSeed.register("j30b@mail.example", "j30new");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j30b@mail.example");
        Activity none = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        none.findViewById(R.id.readView).performClick();
        Activity create = host.run(2);
        assertTrue(create instanceof CreateHaremActivity);
        // With the name field left empty, a click only shows a toast and no request is made.
        create.findViewById(R.id.harem_create_btn).performClick();
        assertEquals("后宫名字为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createsAHaremWithEmblemAndTag() throws Exception {
        JsonObject me = HaremSeed.register("j30c@mail.example", "j30maker");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j30c@mail.example");
        Activity none = host.start(new Intent(main, HaremOrganizationActivity.class), 3);
        none.findViewById(R.id.readView).performClick();
        Activity create = host.run(2);
        ((EditText) create.findViewById(R.id.harem_name_et)).setText("永巷");
        ((EditText) create.findViewById(R.id.harem_notice_et)).setText("欢迎入宫");
        File emblem = File.createTempFile("emblem", ".jpg");
        Files.write(emblem.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9 });
        // The file's path is delivered as the result of request 2002 in the "path" extra, as the
        // create screen expects a chosen emblem.
        shadowOf(create).callOnActivityResult(2002, Activity.RESULT_OK, new Intent().putExtra("path", emblem.getPath()));
        // The longer run gives the screen time to take the emblem before its tag row is checked.
        host.run(6);
        // A height above zero means the tag row was laid out and can take the click.
        assertTrue("the tag row is on screen", create.findViewById(R.id.add_tags_rl).getHeight() > 0);
        create.findViewById(R.id.add_tags_rl).performClick();
        Activity tags = host.run(3);
        ((View) HaremSeed.withText(tags.findViewById(R.id.part_tags_layout), "音乐").getParent()).performClick();
        // The right-hand button confirms the chosen tag.
        tags.findViewById(R.id.right).performClick();
        // HaremSeed.result hands the tag screen's result to the create screen under request 9102.
        HaremSeed.result(tags, create, 9102);
        host.run(2);
        create.findViewById(R.id.harem_create_btn).performClick();
        host.run(4);
        assertEquals("后宫创建成功", ShadowToast.getTextOfLatestToast());
        // The backend's record of the user's own harem must hold the typed name and the tag.
        JsonObject mine = HaremSeed.get("/qun/getMyQuns.json", "uid", me.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken()).getAsJsonObject("attachment").getAsJsonObject("quninfo");
        assertEquals("永巷", mine.get("name").getAsString());
        assertEquals("音乐", mine.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());
        // The head contains /files/, so the emblem was uploaded and linked to the harem.
        assertTrue(mine.get("head").getAsString().contains("/files/"));
    }

    @Test
    public void recruitmentListsOpenHaremsAndTheirTags() throws Exception {
        JsonObject owner = HaremSeed.register("j33c@mail.example", "j33recruiter");
        HaremSeed.register("j33d@mail.example", "j33seeker");
        // The harem is created with sets 3, which the recruitment list and its 游戏 tag are expected
        // to show.
        long qid = HaremSeed.get("/qun/createQuns.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                "name", "鸣鸾殿", "notice", "招人", "sets", 3).getAsJsonObject("attachment").getAsJsonObject("qunInfo").get("id").getAsLong();
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33d@mail.example");
        HaremZhaoMuActivity.start(main);
        Activity recruit = host.run(3);
        ListView rows = ((PullToRefreshListView) recruit.findViewById(R.id.hou_gong_list)).getRefreshableView();
        int row = rows.getHeaderViewsCount();
        // If this harem is not on the list, the loop runs past the end and getItem throws.
        while (((GongZhaoMu) rows.getAdapter().getItem(row)).getQid() != qid) {
            row++; // harems of the other tests of this class come first or after
        }
        GridView tags = (GridView) recruit.findViewById(R.id.tagGrid);
        int tag = 0;
        // The tag is found by name, because the grid's order is left to the backend.
        while (!"游戏".equals(((HaremTag) tags.getAdapter().getItem(tag)).name)) {
            tag++;
        }

        // Clicking the tag opens the list of harems with that tag, and this harem has to be first
        // in it.
        tags.performItemClick(null, tag, 0);
        Activity tagged = host.run(3);
        assertTrue(tagged instanceof HaremTagsActivity);
        ListView found = ((PullToRefreshListView) tagged.findViewById(R.id.harem_active_list)).getRefreshableView();
        assertEquals(qid, ((GongZhaoMu) found.getAdapter().getItem(found.getHeaderViewsCount())).getQid());
    }

    @Test
    public void activeRankingPutsTheBusiestHaremFirst() throws Exception {
        JsonObject owner = HaremSeed.register("j33e@mail.example", "j33busy");
        long qid = HaremSeed.harem(owner, "增成殿");
        // Sixty chats give this harem more activity than the harems of the other tests.
        for (int i = 0; i < 60; i++) { // more than any harem of the other tests
            HaremSeed.get("/qun/sendChat.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                    "qid", qid, "type", 1, "content", "hi");
        }
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33e@mail.example");
        HaremTopActiveActivity.start(main);
        Activity top = host.run(3);
        ListView rows = ((PullToRefreshListView) top.findViewById(R.id.harem_active_list)).getRefreshableView();
        HaremActive first = (HaremActive) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals(qid, first.getQid());
        // The first row's activity text is checked exactly, so the backend's score has to come out
        // at 活跃度70.
        assertEquals("活跃度70", first.getExInfo());
        View row = HaremSeed.shownRow(rows, "增成殿(1/50)");
        // The activity line has to start at or below the bottom of the name.
        assertTrue("活跃度 is below the name", row.findViewById(R.id.gongzhu_tv).getTop() >= row.findViewById(R.id.gongName).getBottom());
    }

    @Test
    public void activeRankingShowsTheMedalOfTheFirstRank() throws Exception {
        JsonObject owner = HaremSeed.register("j33l@mail.example", "j33medal");
        HaremSeed.harem(owner, "昭华殿");
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33l@mail.example");
        HaremTopActiveActivity.start(main);
        Activity top = host.run(3);
        ListView rows = ((PullToRefreshListView) top.findViewById(R.id.harem_active_list)).getRefreshableView();
        // Subtracting the first visible position turns the first data row's adapter index into a
        // child index.
        View first = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        // The first row shows both the honor sign and the top-rank image.
        assertEquals(View.VISIBLE, first.findViewById(R.id.honor_sign).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rank_num_top_of_the_top_iv).getVisibility());
    }

    @Test
    public void laterPagesOfMyHaremsKeepOneActiveEntryAtTheEnd() throws Exception {
        JsonObject me = HaremSeed.register("j33j@mail.example", "j33many");
        java.util.Map<Long, JsonObject> joined = new java.util.HashMap<Long, JsonObject>();
        try {
            // Twenty-two harems fill more than one page of 20, and the loop records each harem's
            // owner for the cleanup.
            for (int i = 0; i < 22; i++) { // more than one page of 20
                JsonObject owner = HaremSeed.register("j33k" + i + "@mail.example", "j33k" + i);
                long qid = HaremSeed.harem(owner, "偏殿" + i);
                joined.put(qid, owner);
                HaremSeed.join(owner, me, qid);
            }
            Host host = new Host();
            Activity main = HaremSeed.login(host, "j33j@mail.example");
            HaremOrganizationActivity mine = (HaremOrganizationActivity) host.start(new Intent(main, HaremOrganizationActivity.class), 3);
            // Reaching the end of the list loads the second page into the groups field.
            mine.onLastItemVisible();
            host.run(3);
            java.util.Set<Long> shown = new java.util.HashSet<Long>();
            int entries = 0;
            for (ChatGroupBean group : mine.groups) {
                // Items with pset 999 or -999 are entries, not harems, and are counted apart.
                if (group.getPset() == 999 || group.getPset() == -999) {
                    entries++;
                } else {
                    shown.add(group.getQid());
                }
            }
            // The shown harems have to be exactly those joined, with none missing or extra.
            assertEquals(joined.keySet(), shown);
            assertEquals(1, entries);
            // The one remaining entry has to be the last item, and it carries -999.
            assertEquals(-999, mine.groups.get(mine.groups.size() - 1).getPset());
        } finally {
            for (java.util.Map.Entry<Long, JsonObject> harem : joined.entrySet()) { // else, fuller, they would push the harem recruitmentLists... looks for off its first page
                // Each owner dissolves his own harem, even when the test fails, so the next tests
                // see fewer harems.
                HaremSeed.get("/qun/dissolveQun.json", "uid", harem.getValue().get("uid").getAsLong(),
                        "token", harem.getValue().get("token").getAsString(), "qid", harem.getKey());
            }
        }
    }

    @Test
    public void userPageListsTheHaremsHeIsIn() throws Exception {
        JsonObject owner = HaremSeed.register("j33f@mail.example", "j33lord");
        JsonObject consort = HaremSeed.register("j33g@mail.example", "j33consort");
        HaremSeed.register("j33h@mail.example", "j33visitor");
        long qid = HaremSeed.harem(owner, "长乐宫");
        HaremSeed.join(owner, consort, qid);
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33h@mail.example");
        // The visitor opens the consort's user page, where harem_more leads to the list of that
        // user's harems.
        TheGodMainActivity.launch(main, consort.get("uid").getAsLong());
        host.run(3).findViewById(R.id.harem_more).performClick();
        Activity list = host.run(3);
        assertTrue(String.valueOf(list), list instanceof HaremListActivity);
        ListView rows = ((HaremListActivity) list).listView;
        // The consort is in one harem, which is the first data row.
        assertEquals(qid, ((ChatGroupBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getQid());
        // The figure 2 counts the owner and the consort.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("长乐宫(2/50)"));
    }

    @Test
    public void moreTagsOpensTheTagSearch() throws Exception {
        JsonObject owner = HaremSeed.register("j33i@mail.example", "j33tagger");
        // The created harem is given sets 6 before the recruitment screen opens.
        HaremSeed.get("/qun/createQuns.json", "uid", owner.get("uid").getAsLong(), "token", owner.get("token").getAsString(),
                "name", "披香殿", "notice", "招人", "sets", 6);
        Host host = new Host();
        Activity main = HaremSeed.login(host, "j33i@mail.example");
        HaremZhaoMuActivity.start(main);
        GridView more = (GridView) host.run(3).findViewById(R.id.tagGrid);
        // The last cell of the tag grid opens the tag search.
        more.performItemClick(null, more.getAdapter().getCount() - 1, 0);
        Activity search = host.run(3);
        assertTrue(String.valueOf(search), search instanceof HaremTagSearchActivity);
        GridView tags = ((PullToRefreshGridView) search.findViewById(R.id.tagGrid)).getRefreshableView();
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            names.add(((HaremTag) tags.getAdapter().getItem(i)).name);
        }
        // The search grid lists all tags, including 旅行, and the names are shown if it does not.
        assertTrue(names.toString(), names.contains("旅行"));
    }
}
