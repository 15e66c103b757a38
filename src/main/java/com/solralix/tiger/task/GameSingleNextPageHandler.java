/*
 * Handles responses for GameSingleNextPageRefresher. On success it decodes the body as UTF-8,
 * parses it, appends the whole model list to the owner's items and notifies the adapter. Unlike
 * the fans handler, it does not copy the list-level word into each entry. A failure changes
 * nothing, and onFinish ends the refresh indicator.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.GameSingleAttachment;
import com.solralix.tiger.entity.GameSingleBean;
import com.solralix.tiger.entity.GameSingleList;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

/**
 * GameSingleNextPageRefresher 的请求回调
 */
final class GameSingleNextPageHandler extends AsyncHttpResponseHandler {

	final GameSingleNextPageRefresher owner;

	GameSingleNextPageHandler(GameSingleNextPageRefresher owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void onFinish() {
		owner.listView.onRefreshComplete();

		super.onFinish();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onSuccess(int i, Header[] headers, byte[] responseBody) {
		
		String jsonStr = "";
		try {
			jsonStr = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		GameSingleList page = GameSingleAttachment.getData(jsonStr).getAttachment();
		// A null attachment returns early and leaves items unchanged.
		if (page == null) {
			return;
		}
		List<GameSingleBean> list=page.getModel();
		// Entries are appended in response order. The refresher's next offset is items.size(), so
		// each page extends the list in step with the offsets requested.
		owner.items.addAll(list);
		owner.adapter.notifyDataSetChanged();
		
	}

}
