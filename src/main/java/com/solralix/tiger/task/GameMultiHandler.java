/*
 * Applies one ranking page reply for GameMultiController. The body is decoded as UTF-8 and parsed
 * into a GameMultiAttachment, and its models are appended to the controller's items before the
 * adapter is notified. onFinish() stops the refresh indicator after success or failure, and a
 * failure changes nothing else.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.GameMultiAttachment;
import com.solralix.tiger.entity.GameMultiBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

final class GameMultiHandler extends AsyncHttpResponseHandler {

	final GameMultiController controller;

	GameMultiHandler(GameMultiController c) {

		controller = c;
	}

	@Override
	public final void onStart() {

		super.onStart();
	}
	
	@Override
	public final void onFinish() {
		
		// Kept in onFinish() so the indicator stops even when onSuccess() returns early or
		// onFailure() runs.
		controller.listView.onRefreshComplete();
		super.onFinish();
	}

	@Override
	public final void onSuccess(final int arg0, final Header[] arg1, final byte[] arg2) {

		GameMultiAttachment multi = null;

		try {

			multi = GameMultiAttachment.getData(new String(arg2, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}

		// A page without an attachment adds nothing; a decode or parse failure still throws here.
		if (multi.getAttachment() == null) {
			return;
		}
		List<GameMultiBean> model = multi.getAttachment().getModel();

		controller.items.addAll(model);
		controller.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFailure(final int i, final Header[] headers, final byte[] responseBody, final Throwable error) {

		
	}
}
