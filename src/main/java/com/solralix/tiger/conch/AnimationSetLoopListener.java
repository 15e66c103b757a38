/*
 * Restarts the stored animation set on the activity's crab image each time an animation it listens
 * to ends. Attaching it to that same set makes the set loop. Start and repeat events are ignored.
 */
package com.solralix.tiger.conch;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

final class AnimationSetLoopListener implements Animation.AnimationListener {
	final ConchActivity activity;
	final AnimationSet animationSet;
	
	AnimationSetLoopListener(ConchActivity activity, AnimationSet animationSet) {
		super();
		this.activity = activity;
		this.animationSet = animationSet;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.crabImage.startAnimation(this.animationSet);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
