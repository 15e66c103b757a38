/*
 * Receives one rank page for RankPageController and writes it into the requesting tab's adapter,
 * replacing the list for the first page and appending for later ones.
 */
package com.solralix.tiger.task;

import android.view.View;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.entity.RankEntityAttach;
import com.solralix.tiger.entity.RankEntityList;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

final class RankResponseHandler2 extends AsyncHttpResponseHandler {
	final RankPageController controller;
	final int start;
	final boolean leftSelected;
	
	RankResponseHandler2(RankPageController controller, int start) {
		super();
		this.controller = controller;
		this.start = start;
		this.leftSelected = controller.leftSelected;
	}

	/**
	 * Failures leave the adapters as they are; onFinish still ends the refresh and hides the
	 * spinner.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// onFinish runs after success and failure alike, so the refresh indicator stops either
		// way.
		controller.listView.onRefreshComplete();
		controller.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		RankEntityAttach info = RankEntityAttach.getRankEntityAttach(ApiClient
				.decodeUtf8(responseBody));
		// A reply that does not parse, or lacks an attachment, is dropped without touching the
		// list.
		if(info==null){
			return;
		}
		RankEntityList list = info.getAttachment();
		if(list==null){
			return;
		}
		// Uses the tab that was selected when the request was made, so switching mid-request
		// still fills the adapter of the requesting tab.
		if(leftSelected){
			if(start ==0){
				controller.leftAdapter.setRankList(list.getDatas());
			}else{
				controller.leftAdapter.appendRankList(list.getDatas());
			}
		}else{
			if(start ==0){
				controller.rightAdapter.setRankList(list.getDatas());
			}else{
				controller.rightAdapter.appendRankList(list.getDatas());
			}
		}
	}
}
