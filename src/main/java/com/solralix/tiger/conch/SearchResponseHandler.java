/*
 * Wraps the search request of ConchActivity with a progress popup. onStart creates the popup once
 * and shows it. Success dismisses it and passes the JSON to ConchActivity.handleSearchResult.
 * Either failure callback shows a network failure line and closes the popup after a delay. Because
 * the popup is created in onStart, the other callbacks rely on the HTTP library calling onStart
 * first.
 */
package com.solralix.tiger.conch;

import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class SearchResponseHandler extends JsonHttpResponseHandler {
	private BeikeDialog dialog;
	final ConchActivity activity;
	
	SearchResponseHandler(ConchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// jsonHttp请求失败
		dialog.showFailure("寻找失败，请确保已连接网络，然后重试!");
		dialog.dismissLater();
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		dialog.showFailure("寻找失败，请确保已连接网络，然后重试!");
		dialog.dismissLater();
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (dialog == null) {
			dialog = DialogUtils.createMessagePopup(activity,
					"正在寻找...");
		}
		dialog.show();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		dialog.dismiss();
		ConchActivity.handleSearchResult(activity, response);
	}

}
