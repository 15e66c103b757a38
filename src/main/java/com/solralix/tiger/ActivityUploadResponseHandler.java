/*
 * Handles the reply to an activity upload. On success it decodes the body as UTF-8, parses it with
 * Gson into a MessageBean and shows that bean's message as a short toast through the owning
 * screen's application context.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.google.gson.Gson;
import com.solralix.tiger.entity.MessageBean;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class ActivityUploadResponseHandler extends AsyncHttpResponseHandler {
	final ActivityUploadOk activity;

	ActivityUploadResponseHandler(ActivityUploadOk activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Stays empty if decoding throws, so Gson then receives an empty string.
		String str = "";
		try {
			str = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MessageBean bean = new Gson().fromJson(str,
				MessageBean.class);
		// Gson returns null for an empty string, so in that case no toast appears.
		if (bean != null) {
			AppUtils.showToast(activity.getApplicationContext(),
					bean.getMessage(), Toast.LENGTH_SHORT);
		}
	}
}
