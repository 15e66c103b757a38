/*
 * Seeds gifts between two fresh accounts on the backend and checks the points screens built from
 * them. The first test reads the total on HonourRewardsActivity and on its detail screen, along
 * with today's ledger rows for a gift sent and one received. The second spends exactly the points
 * of the first prize on JifenExchangeActivity. It checks the phone rule, that the score drops to
 * zero on the backend, and that the prize's exchanged count rises.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points come from the gifts sent and received; the detail screen shows the backend's total. */
@RunWith(RobolectricTestRunner.class)
public class HonourTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @Test
    public void pointsFromGifts() throws Exception {
        JsonObject me = ProfileSeed.register("j47a@mail.example", "j47me");
        JsonObject other = ProfileSeed.register("j47b@mail.example", "j47other");
        // 20 coins spent and 12 glamour received: 32 points
        ProfileSeed.get("/payGift/sendGift.json", "uid", me.get("uid").getAsLong(), "token", me.get("token").getAsString(),
                "huid", other.get("uid").getAsLong(), "giftid", 2, "count", 2);
        ProfileSeed.get("/payGift/sendGift.json", "uid", other.get("uid").getAsLong(), "token", other.get("token").getAsString(),
                "huid", me.get("uid").getAsLong(), "giftid", 2, "count", 1);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j47a@mail.example");
        Activity honour = host.start(new Intent(main, HonourRewardsActivity.class), 4);
        // The label mixes words and the number, so every non-digit is stripped before comparing.
        assertEquals("32", ((TextView) honour.findViewById(R.id.jifenTxt)).getText().toString().replaceAll("\\D", ""));

        honour.findViewById(R.id.jifenLayout).performClick();
        // Tapping the points area opens JifenDetailActivity, which shows the same total.
        Activity detail = host.run(4);
        assertEquals(JifenDetailActivity.class, detail.getClass());
        assertEquals("32", ((TextView) detail.findViewById(R.id.detailLable)).getText().toString());
        // today's ledger: the points of a gift sent and of a gift received are earned, not spent
        ListView today = (ListView) detail.findViewById(R.id.historyList);
        // The sent gift's row comes first and the received one second, each naming the gift and
        // its count.
        assertEquals("送出巧克力x2奖励", ((TextView) GiftSendTest.shown(today, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("收到巧克力x1奖励", ((TextView) GiftSendTest.shown(today, 1).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void pointsBuyAPrizeOnceWithAValidPhone() throws Exception {
        JsonObject me = ProfileSeed.register("j47c@mail.example", "j47buyer");
        JsonObject other = ProfileSeed.register("j47d@mail.example", "j47x");
        // 50 coins spent on roses: 50 points, what the first prize needs
        ProfileSeed.get("/payGift/sendGift.json", "uid", me.get("uid").getAsLong(), "token", me.get("token").getAsString(),
                "huid", other.get("uid").getAsLong(), "giftid", 1, "count", 50);
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j47c@mail.example");
        HonourRewardsActivity honour = (HonourRewardsActivity) host.start(new Intent(main, HonourRewardsActivity.class), 4);
        // listView is the activity's prize list; the first prize is the row right after its
        // headers.
        ListView prizes = honour.listView;
        View prize = GiftSendTest.shown(prizes, prizes.getHeaderViewsCount());
        assertEquals("0人已兑换", ((TextView) prize.findViewById(R.id.textView1)).getText().toString());
        // Tapping the prize's ll1 cell opens its exchange screen.
        prize.findViewById(R.id.ll1).performClick();
        Activity exchange = host.run(3);
        assertEquals(JifenExchangeActivity.class, exchange.getClass());
        TextView button = (TextView) exchange.findViewById(R.id.exchangeBtn);
        assertEquals("马上兑换", button.getText().toString());
        // only the bracketed words are grey
        android.text.Spanned label = (android.text.Spanned) ((TextView) exchange.findViewById(R.id.exchange_list_label)).getText();
        // The text before the first ForegroundColorSpan is the plain part of the label, since the
        // span starts at the bracketed words.
        assertEquals("已有0人成功的兑换", label.subSequence(0, label.getSpanStart(label.getSpans(0, label.length(), android.text.style.ForegroundColorSpan.class)[0])).toString());
        button.performClick();
        host.run(1);
        // the field shows once 马上兑换 is tapped, in the header that the grid shows
        EditText phone = (EditText) exchange.findViewById(R.id.phoneNumberEditText);
        // The phone field must be attached, visible and laid out, not merely present in the view
        // tree.
        assertTrue(phone.isShown() && phone.isAttachedToWindow() && phone.getHeight() > 0);
        assertTrue(button.isShown() && button.isAttachedToWindow());
        // A five-digit number is refused at once with the format toast; the eleven-digit one below
        // is accepted.
        phone.setText("12345");
        button.performClick();
        assertEquals("电话号码格式有误，请认真填写！", ShadowToast.getTextOfLatestToast());
        phone.setText("13812345678");
        button.performClick();
        // The exchange runs on the backend, which takes the prize's 50 points, so the score left
        // is 50 - 50 = 0.
        host.run(3);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ProfileSeed.get("/newhome/getHonorInfo.json", "uid", me.get("uid").getAsLong(),
                "token", SolraLixTigerApp.getInstance().getToken()).getAsJsonObject("attachment").get("score").getAsInt());
        // The rewards screen is opened anew so that its list is fetched again and now counts one
        // exchange.
        prizes = ((HonourRewardsActivity) host.start(new Intent(main, HonourRewardsActivity.class), 4)).listView;
        assertEquals("1人已兑换", ((TextView) GiftSendTest.shown(prizes, prizes.getHeaderViewsCount()).findViewById(R.id.textView1)).getText().toString());
    }
}
