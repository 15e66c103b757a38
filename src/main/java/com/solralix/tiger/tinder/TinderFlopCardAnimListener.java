/*
 * Drives the flop card during its animation. On start it disables the flop and skip buttons and
 * puts the small picture of the top card on the stack into the given view. On end it enables both
 * buttons again, advances to the next card and refreshes the screen.
 */
package com.solralix.tiger.tinder;

import android.view.animation.Animation;
import android.widget.ImageView;


final class TinderFlopCardAnimListener implements Animation.AnimationListener {
	final TinderFlopActivity activity;
	final ImageView imageView;

	TinderFlopCardAnimListener(TinderFlopActivity activity, ImageView imageView) {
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
		// Both buttons stay off for the whole animation, so a second tap cannot start another move
		// while this one runs.
		activity.flopButton.setEnabled(false);
		activity.skipButton.setEnabled(false);
		// Stack.peek throws EmptyStackException on an empty stack, so the picture is set only
		// while a card remains.
		if (!activity.cardStack.empty()) {
			activity.imageLoader.displayImage(
					activity.cardStack.peek().getPic().small,
					imageView, activity.displayOptions);
		}
	}
}
