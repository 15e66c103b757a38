/*
 * Moves every checked member out of BeiWoMemberActivity's list into a DeleteUsersTask run on the
 * pool, or toasts a prompt when none is checked.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.entity.BeiwoUser;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.DeleteUsersTask;

import java.util.ArrayList;

final class RemoveCheckedMembersListener implements View.OnClickListener{
	final BeiWoMemberActivity activity;
	RemoveCheckedMembersListener(BeiWoMemberActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		ArrayList<BeiwoUser> subList = new ArrayList<BeiwoUser>();
		// i grows only when nothing is removed, since remove shifts the next member into slot i;
		// checked members at 0 and 1 are both taken while i stays 0.
		for (int i = 0; i < activity.members.size();) {
			if (activity.members.get(i).isCheck) {
				subList.add(activity.members.remove(i));
			} else
				i++;
		}
		if (!subList.isEmpty()) {
			activity.requestTask = new DeleteUsersTask(activity, subList, activity.dataCallback, activity.pid);
			AsyncTaskExecutor.executeOnPool(activity.requestTask, new Void[0]);
			activity.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(activity, "请选择要移除的成员", Toast.LENGTH_SHORT).show();
		}
	}
}
