/*
 * Handles the HTTP reply for a page of flower entries on BrowserBigPic2Activity. The body is
 * decoded as UTF-8 and parsed by FlowerRankAttachment. Its models are appended to the activity's
 * list, and the adapter and pull-to-refresh view are updated. Pulling is then switched off once
 * the list holds the reported total. Failure only ends the refresh and hides the progress bar.
 */
package com.solralix.tiger;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.entity.FlowerRankAttachment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

final class FlowerRankResponseHandler extends AsyncHttpResponseHandler{
	
	final BrowserBigPic2Activity activity;
	
	FlowerRankResponseHandler(BrowserBigPic2Activity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		FlowerRankAttachment rank = null;
		try {
			rank = FlowerRankAttachment
					.getFlowerRank(new String(responseBody, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The reply's total is kept in page and compared below to the list size; e.g. total 30
		// with 30 items loaded disables pulling, and only an exact match does so.
		activity.page = rank.getAttachment().getTotal();
		List<FlowerBean> model = rank.getAttachment().getModel();
		activity.flowers.addAll(model);
		activity.flowerAdapter.notifyDataSetChanged();
		activity.pullListView.onRefreshComplete();
		activity.progressBar.setVisibility(View.GONE);
		if (activity.flowers.size() == activity.page) {
			activity.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		activity.pullListView.onRefreshComplete();
		activity.progressBar.setVisibility(View.GONE);
		
	}
}
