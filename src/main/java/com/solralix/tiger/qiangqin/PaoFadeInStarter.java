/*
 * Listener that restarts the activity's paoLeft and paoRight views on one stored fade-in Animation
 * whenever the animation it is attached to finishes.
 */
package com.solralix.tiger.qiangqin;

import android.view.animation.Animation;

/**
 * When the current animation ends, both paoLeft and paoRight start animationIn; paired with the
 * out listener this makes them loop.
 */
class PaoFadeInStarter implements Animation.AnimationListener {
	final QiangQinMainActivity activity;
	final Animation animationIn;

	/**
	 * Both views get the same Animation instance, so they fade in step; both views must be
	 * non-null when this fires.
	 */
	public void onAnimationEnd(Animation animation) {
		activity.paoLeft.startAnimation(animationIn);
		activity.paoRight.startAnimation(animationIn);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	PaoFadeInStarter(QiangQinMainActivity activity, Animation animationIn) {
		this.activity = activity;
		this.animationIn = animationIn;
	}
}
