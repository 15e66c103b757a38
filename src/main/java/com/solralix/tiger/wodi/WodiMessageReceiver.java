/*
 * Routes chat broadcasts to the activity's game. Refresh broadcasts redraw the adapter, and a send
 * confirmation fetches messages next to the sent one. A push for this group updates round,
 * countdown and status, then either appends the message or fetches what is missing. A non-empty
 * player list redraws the list. Each fetch builds a ChatPageState, stores a RefreshChatTask in
 * refreshTask and runs it on the pool. lastRefreshTime tracks the highest gid seen, so gap fetches
 * are not repeated.
 */
package com.solralix.tiger.wodi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;
import com.solralix.tiger.wodi.entity.WodiChat;

import java.util.ArrayList;

/**
 * Broadcast receiver for handling wodi chat related events.
 */
final class WodiMessageReceiver extends BroadcastReceiver {

	private final WodiChattingActivity activity;

	WodiMessageReceiver(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.solralix.tiger.wodi.refresh")) {
			activity.chatAdapter.notifyDataSetChanged();

		} else if (action.equals("com.obvinor.tiger.wodi.sent")) {
			handleMessageSent(intent);

		} else if (action.equals("com.solralix.tiger.wodi.push")) {
			handlePushMessage(intent);

		} else if (action.equals("com.solralix.tiger.wodi.player_update")) {
			handlePlayerUpdate(intent);

		} else if (intent.getAction().equalsIgnoreCase("com.obvinor.pris.refresh")
				|| intent.getAction().equals("com.solralix.tiger.recives.refreshAdapter")) {
			if (activity.chatAdapter != null) {
				activity.chatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handle message sent confirmation.
	 */
	private void handleMessageSent(Intent intent) {
		// Missing extras default to 0, which makes sinceGid and msgId below equal -1.
		long gid = intent.getLongExtra("gid", 0L);
		long msgId = intent.getLongExtra("msgid", 0L);

		Logger.debug(WodiChattingActivity.TAG, "send action:" + gid);

		ChatPageState state = new ChatPageState();
		state.refresh = false;
		state.hasMore = true;
		state.direction = 2;
		state.groupId = activity.groupId;
		// Both anchors are set one below the sent message. For example, gid 50 gives sinceGid 49,
		// so the fetch starts just before it.
		state.sinceGid = gid - 1;
		state.msgId = msgId - 1;

		activity.refreshTask = new WodiChatTasks.RefreshChatTask(state, activity.refreshCallback);
		AsyncTaskExecutor.executeOnPool(activity.refreshTask, new Void[0]);
	}

	/**
	 * Handle incoming push message.
	 */
	private void handlePushMessage(Intent intent) {
		// A missing extra yields null and skips the group branch.
		WodiChat pushMessage = (WodiChat) intent.getSerializableExtra("push");

		// Pushes for other groups are ignored, apart from the lastRefreshTime catch-up at the end.
		if (pushMessage != null && pushMessage.getSid() == activity.groupId) {
			// Update player state
			if (activity.playerState < pushMessage.getRound()) {
				// The round only moves forward; an older push never lowers playerState.
				activity.playerState = pushMessage.getRound();
			}

			// Update countdown timer for specific game statuses
			if (pushMessage.getGameStatus() == 201
					|| pushMessage.getGameStatus() == 202
					|| pushMessage.getGameStatus() == 204
					|| pushMessage.getGameStatus() == 205) {
				// Only statuses 201, 202, 204 and 205 copy the push duration into the countdown.
				// Other statuses leave countdownSeconds unchanged.
				activity.countdownSeconds = (int) pushMessage.getDur();
			}

			activity.setGameStatus(pushMessage.getGameStatus());

			// Determine gap and refresh strategy
			WodiChat lastChat = activity.chatAdapter.getLastChat();
			// With an existing last chat, the gid gap decides between appending and fetching.
			if (lastChat != null) {
				handleMessageWithPreviousChat(pushMessage, lastChat);
			} else {
				// No previous chat, fetch all
				ChatPageState state = new ChatPageState();
				// Zero msgId and sinceGid with direction 2 are used when there is no last chat to
				// anchor the fetch.
				state.refresh = false;
				state.hasMore = false;
				state.direction = 2;
				state.groupId = activity.groupId;
				state.msgId = 0;
				state.sinceGid = 0;

				activity.refreshTask = new WodiChatTasks.RefreshChatTask(state, activity.refreshCallback);
				AsyncTaskExecutor.executeOnPool(activity.refreshTask, new Void[0]);
			}

			// Keeps the highest pushed gid, which the gap branch compares against before fetching.
			if (activity.lastRefreshTime < pushMessage.getGid()) {
				activity.lastRefreshTime = pushMessage.getGid();
			}
		}

		// Runs for every push, including ignored ones, so lastRefreshTime never trails the
		// adapter's last gid.
		if (activity.lastRefreshTime < activity.chatAdapter.getLastGid()) {
			activity.lastRefreshTime = activity.chatAdapter.getLastGid();
		}
	}

	/**
	 * Handle message when we have previous chat context.
	 */
	private void handleMessageWithPreviousChat(WodiChat pushMessage, WodiChat lastChat) {
		// With a last gid of 40, push 41 gives gap 1 and is just appended, while push 44 gives gap
		// 4 and is appended plus fetched. A gap of 0 or less, meaning a duplicate or older push,
		// adds nothing.
		long gap = pushMessage.getGid() - lastChat.getGid();

		if (gap == 1) {
			// No gap, add directly
			activity.chatAdapter.addChat(pushMessage);
			WodiChattingActivity.scrollToLast(activity, true, true);

			// A push with getAll() of 0 triggers a one-item fetch with direction 1, anchored at
			// the pushed message, and its results go to newerCallback.
			if (pushMessage.getAll() == 0) {
				ChatPageState state = new ChatPageState();
				state.refresh = false;
				state.hasMore = false;
				state.direction = 1;
				state.groupId = activity.groupId;
				state.pageSize = 1;
				state.msgId = pushMessage.getMsgId();
				state.sinceGid = pushMessage.getGid();

				activity.refreshTask = new WodiChatTasks.RefreshChatTask(state, activity.newerCallback);
				AsyncTaskExecutor.executeOnPool(activity.refreshTask, new Void[0]);
			}

		} else if (gap > 1) {
			// Gap exists, need to fetch missing messages
			activity.chatAdapter.addChat(pushMessage);
			WodiChattingActivity.scrollToLast(activity, true, false);

			// After this call, lastRefreshTime is raised to the pushed gid. A later push whose gid
			// is not above it starts no second fetch.
			if (pushMessage.getGid() > activity.lastRefreshTime) {
				ChatPageState state = new ChatPageState();
				state.refresh = false;
				state.hasMore = false;
				state.direction = 2;
				state.groupId = activity.groupId;
				// Anchored at the last chat held before this push was appended.
				state.msgId = lastChat.getMsgId();
				state.sinceGid = lastChat.getGid();

				activity.refreshTask = new WodiChatTasks.RefreshChatTask(state, activity.refreshCallback);
				AsyncTaskExecutor.executeOnPool(activity.refreshTask, new Void[0]);
			}
		}
	}

	/**
	 * Handle player list update broadcast.
	 */
	private void handlePlayerUpdate(Intent intent) {
		// Only whether the list is empty matters; the players themselves are never read.
		ArrayList players = intent.getParcelableArrayListExtra("players");
		if (players != null && !players.isEmpty()) {
			activity.chatAdapter.notifyDataSetChanged();
		}
	}
}
