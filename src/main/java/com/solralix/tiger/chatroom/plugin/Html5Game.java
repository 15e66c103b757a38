/*
 * Hosts an HTML5 game in a WebView. launch packs the URL and options into an Intent, and onCreate
 * (or onNewIntent for an existing instance) appends from, info, uid and token as query parameters
 * before loading the page. Page JavaScript reaches back through AndroidBridge under the name
 * android. The share button and the callback URLs seen in shouldOverrideUrlLoading both make the
 * page call it, which opens the share or reward screen with the current game state. A closeGame
 * extra finishes the screen instead, and isRestart loads a supplied url in place of the built one.
 */
package com.solralix.tiger.chatroom.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.ShangCiActivity;
import com.solralix.tiger.conch.ShareBeikeActivity;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html5Game extends RootActivity {
	WebView webView;
	ProgressBar progressBar;
	TopBar titleBar;
	/**
	 * Created along with the Activity on the main thread, so Runnables posted from the JavaScript
	 * bridge run on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * weixinShareUrl keeps the game URL exactly as passed in, before query parameters are
	 * appended. gameId is set only when a game callback URL is seen.
	 */
	String gameUrl, gameCallbackUrl, gameId, weixinShareUrl,shareCallbackUrl;
	int from, appId;
	private boolean closeRequested;

	private String extraInfo;

	/**
	 * extra is put only when non-null. On reading, appid defaults to 18 and from defaults to 3
	 * when absent.
	 */
	public static void launch(Activity activity, String gameUrl, String extra, int from,int appId) {
		Intent intent = new Intent(activity, Html5Game.class);
		intent.putExtra("from", from);
		intent.putExtra("gameUrl", gameUrl);
		if (extra != null) {
			intent.putExtra("info", extra);
		}
		intent.putExtra("appid", appId);
		activity.startActivity(intent);
	}

	public Html5Game() {
		gameCallbackUrl = "http://beibei/gamecb";
		shareCallbackUrl = "http://beibei/share";
	}

	// 日志中隐藏token
	private static String maskToken(String url) {
		// Replaces each token value, up to the next &, with ***; for example a=1&token=abc&b=2
		// becomes a=1&token=***&b=2. A null url is returned as null.
		return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin_html);
		gameUrl = getIntent().getStringExtra("gameUrl");
		weixinShareUrl = getIntent().getStringExtra("gameUrl");
		from = getIntent().getIntExtra("from", 3);
		extraInfo = getIntent().getStringExtra("info");
		closeRequested = getIntent().getBooleanExtra("closeGame", false);
		appId = getIntent().getIntExtra("appid", 18);
		if (closeRequested) {
			finish();
		} else {
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			webView = (WebView) findViewById(R.id.webgameview);
			
			titleBar = new TopBar(Html5Game.this);
			titleBar.getBackLayout().setVisibility(View.VISIBLE);
			titleBar.getTitleText().setText("游戏");
			titleBar.getRightText().setVisibility(View.VISIBLE);
			titleBar.getRightText().setText("分享");
			titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks the page to call callAndroid with its share data; the trailing 0
					// selects the share screen.
					webView.loadUrl("javascript:window.android.callAndroid(window.wxData.imgUrl,window.wxData.desc,window.wxData.tipMsg,0)");
				}
			});

			RequestParams params = new RequestParams();
			params.put("from", "" + from);
			if (!TextUtils.isEmpty(extraInfo)) {
				params.put("info", extraInfo);
			}
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid()) ;
			params.put("token", SolraLixTigerApp.getInstance().getToken());
			params.put("pname", CrashManagerConstants.PACKAGENAME);
			// The appended token makes the resulting URL sensitive, which is why the log below
			// masks it.
			gameUrl = AsyncHttpClient.getUrlWithQueryString(false, gameUrl, params);
			// A restart replaces the built URL wholesale with the url extra, so none of the
			// parameters above reach that load.
			if (getIntent().getBooleanExtra("isRestart", false)) {
				gameUrl = getIntent().getStringExtra("url");
			}
			Log.w("H5Game", "url is:" + maskToken(gameUrl));
			webView.loadUrl(gameUrl);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new AndroidBridge(), "android");
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("H5 GAME URL IS:" + url);
					// Branch order matters: any URL containing from only updates from. A game
					// callback URL carrying gid=42&from=5 therefore sets from to 5 and never sets
					// gameId.
					if (url.indexOf("from") != -1) {
						Matcher m = Pattern.compile("from=(\\d+)").matcher(url);
						if (m.find()) {
							from = Integer.parseInt(m.group(1));
						}
					} else if (url.indexOf(gameCallbackUrl) != -1) {
						System.out.println("the game url is:" + url);
						// The digits after gid= become the game id that the reward screen
						// receives.
						Matcher m = Pattern.compile("gid=(\\d+)").matcher(url);
						m.find();
						gameId = m.group(1);
						webView.loadUrl("javascript:window.android.callAndroid(window.wxData.imgUrl,window.wxData.desc,window.wxData.tipMsg,1)");
						view.stopLoading();
					} else if(url.indexOf(shareCallbackUrl) != -1){
						view.stopLoading();
						webView.loadUrl("javascript:window.android.callAndroid(window.wxData.imgUrl,window.wxData.desc,window.wxData.tipMsg,0)");
					} else {
						view.stopLoading();
						webView.loadUrl("http://portal.example");
					}
					return false;
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					Html5Game.this.setTitle("Loading...");
					// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 is
					// multiplied by 100.
					Html5Game.this.setProgress(newProgress * 100);
					// Only at a full load is the bar hidden and the top bar title replaced by the
					// page title.
					if (newProgress == 100) {
						Html5Game.this.setTitle(R.string.app_name);
						progressBar.setVisibility(View.GONE);
					    titleBar.getTitleText().setText(view.getTitle());
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean newGame = intent.getBooleanExtra("isRestart", false);
		// closeGame is checked before isRestart and takes precedence over it.
		closeRequested = intent.getBooleanExtra("closeGame", false);
		if(closeRequested){
			finish();
		}
		else
		if (newGame) {
			String url = intent.getStringExtra("url");
			// An empty or missing url leaves the current page as it is.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		} else {
			gameUrl = intent.getStringExtra("gameUrl");
			weixinShareUrl = intent.getStringExtra("gameUrl");
			from = intent.getIntExtra("from", 3);
			extraInfo = intent.getStringExtra("info");
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			webView = (WebView) findViewById(R.id.webgameview);
			// Rebuilds the URL as onCreate does, but without the pname parameter.
			RequestParams params = new RequestParams();
			params.put("from", "" + from);
			if (!TextUtils.isEmpty(extraInfo)) {
				params.put("info", extraInfo);
			}
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid()) ;
			params.put("token", SolraLixTigerApp.getInstance().getToken());
			gameUrl = AsyncHttpClient.getUrlWithQueryString(false, gameUrl, params);
			System.out.println("H5 GAME URL IS:" + maskToken(gameUrl));

			webView.loadUrl(gameUrl);
		}
	}

	/**
	 * Exposed to page JavaScript as window.android. callAndroid is invoked off the UI thread, so
	 * its work is posted to handler.
	 */
	class AndroidBridge {

		@JavascriptInterface
		public void callAndroid(final String iconUrl, final String title,final String desc,final int type) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("isH5Game", true);
					intent.putExtra("h5Title", title);
					// Fields are read when the Runnable runs rather than when JavaScript called,
					// so a gameUrl changed by onNewIntent in between is the one sent.
					intent.putExtra("gameUrl", gameUrl);
					intent.putExtra("weixinShareUrl", weixinShareUrl);
					intent.putExtra("appid", appId);
					intent.putExtra("gameIcon", iconUrl);
					intent.putExtra("desc", desc);
					if(type == 0)
					{
						intent.setClass(Html5Game.this, ShareBeikeActivity.class);
					}
					else 
					{
						intent.setClass(Html5Game.this, ShangCiActivity.class);
						intent.putExtra("gid", gameId);
						intent.putExtra("url", gameUrl);
						intent.putExtra("from", from);
					}
					
					startActivity(intent);
				}
			});
		}
	}
}
