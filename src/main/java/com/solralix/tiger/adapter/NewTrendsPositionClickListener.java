/*
 * Calls confirmDelete on the hosting NewTrendsActivity with the bound position and the model found
 * at that position in the adapter's models when tapped. Other hosts ignore the tap.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.NewTrendsActivity;

final class NewTrendsPositionClickListener implements android.view.View.OnClickListener {

	final TrendsAdapter2 adapter;
	final int position;

	NewTrendsPositionClickListener(TrendsAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		if (this.adapter.activity instanceof NewTrendsActivity) {
			((NewTrendsActivity) this.adapter.activity).confirmDelete(this.position,
					this.adapter.models.get(this.position));
		}
	}

}
