/*
 * Hands the model captured at bind time to restoreDraft on the hosting NewTrendsActivity. If the
 * adapter's activity is anything else, the tap is ignored.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.NewTrendsActivity;
import com.solralix.tiger.entity.NewTrendsModel;

final class NewTrendsModelClickListener implements android.view.View.OnClickListener {

	final NewTrendsModel model;
	final TrendsAdapter2 adapter;
	NewTrendsModelClickListener(TrendsAdapter2 adapter, NewTrendsModel model) {
		this.adapter = adapter;
		this.model = model;
	}

	public final void onClick(View v) {
		if (this.adapter.activity instanceof NewTrendsActivity) {
			((NewTrendsActivity) this.adapter.activity).restoreDraft(this.model);
		}
	}
}
