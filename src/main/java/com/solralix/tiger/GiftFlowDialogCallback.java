/*
 * When the confirm dialog is accepted, this creates a new FollowTask on the activity, runs it on
 * the shared executor pool, records a "gflw" tracking event and shows a toast.
 */
package com.solralix.tiger;

import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.dialog.ConfirmClearDialog;

final class GiftFlowDialogCallback implements ConfirmClearDialog.OnConfirmListener {

	final TheGodMainActivity activity;

	GiftFlowDialogCallback(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		// The new task is stored in activity.pollTask, replacing any earlier reference.
		activity.pollTask = activity.new FollowTask();
		AsyncTaskExecutor.executeOnPool(activity.pollTask);
		EventTracker.track("gflw");

		Toaster.getInstance(activity)
				.showNetWorkIsDisconnectToast();
	}

}
