/*
 * Forwards a tap on a topic row's delete button, with the position captured at bind time, to the
 * hosting ManageMyNestActivity. In any other context the tap does nothing.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.ManageMyNestActivity;

final class MyNestDeleteClickListener implements android.view.View.OnClickListener {

	final MyNestTopicsAdapter adapter;
	final int position;

	MyNestDeleteClickListener(MyNestTopicsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		if (this.adapter.context instanceof ManageMyNestActivity) {
			((ManageMyNestActivity) this.adapter.context).deleteTopic(this.position);
		}
	}
}
