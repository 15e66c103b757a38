/*
 * Sends a user's answer to a group join request or invite. type and askType are set first; task
 * then picks the endpoint and parameters, toasts the server message and passes the raw JSON to the
 * listener on success.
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

public class EditMemberAskTask extends BaseTask{

	private Activity activity;

	private WaitDialog dialog;

	private String type;
	
	/**
	 * -1 by default, so the member-request endpoint is used unless setAskType(11) is called.
	 */
	private int askType = -1;

	public EditMemberAskTask(Activity activity,IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(activity);
	}

	public void setType(String type){
		this.type = type;
	}

	public void setAskType(int askType) {
		this.askType = askType;
	}

	private void taskFinish(){
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}

	public void task(String uid,String qid, String touid){
		
		String api = Constants.EditAskMembers;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", type);
		// Example: with askType 11 the request goes to the invite endpoint with uid, type and mid;
		// any other value sends uid, type, qid and touid to the member-request endpoint.
		if (askType==11) {//answer a group invite; qid carries the message id
			api = Constants.agreeInvite;
			params.put("mid", qid);
		}else {
			params.put("qid", qid);
			params.put("touid", touid);
		}
	
		BeiBeiRestClient.get(api, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonResponse,
					BeibeiBase<Object> base) {
				// failed is called before the dialog is dismissed; on success the listener is
				// skipped when parsing returns null.
				listener.failed();
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<Object> base) {
				if (base!=null) {
					Toast.makeText(activity, base.message, Toast.LENGTH_SHORT).show();
					listener.success(rawJsonResponse);
				}
				taskFinish();
			}

			@Override
			protected BeibeiBase<Object> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				if (isFailure) {
					return null;
				}else {
					return BeibeiBase.getMessage(rawJsonData);
				}
			}
		});
		
		
		
	}
}
