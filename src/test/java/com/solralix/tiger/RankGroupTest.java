/*
 * Robolectric tests of the rank boards against the local backend. Gifts are sent over HTTP before
 * login, so the boards the app loads already count them. group fetches a RankGroup from the rank
 * index using the logged-in app's uid and token and passes it to a board screen as the rankgroup
 * extra. row and rowOf then find a user's row among the laid-out list items by the end of its nick
 * text. The tests cover day and week boards, the group list and its tap through to a user's page,
 * the current and past contest weeks, and a tap on a header row.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.RankGroup;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rank groups of the hub (as fragments/RankingFragmentBack hands it on) opens its two boards. */
@RunWith(RobolectricTestRunner.class)
public class RankGroupTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void richGroupShowsTheDayAndWeekBoards() throws Exception {
        JsonObject rich = ProfileSeed.register("j45c@mail.example", "j45rich");
        JsonObject her = ProfileSeed.register("j45d@mail.example", "j45her");
        ProfileSeed.get("/payGift/sendGift.json", "uid", rich.get("uid").getAsLong(), "token", rich.get("token").getAsString(),
                "huid", her.get("uid").getAsLong(), "giftid", 1, "count", 50);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j45c@mail.example");
        // group reads the app's session, so it can only be called after login. The whole group
        // object travels in the extra.
        Activity two = host.start(new Intent(main, TwoRankListActivity.class).putExtra("rankgroup", group(2, 2)), 4);
        assertEquals("贝币50", row(two, "j45rich"));
        // top_RightBtn switches to the other board. The sender's row must show the same value
        // after the reload.
        two.findViewById(R.id.top_RightBtn).performClick();
        host.run(3);
        assertEquals("贝币50", row(two, "j45rich"));
    }

    @Test
    public void moreGroupOpensTheAllTimeGlamourBoard() throws Exception {
        JsonObject fan = ProfileSeed.register("j45e@mail.example", "j45fan2");
        JsonObject her = ProfileSeed.register("j45f@mail.example", "j45queen");
        ProfileSeed.get("/payGift/sendGift.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "huid", her.get("uid").getAsLong(), "giftid", 1, "count", 9);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j45e@mail.example");
        Activity more = host.start(new Intent(main, MoreRankListActivity.class).putExtra("rankgroup", group(3, 0)), 4);
        ListView groups = ((PullToRefreshListView) more.findViewById(R.id.pullistview)).getRefreshableView();
        // Exactly three data rows: the adapter count minus header and footer views.
        assertEquals(3, groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount());
        // each group's faces keep a fifth of the row, however few users it has: the three groups fit on the screen
        for (int i = groups.getHeaderViewsCount(); i < groups.getHeaderViewsCount() + 3; i++) {
            View g = GiftSendTest.shown(groups, i);
            // Each group's face strip may take at most a fifth of the row's width, and every row
            // must end within the list.
            assertTrue(g.findViewById(R.id.first_item_ril).getWidth() <= g.getWidth() / 5);
            assertTrue(g.getBottom() <= groups.getHeight());
        }
        // Item positions include header views, so the first group sits at position headerCount.
        groups.performItemClick(null, groups.getHeaderViewsCount(), 0);
        Activity board = host.run(4);
        assertEquals(UserRankListActivity.class, board.getClass());
        assertEquals("魅力9", row(board, "j45queen"));
        // a tap on her row opens her page
        View queen = rowOf(board, "j45queen");
        ListView list = (ListView) queen.getParent();
        // The click uses the row's own parent list and its position in that list.
        list.performItemClick(queen, list.getPositionForView(queen), 0);
        Activity page = host.run(4);
        assertEquals(TheGodMainActivity.class, page.getClass());
        assertTrue(String.valueOf(host.visibleTexts()), host.visibleTexts().contains("j45queen"));
    }

    @Test
    public void contestShowsThisWeekAndLeavesItOutOfThePastWeeks() throws Exception {
        JsonObject fan = ProfileSeed.register("j45g@mail.example", "j45fan3");
        JsonObject her = ProfileSeed.register("j45h@mail.example", "j45muse");
        ProfileSeed.get("/payGift/sendGift.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "huid", her.get("uid").getAsLong(), "giftid", 1, "count", 4);
        Host host = new Host();
        Activity contest = openContest(host, "j45g@mail.example");
        ListView board = ((PullToRefreshListView) contest.findViewById(R.id.gamelist)).getRefreshableView();
        boolean found = false;
        for (int i = board.getHeaderViewsCount(); i < board.getAdapter().getCount() - board.getFooterViewsCount(); i++) {
            // Every data row is checked, and found stays true once any nick ends with the
            // receiver's name.
            found |= ((TextView) GiftSendTest.shown(board, i).findViewById(R.id.nick_tv)).getText().toString().endsWith("j45muse");
        }
        assertTrue(found);

        // title_right leads to the past weeks. The first past week's board must not list this
        // week's receiver.
        contest.findViewById(R.id.title_right).performClick();
        Activity past = host.run(3);
        assertEquals(PastRankActivity.class, past.getClass());
        ListView weeks = ((PullToRefreshListView) past.findViewById(R.id.gamelist)).getRefreshableView();
        weeks.performItemClick(null, weeks.getHeaderViewsCount(), 0);
        Activity lastWeek = host.run(4);
        assertEquals(UserRankListActivity.class, lastWeek.getClass());
        assertEquals(null, row(lastWeek, "j45muse"));
    }

    @Test
    public void aTapOnTheContestsHeaderRowKeepsTheBoard() throws Exception {
        ProfileSeed.register("j45i@mail.example", "j45head");
        Host host = new Host();
        Activity contest = openContest(host, "j45i@mail.example");
        // the header row with the board's two buttons, tapped beside them
        ListView board = ((PullToRefreshListView) contest.findViewById(R.id.gamelist)).getRefreshableView();
        // Position 0 is the header row. After the click, host.run(1) must still return the contest
        // screen.
        board.performItemClick(board.getChildAt(0), 0, 0);
        assertEquals(contest, host.run(1));
    }

    /** Logged in, the first contest of rank group (3, 999) opens on its board. */
    private static Activity openContest(Host host, String email) throws Exception {
        Activity main = ProfileSeed.login(host, email);
        // Group (3, 999) lists the contests, and its first entry must open TempRankActivity.
        Activity contests = host.start(new Intent(main, GameGroupListActivity.class).putExtra("rankgroup", group(3, 999)), 4);
        ListView list = ((PullToRefreshListView) contests.findViewById(R.id.pullistview)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity contest = host.run(4);
        assertEquals(TempRankActivity.class, contest.getClass());
        return contest;
    }

    /** The rank group of that type and icon in the backend's list, as fragments/RankingFragmentBack hands it on. */
    static RankGroup group(int type, int icon) throws Exception {
        SolraLixTigerApp app = SolraLixTigerApp.getInstance();
        // Reads muid and token from the app instance, so a login must have finished. The first
        // group matching both type and icon is returned.
        for (com.google.gson.JsonElement e : ProfileSeed.get("/rank/index.json", "uid", app.getMuid(), "token", app.getToken())
                .getAsJsonObject("attachment").getAsJsonArray("datas")) {
            RankGroup g = GsonProvider.getGson().fromJson(e, RankGroup.class);
            if (g.getType() == type && g.getIcon() == icon) {
                return g;
            }
        }
        // Only the type appears in the message, though the icon also had to match.
        throw new AssertionError("no group of type " + type);
    }

    /** The content of the board row of that nick. */
    static String row(Activity screen, String nick) {
        View row = rowOf(screen, nick);
        // Null when no row shows the nick, which is what the past-week check expects.
        return row == null ? null : ((TextView) row.findViewById(R.id.content_tv)).getText().toString();
    }

    /** The board row of that nick, on screen. */
    static View rowOf(Activity screen, String nick) {
        // Only the list with id pullistview is searched, and only between the header and footer
        // views.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullistview)).getRefreshableView();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = GiftSendTest.shown(list, i);
            // The nick text must end with a full stop and a space directly before the nick. So a
            // search for "j45her" does not match a row ending in "xj45her".
            if (((TextView) row.findViewById(R.id.nick_tv)).getText().toString().endsWith(". " + nick)) {
                return row;
            }
        }
        return null;
    }
}
