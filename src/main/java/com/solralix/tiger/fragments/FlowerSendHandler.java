/*
 * HTTP response handler for sending flowers to a sound entry in SoundActivityFragment. onStart
 * shows a spinner dialog held in the fragment's progressDialog, and onFinish dismisses it after
 * either outcome. A reply parsed by FlowerAttachment.saveFlower with status 200 marks the model as
 * liked, adds likeDelta to its count and refreshes the sound list, then closes the vote dialog;
 * the server message is toasted in every parsed case.
 */
package com.solralix.tiger.fragments;

import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.FlowerAttachment;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class FlowerSendHandler extends AsyncHttpResponseHandler{
	final SoundActivityFragment fragment;
	final ActivitySoundModel model;
	/**
	 * Amount added to the model's likeCount on success, e.g. a likeCount of 10 with a delta of 5
	 * becomes 15.
	 */
	final int likeDelta;

	FlowerSendHandler(SoundActivityFragment soundActivityFragment, ActivitySoundModel model, int delta) {
		this.fragment = soundActivityFragment;
		this.model = model;
		this.likeDelta = delta;
	}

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
		fragment.progressDialog = DialogUtils.createSpinnerDialog(fragment.getActivity(), "赠送中...");
		fragment.progressDialog.show();
	}
	
	public void onSuccess(int arg0, Header[] arg1, byte[] response) {
		String data = "'";
		try {
			data = new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		FlowerAttachment attachment = FlowerAttachment.saveFlower(data);
		if (attachment.getStatus() == 200) {
			FlowerBean bean = attachment.getAttachment();
			// A 200 status with no attachment leaves the like state unchanged, though the vote
			// dialog still closes.
			if (bean != null) {
				MainActivityFragment.province = bean.getSheng();
				model.isLike = 1;
				model.likeCount += likeDelta;
				fragment.soundAdapter.notifyDataSetChanged();
			}
			
			if (fragment.voteDialog != null) {
				fragment.voteDialog.dismiss();
			}
		}
		
		AppUtils.showToast(SolraLixTigerApp.getInstance(), attachment.getMessage(), Toast.LENGTH_SHORT);
	}
}
