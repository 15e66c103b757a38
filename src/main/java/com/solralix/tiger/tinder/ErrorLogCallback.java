/*
 * Completion callback for an object-cache put. It logs the exception message on failure and does
 * nothing on success, so a failed save never reaches the activity.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class ErrorLogCallback implements PutCallback {
	final TinderPhotoActivity activity;

	ErrorLogCallback(TinderPhotoActivity activity) {
		this.activity = activity;
	}

        @Override
        public final void onFailure(Exception e) {
            Logger.info("========", e.getMessage());
        }

        @Override
        public final void onSuccess() {

        }
    }
