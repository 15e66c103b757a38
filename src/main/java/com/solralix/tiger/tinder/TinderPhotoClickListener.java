/*
 * Click listener that closes the photo screen by calling finishWithResult on the activity it was
 * built with.
 */
package com.solralix.tiger.tinder;

import android.view.View;

final class TinderPhotoClickListener implements
		View.OnClickListener {
	final TinderPhotoActivity activity;

	TinderPhotoClickListener(TinderPhotoActivity activity) {
		this.activity = activity;
	}

        @Override
        public final void onClick(View v) {
            activity.finishWithResult();
        }
    }
