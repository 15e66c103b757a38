/*
 * Shows the user's own profile card. onCreate wires the title bar, the change-photo row and the
 * intro label to this click handler, then requests the profile. showProfile fills the icon, the
 * rate text and the intro. The photo row opens the picture screen with request 99, and its
 * RESULT_OK reloads the profile. Any other click opens an intro editor with request 9, whose text
 * is posted to the server only when it changed.
 */
package com.solralix.tiger.tinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityEntryHarem;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderProfile;
import com.solralix.ui.view.TitleBar2;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TinderProfileActivity extends RootActivity implements View.OnClickListener {

	private TitleBar2 titleBar;
	private RelativeLayout changePhotoLayout;
	private TextView profileLabel;
	/**
	 * Intro now shown. It starts empty so the grey hint appears, and it is compared with the
	 * editor result to skip unchanged updates.
	 */
	private String currentIntro = "";
	ImageView profileIcon;
	TextView profileText;

	private void loadProfile() {
		RequestParams params = new RequestParams();
		params.put("uid", muid + "");
		// muid is sent as a string by concatenating it with an empty string; the handler gets this
		// activity.
		ApiClient.post(ApiUrls.CARD_GET_MY_INFO, params, new ProfileResponseHandler(this));
	}

	void showProfile(BeibeiBase base) {
		// A null base or attachment leaves the current views as they are.
		if (base != null && base.attachment != null) {
			TinderProfile profile = (TinderProfile) base.attachment;
			ImageLoader.getInstance().displayImage(profile.pic, profileIcon,
					DisplayOptionsFactory.create(R.drawable.zipai_default_head));
			// The rate field is parsed as HTML, so markup in it is rendered in the text view.
			profileText.setText(Html.fromHtml(profile.rate));
			setIntro(profile.getIntro());
		}
	}

	final void setIntro(String intro) {
		currentIntro = intro;
		// An empty intro shows a grey invitation hint in the label; any other text is shown in
		// white.
		if (intro.equals("")) {
			profileLabel.setText("写一句话，招呼贝贝们翻你的牌子吧！");
			profileLabel.setTextColor(Color.GRAY);
		} else {
			profileLabel.setText(intro);
			profileLabel.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request 9 is the intro editor. The server is only called when the text differs from
			// the current intro, but the label is set in any case.
			if(requestCode == 9){
				String content = data.getStringExtra("content");
				if (!content.equals(currentIntro)) {
					RequestParams params = new RequestParams();
					params.put("uid", muid + "");
					params.put("intro", content);
					ApiClient.post(ApiUrls.UPDATE_INTRO, params, new ProfileMessageHandler(this));
				}
				setIntro(content);
			} else if (requestCode == 99) {
				// Request 99 is the picture screen, which returns RESULT_OK on back, so the
				// profile is fetched again to show any picture changes.
				loadProfile();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only changePhoto has its own case. Any other view routed here opens the editor, and in
		// onCreate that is only the intro label.
		switch (v.getId()) {
		case R.id.changePhoto:
			Intent intent = new Intent(this, TinderPhotoActivity.class);
			startActivityForResult(intent, 99);
			break;

		default:
			// The intent variable declared in the first case is reused here. The editor gets the
			// current intro as its content, together with its title, hint and action bar title.
			intent = new Intent(this, ActivityEntryHarem.class);
			Bundle bundle = new Bundle();
			bundle.putString("action_bar_title", "我的介绍编辑");
			bundle.putString("title", "我的介绍");
			bundle.putString("hint", "不超过15个字");
			bundle.putString("content", currentIntro);
			intent.putExtras(bundle);
			startActivityForResult(intent, 9);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tinder_activity_profile);
		titleBar = new TitleBar2(this);
		titleBar.getLeftLayout().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getTitleView().setText("我的牌子");
		changePhotoLayout = (RelativeLayout) findViewById(R.id.changePhoto);
		changePhotoLayout.setOnClickListener(this);
		profileIcon = (ImageView) findViewById(R.id.profileIcon);
		profileText = (TextView) findViewById(R.id.profileText);
		profileLabel = (TextView) findViewById(R.id.profileLable);
		profileLabel.setOnClickListener(this);
		loadProfile();
	}

}
