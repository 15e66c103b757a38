/*
 * Routes taps on the organization screen's list. The adapter holds chat groups in gong mode and
 * main topics otherwise, so the item is cast by mode. In both modes the values 99 and 999 mark
 * special rows: in gong mode 99 opens group creation if a stored preference allows it, and 999
 * reopens this screen with the active extra. For topics, 99 opens nest creation and 999 a tab
 * screen, while other items open the group, or the topic list or creations screen by status.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.tiger.utils.SharedPreferencesHelper;

final class OrganizationItemClickListener implements AdapterView.OnItemClickListener {
	final OrganizationActivity activity;

	OrganizationItemClickListener(OrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View v, int arg2,
			long arg3) {
		if (activity.gongMode) {
			// The cast relies on the adapter holding ChatGroupBean items whenever gongMode is
			// true.
			ChatGroupBean chatGroupBean = (ChatGroupBean) arg0.getAdapter()
					.getItem(arg2);
			if (chatGroupBean != null) {
				if (chatGroupBean.getPset() == 99) {
					// The canCreateHougong preference defaults to false when unset, so without it
					// the user only sees a long toast.
					boolean ret = new SharedPreferencesHelper(activity)
							.getBoolean("canCreateHougong", false);
					if (ret) {
						Intent intent = new Intent(activity,
								CreateHaremActivity.class);
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "您还没有达到创建后宫的条件", Toast.LENGTH_LONG).show();
					}
				} else if (chatGroupBean.getPset() == 999) {
					Intent intent1 = new Intent(activity,
							OrganizationActivity.class);
					// Starts a fresh OrganizationActivity with active set to true rather than
					// changing the current one.
					intent1.putExtra("active", true);
					activity.startActivity(intent1);
				} else {
					OrganizationActivity.openGroup(activity, chatGroupBean);
				}
			}
		} else {
			// The cast relies on the adapter holding MainTopic items whenever gongMode is false.
			MainTopic attachment = (MainTopic) arg0.getAdapter()
					.getItem(arg2);
			if (attachment != null) {
				if (attachment.getType() == 99) {
					Intent intent = new Intent(activity,
							CreateMyNestActivity.class);
					activity.startActivity(intent);
				} else if (attachment.getType() == 999) {
					Intent intent0 = new Intent(activity, TabBeiwoActivity.class);
					activity.startActivity(intent0);
				} else {
					Intent intent = new Intent();
					// Status 1 opens the topic list; any other status goes to the creations screen
					// for this pid.
					if (attachment.getStatus() == 1) {
						intent.setClass(activity, TopicListActivity.class);
						intent.putExtra("older", true);
						intent.putExtra("title", attachment.getName());
						intent.putExtra("pid", attachment.getPid());
						activity.startActivity(intent);
					} else {
						MyCreationActivity.startCreations(activity, activity.muid,
								attachment.getPid());

					}
				}
			}
		}
	}
}
