/*
 * Fetches the message info for one other user and reports the returned card pair to the listener,
 * with a wait dialog visible while the request runs. The request is sent from the constructor, so
 * creating the object is the whole call and there is no separate start method. On success the
 * other user is first stored as a friend in the local message database, and only then is the
 * listener told about the card pair.
 */
package com.solralix.tiger.tinder.tasks;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.tinder.entity.TinderCardMsg;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetTinderCardTask extends BaseTask{
	
	private WaitDialog dialog;

	public GetTinderCardTask(Activity activity, long touid, IToActivityListener listener) {
		super(listener);
		dialog = new WaitDialog(activity);
		task(touid);
	}
	
	/**
	 * Dismisses the progress dialog only if it is still showing, so calling it after the dialog
	 * has already closed does nothing.
	 */
	private void taskFinish() {
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}
	
	private void task(long touid) {
		RequestParams params = new RequestParams();
		params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		params.put("touid", touid + "");
		// Shown before the request goes out; both response callbacks end in taskFinish to hide it.
		dialog.getmProgressDialog().show();
		BeiBeiRestClient.get(Constants.USER_MSG_INFO, params, new BaseJsonHttpResponseHandler<BeibeiBase<TinderCardMsg>>() {

			@Override
			protected BeibeiBase<TinderCardMsg> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// A failed response is not parsed, so the failure callback receives null as its
				// error body.
				return isFailure ? null : TinderCardMsg.getTinderCardList(rawJsonData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BeibeiBase<TinderCardMsg> errorResponse) {
				listener.failed();
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<TinderCardMsg> cardMsgAttachment) {
				// A null body or attachment counts as failure; with an attachment present, success
				// is reported only if cardpair is non-null, and touser is saved regardless of
				// cardpair.
				if (cardMsgAttachment != null && cardMsgAttachment.attachment != null) {
					if (cardMsgAttachment.attachment.touser != null) {
						MsgDBOperrator.getDBOInstance().addFriend(cardMsgAttachment.attachment.touser);
					}
					if (cardMsgAttachment.attachment.cardpair != null) {
						listener.success(cardMsgAttachment.attachment.cardpair);
					}
				} else {
					listener.failed();
				}
				taskFinish();
			}
		});
	}

}
