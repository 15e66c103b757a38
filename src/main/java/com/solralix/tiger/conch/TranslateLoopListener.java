/*
 * Keeps the right ship image moving: each time the animation it listens to ends, the stored
 * translate animation starts again on shipRightImage. Attaching it to that same animation repeats
 * it without end.
 */
package com.solralix.tiger.conch;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class TranslateLoopListener implements Animation.AnimationListener {
	final ConchActivity activity;
	final TranslateAnimation animation;
	
	TranslateLoopListener(ConchActivity activity, TranslateAnimation animation) {
		super();
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.shipRightImage.startAnimation(this.animation);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
