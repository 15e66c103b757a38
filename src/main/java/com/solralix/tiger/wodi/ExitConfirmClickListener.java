/*
 * Confirms leaving the game: whichever dialog button fires, it queues a group fetch for the
 * activity's group on the pool and then closes the activity.
 */
package com.solralix.tiger.wodi;

import android.content.DialogInterface;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.wodi.request.GroupFetchTask;

/**
 * Listener for exit game confirmation dialog.
 */
final class ExitConfirmClickListener implements DialogInterface.OnClickListener {

	private final WodiChattingActivity activity;

	ExitConfirmClickListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Queued before finish(), so groupId is read while the activity is still open.
		AsyncTaskExecutor.executeOnPool(new GroupFetchTask(activity.groupId), new Void[0]);
		activity.finish();
	}
}
