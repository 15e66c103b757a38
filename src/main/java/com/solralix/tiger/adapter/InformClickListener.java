/*
 * Click handler for a notification row's head image that launches TheGodMainActivity with the
 * inform's extid, using the owning InformAdapter's activity as the context.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.Inform;

final class InformClickListener implements View.OnClickListener {
	final InformAdapter outer;
	final Inform inform;
	InformClickListener(InformAdapter outer, Inform inform) {
		super();
		this.outer = outer;
		this.inform = inform;
	}

	@Override
	public void onClick(View view) {
		TheGodMainActivity.launch(outer.activity, inform.extid);
	}

}
