/*
 * Handles one ranking page reply for GameMultiProgressController. The body is decoded as UTF-8 and
 * parsed into a GameMultiAttachment, whose models are appended to the controller's items before
 * the adapter is refreshed. A failure does nothing except trigger onFinish(), which stops the
 * refresh indicator in either case.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.GameMultiAttachment;
import com.solralix.tiger.entity.GameMultiBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

final class GameMultiProgressHandler extends AsyncHttpResponseHandler {

	final GameMultiProgressController controller;

	GameMultiProgressHandler(GameMultiProgressController c) {

		controller = c;
	}

	@Override
	public final void onStart() {

		super.onStart();
	}
	
	@Override
	public final void onFinish() {
		
		// Runs after success and after failure, so the list does not stay in its refreshing state.
		controller.listView.onRefreshComplete();
		super.onFinish();
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

		GameMultiAttachment multi = null;

		try {

			multi = GameMultiAttachment.getData(new String(arg2, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}

		// A page without an attachment adds nothing; a failed decode or parse still ends in an
		// exception here.
		if (multi.getAttachment() == null) {
			return;
		}
		List<GameMultiBean> model = multi.getAttachment().getModel();

		controller.items.addAll(model);
		controller.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

	}
}
