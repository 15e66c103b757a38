/*
 * Checks the notice screen that the messages tab opens, against data seeded on the local backend.
 * The setup sends three gifts and two follows, so five notices are expected. The first test opens
 * the last row of groupType 6 and checks the notice texts and the row count. It then returns a
 * kiss and reads it from the giver's inbox. The second test binds a follower notice into a row
 * view that held a gift notice, clicks it and expects nothing to be sent.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Inform;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * New followers and received gifts become system notices, each kept (the app keeps one per type and date): the
 * secretary's row in the messages tab opens them, and a gift's notice returns a kiss to the giver.
 */
@RunWith(RobolectricTestRunner.class)
public class InformByUserTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void followerNoticeShown() throws Exception {
        JsonObject fan = MessageSeed.register("j40a@mail.example", "j40fan");
        JsonObject me = MessageSeed.register("j40b@mail.example", "j40me");
        // Two earlier gifts, so that with the gift sent at the end there are three gift notices,
        // all of which must be listed.
        for (int count : new int[] { 3, 4 }) {
            MessageSeed.call(fan, "/payGift/sendGift.json", "huid", me.get("uid").getAsLong(), "giftid", 1, "count", count);
        }
        // A second follower, so two follow notices are kept next to each other.
        MessageSeed.call(MessageSeed.register("j40c@mail.example", "j40fan2"), "/newhome/follow.json", "touid", me.get("uid"), "type", 1);
        MessageSeed.call(fan, "/newhome/follow.json", "touid", me.get("uid").getAsLong(), "type", 1);
        MessageSeed.call(fan, "/payGift/sendGift.json", "huid", me.get("uid").getAsLong(), "giftid", 1, "count", 2);
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j40b@mail.example");
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        ListView list = ((PullToRefreshListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.pullistview)).getRefreshableView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // The last row of groupType 6 wins if there are several.
            if (o instanceof ChatGroupEntity && ((ChatGroupEntity) o).groupType == 6) {
                row = i;
            }
        }
        assertTrue("no notice row", row >= 0);
        // Position and id are both the row index.
        list.performItemClick(list, row, row);
        Activity informs = host.run(2);
        assertTrue(String.valueOf(informs), informs instanceof InformByUser);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("j40fan关注了你"));
        assertTrue(host.visibleTexts().contains("j40fan送给你2个玫瑰"));
        // The ListView's adapter also counts header and footer views, so they are subtracted to
        // get the five notices: three gifts and two follows.
        assertEquals(5, ((InformByUser) informs).listView.getAdapter().getCount()
                - ((InformByUser) informs).listView.getHeaderViewsCount() - ((InformByUser) informs).listView.getFooterViewsCount());

        // The first button with that label in depth-first order; with none, button returns null
        // and the click throws NullPointerException.
        button(informs.getWindow().getDecorView(), "回赠飞吻").performClick();
        host.run(2);
        assertEquals(informs.getString(R.string.gift_in_return_success), ShadowToast.getTextOfLatestToast());
        // The giver's first inbox entry carries the kiss text.
        assertEquals("回赠了你一个飞吻", MessageSeed.inbox(fan).get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void followerNoticeInARecycledGiftRowReturnsNoKiss() throws Exception {
        JsonObject fan = MessageSeed.register("j40d@mail.example", "j40giver");
        JsonObject me = MessageSeed.register("j40e@mail.example", "j40host");
        MessageSeed.call(fan, "/payGift/sendGift.json", "huid", me.get("uid").getAsLong(), "giftid", 1, "count", 2);
        MessageSeed.call(fan, "/newhome/follow.json", "touid", me.get("uid").getAsLong(), "type", 1);
        Host host = new Host();
        Activity main = MessageSeed.login(host, "j40e@mail.example");
        main.findViewById(R.id.main_tab_msg).performClick();
        host.run(3);
        ListView chats = ((PullToRefreshListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.pullistview)).getRefreshableView();
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            Object o = chats.getAdapter().getItem(i);
            if (o instanceof ChatGroupEntity && ((ChatGroupEntity) o).groupType == 6) {
                // Clicks every matching row; the activity on top after the run is taken as the
                // notice screen.
                chats.performItemClick(chats, i, i);
            }
        }
        ListView list = ((InformByUser) host.run(2)).listView;
        int gift = -1;
        int follower = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Inform) {
                // The last row of each of the two types is kept.
                gift = ((Inform) o).type == 56 ? i : gift;
                follower = ((Inform) o).type == 300 ? i : follower;
            }
        }
        // the follower notice (no action) is bound into the row view that showed the gift notice
        View row = list.getAdapter().getView(follower, list.getAdapter().getView(gift, null, list), list);
        row.findViewById(R.id.ncontent).performClick();
        host.run(2);
        // An empty inbox shows that the click bound for the gift did not survive the rebind.
        assertEquals(0, MessageSeed.inbox(fan).size());
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the label exactly.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
