/*
 * Handles two message codes for the chat screen, reading and writing the activity's fields
 * directly: code 1 swaps the recording volume image according to activity.scale, and code 2 starts
 * a background fetch of chats newer than the adapter's last one, reporting to
 * activity.historyCallback.
 */
package com.solralix.tiger.wodi;

import android.os.Handler;
import android.os.Message;

import com.solralix.tiger.R;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;
import com.solralix.tiger.wodi.entity.WodiChat;

/**
 * 处理录音音量动画和拉取新消息的消息。
 */

final class ChatHandler extends Handler {
	final WodiChattingActivity activity;

	ChatHandler(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:// 录音音量动画
			// Bands are tested from low to high; for example, a scale of 8000 fails the first
			// three tests and shows voice_mac4.
			if (activity.scale <= 400) {
				activity.voiceRecordLayout.setVolumeImage(R.drawable.voice_mac1);
			} else if (activity.scale > 400 && activity.scale <= 3200) {
				activity.voiceRecordLayout.setVolumeImage(R.drawable.voice_mac3);
			} else if (activity.scale > 3200 && activity.scale <= 7000) {
				activity.voiceRecordLayout.setVolumeImage(R.drawable.voice_mac3);
			} else if (activity.scale > 7000) {
				activity.voiceRecordLayout.setVolumeImage(R.drawable.voice_mac4);
			}
			break;
		case 2:// 拉取新消息
			ChatPageState state = new ChatPageState();
			state.refresh = false;
			state.hasMore = false;
			state.direction = 2;
			state.groupId = activity.groupId;
			// With an empty adapter, msgId and sinceGid fall back to 0.
			WodiChat topItem = activity.chatAdapter.getLastChat();
			if (topItem != null) {
				state.msgId = topItem.getMsgId();
				state.sinceGid = topItem.getGid();
			} else {
				state.msgId = 0;
				state.sinceGid = 0;
			}
			// The task is stored on the activity, replacing any earlier reference there.
			activity.newerTask = new WodiChatTasks.RefreshChatTask(state, activity.historyCallback);
			AsyncTaskExecutor.executeOnPool(activity.newerTask, new Void[0]);
			break;
		default:
			break;
		}
	}
}
