/*
 * Sends a check-in request for a user and group id and reports the outcome through the inherited
 * listener.
 */
package com.solralix.tiger.chatroom.task;

import android.app.Activity;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CheckInTask extends BaseTask{


	public CheckInTask(Activity activity,IToActivityListener listener) {
		super(listener);
	}

	public void task(long uid,long qid){

		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("qid", String.valueOf(qid));
		BeiBeiRestClient.get(Constants.CheckInChat, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonResponse,
					BeibeiBase<Object> base) {
                listener.failed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<Object> base) {
				// success receives the raw JSON string, not the parsed object; a null parse result
				// calls neither listener method.
				if (base!=null) {
					listener.success(rawJsonResponse);
				}
			}

			@Override
			protected BeibeiBase<Object> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// On failure the parsed result is not needed, since onFailure only calls failed.
				if (isFailure) {
					return null;
				}else {
					return BeibeiBase.getMessage(rawJsonData);
				}
			}
		});

	}
}
