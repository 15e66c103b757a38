/*
 * Click handler that opens a URL inside the page: it shows progress, makes the bank frame visible,
 * finds the web view, records it on CardPayPage, enables JavaScript, loads the URL and attaches a
 * WebPageClient.
 */
package com.lanmevia.sdk.activity;

import android.view.View;
import android.webkit.WebView;

import com.lanmevia.sdk.activity.res2jar.ResourceHelper;

final class WebViewOpenClickListener implements View.OnClickListener {

	final CardPayPage payActivity;
	final View view;
	final String url;

	WebViewOpenClickListener(final CardPayPage page, final View view,
			final String url) {
		payActivity = page;
		this.view = view;
		this.url = url;
	}

	@Override
	public final void onClick(final View view) {
		try {
			final WebView webView;
			CardPayPage.showProgress(payActivity);
			CardPayPage.bankFrame.setVisibility(View.VISIBLE);
			// The search runs in the view given to the constructor, not in the clicked view passed
			// to onClick.
			webView = (WebView) this.view.findViewById(ResourceHelper
					.getInstance(payActivity.activity).getId("webview"));
			CardPayPage.webView = webView;
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebPageClient(this));
		} catch (final Exception exception) {
		}
	}
}
