/*
 * Tests sending gifts from GiftShowActivity against the local backend. A coin gift lowers the
 * balance and reaches the recipient. A paid gift ends as unpaid and leaves the balance as it was.
 * A gift beyond the balance opens the charging screen, and a cash price keeps its cents. Two
 * helpers support the tests: one scrolls a list row on screen, and the other finds a gift by name
 * among the three cells of each row, enters a count, confirms, and checks the balance line of the
 * dialog.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.MArrayList;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A gift paid with coins lowers the balance the backend keeps; a paid gift's order ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void coinGiftIsSentAndPaidGiftEndsUnpaid() throws Exception {
        ProfileSeed.register("j42a@mail.example", "j42me");
        JsonObject her = ProfileSeed.register("j42b@mail.example", "j42her");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j42a@mail.example");
        // The Guid and name extras name the recipient of the gift.
        Activity shop = host.start(new Intent(main, GiftShowActivity.class)
                .putExtra("Guid", her.get("uid").getAsLong()).putExtra("name", "j42her"), 4);
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.pullistview)).getRefreshableView();

        Dialog chocolate = send(host, list, "巧克力", "3");
        // the giver reads whom the gift goes to
        assertEquals("送给j42her巧克力，亲密度+10，魅力+12", ((TextView) chocolate.findViewById(R.id.giver_message)).getText().toString());
        // The balance the app holds once the send has been answered.
        assertEquals(70, SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());
        JsonObject received = ProfileSeed.get("/payGift/getgifts.json", "uid", her.get("uid").getAsLong())
                .getAsJsonObject("attachment").getAsJsonArray("data").get(0).getAsJsonObject();
        // The recipient's first received entry carries the count of 3 that was entered.
        assertEquals(3, received.get("count").getAsInt());

        // The red packet is paid in cash, so it goes to payment. That payment ends unpaid and the
        // coin balance stays at 70.
        send(host, list, "红包", "1");
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(70, SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());
    }

    @Test
    public void giftBeyondTheBalanceOpensCharging() throws Exception {
        ProfileSeed.register("j42c@mail.example", "j42poor");
        JsonObject her = ProfileSeed.register("j42d@mail.example", "j42her2");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j42c@mail.example");
        Activity shop = host.start(new Intent(main, GiftShowActivity.class)
                .putExtra("Guid", her.get("uid").getAsLong()).putExtra("name", "j42her2"), 4);
        send(host, ((PullToRefreshListView) shop.findViewById(R.id.pullistview)).getRefreshableView(), "钻戒", "2");
        // Two rings cost more than the new user's balance, so the shop warns that coins are
        // lacking.
        assertEquals(shop.getString(R.string.coin_lack), ShadowToast.getTextOfLatestToast());
        // The failure message includes the top activity, which helps when some other screen ends
        // up on top.
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainChargeActivity);
        // The recipient has no gifts, so nothing was sent.
        assertEquals(0, ProfileSeed.get("/payGift/getgifts.json", "uid", her.get("uid").getAsLong())
                .getAsJsonObject("attachment").getAsJsonArray("data").size());
    }

    @Test
    public void cashPriceKeepsItsCents() throws Exception {
        ProfileSeed.register("j42e@mail.example", "j42cents");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j42e@mail.example");
        GiftShowActivity shop = (GiftShowActivity) host.start(new Intent(main, GiftShowActivity.class).putExtra("Guid", 1L), 4);
        MArrayList<Gift> gifts = LocalDbManager.getInstance().loadGiftsByStatus(0, 2);
        for (Gift g : gifts) {
            if ("红包".equals(g.name)) {
                // The price is held in cents. 650 cents is 6.50, which must show as 6.5 and not as
                // a truncated 6.
                g.price = 650;
            }
        }
        LocalDbManager.getInstance().saveGifts(gifts);
        // Makes the shop read the edited gifts from the database again.
        shop.onUpdated();
        host.run(2);
        assertTrue(String.valueOf(host.visibleTexts()), host.visibleTexts().contains("现金：6.5"));
    }

    /** The row that the list shows at that position, scrolled to if need be: it must be on screen. */
    static View shown(AbsListView list, int position) {
        // A row outside the visible range has no child view yet, so the list is scrolled to it and
        // given 100 ms of main-thread time to lay it out.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Child views are indexed from the first visible row. For example, position 7 with the
        // first visible row at 5 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not on screen", row != null && row.isShown() && row.getHeight() > 0);
        return row;
    }

    /** Taps the gift of that name in the grid, enters the count and confirms; returns the gift's dialog. */
    static Dialog send(Host host, ListView list, String name, String count) {
        boolean found = false;
        // Walks each row and stops as soon as a cell matches the name.
        for (int i = 0; i < list.getAdapter().getCount() && !found; i++) {
            View row = shown(list, i);
            // Index c pairs each name label with the clickable cell that holds it.
            int[] names = { R.id.giftName1, R.id.giftName2, R.id.giftName3 };
            int[] cells = { R.id.lin1, R.id.lin2, R.id.lin3 };
            for (int c = 0; c < 3 && !found; c++) {
                TextView t = (TextView) row.findViewById(names[c]);
                // getText returns a CharSequence, so contentEquals is used to compare it with the
                // String.
                if (t != null && name.contentEquals(t.getText())) {
                    row.findViewById(cells[c]).performClick();
                    found = true;
                }
            }
        }
        assertTrue(name, found);
        // The click opened the gift's dialog, which is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the open dialog shows the balance, saying it is in 贝币
        shadowOf(Looper.getMainLooper()).idle();
        // The balance label and its value sit side by side in one parent, and both must be visible
        // and laid out.
        ViewGroup balance = (ViewGroup) dialog.findViewById(R.id.vcoinNow).getParent();
        assertTrue(dialog.isShowing() && balance.isShown() && balance.getWidth() > 0);
        // The two texts are joined and must read as the label followed by the current balance.
        assertEquals("贝币余额：" + SolraLixTigerApp.getInstance().adminInfo.getVcoinnow(),
                ((TextView) balance.getChildAt(0)).getText() + "" + ((TextView) balance.getChildAt(1)).getText());
        ((EditText) dialog.findViewById(R.id.gift_num)).setText(count);
        // Confirms with the count that was entered. The send and its answer then run on the host.
        dialog.findViewById(R.id.gift_ok).performClick();
        host.run(4);
        return dialog;
    }
}
