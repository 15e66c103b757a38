/*
 * Calls the message database's updateTopicChat for the topic id given to execute, on a worker
 * thread. When the call does not return -1, the main thread sends a local broadcast with the
 * update-chat action and writes a log line.
 */
package com.solralix.tiger.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.utils.Logger;

public class UpdateDbTopicTask extends AsyncTask<Long, Void, Boolean>{
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result) {
			LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.recives.updateChatAction"));
			Logger.info(getClass().getName(),"此贴已删除");
		}
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		// Only the first argument is read, so execute needs at least one id.
		long tid = params[0];
		return MsgDBOperrator.getDBOInstance().updateTopicChat(tid) != -1;
	}
}
