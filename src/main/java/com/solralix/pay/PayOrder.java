/*
 * A mutable record that PayManager fills for each purchase and that the local pay table and the
 * billing service read. payType holds one of the TYPE constants, and that value decides whether
 * the order is confirmed with the server or handed to PayCallback.
 */
package com.solralix.pay;

/**
 * One payment: who pays, how much (rmb), for what, and the order number the billing service is
 * asked to collect. localId is the row of the local pay table (PaT) that tracks it.
 */
public class PayOrder {

	/** Told once the billing service reports the order paid. */
	public interface PayCallback {
		void onPaid(PayOrder payOrder);
	}

	public static final int TYPE_COIN = 1;
	public static final int TYPE_VIP = 2;
	public static final int TYPE_GIFT = 3;

	public String uid;
	public String token;
	public int amount;
	public int payType;
	public String productName;
	public String orderNumber;
	/** The receiver of a paid gift. */
	public String info;
	/** The billing channel that collected it. */
	public String scheme;
	/** The VIP product bought, for a VIP order. */
	public PayProduct vipInfo;
	public int localId;
}
