/*
 * Checks the received-gift screens against the local backend. A giver account sends gifts straight
 * to the backend, then the receiver signs in and reaches the gift records through the messages
 * tab, the own-gift grid and the gift trend of the own page. Gifts are returned either one row at
 * a time or all at once through the options menu, and each path is checked by the toast text and
 * by the row button turning to the already-returned label. The thank word is checked by reading it
 * back from the backend. menu() is the shared helper that opens the title-bar dialog and clicks
 * one of its items.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.ChatGroupEntity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gifts received, by gift, one by one (the gift conversation of the messages tab) and today's (the gift
 * trend of the own page); returning one marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordGiftTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void receivedGiftsAndReturn() throws Exception {
        JsonObject me = ProfileSeed.register("j43a@mail.example", "j43me");
        JsonObject giver = ProfileSeed.register("j43b@mail.example", "j43giver");
        // Three sends of count 2, for gifts 1, 1 and 2, give three record rows, two gift kinds in
        // MyGiftActivity's grid and three of today's gifts.
        for (int giftid : new int[] { 1, 1, 2 }) {
            ProfileSeed.get("/payGift/sendGift.json", "uid", giver.get("uid").getAsLong(), "token", giver.get("token").getAsString(),
                    "huid", me.get("uid").getAsLong(), "giftid", giftid, "count", 2);
        }
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j43a@mail.example");
        // Switching to the messages tab creates the tab1 fragment; host.run lets its conversation
        // list load.
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        ListView chats = ((PullToRefreshListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.pullistview)).getRefreshableView();
        // Moves past rows until the first ChatGroupEntity whose groupType is 10; the instanceof
        // check comes before the cast, so rows of other types are skipped.
        int conversation = 0;
        while (!(chats.getAdapter().getItem(conversation) instanceof ChatGroupEntity)
                || ((ChatGroupEntity) chats.getAdapter().getItem(conversation)).groupType != 10) {
            conversation++;
        }
        // Clicking that conversation opens the gift records, which host.run returns.
        chats.performItemClick(chats, conversation, conversation);
        Activity records = host.run(4);
        assertTrue(String.valueOf(records), records instanceof RecordGiftActivity);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.pullistview)).getRefreshableView();
        // Three rows, one per send, once header and footer views are taken off the count.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = GiftSendTest.shown(list, list.getHeaderViewsCount());
        // The first row shows x2, the count every send above used.
        assertEquals("x2", ((TextView) row.findViewById(R.id.count)).getText().toString());
        row.findViewById(R.id.returnBtn).performClick();
        // Returning the gift goes to the backend; run lets the answer arrive before the toast is
        // read.
        host.run(3);
        assertEquals("回赠飞吻成功！", ShadowToast.getTextOfLatestToast());
        // The row is rendered again through shown, so its button text reflects the returned state.
        assertEquals(records.getString(R.string.already_return),
                ((Button) GiftSendTest.shown(list, list.getHeaderViewsCount()).findViewById(R.id.returnBtn)).getText().toString());

        // onPullDownToRefresh is called directly in place of a pull gesture to load the grid.
        Activity mine = host.start(new Intent(main, MyGiftActivity.class), 1);
        ((MyGiftActivity) mine).onPullDownToRefresh();
        host.run(3);
        GridView grid = ((PullToRefreshGridView) mine.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Two cells: the grid shows one cell per gift kind, gifts 1 and 2.
        assertEquals(2, grid.getAdapter().getCount());

        // the gift trend of the own page opens today's gifts (TrendsItemClickListener)
        TheGodMainActivity.launch(main, me.get("uid").getAsLong());
        // The page's trends list is read from its trendsListView field.
        ListView trends = ((TheGodMainActivity) host.run(3)).trendsListView;
        // The first row after the headers is the gift trend.
        trends.performItemClick(null, trends.getHeaderViewsCount(), 0);
        Activity today = host.run(3);
        assertTrue(String.valueOf(today), today instanceof IntradayGiftActivity);
        GridView gifts = (GridView) today.findViewById(R.id.gridView);
        // Three gifts today, one for each send.
        assertEquals(3, gifts.getAdapter().getCount());
        // visibleTexts collects the texts on screen; the giver is shown as 来自: followed by the
        // nick.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("来自:j43giver"));
    }

    @Test
    public void thankWordIsKeptAndThankAllMarksEveryGift() throws Exception {
        JsonObject me = ProfileSeed.register("j43c@mail.example", "j43thanker");
        JsonObject giver = ProfileSeed.register("j43d@mail.example", "j43giver2");
        // One each of gifts 1 and 2, so thank-all must mark exactly two rows.
        for (int giftid : new int[] { 1, 2 }) {
            ProfileSeed.get("/payGift/sendGift.json", "uid", giver.get("uid").getAsLong(), "token", giver.get("token").getAsString(),
                    "huid", me.get("uid").getAsLong(), "giftid", giftid, "count", 1);
        }
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j43c@mail.example");
        Activity records = host.start(new Intent(main, RecordGiftActivity.class), 4);
        // Item 0 of the options menu opens the thank-word entry.
        menu(records, 0);
        host.run(2);
        // The entry dialog is the latest one shown after the menu click.
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.editText)).setText("多谢厚礼");
        // leftBtn confirms the entry and sends the word to the backend.
        entry.findViewById(R.id.leftBtn).performClick();
        host.run(2);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The word is read back from getgiftstate's attachment content, so it is checked as stored
        // and not only as shown.
        assertEquals("多谢厚礼", ProfileSeed.get("/newhome/getgiftstate.json", "uid", me.get("uid").getAsLong())
                .getAsJsonObject("attachment").get("content").getAsString());

        // Item 1 thanks every gift at once; the toast counts the two gifts.
        menu(records, 1);
        host.run(2);
        assertEquals("已感谢2份礼物", ShadowToast.getTextOfLatestToast());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.pullistview)).getRefreshableView();
        // Both rows after the headers must now show the already-returned label.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
            assertEquals(records.getString(R.string.already_return),
                    ((Button) GiftSendTest.shown(list, i).findViewById(R.id.returnBtn)).getText().toString());
        }
    }

    /** Picks a row of the screen's options menu (title bar, right). */
    static void menu(Activity records, int row) {
        // Opens the options dialog from the title bar's right button; items sit at even child
        // indexes of itemGroupLayout, so row 0 is child 0 and row 1 is child 2.
        records.findViewById(R.id.right).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.itemGroupLayout)).getChildAt(row * 2).performClick();
    }
}
