/*
 * Handles the raw share request of ShareBeikeActivity. onStart creates and shows a progress popup.
 * On success the body is decoded as UTF-8 and parsed into a BeibeiBase, and the outcome is
 * reported as a toast. A successful share finishes the activity.
 */
package com.solralix.tiger.conch;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class ShareResponseHandler extends AsyncHttpResponseHandler {
	private BeikeDialog dialog;
	final ShareBeikeActivity activity;
	
	ShareResponseHandler(ShareBeikeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(int status, Header[] headers, byte[] data, Throwable throwable) {
		dialog.dismiss();
		AppUtils.showToast(activity, "分享失败，请检查网络连接后重试!", Toast.LENGTH_SHORT);
	}

	@Override
	public final void onStart() {
		super.onStart();
		if(dialog == null) {
			dialog = DialogUtils.createMessagePopup(activity, "正在分享...");
		}
		dialog.show();
	}

	@Override
	public final void onSuccess(int status, Header[] headers, byte[] data) {
		try {
			if(data == null) {
				AppUtils.showToast(activity, "分享失败!", Toast.LENGTH_SHORT);
			}else {
				String json = new String(data, "UTF-8");
				BeibeiBase base = BeibeiBase.getMessage(json);
				// Either status 200 or that exact message text counts as success, so a reply
				// carrying only one of them still closes the screen.
				if(base.status == 200 || "成功".equals(base.message)) {//分享成功
					AppUtils.showToast(activity, "分享成功!", Toast.LENGTH_SHORT);
					dialog.dismiss();
					activity.finish();
				}else {
					AppUtils.showToast(activity, base.message, Toast.LENGTH_SHORT);
					dialog.dismiss();
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only logs.
			e.printStackTrace();
		}
	}

}
