/*
 * Contract for a detector that turns touch events into drag, fling and scale callbacks.
 */
package com.solralix.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
