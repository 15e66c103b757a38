/*
 * Handles the server reply to deleting a comment on a trend detail screen. parseResponse turns a
 * successful body into a BeibeiBase. onSuccess shows the outcome in the shared dialog and, on
 * status 200, removes the comment from the adapter and refreshes both comment count labels. The
 * dialog is then dismissed later.
 */
package com.solralix.tiger;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class OneTrendsDeleteCommentResponseHandler extends BaseJsonHttpResponseHandler {
	final OneTrendsDetailsActivity activity;
	final BeikeDialog dialog;
	/**
	 * The list position as clicked, including header rows; the adapter index is derived from it.
	 */
	final int position;

	OneTrendsDeleteCommentResponseHandler(OneTrendsDetailsActivity activity, BeikeDialog dialog, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
		// The failure path only dismisses the dialog and shows no text.
		dialog.dismiss();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (base != null) {
			if (base.status == 200) {
				dialog.showCenteredText("删除成功!");
				// Subtracting the header count turns the clicked row into an adapter index; for
				// example, position 3 with 1 header removes item 2.
				activity.commentAdapter.removeComment(position
						- activity.listView.getHeaderViewsCount());
				activity.commentHeader.setText("全部评论("
						+ activity.commentAdapter.getCount() + ")");
				activity.commentTv.setText(activity.commentAdapter.getCount()
						+ "");
			} else {
				// Uses the server's message when present, otherwise a default delete-failed text.
				dialog.showFailure(base.message == null ? "删除失败!"
						: base.message);
			}
		} else {
			dialog.showFailure("删除失败!");
		}
		// Runs on every success path, so the dialog closes whichever text it shows.
		dialog.dismissLater();
	}

	@Override
	protected final Object parseResponse(String rawJsonData,
			boolean isFailure) throws Throwable {
		// A failed request yields null instead of parsing the error body.
		return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
	}
}
