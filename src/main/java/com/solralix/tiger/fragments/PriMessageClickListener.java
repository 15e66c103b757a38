/*
 * Opens the private message screen's more-options menu when the view is clicked.
 */
package com.solralix.tiger.fragments;

import android.view.View;

final class PriMessageClickListener implements View.OnClickListener {
	final PriMessageFragment fragment;

	PriMessageClickListener(PriMessageFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		PriMessageFragment.showMoreOptions(fragment);
	}

}
