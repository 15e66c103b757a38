/*
 * Runnable that asks a HorizontalListView for a new layout, so a layout pass can be queued to run
 * later.
 */
package com.solralix.widget;

final class HorizontalListViewLayoutRunnable implements Runnable {

	final HorizontalListView listView;

	HorizontalListViewLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		listView.requestLayout();
	}

}
