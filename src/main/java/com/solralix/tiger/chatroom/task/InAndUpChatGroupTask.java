/*
 * Sends a request to join or upgrade a group, or to dissolve it when type is -1, and reports the
 * outcome to the inherited listener. setType must be called with a numeric string before task(),
 * because the type is parsed with Integer.parseInt. The wait dialog is created here and dismissed
 * in taskFinish() if it is showing, after either outcome.
 */
package com.solralix.tiger.chatroom.task;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class InAndUpChatGroupTask extends BaseTask {
	
	private Activity activity;
	private WaitDialog dialog;
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public InAndUpChatGroupTask(Activity activity,BaseTask.IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		WaitDialog dialog = new WaitDialog(activity);
		this.dialog = dialog;
	}
	
	private void taskFinish(){
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}

	/**
	 * A type of -1 dissolves the group; any other type is sent to the join/upgrade request.
	 */
	public void task(long uid,long qid){
		RequestParams params = new RequestParams();
		String url = Constants.AskInAndUpChat;
		// A null or non-numeric type throws NumberFormatException here, before any request is
		// sent.
		if(Integer.parseInt(type) == -1){
			url = Constants.dissolveQun;
			params.put("uid", uid + "");
			params.put("qid", qid+"");
		}else{
			params.put("uid", uid+"");
			params.put("qid", qid+"");
			params.put("type", type);
		}
		
		BeiBeiRestClient.get(url, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			protected BeibeiBase<Object> parseResponse(String arg0,
					boolean arg1) throws Throwable {
				// When the library flags a failed response, null is returned, so onSuccess skips
				// the toast and the success callback.
				return arg1 ? null:BeibeiBase.getMessage(arg0);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BeibeiBase<Object> response) {
				listener.failed();
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<Object> response) {
				// With a null response, neither success nor failed is called on the listener; only
				// the dialog is dismissed.
				if (response != null) {
					Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
					listener.success("");
				}
				taskFinish();
			}
		});

	}
	
}
