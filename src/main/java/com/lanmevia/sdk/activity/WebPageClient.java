/*
 * Manages the page-load timeout for the WebView. Each page start replaces the page's Timer with a
 * new one that schedules a WebPageTimeoutTask after timeoutMillis. A finished page or a load error
 * dismisses the progress dialog and cancels that timer, so the pending timeout does not fire
 * afterwards.
 */
package com.lanmevia.sdk.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

final class WebPageClient extends WebViewClient {

	final WebViewOpenClickListener webOpener;

	WebPageClient(final WebViewOpenClickListener opener) {
		webOpener = opener;
	}

	@Override
	public final void onPageFinished(final WebView webview,
			final String s) {
		webOpener.payActivity.progressDialog.dismiss();
		webOpener.payActivity.timer.cancel();
		webOpener.payActivity.timer.purge();
		super.onPageFinished(webview, s);
	}

	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		// Each page start cancels the previous Timer, creates a new one and schedules one timeout
		// after timeoutMillis.
		if (webOpener.payActivity.timer != null) {
			webOpener.payActivity.timer.cancel();
		}
		// A new Timer is required because a cancelled java.util.Timer rejects any further
		// scheduling.
		webOpener.payActivity.timer = new Timer();
		final WebPageTimeoutTask task = new WebPageTimeoutTask(this);
		webOpener.payActivity.timer
				.schedule(task, webOpener.payActivity.timeoutMillis);
	}

	@Override
	public final void onReceivedError(final WebView webview,
			final int errorCode, final String description,
			final String url) {
		webOpener.payActivity.progressDialog.dismiss();
		webOpener.payActivity.timer.cancel();
		webOpener.payActivity.timer.purge();
		super.onReceivedError(webview, errorCode, description, url);
	}
}
