/*
 * Binds a list of timeline entries to list rows and picks a row layout from each entry's numeric
 * type code. It fills the shared header, then adds a photo grid and a voice clip where the row
 * kind has them, and sends taps to other screens or background tasks. getView gets a holder from
 * the row's tag or creates one, and showTop, showPhoto and playSound fill it. The single
 * VoicePlayer, the stopPlay flag and the position and time pair recorded by onProgress are shared
 * by all rows and read again on each redraw. startHome remembers the last opened entry in
 * tempModel so refreshFollow and refreshQun can patch it later.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.tiger.analytics.Analytic;
import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.TopicListActivity;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.qiangqin.QiangQinMainActivity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.CollectTrendsTask;
import com.solralix.tiger.tasks.CommitPlaySoundTask;
import com.solralix.tiger.tasks.JoinBwTask;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonParser;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.dialog.ConfirmClearDialog;
import com.solralix.widget.MyGridView;
import com.solralix.widget.ProgressWheel;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements VoicePlayer.PlayListener so that playback state changes and progress ticks force a
 * redraw of the list. These callbacks only arrive after addNotifyListener has been called.
 */
public class HomeTimeLineAdapter extends BaseAdapter implements VoicePlayer.PlayListener {
	private LayoutInflater inflater;
	// 数据集合
	private ArrayList<NewTrendsModel> homeLines;
	// View类型
	public static final int HOME_TIMELINE_TYPE_TEXT = 0;// 纯文字
	/**
	 * These values are returned by getItemViewType and index the holder kinds in getView, so each
	 * one must stay within 0..5 to match getViewTypeCount.
	 */
	public static final int HOME_TIMELINE_TYPE_TEXT_AND_IMAGE = 1;// 图片+文字
	public static final int HOME_TIMELINE_TYPE_TEXT_AND_SOUND = 2;// 语音+文字
	public static final int HOME_TIMELINE_TYPE_IMAGE_AND_SOUND = 3;// 语音+图片
	public static final int HOME_TIMELINE_TYPE_TEXT_MORE_IMAGE = 4;// 多图文字
	public static final int HOME_TIMELINE_TYPE_TEXT_MORE_SOUND_IMAGE = 5;// 语音+图片(n张)

	private FragmentActivity activity;

	private DisplayImageOptions headOptions;
	private VoicePlayer soundViewBinder;
	private ImageLoader loader;
	/**
	 * Set by startHome to the entry whose home screen was opened last, and read by refreshFollow
	 * and refreshQun to write results back into that entry.
	 */
	private NewTrendsModel tempModel;

	public HomeTimeLineAdapter(FragmentActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// One VoicePlayer per adapter, shared by every sound row, so only one clip is driven at a
		// time through this adapter.
		soundViewBinder = new VoicePlayer();
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHomeHead();
	}

	/**
	 * Registers this adapter for VoicePlayer's refresh and timer callbacks. Until this is
	 * called, those callbacks do not reach this adapter.
	 */
	public void addNotifyListener() {
		soundViewBinder.setPlayListener(this);
	}

	/**
	 * A null argument keeps the current list but still triggers a redraw.
	 */
	public void setData(ArrayList<NewTrendsModel> homeLines) {
		if (homeLines != null) {
			this.homeLines = homeLines;
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list given earlier, so setData must have been called with a non-null list
	 * first; otherwise homeLines is null and addAll throws.
	 */
	public void setMoreData(ArrayList<NewTrendsModel> homeLines) {
		if (homeLines != null) {
			this.homeLines.addAll(homeLines);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Maps the entry's type code to a row kind, and any code not listed falls back to plain
		// text (0). For example, 1003 gives 2, 1020 gives 3, 7016 gives 1 and 2000 gives 0.
		// getView calls this three times per row, so it must return the same answer each time for
		// one position.
		NewTrendsModel m = getItem(position);
		int type = 0;
		switch (m.type) {
		case 1002:
		case 3100:
		case 4000:
		case 4100:
		case 6000:
		case 7012:
		case 7016:
		case 7017: {
			type = HOME_TIMELINE_TYPE_TEXT_AND_IMAGE;
		}
			break;
		case 1003: {
			type = HOME_TIMELINE_TYPE_TEXT_AND_SOUND;
		}
			break;
		case 1020: {
			type = HOME_TIMELINE_TYPE_IMAGE_AND_SOUND;
		}
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of holder kinds. The list then hands a recycled view back only to
		// a row of the same kind, which keeps the casts of getTag in getView valid.
		return 6;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so nothing is drawn before setData.
		return homeLines == null ? 0 : homeLines.size();
	}

	@Override
	public NewTrendsModel getItem(int position) {
		// No bounds check beyond the list's own, so position must be below getCount.
		return homeLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Hides the like area and shows the action button. The listener is replaced on every bind so
	 * that a recycled row acts on the entry it currently shows.
	 */
	private void showBtn(TextViewHolder viewHolder, NewTrendsModel model) {
		viewHolder.layoutZan.setVisibility(View.GONE);
		viewHolder.button.setVisibility(View.VISIBLE);
		viewHolder.button.setOnClickListener(new HomeClickListener(model,
				viewHolder));
	}

	/**
	 * collect == 1 shows the pressed style and the praise count. Any other value shows the plain
	 * label in gray. The like click also calls this directly after changing the counts locally, so
	 * the row updates without waiting for a redraw.
	 */
	private void changeZan(TextViewHolder viewHolder, NewTrendsModel model) {
		if (model.other.collect == 1) {
			viewHolder.layoutZan
					.setBackgroundResource(R.drawable.home_timeline_zan_pressed);
			viewHolder.imgZan
					.setBackgroundResource(R.drawable.heart_fill_pressed);
			viewHolder.txtZan.setText("" + model.other.praise);
			viewHolder.txtZan.setTextColor(0xffffffff);
		} else {
			viewHolder.layoutZan
					.setBackgroundResource(R.drawable.home_timeline_foucs_normal);
			viewHolder.imgZan.setBackgroundResource(R.drawable.heart_fill_normal);
			viewHolder.txtZan.setText("赞");
			viewHolder.txtZan.setTextColor(activity.getResources().getColor(R.color.text_gray1));
		}
	}

	/**
	 * Shows the like area in place of the button and binds its listener to the current entry.
	 */
	private void showZan(TextViewHolder viewHolder, NewTrendsModel model) {
		viewHolder.layoutZan.setVisibility(View.VISIBLE);
		viewHolder.button.setVisibility(View.GONE);
		changeZan(viewHolder, model);
		viewHolder.layoutZan.setOnClickListener(new HomeClickListener(model,
				viewHolder));

	}

	/**
	 * Fills the header and action area that every row kind shares. Every holder kind extends
	 * TextViewHolder, so this works for all of them.
	 */
	private void showTop(TextViewHolder viewHolder, NewTrendsModel model) {
		loader.displayImage(model.pic, viewHolder.headView, headOptions);
		viewHolder.headView.setOnClickListener(new HomeClickListener(model,
				viewHolder));
		viewHolder.nickView.setText(model.nick);

		// Only vip values 14 and 15 get the badge and the red nickname. Every other value resets
		// both, which matters when a row is recycled.
		if (model.vip == 15 || model.vip == 14) {
			viewHolder.vipView.setVisibility(View.VISIBLE);
			viewHolder.nickView.setTextColor(Color.parseColor("#fa0017"));
		} else {
			viewHolder.vipView.setVisibility(View.GONE);
			viewHolder.nickView.setTextColor(Color.BLACK);
		}

		// 热门图标
		if (model.hot == 1) {
			viewHolder.hotView.setVisibility(View.GONE);
		} else {
			viewHolder.hotView.setVisibility(View.GONE);
		}
		// 设置性别
		if (model.gender == 2) {
			viewHolder.sexView.setImageResource(R.drawable.tinder_icon_female);
		} else {
			viewHolder.sexView.setImageResource(R.drawable.tinder_icon_male);
		}

		// Scales the percent to the wheel's 360 degrees and rounds down. For example, 33 gives 33
		// * 360 * 0.01 = 118.8, so the wheel gets 118, while the text shows the raw 33.
		viewHolder.wheel.setProgress((int) Math.floor(model.percent * 360 * .01));
		viewHolder.percentView.setText(String.valueOf(model.percent));
		viewHolder.dateView.setText(TimeUtil.getBeforeTimeStr(model.time));
		viewHolder.ageView.setText(String.valueOf(model.age) + "岁");
		viewHolder.picView.setText(String.valueOf(model.picount));

		// content is parsed as HTML markup, so tags in it are rendered rather than shown
		// literally.
		viewHolder.tipText.setText(Html.fromHtml(model.content));
		loader.displayImage(model.icon, viewHolder.tipImage, headOptions);

		// Default button label. The switch below overrides it per type. For types that show the
		// like area the label is still set on the hidden button.
		String text = "关注Ta";
		// 赞
		switch (model.type) {
		case 1001:
		case 1002:
		case 1003:
		case 1020:
		case 4000:
		case 4100:
		case 5000: {
			showZan(viewHolder, model);
			break;
		}
		case 2000: {
			showBtn(viewHolder, model);
			if (model.other.ismember == 1) {
				text = "已支持";
			} else {
				text = "支持Ta";
			}
			break;
		}
		case 2100:
		case 2200: {
			showBtn(viewHolder, model);
			text = "查看帖子";
			break;
		}
		case 3000:
		case 3100: {
			showBtn(viewHolder, model);

			if (model.other.ismember == 1) {// 后宫成员
				text = "进入后宫";
			} else if (model.other.ismember == 2) {// 正在审核
				text = "申请中";
			} else {// 人未申请后宫
				text = "加入后宫";
			}
			break;
		}
		case 6000: {
			showBtn(viewHolder, model);
			break;
		}
		case 7012:
		case 7016:
		case 7017: {
			showBtn(viewHolder, model);
			text = "去邂逅";
			break;
		}
		default: {
			showBtn(viewHolder, model);
			// Any code from 6000 to 6999 not matched above is labelled as a challenge. For
			// example, 6500 gives 挑战Ta and 5100 gives 关注Ta.
			if (model.type >= 6000 && model.type < 7000) {
				text = "挑战Ta";
			} else {
				text = "关注Ta";
			}			
			break;
		}
		}

		// Applied whether the button is visible or not, so a recycled row never keeps the previous
		// entry's label.
		viewHolder.button.setText(text);
	}

	/**
	 * Works in three phases: create or reuse the holder for this row kind, make sure model.other
	 * exists, then bind the fields for that kind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder viewHolder = null;
		SoundViewHolder soundViewHolder = null;
		ImageViewHolder imageViewHolder = null;
		ImageSoundViewHolder imageSoundViewHolder = null;
		MoreImageViewHolder moreImageViewHolder = null;
		MoreSoundImageViewHolder moreSoundImageViewHolder = null;
		// Fresh row: inflate the layout for this kind, look up its child views once, and store the
		// holder in the tag for reuse.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case HOME_TIMELINE_TYPE_TEXT: {

				viewHolder = new TextViewHolder();
				convertView = inflater
						.inflate(R.layout.home_timeline_text, parent, false);
				viewHolder.initView(convertView);
				convertView.setTag(viewHolder);
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_AND_IMAGE: {
				imageViewHolder = new ImageViewHolder();
				convertView = inflater.inflate(
						R.layout.home_timeline_text_image, parent, false);
				imageViewHolder.initView(convertView);
				convertView.setTag(imageViewHolder);
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_AND_SOUND: {
				soundViewHolder = new SoundViewHolder();
				convertView = inflater.inflate(R.layout.home_timeline_text_sound,
						parent, false);
				// Sound holders take the position only here, at creation, so their holderId keeps
				// that value when the view is later reused for another position.
				soundViewHolder.initView(convertView, position);
				convertView.setTag(soundViewHolder);
				break;
			}
			case HOME_TIMELINE_TYPE_IMAGE_AND_SOUND: {
				imageSoundViewHolder = new ImageSoundViewHolder();
				convertView = inflater.inflate(
						R.layout.home_timeline_image_sound, parent, false);
				imageSoundViewHolder.initView(convertView, position);
				convertView.setTag(imageSoundViewHolder);
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_MORE_IMAGE: {
				moreImageViewHolder = new MoreImageViewHolder();
				convertView = inflater.inflate(
						R.layout.home_timeline_text_more_image, parent, false);
				moreImageViewHolder.initView(convertView);
				convertView.setTag(moreImageViewHolder);
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_MORE_SOUND_IMAGE: {
				moreSoundImageViewHolder = new MoreSoundImageViewHolder();
				convertView = inflater.inflate(
						R.layout.home_timeline_text_more_sound_image, parent,
						false);
				moreSoundImageViewHolder.initView(convertView);
				convertView.setTag(moreSoundImageViewHolder);
				break;
			}
			}
		} else {
			// Recycled row: the list only passes back a view of the same kind, so the tag can be
			// cast to the matching holder type.
			switch (getItemViewType(position)) {
			case HOME_TIMELINE_TYPE_TEXT: {
				viewHolder = (TextViewHolder) convertView.getTag();
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_AND_IMAGE: {
				imageViewHolder = (ImageViewHolder) convertView.getTag();
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_AND_SOUND: {
				soundViewHolder = (SoundViewHolder) convertView.getTag();
				break;
			}
			case HOME_TIMELINE_TYPE_IMAGE_AND_SOUND: {
				imageSoundViewHolder = (ImageSoundViewHolder) convertView.getTag();
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_MORE_IMAGE: {
				moreImageViewHolder = (MoreImageViewHolder) convertView.getTag();
				break;
			}
			case HOME_TIMELINE_TYPE_TEXT_MORE_SOUND_IMAGE: {
				moreSoundImageViewHolder = (MoreSoundImageViewHolder) convertView
						.getTag();
				break;
			}
			}
		}
		// 显示数据
		NewTrendsModel model = getItem(position);
		// Gives the entry an empty NewTrendsOther so the binding code can read its fields without
		// null checks. This changes the model stored in the list.
		if (model.other == null) {
			model.other = new NewTrendsOther();
		}
		switch (getItemViewType(position)) {
		case HOME_TIMELINE_TYPE_TEXT: {

			showTop(viewHolder, model);

			break;
		}
		case HOME_TIMELINE_TYPE_TEXT_AND_IMAGE: {
			showTop(imageViewHolder, model);
			if (model.other != null && model.other.pics != null) {
				showPhoto(imageViewHolder.gridView, model);
			} else {
				// Hidden explicitly because a recycled row may still show the previous entry's
				// grid.
				imageViewHolder.gridView.setVisibility(View.GONE);
			}
			break;
		}
		case HOME_TIMELINE_TYPE_TEXT_AND_SOUND: {
			showTop(soundViewHolder, model);

			playSound(position, soundViewHolder, model);
			break;
		}
		case HOME_TIMELINE_TYPE_IMAGE_AND_SOUND: {
			showTop(imageSoundViewHolder, model);
			if (model.other != null && model.other.pics != null) {
				showPhoto(imageSoundViewHolder.gridView, model);
			} else {
				imageSoundViewHolder.gridView.setVisibility(View.GONE);
			}
			playSound(position, imageSoundViewHolder, model);
			break;
		}
		case HOME_TIMELINE_TYPE_TEXT_MORE_IMAGE: {

			break;
		}
		case HOME_TIMELINE_TYPE_TEXT_MORE_SOUND_IMAGE: {

			break;
		}
		}
		return convertView;
	}

	/**
	 * The voice area uses the position constructor of HomeClickListener, so its click branch knows
	 * which row to report progress for. Only the first clip in the list is bound.
	 */
	private void playSound(int position, SoundViewHolder soundViewHolder,
			NewTrendsModel model) {
		soundViewHolder.trends_voice_rl.setVisibility(View.VISIBLE);
		soundViewHolder.trends_voice_rl.setOnClickListener(new HomeClickListener(
				model, position));
		if (model.other.sound != null && model.other.sound.size() > 0) {
			soundViewBinder.bindVoiceHolder(soundViewHolder.soundHolder,
					model.other.sound.get(0));
			// While the stopPlay flag is set, every bind of a sound row that has a clip stops
			// playback again.
			if (stopPlay) {
				soundViewBinder.stopPlayback();
			}
		}

		// Only the row matching the last onProgress position gets the live time. For example,
		// onProgress(7, 3) makes row 3 show 7'' on the next redraw, and the other rows keep what
		// bindVoiceHolder wrote.
		if (needRefreshTimingPosition == position) {
			soundViewHolder.soundHolder.timeText.setText(refreshTime + "''");
		}

	}

	/**
	 * Sizes the grid by the number of pictures. One picture gives a single 115dp square for types
	 * 6000, 7012, 7016 and 7017, and a 198dp square otherwise. Two pictures give two columns in a
	 * 198 by 96dp box. Three pictures give three columns at full width. Any other count, including
	 * zero, gives two columns 198dp wide.
	 */
	private void showPhoto(MyGridView gridView, NewTrendsModel files) {
		gridView.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (files.other.pics.size() == 1) {
			gridView.setNumColumns(1);

			if (files.type == 6000
					|| files.type == 7016
					|| files.type == 7012
					|| files.type == 7017) {
				params.width = AppUtils.dpToPx(115);
				params.height = AppUtils.dpToPx(115);
			} else {
				params.width = AppUtils.dpToPx(198);
				params.height = AppUtils.dpToPx(198);
			}
		} else if (files.other.pics.size() == 2) {
			gridView.setNumColumns(2);
			params.width = AppUtils.dpToPx(198);
			params.height = AppUtils.dpToPx(96);
		} else if (files.other.pics.size() == 3) {
			gridView.setNumColumns(3);
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			gridView.setNumColumns(2);
			params.width = AppUtils.dpToPx(198);
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		params.setMargins(0, AppUtils.dpToPx(5), 0, 0);
		gridView.setLayoutParams(params);
		gridView.requestLayout();
		// A new adapter and click listener are set on every bind, so the grid always shows this
		// entry's pictures after recycling.
		gridView.setAdapter(new SquareImageAdapter(inflater, files.other.pics));
		gridView.setOnItemClickListener(new PicItemClickListener(files));
	}

	// 点击显示大图片
	private class PicItemClickListener implements AdapterView.OnItemClickListener {
		NewTrendsModel files;

		private PicItemClickListener(NewTrendsModel files) {
			super();
			this.files = files;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (files.type) {
			case 7012: {
				activity.startActivity(new Intent(activity,
						TinderFlopActivity.class));
				break;
			}
			case 7016: {
				// 小秘密
				activity.startActivity(new Intent(activity,
						SecretActivity.class));
				break;
			}
			case 7017: {
				// 抢亲
				activity.startActivity(new Intent(activity,
						QiangQinMainActivity.class));
				break;
			}
			default: {
				if (files.type >= 6000 && files.type < 7000) {
					Html5Game.launch(activity, files.other.newurl,
							null, 3, files.other.appid);
				} else {
					Intent intent = new Intent(activity,
							BrowserBigPicActivity.class);
					intent.putExtra("files", files.other.pics);
					intent.putExtra("index", position);
					activity.startActivity(intent);
				}
				break;
			}
			}
		}
	}

	@Override
	public void onStateChanged() {
		// A full redraw makes every visible sound row rebind, which reflects the player's new
		// state.
		notifyDataSetChanged();
	}

	/**
	 * -1 matches no row, so no time text is overridden until the first progress tick.
	 */
	private int needRefreshTimingPosition = -1;
	private int refreshTime;

	@Override
	public void onProgress(int time, int position) {
		this.needRefreshTimingPosition = position;
		this.refreshTime = time;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the header views once per inflated row. Each of the row layouts must contain these
	 * ids for the casts to work.
	 */
	class CommonViewHolder {
		public ImageView headView;
		public TextView nickView;
		public ImageView vipView;
		public ImageView hotView;

		public TextView dateView;
		public ImageView sexView;
		public TextView ageView;

		public TextView picView;
		public ProgressWheel wheel;
		public TextView percentView;

		public void initView(View convertView) {
			headView = (ImageView) convertView.findViewById(R.id.headface_iv);
			nickView = (TextView) convertView.findViewById(R.id.nick_tv);
			vipView = (ImageView) convertView.findViewById(R.id.vip_iv);
			hotView = (ImageView) convertView.findViewById(R.id.hot_iv);
			dateView = (TextView) convertView.findViewById(R.id.date_tv);
			sexView = (ImageView) convertView.findViewById(R.id.sex_iv);
			ageView = (TextView) convertView.findViewById(R.id.age_tv);

			picView = (TextView) convertView.findViewById(R.id.picnum_tv);
			wheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
			percentView = (TextView) convertView.findViewById(R.id.percent_tv);
		}
	}

	/**
	 * Adds the tip line, the action button and the like area, which showTop and the click handling
	 * rely on.
	 */
	class TextViewHolder extends CommonViewHolder {
		public TextView tipText;
		public ImageView tipImage;
		public Button button;
		public LinearLayout layoutZan;
		public ImageView imgZan;
		public TextView txtZan;

		public void initView(View convertView) {
			super.initView(convertView);
			tipText = (TextView) convertView.findViewById(R.id.tipText);
			tipImage = (ImageView) convertView.findViewById(R.id.tip);
			button = (Button) convertView.findViewById(R.id.btn_foucs);

			layoutZan = (LinearLayout) convertView.findViewById(R.id.layout_zan);
			txtZan = (TextView) convertView.findViewById(R.id.txt_zan);
			imgZan = (ImageView) convertView.findViewById(R.id.img_zan);
		}
	}

	class ImageViewHolder extends TextViewHolder {
		public MyGridView gridView;

		public void initView(View convertView) {
			super.initView(convertView);
			gridView = (MyGridView) convertView.findViewById(R.id.gridView);
		}
	}

	/**
	 * Wraps the play icon, duration text and the two progress bars in a VoiceViewHolder, which the
	 * shared VoicePlayer binds clips to.
	 */
	class SoundViewHolder extends TextViewHolder {
		public View trends_voice_rl;
		public VoicePlayer.VoiceViewHolder soundHolder;

		public void initView(View convertView, int position) {
			super.initView(convertView);
			trends_voice_rl = convertView.findViewById(R.id.voice);

			soundHolder = new VoicePlayer.VoiceViewHolder();
			soundHolder.holderId = position + "";
			soundHolder.timeText = (TextView) convertView
					.findViewById(R.id.duration);
			soundHolder.playIcon = (ImageView) convertView.findViewById(R.id.play);
			soundHolder.loadingBar = (ProgressBar) convertView
					.findViewById(R.id.pb3);
			soundHolder.bufferBar = (ProgressBar) convertView
					.findViewById(R.id.wavePro);
		}
	}

	class ImageSoundViewHolder extends SoundViewHolder {
		public MyGridView gridView;

		public void initView(View convertView, int position) {
			super.initView(convertView, position);
			gridView = (MyGridView) convertView.findViewById(R.id.gridView);

		}
	}

	class MoreImageViewHolder extends TextViewHolder {

	}

	class MoreSoundImageViewHolder extends TextViewHolder {

	}

	/**
	 * Follows or unfollows the entry's user. It first adds the user to the local friend table,
	 * then sends a request whose type is "1" when relation is 0 and "0" otherwise. Any attachment
	 * in the reply is parsed as a poll message before the result is built.
	 */
	class FlwTask extends AsyncTask<Void, Void, XResult> {
		NewTrendsModel model;
		Button button;

		public FlwTask(NewTrendsModel model, Button button) {
			this.model = model;
			this.button = button;
		}

		@Override
		protected XResult doInBackground(Void... params) {
			User u = new User();
			u.uid = model.uid;
			u.nickname = model.nick;
			u.setFace(model.pic);
			u.gender = model.gender;
			MsgDBOperrator.getDBOInstance().addFriend(u);

			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.attentionGirl;
			paras.put("uid",
					String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
			paras.put("token", "" + SolraLixTigerApp.getInstance().getToken());
			paras.put("touid", ""+model.uid);
			if (model.other.relation == 0) {
				paras.put("type", "1");
			} else {
				paras.put("type", "0");
			}
			JSONObject jsonRequest = ServerStub.JSONRequest(ServerStub.buildURL(
					paras, url));
			if (jsonRequest != null) {
				BeibeiBase<PollMessage> pollMessage = PollMessage
						.getPollMessage(jsonRequest.toString());
				if (pollMessage != null && pollMessage.attachment != null) {
					PollMessage.parse(pollMessage.attachment);
				}
			}
			return JsonParser.getXResult(jsonRequest);
		}

		@Override
		protected void onPreExecute() {
			// Stored in the adapter-level dialog field so onPostExecute can dismiss it.
			dialog = DialogUtils.getLoadingDialog(activity, "关注中...");
			dialog.show();
		}

		/**
		 * 0 shows 关注Ta, and 1 or 2 show 已关注. Any other value leaves the label unchanged.
		 */
		private void setImgMidBtn(int follow) {
			if (follow == 0)
				button.setText("关注Ta");
			else if (follow == 1)
				button.setText("已关注");
			else if (follow == 2)
				button.setText("已关注");
		}

		@Override
		protected void onPostExecute(XResult result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null result means the request failed and shows the generic load failure. A non-200
			// status shows the server's message and leaves relation as it was.
			if (result != null) {
				if (result.status == 200) {
					// Toggles the stored relation only on status 200. For example, 0 becomes 1 and
					// the button reads 已关注, while 1 or 2 become 0.
					if (model.other.relation == 0) {
						model.other.relation = 1;
					} else {
						model.other.relation = 0;
					}
					setImgMidBtn(model.other.relation);
				} else {
					AppUtils.showToast(activity, result.message);
				}
			} else {
				AppUtils.showToastRes(activity, R.string.loadfail);
			}
		}

	}

	private LoadingDialog dialog;
	/**
	 * Set by stopPlay and cleared only by resetPlay. While it is true, rebinding sound rows keeps
	 * playback stopped.
	 */
	private boolean stopPlay = false;

	public void stopPlay() {
		stopPlay = true;
		notifyDataSetChanged();
	}

	/**
	 * Stops the shared player at once without a redraw, unlike stopPlay.
	 */
	public void stopSoundPlay() {
		soundViewBinder.stopPlayback();
	}

	public void resetPlay() {
		stopPlay = false;
	}

	/**
	 * One constructor keeps the row's holder, for the header, button and like area. The other
	 * keeps the row position, for the voice area. Each branch of onClick only reads the field that
	 * its constructor set.
	 */
	class HomeClickListener implements View.OnClickListener {
		NewTrendsModel model;
		TextViewHolder textViewHolder;
		int position;

		public HomeClickListener(NewTrendsModel model,
				TextViewHolder textViewHolder) {
			super();
			this.model = model;
			this.textViewHolder = textViewHolder;
		}

		public HomeClickListener(NewTrendsModel model, int position) {
			super();
			this.model = model;
			this.position = position;
		}

		/**
		 * Builds the confirmation text. For nick X and follow 0 it yields "X,您确定要关注TA吗?", and any
		 * other follow value asks to cancel the follow.
		 */
		private String getContent(String nickName, int follow) {
			StringBuilder buffer = new StringBuilder(nickName);
			buffer.append(",");
			buffer.append("您确定要");
			if (follow == 0) {
				buffer.append("关注");
			} else {
				buffer.append("取消关注");
			}
			buffer.append("TA吗" + "?");
			return buffer.toString();
		}

		@Override
		public void onClick(View view) {
			// Dispatches on the clicked view's id, so one listener class serves the header, the
			// voice area, the like area and the button. Any other id opens the user's home.
			switch (view.getId()) {
			case R.id.headface_iv: {
				startHome(model);
				break;
			}
			// Reports the play to the server before starting playback. The row position is passed
			// to the player so its progress callbacks can name the row.
			case R.id.voice: {
				// 提交播放声音到服务器
				AsyncTaskExecutor.executeOnPool(new CommitPlaySoundTask(
						model.tid));
				if (model.other.sound != null && model.other.sound.size() > 0) {
					soundViewBinder.play(model.other.sound.get(0));
					soundViewBinder.setProgressTotal(position);
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！");
				}
				break;
			}
			// For the like group of types, the first tap sets collect, increments praise and
			// redraws the like area locally. A later tap opens the home instead.
			case R.id.layout_zan: {
				switch (model.type) {
				case 1001:
				case 1002:
				case 1003:
				case 1020:
				case 4000:
				case 4100:
				case 5000: {

					if (model.other.collect == 1) {
						// 去Ta家看看
						startHome(model);
					} else {
						model.other.collect = 1;
						model.other.praise++;
						changeZan(textViewHolder, model);
						// 提交到服务器收藏
						if (!TextUtils.isEmpty(model.other.info)) {
							AsyncTaskExecutor
									.executeOnPool(new CollectTrendsTask(
											null, model.other.uid, Long
													.parseLong(model.other.info)));
						}
					}
					break;
				}
				default:
					// 去Ta家看看
					startHome(model);
				}
				break;
			}
			case R.id.btn_foucs: {
				switch (model.type) {
				case 1001:
				case 1002:
				case 1003:
				case 1020:
				case 4000:
				case 4100:
				case 5000: {
					// relation 1 opens the home. Any other value asks for confirmation and then
					// runs FlwTask, which relabels this row's button on success.
					if (model.other.relation == 1) {
						startHome(model);
					} else {
						String content = getContent(model.nick, model.other.relation);
						ConfirmClearDialog.FollowingOptionSelect optionSelect = new ConfirmClearDialog.FollowingOptionSelect() {

							@Override
							public void followOrNot() {
								FlwTask task = new FlwTask(model, textViewHolder.button);
								AsyncTaskExecutor.executeOnPool(task);
								Analytic.onAnalyticEvent("gflw");
							}

							@Override
							public void cancel() {

							}

						};
						final ConfirmClearDialog dialog = new ConfirmClearDialog(
								activity, "提示", content, optionSelect);
						dialog.show();

					}
					break;
				}
				case 2100:
				case 2200: {
					// 查看帖子
					Intent i = new Intent(activity, TopicCommentListActivity.class);
					// info must hold a numeric topic id, since Long.parseLong throws otherwise.
					i.putExtra("tid", Long.parseLong(model.other.info));
					activity.startActivity(i);
					break;
				}
				case 3000:
				case 3100: {
					// Members enter the group chat, built from info as the group id and the
					// entry's uid and nick. Others open the group's home page. An empty info does
					// nothing in either case.
					if (model.other.ismember == 1) {// 后宫成员
						if (!TextUtils.isEmpty(model.other.info)) {
							// 进入后宫
							ChatGroupBean group = new ChatGroupBean();
							group.setQid(Long.parseLong(model.other.info));
							group.setHuid(model.uid);
							group.setName(model.nick);
							ChatActivity.start(activity, group);
						}
					} else {
						if (!TextUtils.isEmpty(model.other.info)) {
							ActivityHaremHome.launchHome(activity,
									Long.parseLong(model.other.info),
									model.nick);
						}
					}
					break;
				}
				case 2000: {
					// On success the label and ismember are updated locally, so the next tap takes
					// the member branch below.
					if (model.other.ismember == 0) {// 0为不是群成员
						new JoinBwTask(activity, Long.parseLong(model.other.info),
								new BaseTask.IToActivityListener() {

									@Override
									public void success(Object object) {
										textViewHolder.button.setText("已支持");
										model.other.ismember = 1;
									}

									@Override
									public void failed() {

									}
								});
					} else {
						// status 1 opens the topic list with info passed through as the "pid"
						// string.
						if (model.other.status == 1) {
							Intent intent = new Intent();
							intent.setClass(activity, TopicListActivity.class);
							intent.putExtra("older", true);
							intent.putExtra("title", model.nick + "的贝窝");
							intent.putExtra("pid", model.other.info);
							activity.startActivity(intent);
						} else if (model.other.status == 15) {
							
						}
					}
					break;
				}
				case 7012: {
					activity.startActivity(new Intent(activity,
							TinderFlopActivity.class));
					break;
				}
				case 7016: {
					// 小秘密
					activity.startActivity(new Intent(activity,
							SecretActivity.class));
					break;
				}
				case 7017: {
					// 抢亲
					activity.startActivity(new Intent(activity,
							QiangQinMainActivity.class));
					break;
				}
				case 6000: {

					break;
				}
				default: {
					// Codes from 6000 to 6999 launch the game. Every other unmatched type opens
					// the user's home.
					if (model.type >= 6000 && model.type < 7000) {
						Html5Game.launch(activity, model.other.newurl,
								null, 3, model.other.appid);
					} else {
						startHome(model);
					}
					break;
				}
				}
				break;
			}
			default: {
				startHome(model);
				break;
			}
			}
		}

	}

	/**
	 * Remembers the entry so a later refreshFollow or refreshQun writes into it.
	 */
	public void startHome(NewTrendsModel model) {
		TheGodMainActivity.startHomeGodMainByUid(activity, model.uid);
		tempModel = model;
	}

	/**
	 * Does nothing until startHome has run. Otherwise it overwrites the remembered entry's
	 * relation and redraws.
	 */
	public void refreshFollow(int follow) {
		if (tempModel != null) {
			tempModel.other.relation = follow;
			notifyDataSetChanged();
		}
	}

	/**
	 * Same pattern as refreshFollow, writing group membership into the remembered entry.
	 */
	public void refreshQun(int isMember) {
		if (tempModel != null) {
			tempModel.other.ismember = isMember;
			notifyDataSetChanged();
		}
	}
}
