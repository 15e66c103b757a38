/*
 * Item tap handler on the tag search screen that reads the tapped tag from the adapter and opens
 * that tag's group list with its id and name.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.entity.HaremTag;

final class HaremTagItemClickListener implements AdapterView.OnItemClickListener {

	final HaremTagSearchActivity activity;

	HaremTagItemClickListener(HaremTagSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Uses the raw position with no header offset; null items are ignored.
		HaremTag tag = (HaremTag) arg0.getAdapter().getItem(arg2);
		if (tag != null) {
			Intent tags = new Intent(activity, HaremTagsActivity.class);
			tags.putExtra("tagtid", tag.tagtid);
			tags.putExtra("tagname", tag.name);
			activity.startActivity(tags);
		}
	}

}
