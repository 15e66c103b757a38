/*
 * Applies a server sync to the activity the same way the initial load does. Round, countdown and
 * status are copied, and any returned chats are listed through pendingCallback. The difference is
 * that it only re-arms the 15-second refresh message when no newer-messages task is running.
 */
package com.solralix.tiger.wodi;

import android.os.AsyncTask;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;

/**
 * Callback that applies the loaded game state and reschedules the refresh
 * unless the newer-messages task is still running.
 */
final class ServerSyncCallback implements WodiChatTasks.Callback {

	private final WodiChattingActivity activity;

	ServerSyncCallback(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ChatPageState results) {
		activity.playerState = results.round;
		activity.countdownSeconds = results.dataCenter;
		activity.setGameStatus(results.status);

		// Non-empty chats start a new ListChatTask, which replaces the reference in
		// initialLoadTask.
		if (results.chats != null && !results.chats.isEmpty()) {
			activity.initialLoadTask = new WodiChatTasks.ListChatTask(results, activity.pendingCallback);
			AsyncTaskExecutor.executeOnPool(activity.initialLoadTask, new Void[0]);
		}

		// A null newerTask, or one that is pending or finished, counts as not running.
		if (activity.newerTask == null || activity.newerTask.getStatus() != AsyncTask.Status.RUNNING) {
			Logger.debug(WodiChattingActivity.TAG, "send 2 to handler from server callback");
			// Any pending message 2 is removed first, so repeated syncs leave one refresh queued
			// rather than several.
			activity.handler.removeMessages(2);
			if (!activity.isDestroyed) {
				activity.handler.sendEmptyMessageDelayed(2, 15000L);
			}
		}
	}
}
