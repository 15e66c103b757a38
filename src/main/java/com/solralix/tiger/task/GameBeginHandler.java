/*
 * Merges one page of game-begin items into the list state of a GameListRefresher. On success the
 * reply is decoded as UTF-8 and parsed; its models are appended to the controller's items, the
 * adapter is notified and the refresh indicator stops. Once the item count equals the server's
 * total, pulling is switched off. onFinish() follows success or failure alike and removes the
 * controller's header view from the list.
 */
package com.solralix.tiger.task;


import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.entity.GameBeginAttachment;
import com.solralix.tiger.entity.GameBeginBean;
import com.solralix.tiger.entity.GameBeginList;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

final class GameBeginHandler extends AsyncHttpResponseHandler {

	final GameListRefresher controller;

	GameBeginHandler(GameListRefresher c) {

		controller = c;
	}

	@Override
	public final void onStart() {

		super.onStart();
	}
	
	@Override
	public final void onFinish() {
		
		// Done in onFinish() so the header is removed after success, failure or an early return
		// alike.
		controller.listView.getRefreshableView().removeHeaderView(controller.getHeaderView());
		super.onFinish();
	}

	@Override
	public final void onSuccess(final int arg0, final Header[] arg1, final byte[] arg2) {

		
		GameBeginAttachment begin = null;

		try {

			begin = GameBeginAttachment.getData(new String(arg2, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		GameBeginList attachment = begin.getAttachment();
		// A reply without an attachment ends the refresh animation but adds no rows.
		if (attachment == null) {
			controller.listView.onRefreshComplete();
			return;
		}
		List<GameBeginBean> models = attachment.getModel();

		controller.items.addAll(models);
		controller.adapter.notifyDataSetChanged();
		controller.listView.onRefreshComplete();
		// everything loaded: stop further pulls
		if (controller.items.size() == attachment.getTotal()) {

			controller.listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	@Override
	public final void onFailure(final int i, final Header[] headers, final byte[] responseBody, final Throwable error) {

		// Only stops the indicator; the items already loaded stay as they were.
		controller.listView.onRefreshComplete();
	}
}
