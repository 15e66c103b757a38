/*
 * Animation listener that loops an animation on the activity's flowImage: whenever a watched
 * animation ends, it starts the stored one again.
 */
package com.solralix.tiger;

import android.view.animation.Animation;

final class AnimationEndRestarter implements Animation.AnimationListener {
	
	final TheGodMainActivity activity;
	
	final Animation animation;

	AnimationEndRestarter(TheGodMainActivity activity, Animation animation) {
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		// Starts the animation given at construction, not the one that just ended (arg0), so the
		// two may differ.
		activity.flowImage.startAnimation(animation);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public final void onAnimationStart(Animation arg0) {

	}

}
