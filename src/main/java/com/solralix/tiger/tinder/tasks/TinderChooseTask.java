/*
 * Sends the user's choices, as the id strings huids and duids, to the choose endpoint and passes
 * the returned card list to the listener. When both strings are empty, it returns at once without
 * making a request or calling the listener. Failed requests, unparsed responses and responses
 * without an attachment are all reported as failures.
 */
package com.solralix.tiger.tinder.tasks;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.common.util.ScreenSize;

import org.apache.http.Header;

public class TinderChooseTask extends BaseTask{
	
	public TinderChooseTask(IToActivityListener listener) {
		super(listener);
	}
	
	public void task(String huids, String duids) {
		// Both strings must be non-null; a call with nothing chosen is skipped, so the caller gets
		// neither success nor failure.
		if (huids.length() == 0 && duids.length() == 0) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("huids", huids);
		params.put("duids", duids);
		params.put("resolution", ScreenSize.resolution);
		BeiBeiRestClient.get(Constants.TINDER_CHOOSE, params, new BaseJsonHttpResponseHandler<BeibeiBase<TinderCardList>>() {

			@Override
			protected BeibeiBase<TinderCardList> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return isFailure ? null : TinderCardList.getTinderCardList(rawJsonData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BeibeiBase<TinderCardList> errorResponse) {
				listener.failed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<TinderCardList> tinderCardAttachment) {
				// Only the attachment list is delivered, never the whole wrapper.
				if (tinderCardAttachment != null && tinderCardAttachment.attachment != null) {
					listener.success(tinderCardAttachment.attachment);
				} else {
					listener.failed();
				}
			}
		});
	}

}
