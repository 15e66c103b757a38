/*
 * Drives the logout task's UI for SettingMainFragment. onStart shows a message popup stored in the
 * fragment's conchManager, and onResult and onCancel dismiss it. onResult first broadcasts a local
 * finish-activity action, then treats an AdminInfo result as the new account: it stores it,
 * reinitialises the account through the fragment and restarts PlazaActivity with the "notlog"
 * extra before finishing the current activity. An XResult result produces a toast instead.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.PlazaActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.obvinor.remote.entity.AdminInfo;

final class LogoutCallback implements TaskCallback<Object> {
	final SettingMainFragment fragment;

	LogoutCallback(SettingMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStart() {
		fragment.conchManager = DialogUtils
				.createMessagePopup(fragment.getActivity(), "正在退出登录...");
		fragment.conchManager.show();
	}

	@Override
	public final void onProgress(Object... values) {

	}

	@Override
	public final void onResult(Object data) {
		LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("com.solralix.tiger.action.finish.activity"));
		if (fragment.conchManager != null)
			fragment.conchManager.dismiss();
		// A null result, or one that is neither AdminInfo nor XResult, only closes the popup after
		// the broadcast.
		if (data != null)
			if (data instanceof AdminInfo) {
				AccountUtils.setAdminInfo((AdminInfo) data);
				SettingMainFragment.startAccountInit(fragment);
				Intent intent = new Intent(fragment
						.getActivity(), PlazaActivity.class);
				intent.putExtra("notlog", true);
				// Clearing the top removes the activities above an existing PlazaActivity in the
				// back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				fragment.startActivity(intent);
				fragment.getActivity().finish();
			} else if (data instanceof XResult) {
				XResult result = (XResult) data;
				// The server message takes priority when non-empty; otherwise statuses 404 and 400
				// map to fixed string resources, and any other status shows nothing.
				if (!TextUtils.isEmpty(result.message))
					AppUtils.showToast(SolraLixTigerApp
							.getInstance(), result.message, 0);
				else if (result.status == 404)
					AppUtils.showToastRes(SolraLixTigerApp
							.getInstance(), R.string.nick_fail);
				else if (result.status == 400)
					AppUtils.showToastRes(SolraLixTigerApp
							.getInstance(), R.string.word_censor);
			}
	}

	@Override
	public final void onCancel() {
		if (fragment.conchManager != null)
			fragment.conchManager.dismiss();
	}
}
