/*
 * Chains two animations: when the one it listens to ends, the left ship image is made visible and
 * the stored translate animation starts on it. Because visibility is set only here, the image
 * stays hidden until its own movement begins.
 */
package com.solralix.tiger.conch;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class TranslateShowListener implements Animation.AnimationListener {
	final ConchActivity activity;
	final TranslateAnimation animation;
	
	TranslateShowListener(ConchActivity activity, TranslateAnimation animation) {
		super();
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.shipLeftImage.setVisibility(View.VISIBLE);
		activity.shipLeftImage.startAnimation(this.animation);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
