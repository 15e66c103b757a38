/*
 * Uploads the timestamps gathered in the app-wide log buffer to the retention endpoint, together
 * with the current user's id. Each construction appends the current time to that buffer, turns on
 * the shared debug flag and sends the request at once, so every new instance means one upload.
 */
package com.solralix.tiger.unknown;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BeiBeiStatistics {
	public BeiBeiStatistics(){
		SolraLixTigerApp.logBuffer.append(System.currentTimeMillis());
		SolraLixTigerApp.debugEnabled=true;
		task();
	}
	private void task(){
		RequestParams params=new RequestParams();
		// Appending "" turns the numeric uid into the string form that RequestParams sends.
		params.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
		// The whole buffer text goes out as a single value.
		params.put("times", SolraLixTigerApp.logBuffer.toString());
		// 无论上报成功与否都清空已记录的时间
		ApiClient.getWithParams(ApiUrls.RETENTION_TIME, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>(){

			@Override
			protected BeibeiBase<Object> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// The body is not parsed, so both callbacks get a null response object and depend
				// only on being called.
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BeibeiBase<Object> response) {
				SolraLixTigerApp.logBuffer=new StringBuilder();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<Object> response) {
				SolraLixTigerApp.logBuffer=new StringBuilder();
			}
			
		});
	}
}
