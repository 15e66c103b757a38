/*
 * Item tap handler on a tag's group list: the tapped item is converted to a chat group bean and,
 * when that conversion gives a non-null bean, the group is opened.
 */
package com.solralix.tiger.chatroom;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.GongZhaoMu;

final class HaremTagsItemClickListener implements AdapterView.OnItemClickListener {

	final HaremTagsActivity activity;

	HaremTagsItemClickListener(HaremTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		GongZhaoMu gzm = (GongZhaoMu) arg0.getAdapter()
				.getItem(arg2);
		ChatGroupBean qun = HaremTagsActivity.toChatGroupBean(gzm);
		if (qun != null) {
			HaremTagsActivity.openHarem(activity, qun);
		}
	}

}
