/*
 * Handles taps on the title bar's right-hand text in the blacklist screen. The first tap changes
 * that text and switches the activity into edit mode. Later taps start a background removal task
 * for the items picked so far, but only when at least one is picked.
 */
package com.solralix.tiger.setting;

import android.view.View;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.BlackListTask;

final class ActionClickListener implements View.OnClickListener {

	final BlackListActivity activity;

	ActionClickListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(!activity.editMode){
			activity.titleBar.getRightText().setText("确定");
			activity.editMode = true;
		}else if(!activity.selectedItems.isEmpty()){
			activity.removeTask = new BlackListTask(activity, activity.selectedItems, activity.removeCallback);
			AsyncTaskExecutor.executeOnPool(activity.removeTask, new Void[0]);
		}
	}
}
