/*
 * Exercises the recharge screen while BillingService.answerWith makes the billing service answer
 * paid or unpaid. The test checks coins both on the screen and in the app's admin info. One test
 * walks a coin offer bought unpaid, then the same offer answered as paid but rejected by the
 * backend, then a second visit showing the kept offers, the VIP view and an unpaid VIP purchase.
 * The After hook puts back the unpaid answer, so a test that switched to paid cannot affect the
 * next one.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.LocalBackend;
import billing.BillingService;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The charge screen lists the backend's offers and what VIP brings (with no expiry for an account that has none);
 * a recharge that is not paid adds no coins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    @After
    public void unpaid() {
        BillingService.answerWith(false);
    }

    @Test
    public void coinOffersAndUnpaidRecharge() throws Exception {
        ProfileSeed.register("j67a@mail.example", "j67me");
        Host host = new Host();
        Activity main = ProfileSeed.login(host, "j67a@mail.example");
        Activity charge = host.start(new Intent(main, MainChargeActivity.class).putExtra("buy", 1), 4);
        ListView offers = (ListView) charge.findViewById(R.id.listview);
        assertEquals(3, offers.getAdapter().getCount());
        // Selects the offer at position 1, the second of the three, before the buy button is
        // tapped.
        offers.performItemClick(null, 1, 1);
        charge.findViewById(R.id.buycoin).performClick();
        host.run(2);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The label still shows 100 after the unpaid purchase, which is the account's starting
        // balance.
        assertEquals("贝币总余额: 100", ((TextView) charge.findViewById(R.id.coinLable)).getText().toString());

        // even an order the billing service called paid is only credited once the backend verifies it
        BillingService.answerWith(true);
        charge.findViewById(R.id.buycoin).performClick();
        host.run(3);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        // Checked on the app-wide admin info rather than the label, so the balance held in memory
        // must be unchanged as well.
        assertEquals(100, SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());

        // the second visit sends the kept rules' version: the backend sends no offers, the kept ones show
        Activity again = host.start(new Intent(main, MainChargeActivity.class).putExtra("buy", 1), 4);
        assertEquals(3, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());

        again.findViewById(R.id.vipbtn).performClick();
        host.run(3);
        // The list keeps three entries after switching to VIP, so the two views are told apart
        // here only by their texts.
        assertEquals(3, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("专属标识"));
        // The expiry row stays hidden because this account has no VIP expiry.
        assertEquals(View.GONE, again.findViewById(R.id.expire_time_rl).getVisibility());

        // a VIP bought through the billing stand-in ends unpaid as well
        BillingService.answerWith(false);
        again.findViewById(R.id.upgrade_vip_king).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.itemGroupLayout)).getChildAt(0).performClick();
        host.run(3);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }
}
