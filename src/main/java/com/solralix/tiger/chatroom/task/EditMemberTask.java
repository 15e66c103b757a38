/*
 * Sends a member edit of the given kind for a user, group and target user. On a 200 status it
 * parses the returned member from the response's attachment and hands it to the listener. The raw
 * JSON is parsed twice: once by parseResponse for status and message, and once by parseData for
 * the member.
 */
package com.solralix.tiger.chatroom.task;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMemberTask extends BaseTask{

	private Activity activity;

	private String type;

	private WaitDialog dialog;

	public EditMemberTask(Activity activity, String type, IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		this.type=type;
		this.dialog = new WaitDialog(activity);
	}

	/**
	 * Reads the attachment object and maps it to a ChatUserBean with Gson; a missing or non-object
	 * attachment throws JSONException and yields null, so the listener may receive null.
	 */
	private ChatUserBean parseData(String response){
		ChatUserBean userBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObject2 = jsonObject.getJSONObject("attachment");
			userBean = new Gson().fromJson(jsonObject2.toString(), ChatUserBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userBean;
	}

	private void taskFinish(){
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}
	

	public void task(long uid,long qid,long touid){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("qid", String.valueOf(qid));
		params.put("touid", String.valueOf(touid));
		// type is fixed at construction and sent with every call.
		params.put("type", type);
		BeiBeiRestClient.get(Constants.EditMembers, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonResponse,
					BeibeiBase<Object> base) {
				listener.failed();
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<Object> base) {
				// A non-200 status or a null parse result skips both the toast and the listener,
				// but the dialog still closes.
				if (base!=null && base.status==200) {
					ChatUserBean bean = parseData(rawJsonResponse);
					Toast.makeText(activity, base.message, Toast.LENGTH_SHORT).show();
					listener.success(bean);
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
