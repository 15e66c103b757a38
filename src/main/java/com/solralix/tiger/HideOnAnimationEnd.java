/*
 * Animation listener that hides the activity's flowImage with GONE once the animation ends, so the
 * image takes no layout space afterwards; start and repeat events are ignored.
 */
package com.solralix.tiger;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEnd implements Animation.AnimationListener {
	final TheGodMainActivity activity;

	HideOnAnimationEnd(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		activity.flowImage.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public final void onAnimationStart(Animation arg0) {

	}

}
