/*
 * Shows a bottom share sheet for either a topic or an H5 game, chosen by the "isH5Game" extra that
 * onCreate reads along with the other share fields. onClick routes each target: the group picker
 * and trends go through their own requests. WeChat and Moments load an image first and share from
 * a listener. QQ zone and Weibo use a server call when the account is bound and a login otherwise,
 * and QQ goes through SocialAuthManager.share. A picker result with request code 100 closes the
 * sheet; every other result goes to SocialAuthManager. Package-private fields are read by listener
 * classes such as WechatImageListener.
 */
package com.solralix.tiger.conch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.image.DisplayOptionsFactory;
import com.solralix.auth.SocialAuthManager;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MyQunsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.task.ChatroomSendRequest;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.common.util.ScreenSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享页
 */
public class ShareBeikeActivity extends RootActivity implements View.OnClickListener {
	/**
	 * -1 when the extra is missing.
	 */
	long tid;
	String title;
	private String pic;
	String topicContent;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private boolean isH5Game;
	String h5Title;
	String weixinShareUrl;

	int appId;

	private String gameIcon;
	String desc;

	/**
	 * Filled by WechatImageListener with the scaled image it shares.
	 */
	Bitmap shareBitmap;

	private LinearLayout shareBeibeiLayout;
	private ImageView qqButton;
	private ImageView newQqZoneButton;
	private ImageView weiboButton;
	private ImageView qqZoneButton;
	private ImageView wechatCircleButton;
	private ImageView wechatButton;
	private LinearLayout haremLayout;
	private LinearLayout trendsLayout;
	private Button cancelButton;

	/**
	 * Builds the callback URL reporting a finished game share.
	 */
	static String buildGameShareCallbackUrl(ShareBeikeActivity activity, int thirdType) {
		// The query holds uid, thirdType, appId, a fixed "1" success flag, the package name and
		// the token, attached to SHARE_HTML_GAME.
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("thirdType", String.valueOf(thirdType));
		params.put("appid", "" + activity.appId);
		params.put("scuess", "1");
		params.put("pname", ScreenSize.packageName);
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		return AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHARE_HTML_GAME, params);
	}

	private void shareToTrends() {
		// Passes the topic id, 1 and an empty string; ShareFinishCallback gets the outcome.
		new ChatroomSendRequest(ShareBeikeActivity.this, tid, 1, "", new ShareFinishCallback(this));
	}

	/**
	 * 分享成功回调
	 */
	private void shareToThirdParty(int type) {
		// Used for game shares: h5Title goes as the content with empty qids, and
		// ShareResponseHandler handles the reply. Weibo uses type 1 and QQ zone type 3.
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("thirdType", String.valueOf(type));
		params.put("content", h5Title);
		params.put("appid", "" + appId);
		params.put("qids", "");
		ApiClient.getWithParams(ApiUrls.SHARE_TOPIC_ALT, params,
				new ShareResponseHandler(ShareBeikeActivity.this));
	}

	/**
	 * 分享到群
	 */
	private void openQunPicker() {
		// Games send tid -999 with the game title and appid in place of a topic id. Both paths use
		// request code 100, so an OK result finishes this sheet.
		if (isH5Game) {
			Intent openQun = new Intent(ShareBeikeActivity.this,
					MyQunsActivity.class);
			openQun.putExtra("tid", -999L);
			openQun.putExtra("shareGameConent", h5Title);
			openQun.putExtra("appid", appId);
			startActivityForResult(openQun, 100);

		} else {
			Intent openQun = new Intent(ShareBeikeActivity.this,
					MyQunsActivity.class);
			openQun.putExtra("tid", tid);
			startActivityForResult(openQun, 100);
		}
	}

	/**
	 * 分享接口
	 */
	private void shareTopic(int type) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("type", String.valueOf(type));
		params.put("tid", "" + tid);

		// The popup shows before the request goes out and is handed to ShareJsonHandler along with
		// it.
		final BeikeDialog popup = DialogUtils.createMessagePopup(
				ShareBeikeActivity.this, "正在分享...");
		popup.show();
		ApiClient.getWithParams(ApiUrls.SHARE_TOPIC, params, new ShareJsonHandler(this, popup));
	}

	static String getTopicShareUrl(ShareBeikeActivity activity) {
		// A fixed prefix, then the tid, then ".html"; tid 42 ends in "topic42.html".
		return "http://share.example/s/topic" + activity.tid + ".html";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else {
			SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row layout and its icon trigger the same action.
		case R.id.harem_ll: {
			openQunPicker();
			break;
		}
		case R.id.harem: {
			openQunPicker();
			break;
		}
		case R.id.trends_ll: {
			shareToTrends();
			break;
		}
		case R.id.trends: {
			shareToTrends();
			break;
		}
		case R.id.wechat: {
			// An image URL containing the fixed image-host prefix has that prefix stripped before
			// loading; any other URL is loaded as it is. Games load gameIcon, topics load pic.
			if (isH5Game) {
				imageLoader
						.loadImage(
								gameIcon
										.contains("http://image.example/videos/") ? gameIcon
										.replace(
												"http://image.example/videos/",
												"") : gameIcon,
								displayOptions, new ShareImageLoadingListener(this));
			} else {
				imageLoader
						.loadImage(
								pic.contains("http://image.example/videos/") ? pic
										.replace(
												"http://image.example/videos/",
												"") : pic, displayOptions,
								new WechatImageListener(this));
			}
			// The sheet finishes right after starting the load; the share itself happens in the
			// listener, which keeps the activity reference.
			finish();
			break;
		}
		case R.id.wechat_circle: {
			// Same as the WeChat branch, with separate listeners for Moments.
			if (isH5Game) {
				imageLoader
						.loadImage(
								gameIcon
										.contains("http://image.example/videos/") ? gameIcon
										.replace(
												"http://image.example/videos/",
												"") : gameIcon,
								displayOptions, new ShareCoverListener(this));
			} else {
				imageLoader
						.loadImage(
								pic.contains("http://image.example/videos/") ? pic
										.replace(
												"http://image.example/videos/",
												"") : pic, displayOptions,
								new ShareThumbListener(this));
			}
			finish();
			break;
		}
		case R.id.qq_zone: {
			// Only an isHasQQ value of 1 shares, through shareTopic(33) for topics or
			// shareToThirdParty(3) for games. Any other value starts a login and shares nothing on
			// this tap.
			if (SolraLixTigerApp.getInstance().adminInfo.isHasQQ() == 1) {
				if (isH5Game) {
					shareToThirdParty(3);
				} else {
					shareTopic(33);
				}
			} else {
				SocialAuthManager.getInstance().login(ShareBeikeActivity.this,
						71, null);
			}
			break;
		}
		case R.id.weibo: {
			// Same pattern for Weibo: isHasSina 1 shares with type 31 or 1; any other value starts
			// a login.
			if (SolraLixTigerApp.getInstance().adminInfo.isHasSina() == 1) {
				if (isH5Game) {
					shareToThirdParty(1);
				} else {
					shareTopic(31);
				}
			} else {
				SocialAuthManager.getInstance().login(ShareBeikeActivity.this,
						70, null);
			}
			break;
		}
		case R.id.qq: {
			// QQ and the new QQ zone differ only in the boolean given to share.
			SocialAuthManager.getInstance().share(ShareBeikeActivity.this,
					true);
			break;
		}
		case R.id.new_qq_zone: {
			SocialAuthManager.getInstance().share(ShareBeikeActivity.this,
					false);
			break;
		}
		case R.id.cancel_share:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_beike);

        // Full width, content height, anchored to the bottom edge.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        
        tid = getIntent().getLongExtra("tid", -1);
        title = getIntent().getStringExtra("title");
        pic = getIntent().getStringExtra("pic");
        topicContent = getIntent().getStringExtra("topic_content");

        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.create();

        isH5Game = getIntent().getBooleanExtra("isH5Game", false);
        h5Title = getIntent().getStringExtra("h5Title");
        getIntent().getStringExtra("gameUrl");
        weixinShareUrl = getIntent().getStringExtra("weixinShareUrl");

        // 18 when the extra is missing.
        appId = getIntent().getIntExtra("appid", 18);

        gameIcon = getIntent().getStringExtra("gameIcon");
        desc = getIntent().getStringExtra("desc");

        shareBeibeiLayout = (LinearLayout) findViewById(R.id.share_to_beibei_layout);

        qqButton = (ImageView) findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        newQqZoneButton = (ImageView) findViewById(R.id.new_qq_zone);
        newQqZoneButton.setOnClickListener(this);
        weiboButton = (ImageView) findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        qqZoneButton = (ImageView) findViewById(R.id.qq_zone);
        qqZoneButton.setOnClickListener(this);
        wechatCircleButton = (ImageView) findViewById(R.id.wechat_circle);
        wechatCircleButton.setOnClickListener(this);
        wechatButton = (ImageView) findViewById(R.id.wechat);
        wechatButton.setOnClickListener(this);
        haremLayout = (LinearLayout) findViewById(R.id.harem_ll);
        haremLayout.setOnClickListener(this);
        trendsLayout = (LinearLayout) findViewById(R.id.trends_ll);
        trendsLayout.setOnClickListener(this);

        // Game shares hide the in-app share row.
        if (isH5Game) {
            shareBeibeiLayout.setVisibility(View.GONE);
        }

        cancelButton = (Button) findViewById(R.id.cancel_share);
        cancelButton.setOnClickListener(this);
		
	}
}
