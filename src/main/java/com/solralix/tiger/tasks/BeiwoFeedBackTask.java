/*
 * Sends one report request as soon as it is constructed: the constructor builds a wait dialog and
 * calls feedback. feedback shows the dialog and issues a GET to Constants.beiwoFeedback with the
 * current user's uid, the reported id and a type. Both callbacks dismiss the dialog first. On
 * failure a toast asks the user to tap and retry; on success the server's message is toasted.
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

/**
 * 举报
 */
public class BeiwoFeedBackTask extends BaseTask{
	private Activity activity;
	private WaitDialog dialog;
	public BeiwoFeedBackTask(Activity activity, long id, int type,IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(activity);
		feedback(id, type);
	}
	
	private void taskFinish(){
    	// Dismisses only if the dialog is still showing, so a repeated call does nothing.
    	if(dialog.getmProgressDialog().isShowing())
    		dialog.getmProgressDialog().dismiss();
    }
	
	private void feedback(long id,int type){
		RequestParams params = new RequestParams();
		params.put("uid",String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("id", String.valueOf(id));
		params.put("type", String.valueOf(type));
		dialog.getmProgressDialog().show();
		 BeiBeiRestClient.get(Constants.beiwoFeedback, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

				@Override
				protected BeibeiBase<Object> parseResponse(
							String responseBody, boolean isFailure)
							throws Throwable {
						// On HTTP failure no parsing is done and onFailure receives null;
						// otherwise getMessage turns the body into a BeibeiBase.
						return isFailure?null:BeibeiBase.getMessage(responseBody);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BeibeiBase<Object> response) {
						taskFinish();
						Toast.makeText(activity, "失败，点击再试",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BeibeiBase<Object> response) {
						taskFinish();
						if(response!=null){
							Toast.makeText(activity, response.message,Toast.LENGTH_SHORT).show();
						}
				}



			});
	}
}
