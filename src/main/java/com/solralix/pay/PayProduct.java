/*
 * The package-private constructor means products are created only within this package, as
 * ProductCatalog does; the fields stay public and writable.
 */
package com.solralix.pay;

/** A VIP product: the level it gives (payVip) for vipMonth months at amount rmb. */
public class PayProduct {
	public String description;
	public int amount;
	public int payVip;
	public int vipMonth;

	PayProduct(String description, int amount, int payVip, int vipMonth) {
		this.description = description;
		this.amount = amount;
		this.payVip = payVip;
		this.vipMonth = vipMonth;
	}
}
