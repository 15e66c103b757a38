/*
 * initCoinPay or initOrderPay must run first, because they store the Activity and the callbacks
 * that every later step uses. Each pay method builds an order and saves it locally before billing
 * starts, and the billing result picks the path: an unpaid order gets a toast and UNPAID, a gift
 * is marked done at once, and coin or VIP orders go through ConfirmTask, whose server status
 * reaches the callback.
 */
package com.solralix.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

import billing.BillingService;

/**
 * Pays coin recharges, VIP products and paid gifts: each becomes a PayOrder kept in the local pay
 * table, is collected through the PayChannel, and once paid is confirmed with the server (coins,
 * VIP) or handed to the gift's PayCallback. An order the billing service does not report paid
 * goes no further.
 */
public class PayManager {
	/** Result given to the coin/VIP callback when the order was not paid. */
	public static final int UNPAID = -1;

	private Activity activity;
	private AppUtils.IntCallback callback;
	private String guid;
	private PayOrder.PayCallback payCallback;

	public void initCoinPay(Activity activity, AppUtils.IntCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void initOrderPay(Activity activity, String guid, PayOrder.PayCallback payCallback) {
		this.activity = activity;
		this.guid = guid;
		this.payCallback = payCallback;
	}

	public void payRecharge(RechargeOption option) {
		// The product name is the coin count followed by the coin word, so an option of 6 rmb for
		// 60 coins names the order 60贝币.
		pay(newOrder(PayOrder.TYPE_COIN, option.rmb, option.vcoin + "贝币"));
	}

	public void payProduct(PayProduct product) {
		PayOrder order = newOrder(PayOrder.TYPE_VIP, product.amount, product.description);
		// Setting vipInfo is what later makes ConfirmTask call the VIP endpoint with vip and month
		// instead of the recharge endpoint.
		order.vipInfo = product;
		pay(order);
	}

	/** Pays amount rmb for the gift order opened by initOrderPay. */
	public void sendRedPacket(int amount) {
		PayOrder order = newOrder(PayOrder.TYPE_GIFT, amount, "gift");
		// guid comes from initOrderPay, so that call must come before this one.
		order.info = guid;
		pay(order);
	}

	private PayOrder newOrder(int type, int amount, String productName) {
		SolraLixTigerApp app = SolraLixTigerApp.getInstance();
		PayOrder order = new PayOrder();
		order.uid = app.getMuid() + "";
		order.token = app.getToken();
		order.payType = type;
		order.amount = amount;
		order.productName = productName;
		// The user id joined to the current epoch milliseconds; for uid 42 this gives 42_ followed
		// by that millisecond count.
		order.orderNumber = order.uid + "_" + System.currentTimeMillis();
		return order;
	}

	private void pay(final PayOrder order) {
		// Saving before billing starts means the order row exists whatever billing later reports.
		LocalDbManager.getInstance().savePayment(order);
		PayChannel.getChannel(activity, null).pay(activity, order, new BillingService.Result() {
			@Override
			public void onResult(String orderNumber, boolean paid) {
				// An unpaid order is never confirmed, and only the coin/VIP callback hears about
				// it; a gift's payCallback is not told.
				if (!paid) {
					AppUtils.showToast(activity, "支付未完成");
					if (callback != null) {
						callback.onResult(UNPAID);
					}
					return;
				}
				// The row leaves its saved state as soon as billing reports the order paid, before
				// any server confirmation.
				LocalDbManager.getInstance().markPaymentProcessing(order);
				if (order.payType == PayOrder.TYPE_GIFT) {
					LocalDbManager.getInstance().markPaymentDone(order);
					if (payCallback != null) {
						payCallback.onPaid(order);
					}
				} else {
					// Server confirmation is network work, so it runs on the pool and not inside
					// this billing callback.
					AsyncTaskExecutor.executeOnPool(new ConfirmTask(order), new Void[0]);
				}
			}
		});
	}

	/** Has the server credit a paid coin or VIP order; the answer's status goes to the callback. */
	private final class ConfirmTask extends AsyncTask<Void, Void, JSONObject> {
		private final PayOrder order;

		ConfirmTask(PayOrder order) {
			this.order = order;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", order.uid);
			map.put("token", order.token);
			map.put("rmb", order.amount + "");
			map.put("orderNum", order.orderNumber);
			map.put("source", order.scheme);
			String url = ApiUrls.RECHARGE_VCOIN;
			if (order.vipInfo != null) {
				url = ApiUrls.EDIT_VIP;
				map.put("vip", order.vipInfo.payVip + "");
				map.put("month", order.vipInfo.vipMonth + "");
			}
			return ApiClient2.fetchJson(ApiClient2.appendParams(map, url));
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// No answer maps to UNPAID (-1), and an answer without status gives 0, so only a
			// status of exactly 200 counts as confirmed.
			int status = json == null ? UNPAID : json.optInt("status");
			if (status == 200) {
				LocalDbManager.getInstance().markPaymentDone(order);
				JSONObject attachment = json.optJSONObject("attachment");
				if (attachment != null) {
					// Updates the locally held coin balance from the server's vcoinnow, but only
					// when the answer carries an attachment.
					SolraLixTigerApp.getInstance().adminInfo.setVcoinnow(attachment.optInt("vcoinnow"));
				}
			} else if (json != null) {
				// A failed answer shows the server's message; a missing answer shows nothing, yet
				// the callback below still gets UNPAID.
				AppUtils.showToast(activity, json.optString("message"));
			}
			if (callback != null) {
				callback.onResult(status);
			}
		}
	}
}
