/*
 * Loads harem creation rules into CreateHaremRulesActivity: parseResponse builds a
 * CreateHaremRules from the raw JSON, and onSuccess passes its attachment to the activity's
 * rulesAdapter.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.entity.CreateHaremRules;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremRulesHandler extends BaseJsonHttpResponseHandler {
	final CreateHaremRulesActivity activity;
	HaremRulesHandler(CreateHaremRulesActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Failures leave the adapter untouched.
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			Object errorResponse) {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		CreateHaremRules rules= (CreateHaremRules)response;
		// Only a parsed body whose own status field is 200 updates the adapter, whatever the HTTP
		// status code.
		if(rules!=null&&rules.status==200){
			activity.rulesAdapter.setData(rules.attachment);
		}
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		return isFailure ? null : CreateHaremRules.parse(rawJsonData);
	}
}
