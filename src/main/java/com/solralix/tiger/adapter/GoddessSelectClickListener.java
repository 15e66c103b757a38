/*
 * Click listener that GoddessSelectAdapter attaches to each row's label button, keeping a
 * reference to that adapter.
 */
package com.solralix.tiger.adapter;

import android.view.View;

final class GoddessSelectClickListener implements View.OnClickListener {

	final GoddessSelectAdapter adapter;

	GoddessSelectClickListener(GoddessSelectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
