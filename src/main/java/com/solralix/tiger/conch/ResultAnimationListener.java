/*
 * When its animation ends, it hands the stored search result JSON to ConchActivity.applyResult and
 * then hides the activity's bottom layout. The result is captured at construction so it is
 * available in the end callback.
 */
package com.solralix.tiger.conch;

import android.view.View;
import android.view.animation.Animation;

import org.json.JSONObject;

final class ResultAnimationListener implements Animation.AnimationListener {
	final ConchActivity activity;
	final JSONObject result;
	
	ResultAnimationListener(ConchActivity activity, JSONObject result) {
		super();
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		ConchActivity.applyResult(activity, result);
		activity.bottomLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
