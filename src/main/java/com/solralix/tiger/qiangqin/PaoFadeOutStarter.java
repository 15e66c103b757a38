/*
 * Listener that restarts the activity's paoLeft and paoRight views on one stored fade-out
 * Animation whenever the animation it is attached to finishes.
 */
package com.solralix.tiger.qiangqin;

import android.view.animation.Animation;

/**
 * When the current animation ends, both paoLeft and paoRight start animationOut; paired with the
 * in listener this makes them loop.
 */
class PaoFadeOutStarter implements Animation.AnimationListener {
	final QiangQinMainActivity activity;
	final Animation animationOut;

	/**
	 * Both views share the single animationOut instance, so they fade out in step; both views must
	 * be non-null by the time this runs.
	 */
	public void onAnimationEnd(Animation animation) {
		activity.paoLeft.startAnimation(animationOut);
		activity.paoRight.startAnimation(animationOut);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	PaoFadeOutStarter(QiangQinMainActivity activity, Animation animationOut) {
		this.activity = activity;
		this.animationOut = animationOut;
	}
}
