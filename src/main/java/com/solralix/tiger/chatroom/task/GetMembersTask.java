/*
 * Fetches member records for a group on a background thread, tags each with the group id and
 * stores it in the local database. The list is then returned to the listener on the main thread.
 * Listener callbacks map one-to-one onto the AsyncTask lifecycle, and each is skipped when the
 * listener is null.
 */
package com.solralix.tiger.chatroom.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.UserLists;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.HashMap;
import java.util.List;

public class GetMembersTask extends AsyncTask<Void, List<ChatUserBean>, List<ChatUserBean>>{

	private long qid;
	private String uids;
	private TaskCallListener<List<ChatUserBean>> listener;

	public GetMembersTask(long qid, String uids,
			TaskCallListener<List<ChatUserBean>> listener) {
		super();
		this.qid = qid;
		this.uids = uids;
		this.listener = listener;
	}


	@Override
	protected List<ChatUserBean> doInBackground(Void... arg0) {
		// Stays null when the response is empty or any parsed level is missing, so tFinish can
		// receive null.
		List<ChatUserBean> mbs=null;
		final HashMap<String, String> params = new HashMap<String, String>();
		final String url = Constants.GetMembers;
		final long muid = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		params.put("uid", String.valueOf(muid));
		// Appending an empty string turns a null token into the text "null" rather than passing
		// null.
		params.put("token", token+"");
		params.put("qid", String.valueOf(qid));
		params.put("uids", uids);
		String strRequest = ServerStub.StrRequest(ServerStub.buildURL(params, url));
		if (!TextUtils.isEmpty(strRequest)) {
			BeibeiBase<UserLists> allMembers = UserLists.getUserLists(strRequest);
			if (allMembers != null) {
				UserLists obj = allMembers.attachment;
				if (obj != null) {
					mbs = obj.getMbs();
					if(mbs != null){
						for (ChatUserBean chatUserBean : mbs) {
							// The qid is set before saving so each stored row is linked to this
							// group.
							chatUserBean.setQid(qid);
							MsgDBOperrator.getDBOInstance().saveChatUser(chatUserBean);
						}
					}
				}
			}
		}
		return mbs;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener!=null) {
			listener.tStart();
		}
	}

	@Override
	protected void onPostExecute(List<ChatUserBean> result) {
		super.onPostExecute(result);
		if (listener!=null) {
			listener.tFinish(result);
		}
	}

	@Override
	protected void onProgressUpdate(List<ChatUserBean>... values) {
		super.onProgressUpdate(values);
		if (listener!=null) {
			listener.tProgressUpdate(values);
		}
	}

	@Override
	protected void onCancelled() {
		// Runs instead of onPostExecute when the task is cancelled, so the listener gets tCancel
		// and not tFinish.
		super.onCancelled();
		if (listener!=null) {
			listener.tCancel();
		}
	}









}
