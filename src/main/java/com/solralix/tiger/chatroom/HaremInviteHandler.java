/*
 * HTTP response handler for sending an invite: onStart shows a progress popup, and onSuccess or
 * onFailure reuse that popup to show the result and dismiss it later. On status 200 it broadcasts
 * the invite and closes the activity; any other status shows the server message or a default text.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.utils.NetworkHelper;
import android.text.TextUtils;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class HaremInviteHandler extends AsyncHttpResponseHandler {

	final HaremInviteActivity activity;
	/**
	 * Created lazily in onStart; the result callbacks use it, so they rely on onStart having run
	 * first.
	 */
	private BeikeDialog dialog;
	
	HaremInviteHandler(HaremInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		// The failure text depends on whether the device is online: retry if it is, check the
		// network if not.
		if (NetworkHelper.isNetworkConnected(activity)) {
			dialog.showFailure("邀请失败,请重试!");
		} else {
			dialog.showFailure("邀请失败,请检查网络连接!");
		}
		dialog.dismissLater();
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		if (dialog == null) {
			dialog = DialogUtils.createMessagePopup(activity, "正在邀请..");
		}
		dialog.show();
	}


	@Override
	public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		try {
			final String raw = new String(arg2, "UTF-8");
			BeibeiBase base = BeibeiBase.getMessage(raw);
			if (base.status == 200) {
				dialog.showCenteredText("邀请成功!");
				activity.sendInviteBroadcast();
				activity.finish();
			} else {
				dialog.showFailure(TextUtils.isEmpty(base.message) ? "邀请失败"
						: base.message);
			}
			dialog.dismissLater();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
