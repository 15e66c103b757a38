/*
 * Feeds a ListView with chat messages, picking one of fourteen row layouts per message and binding
 * text, pictures, voice playback state, send status, topic shares and game or HTML5 cards into it.
 * getItemViewType picks the layout from the sender (compared with muid) and the bean's scope and
 * type. getView then inflates or reuses a row through a per-layout holder class and fills it.
 * Callers change the shared message list through setData, addOneDate, updateOne, addNewData and
 * addMoreData, which redraw with notifyDataSetChanged. Player progress callbacks, a Handler
 * countdown on picture uploads and the card clock listener also redraw the list or change row
 * views directly.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.audio.control.BaseMusic;
import com.solralix.tiger.audio.control.PlayerEngineListener;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.entity.Html5Card;
import com.solralix.tiger.chatroom.plugin.GetProfileDataTask;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.playgame.PlayGameGodActivity;
import com.solralix.tiger.playgame.PlayGameMainActivity;
import com.solralix.tiger.service.TaskService;
import com.solralix.tiger.utils.LimitUtil;
import com.solralix.tiger.utils.NetUtil;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.WodiGameRoomListActivity;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.CustomDigitalClock;
import com.solralix.widget.CustomDigitalClock.ClockListener;
import com.obvinor.remote.entity.GodUser;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Per-row widgets are reached through holder objects stored as each row's tag, so the adapter
 * keeps no view references of its own beyond the upload bars in sparseArray and the last wave
 * animations.
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * View type ids. They must stay contiguous from 0 because ListView keeps one recycle bin per
	 * value, and getViewTypeCount reports 14 to cover 0 through 13.
	 */
	private static final int CHAT_MSG_FROM = 0;
	private static final int CHAT_MSG_TO = 1;
	private static final int CHAT_PIC_FROM = 2;
	private static final int CHAT_PIC_TO = 3;
	private static final int CHAT_QUN_NOTIF = 4;
	private static final int CHAT_QUN_MARK_FROM = 5;
	private static final int CHAT_QUN_GAME_FROM = 6;
	private static final int CHAT_VOICE_FROM = 7;
	private static final int CHAT_VOICE_TO = 8;
	private static final int BEIWO_SHARE_FROM = 9;
	private static final int BEIWO_SHARE_TO = 10;
	private static final int GAME_SHARE_TO = 11;
	private static final int GAME_SHARE_FROM = 12;
	private static final int GAME_HTML5_CARD = 13;

	/**
	 * Backing list read by getCount, getItem, getView and the gid/msgid getters. setData and
	 * addNewData can put a caller-supplied list object in its place, so the wrapper created here
	 * is only the starting list.
	 */
	private List<ChatMsg> chatMsgs = Collections.synchronizedList(new ArrayList<ChatMsg>());
	/**
	 * Maps a row position to the upload ProgressBar whose countdown is running. getView checks it
	 * so that a bar already counting down does not get a second proRunnable, and proRunnable
	 * removes the entry once the bar reaches 0.
	 */
	private SparseArray<ProgressBar> sparseArray = new SparseArray<ProgressBar>();
	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader loader;

	private DisplayImageOptions headOptions;
	private DisplayImageOptions midOptions;

	private DisplayImageOptions giftOptions;
	/**
	 * Compared with each bean's uid in getItemViewType: a match selects the outgoing "to" layouts,
	 * which use the chat_right backgrounds, and anything else selects the "from" layouts.
	 */
	private long muid;

	/**
	 * Passed to PlayGameGodActivity when a game share of type 400 is tapped.
	 */
	private long huid;
	private Handler handler;

	/**
	 * Latest wave animation bound for an incoming voice row. It is a field because the idle
	 * handler that starts it runs after getView has returned.
	 */
	private AnimationDrawable mFromAnimation;

	/**
	 * Seconds of playback last reported through onTrackProgress. They are subtracted from the clip
	 * length shown on the row at playPosition.
	 */
	private int timingRemindSeconds;
	/**
	 * Position of the voice row last tapped. It stays -1 until the first tap, so no row shows a
	 * reduced time before then.
	 */
	private int playPosition=-1;
	private AnimationDrawable mToAnimation;

	/**
	 * new Handler() binds to the looper of the constructing thread, so the adapter must be built
	 * on the UI thread for proRunnable to update ProgressBars. The display options are fetched
	 * once here and shared by every row.
	 */
	public ChatAdapter(Activity activity,long muid, long huid) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		loader = ImageLoader.getInstance();
		this.huid = huid;
		handler = new Handler();
		this.muid = muid;
        
		headOptions = DisplayOptionsFactory.getHeadOptions();
		midOptions = DisplayOptionsFactory.getUsualOptions();
		giftOptions = DisplayOptionsFactory.getUsualOptions(R.drawable.default_gift_pic);
	}

	@Override
	public int getCount() {
		return chatMsgs != null ? chatMsgs.size() : 0;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it show on the next
	 * notifyDataSetChanged.
	 */
	public List<ChatMsg> getData() {
		return this.chatMsgs;
	}

	@Override
	public ChatMsg getItem(int position) {
		return chatMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its message when addMoreData
		// prepends older messages.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Routing rule: a null bean falls through to CHAT_MSG_FROM. For the current user's
		// messages in scope 4, type 1 gives the notice layout and any other type a plain outgoing
		// bubble. In other scopes, type 2 gives picture, 3 voice, 300 or 301 topic share, 400 or
		// 501 game share, 500 the HTML5 card, and any other type plain text. Example: uid equal to
		// muid, scope 0, type 3 returns CHAT_VOICE_TO (8).
		ChatMsg chatMsg = chatMsgs.get(position);
		ChatBean chatBean = chatMsg.getChatBean();
		int ret = CHAT_MSG_FROM;
		if (chatBean != null) {
			if (chatBean.getUid() == muid) {

				if (chatBean.getScope() == 4) {
					if (chatBean.getType() == 1) {
						ret = CHAT_QUN_NOTIF;
					} else {
						ret = CHAT_MSG_TO;
					}
				} else {
					if (chatBean.getType() == 2) {
						ret = CHAT_PIC_TO;
					} else if (chatBean.getType()==3) {
						ret=CHAT_VOICE_TO;
					} 
					else if(chatBean.getType()==300||chatBean.getType()==301){
						ret=BEIWO_SHARE_TO;
					}
					else if(chatBean.getType()==400 || chatBean.getType()==501){
						ret=GAME_SHARE_TO;
					}
					else if (chatBean.getType() == 500) {
						ret = GAME_HTML5_CARD;
					} else {
						ret = CHAT_MSG_TO;
					}
				}
			} else {
				// In scope 4, others' messages have layouts only for types 101, 200 and 1. Any
				// other type keeps the initial CHAT_MSG_FROM.
				if (chatBean.getScope() == 4) {
					if (chatBean.getType() == 101) {
						ret = CHAT_QUN_MARK_FROM;
					} else if(chatBean.getType()==200) {
						ret = CHAT_QUN_GAME_FROM;
					}
					else if(chatBean.getType()==1){

						ret = CHAT_QUN_NOTIF;
					}
				} else {
					if (chatBean.getType() == 2) {
						ret = CHAT_PIC_FROM;
					} else if (chatBean.getType()==3) {

						ret=CHAT_VOICE_FROM;
					}else if(chatBean.getType()==300||chatBean.getType()==301){

						ret=BEIWO_SHARE_FROM;
					}
					else if(chatBean.getType()==400|| chatBean.getType()==501){

						ret=GAME_SHARE_FROM;
					}
					else if (chatBean.getType() == 500) {
						// Type 500 uses one card layout whatever the sender, which is why there is
						// a single GAME_HTML5_CARD id.
						ret = GAME_HTML5_CARD;
					} else {
						ret = CHAT_MSG_FROM;
					}
				}

			}
		}

		return ret;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct ids getItemViewType can return. A smaller value would
		// let ListView pass getView a recycled row of another layout, and the tag casts below
		// would then fail.
		return 14;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Works in two phases. First it gets the holder for this row's layout, inflating and
		// tagging a new view when none is recycled. Then it binds the message into that holder.
		// After the first phase only the holder variable matching chatType is non-null.
		int chatType = getItemViewType(position);
		ViewHolderMsgFrom holderMsgFrom = null;
		ViewHolderMsgTo holderMsgTo = null;
		ViewHolderPicFrom holderPicFrom = null;
		ViewHolderPicTo holderPicTo = null;
		ViewHolderQunNotif holderQunNotif = null;
		ViewHolderMarkFrom holderMarkFrom = null;
		ViewHolderGameFrom holderGameFrom = null;
		ViewVoiceHolderFrom voiceHolderFrom = null;
		ViewVoiceHolderTo voiceHolderTo = null;
		ViewHolderTopicFrom holderTopicFrom = null;
		ViewHolderTopicTo holderTopicTo = null;
		ViewHolderGodGameFrom holderGodGameFrom = null;
		ViewHolderGodGameTo holderGodGameTo = null;
		ViewHtml5Game html5Game = null;

		// Each new row gets its holder as its tag, and the else branch casts it back. Inflating
		// with attachToRoot false leaves it to the ListView to add the row.
		if (convertView == null) {

			if (chatType == CHAT_MSG_TO) {
				convertView = inflater.inflate(R.layout.chatting_item_to, parent, false);
				holderMsgTo = new ViewHolderMsgTo();
				holderMsgTo.initView(convertView);
				convertView.setTag(holderMsgTo);
			} else if (chatType == CHAT_MSG_FROM) {
				convertView = inflater.inflate(R.layout.chatting_item_from, parent, false);
				holderMsgFrom = new ViewHolderMsgFrom();
				holderMsgFrom.initView(convertView);
				convertView.setTag(holderMsgFrom);
			} else if (chatType == CHAT_PIC_TO) {
				convertView = inflater.inflate(R.layout.chatting_item_pic_to, parent, false);
				holderPicTo = new ViewHolderPicTo();
				holderPicTo.initView(convertView);
				convertView.setTag(holderPicTo);
			} else if (chatType == CHAT_PIC_FROM) {
				convertView = inflater.inflate(R.layout.chatting_item_pic_from, parent, false);
				holderPicFrom = new ViewHolderPicFrom();
				holderPicFrom.initView(convertView);
				convertView.setTag(holderPicFrom);
			}
			else if(chatType==CHAT_QUN_NOTIF){
				holderQunNotif=new ViewHolderQunNotif();
				convertView=inflater.inflate(R.layout.chatting_item_qun_notif,parent,false);
				holderQunNotif.initView(convertView);
				convertView.setTag(holderQunNotif);
			}
			else if(chatType==CHAT_QUN_MARK_FROM){
				convertView=inflater.inflate(R.layout.chatting_item_mark_from, parent,false);
				holderMarkFrom=new ViewHolderMarkFrom();
				holderMarkFrom.initView(convertView);
				convertView.setTag(holderMarkFrom);
			}
			else if(chatType==CHAT_QUN_GAME_FROM){
				convertView=inflater.inflate(R.layout.chatting_item_game_from,parent,false);
				holderGameFrom=new ViewHolderGameFrom();
				holderGameFrom.initView(convertView);
				convertView.setTag(holderGameFrom);
			}else if(chatType==CHAT_VOICE_FROM){
				voiceHolderFrom=new ViewVoiceHolderFrom();
				convertView=inflater.inflate(R.layout.chatting_item_from_voice,parent,false);
				voiceHolderFrom.initView(convertView);
				convertView.setTag(voiceHolderFrom);
			}else if(chatType==CHAT_VOICE_TO){
				voiceHolderTo = new ViewVoiceHolderTo();
				convertView=inflater.inflate(R.layout.chatting_item_to_voice,parent,false);
				voiceHolderTo.initView(convertView);
				convertView.setTag(voiceHolderTo);
			}
			else if(chatType==BEIWO_SHARE_FROM){
				holderTopicFrom=new ViewHolderTopicFrom();
				convertView=inflater.inflate(R.layout.chatting_item_topic_from,parent,false);
				holderTopicFrom.initView(convertView);
				convertView.setTag(holderTopicFrom);

			}else if(chatType==BEIWO_SHARE_TO){
				holderTopicTo=new ViewHolderTopicTo();
				convertView=inflater.inflate(R.layout.chatting_item_topic_to, parent,false);
				holderTopicTo.initView(convertView);
				convertView.setTag(holderTopicTo);
			}else if(chatType==GAME_SHARE_FROM){
				holderGodGameFrom=new ViewHolderGodGameFrom();
				convertView=inflater.inflate(R.layout.chatting_item_godgame_from, parent,false);
				holderGodGameFrom.initView(convertView);
				convertView.setTag(holderGodGameFrom);
			}
			else if(chatType==GAME_SHARE_TO){
				holderGodGameTo=new ViewHolderGodGameTo();
				convertView=inflater.inflate(R.layout.chatting_item_godgame_to,parent,false);
				holderGodGameTo.initView(convertView);
				convertView.setTag(holderGodGameTo);
			}else if (chatType == GAME_HTML5_CARD) {
				html5Game=new ViewHtml5Game();
				convertView=inflater.inflate(R.layout.chatpri_item_html5_game,parent,false);
				html5Game.initView(convertView);
				convertView.setTag(html5Game);
			}
		} else {
			// A recycled view comes from the bin for the same view type, so the tag is the holder
			// class created for this layout.
			if (chatType == CHAT_MSG_TO) {
				holderMsgTo = (ViewHolderMsgTo) convertView.getTag();
			} else if (chatType == CHAT_MSG_FROM) {
				holderMsgFrom = (ViewHolderMsgFrom) convertView.getTag();
			} else if (chatType == CHAT_PIC_TO) {
				holderPicTo = (ViewHolderPicTo) convertView.getTag();
			} else if (chatType == CHAT_PIC_FROM) {
				holderPicFrom = (ViewHolderPicFrom) convertView.getTag();
			}
			else if(chatType==CHAT_QUN_NOTIF){
				holderQunNotif=(ViewHolderQunNotif) convertView.getTag();
			}
			else if(chatType==CHAT_QUN_MARK_FROM){
				holderMarkFrom=(ViewHolderMarkFrom) convertView.getTag();
			}else if(chatType==CHAT_QUN_GAME_FROM){
				holderGameFrom=(ViewHolderGameFrom)convertView.getTag();
			}else if(chatType==CHAT_VOICE_FROM){
				voiceHolderFrom=(ViewVoiceHolderFrom)convertView.getTag();
			}else if(chatType==CHAT_VOICE_TO){
				voiceHolderTo = (ViewVoiceHolderTo) convertView.getTag();
			}else if(chatType==BEIWO_SHARE_FROM){
				holderTopicFrom=(ViewHolderTopicFrom)convertView.getTag();
			}else if(chatType==BEIWO_SHARE_TO){
				holderTopicTo=(ViewHolderTopicTo)convertView.getTag();
			}else if(chatType==GAME_SHARE_FROM){
				holderGodGameFrom=(ViewHolderGodGameFrom)convertView.getTag();
			}else if(chatType==GAME_SHARE_TO){
				holderGodGameTo=(ViewHolderGodGameTo)convertView.getTag();
			}else if (chatType == GAME_HTML5_CARD) {
				html5Game=(ViewHtml5Game)convertView.getTag();
			}
		}

		ChatMsg chatMsg = chatMsgs.get(position);
		final ChatBean chatBean = chatMsg.getChatBean();
		final ChatUserBean userBean = chatMsg.getUserBean();
		// Syncs the bean's play state with the app-wide player. If the voice loaded there is this
		// row's message (same idinTabel), its mstate is copied into the bean so the wave or
		// loading indicator below reflects live playback.
		final BaseMusic musicPlay=SolraLixTigerApp.getInstance().getPlayerEngineInterface().getPlayVoice();
		if(musicPlay!=null&&chatBean.getIdinTabel()==musicPlay.getIdinTabel()){
			chatBean.setMstate(musicPlay.getMstate());
		}
		if (chatType == CHAT_QUN_NOTIF) {

			// A positive appId is looked up as a gift id and its picture shown. An appId of 0 or
			// less hides the gift icon.
			if (chatBean.getAppId()>0) {
				Gift gift=DbOperator.getDBOInstance().getGiftsById(chatBean.getAppId());
				if (gift!=null) {
					holderQunNotif.chatting_gift_iv.setVisibility(View.VISIBLE);
					loader.displayImage(gift.pic, holderQunNotif.chatting_gift_iv,giftOptions);
				}
			}else {
				holderQunNotif.chatting_gift_iv.setVisibility(View.GONE);
			}
			String[] overStrings;
			// When the url holds the marker, the text after it is read as the table id of another
			// stored message whose url is HTML5 card JSON. That card is marked handled, written
			// back through updateQunClick and copied into every loaded message with the same
			// msgid, and then the list is redrawn. On the redraw the isHandled check stops the
			// same work from running again.
			if(chatBean.getUrl().contains("BHGOVERB")){
				overStrings=chatBean.getUrl().split("BHGOVERB");
				if (overStrings.length>1) {
					// The text after the marker must be a decimal int for Integer.parseInt.
					ChatBean temp=MsgDBOperrator.getDBOInstance().getChatMsgById(Integer.parseInt(overStrings[1]));
					if(temp!=null&&BeiBeiRestClient.isGoodJson(temp.getUrl())){
						Html5Card card=new Gson().fromJson(temp.getUrl(), Html5Card.class);
						if(card!=null){
							if(!card.isHandled){
								card.isHandled=true;
								String content=new Gson().toJson(card);
								temp.setUrl(content);
								MsgDBOperrator.getDBOInstance().updateQunClick(temp.getIdinTabel(),content);
								for(ChatMsg tempMsg:chatMsgs){
									if(tempMsg.getChatBean()!=null&&tempMsg.getChatBean().getMsgid()==temp.getMsgid()){
										tempMsg.getChatBean().setUrl(content);
									}
								}
								notifyDataSetChanged();
							}
						}
					}
				}

			}
			// The url is treated as a substring to highlight. The content is split around it: the
			// text before goes to the left view, the text after to the right view, and a shortened
			// url sits in the middle view.
			if (chatBean.getContent().contains(chatBean.getUrl())) {
				String[] strings;
				try {
					// String.split reads its argument as a regular expression, so a url holding
					// regex metacharacters can throw PatternSyntaxException. That case is handled
					// below by showing the plain content in white.
					strings=chatBean.getContent().split(chatBean.getUrl());
					String temp="";
					// Urls longer than 8 characters keep their first 9 characters plus "...". For
					// example, the 12-character url abcdefghijkl shows as abcdefghi..., while an
					// 8-character url is shown whole.
					if(chatBean.getUrl()!=null&&chatBean.getUrl().length()>0){
						if(chatBean.getUrl().length()>8){
							temp=chatBean.getUrl().substring(0, 9)+"...";
						}else{
							temp=chatBean.getUrl();
						}
					}
					if (strings!=null) {
						switch (strings.length) {
						// split drops trailing empty strings, so a url at the very end of the
						// content gives length 1. In that case strings[0] goes to the left-hand
						// view.
						case 1:
							holderQunNotif.chatting_content_left_itv.setVisibility(View.VISIBLE);
							holderQunNotif.chatting_content_right_itv.setVisibility(View.GONE);
							holderQunNotif.chatting_content_itv.setText(temp);
							holderQunNotif.chatting_content_left_itv.setText(strings[0]);
							break;
						// Two parts mean the url sits between or before other text, and an empty
						// part hides its side view. Example: content "Hi URL there" with url "URL"
						// gives "Hi " on the left and " there" on the right, with the url in
						// #FD424D between them.
						case 2:
							if (strings[1].length()>0) {
								holderQunNotif.chatting_content_right_itv.setVisibility(View.VISIBLE);
								holderQunNotif.chatting_content_right_itv.setText(strings[1]);
							}else {
								holderQunNotif.chatting_content_right_itv.setVisibility(View.GONE);	

							}

							if (strings[0].length()>0) {
								holderQunNotif.chatting_content_left_itv.setVisibility(View.VISIBLE);
								holderQunNotif.chatting_content_left_itv.setText(strings[0]);
							}else {
								holderQunNotif.chatting_content_left_itv.setVisibility(View.GONE);
							} 
							holderQunNotif.chatting_content_itv.setText(temp);
							holderQunNotif.chatting_content_itv.setTextColor(Color.parseColor("#FD424D"));
							break;
						// Three or more parts mean the url occurs more than once. The whole
						// content is then shown in white with both side views hidden.
						default:
							holderQunNotif.chatting_content_itv.setText(chatBean.getContent());
							holderQunNotif.chatting_content_itv.setTextColor(Color.WHITE);
							holderQunNotif.chatting_content_left_itv.setVisibility(View.GONE);
							holderQunNotif.chatting_content_right_itv.setVisibility(View.GONE);
							break;
						}
					}
				} catch (PatternSyntaxException e) {
					holderQunNotif.chatting_content_itv.setText(chatBean.getContent());
					holderQunNotif.chatting_content_itv.setTextColor(Color.WHITE);
					holderQunNotif.chatting_content_left_itv.setVisibility(View.GONE);
					holderQunNotif.chatting_content_right_itv.setVisibility(View.GONE);
				}catch(Exception e){}

			}else {
				// When the content does not contain the url, the plain content is shown in white
				// and both side views are hidden. This also resets a recycled row that showed a
				// split before.
				holderQunNotif.chatting_content_itv.setText(chatBean.getContent());
				holderQunNotif.chatting_content_itv.setTextColor(Color.WHITE);
				holderQunNotif.chatting_content_left_itv.setVisibility(View.GONE);
				holderQunNotif.chatting_content_right_itv.setVisibility(View.GONE);
			}
			// The tap opens the sender's main page only when the url is found inside the content.
			// userBean must be non-null on that path.
			holderQunNotif.chatting_content_itv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (chatBean.getContent().contains(chatBean.getUrl())) {
						TheGodMainActivity.startGodMainByUid(activity, userBean.getUid());
					}

				}
			});
		} else if (chatType == CHAT_MSG_TO) {
			// Viptype 14 or 15 gets the VIP bubble with black text; any other value gets the
			// default outgoing bubble with white text. Both branches set the colour, so a recycled
			// row does not keep the other style.
			if(userBean!=null&&(userBean.getViptype()==15||userBean.getViptype()==14)){
				holderMsgTo.chatting_content_itv.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
				holderMsgTo.chatting_content_itv.setTextColor(Color.BLACK);
			}else{
				holderMsgTo.chatting_content_itv.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
				holderMsgTo.chatting_content_itv.setTextColor(Color.WHITE);
			}
			showGapTime(holderMsgTo.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			showUserInfo(userBean, holderMsgTo.chatting_user_tv, holderMsgTo.chatting_avatar_iv);
			String content = chatBean.getContent();
			// With Logger enabled, the bean's gid is appended after "--" (for example
			// "hello--1024") so that message order can be checked while debugging.
			if (Logger.enabled) {
				content = content + "--" + chatBean.getGid();
			}
			holderMsgTo.chatting_content_itv.setText(content);
			// Send state is shown only when site is 1; for other rows all three status views are
			// hidden. Within site 1, flag 1 shows the spinner. Otherwise status 11 shows the fail
			// icon plus the describe text, or a fixed fallback when that text is empty. Status 10
			// shows the fail icon alone, and any other status shows nothing.
			if (chatBean.getSite() == 1) {
				if (chatBean.getFlag() == 1) {
					holderMsgTo.uploading_pb.setVisibility(View.VISIBLE);
					holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
					holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
				} else {

					if(chatBean.getStatus()==11){
						holderMsgTo.uploading_pb.setVisibility(View.GONE);
						holderMsgTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderMsgTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderMsgTo.erro_msg_tv.setVisibility(View.VISIBLE);
						if(TextUtils.isEmpty(chatBean.getDescribe())){
							holderMsgTo.erro_msg_tv.setText("未知错误！");
						}else{
							holderMsgTo.erro_msg_tv.setText(chatBean.getDescribe());
						}

					}else if(chatBean.getStatus()==10){
						holderMsgTo.uploading_pb.setVisibility(View.GONE);
						holderMsgTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderMsgTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
					}else{
						holderMsgTo.uploading_pb.setVisibility(View.GONE);
						holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
						holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
					}
					// Tapping the fail icon sets flag 1 and redraws before queuing the bean with
					// TaskService, so the spinner replaces the icon at once.
					holderMsgTo.chatting_state_iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							chatBean.setFlag(1);
							notifyDataSetChanged();
							TaskService.addNewTask(chatBean);
						}
					});

				}
			} else {
				holderMsgTo.uploading_pb.setVisibility(View.GONE);
				holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
				holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
			}
		} else if (chatType == CHAT_MSG_FROM) {

			// Incoming bubbles switch only the background for viptype 14 or 15. The text colour
			// comes from the layout.
			if(userBean!=null&&(userBean.getViptype()==15||userBean.getViptype()==14)){
				holderMsgFrom.chatting_content_itv.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			}else{
				holderMsgFrom.chatting_content_itv.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			showGapTime(holderMsgFrom.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			showUserInfo(userBean, holderMsgFrom.chatting_user_tv, holderMsgFrom.chatting_avatar_iv);
			String content = chatBean.getContent();
			if (Logger.enabled) {
				content = content + "--" + chatBean.getGid();
			}
			holderMsgFrom.chatting_content_itv.setText(content);
		} else if (chatType == CHAT_PIC_TO) {
			
			showGapTime(holderPicTo.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			showUserInfo(userBean, holderPicTo.chatting_user_tv, holderPicTo.chatting_avatar_iv);
			// Outgoing rows load the picture from content. The tap handler below passes url as the
			// large image and content as the small one.
			loader.displayImage(chatBean.getContent(), holderPicTo.chatting_content_img, midOptions);
			if (chatBean.getSite() == 1) {
				if (chatBean.getFlag() == 1) {
					holderPicTo.uploading_pb.setVisibility(View.VISIBLE);
					holderPicTo.chatting_state_iv.setVisibility(View.GONE);
					holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					// The fake countdown starts only if this ProgressBar instance is not tracked
					// yet. The bar is set to 100 and proRunnable lowers it every second. Because
					// the check is by bar instance, a recycled row whose bar is still counting
					// down does not get a second runnable.
					if(sparseArray.indexOfValue(holderPicTo.uploading_pb)<0){
						sparseArray.put(position, holderPicTo.uploading_pb);
						holderPicTo.uploading_pb.setProgress(100);
						handler.postDelayed(new proRunnable(holderPicTo.uploading_pb, position), 1000);
					}
				} else {
					if(chatBean.getStatus()==11){
						holderPicTo.uploading_pb.setVisibility(View.GONE);
						holderPicTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderPicTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderPicTo.erro_msg_tv.setVisibility(View.VISIBLE);
						if(TextUtils.isEmpty(chatBean.getDescribe())){
							holderPicTo.erro_msg_tv.setText("未知错误！");
						}else{
							holderPicTo.erro_msg_tv.setText(chatBean.getDescribe());
						}

					}else if(chatBean.getStatus()==10){
						// Here status 10 shows both the spinner and the fail icon, unlike the text
						// and voice rows, which hide the spinner for that status.
						holderPicTo.uploading_pb.setVisibility(View.VISIBLE);
						holderPicTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderPicTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					}else{
						holderPicTo.uploading_pb.setVisibility(View.GONE);
						holderPicTo.chatting_state_iv.setVisibility(View.GONE);
						holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					}
					// ReSendMsgCilckListener performs the same flag, redraw and enqueue steps as
					// the inline listeners in the text and voice branches.
					holderPicTo.chatting_state_iv.setOnClickListener(new ReSendMsgCilckListener(chatBean, holderPicTo.uploading_pb));
				}
			} else {

				holderPicTo.uploading_pb.setVisibility(View.GONE);
				holderPicTo.chatting_state_iv.setVisibility(View.GONE);
				holderPicTo.erro_msg_tv.setVisibility(View.GONE);
			}
			holderPicTo.chatting_content_img.setOnClickListener(new ToBigImage(0, chatBean.getUrl(), chatBean.getContent()));
		} else if (chatType == CHAT_PIC_FROM) {
			
			showGapTime(holderPicFrom.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			showUserInfo(userBean, holderPicFrom.chatting_user_tv, holderPicFrom.chatting_avatar_iv);
			loader.displayImage(chatBean.getContent(), holderPicFrom.chatting_content_img, midOptions);
			// Incoming rows load content into the row, but the tap passes url as the small image
			// and null as the large one to BigImageActivity.
			holderPicFrom.chatting_content_img.setOnClickListener(new ToBigImage(0,null, chatBean.getUrl()));

		} else if(chatType==CHAT_QUN_MARK_FROM){

			if(userBean!=null&&(userBean.getViptype()==15||userBean.getViptype()==14)){
				holderMarkFrom.chatting_content_itv.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			}else{
				holderMarkFrom.chatting_content_itv.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			showGapTime(holderMarkFrom.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			showUserInfo(userBean, holderMarkFrom.chatting_user_tv, holderMarkFrom.chatting_avatar_iv);
			holderMarkFrom.chatting_content_itv.setText(chatBean.getContent());
			holderMarkFrom.chatfrom_mark_btn.setBackgroundResource(R.drawable.msgbtn_orange);
			// The button reads the bean's url as a numeric uid with Long.parseLong and wraps it in
			// a User with a fixed nickname. It hands that User, the sender's uid and 1 to
			// LimitUtil. userBean must be non-null by the time of the tap.
			holderMarkFrom.chatfrom_mark_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					User u=new User();
					u.uid=Long.parseLong(chatBean.getUrl());
					u.nickname="他";
					LimitUtil limit=new LimitUtil(activity, u, userBean.getUid(), 1);
					limit.chooseLimit();
				}
			});
		}
		else if(chatType==CHAT_QUN_GAME_FROM){
			holderGameFrom.chatting_avatar_iv.setOnClickListener(new ToProfileOnClickListener(activity, userBean));
			if (userBean!=null) {
				loader.displayImage(userBean.getHeadFace(), holderGameFrom.chatting_avatar_iv,headOptions);
			}
			holderGameFrom.chatting_content_itv.setText(chatBean.getContent());
			// The game icon and name come from the ChatMsg's PluginInfo, not from the bean.
			PluginInfo pluginInfo=chatMsg.getPluginInfo();
			if(pluginInfo!=null){
				loader.displayImage(pluginInfo.chaturl, holderGameFrom.game_icon,midOptions);
				holderGameFrom.game_name.setText(pluginInfo.name);
			}
			holderGameFrom.chatting_game_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// AppId 10 opens the room list with qid and qname, which stay 0 and null until
					// setQidAndQname is called. Any other appId fetches the sender's profile for
					// that app through GetProfileDataTask.
					if (chatBean.getAppId()==10) {
						startWodi();
					}else {
						GodUser godUser=new GodUser(userBean.getUid(), userBean.getNick(), userBean.getHeadFace());
						new GetProfileDataTask(activity, godUser, chatBean.getAppId(), 3);
					}
				}
			});
		}
		else if(chatType==CHAT_VOICE_FROM){

			if(userBean!=null&&(userBean.getViptype()==15||userBean.getViptype()==14)){
				voiceHolderFrom.voice_content_rl.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			}else{
				voiceHolderFrom.voice_content_rl.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			// Click 1 marks an incoming voice as heard. Click 0 keeps the unread dot visible.
			if(chatBean.getClick()==1){
				voiceHolderFrom.read_point_iv.setVisibility(View.GONE);
			}else{
				voiceHolderFrom.read_point_iv.setVisibility(View.VISIBLE);
			}
			voiceHolderFrom.voice_content_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the tapped row so the remaining time follows it, installs the
					// progress listener, and then asks the player to open this bean. The first
					// play also stores click 1 in the database and redraws to drop the unread dot.
					playPosition  = position;
					enableTimeRemindingListener();
					
					SolraLixTigerApp.getInstance().getPlayerEngineInterface().openVoice(chatBean);
					if(chatBean.getClick()==0){
						chatBean.setClick(1);
						MsgDBOperrator.getDBOInstance().updateChatBeanClick(chatBean.getIdinTabel(), chatBean.getClick());
						notifyDataSetChanged();
					}
				}
			});


			// mstate 1 shows the animated wave, 5 shows a loading spinner, and any other value
			// shows the static icon.
			if(chatBean.getMstate()==1){
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderFrom.loading_pb.setVisibility(View.GONE);
				voiceHolderFrom.voice_playing_wave_iv.setImageResource(R.anim.voice_wave_from);
				mFromAnimation=(AnimationDrawable)voiceHolderFrom.voice_playing_wave_iv.getDrawable();
				// start the animation once the message queue is idle
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						mFromAnimation.start();
						// Returning false removes this idle handler after its single run, so the
						// animation is started once per bind.
						return false;
					}
				});
			}else if(chatBean.getMstate()==5){
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.GONE);
				voiceHolderFrom.loading_pb.setVisibility(View.VISIBLE);
			}
			else{
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderFrom.loading_pb.setVisibility(View.GONE);
				voiceHolderFrom.voice_playing_wave_iv.setImageResource(R.drawable.chatfrom_voice_playing);
			}
			showGapTime(voiceHolderFrom.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			// Only the row at playPosition with a non-zero mstate counts down. getAppId is used as
			// the clip length in milliseconds: with appId 15000 and 4 reported seconds,
			// getSoundTime receives 11000.
			if(position==playPosition&&chatBean.getMstate()!=0){
				voiceHolderFrom.voice_timelength_tv.setText(TimeUtil.getSoundTime(chatBean.getAppId()-(timingRemindSeconds*1000)));
			}else{
				voiceHolderFrom.voice_timelength_tv.setText(TimeUtil.getSoundTime(chatBean.getAppId()));
			}
			showUserInfo(userBean, voiceHolderFrom.chatting_user_tv, voiceHolderFrom.chatting_avatar_iv);

		}
		else if(chatType==CHAT_VOICE_TO){
			if(userBean!=null&&(userBean.getViptype()==15||userBean.getViptype()==14)){
				voiceHolderTo.voice_content_rl.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
			}else{
				voiceHolderTo.voice_content_rl.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
			}	
			showGapTime(voiceHolderTo.chatting_time_tv, position, chatBean.getGapType(), chatBean.getTime());
			if(playPosition==position&&chatBean.getMstate()!=0){
				voiceHolderTo.voice_timelength_tv.setText(TimeUtil.getSoundTime(chatBean.getAppId()-(timingRemindSeconds*1000)));
			}else{
				voiceHolderTo.voice_timelength_tv.setText(TimeUtil.getSoundTime(chatBean.getAppId()));	
			}
			showUserInfo(userBean, voiceHolderTo.chatting_user_tv, voiceHolderTo.chatting_avatar_iv);

			// Outgoing voice rows have no unread marker, so a tap only selects the row, installs
			// the listener and plays.
			voiceHolderTo.voice_content_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playPosition=position;
					enableTimeRemindingListener();
					SolraLixTigerApp.getInstance().getPlayerEngineInterface().openVoice(chatBean);
				}
			});
			if(chatBean.getMstate()==1){
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderTo.loading_pb.setVisibility(View.GONE);
				voiceHolderTo.voice_playing_wave_iv.setImageResource(R.anim.voice_wave_to);
				mToAnimation=(AnimationDrawable)voiceHolderTo.voice_playing_wave_iv.getDrawable();
				// The outgoing wave starts right away, while the incoming one waits for an idle
				// message queue.
				mToAnimation.start();
			}
			else if(chatBean.getMstate()==5){
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.GONE);
				voiceHolderTo.loading_pb.setVisibility(View.VISIBLE);
			}else{
				voiceHolderTo.loading_pb.setVisibility(View.GONE);
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderTo.voice_playing_wave_iv.setImageResource(R.drawable.chatto_voice_playing);
			}
			// Send state follows the same site, flag and status rules as outgoing text rows,
			// including the inline resend listener.
			if (chatBean.getSite() == 1) {
				if (chatBean.getFlag() == 1) {
					voiceHolderTo.uploading_pb.setVisibility(View.VISIBLE);
					voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
					voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
				} else {
					if(chatBean.getStatus()==11){
						voiceHolderTo.uploading_pb.setVisibility(View.GONE);
						voiceHolderTo.chatting_state_iv.setVisibility(View.VISIBLE);
						voiceHolderTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						voiceHolderTo.erro_msg_tv.setVisibility(View.VISIBLE);
						if(TextUtils.isEmpty(chatBean.getDescribe())){
							voiceHolderTo.erro_msg_tv.setText("未知错误！");
						}else{
							voiceHolderTo.erro_msg_tv.setText(chatBean.getDescribe());
						}

					}else if(chatBean.getStatus()==10){
						voiceHolderTo.uploading_pb.setVisibility(View.GONE);
						voiceHolderTo.chatting_state_iv.setVisibility(View.VISIBLE);
						voiceHolderTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
					}else{
						voiceHolderTo.uploading_pb.setVisibility(View.GONE);
						voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
						voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
					}
					voiceHolderTo.chatting_state_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							chatBean.setFlag(1);
							notifyDataSetChanged();
							TaskService.addNewTask(chatBean);
						}
					});
				}
			} else {
				voiceHolderTo.uploading_pb.setVisibility(View.GONE);
				voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
				voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
			}
		}
		else if(chatType==BEIWO_SHARE_FROM){
			if(userBean!=null){
				loader.displayImage(userBean.getHeadFace(), holderTopicFrom.chatting_avatar_iv,headOptions);
			}
			// Type 301 carries an image url for the topic picture, and type 300 hides the picture
			// view. These are the only two types routed to this layout.
			if(chatBean.getType()==301){

				holderTopicFrom.topic_iv.setVisibility(View.VISIBLE);
				loader.displayImage(chatBean.getUrl(),holderTopicFrom.topic_iv,DisplayOptionsFactory.getUsualOptions_withScale());
			}else{
				holderTopicFrom.topic_iv.setVisibility(View.GONE);
			}
			// getTl fills the title line. Tapping the content block opens the topic comment list
			// with the bean's appId as the topic id.
			holderTopicFrom.chatting_user_tv.setText(chatBean.getTl());
			holderTopicFrom.chatting_content_itv.setText(chatBean.getContent());
			holderTopicFrom.chatting_avatar_iv.setOnClickListener(new ToProfileOnClickListener(activity, userBean));
			holderTopicFrom.con_ll.setOnClickListener(new ToTopIcListener(chatBean.getAppId()));
		}
		else if (chatType==BEIWO_SHARE_TO) {
			if(userBean!=null){
				loader.displayImage(userBean.getHeadFace(), holderTopicTo.chatting_avatar_iv,headOptions);
			}
			holderTopicTo.chatting_avatar_iv.setOnClickListener(new ToProfileOnClickListener(activity, userBean));
			if(chatBean.getType()==301){
				
				holderTopicTo.topic_iv.setVisibility(View.VISIBLE);
				loader.displayImage(chatBean.getUrl(),holderTopicTo.topic_iv,DisplayOptionsFactory.getUsualOptions_withScale());
			}else{
				holderTopicTo.topic_iv.setVisibility(View.GONE);
			}
			holderTopicTo.chatting_user_tv.setText(chatBean.getTl());
			holderTopicTo.chatting_content_itv.setText(chatBean.getContent());
			holderTopicTo.con_ll.setOnClickListener(new ToTopIcListener(chatBean.getAppId()));

		}else if(chatType==GAME_SHARE_FROM){
			if(userBean!=null){
				loader.displayImage(userBean.getHeadFace(), holderGodGameFrom.godUserImageView,headOptions);
			}
			// Type 501 keeps an HTML5 card as JSON in url. Its icon, title and intro fill the row,
			// and both tap targets launch the card's game. Type 400 uses content and url directly
			// and opens PlayGameGodActivity for huid.
			if(chatBean.getType()==501){
				if(BeiBeiRestClient.isGoodJson(chatBean.getUrl())){
					Html5Card card=new Gson().fromJson(chatBean.getUrl(), Html5Card.class);
					if(card!=null){
						loader.displayImage(card.icon, holderGodGameFrom.godGameImageView, headOptions);
						holderGodGameFrom.godGameToButton.setOnClickListener(new ToGodGameHtml5(card.gameurl,card.appid));
						holderGodGameFrom.con_ll.setOnClickListener(new ToGodGameHtml5(card.gameurl,card.appid));
						holderGodGameFrom.godGameTextView.setText(card.intro);
						holderGodGameFrom.chatting_user_tv.setText(card.title);
					}
				}
			}else{
				holderGodGameFrom.godUserImageView.setOnClickListener(new ToProfileOnClickListener(activity, userBean));
				holderGodGameFrom.godGameTextView.setText(chatBean.getContent());
				loader.displayImage(chatBean.getUrl(), holderGodGameFrom.godGameImageView, headOptions);
				holderGodGameFrom.godGameToButton.setOnClickListener(new ToGodGame());
				holderGodGameFrom.con_ll.setOnClickListener(new ToGodGame());
			}

		}else if(chatType == GAME_SHARE_TO){
			if(userBean!=null){
				loader.displayImage(userBean.getHeadFace(), holderGodGameTo.godUserImageView,headOptions);
			}
			// Same split as the incoming game share: 501 reads card JSON from url, and 400 uses
			// the bean's own content and image url.
			if(chatBean.getType()==501){
				if(BeiBeiRestClient.isGoodJson(chatBean.getUrl())){
					Html5Card card=new Gson().fromJson(chatBean.getUrl(), Html5Card.class);
					if(card!=null){
						loader.displayImage(card.icon, holderGodGameTo.godGameImageView, headOptions);
						holderGodGameTo.chatting_user_tv.setText(card.title);
						holderGodGameTo.godGameTextView.setText(card.intro);
						holderGodGameTo.godGameToButton.setOnClickListener(new ToGodGameHtml5(card.gameurl, card.appid));
						holderGodGameTo.con_ll.setOnClickListener(new ToGodGameHtml5(card.gameurl, card.appid));
					}
				}

			}else{
				holderGodGameTo.godUserImageView.setOnClickListener(new ToProfileOnClickListener(activity, userBean));
				holderGodGameTo.godGameTextView.setText(chatBean.getContent());
				loader.displayImage(chatBean.getUrl(), holderGodGameTo.godGameImageView, headOptions);
				holderGodGameTo.godGameToButton.setOnClickListener(new ToGodGame());
				holderGodGameTo.con_ll.setOnClickListener(new ToGodGame());
			}
		}else if (chatType==GAME_HTML5_CARD) {
			// The card JSON in url drives three states. Past its end time, the row shows the ended
			// mark and hides the clock. Before that, a handled card shows the yes mark and a
			// countdown. An unhandled card shows the no mark, black prompt text, and a clock
			// listener that switches to the ended state when time runs out.
			if (BeiBeiRestClient.isGoodJson(chatBean.getUrl())) {
				Logger.info("Html5Card", "msgid="+chatBean.getMsgid()+":"+chatBean.getUrl());
				Html5Card html5Card=new Gson().fromJson(chatBean.getUrl(), Html5Card.class);
				html5Game.clickLable.setText("点击卡片领取>>");
				html5Game.cardReward.setText(html5Card.title);
				html5Game.cardCondition.setText(html5Card.intro);
				loader.displayImage(html5Card.icon, html5Game.cardIcon, headOptions);
				// end is compared with System.currentTimeMillis, so it is read as epoch time in
				// milliseconds.
				if (System.currentTimeMillis()>html5Card.end) {
					html5Game.cardMark.setImageResource(R.drawable.html5_card_end);
					html5Game.digitalClock.setVisibility(View.GONE);
					html5Game.timeLable.setText("已结束");
					html5Game.clickLable.setTextColor(Color.parseColor("#D4D2C7"));
				}else {
					if (html5Card.isHandled) {
						html5Game.cardMark.setImageResource(R.drawable.html5_card_yes);
						html5Game.digitalClock.setVisibility(View.VISIBLE);
						html5Game.timeLable.setText("剩余");
						html5Game.digitalClock.setEndTime(html5Card.end);
						html5Game.clickLable.setTextColor(Color.parseColor("#D4D2C7"));
					}else {
						html5Game.digitalClock.setVisibility(View.VISIBLE);
						html5Game.timeLable.setText("剩余");
						html5Game.cardMark.setImageResource(R.drawable.html5_card_no);
						html5Game.clickLable.setTextColor(activity.getResources().getColor(android.R.color.black));
						html5Game.digitalClock.setEndTime(html5Card.end);
						html5Game.digitalClock.setClockListener(new ChatClockListener(html5Game));
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the player's listener on each voice tap. Only onTrackProgress does anything: it
	 * stores the reported seconds and redraws the list, so the row at playPosition shows the
	 * reduced time. Each progress event rebinds every visible row.
	 */
	private void enableTimeRemindingListener() {
		SolraLixTigerApp.getInstance().getPlayerEngineInterface().setListener(new PlayerEngineListener() {
			
			@Override
			public boolean onTrackStart() {
				return false;
			}
			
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
			public void onTrackProgress(int seconds) {
				timingRemindSeconds = seconds;
				notifyDataSetChanged();
			}
			
			@Override
			public void onTrackBuffering(int percent) {
				
			}
		});
	}

	/**
	 * Fills the avatar and name line; a null userBean leaves both views as they were. The name is
	 * the nick (empty when missing) plus the sign in parentheses when present. For example, nick
	 * abc with sign def gives abc(def), and with no sign it gives abc.
	 */
	void showUserInfo(ChatUserBean userBean, TextView tv, ImageView img) {
		if (userBean != null) {
			img.setOnClickListener(new ToProfileOnClickListener(activity, userBean));
			loader.displayImage(userBean.getHeadFace(), img, headOptions);
			String nick = "";
			// This inner check repeats the outer null test, so nick always comes from userBean
			// here.
			if (userBean != null) {
				if (TextUtils.isEmpty(userBean.getNick())) {
					nick = "";
				} else {
					nick = userBean.getNick();
				}
			}

			if (userBean.getSign() != null && userBean.getSign().length() > 0) {
				nick = nick + "(" + userBean.getSign() + ")";
			}
			tv.setText(nick);
		}
	}

	/**
	 * ClickableSpan that forwards clicks to a plain OnClickListener and draws its text in #FD424D
	 * without an underline.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private View.OnClickListener clickListener;

		public Clickable(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View arg0) {
			clickListener.onClick(arg0);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#FD424D"));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Makes only the first occurrence of nick clickable, opening that uid's main page. Example:
	 * text "abc sent a gift" with nick "abc" gets a span from 0 to 3. If nick is absent, the
	 * string is returned without spans.
	 */
	private SpannableString getClickableSpan(String nick, String textString, final long uid) {
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TheGodMainActivity.startGodMainByUid(activity, uid);

			}
		};
		SpannableString spanableInfo = new SpannableString(textString);
		if (textString.contains(nick)) {
			int start = textString.indexOf(nick);
			int end = start + nick.length();
			spanableInfo.setSpan(new Clickable(clickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}
	
	/**
	 * gapType 1 shows the time, 2 hides it, and 0 shows it only on positions 0, 3, 6 and so on;
	 * any other value hides it. The test uses the list position, so prepending with addMoreData
	 * changes which rows show a time.
	 */
	private void showGapTime(TextView  tv , int pos , int gapType , long gapTime) {
		if (gapType == 1) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(TimeUtil.getChatTime(gapTime));
		}else if (gapType == 2) {
			tv.setVisibility(View.GONE);
		}else if (gapType == 0) {
			if(pos%3==0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(TimeUtil.getChatTime(gapTime));
			}
			else {
				tv.setVisibility(View.GONE);
			}
		}else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Views of an outgoing text row, looked up once in initView and kept for as long as the row is
	 * recycled.
	 */
	class ViewHolderMsgTo {
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_state_iv = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			chatting_content_itv = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate();
			erro_msg_tv = (TextView) convertView.findViewById(R.id.erro_msg_tv);
		}

		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		ImageView chatting_state_iv;
		ProgressBar uploading_pb;
		TextView chatting_user_tv;
		EmoticonsTextView chatting_content_itv;
		TextView erro_msg_tv;

	}

	/**
	 * Incoming text row: it has no status views, because send state is shown only for outgoing
	 * messages.
	 */
	class ViewHolderMsgFrom {
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			chatting_content_itv = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate();
		}

		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		EmoticonsTextView chatting_content_itv;
	}

	/**
	 * Outgoing picture row: it holds the upload bar that sparseArray and proRunnable track by
	 * instance.
	 */
	class ViewHolderPicTo {
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_state_iv = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			chatting_content_img = (ImageView) convertView.findViewById(R.id.chatting_content_img);
			pic_content_fl = (FrameLayout) convertView.findViewById(R.id.pic_content_fl);
			erro_msg_tv = (TextView) convertView.findViewById(R.id.erro_msg_tv);
		}

		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		ImageView chatting_state_iv;
		ProgressBar uploading_pb;
		TextView chatting_user_tv;
		ImageView chatting_content_img;
		FrameLayout pic_content_fl;
		TextView erro_msg_tv;

	}

	class ViewHolderPicFrom {
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			chatting_content_img = (ImageView) convertView.findViewById(R.id.chatting_content_img);
			pic_content_fl = (FrameLayout) convertView.findViewById(R.id.pic_content_fl);

		}

		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		ImageView chatting_content_img;
		FrameLayout pic_content_fl;
	}

	/**
	 * Notice row: a centre text plus optional left and right pieces that getView fills when the
	 * url splits the content, and a gift icon.
	 */
	class ViewHolderQunNotif{
		public void initView(View convertView) {
			chatting_content_itv=(TextView) convertView.findViewById(R.id.chatting_content_itv);
			chatting_gift_iv=(ImageView) convertView.findViewById(R.id.chatting_gift_iv);
			chatting_content_left_itv=(TextView) convertView.findViewById(R.id.chatting_content_left_itv);
			chatting_content_right_itv=(TextView)convertView.findViewById(R.id.chatting_content_right_itv);
		}
		ImageView chatting_gift_iv;
		TextView chatting_content_itv;
		TextView chatting_content_right_itv;
		TextView chatting_content_left_itv;
		RelativeLayout layout;
	}

	/**
	 * Mark row: like an incoming text row plus the button that hands the url's uid to LimitUtil.
	 */
	class ViewHolderMarkFrom{
		public void initView(View convertView) {
			chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			chatting_content_itv = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate();
			chatfrom_mark_btn=(Button) convertView.findViewById(R.id.chatfrom_mark_btn);
		}

		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		EmoticonsTextView chatting_content_itv;
		Button chatfrom_mark_btn;
	}

	/**
	 * Game invite row: the avatar, the message text and a tappable block with the plugin's icon
	 * and name.
	 */
	class ViewHolderGameFrom{
		public void initView(View convertView) {
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_content_itv = (EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate();
			chatting_game_content=(LinearLayout) convertView.findViewById(R.id.chatting_game_content);
			game_icon=(ImageView) convertView.findViewById(R.id.game_icon);
			game_name=(TextView) convertView.findViewById(R.id.game_name);
		}

		ImageView chatting_avatar_iv;
		EmoticonsTextView chatting_content_itv;
		LinearLayout chatting_game_content;
		ImageView game_icon;
		TextView game_name;
	}
	/**
	 * Incoming voice row. voice_content_rl is cast to RelativeLayout here but to LinearLayout in
	 * ViewVoiceHolderTo, so each cast must match the view type declared in its own layout file.
	 */
	class ViewVoiceHolderFrom{
		public void initView(View covertView){
			chatting_time_tv=(TextView)covertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) covertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) covertView.findViewById(R.id.chatting_user_tv);
			voice_timelength_tv=(TextView)covertView.findViewById(R.id.voice_timelength_tv);
			voice_content_rl=(RelativeLayout)covertView.findViewById(R.id.voice_content_rl);
			voice_playing_wave_iv=(ImageView)covertView.findViewById(R.id.voice_playing_wave_iv);
			read_point_iv=(ImageView) covertView.findViewById(R.id.read_point_iv);
			loading_pb=(ProgressBar) covertView.findViewById(R.id.loading_pb);
		}
		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		RelativeLayout voice_content_rl;
		TextView voice_timelength_tv;
		ImageView voice_playing_wave_iv;
		ImageView read_point_iv;
		ProgressBar loading_pb;
	}
	/**
	 * Outgoing voice row: it adds the send status views that the incoming row lacks.
	 */
	class ViewVoiceHolderTo{
		public void initView(View convertView){
			chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			voice_timelength_tv=(TextView)convertView.findViewById(R.id.voice_timelength_tv);
			voice_content_rl=(LinearLayout) convertView.findViewById(R.id.voice_content_rl);
			voice_playing_wave_iv=(ImageView)convertView.findViewById(R.id.voice_playing_wave_iv);
			chatting_state_iv=(ImageView) convertView.findViewById(R.id.chatting_state_iv);
			uploading_pb=(ProgressBar) convertView.findViewById(R.id.uploading_pb);
			loading_pb=(ProgressBar) convertView.findViewById(R.id.loading_pb);
			erro_msg_tv = (TextView) convertView.findViewById(R.id.erro_msg_tv);

		}
		TextView chatting_time_tv;
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		LinearLayout voice_content_rl;
		TextView voice_timelength_tv;
		ImageView voice_playing_wave_iv;
		ImageView chatting_state_iv;
		ProgressBar uploading_pb;
		ProgressBar loading_pb;
		TextView erro_msg_tv;

	}
	/**
	 * Topic share row: a title, text and optional picture inside con_ll, which opens the topic on
	 * tap.
	 */
	class ViewHolderTopicFrom{
		public void initView(View convertView){
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			topic_iv=(ImageView) convertView.findViewById(R.id.topic_iv);
			chatting_content_itv=(TextView) convertView.findViewById(R.id.chatting_content_itv);
			con_ll=(LinearLayout)convertView.findViewById(R.id.con_ll);
		}
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		ImageView topic_iv;
		TextView chatting_content_itv;
		LinearLayout con_ll;

	}
	/**
	 * godGameImageView gets its listener once, when the row is inflated, because opening
	 * PlayGameMainActivity does not depend on the message.
	 */
	class ViewHolderGodGameTo{
		public void initView(View convertView){
			con_ll=(LinearLayout) convertView.findViewById(R.id.con_ll);
			godUserImageView=(ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			godGameImageView=(ImageView) convertView.findViewById(R.id.godgame_iv);
			godGameImageView.setOnClickListener(new ToGodGameMain());
			godGameTextView=(EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
			godGameToButton=(RelativeLayout) convertView.findViewById(R.id.to_topic_rl);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
		}
		LinearLayout con_ll;
		ImageView godGameImageView;
		EmoticonsTextView godGameTextView;
		RelativeLayout godGameToButton;
		ImageView godUserImageView;
		TextView chatting_user_tv;

	}
	class ViewHolderGodGameFrom{
		public void initView(View convertView){
			con_ll=(LinearLayout) convertView.findViewById(R.id.con_ll);
			godUserImageView=(ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			godGameImageView=(ImageView) convertView.findViewById(R.id.godgame_iv);
			godGameImageView.setOnClickListener(new ToGodGameMain());
			godGameTextView=(EmoticonsTextView) convertView.findViewById(R.id.chatting_content_itv);
			godGameToButton=(RelativeLayout) convertView.findViewById(R.id.to_topic_rl);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
		}
		ImageView godGameImageView;
		EmoticonsTextView godGameTextView;
		RelativeLayout godGameToButton;
		ImageView godUserImageView;
		LinearLayout con_ll;
		TextView chatting_user_tv;

	}
	/**
	 * HTML5 card row: reward, condition, icon, state mark, countdown clock and prompt label.
	 */
	class ViewHtml5Game {
		public void initView(View convertView) {
			cardReward= (TextView) convertView.findViewById(R.id.html5_card_reward);
			cardCondition= (TextView) convertView.findViewById(R.id.html5_card_condition);
			cardIcon=(ImageView) convertView.findViewById(R.id.gameIcon);
			cardMark=(ImageView) convertView.findViewById(R.id.cardMark);
			digitalClock=(CustomDigitalClock) convertView.findViewById(R.id.timeDigitalClock);
			timeLable = (TextView) convertView.findViewById(R.id.timeLable);
			clickLable=(TextView) convertView.findViewById(R.id.html5_card_click_lable);

		}
		TextView cardReward;
		TextView cardCondition;
		ImageView cardIcon;
		ImageView cardMark;
		CustomDigitalClock digitalClock;
		TextView timeLable;
		TextView clickLable;
	}
	/**
	 * Opens PlayGameGodActivity for the huid given to the constructor, whatever the message.
	 */
	class ToGodGame implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			PlayGameGodActivity.toPlayGameGodActivity(activity,huid);
		}

	}
	/**
	 * Captures the card's game url and appid at bind time, so a recycled row launches what its
	 * last bind set. The launch passes an empty string and 3 as fixed arguments.
	 */
	class ToGodGameHtml5 implements OnClickListener{
		String gameurl;
		int appid;
		public ToGodGameHtml5(String gameurl,int appid){
			this.gameurl=gameurl;
			this.appid=appid;
		}
		@Override
		public void onClick(View arg0) {
			Html5Game.launch(activity,gameurl,"",3,appid);
		}

	}
	class ToGodGameMain implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			activity.startActivity(new Intent(activity, PlayGameMainActivity.class));
		}

	}
	/**
	 * Sends the id under the "tid" extra; getView passes the bean's appId as this id.
	 */
	class ToTopIcListener implements OnClickListener{
		private long tid;
		public ToTopIcListener(long tid){
			this.tid=tid;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(activity,TopicCommentListActivity.class);
			intent.putExtra("tid", tid);
			activity.startActivity(intent);
		}

	}
	class ViewHolderTopicTo{
		public void initView(View convertView){
			chatting_avatar_iv = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) convertView.findViewById(R.id.chatting_user_tv);
			topic_iv=(ImageView) convertView.findViewById(R.id.topic_iv);
			chatting_content_itv=(TextView) convertView.findViewById(R.id.chatting_content_itv);
			con_ll=(LinearLayout) convertView.findViewById(R.id.con_ll);
		}
		ImageView chatting_avatar_iv;
		TextView chatting_user_tv;
		ImageView topic_iv;
		TextView chatting_content_itv;
		LinearLayout con_ll;
	}

	/**
	 * Opens BigImageActivity with "small" and "big" extras. Either may be null, as in the incoming
	 * picture branch, which passes null for big.
	 */
	class ToBigImage implements OnClickListener {
		private String path;
		private String urlBig;

		public ToBigImage(int localId, String big, String small) {
			path = small;
			urlBig = big;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, BigImageActivity.class);
			intent.putExtra("small", path);
			intent.putExtra("big", urlBig);
			activity.startActivity(intent);
		}

	}
	/**
	 * Resend listener for picture rows: it sets FLAG_SENDING, redraws so the spinner shows, and
	 * then queues the bean with TaskService.
	 */
	class ReSendMsgCilckListener implements OnClickListener {
		ChatBean chatBean;
		ProgressBar progressBar;

		public ReSendMsgCilckListener(ChatBean chatBean, ProgressBar uploading_pb) {
			this.chatBean = chatBean;
			progressBar = uploading_pb;
		}

		@Override
		public void onClick(View v) {
			chatBean.setFlag(ChatBean.FLAG_SENDING);
			notifyDataSetChanged();
			TaskService.addNewTask(chatBean);
		}

	}
	/**
	 * Countdown for a picture upload bar. Each second, while the network is available, it lowers
	 * the progress by 9, clamped at 0. From 100 the values run 91, 82 … 10, 1, 0, so the bar
	 * empties after 12 ticks, and the next run removes the position from sparseArray. Without a
	 * network it stops posting but keeps the entry, so getView does not restart that bar.
	 */
	class proRunnable implements Runnable {

		private ProgressBar progressBar;
		private int position;

		public proRunnable(ProgressBar uploading_pb, int position) {
			progressBar = uploading_pb;
			this.position = position;
		}

		@Override
		public void run() {
			int progress = progressBar.getProgress();
			if (progress <= 0) {
				handler.removeCallbacks(this);
				sparseArray.remove(position);
			} else {
				if (NetUtil.isNetworkAvailable(activity)) {
					int temp = progress - 9 < 0 ? 0 : progress - 9;
					progressBar.setProgress(temp);
					handler.postDelayed(this, 1000);
				} else {
					handler.removeCallbacks(this);
				}

			}
		}

	}
	/**
	 * Opens the room list with the qid and qname stored through setQidAndQname.
	 */
	private void startWodi(){
		Intent intent=new Intent(activity, WodiGameRoomListActivity.class);
		intent.putExtra("qid", qid);
		intent.putExtra("qname", qname);
		activity.startActivity(intent);
	}
	/**
	 * Set only through setQidAndQname; until then startWodi sends 0 and null.
	 */
	long qid=0;
	String qname;


	/**
	 * Replaces the list reference with the caller's list, which the adapter then reads and
	 * changes, and redraws. This method locks on the adapter, not on the list.
	 */
	public synchronized void setData(ArrayList<ChatMsg> result) {
		chatMsgs = result;
		notifyDataSetChanged();
	}

	/**
	 * Appends under the list's own lock and redraws. A null message is ignored, with no redraw.
	 */
	public synchronized void addOneDate(ChatMsg chatMsg){
		if (chatMsg!=null) {
			synchronized (chatMsgs) {
				chatMsgs.add(chatMsg);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Searches from the newest end for the first message with the same msgid and replaces it. If
	 * none matches, nothing changes, but the list is still redrawn. Both beans must be non-null,
	 * since getMsgid is called on each.
	 */
	public void updateOne(ChatMsg chatMsg){
		if (chatMsg!=null) {
			for (int i=chatMsgs.size()-1; i>=0; i--) {
				if (chatMsg.getChatBean().getMsgid()==chatMsgs.get(i).getChatBean().getMsgid()) {
					chatMsgs.set(i,chatMsg);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * 添加消息
	 * @param action
	 */
	public void addNewData(GetMsgAction action){
		// Merges a fetched batch by gid, with both lists in ascending gid order. With the last
		// loaded gid at 10, a batch starting at 11 is appended. A batch starting at 13 replaces
		// the whole list, since gids 11 and 12 are missing. A batch starting at 8 first removes
		// trailing messages with gid 8 or more (10, 9, 8) and then appends. The batch must be
		// non-empty when messages are loaded, since its first element is read.
		synchronized (chatMsgs) {
			Logger.debug("Qmsg","new qchat :"+action.chatMsgs.size());
			if (chatMsgs!=null&&chatMsgs.size()>0) {
				long startgid=action.chatMsgs.get(0).getChatBean().getGid();
				long lastgid=chatMsgs.get(chatMsgs.size()-1).getChatBean().getGid();
				Logger.debug("Qmsg","new qchat start :"+startgid+" lastgid:"+lastgid);
				if (startgid-lastgid==1) {
					chatMsgs.addAll(action.chatMsgs);
				}else if (startgid-lastgid>1) {
					chatMsgs=action.chatMsgs ;
				}
				else{
					ChatBean startChatBean = action.chatMsgs.get(0).getChatBean() ;
					for(int i = chatMsgs.size()-1; i >= 0; i--){
						// For these long values, gid > startGid - 1 is the same as gid >=
						// startGid. The loop stops at the first older message.
						if(chatMsgs.get(i).getChatBean().getGid()>startChatBean .getGid()-1){
							chatMsgs.remove(i);
						}else{
							break ;
						}
					}
					chatMsgs.addAll(action.chatMsgs);
				}
			}else {
				// An empty adapter takes the batch list itself as its backing list.
				chatMsgs= action.chatMsgs;
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * 添加消息到头部
	 * @param result
	 */
	public void addMoreData(ArrayList<ChatMsg> result){
		// Prepends an older page at index 0 under the list lock, so every existing row's position
		// grows by result.size().
		synchronized (chatMsgs) {
			chatMsgs.addAll(0, result);
		}
		this.notifyDataSetChanged() ;
	}
	/**
	 * A non-null argument, including an empty array, triggers a redraw; null does nothing.
	 */
	public void setUids(long ...uids){
		if (uids!=null) {
			if (uids.length>0) {

			}
			if (uids.length>1) {
			}
			if (uids.length>2) {

			}
			notifyDataSetChanged();
		}
	}
	/**
	 * @param id  群Id
	 * @param name群名称
	 */
	public void setQidAndQname(long id,String name){
		qid=id;
		qname=name;
	}

	/**
	 * Both getters return 0 for an empty list, and otherwise read the last message's bean.
	 */
	public long getLastGid() {
		return chatMsgs != null && chatMsgs.size() > 0 ? chatMsgs.get(chatMsgs.size() - 1).getChatBean().getGid() : 0;
	}
	public long getLastMsgid(){
		return chatMsgs!=null&&chatMsgs.size()>0?chatMsgs.get(chatMsgs.size()-1).getChatBean().getMsgid():0;
	}

	public void destoryAdapterView() {
	}
	/**
	 * Clock callback for an unhandled HTML5 card. On timeEnd it switches the row to the same ended
	 * visuals that getView uses for a card past its end time.
	 */
	class ChatClockListener implements ClockListener{
		ViewHtml5Game html5Game;
		public ChatClockListener(ViewHtml5Game html5Game) {
			this.html5Game = html5Game;
		}
		@Override
		public void remainFiveMinutes() {

		}

		@Override
		public void timeEnd() {
			html5Game.cardMark.setImageResource(R.drawable.html5_card_end);
			html5Game.digitalClock.setVisibility(View.GONE);
			html5Game.timeLable.setText("已结束");
			html5Game.clickLable.setTextColor(Color.parseColor("#D4D2C7"));

		}
	}
}
