/*
 * Feeds a chat list view with rows built from an in-memory list of WodiChat objects. Callers fill
 * and edit that list through the public mutators, which lock the list before changing it and then
 * call notifyDataSetChanged so the list view rebinds. getItemViewType sorts each message into one
 * of nine row layouts by message type, content type and whether the current user sent it. getView
 * inflates or reuses that layout, caches its child views in a holder kept as the view's tag, then
 * binds text, avatars, pictures, voice playback state, send state or a nested vote list. Nested
 * listeners open screens or resend a message, and ProgressRunnable counts an upload bar down on
 * the adapter's Handler.
 */
package com.solralix.tiger.wodi.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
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

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.audio.control.PlayItem;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.wodi.WodiChattingActivity;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.request.MessageSendTask;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ChatAdapter extends BaseAdapter {

	private String tag = "WodiChatAdapter";

	/**
	 * Backing list for every row, created empty in the constructor and used as the lock object by
	 * the mutators. getChats hands out this same list, so callers that change it through that
	 * reference must call notifyDataSetChanged themselves.
	 */
	private List<WodiChat> chats = null;

	/**
	 * Upload bars of outgoing picture rows whose countdown is running, keyed by list position;
	 * getView checks it so a bar already counting is not restarted, and ProgressRunnable drops the
	 * entry once its bar reaches 0.
	 */
	private SparseArray<ProgressBar> progressBars = new SparseArray<ProgressBar>();

	private WodiChattingActivity activity;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions roundedHeadOptions;
	private DisplayImageOptions headOptions;

	/**
	 * Bound to the looper of the thread that builds the adapter; ProgressRunnable reposts itself
	 * here each second, so its updates run on that thread.
	 */
	private Handler handler;

	/**
	 * Read once in the constructor; getItemViewType compares each sender id with it to pick the
	 * incoming or outgoing layout.
	 */
	private long currentUserId;

	/**
	 * Passed unchanged to each VoteStartAdapter built in getView.
	 */
	private long sgid;

	public ChatAdapter(WodiChattingActivity activity, long sgid) {
		super();
		this.activity = activity;

		chats = new ArrayList<WodiChat>();

		inflater = LayoutInflater.from(activity);

		imageLoader = ImageLoader.getInstance();

		handler = new Handler();

		currentUserId = SolraLixTigerApp.getInstance().getMuid();

		// roundedHeadOptions is used for every avatar and headOptions for picture message content;
		// both are built with the same default head drawable.
		roundedHeadOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
		headOptions = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head);

		this.sgid = sgid;
	}

	/**
	 * Returns null when position is at or past the end, e.g. a list of 3 with position 3.
	 */
	private WodiChat getChat(int position) {
		if (chats != null && chats.size() >= (position + 1)) {

			return chats.get(position);
		}

		return null;
	}

	/**
	 * Gids are joined with no separator, so gids 7, 8 and 9 log as 789 after the tips text.
	 */
	private void logChats(String tips, List<WodiChat> tmpDatasWodiChatMsgs) {

		StringBuilder sb = new StringBuilder();

		for (WodiChat msg : tmpDatasWodiChatMsgs) {

			sb.append(msg.getGid());

		}

		Logger.debug(tag, tips + "/" + sb);
	}

	/**
	 * Returns 0 for an empty list; addNewData compares this kind of value with the first gid of a
	 * new page.
	 */
	public long getLastGid() {

		return chats == null || chats.isEmpty() ? 0 : chats.get(getCount() - 1)
				.getGid();

	}

	/**
	 * Merges a loaded page by comparing its first gid with the last gid shown. With last shown gid
	 * 10: a page starting at 11 is appended; one starting at 14 leaves a gap, so the list is
	 * replaced by the page; one starting at 8 overlaps, so shown rows with gid above 7 (10, 9, 8)
	 * are dropped and the page appended. Pages are expected in ascending gid order, and with a
	 * non-empty list the page must hold at least one chat.
	 */
	public void addNewData(ChatPageState chatMsgs) {

		Logger.info(tag, "addNewData--chatMsgs--getCount():"
				+ (chatMsgs.chats == null ? 0 : chatMsgs.chats.size()) + "/" + getCount());

		synchronized (chats) {

			if (chats != null && chats.size() > 0) {

				long start = chatMsgs.chats.get(0).getGid();

				long last = chats.get(chats.size() - 1).getGid();

				Logger.debug(tag, "last:" + last + " start:" + start);

				if ((start - last) == 1) {

					chats.addAll(chatMsgs.chats);

				} else if ((start - last) > 1) {

					chats.clear();

					chats.addAll(chatMsgs.chats);

				} else {

					WodiChat msg = chatMsgs.chats.get(0);

					// drop the tail entries that the new page overlaps
					for (int j = chats.size() - 1; j >= 0; j--) {

						// Keeps removing while gid is at least the new first gid, and stops at the
						// first older row so only the overlapping tail goes.
						if (chats.get(j).getGid() > msg.getGid() - 1) {

							Logger.debug(tag,
									"remove--gid:" + chats.get(j).getGid());

							chats.remove(j);

						} else {

							break;

						}

					}

					chats.addAll(chatMsgs.chats);
				}

			} else {

				// With an empty list the page becomes the whole content; a null page leaves the
				// list as it is but still notifies.
				if (chatMsgs.chats != null) {

					chats.clear();
					chats.addAll(chatMsgs.chats);
				}
			}

			notifyDataSetChanged();

			logChats("notifyDataSetChanged--getCount():" + getCount()
					+ "end--objects----gid-------", chats);
		}

	}

	/**
	 * Flag 1 makes getView show the sending progress instead of the fail icon, so the row changes
	 * before the send task is queued on the pool.
	 */
	protected void resendChat(WodiChat wodiChat) {

		wodiChat.setFlag(1);
		notifyDataSetChanged();

		AsyncTaskExecutor.executeOnPool(new MessageSendTask(wodiChat,
				activity.getPlayerState()), new Void[0]);
	}

	/**
	 * Replaces the contents, not the list object, so the lock and any reference from getChats stay
	 * valid; a null argument leaves everything untouched and does not notify.
	 */
	public synchronized void setChats(List<WodiChat> chats) {

		if (chats != null) {

			synchronized (this.chats) {
				this.chats.clear();

				this.chats.addAll(chats);
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Returns 0 for an empty list.
	 */
	public long getLastMsgId() {

		return chats == null || chats.isEmpty() ? 0 : chats.get(getCount() - 1)
				.getMsgId();
	}

	/**
	 * A null chat is ignored without notifying.
	 */
	public void appendChat(WodiChat chat) {
		if (chat != null) {

			synchronized (this.chats) {
				this.chats.add(chat);

				notifyDataSetChanged();

			}

		}

	}

	/**
	 * Inserts the given chats before the first row, in their own order; the argument must not be
	 * null.
	 */
	public void prependChats(List<WodiChat> chats) {
		synchronized (this.chats) {
			this.chats.addAll(0, chats);

			notifyDataSetChanged();

		}
	}

	/**
	 * Returns null for an empty list.
	 */
	public WodiChat getLastChat() {

		return chats == null || chats.isEmpty() ? null : chats.get(getCount() - 1);
	}

	/**
	 * Searches from the newest row and replaces only the first one with the same msgId; with no
	 * match nothing changes but the view is still notified.
	 */
	public void updateChat(WodiChat chat) {
		if (chat != null) {

			synchronized (this.chats) {
				for (int i = chats.size() - 1; i >= 0; i--) {

					if (chat.getMsgId() == chats.get(i).getMsgId()) {

						chats.set(i, chat);

						break;

					}

				}

				notifyDataSetChanged();
			}

		}

	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<WodiChat> getChats() {
		return chats;
	}

	// Drops the shown chat with the same msgId; a null chat changes nothing.
	public void removeChat(WodiChat chat) {
		if (chat != null) {
			synchronized (this.chats) {
				for (int i = chats.size() - 1; i >= 0; i--) {
					if (chat.getMsgId() == chats.get(i).getMsgId()) {
						chats.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Locks both the adapter and the list; unlike appendChat it calls chat.toString() first, so
	 * chat must not be null.
	 */
	public synchronized void addChat(WodiChat chat) {

		Logger.info(tag, "addOneData--chat:" + chat.toString());
		synchronized (chats) {

			chats.add(chat);

			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return getChat(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the gid as row id, or 0 past the end.
		return chats != null && chats.size() >= (position + 1) ? chats.get(
				position).getGid() : 0;
	}

	/**
	 * Row layout types; their values 0 to 8 must stay below getViewTypeCount, which returns 9.
	 */
	private static final int TYPE_FROM_TEXT = 0;
	private static final int TYPE_TO_TEXT = 1;
	private static final int TYPE_FROM_PIC = 2;
	private static final int TYPE_TO_PIC = 3;
	private static final int TYPE_FROM_VOICE = 4;
	private static final int TYPE_TO_VOICE = 5;
	private static final int TYPE_NOTICE = 6;
	private static final int TYPE_VOTE_LIST = 7;
	private static final int TYPE_VOTE_RESULT = 8;

	@Override
	public int getItemViewType(int position) {
		WodiChat chat = getChat(position);
		int contentType = chat.getContentType();
		// For message types 100, 110, 400 and 410, chats from anyone but the current user get a
		// from layout and own chats a to layout; content type 1, 2 or 3 then picks text, picture
		// or voice, and any other content type a notice row. Example: msgType 110, contentType 3,
		// sent by another user gives TYPE_FROM_VOICE.
		switch (chat.getMsgType()) {
		case 100:
		case 110:
		case 400:
		case 410:
			if (chat.getSendUid() != currentUserId) {
				switch (contentType) {

				case 1:
					return TYPE_FROM_TEXT;
				case 2:
					return TYPE_FROM_PIC;
				case 3:
					return TYPE_FROM_VOICE;
				default:
					return TYPE_NOTICE;

				}
			}

			switch (contentType) {

			case 1:
				return TYPE_TO_TEXT;
			case 2:
				return TYPE_TO_PIC; // send picture
			case 3:
				return TYPE_TO_VOICE;
			default:
				return TYPE_NOTICE;

			}

		// Types 200 and 300 are notices, 500 and 530 vote lists, 510 and 520 vote results; any
		// unlisted message type is drawn as incoming text.
		case 200:
		case 300:
			return TYPE_NOTICE;
		case 500:
		case 530:
			return TYPE_VOTE_LIST;
		case 510:
		case 520:
			return TYPE_VOTE_RESULT;
		default:

			return TYPE_FROM_TEXT;
		}

	}

	@Override
	public int getViewTypeCount() {

		// Must equal the number of TYPE_ constants so each type gets its own recycle pool and a
		// reused convertView always matches the holder cast below.
		return 9;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		// Only the holder for this row's type gets set; the others stay null.
		FromTextViewHolder ftvh = null;

		ToTextViewHolder ttvh = null;

		FromPicViewHolder fpvh = null;

		ToPicViewHolder tpvh = null;

		FromVoiceViewHolder fvvh = null;

		ToVoiceViewHolder tvvh = null;

		NoticeViewHolder nvh = null;

		VoteListHolder vlh = null;

		VoteListHolder vrh = null;

		// A fresh row is inflated without attaching to parent, each child view is found once, and
		// the holder is stored as the view's tag for later reuse.
		if (convertView == null) {

			switch (type) {

			case TYPE_FROM_TEXT:

				convertView = inflater.inflate(R.layout.chatting_item_from,
						parent, false);

				ftvh = new FromTextViewHolder();

				ftvh.time = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);

				ftvh.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);

				ftvh.nick = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);

				ftvh.content = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				ftvh.content.enableCopyMenu();

				convertView.setTag(ftvh);

				break;

			case TYPE_TO_TEXT:

				convertView = inflater.inflate(R.layout.chatting_item_to,
						parent, false);

				ttvh = new ToTextViewHolder();

				ttvh.time = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);

				ttvh.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);

				ttvh.stateIcon = (ImageView) convertView
						.findViewById(R.id.chatting_state_iv);

				ttvh.progress = (ProgressBar) convertView
						.findViewById(R.id.uploading_pb);

				ttvh.nick = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);

				ttvh.content = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				ttvh.content.enableCopyMenu();
				ttvh.errorMsg = (TextView) convertView
						.findViewById(R.id.erro_msg_tv);

				convertView.setTag(ttvh);

				break;

			case TYPE_FROM_PIC:

				convertView = inflater.inflate(
						R.layout.chatting_item_pic_from, parent, false);

				fpvh = new FromPicViewHolder();

				fpvh.time = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);

				fpvh.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);

				fpvh.nick = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);

				fpvh.image = (ImageView) convertView
						.findViewById(R.id.chatting_content_img);

				fpvh.picContent = (FrameLayout) convertView
						.findViewById(R.id.pic_content_fl);

				convertView.setTag(fpvh);
				break;

			case TYPE_TO_PIC:

				convertView = inflater.inflate(R.layout.chatting_item_pic_to,
						parent, false);

				tpvh = new ToPicViewHolder();

				tpvh.time = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);

				tpvh.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);

				tpvh.stateIcon = (ImageView) convertView
						.findViewById(R.id.chatting_state_iv);

				tpvh.progress = (ProgressBar) convertView
						.findViewById(R.id.uploading_pb);

				tpvh.nick = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);

				tpvh.image = (ImageView) convertView
						.findViewById(R.id.chatting_content_img);

				tpvh.picContent = (FrameLayout) convertView
						.findViewById(R.id.pic_content_fl);

				tpvh.errorMsg = (TextView) convertView
						.findViewById(R.id.erro_msg_tv);

				convertView.setTag(tpvh);

				break;

			case TYPE_TO_VOICE:

				tvvh = new ToVoiceViewHolder();

				convertView = inflater.inflate(R.layout.chatting_item_to_voice,
						parent, false);

				tvvh.time = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);

				tvvh.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);

				tvvh.nick = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);

				tvvh.duration = (TextView) convertView
						.findViewById(R.id.voice_timelength_tv);

				tvvh.content = (LinearLayout) convertView
						.findViewById(R.id.voice_content_rl);

				tvvh.wave = (ImageView) convertView
						.findViewById(R.id.voice_playing_wave_iv);

				tvvh.stateIcon = (ImageView) convertView
						.findViewById(R.id.chatting_state_iv);
				tvvh.uploading = (ProgressBar) convertView
						.findViewById(R.id.uploading_pb);
				tvvh.loading = (ProgressBar) convertView
						.findViewById(R.id.loading_pb);
				tvvh.errorMsg = (TextView) convertView
						.findViewById(R.id.erro_msg_tv);

				convertView.setTag(tvvh);
				break;

			case TYPE_FROM_VOICE:

				fvvh = new FromVoiceViewHolder();

				convertView = inflater.inflate(
						R.layout.chatting_item_from_voice, parent, false);

				fvvh.time = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);

				fvvh.avatar = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);

				fvvh.nick = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);

				fvvh.duration = (TextView) convertView
						.findViewById(R.id.voice_timelength_tv);

				fvvh.content = (RelativeLayout) convertView
						.findViewById(R.id.voice_content_rl);

				fvvh.wave = (ImageView) convertView
						.findViewById(R.id.voice_playing_wave_iv);
				fvvh.readPoint=(ImageView)convertView.findViewById(R.id.read_point_iv);
				fvvh.loading = (ProgressBar) convertView
						.findViewById(R.id.loading_pb);

				convertView.setTag(fvvh);

				break;

			case TYPE_NOTICE:

				nvh = new NoticeViewHolder();

				convertView = inflater.inflate(R.layout.chatting_item_qun_notif,
						parent, false);

				nvh.content = (TextView) convertView
						.findViewById(R.id.chatting_content_itv);

				nvh.gift = (ImageView) convertView
						.findViewById(R.id.chatting_gift_iv);

				convertView.setTag(nvh);
				break;

			// Vote list and vote result rows share one layout and holder class; only the adapter
			// set on the inner list differs.
			case TYPE_VOTE_LIST:

				vlh = new VoteListHolder();

				convertView = inflater.inflate(R.layout.wodi_vote_listview_item,
						parent, false);
				vlh.bindView(convertView);

				convertView.setTag(vlh);
				break;

			case TYPE_VOTE_RESULT:

				vrh = new VoteListHolder();

				convertView = inflater.inflate(R.layout.wodi_vote_listview_item,
						parent, false);
				vrh.bindView(convertView);

				convertView.setTag(vrh);
				break;

			default:
				break;
			}

		} else {

			// A reused row takes its holder from the tag and skips the view lookups.
			switch (type) {

			case TYPE_FROM_TEXT:

				ftvh = (FromTextViewHolder) convertView.getTag();

				break;

			case TYPE_TO_TEXT:

				ttvh = (ToTextViewHolder) convertView.getTag();

				break;

			case TYPE_FROM_PIC:

				fpvh = (FromPicViewHolder) convertView.getTag();

				break;

			case TYPE_TO_PIC:

				tpvh = (ToPicViewHolder) convertView.getTag();

				break;

			case TYPE_FROM_VOICE:

				fvvh = (FromVoiceViewHolder) convertView.getTag();

				break;

			case TYPE_TO_VOICE:

				tvvh = (ToVoiceViewHolder) convertView.getTag();

				break;

			case TYPE_NOTICE:

				nvh = (NoticeViewHolder) convertView.getTag();

				break;

			case TYPE_VOTE_LIST:

				vlh = (VoteListHolder) convertView.getTag();

				break;

			case TYPE_VOTE_RESULT:

				vrh = (VoteListHolder) convertView.getTag();

				break;

			default:

				break;
			}

		}

		WodiChat wodiChat = getChat(position);

		Logger.debug(tag,
				"getView-gid/position---" + wodiChat.getGid() + "/////"
						+ position);

		WodiPlayer user = wodiChat.getPlayer();

		// When the music player's current item has this chat's gid, its mstate is copied into the
		// chat so the voice rows below show the player's live state.
		PlayItem curItem = SolraLixTigerApp.getInstance().getMusicPlayer()
				.getCurrentItem();

		if (curItem != null && wodiChat.getGid() == curItem.getGid()) {

			wodiChat.setMstate(curItem.getMstate());

		}

		switch (type) {
		case TYPE_FROM_TEXT:

			ftvh.content.setBackgroundResource(R.drawable.chatfrom_blue);

			ftvh.content.setTextColor(Color.BLACK);

			// Only positions that are multiples of 3 show a time label, e.g. 0, 3 and 6; the rest
			// hide it so a recycled row doesn't keep an old one.
			if (position % 3 == 0) {

				ftvh.time.setVisibility(View.VISIBLE);

				ftvh.time.setText(TimeUtil.getBeforeTimeStr(wodiChat
						.getTime()));
			} else {
				ftvh.time.setVisibility(View.GONE);

			}

			ftvh.avatar
					.setOnClickListener(new UserClickListener(wodiChat
							.getSendUid()));

			// A chat without a player gets an empty avatar URI and an empty nick.
			imageLoader.displayImage(user != null ? user.getHeadFace() : "",
					ftvh.avatar, roundedHeadOptions);

			ftvh.nick.setText(user != null ? user.getNick() : "");

			String text = wodiChat.getContent();
			// with logging enabled the gid is shown after the text
			if (Logger.enabled)
				text = text + " --" + wodiChat.getGid();

			ftvh.content.setText(text);

			break;

		case TYPE_TO_TEXT:

			ttvh.content.setBackgroundResource(R.drawable.chatto_gray);

			ttvh.content.setTextColor(Color.BLACK);

			if (position % 3 == 0) {

				ttvh.time.setVisibility(View.VISIBLE);

				ttvh.time.setText(TimeUtil.getBeforeTimeStr(wodiChat
						.getTime()));
			} else {
				ttvh.time.setVisibility(View.GONE);
			}

			ttvh.avatar
					.setOnClickListener(new UserClickListener(wodiChat
							.getSendUid()));

			imageLoader.displayImage(user != null ? user.getHeadFace() : "",
					ttvh.avatar, roundedHeadOptions);

			ttvh.nick.setText(user != null ? user.getNick() : "");

			String textNick = wodiChat.getContent();

			if (Logger.enabled) {

				textNick = textNick + " --" + wodiChat.getGid();
			}

			ttvh.content.setText(textNick);
			// Send state shows only for site 1. Flag 1 shows the progress bar; otherwise status 11
			// shows the fail icon plus the chat's describe text or a fixed fallback, status 10 the
			// fail icon alone, any other status neither. Each branch under site 1 sets bar, icon
			// and error text, since the row may be recycled from another chat.
			if (wodiChat.getSite() == 1) {

				if (wodiChat.getFlag() == 1) {

					ttvh.progress.setVisibility(View.VISIBLE);
					ttvh.stateIcon.setVisibility(View.GONE);
					ttvh.errorMsg.setVisibility(View.GONE);

				} else {

					if (wodiChat.getStatus() == 11) {

						ttvh.progress.setVisibility(View.GONE);
						ttvh.stateIcon.setVisibility(View.VISIBLE);
						ttvh.stateIcon
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						ttvh.errorMsg.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(wodiChat.getDescribe())) {
							ttvh.errorMsg.setText("未知错误！");
						} else {
							ttvh.errorMsg.setText(wodiChat.getDescribe());
						}
					} else if (wodiChat.getStatus() == 10) {
						ttvh.progress.setVisibility(View.GONE);
						ttvh.stateIcon.setVisibility(View.VISIBLE);
						ttvh.stateIcon
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						ttvh.errorMsg.setVisibility(View.GONE);
					} else {
						ttvh.progress.setVisibility(View.GONE);
						ttvh.stateIcon.setVisibility(View.GONE);
						ttvh.errorMsg.setVisibility(View.GONE);
					}
					// Set in every non-flag-1 case, even when the icon is hidden.
					ttvh.stateIcon
							.setOnClickListener(new ChatItemClickListener(this,
									wodiChat));
				}
			} else {

				ttvh.progress.setVisibility(View.GONE);
				ttvh.stateIcon.setVisibility(View.GONE);
			}

			break;

		case TYPE_FROM_PIC:

			fpvh.picContent.setBackgroundResource(R.drawable.chatfrom_blue);

			// Picture rows always set the time text and never change its visibility.
			fpvh.time.setText(TimeUtil.getBeforeTimeStr(wodiChat
					.getTime()));

			fpvh.avatar
					.setOnClickListener(new UserClickListener(wodiChat
							.getSendUid()));

			imageLoader.displayImage(user != null ? user.getHeadFace() : "",
					fpvh.avatar, roundedHeadOptions);

			fpvh.nick.setText(user != null ? user.getNick() : "");

			// The row shows the picture from getContent, while the viewer gets getUrl as its small
			// URL and null as big.
			imageLoader.displayImage(wodiChat.getContent(), fpvh.image,
					headOptions);

			fpvh.image.setOnClickListener(new BigImageClickListener(null,
					wodiChat.getUrl()));
			break;

		case TYPE_TO_PIC:

			tpvh.picContent.setBackgroundResource(R.drawable.chatto_gray);

			tpvh.time.setText(TimeUtil.getBeforeTimeStr(wodiChat
					.getTime()));

			tpvh.avatar
					.setOnClickListener(new UserClickListener(wodiChat
							.getSendUid()));

			imageLoader.displayImage(user != null ? user.getHeadFace() : "",
					tpvh.avatar, roundedHeadOptions);

			tpvh.nick.setText(user != null ? user.getNick() : "");

			imageLoader.displayImage(wodiChat.getContent(), tpvh.image,
					headOptions);

			if (wodiChat.getSite() == 1) {

				if (wodiChat.getFlag() == 1) {

					tpvh.progress.setVisibility(View.VISIBLE);
					tpvh.stateIcon.setVisibility(View.GONE);

					// A countdown starts only when this bar object is not already in the map, so
					// rebinding a row during an upload leaves the running one alone. The bar
					// starts at 100 and ProgressRunnable lowers it.
					if (progressBars.indexOfValue(tpvh.progress) < 0) {

						/**
						 * save progress bars for futher operation
						 */
						progressBars.put(position, tpvh.progress);

						tpvh.progress.setProgress(100);

						handler.postDelayed(new ProgressRunnable(tpvh.progress,
								position), 1000);
						tpvh.errorMsg.setVisibility(View.GONE);
					}

				} else {

					if (wodiChat.getStatus() == 11) {
						tpvh.progress.setVisibility(View.GONE);
						tpvh.stateIcon.setVisibility(View.VISIBLE);
						tpvh.stateIcon
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						tpvh.errorMsg.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(wodiChat.getDescribe())) {
							tpvh.errorMsg.setText("未知错误！");
						} else {
							tpvh.errorMsg.setText(wodiChat.getDescribe());
						}

					} else if (wodiChat.getStatus() == 10) {
						// Unlike text and voice rows, status 10 here keeps the progress bar
						// visible beside the fail icon.
						tpvh.progress.setVisibility(View.VISIBLE);
						tpvh.stateIcon.setVisibility(View.VISIBLE);
						tpvh.stateIcon
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						tpvh.errorMsg.setVisibility(View.GONE);
					} else {
						tpvh.progress.setVisibility(View.GONE);
						tpvh.stateIcon.setVisibility(View.GONE);
						tpvh.errorMsg.setVisibility(View.GONE);
					}

					// Tapping calls resendChat, which sets flag 1 and rebinds, so this row moves
					// to the progress branch above.
					tpvh.stateIcon
							.setOnClickListener(new ResendClickListener(
									wodiChat, tpvh.progress));
				}

			} else {

				tpvh.progress.setVisibility(View.GONE);
				tpvh.stateIcon.setVisibility(View.GONE);
			}

			// Outgoing pictures pass getUrl as the big URL and getContent, the URL shown in the
			// row, as the small one.
			tpvh.image.setOnClickListener(new BigImageClickListener(
					wodiChat.getUrl(), wodiChat.getContent()));

			break;

		case TYPE_FROM_VOICE:

			fvvh.content.setBackgroundResource(R.drawable.chatfrom_blue);

			// click 1 hides the unread dot; any other value shows it.
			if(wodiChat.getClick()==1){
				
				fvvh.readPoint.setVisibility(View.GONE);
				
			}else{
				
				fvvh.readPoint.setVisibility(View.VISIBLE);
			}
			
			fvvh.content.setOnClickListener(new ChatTapListener(this, wodiChat));

			// mstate 1 swaps in the animated wave and keeps its drawable in fromVoiceAnimation
			// without starting it here, mstate 5 shows the loading spinner in place of the wave,
			// and any other value shows the static icon.
			if (wodiChat.getMstate() == 1) {

				fvvh.wave.setVisibility(View.VISIBLE);

				fvvh.loading.setVisibility(View.GONE);

				fvvh.wave.setImageResource(R.anim.voice_wave_from);

				fromVoiceAnimation = (AnimationDrawable) fvvh.wave
						.getDrawable();

				activity.getMainLooper();

				// runs once the message queue is idle
				Looper.myQueue().addIdleHandler(new IdleStartHandler(this));

			} else if (wodiChat.getMstate() == 5) {

				fvvh.wave.setVisibility(View.GONE);

				fvvh.loading.setVisibility(View.VISIBLE);

			} else {

				fvvh.wave.setVisibility(View.VISIBLE);

				fvvh.loading.setVisibility(View.GONE);

				fvvh.wave.setImageResource(R.drawable.chatfrom_voice_playing);

			}

			if (position % 3 == 0) {

				fvvh.time.setVisibility(View.VISIBLE);

				fvvh.time.setText(TimeUtil.getBeforeTimeStr(wodiChat
						.getTime()));
			} else {
				fvvh.time.setVisibility(View.GONE);
			}
			fvvh.avatar
					.setOnClickListener(new UserClickListener(wodiChat
							.getSendUid()));

			// The length label is getDur formatted by TimeUtil.getSoundTime.
			fvvh.duration
					.setText(TimeUtil.getSoundTime(wodiChat.getDur()));

			imageLoader.displayImage(user != null ? user.getHeadFace() : "",
					fvvh.avatar, roundedHeadOptions);

			fvvh.nick.setText(user != null ? user.getNick() : "");

			break;

		case TYPE_TO_VOICE:

			tvvh.content.setBackgroundResource(R.drawable.chatto_gray);

			if (position % 3 == 0) {

				tvvh.time.setVisibility(View.VISIBLE);

				tvvh.time.setText(TimeUtil.getBeforeTimeStr(wodiChat
						.getTime()));
			} else {
				tvvh.time.setVisibility(View.GONE);
			}

			tvvh.avatar
					.setOnClickListener(new UserClickListener(wodiChat
							.getSendUid()));

			tvvh.duration
					.setText(TimeUtil.getSoundTime(wodiChat.getDur()));

			imageLoader.displayImage(user != null ? user.getHeadFace() : "",
					tvvh.avatar, roundedHeadOptions);

			tvvh.nick.setText(user != null ? user.getNick() : "");

			tvvh.content.setOnClickListener(new ChatTapCountListener(this,
					wodiChat));

			// Same mstate rules as the incoming voice row, except the wave animation is started
			// right away.
			if (wodiChat.getMstate() == 1) {

				tvvh.wave.setVisibility(View.VISIBLE);

				tvvh.loading.setVisibility(View.GONE);

				tvvh.wave.setImageResource(R.anim.voice_wave_to);

				toVoiceAnimation = (AnimationDrawable) tvvh.wave
						.getDrawable();

				toVoiceAnimation.start();

			} else if (wodiChat.getMstate() == 5) {

				tvvh.wave.setVisibility(View.GONE);

				tvvh.loading.setVisibility(View.VISIBLE);

			} else {

				tvvh.loading.setVisibility(View.GONE);

				tvvh.wave.setVisibility(View.VISIBLE);

				tvvh.wave.setImageResource(R.drawable.chatto_voice_playing);

			}

			// Same send-state rules as the text row, using the uploading bar and a
			// ChatDetailClickListener on the icon; outside site 1 the error text is hidden too.
			if (wodiChat.getSite() == 1) {

				if (wodiChat.getFlag() == 1) {

					tvvh.uploading.setVisibility(View.VISIBLE);
					tvvh.stateIcon.setVisibility(View.GONE);
					tvvh.errorMsg.setVisibility(View.GONE);

				} else {

					if (wodiChat.getStatus() == 11) {
						tvvh.uploading.setVisibility(View.GONE);
						tvvh.stateIcon.setVisibility(View.VISIBLE);
						tvvh.stateIcon
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						tvvh.errorMsg.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(wodiChat.getDescribe())) {
							tvvh.errorMsg.setText("未知错误！");
						} else {
							tvvh.errorMsg.setText(wodiChat.getDescribe());
						}

					} else if (wodiChat.getStatus() == 10) {
						tvvh.uploading.setVisibility(View.GONE);
						tvvh.stateIcon.setVisibility(View.VISIBLE);
						tvvh.stateIcon
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						tvvh.errorMsg.setVisibility(View.GONE);
					} else {
						tvvh.uploading.setVisibility(View.GONE);
						tvvh.stateIcon.setVisibility(View.GONE);
						tvvh.errorMsg.setVisibility(View.GONE);
					}
					tvvh.stateIcon.setOnClickListener(new ChatDetailClickListener(this,wodiChat));
				}
			} else {

				tvvh.uploading.setVisibility(View.GONE);
				tvvh.stateIcon.setVisibility(View.GONE);
				tvvh.errorMsg.setVisibility(View.GONE);
			}

			break;

		case TYPE_NOTICE:

			// Notice rows always hide the gift image.
			nvh.gift.setVisibility(View.GONE);

			String noticeContent = wodiChat.getContent();

			if (Logger.enabled) {

				noticeContent = noticeContent + " --" + wodiChat.getGid();
			}
			nvh.content.setText(noticeContent);

			break;

		case TYPE_VOTE_LIST:

			// A new adapter is built on each bind of a non-empty vote list, given the activity,
			// the votes, sgid and the msgType.
			List<Vote> list = wodiChat.getObj();
			
			if(list!=null&&!list.isEmpty()){
				
				activity.getPlayerState();
				
				VoteStartAdapter voteStartAdapter = new VoteStartAdapter(activity, list, sgid,wodiChat.getMsgType());
				
				vlh.voteListView.setAdapter(voteStartAdapter);
				
				voteStartAdapter.notifyDataSetInvalidated();
				
			}

			break;

		case TYPE_VOTE_RESULT:

			List<Vote> voteResults = wodiChat.getObj();
			
			// Result rows get their own adapter type with the votes and msgType but no sgid.
			if(voteResults!=null&&!voteResults.isEmpty()){
				
				VoteResultAdapter resultAdapter = new VoteResultAdapter(activity, voteResults,wodiChat.getMsgType());
				
				vrh.voteListView.setAdapter(resultAdapter);
				
				resultAdapter.notifyDataSetInvalidated();
				
			}

			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Child views of one outgoing text row, stored as that row's tag so getView looks them up only
	 * once.
	 */
	final class ToTextViewHolder {
		TextView time;
		ImageView avatar;
		ImageView stateIcon;
		ProgressBar progress;
		EmoticonsTextView content;
		TextView nick;
		TextView errorMsg;
	}

	final class FromTextViewHolder {

		TextView time;
		ImageView avatar;
		EmoticonsTextView content;
		TextView nick;
	}

	final class FromPicViewHolder {
		TextView time;
		ImageView avatar;
		ImageView image;
		TextView nick;
		FrameLayout picContent;
	}

	final class ToPicViewHolder {
		TextView time;
		ImageView avatar;
		ImageView stateIcon;
		ProgressBar progress;
		ImageView image;
		TextView nick;
		FrameLayout picContent;
		TextView errorMsg;
	}

	/**
	 * content is a RelativeLayout here but a LinearLayout in ToVoiceViewHolder, matching the casts
	 * in getView; changing the root type of voice_content_rl in a layout means changing the field
	 * type too.
	 */
	final class FromVoiceViewHolder {
		TextView time;
		ImageView avatar;
		TextView duration;
		TextView nick;
		RelativeLayout content;
		ImageView wave;
		ImageView readPoint;
		ProgressBar loading;
	}

	final class ToVoiceViewHolder {
		TextView time;
		ImageView avatar;
		TextView duration;
		TextView nick;
		LinearLayout content;
		ImageView wave;
		ImageView stateIcon;
		ProgressBar uploading;
		ProgressBar loading;
		TextView errorMsg;
	}

	final class NoticeViewHolder {
		TextView content;
		ImageView gift;
	}

	/**
	 * 发送的投票信息
	 */
	final class VoteListHolder {

		MyListView voteListView;

		/**
		 * Must run once after inflating, before the holder is stored as the tag.
		 */
		public void bindView(View view) {

			voteListView = (MyListView) view.findViewById(R.id.voteListView);
		}

	}

	/**
	 * Set whenever an incoming voice row binds with mstate 1, so it holds the drawable of the most
	 * recently bound playing row.
	 */
	AnimationDrawable fromVoiceAnimation;

	private AnimationDrawable toVoiceAnimation;

	/**
	 * Counts an upload bar down from the 100 set in getView by 9 each second: 91, 82 and so on to
	 * 1 after 11 runs, 0 on the 12th (clamped from -8), and the 13th run sees 0 and drops the map
	 * entry. Offline it stops rescheduling but keeps the entry, so no new countdown starts for
	 * that bar.
	 */
	final class ProgressRunnable implements Runnable {

		private ProgressBar progressBar;

		private int position;

		public ProgressRunnable(ProgressBar progressBar, int position) {
			super();
			this.progressBar = progressBar;

			this.position = position;
		}

		@Override
		public void run() {

			int progress = progressBar.getProgress();

			// The map entry is removed once the bar has reached 0. Clamping below keeps the bar at 0
			// or higher.
			if (progress <= 0) {

				// removeCallbacks also clears any copy of this runnable still queued; the current
				// run is simply not reposted.
				handler.removeCallbacks(this);

				progressBars.remove(position);

			} else if (NetworkHelper.isNetworkConnected(activity)) {

				progress -= 9;

				progress = progress < 0 ? 0 : progress;

				progressBar.setProgress(progress);

				handler.postDelayed(this, 1000);

			} else {

				handler.removeCallbacks(this);

			}
		}
	}

	/**
	 * Passes the stored sender id and the chatting activity to TheGodMainActivity.launch on click.
	 */
	final class UserClickListener implements View.OnClickListener {

		private long userId;

		@SuppressWarnings("unused")
		private int tapCount = 0;

		public UserClickListener(long userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			TheGodMainActivity.launch(activity, userId);
		}
	}

	/**
	 * Starts BigImageActivity with the two URLs as extras named small and big; either may be null,
	 * as for incoming pictures.
	 */
	final class BigImageClickListener implements View.OnClickListener {

		private String bigUrl;
		private String smallUrl;

		public BigImageClickListener(String bigUrl, String smallUrl) {
			super();
			this.smallUrl = smallUrl;
			this.bigUrl = bigUrl;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(activity, BigImageActivity.class);

			intent.putExtra("small", smallUrl);

			intent.putExtra("big", bigUrl);

			activity.startActivity(intent);
		}
	}

	final class ResendClickListener implements View.OnClickListener {
		WodiChat chat;
		ProgressBar progressBar;

		public ResendClickListener(WodiChat chat, ProgressBar progress) {
			this.chat = chat;
			this.progressBar = progress;
		}

		@Override
		public void onClick(View v) {

			// Hands the stored chat to resendChat, which marks it sending, rebinds and queues the
			// send task.
			resendChat(chat);
		}

	}
}
