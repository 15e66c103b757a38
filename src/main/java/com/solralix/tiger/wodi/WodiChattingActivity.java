/*
 * Runs the chat screen of a group game. It loads messages for the group id passed in the intent
 * and shows them through ChatAdapter in a pull-to-refresh list. The user can send text, images and
 * voice clips; each send builds a WodiChat locally, saves it, appends it to the adapter and hands
 * it to a background MessageSendTask. Loading is done by WodiChatTasks on a pool, each task
 * reporting to one of the callback fields, while a local broadcast receiver delivers pushed
 * updates. The input area switches among keyboard, emoticon, plugin and voice-record views, and a
 * game status drives the outgoing message type and a countdown.
 */
package com.solralix.tiger.wodi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.chatroom.plugin.ChatInputBar;
import com.solralix.tiger.chatroom.plugin.PluginPanel;
import com.solralix.tiger.sound.AudioRecorder;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.TickCountDownTimer;
import com.solralix.tiger.wodi.adapter.ChatAdapter;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.request.MessageSendTask;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.RecordVoiceLayout;
import com.solralix.widget.ChatLayout;

import java.io.IOException;
import java.util.List;

public class WodiChattingActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener,
		TextWatcher, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	public static final String	TAG				= WodiChattingActivity.class.getSimpleName();

	/**
	 * Values for setInputMode; any mode other than MODE_VOICE shows the text input row.
	 */
	public static int			MODE_EMOTICON	= 0;
	public static int			MODE_VOICE		= 1;

	protected Button			leftButton;
	protected Button			rightButton;
	protected TextView			titleView;
	private TextView			titleSmall;

	public final int			chatType		= 1;			// 聊天类型

	private String				groupName;
	private String				qName;

	ChatAdapter					chatAdapter;
	PullToRefreshListView		listView;
	EmoteInputView2				emoteInputView;
	private ImageButton			voiceModeButton;
	LinearLayout				pluginLayout;
	private GridView			gameGrid;
	EmoticonsEditText			editText;
	private ImageButton			keyboardVoiceButton;
	private ImageButton			picButton;
	private LinearLayout		inputTextLayout;
	private CharSequence		textBeforeChange;
	private Button				sendButton;
	Button						voiceRecordButton;
	RecordVoiceLayout			voiceRecordLayout;
	private ChatLayout			chatLayout;

	private String				timerFormat;
	/**
	 * Time in milliseconds of the last send tap, used for the 500 ms throttle in onClick.
	 */
	private long				lastSendTime	= 0;
	TextView					countdownView;

	long						groupId;
	int							playerState		= 0;
	/**
	 * Message type stamped on outgoing chats: 100 while the game status is 100 or 1000, 110
	 * otherwise; see setGameStatus.
	 */
	private int					msgType			= 100;
	int							countdownSeconds = 0;					// 倒计时时间；单位：秒
	private int					currentMode		= -1;
	private ChatInputBar.PanelVisibilityListener	pluginView;
	double						scale			= 0;
	AudioRecorder				recorder;
	int							pendingCount	= 0;
	private PluginPanel			pluginPanel;
	UploadFile					selectedImage;
	/**
	 * Last status applied by setGameStatus; also the game status given to a chat sent while the
	 * adapter holds no chat.
	 */
	private int					defaultStatus	= 100;

	long						lastRefreshTime	= 0;
	/**
	 * Cleared in onCreate and set in onDestroy.
	 */
	boolean						isDestroyed		= false;

	/**
	 * Load tasks kept so onDestroy can cancel them; refreshTask holds the latest pull-to-refresh
	 * sync.
	 */
	WodiChatTasks.ListChatTask		initialLoadTask;
	WodiChatTasks.RefreshChatTask	historyTask;
	WodiChatTasks.RefreshChatTask	newerTask;
	AsyncTask<Void, Void, Integer>	refreshTask;

	@SuppressLint("HandlerLeak")
	final Handler				handler			= new ChatHandler(this);

	AudioRecorder.RecordingCallback	recorderListener	= new RecordStateListener(this);

	private Runnable			timerTask		= new DelayedRefreshRunnable(this);

	/**
	 * Each task kind reports to its own callback object; newerCallback and pendingCallback are
	 * separate instances of the same class.
	 */
	WodiChatTasks.Callback		initialCallback		= new MessagesRefreshCallback(this);
	WodiChatTasks.Callback		historyCallback		= new InitialMessagesCallback(this);
	WodiChatTasks.Callback		refreshCallback		= new ServerSyncCallback(this);
	WodiChatTasks.Callback		newerCallback		= new ChatMessageListener(this);
	WodiChatTasks.Callback		pendingCallback		= new ChatMessageListener(this);

	/**
	 * Cancelled and replaced each time setGameStatus enters a counting status.
	 */
	TickCountDownTimer				countdownTimer		= null;

	TickCountDownTimer.TickListener	countdownListener	= new CountdownListener(this);

	BroadcastReceiver			chatReceiver	= new WodiMessageReceiver(this);

	// Scrolls the list to its last item when either flag is set.
	static void scrollToLast(WodiChattingActivity activity, boolean scroll, boolean forceScroll) {
		if (forceScroll || scroll) {
			activity.listView.getRefreshableView().setSelection(activity.chatAdapter.getCount() - 1);
		}
	}

	/**
	 * Sends a chat without text; the type decides whether selectedImage or the recorder output is
	 * used, as in sendChat.
	 */
	static void sendMedia(WodiChattingActivity activity, int type) {
		activity.sendChat(null, type);
	}

	// True when the last visible row is within the last few items of the list.
	static boolean isNearBottom(WodiChattingActivity activity) {
		int lastVisible = activity.listView.getRefreshableView().getLastVisiblePosition()
				- activity.listView.getRefreshableView().getHeaderViewsCount();
		int lastIndex = activity.chatAdapter.getCount()
				- activity.listView.getRefreshableView().getFooterViewsCount();
		// E.g. with 20 chats and one header, a last visible position of 17 gives 16, which is at
		// least 20 - 4, so the list counts as near the bottom.
		return lastVisible >= activity.chatAdapter.getCount() - 4 || lastVisible == lastIndex;
	}

	protected final void setGameStatus(int status) {
		// A repeated status is ignored, so the countdown isn't restarted for the same status.
		if (status == defaultStatus)
			return;
		defaultStatus = status;
		if (defaultStatus == 100
				|| defaultStatus == 1000)
			msgType = 100;
		else
			msgType = 110;
			
		// These statuses start and show a fresh countdown of countdownSeconds; any other status
		// hides it. With countdownSeconds at 0 the timer is created with 0 ms.
		if (status == 201
				|| status == 202
				|| status == 204
				|| status == 205) {
			if (countdownTimer != null)
				countdownTimer.cancel();
			if (!countdownView.isShown())
				countdownView.setVisibility(View.VISIBLE);
			countdownTimer = new TickCountDownTimer(countdownSeconds * 1000,
					countdownListener);
			countdownTimer.start();
		} else {
			countdownView.setVisibility(View.GONE);
		}
	}

	private void setInputMode(int mode) {
		// currentMode starts at -1, so the call in onCreate always takes effect.
		if (currentMode == mode)
			return;
		currentMode = mode;
		// Voice mode hides the text row, plugin, emoticon and record views and the keyboard; the
		// other branch only restores the text row and hides the voice controls, leaving the panels
		// as they are.
		if (currentMode == MODE_VOICE) {
			keyboardVoiceButton.setImageResource(R.drawable.open_keyboard_btn);
			if (inputTextLayout.isShown())
				inputTextLayout.setVisibility(View.GONE);
			if (!voiceRecordButton.isShown())
				voiceRecordButton.setVisibility(View.VISIBLE);
			if (pluginLayout.isShown())
				pluginLayout.setVisibility(View.GONE);
			if (emoteInputView.isShown())
				emoteInputView.setVisibility(View.GONE);
			if (voiceRecordLayout.isShown())
				voiceRecordLayout.setVisibility(View.GONE);
			voiceRecordButton.setText("按住 说话");
			hideKeyboard();
		} else {
			keyboardVoiceButton.setImageResource(R.drawable.open_new_emoij_btn);
			if (!inputTextLayout.isShown())
				inputTextLayout.setVisibility(View.VISIBLE);
			if (voiceRecordButton.isShown())
				voiceRecordButton.setVisibility(View.GONE);
			if (voiceRecordLayout.isShown())
				voiceRecordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the last file in UploadManager's selection becomes selectedImage and is
		// sent as an image; the selection is cleared right after it is read.
		if (requestCode == SelectedImageUtils.RESULT_SD_SELECTED_PIC) {
			if (resultCode == RESULT_OK) {
				List<UploadFile> files = UploadManager.getInstance().getSelected();
				UploadManager.getInstance().clearSelection();
				if (!files.isEmpty()) {
					selectedImage = files.get(files.size() - 1);
					sendChat(null, 2);
				} else {
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == SelectedImageUtils.RESULT_CAMERA){
			// Camera result: the photo file goes to SelectedImageUtils with this activity as the
			// scan listener, whose onScanCompleted posts ImageUploadRunnable.
			SelectedImageUtils.observePhotoFile(this, pluginPanel.getCameraFile(), resultCode, this);
		}
				
		// Apart from the branches above, request code 1 with RESULT_OK also sends selectedImage as
		// an image chat.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				sendChat(null, 2);
			}
		}
	}
	

	/**
	 * Type 1 is text, 2 the path of selectedImage and 3 the recorder output with its duration; a
	 * type 3 call with no recorder leaves the chat without content. selectedImage must be set
	 * before a type 2 call.
	 */
	final void sendChat(String content, int type) {
		final WodiChat chat = new WodiChat();
		if (type == 1) {
			chat.setContent(content);
		} else if (type == 2) {
			chat.setUrl(selectedImage.getFilePath(getApplicationContext()));
			chat.setContent(chat.getUrl());
		} else if (type == 3) {
			if (recorder != null) {
				chat.setUrl(recorder.getOutputFile().getAbsolutePath());
				chat.setContent(chat.getUrl());
				chat.setDur(recorder.getDuration() * 1000); // 转成毫秒
			}
		}
		// Gid and msgId are copied from the last chat held by the adapter.
		chat.setSid(groupId);
		chat.setGid(chatAdapter.getLastGid());
		chat.setMsgId(chatAdapter.getLastMsgId());
		chat.setTime(System.currentTimeMillis());
		chat.setContentType(type);
		chat.setSendUid(muid);
		chat.setAll(1);
		chat.setSite(1);
		chat.setStatus(0);
		chat.setFlag(1);

		WodiChat lastChat = chatAdapter.getLastChat();
		// The game status comes from the newest chat, falling back to defaultStatus when the list
		// is empty.
		chat.setGameStatus(lastChat != null ? lastChat.getGameStatus() : defaultStatus);
		chat.setMsgType(msgType);
				
		// The sender's own player entry is built from the app's admin info and put into WodiChat's
		// player map; its to value is 2 when isGod is true, else 3.
		WodiPlayer p = new WodiPlayer();
		p.setUid(muid);
		p.setHeadFace(SolraLixTigerApp.getInstance().adminInfo.getFace());
		p.setNick(SolraLixTigerApp.getInstance().adminInfo.nickname);
		p.setTo(SolraLixTigerApp.getInstance().adminInfo.isGod ? 2 : 3);
		WodiChat.setPlay2Map(p);
		// Saved and shown before the network send, so the message appears at once; MessageSendTask
		// then runs on the pool with the chat and the current playerState.
		chat.save();
		chatAdapter.addChat(chat);
		listView.getRefreshableView().setSelection(chatAdapter.getCount());

		AsyncTaskExecutor.executeOnPool(new MessageSendTask(chat, playerState), new Void[0]);
	}

	protected final void startBackgroundLoad() {
		// Each call starts a new plain thread running VolumeMonitorRunnable; no reference is kept
		// to it.
		new Thread(new VolumeMonitorRunnable(this)).start();
	}

	private void showKeyboard() {
		// Closes the emoticon and plugin panels before focusing the edit text and asking the input
		// method to show.
		if (emoteInputView.isShown())
			emoteInputView.setVisibility(View.GONE);
		if (pluginLayout.isShown())
			pluginLayout.setVisibility(View.GONE);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	/**
	 * getCurrentFocus can return null when no view has focus, so the edit text's window token is
	 * used then.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		imm.hideSoftInputFromWindow((focus != null ? focus : editText).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed() {
		// Back closes one layer at a time: the emoticon panel, then the keyboard (only when the
		// window's soft input mode is SOFT_INPUT_STATE_VISIBLE), then the plugin panel; exit is
		// confirmed only when none of these applies.
		if (emoteInputView.isShown()) {
			emoteInputView.setVisibility(View.GONE);
		} else if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			hideKeyboard();
		} else if (pluginLayout.isShown()) {
			pluginLayout.setVisibility(View.GONE);
		} else {
			confirmExit();
		}
	}

	private void confirmExit() {
		DialogUtils.createConfirmDialog(this, "提示", "你是否要退出游戏？", "退出",
				new ExitConfirmClickListener(this)).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			confirmExit();
			break;
		case R.id.title_right:
			// Opens the player list for this group, passing the same sgid and name extras this
			// screen was started with.
			Intent intent = new Intent(this, WodiPlayerListActivity.class);
			intent.putExtra("sgid", groupId);
			intent.putExtra("name", groupName);
			startActivity(intent);
			break;
		case R.id.chatting_mode_pic:
			// Picture button: switches to non-voice mode and toggles the plugin panel; closing it
			// brings the keyboard back, and pluginView, when set, is told of each change.
			hideKeyboard();
			setInputMode(MODE_EMOTICON);
			if (emoteInputView.isShown())
				emoteInputView.setVisibility(View.GONE);
			if (pluginLayout.isShown()) {
				pluginLayout.setVisibility(View.GONE);
				showKeyboard();
				if (pluginView != null)
					pluginView.hide();
			} else {
				pluginLayout.setVisibility(View.VISIBLE);
				if (pluginView != null)
					pluginView.show();
			}
			if (voiceRecordButton.isShown()) {
				editText.setVisibility(View.VISIBLE);
				voiceRecordButton.setVisibility(View.GONE);
			}
			break;
		case R.id.chatting_mode_keyboard_voice:
			// Emoticon button: toggles the emoticon panel against the keyboard, closes the plugin
			// panel and makes sure the text field is visible.
			editText.requestFocus();
			if (pluginLayout.isShown()) {
				pluginLayout.setVisibility(View.GONE);
				if (pluginView != null)
					pluginView.hide();
			}
			if (emoteInputView.isShown()) {
				showKeyboard();
				emoteInputView.setVisibility(View.GONE);
				if (pluginView != null)
					pluginView.hide();
			} else {
				hideKeyboard();
				emoteInputView.setVisibility(View.VISIBLE);
				if (pluginView != null)
					pluginView.show();
			}
			if (voiceRecordButton.isShown()) {
				voiceRecordButton.setVisibility(View.GONE);
			}
			if (!editText.isShown()) {
				editText.setVisibility(View.VISIBLE);
				editText.requestFocus();
				showKeyboard();
			}
			break;
		case R.id.editText:
			showKeyboard();
			break;
		case R.id.chatting_voice_mode:
			// The tag alternates between "voice" and "keyboard", starting from "voice" as set in
			// onCreate; each tap flips it along with the icon and which input is visible.
			if (voiceModeButton.getTag() == "voice") {
				voiceModeButton.setTag("keyboard");
				voiceModeButton.setImageResource(R.drawable.chatting_keyboard_icon_btn);
				editText.setVisibility(View.GONE);
				voiceRecordButton.setVisibility(View.VISIBLE);
				hideKeyboard();
				if (emoteInputView.isShown())
					emoteInputView.setVisibility(View.GONE);
			} else if (voiceModeButton.getTag() == "keyboard") {
				voiceModeButton.setTag("voice");
				voiceModeButton.setImageResource(R.drawable.chatting_voice_icon_btn);
				editText.setVisibility(View.VISIBLE);
				voiceRecordButton.setVisibility(View.GONE);
				showKeyboard();
			}
			break;
		case R.id.chatting_send:
			// A tap less than 500 ms after the previous one is rejected; e.g. taps at 1000 ms and
			// 1300 ms show a toast on the second. The time is recorded before the text checks, so
			// empty or over-long taps also restart the window.
			if (System.currentTimeMillis() - lastSendTime < 500) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "操作太快，休息会儿吧！！",
						Toast.LENGTH_SHORT);
				return;
			}
			lastSendTime = System.currentTimeMillis();
			String content = editText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "还没有输入内容！",
						Toast.LENGTH_SHORT);
				return;
			}
			// Over 140 characters after trimming the message is rejected and the text stays in the
			// field; only a sent message clears it.
			if (content.length() > 140) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "输入内容长度超过140",
						Toast.LENGTH_SHORT);
				return;
			} else {
				sendChat(content, 1);
			}
			editText.setText("");
		}
	}

	public final int getPlayerState() {
		return playerState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sgid defaults to -1 when absent; it is the group id used by the adapter, the loads and
		// sendChat.
		groupId = getIntent().getLongExtra("sgid", -1);
		groupName = getIntent().getStringExtra("name");
		qName = getIntent().getStringExtra("qname");

		isDestroyed = false;
		setContentView(R.layout.wodi_chatting_activity);
		
		// The shared player map is emptied here and again in onDestroy; sendChat adds the local
		// player to it.
		WodiChat.playMap.clear();

		chatLayout = (ChatLayout) findViewById(R.id.chatting_bg_ll);
		chatLayout.setOnLayoutListener(new ChatLayoutSizeListener(this));
		timerFormat = getResources().getString(R.string.timer_format);

		leftButton = (Button) findViewById(R.id.title_left);
		rightButton = (Button) findViewById(R.id.title_right);
		titleView = (TextView) findViewById(R.id.title);
		titleSmall = (TextView) findViewById(R.id.title_small);
		titleView.setText(qName);
		titleSmall.setText("谁是卧底");

		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("人员");

		listView = (PullToRefreshListView) findViewById(R.id.chat_clv_list);
		listView.setOnRefreshListener(this);
		chatAdapter = new ChatAdapter(this, groupId);
		listView.getRefreshableView().setAdapter(chatAdapter);

		countdownView = (TextView) findViewById(R.id.btn_countdown);
		countdownView.setVisibility(View.GONE);

		voiceModeButton = (ImageButton) findViewById(R.id.chatting_voice_mode);
		voiceModeButton.setTag("voice");
		voiceModeButton.setOnClickListener(this);
		emoteInputView = (EmoteInputView2) findViewById(R.id.chat_eiv_inputview);
		pluginLayout = (LinearLayout) findViewById(R.id.cameraAndPhoto);
		gameGrid = (GridView) findViewById(R.id.gameGrid);
		emoteInputView.setVisibility(View.GONE);
		sendButton = (Button) findViewById(R.id.chatting_send);
		picButton = (ImageButton) findViewById(R.id.chatting_mode_pic);
		voiceRecordLayout = (RecordVoiceLayout) findViewById(R.id.voice_record_layout);
		inputTextLayout = (LinearLayout) findViewById(R.id.input_txet_ll);
		keyboardVoiceButton = (ImageButton) findViewById(R.id.chatting_mode_keyboard_voice);
		keyboardVoiceButton
				.setImageResource(R.drawable.open_new_emoij_btn);

		voiceRecordButton = (Button) findViewById(R.id.voice_record_btn);
		editText = (EmoticonsEditText) findViewById(R.id.editText);
		sendButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		keyboardVoiceButton.setOnClickListener(this);
		editText.addTextChangedListener(this);
		editText.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		pluginPanel = new PluginPanel(this, 5, gameGrid, new ChatPanelListener(this));

		listView.getRefreshableView().setOnTouchListener(new PanelHideTouchListener(this));

		voiceRecordButton.setOnTouchListener(new VoiceRecordTouchListener(this));
		emoteInputView.setEditText(editText);
		setInputMode(MODE_EMOTICON);

		// Pushed updates arrive through these local broadcast actions; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solralix.tiger.wodi.refresh");
		filter.addAction("com.solralix.tiger.wodi.push");
		filter.addAction("com.solralix.tiger.wodi.player_update");
		filter.addAction("com.solralix.tiger.recives.refreshAdapter");
		filter.addAction("com.obvinor.tiger.wodi.sent");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(
				chatReceiver, filter);

		// First load: direction 2 from msgId 0 and sinceGid 0, reported to initialCallback.
		final ChatPageState state = new ChatPageState();
		state.refresh = false;
		state.hasMore = true;
		state.direction = 2;
		state.groupId = groupId;
		state.msgId = 0;
		state.sinceGid = 0;
		initialLoadTask = new WodiChatTasks.ListChatTask(state, initialCallback);
		AsyncTaskExecutor.executeOnPool(initialLoadTask, new Void[0]);

		// Assigned last, so pluginView is null until onCreate finishes; onClick checks it for
		// null.
		pluginView = new TranscriptModeListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows Send while there is text and the voice toggle while the field is empty.
		if (s.length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
			voiceModeButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
			voiceModeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Checks the text captured in beforeTextChanged, which a TextWatcher receives before this
		// call, and shows an error above 140 characters without trimming.
		if (textBeforeChange.length() > 140) {
			editText.setError(getResources().getString(R.string.textLengthError,
							Integer.valueOf(140)));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		this.textBeforeChange = arg0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen destroyed, drops queued message 2 from the handler, cancels all four
		// load tasks and unregisters the receiver.
		isDestroyed = true;
		handler.removeMessages(2);
		AsyncUtils.cancelTasks(initialLoadTask, historyTask,
				refreshTask, newerTask);
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(
				chatReceiver);
		WodiChat.playMap.clear();
	}

	@Override
	protected void onPause() {
		// Music is stopped on pause as well as in onStop.
		SolraLixTigerApp.getInstance().getMusicPlayer().stop();
		super.onPause();
	}

	protected final void updateCountdown() {
		if (recorder == null)
			return;
		// State 1 counts as recording; the time text is refreshed on every call, but the next tick
		// is posted only while recording, so the loop ends by itself. E.g. 75 elapsed seconds pass
		// 1 and 15 to timerFormat.
		boolean recording = recorder.getState() == 1;
		long elapseSeconds = recorder.getElapsedSeconds();
		voiceRecordLayout.setTimeText(String.format(timerFormat, elapseSeconds / 60, elapseSeconds % 60));
		if (recording)
			handler.postDelayed(timerTask, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SolraLixTigerApp.getInstance().getMusicPlayer().stop();
		// Leaving the screen stops music, drops queued message 1 and stops any recorder; a failed
		// stop is only logged.
		handler.removeMessages(1);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScanCompleted(String path, final Uri uri) {
		// The scan result is handled by ImageUploadRunnable on the UI thread, since the media
		// scanner may call back on another thread.
		this.runOnUiThread(new ImageUploadRunnable(this, uri));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh syncs relative to the first chat shown, using direction 1 with its gid
		// and msgId; with an empty adapter no task starts and refreshTask keeps its previous
		// value.
		if (chatAdapter.getCount() > 0) {
			ChatPageState p = new ChatPageState();
			p.groupId = groupId;
			p.refresh = false;
			p.hasMore = true;
			p.direction = 1;
			p.sinceGid = chatAdapter.getChats().get(0).getGid();
			p.msgId = chatAdapter.getChats().get(0)
					.getMsgId();
			refreshTask = new WodiChatTasks.SyncChatTask(
					p, new MessagesLoadedCallback(this));
			AsyncTaskExecutor.executeOnPool(refreshTask, new Void[0]);
		}
	}
}
