/*
 * Sends a share request to one of three endpoints, chosen by tid, through an asynchronous GET, and
 * shows a wait dialog while it runs. Both constructors start the request at once, so building the
 * object sends it. The second constructor also stores shareGameContent and appid, which only the
 * tid -999 branch reads. The response handler dismisses the dialog, toasts the server message on
 * success, and reports to the inherited listener.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShareTopicTask extends BaseTask{
	
	private Activity activity;
	private WaitDialog dialog;
	private String shareGameContent;
	private int appid;
	public ShareTopicTask(Activity activity, long tid, int type, String qids, IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		// The dialog must exist before share runs, because share shows it straight away.
		dialog = new WaitDialog(activity);
		share(tid, type, qids);
	}
	
	public ShareTopicTask(Activity activity, long tid, int type, String qids, String shareGameContent,int appid,IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(activity);
		this.shareGameContent=shareGameContent;
		// These two fields are set before share is called, so the -999 branch can read them.
		this.appid=appid;
		share(tid, type, qids);
	}

	/**
	 * The dialog is dismissed only if it is showing. This runs from parseResponse and again from
	 * the outcome callback, so the second call does nothing.
	 */
	private void taskFinish() {
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}

	private void share(long tid, int type, String qids){
		RequestParams params = new RequestParams();

		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		// tid -888 and -999 select special branches; any other tid is sent as tid together with
		// type.
		if(tid==-888) {
			params.put("thirdType", "10");
			params.put("qid", qids);
		}else if(tid==-999){//H5游戏
			params.put("thirdType", "10");
			// The -888 branch sends the same value under the key qid; this one uses qids.
			params.put("qids", qids);
			params.put("content", shareGameContent);
			params.put("appid", ""+appid);
		} else {
			params.put("tid", String.valueOf(tid));
			params.put("type", String.valueOf(type));
			// qids is sent only for type 2; other types send just tid and type.
			if(type == 2) {
				params.put("qids", qids);
			}
		}
		dialog.getmProgressDialog().show();

		// -888 picks GAME_SHARE and -999 picks SHARE_H5_GAME through the second test; every other
		// tid uses shareTopic.
		String s=tid==-888?Constants.GAME_SHARE:Constants.shareTopic;
		String url=tid==-999?Constants.SHARE_H5_GAME:s;

		BeiBeiRestClient.get(url, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BeibeiBase<Object> errorResponse) {
				taskFinish();
				if(listener != null ){
					listener.failed();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, BeibeiBase<Object> response) {
				taskFinish();
				// A null parsed response skips both the toast and listener.success, so the caller
				// is not told.
				if (response != null) {						
					Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
					if(listener != null ){
						listener.success("");
					}
				}					
			}

			@Override
			protected BeibeiBase<Object> parseResponse(String rawResponse, boolean isFailure) throws Throwable {
				taskFinish();
				// Failure replies are not parsed, so onFailure gets a null errorResponse.
				return isFailure?null:BeibeiBase.getMessage(rawResponse);
			}
		});
	}
}
