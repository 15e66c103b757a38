/*
 * Cache read callback for a tag's group list: a cached result is bound as page 0, and reload runs
 * afterwards on both success and failure.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class HaremTagsCallback implements GetCallback {

	final HaremTagsActivity activity;

	HaremTagsCallback(HaremTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception arg0) {
		HaremTagsActivity.reload(activity);
	}

	@Override
	public final void onSuccess(Object arg0) {
		BeibeiBase base = (BeibeiBase) arg0;
		if (base != null) {
			HaremTagsActivity.bindData(activity, base, 0);
		}
		HaremTagsActivity.reload(activity);
	}

}
