/*
 * Builds a new list on every call; all three products give VIP level 1 and differ only in months
 * and price.
 */
package com.solralix.pay;

import com.solralix.tiger.entity.MArrayList;

/** The VIP products on sale. */
public final class ProductCatalog {

	private ProductCatalog() {
	}

	public static MArrayList<PayProduct> getProducts() {
		MArrayList<PayProduct> products = new MArrayList<PayProduct>();
		products.add(new PayProduct("VIP 1个月 (30元)", 30, 1, 1));
		products.add(new PayProduct("VIP 3个月 (80元)", 80, 1, 3));
		products.add(new PayProduct("VIP 12个月 (298元)", 298, 1, 12));
		return products;
	}
}
