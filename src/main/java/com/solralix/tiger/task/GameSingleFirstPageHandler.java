/*
 * Handles responses for GameSingleFirstPageRefresher. On success it decodes the body as UTF-8 and
 * parses it. It then copies the page's word into each entry, appends the entries to the owner's
 * shared items list and notifies the adapter. A failure changes nothing. onFinish, which the
 * library calls after either outcome, ends the pull-to-refresh indicator.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.GameSingleAttachment;
import com.solralix.tiger.entity.GameSingleBean;
import com.solralix.tiger.entity.GameSingleList;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * GameSingleFirstPageRefresher 的请求回调
 */
final class GameSingleFirstPageHandler extends AsyncHttpResponseHandler {

	final GameSingleFirstPageRefresher owner;

	GameSingleFirstPageHandler(GameSingleFirstPageRefresher owner) {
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
		
		GameSingleList gslist = GameSingleAttachment.getData(jsonStr)
				.getAttachment();
		// A null attachment returns early and leaves items and the adapter untouched.
		if (gslist == null) {
			return;
		}
		for (GameSingleBean gameSingleBean : gslist.getModel()) {
			// Each entry receives the list-level word before it is added, so every row carries it
			// on its own.
			gameSingleBean.setWord(gslist.getWord());
			owner.items.add(gameSingleBean);
		}
		owner.adapter.notifyDataSetChanged();
		
	}

}
