/*
 * Shows the game rules as a bundled HTML page in a WebView, under a title bar with the back
 * control shown and the right text hidden.
 */
package com.solralix.tiger.wodi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.ui.view.TopBar;

public class WodiRuleActivity extends RootActivity {
	protected TopBar titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodi_rule_activity);
		
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("游戏规则");
		WebView webView=(WebView)findViewById(R.id.webView);
		// The page is read from the app's assets, so no network is needed.
		webView.loadUrl("file:///android_asset/wodi_rule.html");
	}

}
