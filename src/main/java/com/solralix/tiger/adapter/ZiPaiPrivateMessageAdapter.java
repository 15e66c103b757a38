/*
 * Renders a private chat conversation in a ListView. getItemViewType picks one of thirteen row
 * layouts from each Dialogue's numeric type and from whether its uid equals the local user's muid.
 * getView then inflates or reuses a matching holder and fills it with text, images, send-state
 * indicators, voice playback state, or card content decoded from JSON. Row listeners open profiles
 * or the picture viewer, start voice playback, resend failed messages, or run a notice row's
 * action; the return-gift action ends in callBack, which stores and appends the new message. The
 * dialogues list is the shared state: every mutator except removeOneData redraws the list, and
 * voice progress from the player listener also triggers a redraw.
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
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.google.gson.Gson;
import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.audio.control.BaseMusic;
import com.solralix.tiger.audio.control.PlayerEngineListener;
import com.solralix.tiger.common.callback.NetworkTaskCallback;
import com.solralix.tiger.chatroom.entity.Html5Card;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.GiftUtils;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.ReturnGift;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.unknown.SecretCard;
import com.solralix.tiger.upload.PriMsgPicSender;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.LimitUtil;
import com.solralix.tiger.utils.NetUtil;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.ui.view.EmoticonsTextView.IDeleteListener;
import com.solralix.widget.CustomDigitalClock;
import com.solralix.widget.CustomDigitalClock.ClockListener;
import com.obvinor.plugin.PluginBase;
import com.obvinor.plugin.PluginBindUtils;
import com.obvinor.remote.entity.GodUser;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

public class ZiPaiPrivateMessageAdapter extends BaseAdapter {



	/**
	 * View type ids returned by getItemViewType. They must stay in the range 0 to TypeCount-1,
	 * because the ListView uses them to sort recycled rows. FROM ids are for dialogues whose uid
	 * differs from muid, and TO ids for the user's own messages.
	 */
	private static final int PRI_MSG_FROM = 0;
	private static final int PRI_MSG_TO = 1;

	private static final int PRI_PIC_FROM = 2;
	private static final int PRI_PIC_TO = 3;

	private static final int PRI_MARK_FROM = 4;

	private static final int PRI_VOICE_FROM = 5;
	private static final int PRI_VOICE_TO = 6;

	private static final int PRI_MSG_TINDER=7;
	private static final int PRI_MSG_SECRET=8;
	private static final int PRI_MSG_QIANGQIN=9;
	private static final int PRI_MSG_GAME=10;
	private static final int PRI_GAME_HTML5=11;
	private static final int PRI_MARK_LABLE=12;

	/**
	 * Must equal the number of distinct view type ids, 0 through 12. Adding a type without raising
	 * this count makes getItemViewType return an id the ListView cannot accept.
	 */
	private static final int TypeCount = 13;

	private Activity activity;
	/**
	 * The rows in display order; a row's position is its index here. setData assigns the caller's
	 * list to this field directly, so later changes the caller makes to that list show up here.
	 */
	private MArrayList<Dialogue> dialogues = new MArrayList<Dialogue>();
	private LayoutInflater inflater;
	private ImageLoader loader;
	/**
	 * Compared with Dialogue.uid to decide between the right-hand (own) layouts and the left-hand
	 * (received) layouts. callBack also uses it to fill in a missing avatar on an own message.
	 */
	private long muid;

	private DisplayImageOptions headOptions;
	private DisplayImageOptions midOptions;
	private DisplayImageOptions giftOptions;

	private Handler handler;

	/**
	 * Maps a row position to the picture upload ProgressBar that a proRunnable is counting down.
	 * getView checks it so a bar gets only one countdown; proRunnable removes the entry when the
	 * bar reaches zero.
	 */
	private SparseArray<ProgressBar> sparseArray = new SparseArray<ProgressBar>();
	private ListView listView;

	private GiftUtils.ReturnGiftTask giftTask;
	private LoadingDialog progressDialog;
	private PluginBindUtils pluginBindUtils;
	/**
	 * The last playback progress in seconds reported by the player listener. It is subtracted from
	 * the duration of the row at playPosition to show the remaining time.
	 */
	private int timingRemindSeconds;
	/**
	 * Row index of the voice bubble tapped last; it starts at 0. Only this row shows a countdown
	 * instead of its full duration.
	 */
	private int playPosition;
	private PluginBase plugin;


	/**
	 * The wave animation started most recently for each side. Each field is overwritten whenever a
	 * playing row of that side is bound.
	 */
	private AnimationDrawable mToAnimation;
	private AnimationDrawable mFromAnimation;


	/**
	 * Creates the Handler on the calling thread's looper. proRunnable posts to it and changes
	 * ProgressBars, so the adapter has to be built on the UI thread. plugin is needed later by
	 * gotoGameById.
	 */
	public ZiPaiPrivateMessageAdapter(Activity act,long muid,ListView listView,PluginBase plugin){
		super();
		this.activity = act;
		this.muid = muid;
		this.inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.loader = ImageLoader.getInstance();
		this.plugin = plugin;
		handler = new Handler();

		// Shared display options for every row: avatars, pictures and cards. Gift images fall back
		// to default_gift_pic.
		headOptions = DisplayOptionsFactory.getHeadOptions();
		midOptions = DisplayOptionsFactory.getUsualOptions();
		giftOptions = DisplayOptionsFactory.getUsualOptions(R.drawable.default_gift_pic);
	}


	@Override
	public int getCount() {
		return dialogues.size();
	}

	@Override
	public Dialogue getItem(int position) {
		return dialogues.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever InsertOldData adds rows at the front.
		return position;
	}



	// maps the message type and the sender to one of the row layouts
	@Override
	public int getItemViewType(int position) {
		int type = PRI_MSG_TINDER;
		Dialogue dialogue = dialogues.get(position);
		// Own messages of type 47 or 48 get a card layout only if isGoodJson accepts their
		// content; otherwise they fall through to the plain PRI_MSG_TO bubble. For example, an own
		// type 48 with non-JSON content gets PRI_MSG_TO.
		if (dialogue.uid == muid) {
			if (dialogue.type == 52) {
				type = PRI_PIC_TO;
			} else if (dialogue.type == 55) {
				type = PRI_VOICE_TO;
			} else if (dialogue.type == 47&&BeiBeiRestClient.isGoodJson(dialogue.content)) {
				type = PRI_MSG_TINDER;
			} else if (dialogue.type == 48
					&&BeiBeiRestClient.isGoodJson(dialogue.content)) {
				type = PRI_MSG_SECRET;
			}else if (dialogue.type == 46){
				type = PRI_MSG_QIANGQIN;
			}
			else if (dialogue.type == 45){
				type= PRI_MSG_GAME;
			}
			else if (dialogue.type == 87){
				type= PRI_GAME_HTML5;
			}
			else if (dialogue.type == 88
					|| dialogue.type == 89){
				type= PRI_MARK_LABLE;
			}
			else {
				type = PRI_MSG_TO;
			}

		} else {
			// Received messages are not checked for JSON here. Types 47 and 48 always map to card
			// layouts, and getView checks the JSON again before binding. Types 54, 56, 57, 58, 59,
			// 100 and 101 get the mark layout with its action button. Unlisted types such as 51
			// get PRI_MSG_FROM.
			if (dialogue.type == 52) {
				type = PRI_PIC_FROM;
			} else if (dialogue.type == 55) {
				type = PRI_VOICE_FROM;
			} else if (dialogue.type == 57
					|| dialogue.type == 56
					|| dialogue.type == 54
					|| dialogue.type == 100
					|| dialogue.type == 58
					|| dialogue.type == 59
					|| dialogue.type == 101) {
				type = PRI_MARK_FROM;
			}else if (dialogue.type == 47) {
				type = PRI_MSG_TINDER;
			} else if (dialogue.type == 48) {
				type = PRI_MSG_SECRET;
			}else if (dialogue.type == 46){
				type = PRI_MSG_QIANGQIN;
			}
			else if (dialogue.type == 45){
				type= PRI_MSG_GAME;
			}
			else if (dialogue.type == 87){
				type= PRI_GAME_HTML5;
			}
			
			else if (dialogue.type == 88
					|| dialogue.type == 89){
				type= PRI_MARK_LABLE;
			}
			else {
				type = PRI_MSG_FROM;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Follows the holder pattern: the type chosen here decides which of the local holder
		// variables is non-null, and the binding section below reads only that one.
		int type = getItemViewType(position);

		ViewHolderMsgFrom holderMsgFrom = null;
		ViewHolderMsgTo holderMsgTo = null;

		ViewHolderPicFrom holderPicFrom = null;
		ViewHolderPicTo holderPicTo = null;

		ViewHolderMarkFrom holderMarkFrom = null;

		ViewVoiceHolderFrom voiceHolderFrom = null;
		ViewVoiceHolderTo voiceHolderTo = null;
		
		ViewHolderQiangQin holderQiangQin = null;
		ViewHolderGame holderGame = null;
		ViewHolderSecretFrom holderSecretFrom=null;
		ViewHolderTinderFrom holderTinderFrom=null;
		ViewHTML5Game html5Game=null;
		ViewMarkLable markLable=null;
		
		// The new-view path inflates the layout for the type and stores its holder in the tag. For
		// text and mark rows it also records the position, which their long-press delete callback
		// reads.
		if (convertView == null) {
			if (type == PRI_MSG_TO) {
				convertView = inflater.inflate(
						R.layout.chatpri_item_text_to, parent,false);
				holderMsgTo = new ViewHolderMsgTo();
				holderMsgTo.initView(convertView);
				holderMsgTo.setPosition(position);
				convertView.setTag(holderMsgTo);
			} else if (type == PRI_MSG_FROM) {
				convertView = inflater.inflate(
						R.layout.chatpri_item_text_from, parent,false);
				holderMsgFrom = new ViewHolderMsgFrom();
				holderMsgFrom.initView(convertView);
				holderMsgFrom.setPosition(position);
				convertView.setTag(holderMsgFrom);
			} else if (type == PRI_PIC_TO) {
				convertView = inflater.inflate(
						R.layout.chatpri_item_pic_to, parent,false);
				holderPicTo = new ViewHolderPicTo();
				holderPicTo.initView(convertView);
				convertView.setTag(holderPicTo);
			} else if (type == PRI_PIC_FROM) {
				convertView = inflater.inflate(
						R.layout.chatpri_item_pic_from, parent,false);
				holderPicFrom = new ViewHolderPicFrom();
				holderPicFrom.initView(convertView);
				convertView.setTag(holderPicFrom);
			} else if (type == PRI_MARK_FROM) {
				convertView = inflater.inflate(
						R.layout.chatpri_item_mark_from, parent,false);
				holderMarkFrom = new ViewHolderMarkFrom();
				holderMarkFrom.initView(convertView);
				holderMarkFrom.setPosition(position);
				convertView.setTag(holderMarkFrom);
			}  else if (type == PRI_VOICE_FROM) {
				voiceHolderFrom = new ViewVoiceHolderFrom();
				convertView = inflater.inflate(R.layout.chatpri_item_from_voice, parent, false);
				voiceHolderFrom.initView(convertView);
				convertView.setTag(voiceHolderFrom);
			} else if (type == PRI_VOICE_TO) {
				voiceHolderTo = new ViewVoiceHolderTo();
				convertView = inflater.inflate(R.layout.chatpri_item_to_voice, parent, false);
				voiceHolderTo.initView(convertView);
				convertView.setTag(voiceHolderTo);
			}else if (type==PRI_MSG_TINDER) {
				holderTinderFrom = new ViewHolderTinderFrom() ;
				convertView = inflater.inflate(R.layout.tinder_chat_pri_item, parent, false);
				holderTinderFrom.initView(convertView);
				convertView.setTag(holderTinderFrom);
			}
			else if (type==PRI_MSG_SECRET) {
				holderSecretFrom = new ViewHolderSecretFrom();
				convertView = inflater.inflate(R.layout.secret_chat_pri_item, parent, false);
				holderSecretFrom.initView(convertView);
				convertView.setTag(holderSecretFrom);
			}else if (type==PRI_MSG_QIANGQIN){
				holderQiangQin = new ViewHolderQiangQin();
				convertView = inflater.inflate(R.layout.qiangqin_chat_pri_item, parent, false);
				holderQiangQin.initView(convertView);
				convertView.setTag(holderQiangQin);
			}
			else if (type==PRI_MSG_GAME){
				holderGame = new ViewHolderGame();
				convertView = inflater.inflate(R.layout.game_chat_pri_item, parent, false);
				holderGame.initView(convertView);
				convertView.setTag(holderGame);
			}else if (type==PRI_GAME_HTML5) {
				html5Game=new ViewHTML5Game();
				convertView=inflater.inflate(R.layout.chatpri_item_html5_game, parent, false);
				html5Game.initView(convertView);
				convertView.setTag(html5Game);
			}else if (type==PRI_MARK_LABLE) {
				markLable=new ViewMarkLable();
				convertView=inflater.inflate(R.layout.chatpri_item_mark_lable, parent, false);
				markLable.initView(convertView);
				convertView.setTag(markLable);
			}
		} else {
			// A recycled convertView always comes from the ListView's bin for the same view type,
			// so the getTag cast matches the holder created at inflation. Text and mark holders
			// get their position updated because the recycled view now shows a different row.
			if (type == PRI_MSG_TO) {
				holderMsgTo = (ViewHolderMsgTo) convertView.getTag();
				holderMsgTo.setPosition(position);
			} else if (type == PRI_MSG_FROM) {
				holderMsgFrom = (ViewHolderMsgFrom) convertView.getTag();
				holderMsgFrom.setPosition(position);
			} else if (type == PRI_PIC_TO) {
				holderPicTo = (ViewHolderPicTo) convertView.getTag();
			} else if (type == PRI_PIC_FROM) {
				holderPicFrom = (ViewHolderPicFrom) convertView.getTag();
			} else if (type == PRI_MARK_FROM) {
				holderMarkFrom = (ViewHolderMarkFrom) convertView.getTag();
				holderMarkFrom.setPosition(position);
			} else if (type == PRI_VOICE_FROM) {
				voiceHolderFrom = (ViewVoiceHolderFrom) convertView.getTag();
			} else if (type == PRI_VOICE_TO) {
				voiceHolderTo = (ViewVoiceHolderTo) convertView.getTag();
			}else if (type==PRI_MSG_TINDER) {
				holderTinderFrom = (ViewHolderTinderFrom) convertView.getTag() ;
			}
			else if (type==PRI_MSG_SECRET) {
				holderSecretFrom = (ViewHolderSecretFrom) convertView.getTag();
			}else if (type==PRI_MSG_QIANGQIN){
				holderQiangQin = (ViewHolderQiangQin) convertView.getTag();
			}else if (type==PRI_MSG_GAME) {
				holderGame = (ViewHolderGame) convertView.getTag();
			}else if (type==PRI_GAME_HTML5) {
				html5Game = (ViewHTML5Game) convertView.getTag();
			}else if (type==PRI_MARK_LABLE) {
				markLable = (ViewMarkLable) convertView.getTag();
			}
		}
		// Copies the playback state from the global player engine into the dialogue whose
		// getIdinTabel matches the playing item. This lets a rebound or recycled row show playing
		// or loading correctly.
		final Dialogue  dialogue = dialogues.get(position);
		BaseMusic baseMusic = SolraLixTigerApp.getInstance().getPlayerEngineInterface().getPlayVoice();
		
		if ((baseMusic!=null) && (dialogue.getIdinTabel() == baseMusic.getIdinTabel())) {
			dialogue.setMstate(baseMusic.getMstate());
		}
		
		if (type == PRI_MSG_TO) {
			showGapTime(holderMsgTo.chatting_time_tv,dialogue.status,dialogue.getGapType(), dialogue.date);
			holderMsgTo.chatting_content_itv.setText("" + dialogue.content);

			// vip 14 and 15 use the vip bubble with black text; every other value uses the normal
			// bubble with white text. Both the background and the colour are set on each bind so
			// recycled rows do not keep the old look.
			if (dialogue.vip == 14 || dialogue.vip == 15) {
				holderMsgTo.chatting_content_itv.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
				holderMsgTo.chatting_content_itv.setTextColor(Color.BLACK);
			} else {
				holderMsgTo.chatting_content_itv.setTextColor(Color.WHITE);
				holderMsgTo.chatting_content_itv.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
			}
			loader.displayImage(dialogue.headface,
					holderMsgTo.chatting_avatar_iv, headOptions);
			holderMsgTo.chatting_avatar_iv
			.setOnClickListener(new ToProfile(dialogue));
			// sendStatus 4 hides all three indicators. Otherwise flag 1 shows the spinner, 11
			// shows the failure icon with the describe text (or a fixed fallback when empty), 10
			// shows only the icon, and anything else hides all three. flag is checked first, so a
			// resend in progress shows the spinner even if sendStatus is still 11.
			if (dialogue.sendStatus != 4) {
				if (dialogue.flag == 1) {
					holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
					holderMsgTo.uploading_pb.setVisibility(View.VISIBLE);
					holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
				}else if(dialogue.sendStatus==11){
					holderMsgTo.uploading_pb.setVisibility(View.GONE);
					holderMsgTo.chatting_state_iv.setVisibility(View.VISIBLE);
					holderMsgTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
					holderMsgTo.erro_msg_tv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(dialogue.getDescribe())) {
						holderMsgTo.erro_msg_tv.setText("未知错误！");
					}else {
						holderMsgTo.erro_msg_tv.setText(dialogue.getDescribe());
					}
				}else if (dialogue.sendStatus==10) {
					holderMsgTo.chatting_state_iv.setVisibility(View.VISIBLE);
					holderMsgTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
					holderMsgTo.uploading_pb.setVisibility(View.GONE);
					holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
				}else {
					holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
					holderMsgTo.uploading_pb.setVisibility(View.GONE);
					holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
				}
			}
			else {
				holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
				holderMsgTo.uploading_pb.setVisibility(View.GONE);
				holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
			}

			// flag is set to 1 before notifyDataSetChanged so the redraw shows the spinner right
			// away. PriMsgPicSender.sendMsg does the actual resend of the same Dialogue object.
			holderMsgTo.chatting_state_iv
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogue.flag = 1;
					PriMsgPicSender.sendMsg(dialogue);
					notifyDataSetChanged();
				}
			});

		} else if (type == PRI_MSG_FROM) {
			showGapTime(holderMsgFrom.chatting_time_tv,dialogue.status,dialogue.getGapType(), dialogue.date);
			holderMsgFrom.chatting_content_itv.setText(""+dialogue.content);

			if (dialogue.vip == 14 || dialogue.vip == 15) {
				holderMsgFrom.chatting_content_itv
				.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			} else {
				holderMsgFrom.chatting_content_itv
				.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			holderMsgFrom.chatting_avatar_iv
			.setOnClickListener(new ToProfile(dialogue));
			loader.displayImage(dialogue.headface,
					holderMsgFrom.chatting_avatar_iv, headOptions);
			// Only type 51 shows the gift panel, using the first gift in the list. The logo, name
			// and title are set only when the list has at least one entry, and logo and name also
			// need a non-null gift.
			if (dialogue.type == 51) {
				holderMsgFrom.gift_layout.setVisibility(View.VISIBLE);
				if (dialogue.gifts.size() > 0) {
					Gift gift = dialogue.gifts.get(0);
					if (gift != null) {
						loader.displayImage(gift.pic, holderMsgFrom.gift_logo, giftOptions);
						holderMsgFrom.gift_name.setText(gift.name);
					}
					holderMsgFrom.gift_title.setText(R.string.gain_gift_title);
				}
			}else {
				holderMsgFrom.gift_layout.setVisibility(View.GONE);
			}

		} else if (type == PRI_PIC_TO) {
			showGapTime(holderPicTo.chatting_time_tv,dialogue.status,dialogue.getGapType(), dialogue.date);
			holderPicTo.chatting_content_img
			.setOnClickListener(new PicCilck(dialogue));
			holderPicTo.chatting_avatar_iv
			.setOnClickListener(new ToProfile(dialogue));
			loader.displayImage(dialogue.headface, holderPicTo.chatting_avatar_iv, headOptions);
			loader.displayImage(dialogue.content,holderPicTo.chatting_content_img,midOptions);
			if (dialogue.sendStatus != 4) {
				if (dialogue.flag == 1) {
					holderPicTo.chatting_state_iv.setVisibility(View.GONE);
					holderPicTo.uploading_pb.setVisibility(View.VISIBLE);
					holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					// Starts a countdown only once per ProgressBar. The bar is set to 100, and
					// proRunnable lowers it by 9 each second: 100, 91, …, 10, 1, then clamped to 0
					// on the twelfth tick. A rebind of the same row finds the bar in sparseArray
					// and does not post a second runnable.
					if (sparseArray.indexOfValue(holderPicTo.uploading_pb) < 0) {
						sparseArray.put(position, holderPicTo.uploading_pb);
						holderPicTo.uploading_pb.setProgress(100);
						handler.postDelayed(new proRunnable(holderPicTo.uploading_pb, position), 1000);
					}
				}
				else if(dialogue.sendStatus==11){
					holderPicTo.uploading_pb.setVisibility(View.GONE);
					holderPicTo.chatting_state_iv.setVisibility(View.VISIBLE);
					holderPicTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
					holderPicTo.erro_msg_tv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(dialogue.getDescribe())) {
						holderPicTo.erro_msg_tv.setText("未知错误！");
					}else {
						holderPicTo.erro_msg_tv.setText(dialogue.getDescribe());
					} 
				}else if (dialogue.sendStatus==10) {
					holderPicTo.chatting_state_iv.setVisibility(View.VISIBLE);
					holderPicTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
					holderPicTo.uploading_pb.setVisibility(View.VISIBLE);
					holderPicTo.erro_msg_tv.setVisibility(View.GONE);
				}else {
					holderPicTo.chatting_state_iv.setVisibility(View.GONE);
					holderPicTo.uploading_pb.setVisibility(View.GONE);
					holderPicTo.erro_msg_tv.setVisibility(View.GONE);
				}
			}else {
				holderPicTo.chatting_state_iv.setVisibility(View.GONE);
				holderPicTo.uploading_pb.setVisibility(View.GONE);
				holderPicTo.erro_msg_tv.setVisibility(View.GONE);
			}

			holderPicTo.chatting_state_iv
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogue.flag = 1;
					PriMsgPicSender.sendMsg(dialogue);
					notifyDataSetChanged();
				}
			});

		} else if (type == PRI_PIC_FROM) {
			// Received pictures have no send state. The content field holds the thumbnail URL, and
			// tapping opens the viewer through PicCilck.
			showGapTime(holderPicFrom.chatting_time_tv,dialogue.status,dialogue.getGapType(), dialogue.date);
			holderPicFrom.chatting_content_img.setOnClickListener(new PicCilck(dialogue));
			holderPicFrom.chatting_avatar_iv.setOnClickListener(new ToProfile(dialogue));
			loader.displayImage(dialogue.headface, holderPicFrom.chatting_avatar_iv, headOptions);
			loader.displayImage(dialogue.content, holderPicFrom.chatting_content_img, midOptions);

		} else if (type == PRI_MARK_FROM) {
			showGapTime(
					holderMarkFrom.chatting_time_tv,dialogue.status,
					dialogue.getGapType(),
					dialogue.date);
			holderMarkFrom.chatting_avatar_iv
			.setOnClickListener(new ToProfile(dialogue));
			loader.displayImage(dialogue.headface,
					holderMarkFrom.chatting_avatar_iv, headOptions);

			// ToMarkClick captures the dialogue and the current position. The action it runs
			// depends on the same type values that pick the button style below.
			holderMarkFrom.chatfrom_mark_btn
			.setOnClickListener(new ToMarkClick(dialogue,position));

			if (dialogue.vip == 14 || dialogue.vip == 15) {
				holderMarkFrom.chatting_content_itv
				.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			} else {
				holderMarkFrom.chatting_content_itv
				.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			holderMarkFrom.chatting_content_itv.setText(""+dialogue.content);

			// Types 100, 58 and 101 share one style and label; 57, 56 and 54 each have their own.
			// Type 59 matches no branch here, and ToMarkClick has no action for it.
			if (dialogue.type==100
					||dialogue.type==58
					||
					dialogue.type==101) {
				holderMarkFrom.chatfrom_mark_btn.setBackgroundResource(R.drawable.msgbtn_blue);
				holderMarkFrom.chatfrom_mark_btn.setText("进入游戏");
			}
			else if (dialogue.type == 57) {
				holderMarkFrom.chatfrom_mark_btn.setBackgroundResource(R.drawable.msgbtn_green);
				holderMarkFrom.chatfrom_mark_btn.setText("升级VIP");
			}
			else if (dialogue.type == 56) {
				holderMarkFrom.chatfrom_mark_btn.setBackgroundResource(R.drawable.msgbtn_green);
				holderMarkFrom.chatfrom_mark_btn.setText("回赠飞吻");
			}
			else if (dialogue.type == 54) {
				holderMarkFrom.chatfrom_mark_btn.setBackgroundResource(R.drawable.msgbtn_orange);
				holderMarkFrom.chatfrom_mark_btn.setText("点击惩罚他");
			}

		} else if (type == PRI_VOICE_TO) {
			showGapTime(
					voiceHolderTo.chatting_time_tv,dialogue.status,
					dialogue.getGapType(),
					dialogue.date);
			if (dialogue.vip == 14 || dialogue.vip == 15) {
				voiceHolderTo.voice_content_rl.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
			}else{
				voiceHolderTo.voice_content_rl.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
			}
			// Records playPosition before opening the voice, so progress callbacks count down on
			// this row. The progress listener is installed again on every tap.
			voiceHolderTo.voice_content_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playPosition = position;
					enableTimeRemindingListener();
					SolraLixTigerApp.getInstance().getPlayerEngineInterface().openVoice(dialogue);
				}
			});
			// mstate 1 shows the wave animation, started on each bind; 5 shows the loading spinner
			// instead of the wave; any other value shows the static icon.
			if (dialogue.getMstate()==1) {
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderTo.loading_pb.setVisibility(View.GONE);
				voiceHolderTo.voice_playing_wave_iv.setImageResource(R.anim.voice_wave_to);
				mToAnimation = (AnimationDrawable) voiceHolderTo.voice_playing_wave_iv.getDrawable();
				mToAnimation.start();
			}else if (dialogue.getMstate()==5) {
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.GONE);
				voiceHolderTo.loading_pb.setVisibility(View.VISIBLE);
			}else {
				voiceHolderTo.loading_pb.setVisibility(View.GONE);
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderTo.voice_playing_wave_iv.setImageResource(R.drawable.chatto_voice_playing);
			}
			voiceHolderTo.chatting_avatar_iv.setOnClickListener(new ToProfile(dialogue));
			// Shows the remaining time only for the tapped row while mstate is not 0. duration is
			// in milliseconds, given the *1000 on the seconds. Example: duration 15000 with 4
			// seconds reported gives getSoundTime(11000).
			if (playPosition==position&&dialogue.getMstate()!=0) {
				voiceHolderTo.voice_timelength_tv.setText(TimeUtil.getSoundTime(dialogue.duration  - timingRemindSeconds*1000));
			}else {
				voiceHolderTo.voice_timelength_tv.setText(TimeUtil.getSoundTime(dialogue.duration));
			}
			loader.displayImage(dialogue.headface, voiceHolderTo.chatting_avatar_iv, headOptions);
			// Same send-state rules as the text row: sendStatus 4 hides everything, then flag 1,
			// then 11, then 10.
			if (dialogue.sendStatus != 4) {
				if (dialogue.flag == 1) {
					voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
					voiceHolderTo.uploading_pb.setVisibility(View.VISIBLE);
					voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
				}else if(dialogue.sendStatus==11){
					voiceHolderTo.uploading_pb.setVisibility(View.GONE);
					voiceHolderTo.chatting_state_iv.setVisibility(View.VISIBLE);
					voiceHolderTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
					voiceHolderTo.erro_msg_tv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(dialogue.getDescribe())) {
						voiceHolderTo.erro_msg_tv.setText("未知错误！");
					}else {
						voiceHolderTo.erro_msg_tv.setText(dialogue.getDescribe());
					}
				}else if (dialogue.sendStatus==10) {
					voiceHolderTo.chatting_state_iv.setVisibility(View.VISIBLE);
					voiceHolderTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
					voiceHolderTo.uploading_pb.setVisibility(View.GONE);
					voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
				}else {
					voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
					voiceHolderTo.uploading_pb.setVisibility(View.GONE);
					voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
				}
			}
			else {
				voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
				voiceHolderTo.uploading_pb.setVisibility(View.GONE);
				voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
			}

		}  else if (type == PRI_VOICE_FROM) {
			showGapTime(voiceHolderFrom.chatting_time_tv,dialogue.status,dialogue.getGapType(), dialogue.date);
			if (dialogue.vip == 14 || dialogue.vip == 15) {
				voiceHolderFrom.voice_content_rl.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			}else{
				voiceHolderFrom.voice_content_rl.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			// click 1 means the voice has already been opened, so the unread dot is hidden; any
			// other value shows it.
			if (dialogue.click == 1) {
				voiceHolderFrom.read_point_iv.setVisibility(View.GONE);
			}else {
				voiceHolderFrom.read_point_iv.setVisibility(View.VISIBLE);
			}
			if (dialogue.getMstate()==1) {
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderFrom.loading_pb.setVisibility(View.GONE);
				voiceHolderFrom.voice_playing_wave_iv.setImageResource(R.anim.voice_wave_from);
				mFromAnimation = (AnimationDrawable) voiceHolderFrom.voice_playing_wave_iv.getDrawable();
				mFromAnimation.start();
			}else if (dialogue.getMstate()==5) {
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.GONE);
				voiceHolderFrom.loading_pb.setVisibility(View.VISIBLE);
			}else {
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderFrom.loading_pb.setVisibility(View.GONE);
				voiceHolderFrom.voice_playing_wave_iv.setImageResource(R.drawable.chatfrom_voice_playing);
			}
			loader.displayImage(dialogue.headface, voiceHolderFrom.chatting_avatar_iv, headOptions);
			voiceHolderFrom.voice_content_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playPosition = position;
					enableTimeRemindingListener();
					SolraLixTigerApp.getInstance().getPlayerEngineInterface().openVoice(dialogue);
					// Only the first tap writes to storage: click becomes 1 in memory and through
					// updateDialogueClick, and the redraw hides the dot. Later taps just replay.
					if (dialogue.click == 0) {
						dialogue.click= 1;
						MsgDBOperrator.getDBOInstance().updateDialogueClick(dialogue.getIdinTabel(), dialogue.click);
						notifyDataSetChanged();
					}
				}
			});
			voiceHolderFrom.chatting_avatar_iv.setOnClickListener(new ToProfile(dialogue));
			if (playPosition ==position&&dialogue.getMstate()!=0) {
				voiceHolderFrom.voice_timelength_tv.setText(TimeUtil.getSoundTime(dialogue.duration  - timingRemindSeconds*1000));
			}else {
				voiceHolderFrom.voice_timelength_tv.setText(TimeUtil.getSoundTime(dialogue.duration));
			}

		}
		else if (type==PRI_MSG_TINDER) {
			// The content is parsed into a TinderCard. If the JSON check fails, nothing is bound
			// and the row keeps whatever the recycled view showed. A non-empty meetitle is shown
			// as HTML; otherwise a sentence is built from nick and its keyword is coloured with
			// text().
			if (BeiBeiRestClient.isGoodJson(dialogue.content)) {
				TinderCard tinder = new Gson().fromJson(dialogue.content, TinderCard.class);
				if (tinder!=null) {
					if (tinder.getMypic()!=null) {
						loader.displayImage(tinder.getMypic().small,
								holderTinderFrom.imageLeft, DisplayOptionsFactory.getUsualOptions());
					}
					if (tinder.getPic()!=null) {
						loader.displayImage(tinder.getPic().small,
								holderTinderFrom.imageRight, DisplayOptionsFactory.getUsualOptions());
					}
					if (tinder.getMeetitle()!=null&&!tinder.getMeetitle().equals("")) {
						holderTinderFrom.fromText.setText(Html.fromHtml(tinder.getMeetitle()));
					}
					else {
						text(holderTinderFrom.fromText, "#ff5186", "翻牌子", tinder.getNick()+"通过翻牌子和你打招呼");
					}

					holderTinderFrom.dateText.setText(TimeUtil.getBeforeTimeStr(dialogue.date));
					// The two arrow labels show relative times from time2 and time1.
					holderTinderFrom.leftArrow.setText(TimeUtil.getBeforeTimeStr(tinder.getTime2()));
					holderTinderFrom.rightArrow.setText(TimeUtil.getBeforeTimeStr(tinder.getTime1()));
				}
			}
		}
		else if (type==PRI_MSG_SECRET) {
			// Same flow as the tinder card, using SecretCard and a different highlight colour.
			// This row has no arrow times.
			if (BeiBeiRestClient.isGoodJson(dialogue.content)) {
				SecretCard card = new Gson().fromJson(dialogue.content, SecretCard.class);
				if (card!=null) {
					if (card.mypic!=null) {
						loader.displayImage(card.mypic.small,
								holderSecretFrom.imageLeft, DisplayOptionsFactory.getUsualOptions());
					}
					if (card.pic!=null) {
						loader.displayImage(card.pic.small,
								holderSecretFrom.imageRight, DisplayOptionsFactory.getUsualOptions());
					}
					if (card.meetitle!=null&&!card.meetitle.equals("")) {
						holderSecretFrom.fromText.setText(Html.fromHtml(card.meetitle));
					}
					else {
						text(holderSecretFrom.fromText, "#26e8ff", "神秘对话", card.nick+"通过神秘对话和你打招呼");
					}

					holderSecretFrom.dateText.setText(TimeUtil.getBeforeTimeStr(dialogue.date));
				}
			}
		}else if (type==PRI_MSG_QIANGQIN){
			// Also decoded as a SecretCard. The date comes from the card's own time, not from
			// dialogue.date.
			if (BeiBeiRestClient.isGoodJson(dialogue.content)) {
				SecretCard card = new Gson().fromJson(dialogue.content, SecretCard.class);
				holderQiangQin.nick.setText(Html.fromHtml(card.meetitle));
				holderQiangQin.date.setText(TimeUtil.getBeforeTimeStr(card.time));
				if (card.mypic!=null) loader.displayImage(card.mypic.small, holderQiangQin.myHeadface, DisplayOptionsFactory.getUsualOptions());
				if (card.pic!=null) loader.displayImage(card.pic.small, holderQiangQin.theOnesHeadface, DisplayOptionsFactory.getUsualOptions());
			}
		}else if (type==PRI_MSG_GAME){
			// The game card reuses SecretCard for the title, the score and the game icon. The icon
			// is loaded with the avatar options.
			if (BeiBeiRestClient.isGoodJson(dialogue.content)) {
				SecretCard card = new Gson().fromJson(dialogue.content, SecretCard.class);
				holderGame.gameTv.setText(Html.fromHtml(card.meetitle));
				holderGame.gameScore.setText(card.score+"");
				loader.displayImage(card.gameicon, holderGame.gameIcon, headOptions);
				if (card.mypic!=null) loader.displayImage(card.mypic.small, holderGame.gameLeft, DisplayOptionsFactory.getUsualOptions());
				if (card.pic!=null) loader.displayImage(card.pic.small, holderGame.gameRight, DisplayOptionsFactory.getUsualOptions());
			}
		}else if (type==PRI_GAME_HTML5) {
			Logger.info("Html5Card", "msgid="+dialogue.msgid+":"+dialogue.url);
			// The HTML5 card JSON is read from dialogue.url, not from content. end is compared
			// with System.currentTimeMillis, so it is epoch milliseconds. There are three states:
			// expired, already handled with the clock running, or not handled with the clock
			// running and a ChatClockListener to switch the row to expired when time runs out.
			if (BeiBeiRestClient.isGoodJson(dialogue.url)) {
				Logger.info("Html5Card", "msgid="+dialogue.msgid+":"+dialogue.url);
				Html5Card html5Card=new Gson().fromJson(dialogue.url, Html5Card.class);
				html5Game.clickLable.setText("点击卡片领取>>");
				html5Game.cardReward.setText(html5Card.title);
				html5Game.cardCondition.setText(html5Card.intro);
				loader.displayImage(html5Card.icon, html5Game.cardIcon, headOptions);
				if (System.currentTimeMillis()>html5Card.end) {
					html5Game.cardMark.setImageResource(R.drawable.html5_card_end);
					html5Game.digitalClock.setVisibility(View.GONE);
					html5Game.timeLable.setText("已结束");
					html5Game.clickLable.setTextColor(Color.parseColor("#D4D2C7"));
				}else {
					if (html5Card.isHandled) {
						//已点击
						html5Game.cardMark.setImageResource(R.drawable.html5_card_yes);
						html5Game.digitalClock.setVisibility(View.VISIBLE);
						html5Game.digitalClock.setEndTime(html5Card.end);
						html5Game.timeLable.setText("剩余");
						html5Game.clickLable.setTextColor(Color.parseColor("#D4D2C7"));
					}else {
						//未点击
						html5Game.digitalClock.setVisibility(View.VISIBLE);
						html5Game.timeLable.setText("剩余");
						html5Game.cardMark.setImageResource(R.drawable.html5_card_no);
						html5Game.clickLable.setTextColor(activity.getResources().getColor(android.R.color.black));
						html5Game.digitalClock.setEndTime(html5Card.end);
						html5Game.digitalClock.setClockListener(new ChatClockListener(html5Game));
					}
				}
			}

		}else if (type==PRI_MARK_LABLE) {
			// Label rows show only the raw content text.
			markLable.markLable.setText(dialogue.content);
		}
		return convertView;
	}


	@SuppressWarnings("deprecation")
	private void showGapTime(TextView tvGapTime, int gapState,int state, long date){
		if (state==1) {
			tvGapTime.setVisibility(View.VISIBLE);
			tvGapTime.setText(TimeUtil.getChatTime(date));
		}else if (state==2) {
			tvGapTime.setVisibility(View.GONE);
		}else if (state==0) {
			if (state==1) {
				tvGapTime.setVisibility(View.VISIBLE);
				tvGapTime.setText(TimeUtil.getChatTime(date));
			}
			else {
				tvGapTime.setVisibility(View.GONE);
			}
		}else {
			tvGapTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Colours the first occurrence of state inside string. state must appear in string: otherwise
	 * indexOf returns -1 and setSpan throws. Both callers build string around the keyword they
	 * pass, so this holds.
	 */
	private void text(TextView textView,String color,String state ,String string) {
		SpannableString msp = new SpannableString(string);
		int start=string.indexOf(state);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start+state.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(msp);
	}

	/**
	 * Only onTrackProgress does anything. It stores the reported seconds and redraws the whole
	 * list, so the row at playPosition recomputes its remaining time on each tick. onTrackStart
	 * returns false and the other callbacks are empty.
	 */
	private void enableTimeRemindingListener() {
		SolraLixTigerApp.getInstance().getPlayerEngineInterface().setListener(new PlayerEngineListener() {

			@Override
			public void onTrackStreamError() {

			}

			@Override
			public void onTrackStop() {

			}

			@Override
			public void onTrackPause() {

			}

			@Override
			public void onTrackChanged(NewVoiceModel fsUser) {

			}

			@Override
			public void onTrackBuffering(int percent) {

			}

			@Override
			public boolean onTrackStart() {
				return false;

			}

			@Override
			public void onTrackProgress(int seconds) {
				Log.w("ZiPaiPrivateMessageAdapter------>", "xxx"+seconds);
				timingRemindSeconds = seconds;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Holder for label rows (types 88 and 89), which only have a text view.
	 */
	class ViewMarkLable{
		TextView markLable;
		public void initView(View convertView) {
			markLable=(TextView)convertView.findViewById(R.id.markLable);
		}
		
	}
	
	/**
	 * Holder for own text rows. position is refreshed on every bind, because the delete callback
	 * reads it when a delete happens.
	 */
	class ViewHolderMsgTo {
		TextView chatting_time_tv;
		EmoticonsTextView chatting_content_itv;
		ImageView chatting_avatar_iv;
		ImageView chatting_state_iv;
		TextView erro_msg_tv;
		ProgressBar uploading_pb;
		private int position;

		public void setPosition(int position){
			this.position = position;
		}

		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView
					.findViewById(R.id.chatting_avatar_iv);
			chatting_state_iv = (ImageView) convertView
					.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) convertView
					.findViewById(R.id.uploading_pb);
			chatting_content_itv =  (EmoticonsTextView) convertView
					.findViewById(R.id.chatting_content_itv);
			// Delete removes a message only when msgid is not 0. It deletes the stored row by
			// msgid, then removes the list row if the deletion count is above 0; otherwise it
			// shows a failure toast.
			chatting_content_itv.enableTextOperate(new IDeleteListener() {

				@Override
				public void delete() {
					Dialogue dialogue = getItem(position);
					if (dialogue instanceof Dialogue) {
						Dialogue ditem = dialogue;
						if (ditem.msgid != 0) {
							int result = MsgDBOperrator.getDBOInstance().deleteMsg(
									ditem.msgid);

							if (result > 0) {
								deleteItem(position);
							} else {
								AppUtils.showToastRes(activity, R.string.deletefail);
							}
						}
					}


				}
			});
			
			erro_msg_tv = (TextView) convertView.findViewById(R.id.erro_msg_tv);
		}

	}

	/**
	 * Holder for own picture rows, including the upload spinner that proRunnable counts down and
	 * the failure icon and text.
	 */
	class ViewHolderPicTo {
		TextView chatting_time_tv;
		ImageView chatting_content_img;
		FrameLayout pic_content_fl;
		ImageView chatting_avatar_iv;
		ImageView chatting_state_iv;
		ProgressBar uploading_pb;
		TextView erro_msg_tv;
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView
					.findViewById(R.id.chatting_avatar_iv);
			chatting_state_iv = (ImageView) convertView
					.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) convertView
					.findViewById(R.id.uploading_pb);
			chatting_content_img = (ImageView) convertView
					.findViewById(R.id.chatting_content_img);
			pic_content_fl = (FrameLayout) convertView.findViewById(R.id.pic_content_fl);
			erro_msg_tv = (TextView) convertView.findViewById(R.id.erro_msg_tv);
		}
	}

	/**
	 * Holder for received picture rows, with only a time label, avatar and image.
	 */
	class ViewHolderPicFrom {
		TextView chatting_time_tv;
		ImageView chatting_content_img;
		LinearLayout pic_content_fl;
		ImageView chatting_avatar_iv;
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView
					.findViewById(R.id.chatting_avatar_iv);
			chatting_content_img = (ImageView) convertView
					.findViewById(R.id.chatting_content_img);
			pic_content_fl = (LinearLayout) convertView.findViewById(R.id.pic_content_fl);
		}
	}

	/**
	 * Holder for received text rows. It adds the gift panel views used for type 51 and has the
	 * same delete rule as the own text holder.
	 */
	class ViewHolderMsgFrom {
		TextView chatting_time_tv;
		EmoticonsTextView chatting_content_itv;
		ImageView chatting_avatar_iv;
		private int position;

		LinearLayout gift_layout;
		TextView gift_title;
		ImageView gift_logo;
		TextView gift_name;

		public void setPosition(int position){
			this.position = position;
		}
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView
					.findViewById(R.id.chatting_avatar_iv);
			chatting_content_itv = (EmoticonsTextView) convertView
					.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate(new IDeleteListener() {

				@Override
				public void delete() {
					Dialogue dialogue = getItem(position);
					if (dialogue instanceof Dialogue) {
						Dialogue ditem = dialogue;
						if (ditem.msgid != 0) {
							int result = MsgDBOperrator.getDBOInstance().deleteMsg(
									ditem.msgid);

							if (result > 0) {
								deleteItem(position);
							} else {
								AppUtils.showToastRes(activity, R.string.deletefail);
							}
						}
					}

				}
			});
			gift_layout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
			gift_title = (TextView) convertView.findViewById(R.id.gift_title);
			gift_logo = (ImageView) convertView.findViewById(R.id.gift_logo);
			gift_name = (TextView) convertView.findViewById(R.id.gift_name);
		}
	}

	/**
	 * Own voice rows have two progress bars: uploading_pb for the send state and loading_pb for
	 * playback loading.
	 */
	class ViewVoiceHolderTo {
		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView voice_timelength_tv;
		LinearLayout voice_content_rl;
		ImageView voice_playing_wave_iv;
		ImageView chatting_state_iv;
		ProgressBar uploading_pb;
		ProgressBar loading_pb;
		TextView erro_msg_tv;
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			voice_timelength_tv = (TextView) convertView.findViewById(R.id.voice_timelength_tv);
			voice_content_rl = (LinearLayout) convertView.findViewById(R.id.voice_content_rl);
			voice_playing_wave_iv = (ImageView) convertView.findViewById(R.id.voice_playing_wave_iv);
			chatting_state_iv = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
			loading_pb = (ProgressBar) convertView.findViewById(R.id.loading_pb);
			erro_msg_tv = (TextView) convertView.findViewById(R.id.erro_msg_tv);
		}
	}

	/**
	 * Received voice rows have no send state. They add read_point_iv, the unread dot that click
	 * controls.
	 */
	class ViewVoiceHolderFrom {
		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView voice_timelength_tv;
		RelativeLayout voice_content_rl;
		ImageView voice_playing_wave_iv;
		ImageView read_point_iv;
		ProgressBar loading_pb;
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			voice_timelength_tv = (TextView) convertView.findViewById(R.id.voice_timelength_tv);
			voice_content_rl = (RelativeLayout) convertView.findViewById(R.id.voice_content_rl);
			voice_playing_wave_iv = (ImageView) convertView.findViewById(R.id.voice_playing_wave_iv);
			read_point_iv = (ImageView) convertView.findViewById(R.id.read_point_iv);
			loading_pb = (ProgressBar) convertView.findViewById(R.id.loading_pb);
		}
	}

	class ViewHolderGameFrom {
		ImageView chatting_avatar_iv;
		EmoticonsTextView chatting_content_itv;
		LinearLayout chatting_game_content;
		ImageView game_icon;
		TextView game_name;
	}

	/**
	 * Holder for received notice rows with an action button. It uses the same position-based
	 * delete callback as the text holders.
	 */
	class ViewHolderMarkFrom {
		TextView chatting_time_tv;
		EmoticonsTextView chatting_content_itv;
		ImageView chatting_avatar_iv;
		Button chatfrom_mark_btn;
		private int position;
		public void setPosition(int position){
			this.position = position;
		}
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView
					.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView
					.findViewById(R.id.chatting_avatar_iv);
			chatting_content_itv = (EmoticonsTextView) convertView
					.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate(new IDeleteListener() {

				@Override
				public void delete() {
					Dialogue dialogue = getItem(position);
					if (dialogue instanceof Dialogue) {
						Dialogue ditem = dialogue;
						if (ditem.msgid != 0) {
							int result = MsgDBOperrator.getDBOInstance().deleteMsg(
									ditem.msgid);

							if (result > 0) {
								deleteItem(position);
							} else {
								AppUtils.showToastRes(activity, R.string.deletefail);
							}
						}
					}
				}
			});
			chatfrom_mark_btn = (Button) convertView
					.findViewById(R.id.chatfrom_mark_btn);
		}

		public void initView(View convertView, int position) {
		}
	}
	
	

	/**
	 * Holder for the HTML5 card. Both getView and ChatClockListener change cardMark, digitalClock,
	 * timeLable and clickLable to show whether the card is expired.
	 */
	class ViewHTML5Game {
		TextView timeLable;
		ImageView cardIcon;
		TextView cardReward;
		TextView cardCondition;
		CustomDigitalClock digitalClock;
		ImageView cardMark;
		TextView clickLable;
		public void initView(View convertView) {
			cardReward=(TextView) convertView.findViewById(R.id.html5_card_reward);
			cardCondition=(TextView) convertView.findViewById(R.id.html5_card_condition);
			cardIcon=(ImageView) convertView.findViewById(R.id.gameIcon);
			cardMark=(ImageView) convertView.findViewById(R.id.cardMark);
			digitalClock=(CustomDigitalClock) convertView.findViewById(R.id.timeDigitalClock);
			timeLable=(TextView) convertView.findViewById(R.id.timeLable);
			clickLable=(TextView) convertView.findViewById(R.id.html5_card_click_lable);
		}
	}


	/**
	 * Holder for the tinder card: two avatars, two relative-time arrows, a title and a date.
	 */
	class ViewHolderTinderFrom {
		TextView dateText;
		TextView fromText;
		TextView rightArrow;
		TextView leftArrow;
		ImageView imageLeft;
		ImageView imageRight;

		public void initView(View convertView) {
			dateText = (TextView) convertView.findViewById(R.id.dateText);
			fromText = (TextView) convertView.findViewById(R.id.fromText);
			rightArrow = (TextView) convertView.findViewById(R.id.rightArrow);
			leftArrow = (TextView) convertView.findViewById(R.id.leftArrow);
			imageLeft = (ImageView) convertView.findViewById(R.id.imageLeft);
			imageRight = (ImageView) convertView.findViewById(R.id.imageRight);
		}
	}

	class ViewHolderSecretFrom {
		TextView dateText;
		TextView fromText;
		ImageView imageLeft;
		ImageView imageRight;
		public void initView(View convertView) {
			dateText = (TextView) convertView.findViewById(R.id.dateText);
			fromText = (TextView) convertView.findViewById(R.id.fromText);
			imageLeft = (ImageView) convertView.findViewById(R.id.imageLeft);
			imageRight = (ImageView) convertView.findViewById(R.id.imageRight);
		}
	}
	
	/**
	 * Holder for the QiangQin card. It leaves every field null if convertView is null.
	 */
	class ViewHolderQiangQin{
		private TextView nick;
		private TextView date;
		private ImageView myHeadface;
		private ImageView theOnesHeadface;
		public void initView(View convertView) {
			if (convertView!=null) {
				nick=(TextView)convertView.findViewById(R.id.zp_qiangqin_nick_tv);
				date=(TextView)convertView.findViewById(R.id.date);
				myHeadface=(ImageView)convertView.findViewById(R.id.imageLeft);
				theOnesHeadface=(ImageView)convertView.findViewById(R.id.imageRight);
			}
		}
	}

	class ViewHolderGame{
		ImageView gameIcon;
		TextView gameTv;
		TextView gameScore;
		ImageView gameLeft;
		ImageView gameRight;
		public void initView(View convertView) {
			gameTv = (TextView)convertView.findViewById(R.id.zp_game_nick_tv);
			gameIcon = (ImageView) convertView.findViewById(R.id.gameIcon);
			gameScore = (TextView)convertView.findViewById(R.id.gameScore);
			gameLeft = (ImageView) convertView.findViewById(R.id.imageLeft);
			gameRight = (ImageView) convertView.findViewById(R.id.imageRight);
		}
	}

	/**
	 * Runs the action of a notice row, based on the dialogue type captured at bind time. The
	 * captured position is used only by the type 56 branch to delete the row; deleteItem ignores
	 * it if it has gone out of range.
	 */
	class ToMarkClick implements OnClickListener {
		private Dialogue dialogue;
		private int position;

		public ToMarkClick(final Dialogue dialogue,int position) {
			this.dialogue = dialogue;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Types 100, 58 and 101 open game id 2 as the sender, passing the sender's uid, nick
			// and avatar.
			if(dialogue.type==100
					||dialogue.type==58
					||dialogue.type==101){   
				gotoGameById(2,dialogue.uid,dialogue.nick,dialogue.headface);
			}else if (dialogue.type == 57) {
				// Type 57 opens the charge screen, kept out of the recents list, and finishes the
				// current activity.
				Intent intent = new Intent(activity, MainChargeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity(intent);
				activity.finish();
			} else if (dialogue.type == 54) {
				// Type 54 parses the target uid from getUrl and runs LimitUtil's chooser. A
				// non-numeric url throws NumberFormatException here, because this branch has no
				// try.
				User user=new User();
				user.uid=Long.parseLong(dialogue.getUrl());
				user.nickname="他";
				LimitUtil limitUtil=new LimitUtil(activity, user, dialogue.uid, 1);
				limitUtil.chooseLimit();
			} else if (dialogue.type == 56) {
				try {
					// Type 56 starts the return-gift task with the sender's uid and the id parsed
					// from getUrl; callBack handles the result. The notice row is deleted from
					// storage and the list only when more than one row exists. The try only logs a
					// parse or start failure.
					giftTask = new GiftUtils.ReturnGiftTask(activity, dialogue.uid,
							Long.parseLong(dialogue.getUrl()), callBack);
					AsyncTaskExecutor.executeOnPool(giftTask, new Void[]{});
					if (getCount() > 1 && dialogue.type != 58) {
						int result = MsgDBOperrator.getDBOInstance().deleteMsg(dialogue.msgid);
						if (result > 0) {
							deleteItem(position);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

		}
	}

	/**
	 * Handles the return-gift task. onTaskStart creates the loading dialog once and reuses it
	 * afterwards. onTaskFinished dismisses it, then shows a no-network toast when the result is
	 * null, or processes a ReturnGift.
	 */
	private NetworkTaskCallback callBack = new NetworkTaskCallback() {

		@Override
		public void onTaskStart() {
			if (progressDialog==null) {
				progressDialog=DialogUtils.getLoadingDialog(activity,
						activity.getString(R.string.gift_in_return_loading));
			}
			progressDialog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTaskFinished(Object result) {
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			if (result==null) {
				AppUtils.showToastRes(activity, R.string.no_internet);
			}
			else if (result instanceof ReturnGift) {
				ReturnGift gift = (ReturnGift) result ;
				if (gift.status==200) {
					if (gift.dialogue!=null) {
						// An own message with no avatar gets the local account's face, so the new
						// row does not show an empty head image.
						if (AppUtils .isEmpty(gift.dialogue.headface)&&gift.dialogue.uid==muid) {
							gift.dialogue.headface=SolraLixTigerApp.getInstance().adminInfo.getFace();
						}

						// A positive result from addNewMsg is used as the row id in the table and
						// triggers an update of the chat group summary. A result of 0 or less
						// skips both but still appends the message.
						int result2 = MsgDBOperrator.getDBOInstance().addNewMsg(gift.dialogue);
						if (result2>0) {
							gift.dialogue.setIdinTabel(result2);
							ChatGroupEntity groupEntity= gift.dialogue.getChatGroupEntity(0);
							MsgDBOperrator.getDBOInstance().updateChatMsgGroup(groupEntity);
						}
						// lastMsgTime becomes the later of the last row's date and the gift
						// message's date. This needs a non-empty list, which holds because the
						// type 56 action deletes its row only when at least two rows exist.
						lastMsgTime=dialogues.get(dialogues.size()-1).date;
						if (gift.dialogue.date>lastMsgTime) {
							lastMsgTime=gift.dialogue.date;
						}
						addOneData(gift.dialogue);
						notifyDataSetChanged();
						// Selecting getCount(), one past the last index, scrolls the list to its
						// end so the appended message is visible.
						listView.setSelection(getCount());
					}
					AppUtils.showToastRes(activity, R.string.gift_in_return_success);
				}
				else {
					AppUtils.showToast(activity, gift.message+"",1);
				}


			}
		}
	};
	/**
	 * The newest message date seen by the adapter. Only the return-gift callback updates it.
	 */
	long lastMsgTime;

	/**
	 * Opens the profile of the message's sender. The switch has only a default case, so it runs
	 * for whichever view it is attached to. gender 2 passes true to startGodMainByUid; any other
	 * value uses the two-argument call. A null bean does nothing.
	 */
	@SuppressWarnings("static-access")
	class ToProfile implements OnClickListener {
		private Dialogue bean;

		public ToProfile(final Dialogue bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			default:
				if (bean != null) {
					if (bean.gender==2) {
						toGodProfile(bean);
					}
					else {
						toMyProfile(bean);
					}
				}
				break;
			}

		}


		private void toMyProfile(Dialogue bean){
			TheGodMainActivity.startGodMainByUid(activity, bean.uid);
		}
		private void toGodProfile(Dialogue bean){
			TheGodMainActivity.startGodMainByUid(activity, bean.uid, true);
		}

	}


	/**
	 * Opens the picture viewer with content as the small image and getUrl as the big image.
	 */
	protected void gotoGallery(Dialogue bean) {
		Intent intent = new Intent(activity, BigImageActivity.class);
		intent.putExtra("small", bean.content);
		intent.putExtra("big",bean.getUrl());
		activity.startActivity(intent);
	}

	class PicCilck implements OnClickListener {
		private Dialogue dialogue;

		public PicCilck(final Dialogue dialogue) {
			this.dialogue = dialogue;
		}

		@Override
		public void onClick(View v) {
			gotoGallery(dialogue);
		}
	}

	/**
	 * Drives the countdown shown on the picture upload bar. It stops and frees its sparseArray
	 * slot once the bar reaches 0. If the network is unavailable it stops without freeing the
	 * slot, so rebinding that bar does not start another countdown.
	 */
	class proRunnable implements Runnable {
		private ProgressBar progressBar;
		private int position;

		public proRunnable(final ProgressBar uploading_pb, int position) {
			this.progressBar = uploading_pb;
			this.position = position;
		}

		@Override
		public void run() {
			int pro = progressBar.getProgress();
			if (pro <= 0) {
				handler.removeCallbacks(this);
				sparseArray.remove(position);
			} else {
				if (NetUtil.isNetworkAvailable(activity)) {
					pro = pro - 9;
					if (pro < 0) {
						pro = 0;
					}
					progressBar.setProgress(pro);
					handler.postDelayed(this, 1000);
				} else {
					handler.removeCallbacks(this);
				}

			}
		}
	}

	/**
	 * Appends one message and redraws; null is ignored.
	 */
	public void addOneData(Dialogue dialogue) {

		if (dialogue!=null) {
			dialogues.add(dialogue);
			notifyDataSetChanged();
		}
	}

	/**
	 * Prepends older messages, so every existing row's position grows by the size of the inserted
	 * list. playPosition and the sparseArray keys are plain indexes and then refer to whatever row
	 * is now at that index.
	 */
	public void InsertOldData(MArrayList<Dialogue> dialogueList) {
		if (dialogueList != null && dialogueList.size() > 0) {
			dialogues.addAll(0, dialogueList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends newer messages at the end and redraws; a null or empty list is ignored.
	 */
	public void InsertNewData(MArrayList<Dialogue> dialogueList) {
		if (dialogueList != null && dialogueList.size() > 0) {
			dialogues.addAll(dialogueList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list with the caller's object. Null is ignored, while an empty list clears the
	 * view.
	 */
	public void setData(MArrayList<Dialogue> dialogueList) {
		if (dialogueList != null) {
			dialogues = dialogueList;
			notifyDataSetChanged();
		}
	}

	public void destoryAdapterView(){
	}
	/**
	 * Returns the msgid of the last row, or 0 when the list is empty or its last entry is null.
	 */
	public long getLastMsgId(){
		long msgId = 0;
		if(dialogues != null && dialogues.size() > 0){
			Dialogue d = dialogues.get(dialogues.size()-1);
			if(d != null){
				msgId = d.msgid;
			}
		}

		return msgId;
	}


	/**
	 * Removes the row at position and redraws; out-of-range positions are ignored.
	 */
	public void deleteItem(int position){
		if (position>=0&&position<dialogues.size()) {
			dialogues.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes by equality without redrawing, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void removeOneData(Dialogue dialogue) {
		if (dialogue!=null&&dialogues.contains(dialogue)) {
			dialogues.remove(dialogue);
		}
	}

	/**
	 * Runs when the HTML5 card's clock reaches its end and applies the same expired look that
	 * getView uses when end has already passed. remainFiveMinutes does nothing.
	 */
	class ChatClockListener implements ClockListener{
		ViewHTML5Game html5Game;
		public ChatClockListener(ViewHTML5Game html5Game) {
			this.html5Game=html5Game;

		}
		@Override
		public void timeEnd() {
			html5Game.cardMark.setImageResource(R.drawable.html5_card_end);
			html5Game.digitalClock.setVisibility(View.GONE);
			html5Game.timeLable.setText("已结束");
			html5Game.clickLable.setTextColor(Color.parseColor("#D4D2C7"));
		}

		@Override
		public void remainFiveMinutes() {

		}
	}

	// installs, updates or launches the game plugin depending on its state
	private boolean gotoGameById(int id, long extid, String pName, String headface) {
		// Returns false only when there is no PluginInfo for the id or usePlugin is not 1.
		// checkPlugin status 0 or 50 is passed on to installPlugin. Status 100 starts a bind as
		// the given user and keeps pluginBindUtils for pluginResult. Other statuses do nothing.
		boolean usesPlugin = true;
		PluginInfo pluginInfo = DbOperator.getDBOInstance().getPluginInfo(id);
		if(pluginInfo != null && pluginInfo.usePlugin == 1){
			int status = plugin.checkPlugin(pluginInfo);				
			switch (status) {
			case 0:				
				plugin.installPlugin(0, pluginInfo);
				break;
			case 50:
				plugin.installPlugin(50, pluginInfo);
				break;
			case 100:
				pluginBindUtils = new PluginBindUtils(activity, new GodUser(extid, pName, headface));
				pluginBindUtils.start(pluginInfo.appaction);
				break;
			default:
				break;
			}
		}else{
			usesPlugin = false;
		}
		return usesPlugin;
	}

	/**
	 * Forwards activity results to the most recent PluginBindUtils. It does nothing until a game
	 * has been started through status 100.
	 */
	public void pluginResult(int requestCode, int resultCode, Intent data) {
		if(pluginBindUtils != null){
			pluginBindUtils.pluginResult(requestCode, resultCode, data);
		}

	}
}
