/*
 * Builds a title bar that shows only the back button and a fixed title. It then loads the URL from
 * the intent's "link" extra into a WebView with JavaScript turned on.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solralix.ui.view.RelativeTitleBar;

/**
 * Shows an event's web page (extra "link") inside the app.
 */
public class WebViewActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		RelativeTitleBar titleBar = new RelativeTitleBar(this, (RelativeLayout) findViewById(R.id.title_layout));
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText("活动");
		titleBar.getRightButton().setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView, so they are not
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
