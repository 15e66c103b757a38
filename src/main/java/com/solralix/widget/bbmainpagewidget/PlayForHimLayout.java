/*
 * Shows one home-feed entry as a card: the poster's avatar, VIP badge, gender icon, nickname, age,
 * picture count and time, plus a game with icon, name, intro, a progress wheel and a play button.
 * The constructor inflates the card layout into this view and caches its children, then
 * bindDataToView fills them from a HomeLine and stores it in a field. The play button, the game
 * icon and the item container share one launch rule keyed on the game's action value. The
 * container's listener reads the stored field, so it follows the latest bind. hidePlayBtn and
 * showPlayBtn toggle only the button.
 */
package com.solralix.widget.bbmainpagewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.widget.ProgressWheel;
import com.solralix.widget.SqareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

public class PlayForHimLayout extends LinearLayout {

	SqareImageView headface_iv;
	ImageView vip_iv, hot_iv, sex_iv;
	TextView nick_tv, date_tv, age_tv, picnum_tv;
	TextView gameDesc;
	TextView percent_tv;
	ProgressWheel progressWheel;
	TextView gameName;
	TextView gameShortContent;
	ImageView gameIcon;
	Button playForItBtn;
	View bottomSplitLine;
	
	/**
	 * Plain options used for the game icon; the next field's options are used for the avatar.
	 */
	private  DisplayImageOptions headOptions;
	private  DisplayImageOptions headOptionsWithCornor;

	private LayoutInflater inflater;
	/**
	 * Last item passed to bindDataToView, possibly null; gameClickedListener reads it when the
	 * container is tapped.
	 */
	private HomeLine homeLine;
	private LinearLayout playForHimLayout;
	private ImageLoader loader;

	public PlayForHimLayout(Context context) {
		this(context, null);
	}

	/**
	 * It inflates its children right away, so setUpViews needs the inflater and loader set first.
	 */
	public PlayForHimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getUsualOptions();
		headOptionsWithCornor = DisplayOptionsFactory.getHomeHead();
		setUpViews();
	}

	private void setUpViews() {
		// Passing this as the root attaches the inflated children under this LinearLayout, so the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.item_beibei_game_master_adapter, this);
		playForHimLayout = (LinearLayout) findViewById(R.id.item_game_master);
		playForHimLayout.setOnClickListener(gameClickedListener);
		headface_iv = (SqareImageView) findViewById(R.id.headface_iv);
		vip_iv = (ImageView) findViewById(R.id.vip_iv);
		hot_iv = (ImageView) findViewById(R.id.hot_iv);
		sex_iv = (ImageView) findViewById(R.id.sex_iv);
		nick_tv = (TextView) findViewById(R.id.nick_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		age_tv = (TextView) findViewById(R.id.age_tv);
		picnum_tv = (TextView) findViewById(R.id.picnum_tv);
		progressWheel = (ProgressWheel) findViewById(R.id.pw_spinner);
		percent_tv = (TextView) findViewById(R.id.percent_tv);
		gameName = (TextView) findViewById(R.id.gameName);
		gameIcon = (ImageView) findViewById(R.id.gameIcon);
		gameDesc = (TextView) findViewById(R.id.gameDescription);
		playForItBtn = (Button) findViewById(R.id.btn_play_for_it);
		gameShortContent = (TextView) findViewById(R.id.game_short_content);
		bottomSplitLine = findViewById(R.id.item_bottom_split_line);
	}

	public void bindDataToView(final HomeLine homeLine) {
		this.homeLine = homeLine;
		// A null item leaves every view as it was but still clears the stored field, so container
		// taps then do nothing.
		if (homeLine != null) {
			// VIP values 14 and 15 show the badge and a red nickname; any other value hides the
			// badge and resets the color, which matters when the view is rebound.
			if (homeLine.vip == 15 || homeLine.vip == 14) {
				vip_iv.setVisibility(View.VISIBLE);
				nick_tv.setTextColor(Color.parseColor("#fa0017"));
			} else {
				vip_iv.setVisibility(View.GONE);
				nick_tv.setTextColor(Color.BLACK);
			}
			if (homeLine.hot == 1) {
				hot_iv.setVisibility(View.GONE);
			} else {
				hot_iv.setVisibility(View.GONE);
			}

			// Gender 2 picks the female icon; every other value gets the male icon.
			if (homeLine.gender == 2) {
				sex_iv.setImageResource(R.drawable.tinder_icon_female);
			} else {
				sex_iv.setImageResource(R.drawable.tinder_icon_male);
			}

			loader.displayImage(homeLine.pic, headface_iv, headOptionsWithCornor);

			headface_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires this view to sit in an Activity context; the uid comes
					// from the item captured at bind time.
					TheGodMainActivity.startGodMainByUid((Activity) getContext(), homeLine.uid);
				}
			});

			// Maps percent onto a 360 scale and rounds down, e.g. 50 becomes 180 and 33 becomes
			// 118 (33 * 360 * 0.01 = 118.8).
			progressWheel      .setProgress((int) Math.floor((homeLine.percent * 360) * 0.01));
			percent_tv.setText(String.valueOf(homeLine.percent));
			nick_tv.setText(homeLine.nick);
			date_tv.setVisibility(View.VISIBLE);

			date_tv.setText(TimeUtil.getBeforeTimeStr(homeLine.time));
			age_tv  .setText(String.valueOf(homeLine.age) + "岁");
			picnum_tv.setText(String.valueOf(homeLine.picount));
			// From here on homeLine.other must be non-null; it supplies the game's name, intro,
			// icon and launch data.
			gameName.setText(homeLine.other.getName());
			gameDesc.setText(homeLine.other.getIntro());
			loader.displayImage(homeLine.other.getIcon640(), gameIcon,headOptions);
			gameShortContent.setText(Html.fromHtml(homeLine.content));
			playForItBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Action 0 launches with an empty uid and the value 3, and action 1 passes the
					// poster's uid as text with the value 1; any other action does nothing.
					if (homeLine.other.getAction() == 0) {
						Html5Game.launch((Activity) getContext(), homeLine.other.getNewurl(), "", 3, homeLine.other.getAppid());
					} else if (homeLine.other.getAction() == 1) {
						Html5Game.launch((Activity) getContext(), homeLine.other.getNewurl(), "" + homeLine.uid, 1, homeLine.other.getAppid());
					}
				}
			});

			// 0，挑战ta，1为TA玩
			if (homeLine.other.getAction() == 0) {
				// An action other than 0 or 1 leaves the button's earlier text in place.
				playForItBtn.setText("挑战Ta");
			} else if (homeLine.other.getAction() == 1) {
				playForItBtn.setText("为Ta玩");
			}

			gameIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (homeLine.other.getAction() == 0) {
						Html5Game.launch((Activity) getContext(), homeLine.other.getNewurl(), "", 3, homeLine.other.getAppid());
					} else if (homeLine.other.getAction() == 1) {
						Html5Game.launch((Activity) getContext(), homeLine.other.getNewurl(), "" + homeLine.uid, 1, homeLine.other.getAppid());
					}
				}
			});

			// LayoutParams here resolves to LinearLayout.LayoutParams, so the cast assumes the
			// split line's parent is a LinearLayout.
			LayoutParams layoutParams = (LayoutParams) bottomSplitLine.getLayoutParams();
			// 12dp
			layoutParams.setMargins(0, AppUtils.dpToPx(12.0F), 0, 0);
			bottomSplitLine.setLayoutParams(layoutParams);
		}
	}

	/**
	 * INVISIBLE keeps the button's space in the layout; a button that is already GONE or INVISIBLE
	 * is left alone.
	 */
	public void hidePlayBtn() {
		if (playForItBtn.getVisibility() == View.VISIBLE) {
			playForItBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only restores a button hidden by hidePlayBtn; a GONE button stays GONE.
	 */
	public void showPlayBtn() {
		if (playForItBtn.getVisibility() == View.INVISIBLE) {
			playForItBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * As a field initializer this runs after super() and before setUpViews, so the container gets
	 * a non-null listener; assigning it after setUpViews would attach null.
	 */
	private OnClickListener gameClickedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (homeLine != null) {
				if (homeLine.other.getAction() == 0) {
					Html5Game.launch((Activity) getContext(), homeLine.other.getNewurl(), "", 3, homeLine.other.getAppid());
				} else if (homeLine.other.getAction() == 1) {
					Html5Game.launch((Activity) getContext(), homeLine.other.getNewurl(), "" + homeLine.uid, 1, homeLine.other.getAppid());
				}
			}
		}
	};
}
