/*
 * On a tap, asks the hosting NewTrendsActivity to confirm deleting the entry at the captured
 * position. The model is read from the adapter's list at tap time, not at bind time. Other hosts
 * ignore the tap.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.NewTrendsActivity;

final class NewTrendsIndexClickListener implements android.view.View.OnClickListener {

	final TrendsAdapter2 adapter;
	final int position;
	NewTrendsIndexClickListener(TrendsAdapter2 adapter, int position) {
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
