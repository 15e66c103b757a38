/*
 * Shows the outcome of a report request in a dialog owned by the trend detail screen. A successful
 * body is parsed into a BeibeiBase. Status 200 shows a centered success text; any other status
 * shows the server's message or a default failure text, after which the dialog is dismissed later.
 */
package com.solralix.tiger;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class OneTrendsReportResponseHandler extends BaseJsonHttpResponseHandler {
	final OneTrendsDetailsActivity activity;
	final BeikeDialog dialog;

	OneTrendsReportResponseHandler(OneTrendsDetailsActivity activity, BeikeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
		// On failure the dialog is dismissed before the failure text is shown.
		dialog.dismiss();
		dialog.showFailure("举报失败!");
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (base != null) {
			if (base.status == 200) {
				dialog.showCenteredText("举报成功!");
			} else {
				dialog.showFailure(base.message == null ? "举报失败!"
						: base.message);
			}
		} else {
			dialog.showFailure("举报失败!");
		}
		dialog.dismissLater();
	}

	@Override
	protected final Object parseResponse(String rawJsonData,
			boolean isFailure) throws Throwable {
		// Error bodies are not parsed, so the failure callback receives null as its response.
		return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
	}
}
