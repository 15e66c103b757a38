/*
 * Handles the HTTP reply to a flower-send request made from ActivitySoundItem. While the request
 * runs, a spinner dialog is shown. On success, the body is decoded as UTF-8 and parsed. A status
 * of 200 marks the sound as liked, adds likeDelta to its count and reloads the flower list. The
 * server message is then toasted.
 */
package com.solralix.tiger;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.entity.FlowerAttachment;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.fragments.MainActivityFragment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class FlowerSendResponseHandler2 extends AsyncHttpResponseHandler {

	final ActivitySoundItem item;
	final int likeDelta;

	FlowerSendResponseHandler2(ActivitySoundItem item, int likeDelta) {
		super();
		this.item = item;
		this.likeDelta = likeDelta;

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String json = null;
		try {
			json = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			json = "";
		}
		FlowerAttachment attachment = FlowerAttachment.saveFlower(json);
		// Only status 200 updates the sound and closes the vote dialog; any other status still
		// shows the server's message below.
		if (attachment.getStatus() == 200) {
			FlowerBean fb = attachment.getAttachment();
			if (fb != null) {
				MainActivityFragment.province = fb.getSheng();
				if (item.sound != null) {
					item.sound.isLike = 1;
					// Example: likeCount 5 with likeDelta 1 becomes 6 before updateLikeText
					// redraws it.
					item.sound.likeCount += likeDelta;
					item.updateLikeText();
					// The old flowers are cleared and the progress bar is shown before
					// requestFlowers refills the list.
					item.flowers.clear();
					item.adapter.notifyDataSetChanged();
					item.progressBar.setVisibility(View.VISIBLE);
					ActivitySoundItem.requestFlowers(item, 0);
				}
			}

			if (item.voteDialog != null) {
				item.voteDialog.dismiss();
			}
		}
		final Context context = SolraLixTigerApp.getInstance();
		AppUtils.showToast(context, attachment.getMessage(), Toast.LENGTH_SHORT);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs before the request is sent, so the spinner is up for the whole call.
		item.progressDialog = DialogUtils.createSpinnerDialog(item, "赠送中...");
		item.progressDialog.show();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// onFinish runs after both success and failure, so the spinner is always closed here.
		if (item.progressDialog != null)
			item.progressDialog.dismiss();
	}
}
