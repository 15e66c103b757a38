/*
 * Drives a purchase request for ActivitySoundItem. onStart puts up a spinner dialog stored on the
 * activity, and onFinish takes it down. onSuccess decodes the body, parses it with
 * FlowerAttachment.buyFlower and, on status 200, updates the shared province and coin balance
 * before refreshing or reopening the vote dialog. The server message is toasted whether or not the
 * status is 200.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.FlowerAttachment;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class BuyFlowerResponseHandler extends AsyncHttpResponseHandler {

	final ActivitySoundItem activity;

	BuyFlowerResponseHandler(ActivitySoundItem activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog is kept in activity.progressDialog so onFinish can find and dismiss it.
		activity.progressDialog = DialogUtils.createSpinnerDialog(
				activity, "购买中...");
		activity.progressDialog.show();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = "";
		try {
			// If decoding fails, the body stays an empty string and is still passed to the parser.
			response = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		FlowerAttachment attachment = FlowerAttachment
				.buyFlower(response);
		if (attachment.getStatus() == 200) {
			FlowerBean bean = attachment.getAttachment();
			if (bean != null) {
				// Both values are written to shared state: the static
				// MainActivityFragment.province and the app instance's adminInfo.
				MainActivityFragment.province = bean.getSheng();
				SolraLixTigerApp.getInstance().adminInfo.vcoinnow = bean
						.getVcoinNow();
			}
			// The vote dialog is refreshed only if one exists, and it is shown only while a sound
			// is set on the activity.
			if (activity.voteDialog != null) {
				activity.voteDialog.refresh();
			}
			if (activity.sound != null) {
				activity.showVoteDialog();
			}
		}
		AppUtils.showToast(SolraLixTigerApp.getInstance(), attachment
				.getMessage(), Toast.LENGTH_SHORT);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {

	}

}
