/*
 * Sends a game vote as a GET request through BeiBeiRestClient and shows a WaitDialog while it
 * runs. The request starts in the constructor, so creating the object is all a caller does.
 * Results go to the IToActivityListener held by BaseTask.
 */
package com.solralix.tiger.wodi.task;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GameVoteTask extends BaseTask{

	private WaitDialog dialog;
	
	public GameVoteTask(IToActivityListener listener,Activity activity,long sgid,long touid,int round) {
		super(listener);
		dialog=new WaitDialog(activity);
		task(sgid, touid,round);
	}
	
	private void taskFinish(){
		// Dismisses only while the dialog is showing, so a second call does nothing.
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}
	
	private void task(long sgid,long touid,int round){
		
		RequestParams params=new RequestParams();
		
		params.put("sgid", String.valueOf(sgid));
		params.put("t", ServerStub.getTimeStamp());
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("touid", String.valueOf(touid));
		// uid is the logged-in user taken from the app instance, and touid is the player being
		// voted for.
		params.put("round", String.valueOf(round));
		
		dialog.getmProgressDialog().show();

		BeiBeiRestClient.get(Constants.WODI_GAME_VOTE, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BeibeiBase<Object> errorResponse) {
				listener.failed();
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<Object> response) {
				// A reply that parses to null reaches neither listener method; the dialog is
				// closed in both callbacks.
				if(response!=null){
					listener.success(response);
				}
				taskFinish();
			}

			@Override
			protected BeibeiBase<Object> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// On an HTTP failure no body is parsed, so errorResponse arrives as null.
				if (isFailure) {
					return null;
				}
				return BeibeiBase.getMessage(rawJsonData);
			}
		});
		
	}
	
}
