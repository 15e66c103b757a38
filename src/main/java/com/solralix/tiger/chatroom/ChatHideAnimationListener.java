/*
 * Animation listener that sets the chat activity's plugin container to GONE only once the
 * animation ends; the start and repeat callbacks do nothing.
 */
package com.solralix.tiger.chatroom;

import android.view.View;
import android.view.animation.Animation;

final class ChatHideAnimationListener implements Animation.AnimationListener {
	final ChatActivity activity;

	ChatHideAnimationListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.pluginContainer.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
