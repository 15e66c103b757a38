/*
 * Wraps the billing service in one shared channel. getChannel creates it on the first call and
 * ignores the name on later calls, init binds the service to an Activity, and pay stamps the
 * channel name on the order before the service collects it.
 */
package com.solralix.pay;

import android.app.Activity;
import android.content.Context;

import billing.BillingService;

/** The billing channel orders are paid through; one per app. */
public final class PayChannel {
	public static final String DEFAULT = "billing";

	private static PayChannel channel;
	final String name;

	private PayChannel(String name) {
		this.name = name;
	}

	/** The channel of the given name (null for the default one). */
	public static synchronized PayChannel getChannel(Context context, String name) {
		if (channel == null) {
			channel = new PayChannel(name == null ? DEFAULT : name);
		}
		return channel;
	}

	public void init(Activity activity) {
		BillingService.bind(activity);
	}

	void pay(Activity activity, PayOrder order, BillingService.Result result) {
		// The name stamped here is what ConfirmTask later sends as source.
		order.scheme = name;
		BillingService.collect(activity, order.orderNumber, order.amount, order.productName, result);
	}
}
