/*
 * Marks a post deleted in the local MessageStore off the UI thread and, on success, sends a local
 * broadcast so chat views reload.
 */
package com.solralix.tiger.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.utils.Logger;

public final class ChatDeleteTask extends AsyncTask<Long, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Long... params) {
		long tid = params[0];
		int ret = MessageStore.getInstance().markPostDeleted(tid);
		// markPostDeleted signals failure with -1; any other count, including 0, is treated as
		// success.
		return ret != -1;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(
					new Intent("com.solralix.tiger.recives.updateChatAction"));
			Logger.info(getClass().getName(), "此贴已删除");
		}
	}
}
