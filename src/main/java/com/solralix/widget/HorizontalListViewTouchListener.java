/*
 * Routes every touch on the attached view to the HorizontalListView's gesture detector, and
 * reports the event consumed exactly when the detector does.
 */
package com.solralix.widget;

import android.view.MotionEvent;
import android.view.View;

final class HorizontalListViewTouchListener implements View.OnTouchListener {

	final HorizontalListView listView;

	HorizontalListViewTouchListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return listView.gestureDetector.onTouchEvent(event);
	}

}
