/*
 * Re-enables clicks on the conch activity through ConchActivity.enableClick once the animation it
 * listens to ends; start and repeat events do nothing.
 */
package com.solralix.tiger.conch;

import android.view.animation.Animation;

final class ConchAnimationEndListener implements Animation.AnimationListener {
	final ConchActivity activity;
	
	ConchAnimationEndListener(ConchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		ConchActivity.enableClick(activity);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
