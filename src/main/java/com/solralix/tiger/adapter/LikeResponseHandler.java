/*
 * Receives the next page of users who liked a timeline entry and appends them to that row's head
 * grid adapter. On a parsed result it closes the loading dialog that LikeToggleClickListener
 * opened on the shared TimeLineAdapter, and switches the row's expand icon to the close image.
 */
package com.solralix.tiger.adapter;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.CommentTrendsLike;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class LikeResponseHandler extends BaseJsonHttpResponseHandler {
	
	final TimeLineAdapter.ViewHolder holder;
	final TrendLikeHeadAdapter adapter;
	private final TimeLineAdapter outer;

	LikeResponseHandler(TimeLineAdapter outer, TrendLikeHeadAdapter adapter, TimeLineAdapter.ViewHolder holder) {
		this.outer = outer;
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
		this.outer.loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (base != null) {
			// attachment is cast to CommentTrendsLike, so the parsed object must carry that type;
			// a missing user list skips the append but still closes the dialog and changes the
			// icon.
			if (base != null && base.attachment != null && ((CommentTrendsLike)base.attachment).collUsers != null) {
				adapter.appendUsers(((CommentTrendsLike)base.attachment).collUsers);
			}
			// Dismissal and the icon change happen only inside the non-null branch.
			this.outer.loadingDialog.dismiss();
			this.holder.addMoreIcon.setImageResource(R.drawable.comment_like_close);
		}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		// Failure bodies are not parsed and yield null; success bodies go through
		// CommentTrendsLike.
		return isFailure ? null : CommentTrendsLike.getCommentTrendsLike(rawJsonData);  
	}

}
