/*
 * Fetches one group's details from the server, looked up by host uid when type is 1 or by qid when
 * type is 2. Any other type sends neither key. A parsed group is written to the local database,
 * its unread count is recalculated, and change receivers are notified, all on the background
 * thread. The bean, or null, then goes to the listener on the UI thread.
 */
package com.solralix.tiger.chatroom.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.HashMap;

public class GetQunInfoTask extends AsyncTask<Void, ChatGroupBean, ChatGroupBean>{
	
	private int type;
	private long id;
	private TaskCallListener<ChatGroupBean> listener;
	
	public GetQunInfoTask(int type, long id, TaskCallListener<ChatGroupBean> listener){
		this.type = type;
		this.id = id;
		this.listener = listener;
	}

	@Override
	protected ChatGroupBean doInBackground(Void... params) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		// Unlike GetMyChatsTask, a null token is not replaced here, so "" + token sends the text
		// "null".
		String token = SolraLixTigerApp.getInstance().getToken();
		
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.QUNINFO;
		paras.put("uid", muid + "");
		paras.put("token", "" + token);
		if (type == 1) {
			paras.put("huid", String.valueOf(id));
		} else if (type == 2) {
			paras.put("qid", String.valueOf(id));
		}
		url = ServerStub.buildURL(paras, url);
		ChatGroupBean groupBean = null;
		String strRequest = ServerStub.StrRequest(url);
		if (!TextUtils.isEmpty(strRequest)
				&& BeiBeiRestClient.isGoodJson(strRequest)) {
			BeibeiBase<ChatGroupBean> attachment = ChatGroupBean
					.getChatGroup(strRequest);
			if (attachment != null) {
				groupBean = attachment.attachment;
				if (groupBean != null) {
					MsgDBOperrator.getDBOInstance()
							.updateQunByQid(groupBean);
					ChatGroupBean chatGroupBeanLocal = MsgDBOperrator
							.getDBOInstance().getChatGroupBeanByQid(
									groupBean.getQid(), muid);
					// A nonzero local last gid takes precedence over the server's. For example,
					// local 120 and server 100 give 120, while local 0 falls back to 100.
					long lastmgid;
					if (chatGroupBeanLocal != null
							&& chatGroupBeanLocal.getLasgid() != 0) {
						lastmgid = chatGroupBeanLocal.getLasgid();
					} else {
						lastmgid = groupBean.getLasgid();
					}
					QunManager.updateQunUnreadNum(groupBean.getQid(), lastmgid);
					QunManager.qunInfoChangeReciver(groupBean.getQid());
				}
			}
		}
		// Null when the response is empty, is not valid JSON or has no attachment. The listener
		// receives null in those cases.
		return groupBean;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null){
			listener.tStart();
		}
	}

	@Override
	protected void onPostExecute(ChatGroupBean result) {
		super.onPostExecute(result);
		if(listener != null){
			listener.tFinish(result);
		}
	}

	@Override
	protected void onProgressUpdate(ChatGroupBean... values) {
		super.onProgressUpdate(values);
		if(listener != null){
			listener.tProgressUpdate(values);
		}
	}

	/**
	 * When the task is cancelled, this runs in place of onPostExecute, so the listener gets
	 * tCancel and never tFinish.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(listener != null){
			listener.tCancel();
		}
	}
	
}
