/*
 * Keeps a HorizontalListView in step with its adapter. A change clears notified state, queued
 * layout callbacks and touch state, then redraws and re-lays out the view, while invalidation also
 * resets the view.
 */
package com.solralix.widget;

import android.database.DataSetObserver;

final class HorizontalListViewDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalListViewDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onChanged() {
		listView.resetNotifiedState();
		listView.removeLayoutCallbacks();
		listView.clearTouchState();
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		listView.removeLayoutCallbacks();
		listView.clearTouchState();
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}

}
