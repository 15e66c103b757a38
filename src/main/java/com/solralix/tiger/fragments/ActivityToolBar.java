/*
 * Wraps one view and toggles it between VISIBLE and GONE; an INVISIBLE view counts as hidden and
 * becomes VISIBLE.
 */
package com.solralix.tiger.fragments;

import android.view.View;

/**
 * The event header's button row, which the detail screen's title action shows or hides.
 */
public final class ActivityToolBar {
	private final View view;

	ActivityToolBar(View view) {
		this.view = view;
	}

	public void hideOrShow() {
		view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
