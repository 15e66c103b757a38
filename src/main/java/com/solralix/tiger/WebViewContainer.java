/*
 * Shows one web page in a WebView with JavaScript enabled, picking the page and title from the
 * intent's "type" extra. Types 1 and 2 load bundled asset pages. Type 3 loads the "url" extra with
 * an empty title, and type 4 loads it with the "name" extra as the title. Any other value,
 * including a missing extra read as 0, loads the bundled agreement page.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solralix.ui.view.TopBar;

public class WebViewContainer extends RootActivity {

	private TopBar titleBar;
	private WebView webView;
	private int type ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_container);
        titleBar = new TopBar(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
      type = getIntent().getIntExtra("type", 0);
      String url = getIntent().getStringExtra("url");
      // Types 1 and 2 and the default overwrite the url extra, so it is used only for types 3 and
      // 4.
      if (type==1) {
    	  url = "file:///android_asset/privacy.html";
    	  titleBar.getTitleText().setText(R.string.right);
	}else if (type == 2) {
    	  url = "file:///android_asset/girlmiji.html";
    	  titleBar.getTitleText().setText("攻略");
      }else if (type== 3) {
    	  titleBar.getTitleText().setText("");
      }
      else if (type == 4){
    	  titleBar.getTitleText().setText(getIntent().getStringExtra("name"));
      }else {
    	  url = "file:///android_asset/protocal.html";
    	  titleBar.getTitleText().setText(R.string.agreement);
	}
        webView.loadUrl(url);
        titleBar.getBackLayout().setVisibility(View.VISIBLE);
	}
	
	
}
