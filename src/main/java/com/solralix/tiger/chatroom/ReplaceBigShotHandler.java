/*
 * Sends a big-shot replacement request with a progress popup: onStart creates the popup once and
 * shows it again on each start, and both result callbacks dismiss it.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class ReplaceBigShotHandler extends AsyncHttpResponseHandler {
	private BeikeDialog dialog;
	final HaremDaKaActivity activity;
	ReplaceBigShotHandler(HaremDaKaActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A transport failure always shows a failure toast and keeps the activity open.
		AppUtils.showToast(activity, "替换失败!", Toast.LENGTH_SHORT);
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (dialog == null) {
			dialog = DialogUtils.createMessagePopup(activity,
					"正在替换大咖..");
		}
		dialog.show();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		dialog.dismiss();
		try {
			// The body is decoded as UTF-8, and only a status of 200 reports RESULT_OK and
			// finishes the activity; any other status just closes the popup.
			BeibeiBase base = BeibeiBase.getMessage(new String(responseBody, "UTF-8"));
			if (base.status == 200) {
				AppUtils.showToast(activity, "替换成功!", Toast.LENGTH_SHORT);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
