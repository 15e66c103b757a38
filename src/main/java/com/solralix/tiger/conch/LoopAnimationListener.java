/*
 * Makes an animation loop on a given image: when the animation it listens to ends, the stored set
 * starts again on the stored view. Attached to that same set, each end restarts it, so the set
 * keeps playing.
 */
package com.solralix.tiger.conch;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

final class LoopAnimationListener implements Animation.AnimationListener {
	final ConchActivity activity;
	final AnimationSet animationSet;
	final ImageView view;
	
	LoopAnimationListener(ConchActivity activity, ImageView view, AnimationSet animationSet) {
		super();
		this.activity = activity;
		this.view = view;
		this.animationSet = animationSet;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.startAnimation(animationSet);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
