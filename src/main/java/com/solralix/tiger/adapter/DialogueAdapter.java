/*
 * Feeds a private-chat ListView from an MArrayList of Dialogue entries, choosing one of 13 row
 * layouts for each entry from its type code and from whether its uid equals the viewer's userId.
 * getView inflates a layout once, caches its child views in a matching holder object stored as the
 * row tag, and on every call rebinds that holder from the dialogue at the position, first copying
 * the live playback state from the app's music player. The list is replaced or grown through the
 * set, append, prepend, add and removeAt methods, each of which calls notifyDataSetChanged so the
 * ListView redraws. Click listeners created during binding open pictures and profiles, start a
 * game plugin, run a gift return task, show mute options or open the charge screen. A Handler on
 * the creating thread counts down upload progress for outgoing pictures.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.google.gson.Gson;
import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.audio.control.PlayItem;
import com.solralix.tiger.common.callback.NetworkTaskCallback;
import com.solralix.tiger.chatroom.entity.Html5Card;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.GiftUtils;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.unknown.SecretCard;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.UserMuteManager;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.CustomDigitalClock;
import com.obvinor.plugin.PluginLauncher;
import com.obvinor.plugin.PluginStateListener;
import com.obvinor.remote.entity.GodUser;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class DialogueAdapter extends BaseAdapter{

	Activity activity;
	/**
	 * Backing list; it starts empty and setDialogues ignores null, so getCount and getView always
	 * have a list to read.
	 */
	MArrayList<Dialogue> dialogues = new MArrayList<Dialogue>();
	private LayoutInflater inflater;
	/**
	 * Compared with each dialogue's uid in getItemViewType to pick the outgoing or the incoming
	 * family of layouts.
	 */
	long userId;
	private ImageLoader imageLoader;
	private PluginStateListener pluginManager;

	/**
	 * Bound to the thread that built the adapter, so every ProgressRunnable tick runs there and
	 * may touch views.
	 */
	private Handler handler;

	private DisplayImageOptions defaultHeadOptions;
	private DisplayImageOptions defaultPicOptions;

	private DisplayImageOptions defaultGiftOptions;

	/**
	 * Maps a row position to the upload bar being counted down for it; getView starts a countdown
	 * only when the bar is not already a value here, and ProgressRunnable removes the entry when
	 * the bar reaches zero.
	 */
	private SparseArray<ProgressBar> progressBars = new SparseArray<ProgressBar>();

	/**
	 * One callback instance is handed to every ReturnGiftTask started from a row button.
	 */
	private NetworkTaskCallback giftCallback = new GiftReturnCallback(this);
	/**
	 * Holds only the most recently started return task; each type 56 click replaces it.
	 */
	private GiftUtils.ReturnGiftTask giftTask;
	BeikeDialog conchManager;
	private PluginLauncher plugin;

	long lastActionTime;
	/**
	 * Seconds of the current clip already played; getView subtracts playedSeconds*1000 from the
	 * duration of the row at playingPosition.
	 */
	int playedSeconds;
	ListView listView;

	/**
	 * new Handler() takes the Looper of the calling thread, so the adapter has to be constructed
	 * on a thread that has one. Avatars use the option factory with a second argument of 2, while
	 * pictures and gift icons use the one-argument form.
	 */
	public DialogueAdapter(Activity activity, long uid, ListView listView, PluginStateListener pluginManager){
		this.activity = activity;
		this.userId = uid;
		this.inflater = this.activity.getLayoutInflater();
		this.listView = listView;
		this.imageLoader = ImageLoader.getInstance();
		this.pluginManager = pluginManager;

		this.handler = new Handler();

		defaultHeadOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		defaultPicOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		defaultGiftOptions = DisplayOptionsFactory.create(R.drawable.default_gift_pic);
	}

	/**
	 * Keeps the caller's list object itself, so later edits the caller makes to it show up on the
	 * next redraw; a null argument leaves the current rows in place.
	 */
	public final void setDialogues(MArrayList<Dialogue> dialogues){
		if (dialogues != null) {
			this.dialogues = dialogues;
			notifyDataSetChanged();
		}
	}
	/**
	 * Adds to the end; null or empty input returns before notifyDataSetChanged, so no redraw
	 * happens.
	 */
	public final void appendDialogues(MArrayList<Dialogue> dialogues){
		if (dialogues != null && dialogues.size() > 0) {
			this.dialogues.addAll(dialogues);
			notifyDataSetChanged();
		}
	}
	
	public final void addDialogue(Dialogue dialogue){
		if (dialogue != null) {
			this.dialogues.add(dialogue);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts the whole list at index 0 in its given order, so every existing entry's position
	 * grows by list.size(); for example three rows prepended to five move the old first row from
	 * position 0 to 3.
	 */
	public final void prependDialogues(MArrayList<Dialogue> list){
		if (list != null && list.size() > 0) {
			dialogues.addAll(0, list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Positions outside 0..size-1 are ignored without an error.
	 */
	public final void removeAt(int position){
		if (position >= 0 && position < dialogues.size()) {
			dialogues.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return dialogues.size();
	}

	@Override
	public final Object getItem(int position) {
		return getDialogue(position);
	}

	/**
	 * The id is the position itself, so an id does not follow its dialogue after inserts or
	 * removals.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final Dialogue getDialogue(int position){
		return dialogues.get(position);
	}

	/**
	 * ListView sizes its recycling pools from this count, so it must stay above the largest value
	 * getItemViewType returns, which is 12; a new row layout needs this raised.
	 */
	@Override
	public final int getViewTypeCount() {
		return 13;
	}

	/**
	 * Outgoing rows map type 52 to 3, 55 to 6, 46 to 9, 45 to 10, 87 to 11 and 88 or 89 to 12, and
	 * anything else to 1. Incoming rows map 52 to 2 and 55 to 5, send types 54, 56, 57, 58, 59,
	 * 100 and 101 to 4, use the same 7 to 12 mapping, and send anything else, including gift type
	 * 51, to 0. For example an incoming type 56 becomes 4, while an outgoing 56 becomes 1.
	 */
	@Override
	public final int getItemViewType(int position) {
		Dialogue dialogue = dialogues.get(position);
		if(dialogue.uid == userId){
			if (dialogue.type == 52) {
				return 3;
			}else if(dialogue.type == 55){
				return 6;
			}else if(dialogue.type == 47 && ApiClient.isJsonOrArray(dialogue.content)){
				return 7;				//发出去的翻牌子
			}else if(dialogue.type == 48 && ApiClient.isJsonOrArray(dialogue.content)){
				return 8;
			}else if(dialogue.type == 46){
				return 9;				//抢亲到来记录
			}else if(dialogue.type == 45){
				return 10;				//小游戏到来记录
			}else if(dialogue.type == 87){
				return 11;
			}else if(dialogue.type == 88 || dialogue.type == 89){
				return  12;
			}else{
				return 1;				//发送出去的信息
			}
		}else{
			if (dialogue.type == 52) {
				return 2;
			}else if(dialogue.type == 55){
				return 5;
			}else if(dialogue.type == 57 || 
					dialogue.type == 56 ||
					dialogue.type == 54 ||
					dialogue.type == 100 ||
					dialogue.type == 58 ||
					dialogue.type == 59 ||
					dialogue.type == 101){
				return 4;
			}else if(dialogue.type == 47){
				return 7;				//收到
			}else if(dialogue.type == 48){
				return 8;				//收到
			}else if(dialogue.type == 46){
				return 9;
			}else if(dialogue.type == 45){
				return 10;
			}else if(dialogue.type == 87){
				return 11;
			}else if(dialogue.type == 88 || dialogue.type == 89){
				return 12;
			}else{
				return 0;				//接收到的信息
			}
		}
	}

	/**
	 * Works in two phases. When convertView is null it inflates the layout for the row type, looks
	 * up the child views into a new holder and stores that holder as the tag; otherwise it reads
	 * the tag back, relying on ListView to pass only a convertView that was created for the same
	 * view type. It then binds the dialogue into the single holder for that type, and the other
	 * holder variables stay null.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		TextToHolder textToHolder = null;
		TextFromHolder textFromHolder = null;
		PicToHolder picToHolder = null;
		PicFromHolder picFromHolder = null;
		MarkFromHolder markFromHolder = null;
		FromVoiceHolder fromVoiceHolder = null;
		ToVoiceHolder toVoiceHolder = null;
		TinderHolder tinderHolder  =null;
		SecretHolder secretHolder = null;
		QiangqinHolder qiangqinHolder = null;
		GameHolder gameHolder = null;
		Html5CardHolder html5CardHolder = null;
		MarkLabelHolder markLabelHolder = null;

		if(convertView == null){
			if (type == 1) {
				convertView = inflater.inflate(R.layout.chatpri_item_text_to, parent, false);
				textToHolder = new TextToHolder();
				textToHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				textToHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				textToHolder.stateView = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
				textToHolder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
				textToHolder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
				// The delete callback is created once per inflated view and is given the holder,
				// not a position, which is why the holder's position is refreshed on every reuse.
				textToHolder.contentText.enableDeleteMenu(new DialogueThirdDeleteCallback(textToHolder));
				textToHolder.errorText = (TextView) convertView.findViewById(R.id.erro_msg_tv);
				textToHolder.setPosition(position);
				convertView.setTag(textToHolder);
			}else if(type == 0){
				convertView = inflater.inflate(R.layout.chatpri_item_text_from, parent, false);
				textFromHolder = new TextFromHolder();
				textFromHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				textFromHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				textFromHolder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
				textFromHolder.contentText.enableDeleteMenu(new DialogueSecondDeleteCallback(textFromHolder));
				textFromHolder.giftLayout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
				textFromHolder.giftTitle = (TextView) convertView.findViewById(R.id.gift_title);
				textFromHolder.giftLogo = (ImageView) convertView.findViewById(R.id.gift_logo);
				textFromHolder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
				textFromHolder.setPosition(position);
				convertView.setTag(textFromHolder);
			}else if(type == 3){
				convertView = inflater.inflate(R.layout.chatpri_item_pic_to, parent, false);
				picToHolder = new PicToHolder();
				picToHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				picToHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				picToHolder.stateView = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
				picToHolder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
				picToHolder.contentImage = (ImageView) convertView.findViewById(R.id.chatting_content_img);
				picToHolder.picLayout = (FrameLayout) convertView.findViewById(R.id.pic_content_fl);
				picToHolder.errorText = (TextView) convertView.findViewById(R.id.erro_msg_tv);
				convertView.setTag(picToHolder);
			}else if(type == 2){
				convertView = inflater.inflate(R.layout.chatpri_item_pic_from, parent, false);
				picFromHolder = new PicFromHolder();
				picFromHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				picFromHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				picFromHolder.contentImage = (ImageView) convertView.findViewById(R.id.chatting_content_img);
				picFromHolder.picLayout = (LinearLayout) convertView.findViewById(R.id.pic_content_fl);
				convertView.setTag(picFromHolder);
			}else if(type == 4){
				convertView = inflater.inflate(R.layout.chatpri_item_mark_from, parent, false);
				markFromHolder = new MarkFromHolder();
				markFromHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				markFromHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				markFromHolder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
				markFromHolder.contentText.enableDeleteMenu(new DialogueFirstDeleteCallback(markFromHolder));
				markFromHolder.markButton = (Button) convertView.findViewById(R.id.chatfrom_mark_btn);
				markFromHolder.setPosition(position);
				convertView.setTag(markFromHolder);
			}else if(type == 5){
				fromVoiceHolder = new FromVoiceHolder();
				convertView = inflater.inflate(R.layout.chatpri_item_from_voice, parent, false);
				fromVoiceHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				fromVoiceHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				fromVoiceHolder.durationText = (TextView) convertView.findViewById(R.id.voice_timelength_tv);
				fromVoiceHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.voice_content_rl);
				fromVoiceHolder.waveView = (ImageView) convertView.findViewById(R.id.voice_playing_wave_iv);
				fromVoiceHolder.readPointView = (ImageView) convertView.findViewById(R.id.read_point_iv);
				fromVoiceHolder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_pb);
				convertView.setTag(fromVoiceHolder);
			}else if(type == 6){
				toVoiceHolder = new ToVoiceHolder();
				convertView = inflater.inflate(R.layout.chatpri_item_to_voice, parent, false);
				toVoiceHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				toVoiceHolder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
				toVoiceHolder.durationText = (TextView) convertView.findViewById(R.id.voice_timelength_tv);
				toVoiceHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.voice_content_rl);
				toVoiceHolder.waveView = (ImageView) convertView.findViewById(R.id.voice_playing_wave_iv);
				toVoiceHolder.stateView = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
				toVoiceHolder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
				toVoiceHolder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_pb);
				toVoiceHolder.errorText = (TextView) convertView.findViewById(R.id.erro_msg_tv);
				convertView.setTag(toVoiceHolder);
			}else if(type == 7){
				tinderHolder = new TinderHolder();
				convertView = inflater.inflate(R.layout.tinder_chat_pri_item, parent, false);
				tinderHolder.dateText = (TextView) convertView.findViewById(R.id.dateText);
				tinderHolder.fromText = (TextView) convertView.findViewById(R.id.fromText);
				tinderHolder.rightArrow = (TextView) convertView.findViewById(R.id.rightArrow);
				tinderHolder.leftArrow = (TextView) convertView.findViewById(R.id.leftArrow);
				tinderHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.imageLeft);
				tinderHolder.rightAvatar = (ImageView) convertView.findViewById(R.id.imageRight);
				convertView.setTag(tinderHolder);
			}else if(type == 8){
				secretHolder = new SecretHolder();
				convertView = inflater.inflate(R.layout.secret_chat_pri_item, parent, false);
				secretHolder.dateText = (TextView) convertView.findViewById(R.id.dateText);
				secretHolder.fromText = (TextView) convertView.findViewById(R.id.fromText);
				secretHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.imageLeft);
				secretHolder.rightAvatar = (ImageView) convertView.findViewById(R.id.imageRight);
				convertView.setTag(secretHolder);
			}else if(type == 9){
				qiangqinHolder = new QiangqinHolder();
				convertView = inflater.inflate(R.layout.qiangqin_chat_pri_item, parent, false);
				qiangqinHolder.bindViews(convertView);
				convertView.setTag(qiangqinHolder);
			}else if(type == 10){
				gameHolder = new GameHolder();
				convertView = inflater.inflate(R.layout.game_chat_pri_item, parent, false);
				gameHolder.nickText = (TextView) convertView.findViewById(R.id.zp_game_nick_tv);
				gameHolder.iconView = (ImageView) convertView.findViewById(R.id.gameIcon);
				gameHolder.scoreText = (TextView) convertView.findViewById(R.id.gameScore);
				gameHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.imageLeft);
				gameHolder.rightAvatar = (ImageView) convertView.findViewById(R.id.imageRight);
				convertView.setTag(gameHolder);
			}else if(type == 11){
				html5CardHolder = new Html5CardHolder();
				convertView = inflater.inflate(R.layout.chatpri_item_html5_game, parent, false);
				html5CardHolder.rewardText = (TextView) convertView.findViewById(R.id.html5_card_reward);
				html5CardHolder.conditionText = (TextView) convertView.findViewById(R.id.html5_card_condition);
				html5CardHolder.iconView = (ImageView) convertView.findViewById(R.id.gameIcon);
				html5CardHolder.markView = (ImageView) convertView.findViewById(R.id.cardMark);
				html5CardHolder.countdownClock = (CustomDigitalClock) convertView.findViewById(R.id.timeDigitalClock);
				html5CardHolder.timeLabel = (TextView) convertView.findViewById(R.id.timeLable);
				html5CardHolder.clickLabel = (TextView) convertView.findViewById(R.id.html5_card_click_lable);
				convertView.setTag(html5CardHolder);
			}else if(type == 12){
				markLabelHolder = new MarkLabelHolder();
				convertView = inflater.inflate(R.layout.chatpri_item_mark_lable, parent, false);
				markLabelHolder.markLabel = (TextView) convertView.findViewById(R.id.markLable);
				convertView.setTag(markLabelHolder);
			}
		}else{
			// Only the text and mark holders carry a position, because their delete callbacks read
			// it from the holder; the other holders need nothing beyond the tag.
			if (type == 1) {
				textToHolder = (TextToHolder) convertView.getTag();
				textToHolder.setPosition(position);
			}else if(type == 0){
				textFromHolder = (TextFromHolder) convertView.getTag();
				textFromHolder.setPosition(position);
			}else if(type == 3){
				picToHolder = (PicToHolder) convertView.getTag();
			}else if(type == 2){
				picFromHolder = (PicFromHolder) convertView.getTag();
			}else if(type == 4){
				markFromHolder = (MarkFromHolder) convertView.getTag();
				markFromHolder.setPosition(position);
			}else if(type == 5){
				fromVoiceHolder = (FromVoiceHolder) convertView.getTag();
			}else if(type == 6){
				toVoiceHolder = (ToVoiceHolder) convertView.getTag();
			}else if(type == 7){
				tinderHolder = (TinderHolder) convertView.getTag();
			}else if(type == 8){
				secretHolder = (SecretHolder) convertView.getTag();
			}else if(type == 9){				
				qiangqinHolder = (QiangqinHolder) convertView.getTag();
			}else if(type == 10){
				gameHolder = (GameHolder) convertView.getTag();
			}else if(type == 11){
				html5CardHolder = (Html5CardHolder) convertView.getTag();
			}else if(type == 12){
				markLabelHolder = (MarkLabelHolder) convertView.getTag();
			}
		}

			// Matching the player's current item by table id lets a recycled row show live
			// playback state; the state is written into the Dialogue itself, so it persists after
			// the row scrolls away.
			final Dialogue dialogue = dialogues.get(position);
			PlayItem musicItem = SolraLixTigerApp.getInstance().getMusicPlayer().getCurrentItem();
			if(musicItem != null && dialogue.getIdinTabel() == musicItem.getIdinTabel()){
				dialogue.setMstate(musicItem.getMstate());
			}
			
			// Status indicators follow a fixed priority: sendStatus 4 hides all three; otherwise
			// flag 1 shows only the spinner; otherwise sendStatus 11 shows the fail icon plus
			// error text, using a fixed fallback when the description is empty; sendStatus 10
			// shows only the fail icon; any other value hides everything.
			if(type == 1){
				bindTime(textToHolder.timeText, dialogue.getGapType(), dialogue.date);
				textToHolder.contentText.setText(dialogue.content+"");
				// Both branches set background and text colour, because a recycled view would
				// otherwise keep the previous row's VIP or normal styling.
				if(dialogue.vip == 14 || dialogue.vip == 15){
					textToHolder.contentText.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
					textToHolder.contentText.setTextColor(Color.BLACK);
				}else{
					textToHolder.contentText.setTextColor(Color.WHITE);
					textToHolder.contentText.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
				}
				imageLoader.displayImage(dialogue.headface, textToHolder.avatarView, defaultHeadOptions);
				textToHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				if(dialogue.sendStatus != 4){
					if(dialogue.flag == 1){
						textToHolder.stateView.setVisibility(View.GONE);
						textToHolder.uploadProgress.setVisibility(View.VISIBLE);
						textToHolder.errorText.setVisibility(View.GONE);
					}else if(dialogue.sendStatus == 11){
						textToHolder.uploadProgress.setVisibility(View.GONE);
						textToHolder.stateView.setVisibility(View.VISIBLE);
						textToHolder.stateView.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						textToHolder.errorText.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(dialogue.getDescribe())) {
							textToHolder.errorText.setText("未知错误！");
						}else{
							textToHolder.errorText.setText(dialogue.getDescribe());
						}
					}else if(dialogue.sendStatus == 10){
						textToHolder.stateView.setVisibility(View.VISIBLE);
						textToHolder.stateView.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						textToHolder.uploadProgress.setVisibility(View.GONE);
						textToHolder.errorText.setVisibility(View.GONE);
					}else{
						textToHolder.stateView.setVisibility(View.GONE);
						textToHolder.uploadProgress.setVisibility(View.GONE);
						textToHolder.errorText.setVisibility(View.GONE);
					}
				}else{
					textToHolder.stateView.setVisibility(View.GONE);
					textToHolder.uploadProgress.setVisibility(View.GONE);
					textToHolder.errorText.setVisibility(View.GONE);
				}
				// The listener is attached on every bind whatever the icon's visibility; taps can
				// only reach it while the icon is shown.
				textToHolder.stateView.setOnClickListener(new DialogueUploadClickListener(this, dialogue));
			}else if(type == 0){
				bindTime(textFromHolder.timeText, dialogue.getGapType(), dialogue.date);
				textFromHolder.contentText.setText(dialogue.content+"");
				if(dialogue.vip == 14 || dialogue.vip == 15){
					textFromHolder.contentText.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
				}else{
					textFromHolder.contentText.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
				}
				textFromHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				imageLoader.displayImage(dialogue.headface, textFromHolder.avatarView, defaultHeadOptions);

				// Only incoming type 51 shows the gift block, and only the first gift of the list
				// is bound; its title is set only when the list has at least one entry.
				if(dialogue.type == 51){
					textFromHolder.giftLayout.setVisibility(View.VISIBLE);
					if(dialogue.gifts.size()>0){
						Gift gift = dialogue.gifts.get(0);
						if(gift != null){
							imageLoader.displayImage(gift.pic, textFromHolder.giftLogo,defaultGiftOptions);
							textFromHolder.giftName.setText(gift.name);
						}
						textFromHolder.giftTitle.setText(R.string.gain_gift_title);
					}
				}else{
					textFromHolder.giftLayout.setVisibility(View.GONE);
				}
			}else if(type == 3){
				bindTime(picToHolder.timeText, dialogue.getGapType(), dialogue.date);
				picToHolder.contentImage.setOnClickListener(new BigImageClickListener(dialogue));
				picToHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				imageLoader.displayImage(dialogue.headface, picToHolder.avatarView, defaultHeadOptions);
				imageLoader.displayImage(dialogue.content, picToHolder.contentImage, defaultPicOptions);
				if(dialogue.sendStatus != 4){
					if(dialogue.flag == 1){
						picToHolder.stateView.setVisibility(View.GONE);
						picToHolder.uploadProgress.setVisibility(View.VISIBLE);
						picToHolder.errorText.setVisibility(View.GONE);
						// A bar starts at 100 and ProgressRunnable lowers it by 9 each second:
						// 100, 91, and so on to 1, then clamps to 0 on the twelfth tick and stops
						// on the next run. The indexOfValue check keeps a rebound bar from getting
						// a second runnable.
						if(progressBars.indexOfValue(picToHolder.uploadProgress)<0){
							progressBars.put(position, picToHolder.uploadProgress);
							picToHolder.uploadProgress.setProgress(100);
							handler.postDelayed(new ProgressRunnable(picToHolder.uploadProgress, position), 1000);
						}
					}else if(dialogue.sendStatus == 11){
						picToHolder.uploadProgress.setVisibility(View.GONE);
						picToHolder.stateView.setVisibility(View.VISIBLE);
						picToHolder.stateView.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						picToHolder.errorText.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(dialogue.getDescribe())) {
							picToHolder.errorText.setText("未知错误！");
						}else{
							picToHolder.errorText.setText(dialogue.getDescribe());
						}
					}else if(dialogue.sendStatus == 10){
						picToHolder.stateView.setVisibility(View.VISIBLE);
						picToHolder.stateView.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						picToHolder.uploadProgress.setVisibility(View.VISIBLE);
						picToHolder.errorText.setVisibility(View.GONE);
					}else{
						picToHolder.stateView.setVisibility(View.GONE);
						picToHolder.uploadProgress.setVisibility(View.GONE);
						picToHolder.errorText.setVisibility(View.GONE);
					}

				}else{
					picToHolder.stateView.setVisibility(View.GONE);
					picToHolder.uploadProgress.setVisibility(View.GONE);
					picToHolder.errorText.setVisibility(View.GONE);
				}

				// Picture rows use the resend listener on the state icon, while text rows use the
				// upload listener.
				picToHolder.stateView.setOnClickListener(new DialogueResendClickListener(this, dialogue));
			}else if(type == 2){
				bindTime(picFromHolder.timeText, dialogue.getGapType(), dialogue.date);
				picFromHolder.contentImage.setOnClickListener(new BigImageClickListener(dialogue));
				picFromHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				imageLoader.displayImage(dialogue.headface, picFromHolder.avatarView, defaultHeadOptions);
				imageLoader.displayImage(dialogue.content, picFromHolder.contentImage, defaultPicOptions);
			}else if(type == 4){
				bindTime(markFromHolder.timeText, dialogue.getGapType(), dialogue.date);
				markFromHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				imageLoader.displayImage(dialogue.headface, markFromHolder.avatarView, defaultHeadOptions);
				// The listener captures the position at bind time, and GiftActionListener later
				// removes the row at that index.
				markFromHolder.markButton.setOnClickListener(new GiftActionListener(dialogue, position));
				if(!(dialogue.vip == 14 || dialogue.vip == 15)){
					markFromHolder.contentText.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
				}else{
					markFromHolder.contentText.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
				}
				markFromHolder.contentText.setText(dialogue.content+"");
				// The button label and colour depend on the dialogue type: game types 100, 58 and
				// 101 share the blue style, 57 and 56 use green with different labels, and 54 uses
				// orange.
				if(dialogue.type == 100 || dialogue.type == 58 || dialogue.type == 101){
					markFromHolder.markButton.setBackgroundResource(R.drawable.msgbtn_blue);
					markFromHolder.markButton.setText("进入游戏");
				}else if(dialogue.type == 57){
					markFromHolder.markButton.setBackgroundResource(R.drawable.msgbtn_green);
					markFromHolder.markButton.setText("升级VIP");
				}else if(dialogue.type == 56){
					markFromHolder.markButton.setBackgroundResource(R.drawable.msgbtn_green);
					markFromHolder.markButton.setText("回赠飞吻");
				}else if(dialogue.type == 54){
					markFromHolder.markButton.setBackgroundResource(R.drawable.msgbtn_orange);
					markFromHolder.markButton.setText("点击惩罚他");
				}
			}else if(type == 6){
				bindTime(toVoiceHolder.timeText, dialogue.getGapType(), dialogue.date);
				if(!(dialogue.vip == 14 || dialogue.vip == 15)){
					toVoiceHolder.contentLayout.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
				}else{
					toVoiceHolder.contentLayout.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
				}
				toVoiceHolder.contentLayout.setOnClickListener(new DialogueSelectClickListener(this, position, dialogue));
				// mstate 1 shows the animated wave, 5 shows the loading spinner, and any other
				// value shows the static playing icon; only the last started animation is kept in
				// voiceToAnim.
				if(dialogue.getMstate() == 1){
					toVoiceHolder.waveView.setVisibility(View.VISIBLE);
					toVoiceHolder.loadingProgress.setVisibility(View.GONE);
					toVoiceHolder.waveView.setImageResource(R.anim.voice_wave_to);
					voiceToAnim = (AnimationDrawable)toVoiceHolder.waveView.getDrawable();
					voiceToAnim.start();
				}else if(dialogue.getMstate() == 5){
					toVoiceHolder.waveView.setVisibility(View.GONE);
					toVoiceHolder.loadingProgress.setVisibility(View.VISIBLE);
				}else{
					toVoiceHolder.loadingProgress.setVisibility(View.GONE);
					toVoiceHolder.waveView.setVisibility(View.VISIBLE);
					toVoiceHolder.waveView.setImageResource(R.drawable.chatto_voice_playing);
				}
				toVoiceHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				// The row at playingPosition shows the time left, and every other row shows the
				// full length. For example, duration 15000 with playedSeconds 4 displays
				// getSoundTime(11000), so duration must be in milliseconds.
				if(playingPosition==position && dialogue.getMstate() != 0){
					toVoiceHolder.durationText.setText(TimeUtil.getSoundTime(dialogue.duration - playedSeconds*1000));
				}else{
					toVoiceHolder.durationText.setText(TimeUtil.getSoundTime(dialogue.duration));
				}
				imageLoader.displayImage(dialogue.headface, toVoiceHolder.avatarView, defaultHeadOptions);
				// Same status priority as outgoing text rows: 4 hides everything, then flag 1,
				// then 11, then 10, then anything else.
				if(dialogue.sendStatus != 4){
					if(dialogue.flag == 1){
						toVoiceHolder.stateView.setVisibility(View.GONE);
						toVoiceHolder.uploadProgress.setVisibility(View.VISIBLE);
						toVoiceHolder.errorText.setVisibility(View.GONE);
					}else if(dialogue.sendStatus == 11){
						toVoiceHolder.uploadProgress.setVisibility(View.GONE);
						toVoiceHolder.stateView.setVisibility(View.VISIBLE);
						toVoiceHolder.stateView.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						toVoiceHolder.errorText.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(dialogue.getDescribe())) {
							toVoiceHolder.errorText.setText("未知错误！");
						}else{
							toVoiceHolder.errorText.setText(dialogue.getDescribe());
						}
					}else if(dialogue.sendStatus == 10){
						toVoiceHolder.stateView.setVisibility(View.VISIBLE);
						toVoiceHolder.stateView.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						toVoiceHolder.uploadProgress.setVisibility(View.GONE);
						toVoiceHolder.errorText.setVisibility(View.GONE);
					}else{
						toVoiceHolder.stateView.setVisibility(View.GONE);
						toVoiceHolder.uploadProgress.setVisibility(View.GONE);
						toVoiceHolder.errorText.setVisibility(View.GONE);
					}
				}else{
					toVoiceHolder.stateView.setVisibility(View.GONE);
					toVoiceHolder.uploadProgress.setVisibility(View.GONE);
					toVoiceHolder.errorText.setVisibility(View.GONE);
				}
			}else if(type == 5){
				bindTime(fromVoiceHolder.timeText, dialogue.getGapType(), dialogue.date);
				if(!(dialogue.vip == 14 || dialogue.vip == 15)){
					fromVoiceHolder.contentLayout.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
				}else{
					fromVoiceHolder.contentLayout.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
				}
				// click equal to 1 marks the clip as heard and hides the unread dot; any other
				// value shows it.
				if(dialogue.click == 1){
					fromVoiceHolder.readPointView.setVisibility(View.GONE);
				}else{
					fromVoiceHolder.readPointView.setVisibility(View.VISIBLE);
				}
				if(dialogue.getMstate() == 1){
					fromVoiceHolder.waveView.setVisibility(View.VISIBLE);
					fromVoiceHolder.loadingProgress.setVisibility(View.GONE);
					fromVoiceHolder.waveView.setImageResource(R.anim.voice_wave_from);
					voiceFromAnim = (AnimationDrawable)fromVoiceHolder.waveView.getDrawable();
					voiceFromAnim.start();
				}else if(dialogue.getMstate() == 5){
					fromVoiceHolder.waveView.setVisibility(View.GONE);
					fromVoiceHolder.loadingProgress.setVisibility(View.VISIBLE);
				}else{
					fromVoiceHolder.waveView.setVisibility(View.VISIBLE);
					fromVoiceHolder.loadingProgress.setVisibility(View.GONE);
					fromVoiceHolder.waveView.setImageResource(R.drawable.chatfrom_voice_playing);
				}
				imageLoader.displayImage(dialogue.headface, fromVoiceHolder.avatarView, defaultHeadOptions);
				// The read listener gets both position and dialogue, so playback and the read flag
				// can be handled from the tap.
				fromVoiceHolder.contentLayout.setOnClickListener(new DialogueReadClickListener(this, position, dialogue));
				fromVoiceHolder.avatarView.setOnClickListener(new AvatarClickListener(dialogue));
				if(playingPosition==position && dialogue.getMstate() != 0){
					fromVoiceHolder.durationText.setText(TimeUtil.getSoundTime(dialogue.duration - playedSeconds*1000));
				}else{
					fromVoiceHolder.durationText.setText(TimeUtil.getSoundTime(dialogue.duration));
				}
			}else if(type == 7){
				// A new Gson parses the content on every bind; content that fails the JSON test
				// leaves the row's views as they were.
				if(ApiClient.isJsonOrArray(dialogue.content)){
					TinderCard card = new Gson().fromJson(dialogue.content, TinderCard.class);
					if(card != null){
						if(card.getMypic() != null){
							imageLoader.displayImage(card.getMypic().small, tinderHolder.leftAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
						}
						if(card.getPic() != null){	
							imageLoader.displayImage(card.getPic().small, tinderHolder.rightAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
						}	
						// A non-empty server title is rendered as HTML; otherwise a sentence built
						// from the card's nick is shown with the keyword coloured through
						// highlightText.
						if(card.getMeetitle() != null && !card.getMeetitle().equals("")){
							tinderHolder.fromText.setText(Html.fromHtml(card.getMeetitle()));
						}else{
							highlightText(tinderHolder.fromText,"#ff5186","翻牌子",card.getNick()+"通过翻牌子和你打招呼");
						}
						tinderHolder.dateText.setText(TimeUtil.getBeforeTimeStr(dialogue.date));
						// The left arrow shows time2 and the right arrow shows time1, each
						// formatted as a relative time.
						tinderHolder.leftArrow.setText(TimeUtil.getBeforeTimeStr(card.getTime2()));
						tinderHolder.rightArrow.setText(TimeUtil.getBeforeTimeStr(card.getTime1()));
					}
				}
			}else if(type == 8){
				if(ApiClient.isJsonOrArray(dialogue.content)){
					SecretCard card = new Gson().fromJson(dialogue.content, SecretCard.class);
					if(card != null){
						if(card.mypic != null){
							imageLoader.displayImage(card.mypic.small, secretHolder.leftAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
						}
						if(card.pic != null){	
							imageLoader.displayImage(card.pic.small, secretHolder.rightAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
						}	
						// Same title rule as the card above, with a different highlight colour and
						// keyword.
						if(card.meetitle != null && !card.meetitle.equals("")){
							secretHolder.fromText.setText(Html.fromHtml(card.meetitle));
						}else{
							highlightText(secretHolder.fromText,"#26e8ff","神秘对话",card.nick+"通过神秘对话和你打招呼");
						}
						secretHolder.dateText.setText(TimeUtil.getBeforeTimeStr(dialogue.date));
					}
				}	
			}else if(type == 9){
				if(ApiClient.isJsonOrArray(dialogue.content)){
					SecretCard card = new Gson().fromJson(dialogue.content, SecretCard.class);
					// A null meetitle becomes an empty string before Html.fromHtml, and the date
					// comes from the card's own time, not from the dialogue date.
					qiangqinHolder.nickText.setText(Html.fromHtml(card.meetitle == null ? "" : card.meetitle));
					qiangqinHolder.dateText.setText(TimeUtil.getBeforeTimeStr(card.time));
					if(card.mypic != null){
						imageLoader.displayImage(card.mypic.small, qiangqinHolder.leftAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
					}
					if(card.pic != null){	
						imageLoader.displayImage(card.pic.small, qiangqinHolder.rightAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
					}	
				}
			}else if(type == 10){
				if(ApiClient.isJsonOrArray(dialogue.content)){
					SecretCard card = new Gson().fromJson(dialogue.content, SecretCard.class);
					// The score is shown through string concatenation, and the game icon uses the
					// avatar display options.
					gameHolder.nickText.setText(Html.fromHtml(card.meetitle == null ? "" : card.meetitle));
					gameHolder.scoreText.setText(card.score+"");
					imageLoader.displayImage(card.gameicon, gameHolder.iconView, defaultHeadOptions);
					if(card.mypic != null){
						imageLoader.displayImage(card.mypic.small, gameHolder.leftAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
					}
					if(card.pic != null){	
						imageLoader.displayImage(card.pic.small, gameHolder.rightAvatar, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
					}	
				}
			}else if(type == 11){
				Logger.info("Html5Card", "msgid="+dialogue.msgid+":"+dialogue.url);
				// This card is stored as JSON in the dialogue's url field, not in content.
				if(ApiClient.isJsonOrArray(dialogue.url)){
					Logger.info("Html5Card", "msgid="+dialogue.msgid+":"+dialogue.url);
					Html5Card card = new Gson().fromJson(dialogue.url, Html5Card.class);
					html5CardHolder.clickLabel.setText("点击卡片领取>>");
					html5CardHolder.rewardText.setText(card.title);
					html5CardHolder.conditionText.setText(card.intro);
					imageLoader.displayImage(card.icon,html5CardHolder.iconView,defaultHeadOptions);
					// card.end is compared with currentTimeMillis, so it is epoch milliseconds.
					// There are three states: ended, which gets the ended mark with the clock
					// hidden; handled, which gets a countdown with no tick listener; and open,
					// which gets a countdown whose CountdownListener switches the card to the
					// ended look.
					if(System.currentTimeMillis()>card.end){
						html5CardHolder.markView.setImageResource(R.drawable.html5_card_end);
						html5CardHolder.countdownClock.setVisibility(View.GONE);
						html5CardHolder.timeLabel.setText("已结束");
						html5CardHolder.clickLabel.setTextColor(Color.parseColor("#D4D2C7"));
					}else{
						if(card.isHandled){
							html5CardHolder.markView.setImageResource(R.drawable.html5_card_yes);
							html5CardHolder.countdownClock.setVisibility(View.VISIBLE);
							html5CardHolder.countdownClock.setDisplayTime(card.end);
							html5CardHolder.timeLabel.setText("剩余");
							html5CardHolder.clickLabel.setTextColor(Color.parseColor("#D4D2C7"));
						}else{
							html5CardHolder.countdownClock.setVisibility(View.VISIBLE);
							html5CardHolder.timeLabel.setText("剩余");
							html5CardHolder.markView.setImageResource(R.drawable.html5_card_no);
							html5CardHolder.clickLabel.setTextColor(activity.getResources().getColor(android.R.color.black));
							html5CardHolder.countdownClock.setDisplayTime(card.end);
							html5CardHolder.countdownClock.setTickListener(new CountdownListener(html5CardHolder));
						}
					}
				}
			}else if(type == 12){
				// Label rows show the raw content with no time, avatar or listeners.
				markLabelHolder.markLabel.setText(dialogue.content);
			}
		return convertView;
	}

	//文字中关键词高亮
	private static void highlightText(TextView v,String color,String title,String text){
		SpannableString searchable = new SpannableString(text);
		int fromIndex = text.indexOf(title);
		searchable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), fromIndex, fromIndex + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(searchable);
	}


	/**
	 * Only gaptype 1 shows the formatted chat time; every other value ends with the view hidden.
	 * Each branch sets visibility so a recycled row never keeps an earlier row's time.
	 */
	private static void bindTime(TextView timetextView,int gaptype,long timeMillions){
		if(gaptype == 1){
			timetextView.setVisibility(View.VISIBLE);
			timetextView.setText(TimeUtil.getChatTime(timeMillions));
		}else if(gaptype == 2){
			timetextView.setVisibility(View.GONE);
		}else if(gaptype == 0){
			if(gaptype == 1){
				timetextView.setVisibility(View.VISIBLE);
				timetextView.setText(TimeUtil.getChatTime(timeMillions));
			}else{
				timetextView.setVisibility(View.GONE);
			}
		}else{
			timetextView.setVisibility(View.GONE);
		}

	}

	// 插件可用时启动游戏插件，否则返回false
	private boolean startGamePlugin(long uid, String nick, String headface){
		boolean usePlugin = true;
		PluginInfo pluginInfo = LocalDbManager.getInstance().loadPlugin(2);
		if(pluginInfo != null && pluginInfo.usePlugin == 1){
			switch (pluginManager.checkState(pluginInfo)) {
			case 0:
				pluginManager.showState(0, pluginInfo);
				break;
			case 50:
				pluginManager.showState(50, pluginInfo);
				break;
			case 100:
				plugin = new PluginLauncher(activity, new GodUser(uid, nick, headface));
				plugin.bindPlugin(pluginInfo.appaction);
				break;
			default:
				break;
			}
		}else{
			usePlugin = false;
		}
		return usePlugin;
	}

	/**
	 * Replaces whatever listener the shared music player had, so playback events for this screen
	 * go to a PrivateMessageVoiceListener holding this adapter.
	 */
	final void registerPlayListener(){
		SolraLixTigerApp.getInstance().getMusicPlayer().setListener(new PrivateMessageVoiceListener(this));
	}

	/**
	 * Counts one upload bar down once per second on the adapter's handler. At zero or below it
	 * stops and frees the position entry in progressBars. While offline it stops without freeing
	 * the entry, so getView will not start that bar again while it is still mapped.
	 */
	final class ProgressRunnable implements Runnable{
		private ProgressBar progressBar;
		private int position;

		public ProgressRunnable(ProgressBar progressBar, int position){
			this.progressBar = progressBar;
			this.position = position;
		}

		@Override
		public final void run() {
			int mprogress = progressBar.getProgress();
			if(mprogress <= 0){
				handler.removeCallbacks(this);
				progressBars.remove(position);
			}else{
				if(NetworkHelper.isNetworkConnected(activity)){
					// Lowers the bar by 9 and clamps at 0, so a bar at 5 goes straight to 0, then
					// reschedules itself one second later.
					progressBar.setProgress(mprogress - 9 < 0 ? 0 : mprogress - 9);
					handler.postDelayed(this, 1000);
				}else{
					handler.removeCallbacks(this);
				}
			}
		}

	}

	/**
	 * The content field is passed as the small picture and getUrl as the big one.
	 */
	protected final void openBigImage(Dialogue dialogue){
		Intent intent = new Intent(activity, BigImageActivity.class);
		intent.putExtra("small", dialogue.content);
		intent.putExtra("big", dialogue.getUrl());
		activity.startActivity(intent);
	}

	final class BigImageClickListener implements View.OnClickListener{
		private Dialogue dialogue;

		public BigImageClickListener(Dialogue dialogue){
			this.dialogue = dialogue;
		}

		@Override
		public final void onClick(View v) {
			openBigImage(dialogue);
		}
	}

	final class AvatarClickListener implements View.OnClickListener{
		private Dialogue dialogue;

		public AvatarClickListener(Dialogue dialogue){
			this.dialogue = dialogue;
		}

		@Override
		public final void onClick(View v) {
			// A dialogue with gender 2 opens the profile through launchFromMessage; any other
			// gender uses the plain launch.
			if (dialogue != null) {
				if (dialogue.gender == 2) {
					TheGodMainActivity.launchFromMessage(activity, dialogue.uid);
				}else{
					TheGodMainActivity.launch(activity, dialogue.uid);
				}
			}
		}
	}

	/**
	 * Handles the action button on incoming mark rows, choosing the action by dialogue type: game
	 * types start the plugin, 56 returns a gift, 54 opens mute options and 57 opens the charge
	 * screen.
	 */
	final class GiftActionListener implements View.OnClickListener{
		private Dialogue dialogue;
		private int position;

		public GiftActionListener(Dialogue dialogue, int position){
			this.dialogue = dialogue;
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			if(dialogue.type == 100 || dialogue.type == 58 || dialogue.type == 101){
				startGamePlugin(dialogue.uid, dialogue.nick, dialogue.headface);
			}else if(dialogue.type == 56){
				try {
					// The dialogue's url is parsed as a long and passed to the return task; a
					// parse failure throws before the task is built, and the catch below then
					// skips the row deletion.
					giftTask = new GiftUtils.ReturnGiftTask(activity, dialogue.uid, Long.parseLong(dialogue.getUrl()), giftCallback);
					AsyncTaskExecutor.executeOnPool(giftTask);
					// The row is deleted from the message store and then from the list only while
					// more than one row remains, and only when the store reports at least one
					// deleted row. removeAt uses the position captured at bind time, so it relies
					// on the list not having shifted since then.
					if(getCount() > 1 && dialogue.type != 58){
						int deleteRow = MessageStore.getInstance().deleteDialogueByMsgid(dialogue.msgid);
						if(deleteRow > 0){
							removeAt(position);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(dialogue.type == 54){
				User user = new User();
				// The target uid for the mute options also comes from the url field, and the
				// nickname is fixed text.
				user.uid = Long.parseLong(dialogue.getUrl());
				user.nickname = "他";
				new UserMuteManager(activity, user, dialogue.uid).showMuteOptions();
			}else if(dialogue.type == 57){
				Intent intent = new Intent(activity, MainChargeActivity.class);
				// The charge screen is kept out of recent tasks, and the hosting activity is
				// finished right after it starts.
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity(intent);
				activity.finish();
			}
		}

	}

	public static void noop(){}

	/**
	 * Results are forwarded through the static handleResult, but only after startGamePlugin has
	 * created a launcher in this adapter.
	 */
	public final void onPluginResult(int requestCode, Intent data) {
		if(this.plugin != null){
			PluginLauncher.handleResult(requestCode, data);

		}
	}

	/**
	 * Returns the msgid of the last entry, or 0 when the list is empty or that entry is null.
	 */
	public final long getLastMsgId(){
		if (this.dialogues != null && this.dialogues.size() > 0) {
			Dialogue last = this.dialogues.get(this.dialogues.size() - 1);
			if (last != null) {
				return last.msgid;
			}
		}
		return 0;
	}

	/**
	 * Caches the views of an outgoing text row; the position field is read by the delete callback
	 * created with this holder.
	 */
	final class TextToHolder{
		final DialogueAdapter adapter = DialogueAdapter.this;
		int position;
		TextView timeText;
		ImageView avatarView;
		ImageView stateView;
		ProgressBar uploadProgress;
		EmoticonsTextView contentText;
		TextView errorText;

		public final void setPosition(int position){
			this.position = position;
		}
	}

	final class TextFromHolder{
		final DialogueAdapter adapter = DialogueAdapter.this;
		int position;
		TextView timeText;
		ImageView avatarView;
		EmoticonsTextView contentText;
		LinearLayout giftLayout;

		TextView giftTitle;
		ImageView giftLogo;
		TextView giftName;

		public final void setPosition(int position){
			this.position = position;
		}
	}

	final class PicToHolder{
		TextView timeText;
		ImageView avatarView;
		ImageView stateView;
		ProgressBar uploadProgress;
		ImageView contentImage;
		FrameLayout picLayout;
		TextView errorText;
	}

	final class PicFromHolder{
		TextView timeText;
		ImageView avatarView;
		ImageView contentImage;
		LinearLayout picLayout;
	}

	/**
	 * Incoming mark rows keep a position for the same delete-callback reason as the text holders.
	 */
	final class MarkFromHolder{
		final DialogueAdapter adapter = DialogueAdapter.this;
		int position;
		TextView timeText;
		ImageView avatarView;
		EmoticonsTextView contentText;
		Button markButton;

		public final void setPosition(int position){
			this.position = position;
		}
	}

	final class FromVoiceHolder{
		TextView timeText;
		ImageView avatarView;
		TextView durationText;
		RelativeLayout contentLayout;
		ImageView waveView;
		ImageView readPointView;
		ProgressBar loadingProgress;
	}

	final class ToVoiceHolder{
		TextView timeText;
		ImageView avatarView;
		TextView durationText;
		LinearLayout contentLayout;
		ImageView waveView;
		ImageView stateView;
		ProgressBar uploadProgress;
		ProgressBar loadingProgress;
		TextView errorText;
	}

	final class TinderHolder{
		TextView dateText;
		TextView fromText;
		TextView rightArrow;
		TextView leftArrow;
		ImageView leftAvatar;
		ImageView rightAvatar;
	}

	final class SecretHolder{
		TextView dateText;
		TextView fromText;
		ImageView leftAvatar;
		ImageView rightAvatar;
	}

	final class QiangqinHolder{
		private TextView nickText;
		private TextView dateText;
		private ImageView leftAvatar;
		private ImageView rightAvatar;

		/**
		 * A null view leaves every field null, which getView would hit when it binds this holder.
		 */
		public final void bindViews(View view){
			if(view != null){
				nickText = (TextView) view.findViewById(R.id.zp_qiangqin_nick_tv);
				dateText = (TextView) view.findViewById(R.id.date);
				leftAvatar = (ImageView) view.findViewById(R.id.imageLeft);
				rightAvatar = (ImageView) view.findViewById(R.id.imageRight);
			}
		}

	}
	final class GameHolder{
		TextView nickText;
		ImageView iconView;
		TextView scoreText;
		ImageView leftAvatar;
		ImageView rightAvatar;
	}

	final class Html5CardHolder{
		TextView rewardText;
		TextView conditionText;
		ImageView iconView;
		ImageView markView;
		TextView timeLabel;
		TextView clickLabel;
		CustomDigitalClock countdownClock;
	}

	final class MarkLabelHolder{
		TextView markLabel;
	}

	/**
	 * Applies the same ended look that getView uses for an already expired card, so an open card
	 * changes without a rebind.
	 */
	final class CountdownListener implements CustomDigitalClock.OnTickListener{
		Html5CardHolder holder;

		public CountdownListener(Html5CardHolder holder){
			this.holder = holder;
		}
		@Override
		public final void onTick() {
			holder.markView.setImageResource(R.drawable.html5_card_end);
			holder.countdownClock.setVisibility(View.GONE);
			holder.timeLabel.setText("已结束");
			holder.clickLabel.setTextColor(Color.parseColor("#D4D2C7"));
		}
	}

	/**
	 * Only the most recently started wave animations are referenced; getView overwrites these on
	 * each playing bind.
	 */
	private AnimationDrawable voiceFromAnim;
	private AnimationDrawable voiceToAnim;
	/**
	 * Row position compared in getView to decide which voice row shows remaining time; it defaults
	 * to 0.
	 */
	int playingPosition;
	/** Date of the newest dialogue shown; raised when a returned gift adds a later one. */
	long pendingId;

}
