/*
 * Reacts to a read from the object cache for the photo screen. A non-null cached BeibeiBase is
 * shown first, and loadPics is then called whether the read failed, found nothing or succeeded.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class ActivityDataCallback implements GetCallback {
	final TinderPhotoActivity activity;

	ActivityDataCallback(TinderPhotoActivity activity) {
		this.activity = activity;
	}

        @Override
        public final void onFailure(Exception e) {
        	activity.loadPics();
        }

        @Override
        public final void onSuccess(Object object) {
        	BeibeiBase base = (BeibeiBase)object;
        	if (base != null) {
        		activity.showPics(base);
        	}
        	// This runs after showPics, so cached pictures are already on screen when loadPics
        	// starts.
        	activity.loadPics();
        }
    }
