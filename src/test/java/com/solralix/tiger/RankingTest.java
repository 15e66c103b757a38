/*
 * Drives the plaza's ranking screens under Robolectric against the backend that LocalBackend
 * starts once for the class. Each test first seeds accounts and gifts through ProfileSeed
 * requests, then logs in through a Host and reads the rows the app renders. Host.start and
 * Host.run let the app work for the given amount and hand back the activity then in front, which
 * is how a click's new screen is reached. Boards are shared with accounts from other tests in the
 * same run, so the helpers find a row by its nickname rather than by its position.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.RankInfo;
import com.solralix.tiger.fragments.MainBeiwoListFragment;
import com.solralix.tiger.fragments.MainFragment;
import com.solralix.tiger.fragments.RankingFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plaza's ranking hub shows the boards the backend computed; a board opens as its full list. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @BeforeClass
    public static void backend() {
        // Starting the backend before any test means the seed requests and the app's own requests
        // reach the same data.
        LocalBackend.start();
    }

    @Test
    public void hubAndBoard() throws Exception {
        JsonObject star = ProfileSeed.register("j45a@mail.example", "j45star");
        JsonObject fan = ProfileSeed.register("j45b@mail.example", "j45fan");
        // The fan sends five of gift 2 to the star, with huid naming the receiver, which gives the
        // star the glamour the boards are expected to show.
        ProfileSeed.get("/payGift/sendGift.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "huid", star.get("uid").getAsLong(), "giftid", 2, "count", 5);
        // the ranking hub is the first page of the signed-in home tab
        Host host = new Host();
        // Logging in as the fan returns the main activity; the cast is needed to reach its support
        // fragment manager.
        FragmentActivity main = (FragmentActivity) ProfileSeed.login(host, "j45b@mail.example");
        // The hub is looked up under the tag MainBeiwoListFragment's class name among the child
        // fragments of the "tab0" fragment; the cast to RankingFragment fails if another fragment
        // holds that tag.
        RankingFragment hub = (RankingFragment) ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0"))
                .getChildFragmentManager().findFragmentByTag(MainBeiwoListFragment.class.getName());
        assertNotNull(hub);
        ListView rows = (ListView) hub.getView().findViewById(R.id.listView);
        // More adapter items than header views means at least one board row arrived from the
        // backend.
        assertTrue(rows.getAdapter().getCount() > rows.getHeaderViewsCount());

        // the first board (code 0) is this week's glamour: the star has 5 x 12 (other tests' accounts share the board)
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // The row click opens the board, and running the host lets it load before it is returned.
        Activity board = host.run(4);
        // The activity is put in the failure message so a wrong screen shows which one opened.
        assertTrue(String.valueOf(board), board instanceof RankingBranchActivity);
        assertEquals("魅力60", starRow(board));
        // Finishing this board keeps the next host.run from handing it back instead of the board
        // that the next click opens.
        board.finish();
        // the third board (code 2) is the new women's, scored by their glamour
        rows.performItemClick(null, rows.getHeaderViewsCount() + 2, 2);
        // The women's board is scored by glamour, so the star's row shows the same sum as on the
        // weekly board.
        assertEquals("魅力60", starRow(host.run(4)));
    }

    @Test
    public void hubShowsAllSixBoardsTheGreetBoardLast() throws Exception {
        ProfileSeed.register("j45j@mail.example", "j45hub");
        Host host = new Host();
        FragmentActivity main = (FragmentActivity) ProfileSeed.login(host, "j45j@mail.example");
        RankingFragment hub = (RankingFragment) ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0"))
                .getChildFragmentManager().findFragmentByTag(MainBeiwoListFragment.class.getName());
        ListView rows = (ListView) hub.getView().findViewById(R.id.listView);
        // The index of the last board row is found by skipping the footers: with 1 header, 1
        // footer and 8 items, last is 8 - 1 - 1 = 6.
        int last = rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1;
        // Rows from the first header up to last inclusive must number six; in the same example
        // that is 6 + 1 - 1 = 6.
        assertEquals(6, last + 1 - rows.getHeaderViewsCount());
        // The title in the last row's view has to be the rank_greet string, which puts the greet
        // board last.
        assertEquals(main.getString(R.string.rank_greet),
                ((TextView) GiftSendTest.shown(rows, last).findViewById(R.id.rankingTitle)).getText().toString());
    }

    /** The score shown on the star's row of a board, below the rows scored higher. */
    static String starRow(Activity board) {
        ListView list = (ListView) board.findViewById(R.id.listView);
        // A value of -1 marks that no row has been passed yet, so the first data row needs no
        // ordering check.
        long above = -1;
        // The loop covers data rows only, from the first index after the headers up to the first
        // footer.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            RankInfo row = (RankInfo) list.getAdapter().getItem(i);
            if ("j45star".equals(row.nick)) {
                // Only the row just above the star is compared: its exNum must be at least the
                // star's.
                assertTrue(above == -1 || above >= row.exNum);
                // The score is read from the row's rendered view rather than from the RankInfo
                // item.
                return ((TextView) GiftSendTest.shown(list, i).findViewById(R.id.gameDescription)).getText().toString();
            }
            // The previous score is kept only from rows that are not the star's.
            above = row.exNum;
        }
        // Reaching the end without a match fails the test instead of returning a null score.
        throw new AssertionError("j45star not on the board");
    }

    @Test
    public void rewardBoardOfAGameShowsTodaysGiversAndReceivers() throws Exception {
        JsonObject giver = ProfileSeed.register("j46a@mail.example", "j46giver");
        JsonObject taker = ProfileSeed.register("j46b@mail.example", "j46taker");
        ProfileSeed.get("/payGift/sendGift.json", "uid", giver.get("uid").getAsLong(), "token", giver.get("token").getAsString(),
                "huid", taker.get("uid").getAsLong(), "giftid", 1, "count", 3);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j46a@mail.example");
        // a hot game's rank button (adapter/HotGameRankClickListener)
        Activity board = host.start(new Intent(main, TheRankListActivity.class).putExtra("appid", 18).putExtra("openurl", ""), 4);
        // The board's first tab lists givers, so the giver's row reads 赏赐3.
        assertEquals("赏赐3", description(board, "j46giver"));
        // The coin button switches to the receivers' list, which the host then loads.
        board.findViewById(R.id.coinbtn).performClick();
        host.run(3);
        assertEquals("收到3", description(board, "j46taker"));
    }

    @Test
    public void refreshedRewardTabKeepsToItsOwnList() throws Exception {
        JsonObject giver = ProfileSeed.register("j46e@mail.example", "j46giver2");
        JsonObject taker = ProfileSeed.register("j46f@mail.example", "j46taker2");
        ProfileSeed.get("/payGift/sendGift.json", "uid", giver.get("uid").getAsLong(), "token", giver.get("token").getAsString(),
                "huid", taker.get("uid").getAsLong(), "giftid", 1, "count", 2);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j46e@mail.example");
        // The cast gives access to onRefresh and the rankList field, which the test calls
        // directly.
        TheRankListActivity board = (TheRankListActivity) host.start(new Intent(main, TheRankListActivity.class).putExtra("appid", 18).putExtra("openurl", ""), 4);
        board.findViewById(R.id.coinbtn).performClick();
        host.run(3);
        // Going back to the vip tab makes it the tab whose pull starts below.
        board.findViewById(R.id.vipbtn).performClick();
        // a pull on the reward tab, then the other tab before the answer comes
        board.onRefresh(board.rankList);
        // Switching to the coin tab before the host runs lets the vip tab's answer arrive while
        // the coin tab is showing.
        board.findViewById(R.id.coinbtn).performClick();
        host.run(3);
        // The receiver's row still shows on the coin tab, so the reward tab's late answer did not
        // take over its list.
        assertEquals("收到2", description(board, "j46taker2"));
    }

    @Test
    public void popularBoardShowsTheLastHoursGlamour() throws Exception {
        JsonObject fan = ProfileSeed.register("j46c@mail.example", "j46fan");
        JsonObject star = ProfileSeed.register("j46d@mail.example", "j46pop");
        ProfileSeed.get("/payGift/sendGift.json", "uid", fan.get("uid").getAsLong(), "token", fan.get("token").getAsString(),
                "huid", star.get("uid").getAsLong(), "giftid", 1, "count", 2);
        // The star adds one uploaded picture through addpiclast, which the popular board counts in
        // its photo column.
        ProfileSeed.get("/pay/addpiclast.json", "uid", star.get("uid"), "token", star.get("token").getAsString(), "mids",
                EventSeed.upload(star, "j46 photo".getBytes()));
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j46c@mail.example");
        // nothing in the tree opens it: its own starter, with the tab words that a board entry carries (HomeList rtag, role)
        BeibeiTopPopularActivity.start(main, new Intent().putExtra("rtag1", "1小时").putExtra("rtag2", "1周")
                .putExtra("rtag3", "新人").putExtra("role1", "1小时内魅力增长最多"));
        // Running the host lets the popular activity open and fill its list before it is returned.
        Activity popular = host.run(4);
        // The refreshable view is the plain ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) popular.findViewById(R.id.beibei_list)).getRefreshableView();
        String percent = null, photos = null;
        // Every data row is scanned and the last one with the nickname wins; if none matches,
        // percent stays null and parseInt throws instead of the assertion failing.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = GiftSendTest.shown(list, i);
            if ("j46pop".contentEquals(((TextView) row.findViewById(R.id.nick_tv)).getText())) {
                percent = ((TextView) row.findViewById(R.id.percent_tv)).getText().toString();
                photos = ((TextView) row.findViewById(R.id.picnum_tv)).getText().toString();
            }
        }
        // she beats every user who got no glamour this hour (the fan at least)
        assertTrue(percent, Integer.parseInt(percent) > 0);
        // The one picture uploaded above shows as a count of 1.
        assertEquals("1", photos);
    }

    /**
     * The rows are matched on the nickname in gameName, and the text of gameDescription is
     * returned; null comes back when no row matches, so an assertEquals on it fails by showing
     * null.
     */
    static String description(Activity board, String nick) {
        ListView list = ((PullToRefreshListView) board.findViewById(R.id.rankList)).getRefreshableView();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = GiftSendTest.shown(list, i);
            if (nick.contentEquals(((TextView) row.findViewById(R.id.gameName)).getText())) {
                return ((TextView) row.findViewById(R.id.gameDescription)).getText().toString();
            }
        }
        return null;
    }
}
