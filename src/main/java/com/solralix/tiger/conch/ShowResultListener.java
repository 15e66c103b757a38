/*
 * When its animation ends, it makes beikeShowImage visible, fades it in through fadeInView with
 * the stored result JSON, and hides the bottom layout. The image is made visible before the fade
 * starts so the fade draws a shown view.
 */
package com.solralix.tiger.conch;

import android.view.View;
import android.view.animation.Animation;

import org.json.JSONObject;

final class ShowResultListener implements Animation.AnimationListener {
	final ConchActivity activity;
	final JSONObject result;
	
	ShowResultListener(ConchActivity activity, JSONObject result) {
		super();
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.beikeShowImage.setVisibility(View.VISIBLE);
		activity.fadeInView(activity.beikeShowImage, result);
		activity.bottomLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
