package com.solralix.ui.view;

import android.view.View;

/**
 * This listener do nothing when clicked
 * 
 */
final class NoOpClickListener implements View.OnClickListener {

	final TopBar holder;

	NoOpClickListener(TopBar holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
	}
}
