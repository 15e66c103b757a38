/*
 * HTTP response handler for a flower purchase made from SoundActivityFragment. onStart creates and
 * shows a spinner dialog stored in the fragment's progressDialog, and onFinish dismisses it; the
 * async HTTP library calls onFinish after success or failure. On success the body is decoded as
 * UTF-8 and parsed by FlowerAttachment.buyFlower, and a status of 200 updates the shared province
 * and current coin values, then reopens the vote dialog for the same model.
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

final class FlowerBuyHandler extends AsyncHttpResponseHandler{
	final SoundActivityFragment fragment;
	final ActivitySoundModel model;

	FlowerBuyHandler(SoundActivityFragment soundActivityFragment, ActivitySoundModel model) {
		this.fragment = soundActivityFragment;
		this.model = model;
	}

	/**
	 * Failures show no message; only the dialog dismissal in onFinish runs.
	 */
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		
	}

	public void onFinish() {
		super.onFinish();
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
	}
	
	public void onStart() {
		super.onStart();
		fragment.progressDialog = DialogUtils.createSpinnerDialog(fragment.getActivity(), "购买中...");
		fragment.progressDialog.show();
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
				SolraLixTigerApp.getInstance().adminInfo.vcoinnow = bean.getVcoinNow();
			}
			if (fragment.voteDialog != null) {
				fragment.voteDialog.dismissResultDialog();
			}
			fragment.showVoteDialog(model);
		}
		
		AppUtils.showToast(SolraLixTigerApp.getInstance(), attachment.getMessage(),0);
	}
}
