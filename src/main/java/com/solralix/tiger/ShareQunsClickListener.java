/*
 * Collects the ids of checked chat groups from MyQunsActivity into a comma-separated list and acts
 * on it according to fromPage. Page 2 sends a chatroom share request, and page 1 invites the
 * selection to the groups. With nothing checked, page 1 closes the screen and any other page shows
 * a toast.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.task.ChatroomSendRequest;
import com.solralix.tiger.utils.Logger;

import java.util.ArrayList;

final class ShareQunsClickListener implements View.OnClickListener {

	final MyQunsActivity activity;

	ShareQunsClickListener(MyQunsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<ChatGroupBean> groups = activity.qunsLoader
				.getChatGroups();
		// Each checked id is followed by a comma, so ids 5 and 9 give "5,9,". The trailing comma
		// is cut off with substring before the list is used.
		StringBuilder builder = new StringBuilder();
		for (ChatGroupBean group : groups) {
			if (group.isCheck()) {
				builder.append(group.getQid()).append(",");
			}
		}
		String qids = builder.toString();
		// A comma appears only if at least one group was checked.
		if (qids.contains(",")) {
			Logger.info(activity.getLocalClassName(), qids);
			if (activity.fromPage == 2) {
				// A tid of -999 selects the request form that carries shareGameContent and appId
				// and reports to ShareResultCallback. Any other tid uses the form with the
				// constant 2 and RetryResultListener.
				if (activity.tid == -999L) {
					new ChatroomSendRequest(activity, activity.tid, qids
							.substring(0, qids.length() - 1),
							activity.shareGameContent, activity.appId,
							new ShareResultCallback(this));
				} else {
					new ChatroomSendRequest(activity, activity.tid, 2, qids
							.substring(0, qids.length() - 1),
							new RetryResultListener(this));
				}
			} else if (activity.fromPage == 1) {
				// A selection made when fromPage is neither 1 nor 2 does nothing.
				activity.inviteToQuns(qids.substring(0, qids.length() - 1));
			}
		} else {
			if (activity.fromPage == 1) {
				activity.finish();
			} else {
				Toast.makeText(activity, "请选择你要分享的后宫", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
