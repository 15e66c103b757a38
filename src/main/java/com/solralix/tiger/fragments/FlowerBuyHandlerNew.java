/*
 * HTTP response handler for a flower purchase made from SoundActivityFragmentNew1. onStart creates
 * and shows a spinner dialog stored in the fragment's loadingDialog, and onFinish dismisses it;
 * the async HTTP library calls onFinish after success or failure. On success the body is decoded
 * as UTF-8 and parsed by FlowerAttachment.buyFlower, and a status of 200 updates the shared
 * province and current coin values, then reopens the gift dialog for the same model.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.FlowerAttachment;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class FlowerBuyHandlerNew extends AsyncHttpResponseHandler {
	final SoundActivityFragmentNew1 fragment;
	final ActivitySoundModel model;

	FlowerBuyHandlerNew(SoundActivityFragmentNew1 soundActivityFragment,
			ActivitySoundModel model) {
		this.fragment = soundActivityFragment;
		this.model = model;
	}

	/**
	 * Failures show no message; only the dialog dismissal in onFinish runs.
	 */
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

	}

	public void onFinish() {
		super.onFinish();
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
	}

	public void onStart() {
		super.onStart();
		fragment.loadingDialog = DialogUtils.createSpinnerDialog(
				fragment.getActivity(), "购买中...");
		fragment.loadingDialog.show();
	}

	public void onSuccess(int arg0, Header[] arg1, byte[] response) {
		String data = "";
		try {
			data = new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		FlowerAttachment attachment = FlowerAttachment.buyFlower(data);
		// Only status 200 changes state; any other status falls through to the toast with the
		// server's message.
		if (attachment.getStatus() == 200) {
			FlowerBean bean = attachment.getAttachment();
			if (bean != null) {
				MainActivityFragment.province = bean.getSheng();
				SolraLixTigerApp.getInstance().adminInfo.vcoinnow = bean
						.getVcoinNow();
			}
			if (fragment.giftDialog != null) {
				fragment.giftDialog.dismissResultDialog();
			}
			fragment.showGiftDialog(model);
		}

		AppUtils.showToast(SolraLixTigerApp.getInstance(),
				attachment.getMessage(), 0);
	}
}
