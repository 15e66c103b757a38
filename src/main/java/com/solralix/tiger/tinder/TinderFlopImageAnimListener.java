/*
 * Handles the same start and end steps as the card listener, attached to a second animation. When
 * it starts, both buttons go off and the top card's small picture goes into this view. When it
 * ends, the buttons come back on, the next card shows and the screen refreshes.
 */
package com.solralix.tiger.tinder;

import android.view.animation.Animation;
import android.widget.ImageView;


final class TinderFlopImageAnimListener implements Animation.AnimationListener {
	final TinderFlopActivity activity;
	final ImageView imageView;

	TinderFlopImageAnimListener(TinderFlopActivity activity, ImageView imageView) {
		super();
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.flopButton.setEnabled(true);
		activity.skipButton.setEnabled(true);
		activity.showNextCard();
		activity.refresh();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Disabling both buttons until onAnimationEnd stops a new move from starting during this
		// animation.
		activity.flopButton.setEnabled(false);
		activity.skipButton.setEnabled(false);
		// Stack.peek throws on an empty stack, so the image is only set when a card is left.
		if (!activity.cardStack.empty()) {
			activity.imageLoader.displayImage(
					activity.cardStack.peek().getPic().small,
					imageView, activity.displayOptions);
		}
	}
}
