/*
 * Toggles the liker grid of one timeline row between its short and expanded form. Expanding
 * requests more likers from the server and leaves the append to LikeResponseHandler. Collapsing
 * resets the grid to its top users at once and switches the icon back.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MessageTimeLine;
import com.loopj.android.http.RequestParams;

final class LikeToggleClickListener implements View.OnClickListener {

	final TrendLikeHeadAdapter adapter;
	final MessageTimeLine timeLine;
	final TimeLineAdapter.ViewHolder holder;
	private final TimeLineAdapter outer;

	LikeToggleClickListener(TimeLineAdapter outer, TrendLikeHeadAdapter adapter, MessageTimeLine tl, TimeLineAdapter.ViewHolder holder) {
		this.outer = outer;
		this.adapter = adapter;
		timeLine = tl;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// isEx is recomputed from the current count on every click, so its earlier value has no
		// effect: 13 or more users collapse, 12 or fewer expand.
		if(adapter.getCount() > 12) {
			timeLine.isEx = false;
		}else {
			timeLine.isEx = true;
		}
		if (timeLine.isEx) {
			RequestParams params = new RequestParams();
			params.put("uid", ""+ SolraLixTigerApp.getInstance().getMuid());
			params.put("tid", String.valueOf(timeLine.getTid()));
			// The next page starts right after the users already shown, e.g. start 11 when 11 are
			// shown, and asks for 12 more.
			params.put("start", String.valueOf(adapter.getCount()));
			params.put("size", "12");
			this.outer.loadingDialog.show();
			ApiClient.getWithParams(ApiUrls.GET_MORE_COLLS, params, new LikeResponseHandler(this.outer, adapter, holder));
		}else {
			adapter.setData(adapter.getTopUsers(), timeLine);
			holder.addMoreIcon.setImageResource(R.drawable.comment_like_open);
		}
		// This runs right after the request is sent, before any response arrives.
		adapter.notifyDataSetChanged();
	}

}
