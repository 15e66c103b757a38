/*
 * Applies the first loaded page to the activity. Round, countdown and status are copied over, and
 * a non-empty chat list goes to a list task whose results reach pendingCallback. The periodic
 * refresh then starts by posting handler message 2 fifteen seconds later.
 */
package com.solralix.tiger.wodi;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;

/**
 * Callback that applies the loaded game state and schedules the next refresh.
 */
final class InitialMessagesCallback implements WodiChatTasks.Callback {

	private final WodiChattingActivity activity;

	InitialMessagesCallback(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ChatPageState results) {
		activity.playerState = results.round;
		activity.countdownSeconds = results.dataCenter;
		activity.setGameStatus(results.status);

		// Null or empty chats skip the list task; the refresh is still scheduled.
		if (results.chats != null && !results.chats.isEmpty()) {
			activity.initialLoadTask = new WodiChatTasks.ListChatTask(results, activity.pendingCallback);
			AsyncTaskExecutor.executeOnPool(activity.initialLoadTask, new Void[0]);
		}

		Logger.debug(WodiChattingActivity.TAG, "send 2 to handler ");
		// Skipped once the activity is destroyed, so no delayed message is queued for it.
		if (!activity.isDestroyed) {
			activity.handler.sendEmptyMessageDelayed(2, 15000L);
		}
	}
}
