/*
 * Backs a chat list with a list of WodiChat records and turns each record into one of nine row
 * layouts: text, picture or voice (each either sent by the current user or received), notices, and
 * the start and end of a vote. getItemViewType classifies a record from its message type, its
 * sender and its content type. getView then inflates or reuses a row, fills it, and wires clicks
 * to profile pages, a full-size image screen, voice playback, or resending through sendChat. Voice
 * rows take their playing state from the app's voice player. Outgoing picture rows run a timed
 * progress countdown through the shared handler and sparseArray. Callers change the list with
 * setData, addMoreData, addNewData, addOneData, addLocalData and updateOne; each of these locks
 * the list and calls notifyDataSetChanged.
 */
package com.solralix.tiger.wodi.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.audio.control.BaseMusic;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.NetUtil;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.WodiChattingActivity;
import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.msg.GetWodiMsgAction;
import com.solralix.tiger.wodi.task.AddWodiChatTask;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The mutating methods lock on objects before changing it. getData hands out that same list, so
 * changes made through it do not take that lock.
 */
public class WodiChatAdapter extends BaseAdapter {

	/**
	 * Serves as the inflater context and as the source of the player state passed to vote adapters
	 * and resend tasks. It also starts the profile and image screens.
	 */
	private WodiChattingActivity activity;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions headOptions, midOptions;

	private Handler handler;

	private String TAG = "WodiChatAdapter";

	/**
	 * muid is the current user's id; getItemViewType compares each sender with it to choose a sent
	 * or received layout. sgid is passed only to the vote-start adapter.
	 */
	private long muid,sgid;

	/**
	 * Each field holds the wave animation of the most recently bound playing row on that side, so
	 * later binds overwrite it.
	 */
	private AnimationDrawable mToAnimation, mFromAnimation;

	/**
	 * Holds the records in display order, with the oldest first. addMoreData inserts at the front,
	 * and the other add methods append at the end.
	 */
	private List<WodiChat> objects = null;


	/**
	 * Maps a row position to the upload progress bar whose countdown proRunnable is running.
	 * getView checks this map so that a countdown is never started twice on the same bar.
	 */
	private SparseArray<ProgressBar> sparseArray = new SparseArray<ProgressBar>();

	/**
	 * These values come back from getItemViewType and select the layout in getView. They must stay
	 * in the range 0 to TYPECOUNT - 1 so that view recycling works.
	 */
	private static final int CHAT_MSG_FROM = 0;
	private static final int CHAT_MSG_TO = 1;
	private static final int CHAT_PIC_FROM = 2;
	private static final int CHAT_PIC_TO = 3;
	private static final int CHAT_VOICE_FROM = 4;
	private static final int CHAT_VOICE_TO = 5;
	private static final int CHAT_QUN_NOTIF = 6;
	private static final int WODI_VOTE_START = 7;
	private static final int WODI_VOTE_END = 8;

	/**
	 * Tells the ListView how many separate recycle pools to keep. It must be one more than the
	 * largest type constant, which is 8.
	 */
	private static final int TYPECOUNT = 9;

	/**
	 * Handler() binds to the looper of the thread running this constructor. Every proRunnable tick
	 * is posted there and updates a ProgressBar on that thread.
	 */
	public WodiChatAdapter(WodiChattingActivity wodiChattingActivity,long sgid) {
		activity = wodiChattingActivity;
		objects = new ArrayList<WodiChat>();
		inflater = LayoutInflater.from(activity);
		loader = ImageLoader.getInstance();
		handler = new Handler();

		muid = SolraLixTigerApp.getInstance().getMuid();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		midOptions = DisplayOptionsFactory.getUsualOptions();

		this.sgid = sgid;
	}
	
	/**
	 * Only rows bound after this call see the new value, because each vote-start adapter receives
	 * sgid when getView creates it.
	 */
	public void setSgid(long sgid){
		this.sgid = sgid;
	}

	/**
	 * Returns the gid of the newest (last) record, or 0 when the list is empty.
	 */
	public long getGid() {
		return (objects == null || objects.isEmpty()) ? 0 : objects.get(
				getCount() - 1).getGid();
	}

	/**
	 * Same as getGid, but returns the last record's message id.
	 */
	public long getMsgId() {
		return (objects == null || objects.isEmpty()) ? 0 : objects.get(
				getCount() - 1).getMsgId();
	}

	/**
	 * Returns null when there are no records, so callers must check before use.
	 */
	public WodiChat getLastChat() {
		return (objects == null || objects.isEmpty()) ? null : objects
				.get(getCount() - 1);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	/**
	 * Ids are gids taken from a list that addNewData can clear and rebuild, so the ListView is
	 * told not to rely on them staying put.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Any position at or past the end gives null, for example position 5 in a list of 5 records.
	 */
	@Override
	public WodiChat getItem(int position) {
		return (objects == null || objects.size() < position + 1) ? null
				: objects.get(position);
	}

	/**
	 * Uses the record's gid as the row id, and 0 when the position is past the end.
	 */
	@Override
	public long getItemId(int position) {
		return (objects == null || objects.size() < position + 1) ? 0
				: objects.get(position).getGid();
	}

	/**
	 * Types 200 and 300 become notices. Types 100, 110, 400 and 410 split by sender and content
	 * type. Types 500 and 530 become vote start, and 510 and 520 become vote end. For example,
	 * msgType 110 with content type 2 from muid gives CHAT_PIC_TO. Any unlisted msgType falls
	 * through to CHAT_MSG_FROM.
	 */
	@Override
	public int getItemViewType(int position) {
		WodiChat chatMsg = getItem(position);
		int tp = chatMsg.getContentType();
		switch (chatMsg.getMsgType()) {
		case 200:
		case 300:
			return CHAT_QUN_NOTIF;
		case 100:
		case 110:
		case 400:
		case 410:
			// A chat message with content type 1 gives text, 2 gives a picture and 3 gives voice.
			// Any other content type is shown as a notice line.
			if (chatMsg.getSendUid() == muid) {
				switch (tp) {
				case 1:
					return CHAT_MSG_TO;
				case 2:
					return CHAT_PIC_TO;
				case 3:
					return CHAT_VOICE_TO;
				default:
					return CHAT_QUN_NOTIF;
				}
			} else {
				switch (tp) {
				case 1:
					return CHAT_MSG_FROM;
				case 2:
					return CHAT_PIC_FROM;
				case 3:
					return CHAT_VOICE_FROM;
				default:
					return CHAT_QUN_NOTIF;
				}

			}
		case 500:
		case 530:
			return WODI_VOTE_START;
		case 510:
		case 520:
			return WODI_VOTE_END;
		}
		return CHAT_MSG_FROM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPECOUNT;
	}

	/**
	 * The row view is first inflated or recycled into exactly one holder for its type, and then
	 * that same holder is filled. Each record also carries fields such as flag, status, click and
	 * mstate that decide how its row looks.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderMsgFrom holderMsgFrom = null;
		ViewHolderMsgTo holderMsgTo = null;
		ViewHolderPicFrom holderPicFrom = null;
		ViewHolderPicTo holderPicTo = null;
		ViewVoiceHolderFrom voiceHolderFrom = null;
		ViewVoiceHolderTo voiceHolderTo = null;
		ViewHolderQunNotif holderQunNotif = null;
		ListViewHolder voteEndHolder = null;
		
		ListViewHolder voteStartHolder = null;
		
		int itemViewType = getItemViewType(position);
		// On a new view, the row's layout is inflated and a holder is stored in its tag. Both vote
		// types use the same layout and holder class.
		if (convertView == null) {
			switch (itemViewType) {
			case CHAT_MSG_FROM:
				convertView = inflater.inflate(R.layout.chatting_item_from,
						parent, false);
				holderMsgFrom = new ViewHolderMsgFrom();
				holderMsgFrom.initView(convertView);
				convertView.setTag(holderMsgFrom);
				break;
			case CHAT_MSG_TO:
				convertView = inflater.inflate(R.layout.chatting_item_to,
						parent, false);
				holderMsgTo = new ViewHolderMsgTo();
				holderMsgTo.initView(convertView);
				convertView.setTag(holderMsgTo);
				break;
			case CHAT_PIC_FROM:
				convertView = inflater.inflate(R.layout.chatting_item_pic_from,
						parent, false);
				holderPicFrom = new ViewHolderPicFrom();
				holderPicFrom.initView(convertView);
				convertView.setTag(holderPicFrom);
				break;
			case CHAT_PIC_TO:
				convertView = inflater.inflate(R.layout.chatting_item_pic_to,
						parent, false);
				holderPicTo = new ViewHolderPicTo();
				holderPicTo.initView(convertView);
				convertView.setTag(holderPicTo);
				break;
			case CHAT_VOICE_FROM:
				voiceHolderFrom = new ViewVoiceHolderFrom();
				convertView = inflater.inflate(
						R.layout.chatting_item_from_voice, parent, false);
				voiceHolderFrom.initView(convertView);
				convertView.setTag(voiceHolderFrom);
				break;
			case CHAT_VOICE_TO:
				voiceHolderTo = new ViewVoiceHolderTo();
				convertView = inflater.inflate(R.layout.chatting_item_to_voice,
						parent, false);
				voiceHolderTo.initView(convertView);
				convertView.setTag(voiceHolderTo);
				break;
			case CHAT_QUN_NOTIF:
				holderQunNotif = new ViewHolderQunNotif();
				convertView = inflater.inflate(
						R.layout.chatting_item_qun_notif, parent, false);
				holderQunNotif.initView(convertView);
				convertView.setTag(holderQunNotif);
				break;
			case WODI_VOTE_START:
				voteStartHolder = new ListViewHolder();
				convertView = inflater.inflate(R.layout.wodi_vote_listview_item, parent, false);
				voteStartHolder.initView(convertView);
				convertView.setTag(voteStartHolder);
				
				break;
			case WODI_VOTE_END:
				voteEndHolder = new ListViewHolder();
				convertView = inflater.inflate(R.layout.wodi_vote_listview_item, parent, false);
				voteEndHolder.initView(convertView);
				convertView.setTag(voteEndHolder);
				
				break;
			}
		} else {
			// A recycled view comes from the pool of this same view type, so the cast of its tag
			// matches the holder created above.
			switch (itemViewType) {
			case CHAT_MSG_FROM:
				holderMsgFrom = (ViewHolderMsgFrom) convertView.getTag();
				break;
			case CHAT_MSG_TO:
				holderMsgTo = (ViewHolderMsgTo) convertView.getTag();
				break;
			case CHAT_PIC_FROM:
				holderPicFrom = (ViewHolderPicFrom) convertView.getTag();
				break;
			case CHAT_PIC_TO:
				holderPicTo = (ViewHolderPicTo) convertView.getTag();
				break;
			case CHAT_VOICE_FROM:
				voiceHolderFrom = (ViewVoiceHolderFrom) convertView.getTag();
				break;
			case CHAT_VOICE_TO:
				voiceHolderTo = (ViewVoiceHolderTo) convertView.getTag();
				break;
			case CHAT_QUN_NOTIF:
				holderQunNotif = (ViewHolderQunNotif) convertView.getTag();
				break;
			case WODI_VOTE_START:
				voteStartHolder = (ListViewHolder) convertView.getTag();
				break;
			case WODI_VOTE_END:
				voteEndHolder = (ListViewHolder) convertView.getTag();
				break;
			}
		}
		// getView dereferences this record without a null check, so position must be inside the
		// list.
		final WodiChat chatMsg = getItem(position);
		Logger.debug(TAG, "getView-gid/position---" + chatMsg.getGid() + "/////"
				+ position);
		
		// This value only picks the pink or blue/gray bubble backgrounds and is passed to ToHead.
		// At 0 it always selects the non-pink background.
		int to = 0;
		
		final WodiPlayer userBean = chatMsg.getPlayer();
		// Used in place of the avatar address and the nickname when the record has no player.
		final String url = "";

		// When the voice player currently holds this same gid, its state is copied onto the
		// record, so the voice branches below show it playing or loading.
		BaseMusic mMusic = SolraLixTigerApp.getInstance()
				.getPlayerEngineInterface().getPlayVoice();
		if (mMusic != null && chatMsg.getGid() == mMusic.getGid()) {
			chatMsg.setMstate(mMusic.getMstate());
		}

		switch (itemViewType) {
		case CHAT_MSG_FROM:
			
			if(2 == to){
				holderMsgFrom.chatting_content_itv.setBackgroundResource(R.drawable.chatfrom_pink);
			}else{
				holderMsgFrom.chatting_content_itv.setBackgroundResource(R.drawable.chatfrom_blue);
			}
			
			holderMsgFrom.chatting_content_itv.setTextColor(0xff000000);

			// The relative time is shown only on every third row (positions 0, 3, 6, ...). Other
			// rows hide it, so a recycled view does not keep an old timestamp.
			if ((position) % 3 == 0) {
				holderMsgFrom.chatting_time_tv.setVisibility(View.VISIBLE);
				holderMsgFrom.chatting_time_tv.setText(TimeUtil
						.getBeforeTimeStr(chatMsg.getTime()));
			} else {
				holderMsgFrom.chatting_time_tv.setVisibility(View.GONE);
			}

			// A new listener is attached on every bind, so a recycled row always opens the profile
			// of its current sender.
			holderMsgFrom.chatting_avatar_iv.setOnClickListener(new ToHead(to,
					chatMsg.getSendUid()));

			loader.displayImage(userBean != null ? userBean.getHeadFace() : url,
					holderMsgFrom.chatting_avatar_iv, headOptions);
			holderMsgFrom.chatting_user_tv.setText(userBean != null ? userBean
					.getNick() : url);

			// With logging on, the gid is added to the displayed text, for example "hi --42". This
			// helps match rows to log lines.
			String content_str = chatMsg.getContent();
			if (Logger.enabled)
				content_str += " --" + chatMsg.getGid();
			holderMsgFrom.chatting_content_itv.setText(content_str);
			break;
		case CHAT_QUN_NOTIF:
			holderQunNotif.chatting_gift_iv.setVisibility(View.GONE);

			String conten_txt = chatMsg.getContent();
			if (Logger.enabled)
				conten_txt += " --" + chatMsg.getGid();
			holderQunNotif.chatting_content_itv.setText(conten_txt);

			break;
		case CHAT_MSG_TO:
			if(2 == to){
				holderMsgTo.chatting_content_itv.setBackgroundResource(R.drawable.chatto_pink);
			}else{
				holderMsgTo.chatting_content_itv.setBackgroundResource(R.drawable.chatto_gray);
			}
			
			holderMsgTo.chatting_content_itv.setTextColor(0xff000000);

			if ((position) % 3 == 0) {
				holderMsgTo.chatting_time_tv.setVisibility(View.VISIBLE);
				holderMsgTo.chatting_time_tv.setText(TimeUtil
						.getBeforeTimeStr(chatMsg.getTime()));
			} else {
				holderMsgTo.chatting_time_tv.setVisibility(View.GONE);
			}

			holderMsgTo.chatting_avatar_iv.setOnClickListener(new ToHead(to,
					chatMsg.getSendUid()));

			loader.displayImage(userBean != null ? userBean.getHeadFace() : url,
					holderMsgTo.chatting_avatar_iv, headOptions);
			holderMsgTo.chatting_user_tv.setText(userBean != null ? userBean
					.getNick() : url);

			String content_str1 = chatMsg.getContent();
			if (Logger.enabled)
				content_str1 += " --" + chatMsg.getGid();
			holderMsgTo.chatting_content_itv.setText(content_str1);

			// The status widgets are driven only when site is 1; other records hide the progress
			// bar and the status icon. In this branch flag 1 means a send is in progress, so the
			// bar shows and both the error icon and the error text are hidden.
			if (chatMsg.getSite() == 1) {

				if (chatMsg.getFlag() == 1) {
					holderMsgTo.uploading_pb.setVisibility(View.VISIBLE);
					holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
					holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
				} else {
					// Status 11 shows the failure icon together with the error text, using the
					// record's describe field or the built-in fallback text when that field is
					// empty.
					if (chatMsg.getStatus() == 11) {
						holderMsgTo.uploading_pb.setVisibility(View.GONE);
						holderMsgTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderMsgTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderMsgTo.erro_msg_tv.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(chatMsg.getDescribe())) {
							holderMsgTo.erro_msg_tv.setText("未知错误！");
						} else {
							holderMsgTo.erro_msg_tv.setText(chatMsg
									.getDescribe());
						}
					} else if (chatMsg.getStatus() == 10) {
						// Status 10 shows the failure icon without any text. Any other status
						// hides all three status widgets.
						holderMsgTo.uploading_pb.setVisibility(View.GONE);
						holderMsgTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderMsgTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
					} else {
						holderMsgTo.uploading_pb.setVisibility(View.GONE);
						holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
						holderMsgTo.erro_msg_tv.setVisibility(View.GONE);
					}
					// Tapping the icon resends the record. The listener is set even when the icon
					// is hidden, but it can only be tapped while the icon is visible.
					holderMsgTo.chatting_state_iv
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sendChat(chatMsg);
								}
							});
				}
			} else {
				// When site is not 1, the status icon and the progress bar are hidden. The error
				// text keeps whatever visibility the recycled view had.
				holderMsgTo.uploading_pb.setVisibility(View.GONE);
				holderMsgTo.chatting_state_iv.setVisibility(View.GONE);
			}

			break;
		case CHAT_PIC_FROM:
			
			if(2 == to){
				holderPicFrom.pic_content_fl.setBackgroundResource(R.drawable.chatfrom_pink);
			}else{
				holderPicFrom.pic_content_fl.setBackgroundResource(R.drawable.chatfrom_blue);
			}
			
			
			// Unlike the text and voice rows, picture rows always show their time.
			holderPicFrom.chatting_time_tv.setText(TimeUtil
					.getBeforeTimeStr(chatMsg.getTime()));

			holderPicFrom.chatting_avatar_iv.setOnClickListener(new ToHead(to,
					chatMsg.getSendUid()));
			loader.displayImage(userBean != null ? userBean.getHeadFace() : url,
					holderPicFrom.chatting_avatar_iv, headOptions);
			holderPicFrom.chatting_user_tv.setText(userBean != null ? userBean
					.getNick() : url);

			// For picture records, content is the image address that is loaded into the bubble.
			loader.displayImage(chatMsg.getContent(),
					holderPicFrom.chatting_content_img, midOptions);

			// Received pictures pass null as the large image and the record url as the small one.
			// Sent pictures below pass the url as large and the content as small.
			holderPicFrom.chatting_content_img.setOnClickListener(new ToBigImage(0,null,
					chatMsg.getUrl()));
			break;
		case CHAT_PIC_TO:
			
			if(2 == to){
				holderPicTo.pic_content_fl.setBackgroundResource(R.drawable.chatto_pink);
			}else{
				holderPicTo.pic_content_fl.setBackgroundResource(R.drawable.chatto_gray);
			}
			
			
			holderPicTo.chatting_time_tv.setText(TimeUtil
					.getBeforeTimeStr(chatMsg.getTime()));

			holderPicTo.chatting_avatar_iv.setOnClickListener(new ToHead(to,
					chatMsg.getSendUid()));

			loader.displayImage(userBean != null ? userBean.getHeadFace() : url,
					holderPicTo.chatting_avatar_iv, headOptions);
			holderPicTo.chatting_user_tv.setText(userBean != null ? userBean
					.getNick() : url);

			loader.displayImage(chatMsg.getContent(),
					holderPicTo.chatting_content_img, midOptions);

			if (chatMsg.getSite() == 1) {

				if (chatMsg.getFlag() == 1) {
					holderPicTo.uploading_pb.setVisibility(View.VISIBLE);
					holderPicTo.chatting_state_iv.setVisibility(View.GONE);
					// start the simulated upload progress only once per progress bar
					if(sparseArray.indexOfValue(holderPicTo.uploading_pb)<0){
						// SparseArray.indexOfValue compares with == and not equals, so the check
						// above looks for this exact bar object. The key is the row position,
						// which proRunnable later removes.
						sparseArray.put(position, holderPicTo.uploading_pb);
						// The bar starts full and proRunnable lowers it by 9 per second, e.g. 100,
						// 91, 82 ... 10, 1, 0; once at 0 the callbacks stop and the entry is dropped.
						holderPicTo.uploading_pb.setProgress(100);
						proRunnable proRunnable=new proRunnable(holderPicTo.uploading_pb, position);
						handler.postDelayed(proRunnable, 1000);
						holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					}
				} else {
					if (chatMsg.getStatus() == 11) {
						holderPicTo.uploading_pb.setVisibility(View.GONE);
						holderPicTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderPicTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderPicTo.erro_msg_tv.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(chatMsg.getDescribe())) {
							holderPicTo.erro_msg_tv.setText("未知错误！");
						} else {
							holderPicTo.erro_msg_tv.setText(chatMsg
									.getDescribe());
						}
					} else if (chatMsg.getStatus() == 10) {
						// For a picture, status 10 keeps the progress bar visible next to the
						// failure icon, unlike the text and voice rows.
						holderPicTo.uploading_pb.setVisibility(View.VISIBLE);
						holderPicTo.chatting_state_iv.setVisibility(View.VISIBLE);
						holderPicTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					} else {
						holderPicTo.uploading_pb.setVisibility(View.GONE);
						holderPicTo.chatting_state_iv.setVisibility(View.GONE);
						holderPicTo.erro_msg_tv.setVisibility(View.GONE);
					}
					// Resending goes through sendChat, which sets flag 1 so that the next bind
					// takes the in-progress branch.
					holderPicTo.chatting_state_iv
							.setOnClickListener(new ReSendMsgCilckListener(chatMsg, holderPicTo.uploading_pb));
				}
			} else {
				holderPicTo.uploading_pb.setVisibility(View.GONE);
				holderPicTo.chatting_state_iv.setVisibility(View.GONE);
			}

			// The listener is set for every sent picture, whatever its upload state.
			holderPicTo.chatting_content_img.setOnClickListener(new ToBigImage(0,
					chatMsg.getUrl(), chatMsg.getContent()));
			break;
		case CHAT_VOICE_FROM:
			
			if(2 == to){
				voiceHolderFrom.voice_content_rl.setBackgroundResource(R.drawable.chatfrom_pink);
			}else{
				voiceHolderFrom.voice_content_rl.setBackgroundResource(R.drawable.chatfrom_blue);
			}
			
			
			// A click value of 1 means the voice message was opened, which hides the unread dot.
			if (chatMsg.getClick() == 1)
				voiceHolderFrom.read_point_iv.setVisibility(View.GONE);
			else
				voiceHolderFrom.read_point_iv.setVisibility(View.VISIBLE);

			// The first tap marks the record as clicked and refreshes the list so the dot
			// disappears. Later taps only call openItem on the music player.
			voiceHolderFrom.voice_content_rl
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SolraLixTigerApp.getInstance()
									.getMusicPlayer()
									.openItem(chatMsg);

							if (chatMsg.getClick() == 0) {
								chatMsg.setClick(1);
								notifyDataSetChanged();
							}
						}
					});

			// mstate 1 shows the animated wave, mstate 5 shows the loading spinner, and any other
			// value shows the still icon.
			if (chatMsg.getMstate() == 1) {
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderFrom.loading_pb.setVisibility(View.GONE);
				voiceHolderFrom.voice_playing_wave_iv
						.setImageResource(R.anim.voice_wave_from);
				mFromAnimation = (AnimationDrawable) voiceHolderFrom.voice_playing_wave_iv
						.getDrawable();

				activity.getMainLooper();
				// The animation starts once the current thread's message queue goes idle, that is,
				// after layout finishes. queueIdle returns false, so the handler runs once and is
				// then removed. It reads mFromAnimation at that moment, so it starts whichever
				// drawable was stored last.
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

					@Override
					public boolean queueIdle() {
						mFromAnimation.start();
						return false;
					}
				});

			} else if (chatMsg.getMstate() == 5) {
				// State 5 hides the wave and shows the loading spinner.
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.GONE);
				voiceHolderFrom.loading_pb.setVisibility(View.VISIBLE);
			} else {
				voiceHolderFrom.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderFrom.loading_pb.setVisibility(View.GONE);
				voiceHolderFrom.voice_playing_wave_iv.setImageResource(
						R.drawable.chatfrom_voice_playing);
			}

			if ((position) % 3 == 0) {
				voiceHolderFrom.chatting_time_tv.setVisibility(View.VISIBLE);
				voiceHolderFrom.chatting_time_tv.setText(TimeUtil
						.getBeforeTimeStr(chatMsg.getTime()));
			} else {
				voiceHolderFrom.chatting_time_tv.setVisibility(View.GONE);
			}

			voiceHolderFrom.chatting_avatar_iv.setOnClickListener(new ToHead(to,
					chatMsg.getSendUid()));
			// The record's duration is formatted by TimeUtil.getSoundTime for the length label.
			voiceHolderFrom.voice_timelength_tv.setText(TimeUtil
					.getSoundTime(chatMsg.getDur()));

			loader.displayImage(userBean != null ? userBean.getHeadFace() : url,
					voiceHolderFrom.chatting_avatar_iv, headOptions);

			voiceHolderFrom.chatting_user_tv.setText(userBean != null ? userBean
					.getNick() : url);
			break;
		case CHAT_VOICE_TO:
			
			if(2 == to){
				voiceHolderTo.voice_content_rl.setBackgroundResource(R.drawable.chatto_pink);
			}else{
				voiceHolderTo.voice_content_rl.setBackgroundResource(R.drawable.chatto_gray);
			}
			
			
			if ((position) % 3 == 0) {
				voiceHolderTo.chatting_time_tv.setVisibility(View.VISIBLE);
				voiceHolderTo.chatting_time_tv.setText(TimeUtil
						.getBeforeTimeStr(chatMsg.getTime()));
			} else {
				voiceHolderTo.chatting_time_tv.setVisibility(View.GONE);
			}

			voiceHolderTo.chatting_avatar_iv.setOnClickListener(new ToHead(to,
					chatMsg.getSendUid()));
			voiceHolderTo.voice_timelength_tv.setText(TimeUtil.getSoundTime(chatMsg.getDur()));

			loader.displayImage(userBean != null ? userBean.getHeadFace() : url,
					voiceHolderTo.chatting_avatar_iv, headOptions);

			voiceHolderTo.chatting_user_tv.setText(userBean != null ? userBean.getNick() : url);

			voiceHolderTo.voice_content_rl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SolraLixTigerApp.getInstance()
									.getMusicPlayer()
									.openItem(chatMsg);

							if (chatMsg.getClick() == 0) {
								chatMsg.setClick(1);
								notifyDataSetChanged();
							}
						}
					});

			// For sent voice rows, the wave animation starts right away instead of waiting for the
			// queue to go idle.
			if (chatMsg.getMstate() == 1) {
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderTo.loading_pb.setVisibility(View.GONE);
				voiceHolderTo.voice_playing_wave_iv
						.setImageResource(R.anim.voice_wave_to);
				mToAnimation = (AnimationDrawable) voiceHolderTo.voice_playing_wave_iv
						.getDrawable();
				mToAnimation.start();
			} else if (chatMsg.getMstate() == 5) {// 加载的时候显示进度
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.GONE);
				voiceHolderTo.loading_pb.setVisibility(View.VISIBLE);
			} else {
				voiceHolderTo.loading_pb.setVisibility(View.GONE);
				voiceHolderTo.voice_playing_wave_iv.setVisibility(View.VISIBLE);
				voiceHolderTo.voice_playing_wave_iv.setImageResource(
						R.drawable.chatto_voice_playing);
			}

			// Same status handling as sent text rows. The difference is that the error text is
			// also hidden here when site is not 1.
			if (chatMsg.getSite() == 1) {

				if (chatMsg.getFlag() == 1) {
					voiceHolderTo.uploading_pb.setVisibility(View.VISIBLE);
					voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
					voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
				} else {
					if (chatMsg.getStatus() == 11) {
						voiceHolderTo.uploading_pb
								.setVisibility(View.GONE);
						voiceHolderTo.chatting_state_iv
								.setVisibility(View.VISIBLE);
						voiceHolderTo.chatting_state_iv
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						voiceHolderTo.erro_msg_tv.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(chatMsg.getDescribe())) {
							voiceHolderTo.erro_msg_tv.setText("未知错误！");
						} else {
							voiceHolderTo.erro_msg_tv.setText(chatMsg
									.getDescribe());
						}
					} else if (chatMsg.getStatus() == 10) {
						voiceHolderTo.uploading_pb.setVisibility(View.GONE);
						voiceHolderTo.chatting_state_iv.setVisibility(View.VISIBLE);
						voiceHolderTo.chatting_state_iv.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
					} else {// 如果没错消息就显示原样
						voiceHolderTo.uploading_pb.setVisibility(View.GONE);
						voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
						voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
					}
					
					voiceHolderTo.chatting_state_iv
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sendChat(chatMsg);
								}
							});
				}
			} else {
				voiceHolderTo.uploading_pb.setVisibility(View.GONE);
				voiceHolderTo.chatting_state_iv.setVisibility(View.GONE);
				voiceHolderTo.erro_msg_tv.setVisibility(View.GONE);
			}
			break;
		case WODI_VOTE_START:
			// A new WodiVoteSatrtAdapter is built on every bind from the vote list, sgid, the
			// activity's player state and the msgType. A null or empty list leaves the nested list
			// showing whatever adapter the recycled row already had.
			List<Vote> startList = chatMsg.getObj();
			if (startList!=null&&!startList.isEmpty()) {
				WodiVoteSatrtAdapter vAdapter1=new WodiVoteSatrtAdapter(activity, startList,sgid,activity.getPlayerState(),chatMsg.getMsgType());
				voteStartHolder.listView.setAdapter(vAdapter1);
				vAdapter1.notifyDataSetInvalidated();
			}
			break;
		case WODI_VOTE_END:
			// Same as vote start, but this adapter gets only the vote list and the msgType.
			List<Vote> endList = chatMsg.getObj();
			if (endList!=null&&!endList.isEmpty()) {
				WodiVoteEndAdapter vAdapter2=new WodiVoteEndAdapter(activity, endList,chatMsg.getMsgType());
				voteEndHolder.listView.setAdapter(vAdapter2);
				vAdapter2.notifyDataSetInvalidated();
			}
			break;
		}

		return convertView;
	}

	/**
	 * Opens the profile page for the given uid. The stored side value is not read in onClick.
	 */
	class ToHead implements View.OnClickListener {
		private long uid;
		private int to;

		public ToHead(int to, long uid) {
			this.to = to;
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			TheGodMainActivity.startGodMainByUid(activity, uid);
		}
	}

	/**
	 * Opens BigImageActivity with the two addresses passed as the "small" and "big" extras.
	 * localId is accepted but not stored.
	 */
	class ToBigImage implements View.OnClickListener {
		String urlBig, path;

		public ToBigImage(int localId, String big, String small) {
			path = small;
			urlBig = big;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, BigImageActivity.class);
			intent.putExtra("small", path);
			intent.putExtra("big", urlBig);
			activity.startActivity(intent);
		}

	}

	/**
	 * Opens TopicCommentListActivity with the topic id in the "tid" extra.
	 */
	class ToTopIcListener implements View.OnClickListener {
		private long tid;

		public ToTopIcListener(long tid) {
			this.tid = tid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, TopicCommentListActivity.class);
			intent.putExtra("tid", tid);
			activity.startActivity(intent);
		}
	}

	/**
	 * Each holder looks up its child views once, in initView, so rebinding a recycled row does no
	 * further findViewById calls.
	 */
	class ViewHolderMsgFrom {
		TextView chatting_time_tv, chatting_user_tv;
		EmoticonsTextView chatting_content_itv;
		ImageView chatting_avatar_iv;

		public void initView(View v) {
			chatting_time_tv = (TextView) v.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) v.findViewById(R.id.chatting_user_tv);
			chatting_content_itv = (EmoticonsTextView) v.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate();
		}
	}

	class ViewHolderMsgTo {
		TextView chatting_time_tv, chatting_user_tv,erro_msg_tv;
		EmoticonsTextView chatting_content_itv;
		/**
		 * chatting_state_iv shows the failure icon and triggers a resend. uploading_pb shows while
		 * flag is 1.
		 */
		ImageView chatting_avatar_iv, chatting_state_iv;
		ProgressBar uploading_pb;

		public void initView(View v) {
			chatting_time_tv = (TextView) v.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
			chatting_state_iv = (ImageView) v.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) v.findViewById(R.id.uploading_pb);
			chatting_user_tv = (TextView) v.findViewById(R.id.chatting_user_tv);
			chatting_content_itv = (EmoticonsTextView) v.findViewById(R.id.chatting_content_itv);
			chatting_content_itv.enableTextOperate();
			erro_msg_tv=(TextView) v.findViewById(R.id.erro_msg_tv);
		}
	}

	class ViewHolderPicFrom {
		TextView chatting_time_tv, chatting_user_tv;
		ImageView chatting_content_img, chatting_avatar_iv;
		FrameLayout pic_content_fl;

		public void initView(View v) {
			chatting_time_tv = (TextView) v.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) v.findViewById(R.id.chatting_user_tv);
			chatting_content_img = (ImageView) v.findViewById(R.id.chatting_content_img);
			pic_content_fl = (FrameLayout) v.findViewById(R.id.pic_content_fl);
		}
	}

	class ViewHolderPicTo {
		TextView chatting_time_tv, chatting_user_tv,erro_msg_tv;
		ImageView chatting_content_img, chatting_avatar_iv, chatting_state_iv;
		ProgressBar uploading_pb;
		FrameLayout pic_content_fl;

		public void initView(View v) {
			chatting_time_tv = (TextView) v.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
			chatting_state_iv = (ImageView) v.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) v.findViewById(R.id.uploading_pb);
			chatting_user_tv = (TextView) v.findViewById(R.id.chatting_user_tv);
			chatting_content_img = (ImageView) v.findViewById(R.id.chatting_content_img);
			pic_content_fl = (FrameLayout) v.findViewById(R.id.pic_content_fl);
			erro_msg_tv=(TextView) v.findViewById(R.id.erro_msg_tv);
		}
	}

	/**
	 * voice_content_rl is the tap area for playback. read_point_iv is the unread dot, and
	 * loading_pb shows while mstate is 5.
	 */
	class ViewVoiceHolderFrom {
		TextView chatting_time_tv, chatting_user_tv;
		ImageView chatting_avatar_iv, voice_playing_wave_iv, read_point_iv;
		ProgressBar loading_pb;
		TextView voice_timelength_tv;
		RelativeLayout voice_content_rl;

		public void initView(View v) {
			chatting_time_tv = (TextView) v.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) v.findViewById(R.id.chatting_user_tv);
			voice_timelength_tv = (TextView) v.findViewById(R.id.voice_timelength_tv);
			voice_content_rl = (RelativeLayout) v.findViewById(R.id.voice_content_rl);
			voice_playing_wave_iv = (ImageView) v.findViewById(R.id.voice_playing_wave_iv);
			read_point_iv = (ImageView) v.findViewById(R.id.read_point_iv);
			loading_pb = (ProgressBar) v.findViewById(R.id.loading_pb);
		}
	}

	class ViewVoiceHolderTo {
		TextView chatting_time_tv, chatting_user_tv,erro_msg_tv;
		ImageView chatting_avatar_iv, voice_playing_wave_iv;
		TextView voice_timelength_tv;
		ImageView chatting_state_iv;
		ProgressBar uploading_pb, loading_pb;
		/**
		 * On the sent side, the voice bubble is a LinearLayout in the layout, while on the
		 * received side it is a RelativeLayout, although both have the same id.
		 */
		LinearLayout voice_content_rl;

		public void initView(View v) {
			chatting_time_tv = (TextView) v.findViewById(R.id.chatting_time_tv);
			chatting_avatar_iv = (ImageView) v.findViewById(R.id.chatting_avatar_iv);
			chatting_user_tv = (TextView) v.findViewById(R.id.chatting_user_tv);
			voice_timelength_tv = (TextView) v.findViewById(R.id.voice_timelength_tv);
			voice_content_rl = (LinearLayout) v.findViewById(R.id.voice_content_rl);
			voice_playing_wave_iv = (ImageView) v.findViewById(R.id.voice_playing_wave_iv);
			chatting_state_iv = (ImageView) v.findViewById(R.id.chatting_state_iv);
			uploading_pb = (ProgressBar) v.findViewById(R.id.uploading_pb);
			loading_pb = (ProgressBar) v.findViewById(R.id.loading_pb);
			erro_msg_tv=(TextView) v.findViewById(R.id.erro_msg_tv);
		}

	}

	/**
	 * Only the text view and the gift image are looked up. getView hides the gift image on every
	 * bind.
	 */
	class ViewHolderQunNotif {
		TextView chatting_content_itv;
		ImageView chatting_gift_iv;
		RelativeLayout layout;

		public void initView(View v) {
			chatting_content_itv = (TextView) v.findViewById(R.id.chatting_content_itv);
			chatting_gift_iv = (ImageView) v.findViewById(R.id.chatting_gift_iv);
		}
	}
	
	/**
	 * Used for both vote row types. It wraps the nested list that receives a vote adapter in
	 * getView.
	 */
	class ListViewHolder{
		MyListView listView;

		public void initView(View v) {
			listView  = (MyListView) v.findViewById(R.id.voteListView);
		}
		
	}

	/**
	 * Keeps the progress bar it is given, but onClick only calls sendChat.
	 */
	class ReSendMsgCilckListener implements View.OnClickListener {
		ProgressBar progressBar;
		WodiChat chatMsg;

		public ReSendMsgCilckListener(WodiChat chatMsg, ProgressBar uploading_pb) {
			this.chatMsg = chatMsg;
			this.progressBar = uploading_pb;
		}

		@Override
		public void onClick(View v) {
			sendChat(chatMsg);
		}
	}
	
	/**
	 * One tick of the simulated upload countdown. Each tick posts itself again on the adapter's
	 * handler while the bar is above 0 and the network is available.
	 */
	class proRunnable implements Runnable{
		private ProgressBar progressBar;
		private int position;

		public proRunnable(ProgressBar uploading_pb,int position) {
			this.progressBar=uploading_pb;
			this.position=position;
		}
		
		@Override
		public void run() {
			// The callbacks stop and the entry is dropped only when progress reaches 0. When
			// the network is unavailable the callbacks stop but the bar stays in sparseArray, so
			// the same bar is never started again.
			int count=progressBar.getProgress();
			// At 0 the countdown ends, and the position entry is removed so a later bind at that
			// position can start a new countdown.
			if (count<=0) {
				handler.removeCallbacks(this);
				sparseArray.remove(position);
			}else if (NetUtil.isNetworkAvailable(activity)) {
				// This keeps the value from going below 0. For example, 5 - 9 = -4 is set to 0,
				// and the next tick then ends the countdown.
				if (count-9<0) {
					count=0;
				}else {
					count=count-9;
				}
				progressBar.setProgress(count);
				handler.postDelayed(this, 1000);
			}else {
				handler.removeCallbacks(this);
			}
		}
	}
	
	/**
	 * flag is set before the refresh, so the row shows its progress bar at once. AddWodiChatTask
	 * then runs on the shared pool with the activity's current player state and an empty argument
	 * array.
	 */
	protected void sendChat(WodiChat chatMsg) {
		chatMsg.setFlag(1);
		notifyDataSetChanged();
		AsyncTaskExecutor.executeOnPool(new AddWodiChatTask(chatMsg,activity.getPlayerState()),
				new String[] {});

	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<WodiChat> getData() {
		return objects;
	}
	
	/**
	 * A null record is ignored. Otherwise it is appended as the newest row.
	 */
	public void addLocalData(WodiChat data){
		if (data!=null) {
			synchronized (objects) {
				objects.add(data);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * A null list leaves the current rows unchanged. A non-null list replaces them all, and an
	 * empty one clears the view. The adapter's monitor is held in addition to the list lock.
	 */
	public synchronized void setData(List<WodiChat> datas) {
		if (datas != null) {
			synchronized (objects) {
				objects.clear();
				objects.addAll(datas);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Inserts older history in front of the existing rows, keeping the batch's own order. datas
	 * must be non-null because addAll throws on null.
	 */
	public void addMoreData(List<WodiChat> datas) {
		synchronized (objects) {
			objects.addAll(0, datas);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Searches from the newest row back and replaces the first record with the same message id. If
	 * none matches, the list is unchanged but it is still refreshed.
	 */
	public void updateOne(WodiChat data){
		if (data!=null) {
			synchronized (objects) {
				for (int i = objects.size()-1; i >= 0; i--) {
					if (data.getMsgId()==objects.get(i).getMsgId()) {
						objects.set(i, data);
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Merges a fetched batch by comparing its first gid with the gid of the last row already held.
	 * When rows already exist, action.chatMsgs must be non-null and non-empty, because its first
	 * element is read without a check.
	 */
	public void addNewData(GetWodiMsgAction action) {
		Logger.info(TAG, "addNewData--chatMsgs--getCount():"+(action.chatMsgs == null ? 0 : action.chatMsgs.size())+"/"+getCount());
		synchronized (objects) {
			if (objects != null && objects.size() > 0) {

				long startgid = action.chatMsgs.get(0).getGid();
				long lastgid = objects
						.get(objects.size() - 1).getGid();

				Logger.debug(TAG, "last:"+lastgid+" start:"+startgid);
				// With a last gid of 40 and a start gid of 41, the batch follows on directly and
				// is appended.
				if (startgid - lastgid == 1){
					objects.addAll(action.chatMsgs);
				}
				else if (startgid - lastgid > 1) {
					// With a last gid of 40 and a start gid of 45, the gap means rows are missing,
					// so the list is replaced by the batch alone.
					objects.clear();
					objects.addAll(action.chatMsgs);
				} else {
					// drop overlapping tail entries before appending the new batch
					WodiChat startChatBean = action.chatMsgs.get(0);
					// For a start gid of 38, rows are removed from the end while their gid is
					// above 37 (for example 40, 39 and 38). The loop stops at the first smaller
					// gid, and the batch is then appended without duplicates.
					for (int i = objects.size() - 1; i >= 0; i--) {
						if (objects.get(i).getGid() > (startChatBean.getGid() - 1)) {
							Logger.debug(TAG, "remove--gid:"+objects.get(i).getGid());
							objects.remove(i);
						} else
							break;
					}

					objects.addAll(action.chatMsgs);
				}

			} else {
				// With no existing rows, the batch is taken as is. A null batch leaves the list
				// empty.
				if (action.chatMsgs != null) {
					objects.clear();
					objects.addAll(action.chatMsgs);
				}
			}

			// The refresh and the gid dump run even when nothing changed.
			notifyDataSetChanged();
			logGid("notifyDataSetChanged--getCount():"+getCount()+"end--objects----gid-------", objects);
		}
	}
	
	/**
	 * The parameter is a message prefix that hides the TAG field. The gids are joined with no
	 * separator, so 38, 39 and 40 print as "383940".
	 */
	private void logGid(String TAG,List<WodiChat> objects){
		StringBuilder sb=new StringBuilder();
		for (WodiChat c : objects) {
			sb.append(c.getGid());
		}
		Logger.debug(this.TAG, TAG+"/"+sb);
	}

	/**
	 * Appends without a null check. A null record fails at toString in the log line before the
	 * list is touched.
	 */
	public synchronized void addOneData(WodiChat chatBean) {
		Logger.info(TAG, "addOneData--chat:"+chatBean.toString());
		synchronized (objects) {
			objects.add(chatBean);
			notifyDataSetChanged();
		}
	}
}
