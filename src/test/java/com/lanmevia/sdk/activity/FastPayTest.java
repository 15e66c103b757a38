/*
 * Drives the FastPay payment screen under Robolectric against a gateway stub that is started
 * before each test. Helpers start the screen with a pay parameter string, fill in the card form,
 * and run the main looper until a named view or a non-progress alert appears. Polling is needed
 * because the gateway answers on other threads. The tests cover three cases: a card payment
 * refused as unpaid, a field check that stops the request from being sent, and the failure path
 * for empty parameters.
 */
package com.lanmevia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PayGateways;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK runs without the app's own start-up
public class FastPayTest {
	/**
	 * A query-style string of name=value pairs joined by '&', with several values left empty. It
	 * is passed to the screen as the mparamurl extra.
	 */
	private static final String PARAMS = "cpid=1001&userid=u1&amount=600&waresdesc=金币&bindid=&cporderid=o1&notifyurl=&cpprivate=&sign=s";
	private FastPay pay;

	@Before
	public void setUp() throws Exception {
		// PayGateways.seen maps each request path to a count, which the tests read before and
		// after an action.
		PayGateways.start();
	}

	private FastPay start(String params) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastPay.class)
				.putExtra("bindid", "").putExtra("mparamurl", params);
		// setup() runs the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(FastPay.class, intent).setup().get();
	}

	/** Runs the main looper until the view with that name is on screen (the gateway answers on other threads). */
	private View waitFor(String id) throws InterruptedException {
		// The loop makes up to 200 rounds of 25 ms, about five seconds, and then returns null so
		// that the caller's assertNotNull fails.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			View v = pay.findViewById(ResourceHelper.getId(id));
			if (v != null) {
				return v;
			}
			Thread.sleep(25);
		}
		return null;
	}

	private String waitForAlert() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so the spinner has to be skipped or it would be
			// taken for the message.
			if (d != null && d.isShowing() && !(d instanceof ProgressDialog)) {
				return String.valueOf(shadowOf(d).getMessage());
			}
			Thread.sleep(25);
		}
		return null;
	}

	private void fillCard(String cardNo) {
		((EditText) pay.findViewById(ResourceHelper.getId("cardno"))).setText(cardNo);
		pay.findViewById(ResourceHelper.getId("month")).performClick();
		// Each date field opens a chooser dialog. This picks the third month item and, below, the
		// second year item.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		pay.findViewById(ResourceHelper.getId("year")).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) pay.findViewById(ResourceHelper.getId("cvv2"))).setText("123");
		((EditText) pay.findViewById(ResourceHelper.getId("phone"))).setText("13800000000");
		// Forgetting the two chooser dialogs means the later alert lookups only see dialogs shown
		// after the form was filled.
		ShadowAlertDialog.reset();
	}

	/** Order query, session, bank list from the gateway, then the card page; the card payment is refused (unpaid). */
	@Test
	public void cardPaymentIsRefusedAsUnpaid() throws Exception {
		pay = start(PARAMS);
		assertNotNull(waitFor("cardno"));
		assertTrue(PayGateways.seen.containsKey("/fastpay/config"));
		// The config step stores the version it received in the fastpay_config preferences.
		assertEquals("1.0", pay.getSharedPreferences("fastpay_config", 0).getString("cfgversion", ""));
		fillCard("6222 0000 1111 2222");
		pay.findViewById(ResourceHelper.getId("sumbit")).performClick();
		assertEquals("支付未完成：未扣款", waitForAlert());
		// The refusal alert leaves the screen open.
		assertTrue(!pay.isFinishing());
	}

	/** The card page checks its fields before anything is sent. */
	@Test
	public void emptyCardNumberIsNotSent() throws Exception {
		pay = start(PARAMS);
		assertNotNull(waitFor("cardno"));
		fillCard("");
		// The pay request count is taken before the tap. An equal count afterwards shows that
		// nothing was sent.
		int before = PayGateways.seen.get("/fastpay/pay");
		pay.findViewById(ResourceHelper.getId("sumbit")).performClick();
		// Runs the pending main-thread work so the validation toast is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
		assertEquals(before, (int) PayGateways.seen.get("/fastpay/pay"));
	}

	/** Without pay parameters the screen says so and ends as failed when confirmed. */
	@Test
	public void missingParamsFail() throws Exception {
		pay = start("");
		assertEquals("支付参数错误", waitForAlert());
		// Confirming the alert is what finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
		assertEquals(-1, shadowOf(pay).getResultCode());
	}
}
