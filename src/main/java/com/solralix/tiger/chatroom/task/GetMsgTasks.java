/*
 * Three AsyncTasks fill a GetMsgAction with chat messages on a background thread, then hand the
 * same action object back to a GetMsgActionListener on the UI thread. GetOldMsgTasks reads older
 * messages from the local database. If that read stopped early or returned fewer than 20 rows, it
 * fetches from the server through GetQunMsgTask, stores the result and reads the database again.
 * GetLocalNewMsgTasks only reads newer messages locally. GetServerMsgTask only fetches from the
 * server, and uses the shared QunManager.processing set, keyed by startid, to skip a start id that
 * another request is already fetching.
 */
package com.solralix.tiger.chatroom.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatListAndQun;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.utils.SharedPreferencesHelper;

public class GetMsgTasks {

	/**
	 * Called from onPostExecute, so on the UI thread, with the action after the database or server
	 * step has filled it.
	 */
	public interface GetMsgActionListener {
		void onAction(GetMsgAction action);
	}

	public static class GetOldMsgTasks extends AsyncTask<Void, Integer, Integer> {
		private GetMsgAction action;
		private GetMsgActionListener l;

		public GetOldMsgTasks(GetMsgAction action, GetMsgActionListener l) {
			super();
			this.action = action;
			this.l = l;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			MsgDBOperrator.getDBOInstance().getOldChatMsgsByGid(action);
			// The server fallback asks for 20 messages, the same count this check treats as a full
			// page.
			if (action.breakfind || action.chatMsgs.size() < 20) {
				ChatListAndQun chatListAndQun = GetQunMsgTask.getChatsAttac(
						action.qid, action.startid, action.direction, 20);
				if (chatListAndQun != null) {
					GetQunMsgTask.updateBD2Chat(action.qid, chatListAndQun);
					chatListAndQun.getVoice();
					SolraLixTigerApp.getInstance().setPushMode(
							chatListAndQun.getVoice());
					// vinfo is saved only when voice is not 1 and vinfo has more than two
					// characters. For example, "ab" is skipped.
					if (chatListAndQun.getVoice() != 1
							&& !TextUtils.isEmpty(chatListAndQun.getVinfo())
							&& chatListAndQun.getVinfo().length() > 2) {
						SharedPreferencesHelper sp = new SharedPreferencesHelper(
								SolraLixTigerApp.getInstance());
						sp.putValue("vinfo", chatListAndQun.getVinfo());
						sp.commit();
					}
				}
				
				// Read again so rows that updateBD2Chat just saved end up in action.chatMsgs.
				MsgDBOperrator.getDBOInstance().getOldChatMsgsByGid(action);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (l != null) {
				l.onAction(action);
			}
		}

	}

	public static class GetLocalNewMsgTasks extends
			AsyncTask<Void, Integer, Integer> {
		private GetMsgAction action;
		private GetMsgActionListener l;

		public GetLocalNewMsgTasks(GetMsgAction action,
				GetMsgActionListener l) {
			super();
			this.action = action;
			this.l = l;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			MsgDBOperrator.getDBOInstance().getNewChatMsgsByGid(action);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (l != null) {
				l.onAction(action);
			}
		}
	}


	public static class GetServerMsgTask extends
			AsyncTask<Void, Integer, Integer> {
		private GetMsgAction action;
		private GetMsgActionListener l;

		public GetServerMsgTask(GetMsgAction action,
				GetMsgActionListener l) {
			this.action = action;
			this.l = l;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays -1 when the server returns null or an exception is thrown before voice is
			// read. The duplicate branch returns -2 instead.
			int flag = -1;
			try {
				// A startid of 0 is never put in the shared set, so requests starting at 0 are
				// never skipped as duplicates. The cast boxes the long so the set can compare it
				// with its Long elements.
				if (action.startid != 0
						&& QunManager.processing.contains((Long) action.startid)) {
					return -2;
				} else {
					if (action.startid != 0) {
						QunManager.processing.add(action.startid);
					}
					ChatListAndQun chatListAndQun = GetQunMsgTask.getChatsAttac(
							action.qid, action.startid, action.direction,
							action.size);
					if (chatListAndQun != null) {
						GetQunMsgTask.updateBD2Chat(action.qid, chatListAndQun);
						flag = chatListAndQun.getVoice();
						SolraLixTigerApp.getInstance().setPushMode(
								chatListAndQun.getVoice());
						if (chatListAndQun.getVoice() != 1
								&& !TextUtils.isEmpty(chatListAndQun.getVinfo())
								&& chatListAndQun.getVinfo().length() > 2) {
							SharedPreferencesHelper sp = new SharedPreferencesHelper(
									SolraLixTigerApp.getInstance());
							sp.putValue("vinfo", chatListAndQun.getVinfo());
							sp.commit();
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are swallowed, and the voice value read so far, or -1, is returned.
				return flag;
			}
			return flag;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			QunManager.processing.remove((Long) action.startid);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Clears the key so a later request for the same startid can run. The listener is
			// called whatever the result was, and it gets only the action.
			QunManager.processing.remove((Long) action.startid);
			if (l != null) {
				l.onAction(action);
			}
		}
	}
}
