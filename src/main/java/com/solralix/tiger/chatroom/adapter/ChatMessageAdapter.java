/*
 * Feeds a chat ListView by keeping an ordered list of ChatMsg objects, mapping each one to one of
 * fourteen row layouts by sender and by its ChatBean scope and type, and filling recycled row
 * views through per-layout holder objects. Every mutator ends with notifyDataSetChanged, so
 * getView re-binds the visible rows from the current list. Binding also reads shared state: the
 * app music player's current item and the playingPosition/voicePlayOffset fields drive voice rows,
 * while progressBars and the Handler run timed upload countdowns for own picture rows. A group
 * notice row can flip a stored Html5Card to handled, and that changes how the matching HTML5 card
 * row is drawn on the next pass.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.google.gson.Gson;
import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.audio.control.PlayItem;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.entity.Html5Card;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.playgame.PlayGameGodActivity;
import com.solralix.tiger.playgame.PlayGameMainActivity;
import com.solralix.tiger.service.MessageSender;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.wodi.WodiGameRoomListActivity;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.CustomDigitalClock;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Threading rule: addMessage, mergeNewMessages and prependMessages lock on the list object, but
 * getView, getItemViewType, getCount and updateMessage read or write it without a lock, so list
 * changes and binding are expected on the same thread.
 */
public final class ChatMessageAdapter extends BaseAdapter {
	//消息列表
	private List<ChatMsg> messages = Collections.synchronizedList(new ArrayList<ChatMsg>());

	/**
	 * View type ids returned by getItemViewType; ListView uses them as indexes into its recycle
	 * bins, so each must stay within 0 to TYPE_COUNT - 1, and a new type needs TYPE_COUNT raised.
	 */
	private final static int TYPE_TEXT_FROM = 0;
	private final static int TYPE_TEXT_TO = 1;
    private final static int TYPE_PIC_FROM = 2;
    private final static int TYPE_PIC_TO = 3;
    private final static int TYPE_QUN_NOTICE = 4;
    private final static int TYPE_QUN_MARK = 5;
    private final static int TYPE_GAME_FROM = 6;
    private final static int TYPE_VOICE_FROM = 7;
    private final static int TYPE_VOICE_TO = 8;
    private final static int TYPE_TOPIC_FROM = 9;
    private final static int TYPE_TOPIC_TO = 10;
    private final static int TYPE_GODGAME_TO = 11;
    private final static int TYPE_GODGAME_FROM = 12;
    private final static int TYPE_HTML5_GAME = 13;
  //消息类型总数
    private final static int TYPE_COUNT = 14;
    
	private LayoutInflater inflater;

	/**
	 * Avatar options; picOptions is shared by chat pictures and plugin icons, and giftOptions
	 * falls back to the default gift drawable.
	 */
	private DisplayImageOptions headOptions;
	private DisplayImageOptions picOptions;
	private DisplayImageOptions giftOptions;

	private ImageLoader imageLoader;
	Activity activity;
	/**
	 * Created in the constructor, so it belongs to the Looper of the thread that builds the
	 * adapter; every ProgressRunnable step is posted to and runs on that thread.
	 */
	private Handler handler;
	/**
	 * Compared with ChatBean.getUid() in getItemViewType to choose between the own ("to") layouts
	 * and the others' ("from") layouts.
	 */
	private long myUid;
	
	/**
	 * Handed to PlayGameGodActivity when a god-game row whose type is not 501 is tapped.
	 */
	private long ownerId;
	//上传中的图片消息进度条，按位置索引
	private SparseArray<ProgressBar> progressBars = new SparseArray<ProgressBar>();
	//消息播放状态为开始的消息的序号，-1表示无正在播放的音乐消息
    int playingPosition = -1;
    //消息播放的进度
    int voicePlayOffset;
	/**
	 * qid and chatName are only read by openWodiRoomList; until setQidAndName runs, qid is 0 and
	 * chatName is null.
	 */
	long qid = 0;
	String chatName;
	/**
	 * Must be called before openWodiRoomList for the room list intent to carry real values.
	 */
	public final void setQidAndName(long qid,String chatName){
		this.qid = qid;
		this.chatName = chatName;
	}
	
	/**
	 * The activity is kept for inflating rows, starting activities from the click listeners and
	 * checking the network in ProgressRunnable.
	 */
	public ChatMessageAdapter(Activity activity, long myUid, long ownerId) {
		super();
		this.activity = activity;
		inflater = activity.getLayoutInflater();

		// ImageLoader is a process-wide singleton, so image loading and caching are shared with
		// the rest of the app.
		imageLoader = ImageLoader.getInstance();
		this.ownerId = ownerId;
		handler = new Handler();
		this.myUid = myUid;
		headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		picOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		giftOptions = DisplayOptionsFactory.create(R.drawable.default_gift_pic);
	}

	/**
	 * bind time
	 * 
	 * @param timeView
	 * @param position
	 * @param showTime
	 * @param desTimeStamp
	 */
	private static void setTimeVisibility(TextView timeView, int position,
			int showTime, long desTimeStamp) {
		
		// showTime is the ChatBean gap type handed in by getView, and desTimeStamp is formatted
		// through TimeUtil.getChatTime whenever the time is shown.
		if (showTime == 1) { // show all
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(TimeUtil
					.getChatTime(desTimeStamp));

		} else if (showTime == 2) { // no show

			timeView.setVisibility(View.GONE);

		} else if (showTime == 0) // less show
		{

			// In the sparse mode only list positions divisible by 3 show a time: positions 0, 3
			// and 6 show it, position 7 (7 % 3 = 1) hides it, so the choice follows the row index
			// and not the gap between timestamps.
			int mod = position % 3;
			if (mod == 0) {
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(TimeUtil
						.getChatTime(desTimeStamp));
			} else {
				timeView.setVisibility(View.GONE);
			}
		} else { // unkonw
			timeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds avatar, click handler and display name for a row; with a null user nothing is touched,
	 * so the views keep whatever they last showed.
	 */
	private void bindUser(ChatUserBean chatUser, TextView userNameView,
			ImageView avatarView) {
		if (chatUser != null) {
			avatarView.setOnClickListener(new ChatUserClickListener(activity,
					chatUser));
			// The avatar gets a fresh ChatUserClickListener on every bind, so a recycled view
			// never keeps the previous row's user.
			imageLoader.displayImage(chatUser.getHeadFace(), avatarView,
					headOptions);
			String userNick = "";
			if (chatUser != null) {
				if (TextUtils.isEmpty(chatUser.getNick())) {
					userNick = "";
				} else {
					userNick = chatUser.getNick();
				}

			}
			// The sign is appended in parentheses: nick "Ann" with sign "hi" gives "Ann(hi)", and
			// an empty nick with sign "hi" gives "(hi)".
			if (chatUser.getSign() != null
					&& chatUser.getSign().length() > 0) {
				userNick = userNick + "(" + chatUser.getSign() + ")";
			}
			userNameView.setText(userNick);
		}
	}

	//打开谁是卧底房间列表
	static void openWodiRoomList(ChatMessageAdapter adapter) {
		// Sends qid as "qid" and chatName as "qname", both taken from setQidAndName.
		Intent intent = new Intent(adapter.activity, WodiGameRoomListActivity.class);
		intent.putExtra("qid", adapter.qid);
		intent.putExtra("qname", adapter.chatName);
		adapter.activity.startActivity(intent);
	}

	//给播放器注册语音播放回调
	static void registerVoicePlayListener(ChatMessageAdapter adapter) {
		// The app-wide music player then holds a VoiceProgressListener that references this
		// adapter, replacing whatever listener it had through setListener.
		SolraLixTigerApp.getInstance().getMusicPlayer()
				.setListener(new VoiceProgressListener(adapter));
	}

	/**
	 * Indexes the current list directly, so a position outside 0 to getCount() - 1 throws
	 * IndexOutOfBoundsException.
	 */
	public final ChatMsg getMessage(int position) {
		return messages.get(position);
	}

	/**
	 * Returns the live list rather than a copy; changes made through it skip notifyDataSetChanged
	 * and stay invisible until the next refresh.
	 */
	public final List<ChatMsg> getMessages() {
		return messages;
	}

	/**
	 * Null messages are ignored; the method lock and the list lock are both held while adding, and
	 * the refresh runs after the list lock is released.
	 */
	public final synchronized void addMessage(ChatMsg msg) {
		if (msg != null) {
			synchronized (messages) {
				messages.add(msg);	
			}
			notifyDataSetChanged();

		}
	}

	/**
	 * Merges a fetched batch by comparing the first new gid with the last held gid; the batch must
	 * hold at least one message because its first element is read unconditionally.
	 */
	public final void mergeNewMessages(final GetMsgAction getMsgAction) {
		synchronized (messages) {
			Logger.debug("Qmsg", "new qchat :" + getMsgAction.chatMsgs.size());
			if (messages != null && messages.size() > 0) {
				long newGid = getMsgAction.chatMsgs.get(0).getChatBean().getGid();
				long oldGid = messages.get(messages.size() - 1).getChatBean()
						.getGid();
				Logger.debug("Qmsg", "new qchat start :"+newGid+" lastgid:"+oldGid);
				
				// Contiguous batch: held gids end at 14 and the batch starts at 15, so it is
				// appended as is.
				if (newGid - oldGid == 1) {
					messages.addAll(getMsgAction.chatMsgs);
				} else if (newGid - oldGid > 1) {
					messages =getMsgAction.chatMsgs;
				} else if (newGid - oldGid <= 1) {
					ChatBean firstGroupChatBean = getMsgAction.chatMsgs.get(0).getChatBean();
					for (int i = messages.size() - 1; i >= 0; i--) {
						if (messages.get(i).getChatBean().getGid() > firstGroupChatBean.getGid() - 1) {
							messages.remove(i);
						} else {
							break;
						}
					}

					messages.addAll(getMsgAction.chatMsgs);
				}
			} else {
				// With nothing held yet, the batch's own list becomes the adapter's list.
				messages = getMsgAction.chatMsgs;
			}
		}
		
		// Notifies outside the lock so ListView re-binding does not hold the list monitor.
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference outright; the passed list is not copied and the earlier list is
	 * no longer referenced.
	 */
	public final synchronized void setMessages(ArrayList<ChatMsg> messages) {
		this.messages = messages;

		notifyDataSetChanged();
	}

	/**
	 * The id values are not inspected; it notifies whenever the array is non-null, and a call with
	 * no arguments passes an empty array and so still refreshes.
	 */
	public final void refresh(long... ids) {
		if (ids != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns 0 when the list is empty, otherwise the gid of the last row.
	 */
	public final long getLastGid() {
		return (messages != null && messages.size() > 0) ? messages
				.get(messages.size() - 1).getChatBean().getGid() : 0L;
	}
	
	/**
	 * Searches from the end for the first row with the same msgid and swaps in the new object;
	 * when none matches, the list is unchanged but the adapter still notifies.
	 */
	public final void updateMessage(ChatMsg message){
		if (message!=null) {
			long msgid = message.getChatBean().getMsgid();
			for (int i = messages.size()-1; i >= 0; i--) {
				if (msgid==messages.get(i).getChatBean().getMsgid()) {
					messages.set(i, message);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Inserts the batch ahead of all held rows, keeping its own order, under the list lock.
	 */
	public final void prependMessages(ArrayList<ChatMsg> messages) {
		synchronized (this.messages) {
			this.messages.addAll(0, messages);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 when the list is empty, otherwise the msgid of the last row.
	 */
	public final long getLastMsgId() {
		return (messages != null && messages.size() > 0) ? messages
				.get(messages.size() - 1).getChatBean().getMsgid() : 0L;
	}

	@Override
	public final int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position itself, so ids shift whenever rows are prepended or trimmed.
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (0 to 13) or
		// ListView's recycling breaks.
		return TYPE_COUNT;
	}

	@Override
	public final int getItemViewType(int position) {
		// A row with a null ChatBean falls through to TYPE_TEXT_FROM.
		ChatBean chatBean = messages.get(position).getChatBean();
		int type = TYPE_TEXT_FROM;
		if (chatBean != null) {
			// Own messages choose the "to" layouts; within scope 4, type 1 gives the notice row
			// and anything else the plain own text row.
			if (chatBean.getUid() == myUid) {
				// aboue me sendmsg
				if (chatBean.getScope() == 4) {
					if (chatBean.getType() == 1) {
						// 群通知消息
						type = TYPE_QUN_NOTICE;
					} else {
						// 群和客户端自己提示
						type = TYPE_TEXT_TO;
					}
				} else if (chatBean.getType() == 2) {
					// Types 2 and 3 select picture and voice rows, 300/301 topic rows, 400/501
					// god-game rows and 500 the HTML5 card row; unmatched types fall back to text,
					// and the same mapping is used for others' messages below.
					type = TYPE_PIC_TO;
				} else if (chatBean.getType() == 3) {
					type = TYPE_VOICE_TO;
				} else if (chatBean.getType() == 300
						|| chatBean.getType() == 301) {
					type = TYPE_TOPIC_TO;
				} else if (chatBean.getType() == 400
						|| chatBean.getType() == 501) {//神器
					type = TYPE_GODGAME_TO;
				} else if (chatBean.getType() == 500) {
					type = TYPE_HTML5_GAME;
				} else {
					type = TYPE_TEXT_TO;
				}
			} else {
				// about others msg

				if (chatBean.getScope() == 4) {
					if (chatBean.getType() == 101) {
						type = TYPE_QUN_MARK;
					} else if (chatBean.getType() == 200) {
						// 游戏消息：哪个用户，哪个游戏
						type = TYPE_GAME_FROM;
					} else if (chatBean.getType() == 1) {
						type = TYPE_QUN_NOTICE;
					} else {
						// 其它暂定
						type = TYPE_TEXT_FROM;
					}
				} else if (chatBean.getType() == 2) {
					type = TYPE_PIC_FROM;
				} else if (chatBean.getType() == 3) {
					type = TYPE_VOICE_FROM;
				} else if (chatBean.getType() == 300
						|| chatBean.getType() == 301) {
					type = TYPE_TOPIC_FROM;
				} else if (chatBean.getType() == 400
						|| chatBean.getType() == 501) {//神器
					type = TYPE_GODGAME_FROM;
				} else if (chatBean.getType() == 500) {
					type = TYPE_HTML5_GAME;
				} else {
					type = TYPE_TEXT_FROM;
				}
			}
		}
		// TYPE_HTML5_GAME and TYPE_QUN_NOTICE are shared by both sides, so those rows look the
		// same whoever sent them.
		return type;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Works in two phases: obtain a holder (inflate a new row or reuse the recycled one for
		// this type), then bind the current message into it.
		int type = getItemViewType(position);

		TextToHolder textToHolder = null;
		TextFromHolder textFromHolder = null;
		PicToHolder picToHolder = null;
		PicFromHolder picFromHolder = null;
		NotifHolder notifHolder = null;
		MarkHolder markHolder = null;
		GameFromHolder gameFromHolder = null;
		VoiceFromHolder voiceFromHolder = null;
		VoiceToHolder voiceToHolder = null;
		TopicFromHolder topicFromHolder = null;
		TopicToHolder topicToHolder = null;
		GodGameToHolder godGameToHolder = null;
		GodGameFromHolder godGameFromHolder = null;
		Html5GameHolder html5cardHolder = null;

		// A new row is inflated with attachToRoot false, its child views are looked up once and
		// kept in a holder stored as the view tag.
		if (convertView == null) {

			if (type == TYPE_TEXT_TO) {
				convertView = inflater.inflate(R.layout.chatting_item_to,
						parent, false);
				textToHolder = new TextToHolder();
				textToHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				textToHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				textToHolder.stateView = (ImageView) convertView
						.findViewById(R.id.chatting_state_iv);
				textToHolder.uploadProgress = (ProgressBar) convertView
						.findViewById(R.id.uploading_pb);

				textToHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				textToHolder.contentView = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				// Copy menus are enabled once at inflation, so recycled views keep them.
				textToHolder.contentView.enableCopyMenu();
				textToHolder.errorView = (TextView) convertView
						.findViewById(R.id.erro_msg_tv);
				convertView.setTag(textToHolder);
			} else if (type == TYPE_TEXT_FROM) {
				convertView = inflater.inflate(R.layout.chatting_item_from,
						parent, false);
				textFromHolder = new TextFromHolder();
				textFromHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				textFromHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				textFromHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				textFromHolder.contentView = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				textFromHolder.contentView.enableCopyMenu();
				convertView.setTag(textFromHolder);
			} else if (type == TYPE_PIC_TO) {
				convertView = inflater.inflate(R.layout.chatting_item_pic_to,
						parent, false);
				picToHolder = new PicToHolder();
				picToHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				picToHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				picToHolder.stateView = (ImageView) convertView
						.findViewById(R.id.chatting_state_iv);
				picToHolder.uploadProgress = (ProgressBar) convertView
						.findViewById(R.id.uploading_pb);

				picToHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				picToHolder.picView = (ImageView) convertView
						.findViewById(R.id.chatting_content_img);
				picToHolder.picContainer = (FrameLayout) convertView
						.findViewById(R.id.pic_content_fl);
				picToHolder.errorView = (TextView) convertView
						.findViewById(R.id.erro_msg_tv);
				convertView.setTag(picToHolder);
			} else if (type == TYPE_PIC_FROM) {
				convertView = inflater.inflate(R.layout.chatting_item_pic_from,
						parent, false);
				picFromHolder = new PicFromHolder();
				picFromHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				picFromHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				picFromHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				picFromHolder.picView = (ImageView) convertView
						.findViewById(R.id.chatting_content_img);
				picFromHolder.picContainer = (FrameLayout) convertView
						.findViewById(R.id.pic_content_fl);
				convertView.setTag(picFromHolder);
			} else if (type == TYPE_QUN_NOTICE) {
				notifHolder = new NotifHolder();
				convertView = inflater.inflate(R.layout.chatting_item_qun_notif,
						parent, false);
				notifHolder.contentText = (TextView) convertView
						.findViewById(R.id.chatting_content_itv);
				notifHolder.giftView = (ImageView) convertView.findViewById(R.id.chatting_gift_iv);
				notifHolder.leftText = (TextView) convertView.findViewById(R.id.chatting_content_left_itv);
				notifHolder.rightText = (TextView) convertView.findViewById(R.id.chatting_content_right_itv);
				convertView.setTag(notifHolder);

			} else if (type == TYPE_QUN_MARK) {
				convertView = inflater.inflate(R.layout.chatting_item_mark_from,
						parent, false);
				markHolder = new MarkHolder();
				markHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				markHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				markHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				markHolder.contentView = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				markHolder.contentView.enableCopyMenu();
				markHolder.markButton = (Button) convertView
						.findViewById(R.id.chatfrom_mark_btn);
				convertView.setTag(markHolder);

			} else if (type == TYPE_GAME_FROM) {
				convertView = inflater.inflate(R.layout.chatting_item_game_from,
						parent, false);
				gameFromHolder = new GameFromHolder();
				gameFromHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				gameFromHolder.contentView = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				gameFromHolder.contentView.enableCopyMenu();
				gameFromHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.chatting_game_content);
				gameFromHolder.gameIcon = (ImageView) convertView
						.findViewById(R.id.game_icon);
				gameFromHolder.gameName = (TextView) convertView
						.findViewById(R.id.game_name);
				convertView.setTag(gameFromHolder);
			} else if (type == TYPE_VOICE_FROM) {
				voiceFromHolder = new VoiceFromHolder();
				convertView = inflater.inflate(R.layout.chatting_item_from_voice,
						parent, false);
				voiceFromHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				voiceFromHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				voiceFromHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				voiceFromHolder.durationView = (TextView) convertView
						.findViewById(R.id.voice_timelength_tv);
				voiceFromHolder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.voice_content_rl);
				voiceFromHolder.waveView = (ImageView) convertView
						.findViewById(R.id.voice_playing_wave_iv);
				voiceFromHolder.readDot = (ImageView) convertView
						.findViewById(R.id.read_point_iv);
				voiceFromHolder.loadingProgress = (ProgressBar) convertView
						.findViewById(R.id.loading_pb);
				convertView.setTag(voiceFromHolder);
			} else if (type == TYPE_VOICE_TO) {
				voiceToHolder = new VoiceToHolder();
				convertView = inflater.inflate(R.layout.chatting_item_to_voice,
						parent, false);
				voiceToHolder.timeView = (TextView) convertView
						.findViewById(R.id.chatting_time_tv);
				voiceToHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				voiceToHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				voiceToHolder.durationView = (TextView) convertView
						.findViewById(R.id.voice_timelength_tv);
				voiceToHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.voice_content_rl);
				voiceToHolder.waveView = (ImageView) convertView
						.findViewById(R.id.voice_playing_wave_iv);

				voiceToHolder.stateView = (ImageView) convertView
						.findViewById(R.id.chatting_state_iv);
				voiceToHolder.uploadProgress = (ProgressBar) convertView
						.findViewById(R.id.uploading_pb);
				voiceToHolder.loadingProgress = (ProgressBar) convertView
						.findViewById(R.id.loading_pb);
				voiceToHolder.errorView = (TextView) convertView
						.findViewById(R.id.erro_msg_tv);
				convertView.setTag(voiceToHolder);
			} else if (type == TYPE_TOPIC_FROM) {
				topicFromHolder = new TopicFromHolder();
				convertView = inflater.inflate(R.layout.chatting_item_topic_from,
						parent, false);
				topicFromHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				topicFromHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				topicFromHolder.topicImageView = (ImageView) convertView
						.findViewById(R.id.topic_iv);
				topicFromHolder.contentView = (TextView) convertView
						.findViewById(R.id.chatting_content_itv);
				topicFromHolder.containerView = (LinearLayout) convertView
						.findViewById(R.id.con_ll);
				convertView.setTag(topicFromHolder);
			} else if (type == TYPE_TOPIC_TO) {
				topicToHolder = new TopicToHolder();
				convertView = inflater.inflate(R.layout.chatting_item_topic_to,
						parent, false);
				topicToHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				topicToHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				topicToHolder.topicImageView = (ImageView) convertView
						.findViewById(R.id.topic_iv);
				topicToHolder.contentView = (TextView) convertView
						.findViewById(R.id.chatting_content_itv);
				topicToHolder.containerView = (LinearLayout) convertView
						.findViewById(R.id.con_ll);
				convertView.setTag(topicToHolder);
			} else if (type == TYPE_GODGAME_FROM) {
				godGameFromHolder = new GodGameFromHolder();
				convertView = inflater.inflate(
						R.layout.chatting_item_godgame_from, parent, false);
				godGameFromHolder.container = (LinearLayout) convertView
						.findViewById(R.id.con_ll);
				godGameFromHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				godGameFromHolder.gameIcon = (ImageView) convertView
						.findViewById(R.id.godgame_iv);
				// Game icon clicks are wired at inflation and not re-bound, so every god-game
				// row's icon opens PlayGameMainActivity regardless of its message.
				godGameFromHolder.gameIcon
						.setOnClickListener(new PlayGameClickListener());
				godGameFromHolder.contentView = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				godGameFromHolder.topicLayout = (RelativeLayout) convertView
						.findViewById(R.id.to_topic_rl);
				godGameFromHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				convertView.setTag(godGameFromHolder);
			} else if (type == TYPE_GODGAME_TO) {
				godGameToHolder = new GodGameToHolder();
				convertView = inflater.inflate(
						R.layout.chatting_item_godgame_to, parent, false);
				godGameToHolder.container = (LinearLayout) convertView
						.findViewById(R.id.con_ll);
				godGameToHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.chatting_avatar_iv);
				godGameToHolder.gameIcon = (ImageView) convertView
						.findViewById(R.id.godgame_iv);
				godGameToHolder.gameIcon
						.setOnClickListener(new PlayGameClickListener());
				godGameToHolder.contentView = (EmoticonsTextView) convertView
						.findViewById(R.id.chatting_content_itv);
				godGameToHolder.topicLayout = (RelativeLayout) convertView
						.findViewById(R.id.to_topic_rl);
				godGameToHolder.userNameView = (TextView) convertView
						.findViewById(R.id.chatting_user_tv);
				convertView.setTag(godGameToHolder);
			}else if (type == TYPE_HTML5_GAME) {
				html5cardHolder = new Html5GameHolder();
				convertView = inflater.inflate(
						R.layout.chatpri_item_html5_game, parent, false);
				html5cardHolder.rewardView = (TextView) convertView
						.findViewById(R.id.html5_card_reward);
				html5cardHolder.conditionView = (TextView) convertView
						.findViewById(R.id.html5_card_condition);
				html5cardHolder.gameIcon = (ImageView) convertView
						.findViewById(R.id.gameIcon);
				html5cardHolder.cardMarkView = (ImageView) convertView
						.findViewById(R.id.cardMark);
				html5cardHolder.clock = (CustomDigitalClock) convertView.findViewById(R.id.timeDigitalClock);
				html5cardHolder.timeLabel  =(TextView) convertView.findViewById(R.id.timeLable);
				html5cardHolder.clickLabel = (TextView) convertView.findViewById(R.id.html5_card_click_lable);
				convertView.setTag(html5cardHolder);
			}

		} else {
			// The tag cast matches the type because ListView only hands back convertViews created
			// for the same getItemViewType value.
			if (type == TYPE_TEXT_TO) {
				textToHolder = (TextToHolder) convertView.getTag();
			} else if (type == TYPE_TEXT_FROM) {
				textFromHolder = (TextFromHolder) convertView.getTag();
			} else if (type == TYPE_PIC_TO) {
				picToHolder = (PicToHolder) convertView.getTag();
			} else if (type == TYPE_PIC_FROM) {
				picFromHolder = (PicFromHolder) convertView.getTag();
			} else if (type == TYPE_QUN_NOTICE) {
				notifHolder = (NotifHolder) convertView.getTag();
			} else if (type == TYPE_QUN_MARK) {
				markHolder = (MarkHolder) convertView.getTag();
			} else if (type == TYPE_GAME_FROM) {
				gameFromHolder = (GameFromHolder) convertView.getTag();
			} else if (type == TYPE_VOICE_FROM) {
				voiceFromHolder = (VoiceFromHolder) convertView.getTag();
			} else if (type == TYPE_VOICE_TO) {
				voiceToHolder = (VoiceToHolder) convertView.getTag();
			} else if (type == TYPE_TOPIC_FROM) {
				topicFromHolder = (TopicFromHolder) convertView.getTag();
			} else if (type == TYPE_TOPIC_TO) {
				topicToHolder = (TopicToHolder) convertView.getTag();
			} else if (type == TYPE_GODGAME_FROM) {
				godGameFromHolder = (GodGameFromHolder) convertView.getTag();
			} else if (type == TYPE_GODGAME_TO) {
				godGameToHolder = (GodGameToHolder) convertView.getTag();
			} else if (type == TYPE_HTML5_GAME){
				html5cardHolder = (Html5GameHolder) convertView.getTag();
			}

		}

		// Read without a lock, so binding assumes the list is not being changed by another thread
		// meanwhile.
		ChatMsg chatMsg = messages.get(position);

		final ChatBean chatBean = chatMsg.getChatBean();
		ChatUserBean chatUser = chatMsg.getUserBean();
        // When the music player's current item is this message (matching idinTabel), its mstate is
        // copied into the ChatBean, so voice rows bound below show the player's live state.
        PlayItem playingItem = SolraLixTigerApp.getInstance().getMusicPlayer()
                .getCurrentItem();
        if (playingItem != null) {
            if (chatBean.getIdinTabel() == playingItem.getIdinTabel()) {
                chatBean.setMstate(playingItem.getMstate());
            }
        }

		if (type == TYPE_QUN_NOTICE) {
			//礼物
			if (chatBean.getAppId() > 0) {
				Gift gift = LocalDbManager.getInstance().loadGift(chatBean.getAppId());
				if (gift!=null) {
					notifHolder.giftView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(gift.pic, notifHolder.giftView, giftOptions);
				}
			}else {
				notifHolder.giftView.setVisibility(View.GONE);
			}
			//自己处理了卡片的通知
			if (chatBean.getUrl().contains("BHGOVERB")) {
				// The URL is split on the marker text, and the second piece is parsed as the msgid
				// of an earlier stored message whose URL holds the Html5Card JSON.
				String[] mid_arr = chatBean.getUrl().split("BHGOVERB");
				if (mid_arr.length>1) {
					int mid = Integer.parseInt(mid_arr[1]);
					ChatBean cb = MessageStore.getInstance().getChatBeanByMsgid(mid);
					if (cb != null) {
						if (ApiClient.isJsonObject(cb.getUrl())) {
							Html5Card card = new Gson().fromJson(cb.getUrl(), Html5Card.class);
							if(card!=null){
								// The card is updated only once: after isHandled is written back
								// to the stored bean, the database row and every in-memory copy
								// with the same msgid, the refresh below re-binds, finds it
								// handled and does not loop.
								if (!card.isHandled) {
									card.isHandled = true;
									String backCard = new Gson().toJson(card);
									cb.setUrl(backCard);
									MessageStore.getInstance().setChatMsgUrl(cb.getIdinTabel(), backCard);
									for(ChatMsg cgm :messages){
										if (cgm.getChatBean()!=null&&cgm.getChatBean().getMsgid()==cb.getMsgid()) {
											cgm.getChatBean().setUrl(backCard);
										}
									}
									notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
			boolean isAndlink = false;
			// When the content contains the URL text, the content is split around it so the URL
			// part can be drawn separately and coloured.
			if (chatBean.getContent().contains(chatBean.getUrl())) {
				isAndlink = true;
			}

			try {
				if (isAndlink) {
					String all = chatBean.getContent();
					String keyword = chatBean.getUrl();
					// split treats the URL as a regular expression, which is why
					// PatternSyntaxException is caught below, and it drops trailing empty pieces.
					String[] keywords = all.split(keyword);

					String simpleKeyword = "";
					if (chatBean.getUrl()!=null&&chatBean.getUrl().length()>0) {
						// URLs longer than 8 characters are cut to 9 characters plus "...": a URL
						// of 11 characters "abcdefghijk" shows as "abcdefghi...".
						if (chatBean.getUrl().length()>8) {
							simpleKeyword = chatBean.getUrl().substring(0, 9)+"...";
						}else {
							simpleKeyword = chatBean.getUrl();
						}
					}

					if (keywords != null) {
						switch (keywords.length) {
						// One piece happens when the URL ends the content: content "join abc" with
						// URL "abc" gives ["join "], which is shown in rightText after the
						// shortened URL.
						case 1:
							notifHolder.leftText.setVisibility(View.GONE);
							notifHolder.rightText.setVisibility(View.VISIBLE);
							
							notifHolder.contentText.setText(simpleKeyword);
							notifHolder.rightText.setText(keywords[0]);
							break;
							
						// Two pieces put the text before the URL in leftText and the text after it
						// in rightText, each hidden when empty, with the shortened URL between
						// them in red.
						case 2:
							if (keywords[1].length()>0) {
								notifHolder.rightText.setVisibility(View.VISIBLE);
								notifHolder.rightText.setText(keywords[1]);
							}else {
								notifHolder.rightText.setVisibility(View.GONE);
							}
							
							if (keywords[0].length()>0) {
								notifHolder.leftText.setVisibility(View.VISIBLE);
								notifHolder.leftText.setText(keywords[0]);
							}else {
								notifHolder.leftText.setVisibility(View.GONE);
							}
							
							
							notifHolder.contentText.setText(simpleKeyword);
							notifHolder.contentText.setTextColor(Color.parseColor("#FD424D"));
							
							
							break;
						// Any other piece count, such as the URL occurring twice, falls back to
						// the whole content in white with both side texts hidden.
						default:
							notifHolder.contentText.setText(chatBean.getContent());
							notifHolder.contentText.setTextColor(Color.WHITE);
							notifHolder.leftText.setVisibility(View.GONE);
							notifHolder.rightText.setVisibility(View.GONE);
							break;
						}
					}
				} else {
					notifHolder.contentText.setText(chatBean.getContent());
					notifHolder.contentText.setTextColor(Color.WHITE);
					notifHolder.leftText.setVisibility(View.GONE);
					notifHolder.rightText.setVisibility(View.GONE);
				}

			} catch (PatternSyntaxException ex) {
				// Syntax error in the regular expression
				notifHolder.contentText.setText(chatBean.getContent());
				notifHolder.contentText.setTextColor(Color.WHITE);
				notifHolder.leftText.setVisibility(View.GONE);
				notifHolder.rightText.setVisibility(View.GONE);
			} catch (Exception e) {
			}

			// Tapping the centre text is handled by a ChatLinkClickListener holding this adapter,
			// the bean and the user.
			notifHolder.contentText.setOnClickListener(new ChatLinkClickListener(this, chatBean,
					chatUser));
		} else if (type == TYPE_TEXT_TO) {
			// Viptype 14 or 15 uses the VIP bubble with black text; every other value, or a null
			// user, uses the normal own bubble with white text.
			if (chatUser != null && (chatUser.getViptype() == 15
					|| chatUser.getViptype() == 14)) {
				textToHolder.contentView
						.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
				textToHolder.contentView.setTextColor(Color.BLACK);
			} else {
				textToHolder.contentView
						.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
				textToHolder.contentView.setTextColor(Color.WHITE);
			}

			setTimeVisibility(textToHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());
			bindUser(chatUser, textToHolder.userNameView,
					textToHolder.avatarView);
			String showMsg = chatBean.getContent();
			// With logging enabled the gid is appended, e.g. "hello--1024", so the display shows
			// merge order.
			if (Logger.enabled) {
				showMsg = showMsg + "--" + chatBean.getGid();
			}
			textToHolder.contentView.setText(showMsg);

			// Only site 1 rows show send state: flag 1 shows the upload spinner, status 11 the
			// failure icon plus error text (falling back to "未知错误！"), status 10 the failure icon
			// alone, and anything else hides all three.
			if (1 == chatBean.getSite()) { 
				if (chatBean.getFlag() == 1) { 
					textToHolder.uploadProgress.setVisibility(View.VISIBLE);
					textToHolder.stateView.setVisibility(View.GONE);
					textToHolder.errorView.setVisibility(View.GONE);
				} else {
					if (chatBean.getStatus() == 11) {
						textToHolder.uploadProgress.setVisibility(View.GONE);
						textToHolder.stateView.setVisibility(View.VISIBLE);
						textToHolder.stateView
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						textToHolder.errorView.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(chatBean.getDescribe())) {
							textToHolder.errorView.setText("未知错误！");
						} else {
							textToHolder.errorView.setText(chatBean
									.getDescribe());
						}
					} else if (chatBean.getStatus() == 10) {
						textToHolder.uploadProgress.setVisibility(View.GONE);
						textToHolder.stateView.setVisibility(View.VISIBLE);
						textToHolder.stateView
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						textToHolder.errorView.setVisibility(View.GONE);
					} else {
						textToHolder.uploadProgress.setVisibility(View.GONE);
						textToHolder.stateView.setVisibility(View.GONE);
						textToHolder.errorView.setVisibility(View.GONE);
					}

					// The state icon listener is attached only outside the flag 1 branch, so a row
					// still marked as sending gets none from this bind.
					textToHolder.stateView.setOnClickListener(new ChatFlagClickListener(
							this, chatBean));
				}
			} else {
				textToHolder.uploadProgress.setVisibility(View.GONE);
				textToHolder.stateView.setVisibility(View.GONE);
				textToHolder.errorView.setVisibility(View.GONE);
			}
		} else if (type == TYPE_TEXT_FROM) {

			if (chatUser != null && (chatUser.getViptype() == 15
					|| chatUser.getViptype() == 14)) {
				textFromHolder.contentView
						.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			} else {
				textFromHolder.contentView
						.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}

			setTimeVisibility(textFromHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());
			bindUser(chatUser, textFromHolder.userNameView,
					textFromHolder.avatarView);
			// The same logging suffix as the own text row is added here for rows from others.
			String showMsg = chatBean.getContent();
			
			if (Logger.enabled) {
				showMsg = showMsg + "--" + chatBean.getGid();
			}
			
			textFromHolder.contentView.setText(showMsg);
		} else if (type == TYPE_PIC_TO) {
			setTimeVisibility(picToHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());

			bindUser(chatUser, picToHolder.userNameView,
					picToHolder.avatarView);
			// For picture rows the ChatBean content is the image URL handed to the image loader.
			imageLoader.displayImage(chatBean.getContent(),
					picToHolder.picView, picOptions);
			if (1 == chatBean.getSite()) { // from
				// site
				if (chatBean.getFlag() == 1) { // loading
					picToHolder.uploadProgress.setVisibility(View.VISIBLE);
					picToHolder.stateView.setVisibility(View.GONE);
					picToHolder.errorView.setVisibility(View.GONE);

					// A countdown starts only when this ProgressBar is not already registered: it
					// is stored under the row position, set to 100 and stepped down by a
					// ProgressRunnable one second later.
					if (progressBars.indexOfValue(picToHolder.uploadProgress) < 0) {
						progressBars.put(position, picToHolder.uploadProgress);
						picToHolder.uploadProgress.setProgress(100);
						handler.postDelayed(new ProgressRunnable(
								picToHolder.uploadProgress, position), 1000);
					}

				} else {
					if (chatBean.getStatus() == 11) {
						picToHolder.uploadProgress.setVisibility(View.GONE);
						picToHolder.stateView.setVisibility(View.VISIBLE);
						picToHolder.stateView
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						picToHolder.errorView.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(chatBean.getDescribe())) {
							picToHolder.errorView.setText("未知错误！");
						} else {
							picToHolder.errorView.setText(chatBean
									.getDescribe());
						}
					} else if (chatBean.getStatus() == 10) {
						// Status 10 keeps the upload bar visible alongside the failure icon,
						// unlike the text and voice rows where it is hidden.
						picToHolder.uploadProgress.setVisibility(View.VISIBLE);
						picToHolder.stateView.setVisibility(View.VISIBLE);
						picToHolder.stateView
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						picToHolder.errorView.setVisibility(View.GONE);
					} else {
						picToHolder.uploadProgress.setVisibility(View.GONE);
						picToHolder.stateView.setVisibility(View.GONE);
						picToHolder.errorView.setVisibility(View.GONE);
					}

					// The failure icon resends through ResendClickListener, which marks the bean
					// as sending before handing it to MessageSender.
					picToHolder.stateView.setOnClickListener(new ResendClickListener(
							chatBean, picToHolder.uploadProgress));
				}
			} else { // dest site

				picToHolder.uploadProgress.setVisibility(View.GONE);
				picToHolder.stateView.setVisibility(View.GONE);
				picToHolder.errorView.setVisibility(View.GONE);
			}

			// Content and URL are passed in this order; see the BigImageClickListener constructor
			// for how they map to the "small" and "big" extras.
			picToHolder.picView.setOnClickListener(new BigImageClickListener(
					chatBean.getUrl(), chatBean.getContent()));
		} else if (type == TYPE_PIC_FROM) {

			setTimeVisibility(picFromHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());
			bindUser(chatUser, picFromHolder.userNameView,
					picFromHolder.avatarView);
			imageLoader.displayImage(chatBean.getContent(),
					picFromHolder.picView, picOptions);
			// Only the URL is passed for others' pictures, so after the constructor's mapping
			// "small" carries the URL and "big" is null.
			picFromHolder.picView.setOnClickListener(new BigImageClickListener(
					null, chatBean.getUrl()));

		} else if (type == TYPE_QUN_MARK) {

			if (chatUser != null && (chatUser.getViptype() == 15
					|| chatUser.getViptype() == 14)) {
				markHolder.contentView
						.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			} else {
				markHolder.contentView
						.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}

			setTimeVisibility(markHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());
			bindUser(chatUser, markHolder.userNameView, markHolder.avatarView);
			markHolder.contentView.setText(chatBean.getContent());
			// The mark button opens details through ChatUserInfoClickListener, built with this
			// adapter, the bean and the user.
			markHolder.markButton
					.setBackgroundResource(R.drawable.msgbtn_orange);
			markHolder.markButton.setOnClickListener(new ChatUserInfoClickListener(
								this, chatBean, chatUser));

		} else if (type == TYPE_GAME_FROM) {
			// The avatar listener is attached even when chatUser is null; only the image load
			// checks for null.
			gameFromHolder.avatarView.setOnClickListener(new ChatUserClickListener(
					activity, chatUser));

			if (chatUser != null) {
				imageLoader.displayImage(chatUser.getHeadFace(),
						gameFromHolder.avatarView, headOptions);
			}
			gameFromHolder.contentView.setText(chatBean.getContent());

			// Game icon and name come from the message's PluginInfo; without one the recycled row
			// keeps its previous icon and name.
			PluginInfo pluginInfo = chatMsg.getPluginInfo();
			if (pluginInfo != null) {

				imageLoader.displayImage(pluginInfo.chaturl,
						gameFromHolder.gameIcon, picOptions);
				gameFromHolder.gameName.setText(pluginInfo.name);
			}

			gameFromHolder.contentLayout
					.setOnClickListener(new ChatPluginClickListener(this, chatBean, chatUser));
		} else if (type == TYPE_VOICE_FROM) {
			if (chatUser != null && (chatUser.getViptype() == 15
					|| chatUser.getViptype() == 14)) {
				voiceFromHolder.contentLayout
						.setBackgroundResource(R.drawable.chat_left_vip_bubble_bg);
			} else {
				voiceFromHolder.contentLayout
						.setBackgroundResource(R.drawable.chat_left_you_bubble_bg);
			}
			// The dot is hidden only when click equals 1, so any other value shows it.
			if (chatBean.getClick() == 1) {
				voiceFromHolder.readDot.setVisibility(View.GONE);
			} else {
				voiceFromHolder.readDot.setVisibility(View.VISIBLE);
			}

			voiceFromHolder.contentLayout
					.setOnClickListener(new ChatItemClickListener(this, position,
							chatBean));

			// Mstate 1 shows the wave animation, mstate 5 the loading spinner instead of the wave,
			// and any other value the static icon.
			if (1 == chatBean.getMstate()) {
				voiceFromHolder.waveView.setVisibility(View.VISIBLE);
				voiceFromHolder.loadingProgress.setVisibility(View.GONE);
				voiceFromHolder.waveView
						.setImageResource(R.anim.voice_wave_from);
				fromVoiceAnim = (AnimationDrawable) voiceFromHolder.waveView
						.getDrawable();
				activity.getMainLooper();
				// The animation is not started here; an IdleStartHandler built with this adapter
				// is queued on the current thread's message queue, which runs it once that queue
				// is idle.
				Looper.myQueue().addIdleHandler(new IdleStartHandler(this));
			} else if (5 == chatBean.getMstate()) {
				voiceFromHolder.waveView.setVisibility(View.GONE);
				voiceFromHolder.loadingProgress.setVisibility(View.VISIBLE);
			} else {
				voiceFromHolder.waveView.setVisibility(View.VISIBLE);
				voiceFromHolder.loadingProgress.setVisibility(View.GONE);
				voiceFromHolder.waveView
						.setImageResource(R.drawable.chatfrom_voice_playing);
			}
			setTimeVisibility(voiceFromHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());

			// While this row is the playing one and mstate is not 0, the remaining time is shown:
			// appId 15000 and voicePlayOffset 4 give getSoundTime(15000 - 4000) =
			// getSoundTime(11000).
			if (position == playingPosition && chatBean.getMstate() != 0) {
				voiceFromHolder.durationView
						.setText(TimeUtil.getSoundTime(chatBean
								.getAppId()
								- voicePlayOffset
								* 1000));
			} else {
				String duration = TimeUtil.getSoundTime(chatBean
						.getAppId());
				voiceFromHolder.durationView.setText(duration);
			}

			bindUser(chatUser, voiceFromHolder.userNameView,
					voiceFromHolder.avatarView);

		} else if (type == TYPE_VOICE_TO) {

			if (chatUser != null && (chatUser.getViptype() == 15
					|| chatUser.getViptype() == 14)) {
				voiceToHolder.contentLayout
						.setBackgroundResource(R.drawable.chat_right_vip_bubble_bg);
			} else {
				voiceToHolder.contentLayout
						.setBackgroundResource(R.drawable.chat_right_me_bubble_bg);
			}
			setTimeVisibility(voiceToHolder.timeView, position,
					chatBean.getGapType(), chatBean.getTime());

			// Same remaining-time rule as the incoming voice row, using the shared playingPosition
			// and voicePlayOffset.
			if (playingPosition == position && chatBean.getMstate() != 0) {
				voiceToHolder.durationView
						.setText(TimeUtil.getSoundTime(chatBean
								.getAppId()
								- voicePlayOffset
								* 1000));
			} else {
				String duration = TimeUtil.getSoundTime(chatBean
						.getAppId());
				voiceToHolder.durationView.setText(duration);
			}

			bindUser(chatUser, voiceToHolder.userNameView,
					voiceToHolder.avatarView);

			// Own voice rows use ChatItemSelectListener while incoming ones use
			// ChatItemClickListener, both built with this adapter, position and bean.
			voiceToHolder.contentLayout
					.setOnClickListener(new ChatItemSelectListener(
							this, position, chatBean));
			if (1 == chatBean.getMstate()) {
				voiceToHolder.waveView.setVisibility(View.VISIBLE);
				voiceToHolder.loadingProgress.setVisibility(View.GONE);
				voiceToHolder.waveView.setImageResource(R.anim.voice_wave_to);
				toVoiceAnim = (AnimationDrawable) voiceToHolder.waveView
						.getDrawable();
				// Own voice rows start their animation right away, unlike incoming rows that defer
				// it to an idle handler.
				toVoiceAnim.start();

			} else if (5 == chatBean.getMstate()) {
				voiceToHolder.waveView.setVisibility(View.GONE);
				voiceToHolder.loadingProgress.setVisibility(View.VISIBLE);
			} else {
				voiceToHolder.loadingProgress.setVisibility(View.GONE);
				voiceToHolder.waveView.setVisibility(View.VISIBLE);
				voiceToHolder.waveView
						.setImageResource(R.drawable.chatto_voice_playing);
			}

			// Same site 1 send-state rules as the own text row, with ChatFlagUpdateClickListener
			// on the failure icon.
			if (1 == chatBean.getSite()) { // from
				// site
				if (chatBean.getFlag() == 1) { // loading
					voiceToHolder.uploadProgress.setVisibility(View.VISIBLE);
					voiceToHolder.stateView.setVisibility(View.GONE);
					voiceToHolder.errorView.setVisibility(View.GONE);

				} else {

					if (chatBean.getStatus() == 11) {
						voiceToHolder.uploadProgress
								.setVisibility(View.GONE);
						voiceToHolder.stateView.setVisibility(View.VISIBLE);
						voiceToHolder.stateView
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						voiceToHolder.errorView
								.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(chatBean.getDescribe())) {
							voiceToHolder.errorView.setText("未知错误！");
						} else {
							voiceToHolder.errorView.setText(chatBean
									.getDescribe());
						}
					} else if (chatBean.getStatus() == 10) {
						voiceToHolder.uploadProgress
								.setVisibility(View.GONE);
						voiceToHolder.stateView.setVisibility(View.VISIBLE);
						voiceToHolder.stateView
								.setBackgroundResource(R.drawable.wodi_sendmsg_fail_icon);
						voiceToHolder.errorView.setVisibility(View.GONE);
					} else {
						voiceToHolder.uploadProgress
								.setVisibility(View.GONE);
						voiceToHolder.stateView.setVisibility(View.GONE);
						voiceToHolder.errorView.setVisibility(View.GONE);
					}

					voiceToHolder.stateView.setOnClickListener(new ChatFlagUpdateClickListener(
							this, chatBean));
				}
			} else { // dest site

				voiceToHolder.uploadProgress.setVisibility(View.GONE);
				voiceToHolder.stateView.setVisibility(View.GONE);
				voiceToHolder.errorView.setVisibility(View.GONE);
			}
		} else if (type == TYPE_TOPIC_FROM) {
			if (chatUser != null) {
				imageLoader.displayImage(chatUser.getHeadFace(),
						topicFromHolder.avatarView, headOptions);
			}

			// Only type 301 shows the topic image, loaded from the URL with default display
			// options.
			if (chatBean.getType() == 301) {
				topicFromHolder.topicImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(chatBean.getUrl(),
						topicFromHolder.topicImageView,
						DisplayOptionsFactory.create());
			} else {
				topicFromHolder.topicImageView.setVisibility(View.GONE);
			}

			// The name slot shows getTl() rather than the user's nick.
			topicFromHolder.userNameView.setText(chatBean.getTl());
			topicFromHolder.contentView.setText(chatBean.getContent());

			topicFromHolder.avatarView.setOnClickListener(new ChatUserClickListener(
					activity, chatUser));

			// The topic id is taken from appId and sent as "tid" when the row is tapped.
			topicFromHolder.containerView
					.setOnClickListener(new TopicCommentClickListener(chatBean
							.getAppId()));
		} else if (type == TYPE_TOPIC_TO) {
			if (chatUser != null) {
				imageLoader.displayImage(chatUser.getHeadFace(),
						topicToHolder.avatarView, headOptions);
			}

			topicToHolder.avatarView.setOnClickListener(new ChatUserClickListener(
					activity, chatUser));

			if (chatBean.getType() == 301) {
				topicToHolder.topicImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(chatBean.getUrl(),
						topicToHolder.topicImageView,
						DisplayOptionsFactory.create());
			} else {
				topicToHolder.topicImageView.setVisibility(View.GONE);
			}

			topicToHolder.userNameView.setText(chatBean.getTl());
			topicToHolder.contentView.setText(chatBean.getContent());
			topicToHolder.containerView
					.setOnClickListener(new TopicCommentClickListener(chatBean
							.getAppId()));

		} else if (type == TYPE_GODGAME_FROM) {
			if (chatUser != null) {
				imageLoader.displayImage(chatUser.getHeadFace(),
						godGameFromHolder.avatarView, headOptions);
			}

			// Type 501 draws the row from an Html5Card parsed out of the URL JSON; if the URL is
			// not a JSON object nothing in the row is re-bound.
			if (chatBean.getType() == 501) {
				if (ApiClient.isJsonObject(chatBean.getUrl())) {
					Html5Card card = new Gson().fromJson(chatBean.getUrl(),
							Html5Card.class);
					if (card != null) {
						imageLoader.displayImage(card.icon,
								godGameFromHolder.gameIcon, headOptions);
						godGameFromHolder.topicLayout
								.setOnClickListener(new HtmlCardClickListener(
										card.gameurl, card.appid));
						godGameFromHolder.container
								.setOnClickListener(new HtmlCardClickListener(
										card.gameurl, card.appid));
						godGameFromHolder.contentView.setText(card.intro);
						godGameFromHolder.userNameView.setText(card.title);
					}
				}
			} else {
				// Other god-game rows bind content and icon from the bean and open
				// PlayGameGodActivity with ownerId on tap.
				godGameFromHolder.avatarView.setOnClickListener(new ChatUserClickListener(
						activity, chatUser));
				godGameFromHolder.contentView.setText(chatBean.getContent());
				imageLoader.displayImage(chatBean.getUrl(),
						godGameFromHolder.gameIcon, headOptions);
				godGameFromHolder.topicLayout
						.setOnClickListener(new PlayGodClickListener());
				godGameFromHolder.container
						.setOnClickListener(new PlayGodClickListener());
			}

		} else if (type == TYPE_GODGAME_TO) {
			if (chatUser != null) {
				imageLoader.displayImage(chatUser.getHeadFace(),
						godGameToHolder.avatarView, headOptions);
			}

			if (chatBean.getType() == 501) {
				if (ApiClient.isJsonObject(chatBean.getUrl())) {
					Html5Card card = new Gson().fromJson(chatBean.getUrl(),
							Html5Card.class);
					if (card != null) {
						imageLoader.displayImage(card.icon,
								godGameToHolder.gameIcon, headOptions);
						godGameToHolder.userNameView.setText(card.title);
						godGameToHolder.contentView.setText(card.intro);
						godGameToHolder.topicLayout
								.setOnClickListener(new HtmlCardClickListener(
										card.gameurl, card.appid));
						godGameToHolder.container
								.setOnClickListener(new HtmlCardClickListener(
										card.gameurl, card.appid));
						
					}
				}
			} else {
				godGameToHolder.avatarView.setOnClickListener(new ChatUserClickListener(
						activity, chatUser));
				godGameToHolder.contentView.setText(chatBean.getContent());
				imageLoader.displayImage(chatBean.getUrl(),
						godGameToHolder.gameIcon, headOptions);
				godGameToHolder.topicLayout
						.setOnClickListener(new PlayGodClickListener());
				godGameToHolder.container
						.setOnClickListener(new PlayGodClickListener());
			}
		} else if (type ==TYPE_HTML5_GAME) {
			// The card is parsed from the URL JSON; when the URL is not a JSON object the row is
			// left as previously bound.
			if (ApiClient.isJsonObject(chatBean.getUrl())) {
				Logger.info("Html5Card", "msgid="+chatBean.getMsgid()+":"+chatBean.getUrl());
				Html5Card card = new Gson().fromJson(chatBean.getUrl(), Html5Card.class);
				html5cardHolder.clickLabel.setText("点击卡片领取>>");
				html5cardHolder.rewardView.setText(card.title);
				html5cardHolder.conditionView.setText(card.intro);
				imageLoader.displayImage(card.icon, html5cardHolder.gameIcon, headOptions);
				// Card end is compared with System.currentTimeMillis(), so it is read as epoch
				// milliseconds; a past end draws the ended state with the clock hidden.
				if (System.currentTimeMillis() > card.end) {
					html5cardHolder.cardMarkView.setImageResource(R.drawable.html5_card_end);
					html5cardHolder.clock.setVisibility(View.GONE);
					html5cardHolder.timeLabel.setText("已结束");
					html5cardHolder.clickLabel.setTextColor(Color.parseColor("#D4D2C7"));
				}else if (card.isHandled) {
					html5cardHolder.cardMarkView.setImageResource(R.drawable.html5_card_yes);
					html5cardHolder.clock.setVisibility(View.VISIBLE);
					html5cardHolder.timeLabel.setText("剩余");
					html5cardHolder.clock.setDisplayTime(card.end);
					html5cardHolder.clickLabel.setTextColor(Color.parseColor("#D4D2C7"));
				}else {
					html5cardHolder.clock.setVisibility(View.VISIBLE);
					html5cardHolder.timeLabel.setText("剩余");
					html5cardHolder.cardMarkView.setImageResource(R.drawable.html5_card_no);
					html5cardHolder.clickLabel.setTextColor(activity.getResources().getColor(android.R.color.black));
					html5cardHolder.clock.setDisplayTime(card.end);
					html5cardHolder.clock.setTickListener(new ClockFinishListener(html5cardHolder));
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Attached to the failure icon of own picture rows.
	 */
	final class ResendClickListener implements View.OnClickListener {
		ChatBean chatBean;
		ProgressBar progressBar;

		public ResendClickListener(ChatBean chatBean, ProgressBar progressBar) {
			this.chatBean = chatBean;
			this.progressBar = progressBar;
		}

		/**
		 * Setting FLAG_SENDING before the refresh makes the row show its progress bar instead of the
		 * failure icon while the message is sent again.
		 */
		public final void onClick(View v) {
			// FLAG_SENDING is set before the refresh so the re-bound row shows progress instead of
			// the failure icon while sending.
			chatBean.setFlag(ChatBean.FLAG_SENDING);
			notifyDataSetChanged();
			MessageSender.send(chatBean);
		}
	}
	
	/**
	 * Opens BigImageActivity with the two URLs as "small" and "big" extras.
	 */
	final class BigImageClickListener implements View.OnClickListener {
		private String smallUrl;
		private String bigUrl;

		/**
		 * The second argument is stored as smallUrl and the first as bigUrl, so new
		 * BigImageClickListener(a, b) sends "small" = b and "big" = a.
		 */
		public BigImageClickListener(String smallUrl, String bigUrl) {
			super();
			this.smallUrl = bigUrl;
			this.bigUrl = smallUrl;
		}

		public final void onClick(View v) {
			Intent intent = new Intent(activity, BigImageActivity.class);
			intent.putExtra("small", smallUrl);
			intent.putExtra("big", bigUrl);
			activity.startActivity(intent);
		}

	}

	/**
	 * Opens TopicCommentListActivity for the topic id taken from the bean's appId.
	 */
	final class TopicCommentClickListener implements View.OnClickListener {

		private long topicId;

		public TopicCommentClickListener(long topicId) {
			this.topicId = topicId;
		}

		public final void onClick(View v) {

			Intent commentIntent = new Intent(activity, TopicCommentListActivity.class);
			commentIntent.putExtra("tid", topicId);
			activity.startActivity(commentIntent);
		}

	}

	/**
	 * Counts an upload bar down from 100 by 9 each second while the network is connected.
	 */
	final class ProgressRunnable implements Runnable {

		private ProgressBar progressBar;
		private int position;

		public ProgressRunnable(ProgressBar progressBar, int position) {
			this.progressBar = progressBar;
			this.position = position;
		}

		public final void run() {

			// Starting at 100 the bar reads 91, 82 and on down to 1, then 0 on the twelfth step;
			// the thirteenth run sees 0, stops and unregisters the position.
			final int progress = progressBar.getProgress();
			if (progress <= 0) {
				handler.removeCallbacks(this);
				progressBars.remove(position);

			} else {

				if (NetworkHelper.isNetworkConnected(activity)) {
					int progress_new = progress - 9 < 0 ? 0 : progress - 9;
					progressBar.setProgress(progress_new);

					handler.postDelayed(this, 1000);
				} else {
					// Without a network the countdown stops but the bar stays registered in
					// progressBars, so getView will not start another countdown for it.
					handler.removeCallbacks(this);
				}
			}
		}
	}

	final class PlayGodClickListener implements View.OnClickListener {

		public final void onClick(View v) {
			// Uses the adapter's ownerId, fixed at construction.
			PlayGameGodActivity.toPlayGameGodActivity(activity, ownerId);
		}
	}

	final class PlayGameClickListener implements View.OnClickListener {
		public final void onClick(View v) {
			// Not tied to any message; every instance opens the same activity.
			activity.startActivity(new Intent(activity,
					PlayGameMainActivity.class));
		}
	}

	/**
	 * Carries the card's gameurl and appid so a later card update does not change what an existing
	 * listener launches.
	 */
	final class HtmlCardClickListener implements View.OnClickListener {

		String gameUrl;
		int appId;

		public HtmlCardClickListener(String gameUrl, int appId) {
			this.gameUrl = gameUrl;
			this.appId = appId;
		}

		public final void onClick(View v) {
			// Passes an empty string and the value 3 alongside the URL and appId.
			Html5Game.launch(activity, gameUrl, "", 3, appId);
		}

	}
	
	/**
	 * Holds a single row holder, so if the row is recycled the ticks still reach that holder's
	 * views.
	 */
	final class ClockFinishListener implements CustomDigitalClock.OnTickListener{
		Html5GameHolder holder;
		
		public ClockFinishListener(Html5GameHolder holder){
			this.holder = holder;
		}

		@Override
		public final void onTick() {
			// Draws the same ended state as getView's past-end branch.
			holder.cardMarkView.setImageResource(R.drawable.html5_card_end);
			holder.clock.setVisibility(View.GONE);
			holder.timeLabel.setText("已结束");
			holder.clickLabel.setTextColor(Color.parseColor("#D4D2C7"));

		}
		
	}
	
	/**
	 * Each field keeps only the most recently bound playing animation, so with two playing rows
	 * the later bind replaces the earlier reference.
	 */
	private AnimationDrawable toVoiceAnim;
	AnimationDrawable fromVoiceAnim;
	/**
	 * Holders cache findViewById results per row type and are stored as the convertView tag; each
	 * field must match the widget class used in its layout.
	 */
	final class NotifHolder {
		TextView contentText;
		TextView leftText;
		TextView rightText;
		ImageView giftView;
	}

	final class MarkHolder {
		TextView timeView;
		ImageView avatarView;
		TextView userNameView;
		EmoticonsTextView contentView;
		Button markButton;

	}

	final class PicToHolder {
		TextView timeView;
		ImageView avatarView;
		ImageView stateView;
		ProgressBar uploadProgress;
		TextView userNameView;
		ImageView picView;
		FrameLayout picContainer;
		TextView errorView;
	}

	final class PicFromHolder {
		TextView timeView;
		ImageView avatarView;
		TextView userNameView;
		ImageView picView;
		FrameLayout picContainer;
	}

	final class GameFromHolder {
		ImageView avatarView;
		LinearLayout contentLayout;
		ImageView gameIcon;
		TextView gameName;
		EmoticonsTextView contentView;
	}

	/**
	 * contentLayout is a LinearLayout here but a RelativeLayout in VoiceFromHolder, because the
	 * two voice layouts use different containers for the same id.
	 */
	final class VoiceToHolder {
		TextView timeView;
		ImageView avatarView;
		TextView userNameView;
		TextView durationView;
		LinearLayout contentLayout;
		ImageView waveView;
		ImageView stateView;
		ProgressBar uploadProgress;
		ProgressBar loadingProgress;
		TextView errorView;
	}

	final class VoiceFromHolder {
		TextView timeView;
		ImageView avatarView;
		TextView userNameView;
		TextView durationView;
		RelativeLayout contentLayout;
		ImageView waveView;
		ImageView readDot;
		ProgressBar loadingProgress;
	}

	final class TopicFromHolder {
		ImageView avatarView;
		TextView userNameView;
		TextView contentView;
		ImageView topicImageView;
		LinearLayout containerView;
	}

	final class TopicToHolder {
		ImageView avatarView;
		TextView userNameView;
		TextView contentView;
		ImageView topicImageView;
		LinearLayout containerView;
	}

	final class GodGameToHolder {
		LinearLayout container;
		ImageView avatarView;
		ImageView gameIcon;
		EmoticonsTextView contentView;
		RelativeLayout topicLayout;
		TextView userNameView;
	}

	final class GodGameFromHolder {
		LinearLayout container;
		ImageView avatarView;
		ImageView gameIcon;
		EmoticonsTextView contentView;
		RelativeLayout topicLayout;
		TextView userNameView;
	}
	
	final class TextToHolder {
		TextView timeView;
		ImageView avatarView;
		ImageView stateView;
		ProgressBar uploadProgress;
		TextView userNameView;
		EmoticonsTextView contentView;
		TextView errorView;
	}

	final class TextFromHolder {
		TextView timeView;
		ImageView avatarView;
		TextView userNameView;
		EmoticonsTextView contentView;
	}
	/**
	 * Used for type 500 rows on both sides; clock and labels are re-set on every bind because
	 * ended, handled and open cards share recycled views.
	 */
	final class Html5GameHolder{
		TextView rewardView;
		TextView conditionView;
		ImageView gameIcon;
		ImageView cardMarkView;
		TextView timeLabel;
		TextView clickLabel;
		CustomDigitalClock clock;
		
	}
}
