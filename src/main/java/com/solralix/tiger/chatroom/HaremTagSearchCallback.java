/*
 * Cache read callback for the tag search screen: a cached result is shown as page 0, and whether
 * the read succeeds or fails, reload is called afterwards.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class HaremTagSearchCallback implements GetCallback {

	final HaremTagSearchActivity activity;

	HaremTagSearchCallback(HaremTagSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception arg0) {
		activity.reload();
	}

	@Override
	public final void onSuccess(Object arg0) {
		BeibeiBase base = (BeibeiBase) arg0;
		if (base != null) {
			activity.showTags(base, 0);
		}
		activity.reload();
	}

}
